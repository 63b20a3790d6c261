/*
 * Background job that fetches the diary page through the fragment and parses it into a
 * DiaryListAdapter. On the UI thread it stores the adapter on the fragment, binds it, hides the
 * spinner and lets switchViews choose between the list and the failure layout.
 */
package com.dortevan.etdroid.ui.diary;

import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.RelativeLayout;

import app.adapter.DiaryListAdapter;

/**
 * Loads the fragment's selected date and must run off the main thread. The adapter is posted to
 * the UI thread: with entries the list is shown, with none (or a failed fetch) the failed view.
 */
public final class DiaryLoader implements Runnable {
    public final DiaryFragment fragment;
    public final RelativeLayout loaderLayout;
    public final RelativeLayout failedLayout;
    public final ViewGroup mainLayout;
    public final ListView listView;
    public final int type;

    public DiaryLoader(DiaryFragment fragment, RelativeLayout loaderLayout, RelativeLayout failedLayout, ViewGroup mainLayout, ListView listView, int type) {
        this.fragment = fragment;
        this.loaderLayout = loaderLayout;
        this.failedLayout = failedLayout;
        this.mainLayout = mainLayout;
        this.listView = listView;
        this.type = type;
    }

    @Override
    public final void run() {
        try {
            // A failed fetch gives null, which leaves the adapter without entries.
            DiaryListAdapter adapter = new DiaryListAdapter(fragment.requireContext(), fragment.fetchDiaryHtml());
            fragment.requireActivity().runOnUiThread(() -> {
                fragment.diaryData = adapter;
                listView.setAdapter(adapter);
                loaderLayout.setVisibility(View.GONE);
                // Example: a day with 5 entries gives getCount() 5, so the first argument is false
                // and the list is shown; 0 entries gives true.
                DiaryFragment.switchViews(adapter.getCount() < 1, failedLayout, listView, mainLayout);
            });
        } catch (Exception exception) {
            // The fragment left its activity while loading; nothing is shown.
            Log.e("ETDDiaryFragment", exception.toString());
        }
    }
}
