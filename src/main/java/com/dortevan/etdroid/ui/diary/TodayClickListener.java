/*
 * Button handler that jumps the diary to the current day, doing the same select, page and store
 * steps as the date picker callback before the reload.
 */
package com.dortevan.etdroid.ui.diary;

import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.RelativeLayout;

import com.prolificinteractive.materialcalendarview.CalendarDay;
import com.prolificinteractive.materialcalendarview.MaterialCalendarView;

/**
 * Selects and shows today in the calendar, then loads it.
 */
public final class TodayClickListener implements View.OnClickListener {
    public final DiaryFragment fragment;
    public final MaterialCalendarView calendarView;
    public final RelativeLayout loaderLayout;
    public final ListView listView;
    public final RelativeLayout failedLayout;
    public final ViewGroup mainLayout;

    public TodayClickListener(DiaryFragment fragment, MaterialCalendarView calendarView, RelativeLayout loaderLayout, ListView listView, RelativeLayout failedLayout, ViewGroup mainLayout) {
        this.fragment = fragment;
        this.calendarView = calendarView;
        this.loaderLayout = loaderLayout;
        this.listView = listView;
        this.failedLayout = failedLayout;
        this.mainLayout = mainLayout;
    }

    @Override
    public final void onClick(View v) {
        // The day comes from the device clock and time zone.
        CalendarDay today = CalendarDay.today();
        calendarView.setSelectedDate(today);
        calendarView.setCurrentDate(today);
        // Must come before loadDiary, which reads the date from the fragment; in the other order
        // the previous selection would load.
        fragment.selectedDate = today;
        fragment.loadDiary(mainLayout, listView, loaderLayout, failedLayout);
    }
}
