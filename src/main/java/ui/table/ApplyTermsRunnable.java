package ui.table;

import android.util.Log;

import com.google.android.material.tabs.TabLayout;
import com.google.android.material.tabs.TabLayoutMediator;
import com.dortevan.etdroid.ui.table.TableFragment;

import java.util.List;

import app.adapter.TermPagerAdapter;

/**
 * Runs on the UI thread to install the term pages and bind the tabs to their titles.
 */
public final class ApplyTermsRunnable implements Runnable {
    public final TableFragment fragment;
    public final List terms;
    public final int selectedIndex;
    public final TabLayout tabLayout;
    public final List titles;

    public ApplyTermsRunnable(TableFragment fragment, List terms, int selectedIndex, TabLayout tabLayout, List titles) {
        this.fragment = fragment;
        this.terms = terms;
        this.selectedIndex = selectedIndex;
        this.tabLayout = tabLayout;
        this.titles = titles;
    }

    @Override
    public final void run() {
        int i = TableFragment.DEFAULT_INDEX;
        TableFragment tableFragment = this.fragment;
        try {
            // The adapter is set first, because setCurrentItem has no pages to select until it is
            // in place.
            tableFragment.viewPager.setAdapter(new TermPagerAdapter(tableFragment.requireActivity(), this.terms));
            tableFragment.viewPager.setCurrentItem(this.selectedIndex);
            new TabLayoutMediator(this.tabLayout, tableFragment.viewPager, (tab, position) -> tab.setText((CharSequence) this.titles.get(position))).attach();
        } catch (Exception e) {
            Log.e("ETDTableFragment", e.toString());
        }
    }
}
