/*
 * Click handler that starts DatePickerDialog at the fragment's current selection; the dialog's
 * callback repeats the calendar handler's steps: select, page, store, then reload.
 */
package com.dortevan.etdroid.ui.diary;

import android.app.DatePickerDialog;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.RelativeLayout;

import com.prolificinteractive.materialcalendarview.CalendarDay;
import com.prolificinteractive.materialcalendarview.MaterialCalendarView;

/**
 * Opens a date dialog on the selected date; the chosen date is selected and shown in the calendar,
 * then loaded. The dialog's months are zero-based, as CalendarDay's are.
 */
public final class DatePickerClickListener implements View.OnClickListener {
    public final DiaryFragment fragment;
    public final MaterialCalendarView calendarView;
    public final RelativeLayout loaderLayout;
    public final ListView listView;
    public final RelativeLayout failedLayout;
    public final ViewGroup mainLayout;

    public DatePickerClickListener(DiaryFragment fragment, MaterialCalendarView calendarView, RelativeLayout loaderLayout, ListView listView, RelativeLayout failedLayout, ViewGroup mainLayout) {
        this.fragment = fragment;
        this.calendarView = calendarView;
        this.loaderLayout = loaderLayout;
        this.listView = listView;
        this.failedLayout = failedLayout;
        this.mainLayout = mainLayout;
    }

    @Override
    public final void onClick(View v) {
        // selectedDate must already be set, or reading its year below throws NullPointerException.
        CalendarDay selected = fragment.selectedDate;
        new DatePickerDialog(fragment.requireContext(), (picker, year, month, day) -> {
            CalendarDay date = CalendarDay.from(year, month, day);
            calendarView.setSelectedDate(date);
            // Moves the visible page to the picked month; setSelectedDate above only marks the
            // day.
            calendarView.setCurrentDate(date);
            // Stored before loadDiary because the diary is loaded for the fragment's date, not one
            // passed as an argument.
            fragment.selectedDate = date;
            fragment.loadDiary(mainLayout, listView, loaderLayout, failedLayout);
        }, selected.getYear(), selected.getMonth(), selected.getDay()).show();
    }
}
