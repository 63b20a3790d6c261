/*
 * Robolectric tests of the Табель screen against the demo account and the HTTP server: the tabs of
 * terms, the rows with their needed-marks hint, the calculator dialog a tapped row opens,
 * refreshing by pull, and a retry after a failed load. Pages are found in the activity's fragment
 * manager by the "f" + position tags ViewPager2's FragmentStateAdapter gives them. `list` returns
 * null until a page's rows are shown, so waiting for a non-null list is how every test waits for a
 * load to finish. Each test starts with openTable, which sets `main` for all the helpers.
 */
package com.dortevan.etdroid.ui.table;

import static org.junit.Assert.*;

import android.content.SharedPreferences;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.preference.PreferenceManager;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;
import androidx.viewpager2.widget.ViewPager2;

import com.dortevan.etdroid.AppTestCase;
import com.dortevan.etdroid.MainActivity;
import com.dortevan.etdroid.R;
import com.google.android.material.tabs.TabLayout;
import com.google.android.material.textfield.TextInputLayout;

import edutatar.EduTatarServer;

import java.nio.file.Paths;
import java.time.LocalDate;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import app.evnebex.EvneBexDialog;
import showcase.ShowcaseView;

/**
 * Every test runs on a 360×640 dp screen at xhdpi density.
 */
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class TableFragmentTest extends AppTestCase {
    /**
     * Set by openTable; the helpers below read it, so they need openTable to have run first.
     */
    private MainActivity main;

    private static SharedPreferences settings() {
        return PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication());
    }

    /** Signs in, opens the Табель tab and waits for the current term's rows. */
    private ListView openTable(String login, String password) {
        main = signIn(login, password);
        main.findViewById(R.id.navigation_table).performClick();
        waitFor(() -> list(current()) != null);
        return list(current());
    }

    private int current() {
        return main.<ViewPager2>findViewById(R.id.table_viewpager).getCurrentItem();
    }

    private Fragment page(int position) {
        return main.getSupportFragmentManager().findFragmentByTag("f" + position);
    }

    /** The page's list once its rows are in, else null. */
    private ListView list(int position) {
        Fragment page = page(position);
        ListView list = page == null || page.getView() == null ? null : page.getView().findViewById(R.id.page_table_listview);
        // The list counts only once it is visible and has an adapter, that is, once loading has
        // finished.
        return list != null && list.getAdapter() != null && list.getVisibility() == View.VISIBLE ? list : null;
    }

    private static String text(View row, int id) {
        return ((TextView) row.findViewById(id)).getText().toString();
    }

    /** A tap as the list delivers it: disabled rows take none. */
    private static void tap(ListView list, int i) {
        // performItemClick ignores whether a row is enabled, so the check is made here to match a
        // real tap.
        if (list.getAdapter().isEnabled(i)) {
            list.performItemClick(list.getAdapter().getView(i, null, list), i, i);
        }
        waitFor(() -> true);
    }

    /** Calls the listener a completed pull calls (its spinner animation does not run here). */
    private static void pull(SwipeRefreshLayout refresh) throws Exception {
        // The listener is read from SwipeRefreshLayout's private mListener field by reflection, so
        // this helper depends on that field's name in the library.
        java.lang.reflect.Field listener = SwipeRefreshLayout.class.getDeclaredField("mListener");
        listener.setAccessible(true);
        ((SwipeRefreshLayout.OnRefreshListener) listener.get(refresh)).onRefresh();
    }

    private EvneBexDialog dialog(int position) {
        // The calculator is added to the page's child manager under the tag "EvneBex".
        return (EvneBexDialog) page(position).getChildFragmentManager().findFragmentByTag("EvneBex");
    }

    @Test
    public void demoTermsLoadAsTabs() {
        ListView list = openTable("mockAPI", "mockAPI");
        TabLayout tabs = main.findViewById(R.id.table_tabs);
        assertEquals(3, tabs.getTabCount());
        assertEquals("1 полугодие", tabs.getTabAt(0).getText().toString());
        assertEquals("Год", tabs.getTabAt(2).getText().toString());
        assertEquals(4, list.getCount());
        // The subject hint shows once, however many rows are made.
        for (int i = 0; i < 2 * list.getCount(); i++) {
            // getView is called twice for every row, yet only one ShowcaseView may end up in the
            // decor view.
            list.getAdapter().getView(i % list.getCount(), null, list);
        }
        ViewGroup decor = (ViewGroup) main.getWindow().getDecorView();
        int shown = 0;
        for (int i = 0; i < decor.getChildCount(); i++) {
            shown += decor.getChildAt(i) instanceof ShowcaseView ? 1 : 0;
        }
        assertEquals(1, shown);
    }

    @Test
    public void termPagesFromTheServer() {
        // The term whose dates contain this day is the one the server treats as current, so the
        // table opens on the second tab.
        server.today = LocalDate.of(2027, 2, 1);
        ListView list = openTable("ivanov", "secret1");
        TabLayout tabs = main.findViewById(R.id.table_tabs);
        assertEquals(3, tabs.getTabCount());
        assertEquals("2 полугодие", tabs.getTabAt(tabs.getSelectedTabPosition()).getText().toString());
        assertEquals(1, current());
        // Row 6 depends on the server listing subjects in sorted order.
        View maths = list.getAdapter().getView(6, null, list);
        assertEquals("Математика", text(maths, R.id.item_tablelist_subject));
        assertEquals("5, 4", text(maths, R.id.item_tablelist_marks));
        // (5 + 4) / 2, printed by the server with two decimals.
        assertEquals("4.50", text(maths, R.id.item_tablelist_average));
        // The needed-marks hint: average under the goal (4.6 by default), no final mark.
        assertEquals("5", text(maths, R.id.item_tablelist_neededmarks));
        View total = list.getAdapter().getView(list.getCount() - 1, null, list);
        assertNotNull(total.findViewById(R.id.item_tablelist_fin_average));
        // A tap on ИТОГО opens nothing; a tap on a subject opens the calculator once.
        tap(list, list.getCount() - 1);
        // The total row takes no tap, so no dialog exists.
        assertNull(dialog(1));
        tap(list, 8); // Физика: no marks this term
        // Физика has no marks this term, so a goal of 4.5 gives only a message.
        assertEquals("Нет оценок", goal(dialog(1).requireView(), "4.5"));
        tap(list, 6);
        // A second subject tap while a calculator is shown still leaves a single child fragment.
        assertEquals(1, page(1).getChildFragmentManager().getFragments().size());

        // The year page: read-only, from the year table.
        tabs.getTabAt(2).select();
        waitFor(() -> list(2) != null);
        ListView year = list(2);
        View maths2 = year.getAdapter().getView(6, null, year);
        assertEquals("Математика", text(maths2, R.id.item_tablelist_subject));
        assertEquals("4", text(maths2, R.id.item_tablelist_marks));
        tap(year, 6);
        // Rows of the year page open no calculator.
        assertNull(dialog(2));
    }

    @Test
    public void pullToRefreshLoadsAgain() throws Exception {
        server.today = LocalDate.of(2026, 12, 20);
        ListView list = openTable("ivanov", "secret1");
        // The mark is added after the first load, so it can only show up through a refresh.
        server.addMark("ivanov", "Математика", "2026-12-18", "2", 1);
        pull(page(0).requireView().findViewById(R.id.page_table_swiperefresh));
        // The loader shows at once, before the new rows arrive.
        assertEquals(View.VISIBLE, page(0).requireView().findViewById(R.id.page_table_loader).getVisibility());
        waitFor(() -> list(0) != null);
        // The ListView found before the pull shows the new mark, so the refresh reuses the page's
        // view. The server sorts marks by date, which puts the 2 dated 18 December last.
        assertEquals("5, 4, 4, 2", text(list.getAdapter().getView(6, null, list), R.id.item_tablelist_marks));
    }

    @Test
    public void aFailedFirstLoadCanBePulledAgain() throws Exception {
        server.today = LocalDate.of(2026, 12, 20);
        openTable("ivanov", "secret1");
        // With the server stopped, the year tab's first load fails.
        server.stop();
        main.<TabLayout>findViewById(R.id.table_tabs).getTabAt(2).select();
        waitFor(() -> page(2) != null && page(2).getView() != null);
        SwipeRefreshLayout refresh = page(2).requireView().findViewById(R.id.page_table_swiperefresh);
        // Refresh is enabled once the failed load is over, which is when a pull is possible.
        waitFor(refresh::isEnabled);
        // The new server takes the old port, parsed from the digits after the last colon of
        // origin(). The sessions are copied over so the app's DNSID cookie stays signed in.
        EduTatarServer again = EduTatarServer.start(Integer.parseInt(server.origin().replaceAll(".*:", "")), Paths.get("stubs/edutatar/data.txt"));
        again.sessions.putAll(server.sessions);
        server = again;
        pull(refresh);
        waitFor(() -> list(2) != null);
    }

    @Test
    public void hintOffHidesNeededMarks() {
        // commit stores the setting before sign-in, so the adapter already reads the hint as off
        // when it builds rows.
        settings().edit().putBoolean("hint", false).commit();
        ListView list = openTable("mockAPI", "mockAPI");
        View first = list.getAdapter().getView(0, null, list);
        assertEquals(View.GONE, first.findViewById(R.id.item_tablelist_neededmarks).getVisibility());
    }

    @Test
    public void marksCalculator() {
        ListView list = openTable("mockAPI", "mockAPI");
        tap(list, 1); // Биология: 4, 5, 4, 5
        View v = dialog(0).requireView();
        TextView average = v.findViewById(R.id.dialog_evnebex_marks_text);
        v.findViewById(R.id.dialog_evnebex_switch).performClick();
        // 4, 5, 4, 5 average 18 / 4 = 4.50.
        assertEquals("4.50", average.getText().toString());
        int[] buttons = {R.id.dialog_evnebex_marks_button_1, R.id.dialog_evnebex_marks_button_2,
                R.id.dialog_evnebex_marks_button_3, R.id.dialog_evnebex_marks_button_4, R.id.dialog_evnebex_marks_button_5};
        // Each button adds its mark to the ones before: 19/5 = 3.8, 21/6 = 3.5, 24/7 ≈ 3.43, 28/8
        // = 3.5, 33/9 ≈ 3.67.
        String[] averages = {"3.8", "3.5", "3.43", "3.5", "3.67"};
        for (int i = 0; i < 5; i++) {
            v.findViewById(buttons[i]).performClick();
            assertEquals(averages[i], average.getText().toString());
        }
        v.findViewById(R.id.dialog_evnebex_clear_button).performClick();
        // Clearing removes the added marks and brings back the starting average.
        assertEquals("4.50", average.getText().toString());

        v.findViewById(R.id.dialog_evnebex_switch).performClick();
        assertEquals(View.VISIBLE, v.findViewById(R.id.dialog_evnebex_avg_before).getVisibility());
        // 4, 5, 4, 5 plus one 5 is 23/5 = 4.60, which meets the 4.6 goal.
        assertEquals("5 (средний балл 4.60)", goal(v, "4.6"));
        v.findViewById(R.id.dialog_evnebex_clear_button).performClick();
        assertEquals(View.VISIBLE, v.findViewById(R.id.dialog_evnebex_avg_before).getVisibility());
        // Both an empty field and "4.50" get the prompt, while 6, above the top mark, cannot be
        // reached.
        assertEquals("Введите средний балл", goal(v, ""));
        assertEquals("Введите средний балл", goal(v, "4.50"));
        assertEquals("Не удалось вычислить", goal(v, "6"));
    }

    /** Types a goal average, presses the button; the result, or the message under the field. */
    private static String goal(View v, String goal) {
        ((TextView) v.findViewById(R.id.dialog_evnebex_avg_before_input)).setText(goal);
        v.findViewById(R.id.dialog_evnebex_avg_before_button).performClick();
        // The result panel shows only on success; otherwise the reason is the helper text of the
        // input layout.
        if (v.findViewById(R.id.dialog_evnebex_avg_after).getVisibility() == View.VISIBLE) {
            return text(v, R.id.dialog_evnebex_avg_after_text);
        }
        return ((TextInputLayout) v.findViewById(R.id.dialog_evnebex_avg_before_input_layout)).getHelperText().toString();
    }
}
