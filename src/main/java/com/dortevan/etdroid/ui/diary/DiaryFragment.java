/*
 * Shows one day's diary for a date chosen on a calendar. onCreateView builds the view and sets
 * selectedDate, from the saved state or today. onSaveInstanceState writes selectedDate back so it
 * survives recreation. loadDiary swaps in the loader view and then starts a DiaryLoader thread.
 * fetchDiaryHtml turns selectedDate into a seconds timestamp, downloads that day's page with
 * WebFetcher and returns null on failure. The calendar, today and date picker listeners each
 * receive this fragment and the layouts, so they share selectedDate and diaryData with it;
 * switchViews and formatMonthName are static helpers for swapping views and for the Russian month
 * label.
 */
package com.dortevan.etdroid.ui.diary;

import androidx.core.content.ContextCompat;

import android.Manifest;
import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;
import android.util.Log;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ImageButton;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import androidx.activity.result.contract.ActivityResultContracts;

import com.prolificinteractive.materialcalendarview.MaterialCalendarView;
import com.dortevan.etdroid.R;

import com.prolificinteractive.materialcalendarview.CalendarDay;

import java.time.Month;
import java.time.format.TextStyle;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Locale;
import java.util.TimeZone;

import androidx.transition.Fade;
import androidx.transition.Transition;
import androidx.transition.TransitionManager;

import etd.auth.WebFetcher;

import app.adapter.DiaryListAdapter;

import shapes.CircleShape;
import showcase.CircleAnimationFactory;
import showcase.RectAnimationFactory;
import showcase.ShowcasePersistence;
import showcase.ShowcaseView;
import targets.ViewTarget;

public class DiaryFragment extends Fragment {

    /**
     * Loaded diary content that loadDiary reads to decide which view the loader replaces. A null
     * adapter or null entries list is treated the same as a non-empty list.
     */
    public DiaryListAdapter diaryData;

    /**
     * The day being shown, with a zero-based month as in CalendarDay. fetchDiaryHtml needs it to
     * be non-null, and onCreateView sets it on every path.
     */
    public CalendarDay selectedDate;
    private static final int DEFAULT_INDEX = 0;

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View root = inflater.inflate(R.layout.fragment_diary, container, false);

        // Used only for the month label below; the selected date comes from the saved state or
        // from today.
        Calendar calendar = Calendar.getInstance();

        if (savedInstanceState != null) {
            ArrayList<Integer> savedDate = savedInstanceState.getIntegerArrayList("savedArrayList");

            // Exactly three entries are expected, in the year, month, day order written by
            // onSaveInstanceState; any other content falls back to CalendarDay.today().
            if (savedDate != null && savedDate.size() == 3) {
                // The saved month is one-based, so subtracting one restores CalendarDay's
                // zero-based month: a stored 3 becomes 2.
                selectedDate = CalendarDay.from(savedDate.get(DEFAULT_INDEX), savedDate.get(1) - 1, savedDate.get(2));
            } else {
                selectedDate = CalendarDay.today();
            }
        } else {
            selectedDate = CalendarDay.today();
        }

        ViewGroup mainLayout = root.findViewById(R.id.main_diary);
        RelativeLayout failedLayout = root.findViewById(R.id.failed_diary);
        ListView listView = root.findViewById(R.id.listview_diary);
        RelativeLayout loaderLayout = root.findViewById(R.id.loader_diary);

        TextView month = root.findViewById(R.id.monthview);
        // Calendar.MONTH is zero-based, so adding one gives the 1 to 12 range that formatMonthName
        // expects; in March it passes 3.
        month.setText(formatMonthName(calendar.get(Calendar.MONTH) + 1));

        MaterialCalendarView materialCalendarView = root.findViewById(R.id.materialcalendar);
        materialCalendarView.setTopbarVisible(false);
        materialCalendarView.setDateTextAppearance(R.style.CustomMCV);
        materialCalendarView.setOnMonthChangedListener(new MonthChangeListener(this, month));
        materialCalendarView.setOnDateChangedListener(new DateChangeListener(mainLayout, listView, loaderLayout, failedLayout, this));

        ImageButton today = root.findViewById(R.id.today);
        today.setOnClickListener(new TodayClickListener(this, materialCalendarView, loaderLayout, listView, failedLayout, mainLayout));

        ImageButton datepicker = root.findViewById(R.id.activity_diary_datepicker);
        datepicker.setOnClickListener(new DatePickerClickListener(this, materialCalendarView, loaderLayout, listView, failedLayout, mainLayout));

        // The day is highlighted before loadDiary runs, so the calendar and selectedDate agree
        // before the first load starts.
        materialCalendarView.setSelectedDate(selectedDate);

        loadDiary(mainLayout, listView, loaderLayout, failedLayout);

        // Request the notifications permission on Android 13 or higher
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            if (ContextCompat.checkSelfPermission(requireContext(), Manifest.permission.POST_NOTIFICATIONS) != PackageManager.PERMISSION_GRANTED) {
                // The rationale toast appears only when the system reports that one should be
                // shown, typically after an earlier denial. The request is launched either way.
                if (requireActivity().shouldShowRequestPermissionRationale(Manifest.permission.POST_NOTIFICATIONS)) {
                    Toast toast = Toast.makeText(requireContext(), R.string.NotificationsPermissionRationale, Toast.LENGTH_LONG);
                    toast.show();
                }

                // The result callback is empty, so granting or denying the permission changes
                // nothing in this fragment.
                registerForActivityResult(new ActivityResultContracts.RequestPermission(), isGranted -> {
                }).launch(Manifest.permission.POST_NOTIFICATIONS);
            }
        }

        // Showcase hint for the date picker button, only on large enough screens
        Display display = ((WindowManager) requireContext().getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay();

        // The hint is gated on the physical pixel size from Display.Mode: a 720 by 1280 display
        // qualifies, while a 720 by 1184 one does not.
        if (display.getMode().getPhysicalHeight() >= 1280 && display.getMode().getPhysicalWidth() >= 720) {
            try {
                FragmentActivity activity = requireActivity();

                ShowcaseView showcase = new ShowcaseView(activity);
                showcase.setTarget(new ViewTarget(datepicker));
                ShowcaseView.applyDefaultStyle(showcase);
                ShowcaseView.setContentText(showcase, "Дату можно выбирать из другого календаря");
                ShowcaseView.setFadeInMillis(showcase, 300);
                ShowcaseView.hideOnTouchOutside(showcase);
                ShowcaseView.setFadeOutMillis(showcase, 500);
                ShowcaseView.setShowcaseColor(showcase, getResources().getColor(R.color.BGCShowcase, requireActivity().getTheme()));
                showcase.singleShot = true;
                showcase.persistence = new ShowcasePersistence(showcase.getContext(), "DatePickerShowcase");
                // Defaults are filled in only when none were set: a circle sized by radius, and a
                // circle or rect animation chosen by rectAnimation. The shape is then fitted to
                // bounds before show.
                if (showcase.shape == null) {
                    showcase.setShape(new CircleShape(showcase.radius));
                }
                if (showcase.animationFactory == null) {
                    showcase.setAnimationFactory(!showcase.rectAnimation ? new CircleAnimationFactory() : new RectAnimationFactory());
                }
                showcase.shape.adjustTo(showcase.bounds);
                showcase.show(activity);
            } catch (Exception exception) {
                Log.e("ETDDiaryFragment", exception.toString());
            }
        }

        return root;
    }

    @Override
    public void onSaveInstanceState(@NonNull Bundle outState) {
        // Nothing is saved while selectedDate is null. The month is stored one-based, so a
        // CalendarDay month of 2 is saved as 3, and onCreateView reverses this.
        if (selectedDate != null) {
            outState.putIntegerArrayList("savedArrayList", new ArrayList<>(Arrays.asList(selectedDate.getYear(), selectedDate.getMonth() + 1, selectedDate.getDay())));
        }
    }

    /**
     * Swaps two views inside parent: with makeVisible true, toVisible appears and toGone
     * disappears, and with false the reverse happens. Running transitions are ended first, so a
     * quick second call starts from settled visibilities. Only toGone is the fade target;
     * toVisible changes at once without animation.
     */
    public static void switchViews(boolean makeVisible, RelativeLayout toVisible, View toGone, ViewGroup parent) {
        TransitionManager.endTransitions(parent);

        Transition fade = new Fade();
        fade.setDuration(250L);
        fade.addTarget(toGone);

        TransitionManager.beginDelayedTransition(parent, fade);

        if (makeVisible) {
            toGone.setVisibility(View.GONE);
            toVisible.setVisibility(View.VISIBLE);
        } else {
            toVisible.setVisibility(View.GONE);
            toGone.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Takes a one-based month from 1 to 12 (Month.of throws otherwise) and returns its Russian
     * standalone name with the first letter upper-cased; for example, 3 gives Март.
     */
    public static String formatMonthName(int month) {
        Month monthEnum = Month.of(month);
        String monthName = monthEnum.getDisplayName(TextStyle.FULL_STANDALONE, new Locale("ru"));
        return monthName.substring(0, 1).toUpperCase() + monthName.substring(1);
    }

    /**
     * Builds the day's URL from selectedDate and downloads it. Any exception, including one from
     * requireContext on a detached fragment, is logged and yields null, so callers must handle a
     * null result.
     */
    public String fetchDiaryHtml() {
        String diaryHtml;

        Calendar calendar = Calendar.getInstance(TimeZone.getTimeZone("GMT+3"));
        // Calendar months are zero-based, like CalendarDay's, so a getMonth() of 2 sets March.
        calendar.set(selectedDate.getYear(), selectedDate.getMonth(), selectedDate.getDay());
        // HOUR together with AM_PM set to AM fixes the time at 08:00 in GMT+3 (05:00 UTC), so the
        // timestamp falls inside the selected day in that zone.
        calendar.set(Calendar.HOUR, 8);
        calendar.set(Calendar.MINUTE, 0);
        calendar.set(Calendar.SECOND, 0);
        calendar.set(Calendar.MILLISECOND, 0);
        calendar.set(Calendar.AM_PM, Calendar.AM);

        String time = String.valueOf(calendar.getTimeInMillis() / 1000); // By count of seconds since 1970
        String uri = "https://edu.tatar.ru/user/diary/day?for=" + time; // Form an attachment link

        try { // Fetching data

            WebFetcher webFetcher = new WebFetcher(requireContext());
            diaryHtml = webFetcher.fetch(uri, true);
        } catch (Exception exception) {
            Log.e("ETDDiaryFragment", exception.toString());
            diaryHtml = null;
        }

        return diaryHtml;
    }

    /**
     * Hides the list, or the failure layout when the last load produced an empty entry list, and
     * shows the loader. It then starts a DiaryLoader on a new thread with this fragment and the
     * layouts. It returns without waiting, so the view switch happens before any loading work.
     */
    public void loadDiary(ViewGroup mainLayout, ListView listView, RelativeLayout loaderLayout, RelativeLayout failedLayout) {
        try {
            if (diaryData == null || diaryData.entries == null || diaryData.entries.size() >= 1) {
                switchViews(true, loaderLayout, listView, mainLayout);
            } else {
                switchViews(true, loaderLayout, failedLayout, mainLayout);
            }
        } catch (Exception exception) {
            Log.e("ETDDiaryFragment", exception.toString());
        }

        Thread loadThread = new Thread(new DiaryLoader(this, loaderLayout, failedLayout, mainLayout, listView, 0));

        loadThread.start();
    }
}
