/*
 * Runs on the UI thread once the term list is known. It installs a pager adapter over the term
 * values, moves to the chosen index, then links the tab strip to the pager, taking each tab's
 * title by position.
 */
package ui.table;

import android.util.Log;

import com.google.android.material.tabs.TabLayout;
import com.google.android.material.tabs.TabLayoutMediator;
import com.dortevan.etdroid.ui.table.TableFragment;

import java.util.List;

import app.adapter.TermPagerAdapter;

public final class ApplyTermsRunnable implements Runnable {
    public final TableFragment fragment;
    public final List<String> terms;
    public final int selectedIndex;
    public final TabLayout tabLayout;
    public final List<String> titles;

    public ApplyTermsRunnable(TableFragment fragment, List<String> terms, int selectedIndex, TabLayout tabLayout, List<String> titles) {
        this.fragment = fragment;
        this.terms = terms;
        this.selectedIndex = selectedIndex;
        this.tabLayout = tabLayout;
        this.titles = titles;
    }

    @Override
    public final void run() {
        try {
            fragment.viewPager.setAdapter(new TermPagerAdapter(fragment.requireActivity(), this.terms));
            fragment.viewPager.setCurrentItem(this.selectedIndex);
            // titles must hold an entry for every pager position, since each tab reads its text by
            // index.
            new TabLayoutMediator(this.tabLayout, fragment.viewPager, (tab, position) -> tab.setText(this.titles.get(position))).attach();
        } catch (Exception e) {
            // Any failure, such as requireActivity throwing on a detached fragment, is only
            // logged.
            Log.e("ETDTableFragment", e.toString());
        }
    }
}
