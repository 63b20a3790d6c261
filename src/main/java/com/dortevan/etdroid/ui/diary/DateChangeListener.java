/*
 * Calendar selection handler that stores the tapped date on the DiaryFragment and asks it to
 * reload the diary into the list, loader, failure and main views it was built with.
 */
package com.dortevan.etdroid.ui.diary;

import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;

import com.prolificinteractive.materialcalendarview.CalendarDay;
import com.prolificinteractive.materialcalendarview.MaterialCalendarView;
import com.prolificinteractive.materialcalendarview.OnDateSelectedListener;

/**
 * Loads the date picked in the calendar.
 */
public final class DateChangeListener implements OnDateSelectedListener {
    public final ViewGroup mainLayout;
    public final ListView listView;
    public final RelativeLayout loaderLayout;
    public final RelativeLayout failedLayout;
    public final DiaryFragment fragment;

    public DateChangeListener(ViewGroup mainLayout, ListView listView, RelativeLayout loaderLayout, RelativeLayout failedLayout, DiaryFragment fragment) {
        this.mainLayout = mainLayout;
        this.listView = listView;
        this.loaderLayout = loaderLayout;
        this.failedLayout = failedLayout;
        this.fragment = fragment;
    }

    @Override
    public final void onDateSelected(@NonNull MaterialCalendarView widget, @NonNull CalendarDay date, boolean selected) {
        // The selected flag is never read, so a deselect event also stores the date and reloads.
        fragment.selectedDate = date;
        fragment.loadDiary(mainLayout, listView, loaderLayout, failedLayout);
    }
}
