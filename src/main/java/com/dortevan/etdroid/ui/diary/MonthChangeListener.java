/*
 * Calendar paging handler that only rewrites the month label; it neither changes the selected date
 * nor reloads the diary.
 */
package com.dortevan.etdroid.ui.diary;

import android.widget.TextView;

import androidx.annotation.NonNull;

import com.prolificinteractive.materialcalendarview.CalendarDay;
import com.prolificinteractive.materialcalendarview.MaterialCalendarView;
import com.prolificinteractive.materialcalendarview.OnMonthChangedListener;

/**
 * Keeps the month label on the month the calendar is paged to.
 */
public final class MonthChangeListener implements OnMonthChangedListener {
    public final DiaryFragment fragment;
    public final TextView monthView;

    public MonthChangeListener(DiaryFragment fragment, TextView monthView) {
        this.fragment = fragment;
        this.monthView = monthView;
    }

    /**
     * Example: paging to March gives getMonth() 2, so formatMonthName receives 3.
     */
    @Override
    public final void onMonthChanged(MaterialCalendarView widget, CalendarDay date) {
        // CalendarDay months are zero-based, formatMonthName takes 1 to 12.
        monthView.setText(DiaryFragment.formatMonthName(date.getMonth() + 1));
    }
}
