/*
 * Inflates the term table screen and gives the tabs, the loader and any saved state to
 * LoadTermsRunnable on a new thread. The pager is kept in a field that onSaveInstanceState reads
 * back.
 */
package com.dortevan.etdroid.ui.table;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;
import androidx.viewpager2.widget.ViewPager2;

import com.google.android.material.tabs.TabLayout;
import com.dortevan.etdroid.R;

import ui.table.LoadTermsRunnable;

/**
 * The Табель screen: one tab and pager page per term, loaded off the main thread.
 */
public class TableFragment extends Fragment {
    /**
     * Assigned in onCreateView; onSaveInstanceState reads it, so the view must exist before state
     * is saved.
     */
    public ViewPager2 viewPager;

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View root = inflater.inflate(R.layout.fragment_table, container, false);
        TabLayout tabs = root.findViewById(R.id.table_tabs);
        RelativeLayout loader = root.findViewById(R.id.table_loader);
        viewPager = root.findViewById(R.id.table_viewpager);
        // The terms are fetched on their own thread; the saved state keeps the selected term.
        new Thread(new LoadTermsRunnable(this, tabs, loader, savedInstanceState)).start();
        return root;
    }

    @Override
    public void onSaveInstanceState(@NonNull Bundle outState) {
        super.onSaveInstanceState(outState);
        // Stored under selectedTerm so a recreated fragment hands it to LoadTermsRunnable through
        // savedInstanceState.
        outState.putInt("selectedTerm", viewPager.getCurrentItem());
    }
}
