/*
 * Tests the diary tab through the UI. Each test signs in, opens the tab, pages and taps the
 * calendar or uses the date picker and today button. It then reads the list's DiaryListAdapter
 * once the loader hides. Data comes from the demo account's MockData or from ivanov's timetable on
 * the local server. The last test builds DiaryListAdapter straight from a small HTML table to
 * check parsing, mark colours and month names.
 */
package com.dortevan.etdroid.ui.diary;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.DatePickerDialog;
import android.content.ClipboardManager;
import android.content.Context;
import android.graphics.Color;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.dortevan.etdroid.AppTestCase;
import com.dortevan.etdroid.MainActivity;
import com.dortevan.etdroid.R;
import com.prolificinteractive.materialcalendarview.CalendarDay;
import com.prolificinteractive.materialcalendarview.MaterialCalendarView;

import app.adapter.DiaryListAdapter;
import etd.auth.MockData;
import models.Lesson;
import showcase.ShowcaseView;

import java.time.LocalDate;
import java.util.Arrays;
import java.util.List;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

public class DiaryFragmentTest extends AppTestCase {
    /**
     * Month index 11 is the twelfth month, and this day is a Tuesday; the Sunday used below is two
     * days earlier.
     */
    private static final CalendarDay TUESDAY = CalendarDay.from(2026, 11, 15); // months 0-based
    /**
     * Month index 8 is September.
     */
    private static final CalendarDay SEPTEMBER_8 = CalendarDay.from(2026, 8, 8);

    /**
     * Clicks the diary tab and waits until the fragment's list exists, then until its loader
     * hides, so callers always see a finished first load.
     */
    private static MainActivity openDiary(MainActivity main) {
        main.findViewById(R.id.navigation_diary).performClick();
        waitFor(() -> main.findViewById(R.id.listview_diary) != null);
        loaded(main);
        return main;
    }

    private static DiaryListAdapter loaded(Activity main) {
        // The loader going GONE marks the end of a load. The adapter is fetched afresh each time
        // rather than kept, so callers get the one the latest load set.
        waitFor(() -> main.findViewById(R.id.loader_diary).getVisibility() == View.GONE);
        return (DiaryListAdapter) ((ListView) main.findViewById(R.id.listview_diary)).getAdapter();
    }

    /** Pages the calendar to the date and taps its day, as a user would. */
    private static DiaryListAdapter pick(Activity main, CalendarDay date) {
        MaterialCalendarView calendar = main.findViewById(R.id.materialcalendar);
        // setCurrentDate only pages the calendar; the idle lets it lay out that month's day views
        // so find can reach the day.
        calendar.setCurrentDate(date);
        shadowOf(Looper.getMainLooper()).idle();
        find(calendar, date).performClick();
        // The loader must show right after the tap, which proves a load started before loaded
        // waits for its end.
        assertEquals(View.VISIBLE, main.findViewById(R.id.loader_diary).getVisibility());
        return loaded(main);
    }

    private static View find(View view, CalendarDay date) {
        // DayView is matched by simple name and its date is read through reflection, without
        // referring to the class directly; the first match in depth-first order wins.
        if (view.getClass().getSimpleName().equals("DayView") && date.equals(ReflectionHelpers.callInstanceMethod(view, "getDate"))) {
            return view;
        }
        // The instanceof check sits in the loop condition, so a plain View returns null at once.
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            View found = find(((ViewGroup) view).getChildAt(i), date);
            if (found != null) {
                return found;
            }
        }
        return null;
    }

    private static TextView marks(DiaryListAdapter adapter, int row) {
        // Inflates a fresh row into a throwaway parent, so its text and colour reflect the
        // adapter's current entries.
        return adapter.getView(row, null, new FrameLayout(adapter.context)).findViewById(R.id.item_diarylist_marks);
    }

    /**
     * Counts only ShowcaseView children directly under the decor view; deeper ones are not
     * counted.
     */
    private static int overlays(Activity main) {
        ViewGroup decor = (ViewGroup) main.getWindow().getDecorView();
        int count = 0;
        for (int i = 0; i < decor.getChildCount(); i++) {
            count += decor.getChildAt(i) instanceof ShowcaseView ? 1 : 0;
        }
        return count;
    }

    @Test
    public void openingShowsTodaysDemoLessonsAndAsksForNotifications() {
        MainActivity main = openDiary(signIn("mockAPI", "mockAPI"));
        DiaryListAdapter adapter = loaded(main);
        assertEquals(View.VISIBLE, main.findViewById(R.id.listview_diary).getVisibility());
        // The demo account's diary shows MockData.LESSONS unchanged.
        assertEquals(MockData.LESSONS, adapter.entries);
        assertEquals(CalendarDay.today(), ((MaterialCalendarView) main.findViewById(R.id.materialcalendar)).getSelectedDate());
        // Row 3's marks average 3.5, which rounds up to 4 and gives the yellow used for 4.
        assertEquals(Color.parseColor("#FDD835"), marks(adapter, 3).getCurrentTextColor()); // 4 / 3
        // The activity's last permission request asks for notifications only.
        assertArrayEquals(new String[] {Manifest.permission.POST_NOTIFICATIONS},
                shadowOf(main).getLastRequestedPermission().requestedPermissions);
        assertEquals(0, overlays(main)); // the default screen is too small for the hint
    }

    @Test
    public void pickingADateLoadsItsLessons() {
        DiaryListAdapter adapter = pick(openDiary(signIn("ivanov", "secret1")), TUESDAY);
        // Ivanov's Tuesday has five lessons on the server; row 3 has no homework, so its homework
        // view is hidden.
        assertEquals(5, adapter.getCount());
        assertEquals("Физика", adapter.entries.get(0).subject);
        assertEquals("5 / 4", adapter.entries.get(0).marks);
        View russian = adapter.getView(3, null, new FrameLayout(adapter.context));
        assertEquals(View.GONE, russian.findViewById(R.id.item_diarylist_homework).getVisibility());
    }

    @Test
    public void todayButtonGoesBackToToday() {
        MainActivity main = openDiary(signIn("ivanov", "secret1"));
        pick(main, SEPTEMBER_8);
        main.findViewById(R.id.today).performClick();
        DiaryListAdapter adapter = loaded(main);
        CalendarDay today = CalendarDay.today();
        assertEquals(today, ((MaterialCalendarView) main.findViewById(R.id.materialcalendar)).getSelectedDate());
        // CalendarDay months are 0-based and LocalDate's are 1-based, hence the + 1. The weekday
        // value runs from 1 (Monday) to 7 (Sunday) and keys the server's timetable, where a
        // missing day means no lessons.
        int weekday = LocalDate.of(today.getYear(), today.getMonth() + 1, today.getDay()).getDayOfWeek().getValue();
        assertEquals(server.timetable.getOrDefault(weekday, List.of()).size(), adapter.getCount());
    }

    @Test
    public void datePickerSelectsAndLoadsTheChosenDate() {
        MainActivity main = openDiary(signIn("ivanov", "secret1"));
        MaterialCalendarView calendar = main.findViewById(R.id.materialcalendar);
        main.findViewById(R.id.activity_diary_datepicker).performClick();
        DatePickerDialog dialog = (DatePickerDialog) ShadowDialog.getLatestDialog();
        // updateDate takes a 0-based month like CalendarDay, so both name the same day.
        dialog.updateDate(2026, 11, 14);
        dialog.getButton(DatePickerDialog.BUTTON_POSITIVE).performClick();
        // The selection is applied after the click returns, so the test waits for it before
        // reading the list.
        waitFor(() -> CalendarDay.from(2026, 11, 14).equals(calendar.getSelectedDate()));
        DiaryListAdapter adapter = loaded(main);
        assertEquals("Математика", adapter.entries.get(0).subject);
        assertEquals("4", adapter.entries.get(0).marks);
    }

    @Test
    public void monthLabelFollowsTheCalendar() {
        MainActivity main = openDiary(signIn("mockAPI", "mockAPI"));
        MaterialCalendarView calendar = main.findViewById(R.id.materialcalendar);
        TextView month = main.findViewById(R.id.monthview);
        // Month index 1 is February; the label is waited for because it updates after the page
        // change.
        calendar.setCurrentDate(CalendarDay.from(2027, 1, 9));
        waitFor(() -> month.getText().toString().equals("Февраль"));
        calendar.setCurrentDate(SEPTEMBER_8);
        waitFor(() -> month.getText().toString().equals("Сентябрь"));
    }

    @Test
    public void dayWithoutLessonsOrFailedLoadShowsTheFailedView() {
        MainActivity main = openDiary(signIn("ivanov", "secret1"));
        View list = main.findViewById(R.id.listview_diary);
        View failed = main.findViewById(R.id.failed_diary);
        // Both the lesson-free day and the failed request below must show the failed view, while
        // the Tuesday in between hides it again.
        pick(main, CalendarDay.from(2026, 11, 13)); // a Sunday
        assertEquals(View.VISIBLE, failed.getVisibility());
        pick(main, TUESDAY);
        assertEquals(View.GONE, failed.getVisibility());
        // Nothing listens on port 1, so the request fails; the changed property stays until the
        // next test's setup.
        System.setProperty("etd.origin", "http://127.0.0.1:1"); // nothing listens there
        pick(main, SEPTEMBER_8);
        assertEquals(View.VISIBLE, failed.getVisibility());
        assertEquals(View.GONE, list.getVisibility());
    }

    @Test
    public void tappingHomeworkCopiesIt() {
        DiaryListAdapter adapter = loaded(openDiary(signIn("mockAPI", "mockAPI")));
        // Clicking row 0's homework view copies that homework to the clipboard and shows a toast.
        adapter.getView(0, null, new FrameLayout(adapter.context)).findViewById(R.id.item_diarylist_homework).performClick();
        ClipboardManager clipboard = adapter.context.getSystemService(ClipboardManager.class);
        assertEquals(MockData.LESSONS.get(0).homework, clipboard.getPrimaryClip().getItemAt(0).getText().toString());
        assertEquals("Д/З скопировано", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void recreatedScreenKeepsTheSelectedDate() {
        MainActivity main = signIn("ivanov", "secret1");
        // A second MainActivity is built from the signed-in one's intent so that its controller
        // can recreate it.
        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class, main.getIntent()).setup();
        pick(openDiary(controller.get()), SEPTEMBER_8);
        controller.recreate();
        DiaryListAdapter adapter = loaded(controller.get());
        assertEquals(SEPTEMBER_8, ((MaterialCalendarView) controller.get().findViewById(R.id.materialcalendar)).getSelectedDate());
        // After recreation the picked date stays selected and is reloaded, so the list shows that
        // day instead of today.
        assertEquals("5", adapter.entries.get(1).marks); // Математика on 2026-09-08
    }

    @Test
    @Config(qualifiers = "w360dp-h640dp-xhdpi")
    public void datePickerHintShowsOnceOnALargeScreen() {
        MainActivity main = openDiary(signIn("mockAPI", "mockAPI"));
        assertEquals(1, overlays(main));
        MainActivity again = Robolectric.buildActivity(MainActivity.class, main.getIntent()).setup().get();
        // A second screen built from the same intent shows no hint, so once shown, the hint stays
        // dismissed across activities.
        assertEquals(0, overlays(openDiary(again)));
    }

    @Test
    public void adapterParsesTheDayPageAndColoursByRoundedUpAverage() {
        Context context = RuntimeEnvironment.getApplication();
        String row = "<tr><td>08:00</td><td>Физика</td><td>§ 12</td><td>Принести</td><td>5 4</td></tr>";
        String html = "<table class=main><tbody>" + row + "<tr><td>09:00</td><td>Химия</td></tr>"
                + row.replace("5 4", "").replace("§ 12", "") + "</tbody></table>";
        DiaryListAdapter adapter = new DiaryListAdapter(context, html);
        assertEquals(2, adapter.getCount()); // the short row is dropped
        assertEquals("5 / 4", adapter.entries.get(0).marks);
        assertEquals("Принести", adapter.entries.get(0).comment);
        assertEquals("", adapter.entries.get(1).marks);
        // A null page gives an empty adapter instead of an error.
        assertEquals(0, new DiaryListAdapter(context, null).getCount());
        // Averages round up: "2 / 1" averages 1.5 and takes a colour different from "1" and "3",
        // while "5 / 4 / н" averages 4.5 over its numbers and gets the green that a row of only
        // "н" also gets.
        String[][] colours = {{"1", "#880E4F"}, {"2 / 1", "#FF3D00"}, {"3", "#FF8F00"}, {"4 / 3", "#FDD835"},
                {"5 / 4 / н", "#7CB342"}, {"н", "#7CB342"}};
        for (String[] c : colours) {
            // Entries are replaced directly, so only row rendering is tested; splitting on " / "
            // rebuilds the list that the Lesson constructor joins.
            adapter.entries = List.of(new Lesson("", "", "", "", Arrays.asList(c[0].split(" / "))));
            assertEquals(c[0], Color.parseColor(c[1]), marks(adapter, 0).getCurrentTextColor());
        }
        // formatMonthName takes a 1-based month number.
        assertEquals("Март", DiaryFragment.formatMonthName(3));
        assertEquals("Декабрь", DiaryFragment.formatMonthName(12));
    }
}
