/*
 * Checks of three pieces of arithmetic and parsing without going through the UI. GradeCalculator
 * gives the text of the marks needed to reach a goal average. TableListAdapter splits table HTML
 * into marks, average and final mark, with different column layouts for a term and for the year.
 * EvneBexDialog averages the diary's marks together with the marks added in the dialog.
 */
package com.dortevan.etdroid.ui.table;

import static org.junit.Assert.*;

import android.widget.TextView;

import com.dortevan.etdroid.AppTestCase;
import com.dortevan.etdroid.R;

import java.util.Arrays;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

import app.adapter.TableListAdapter;
import app.evnebex.EvneBexDialog;
import grades.GradeCalculator;

public class MarksRulesTest extends AppTestCase {
    @Test
    public void neededMarks() {
        GradeCalculator calculator = new GradeCalculator();
        // The н is ignored, so 3 alone is averaged: 3 plus four 5s is 23 over 5, which is 4.6, and
        // three 5s give only 4.5.
        assertEquals("5, 5, 5, 5", calculator.calculateNeededMarks(4.6f, Arrays.asList("3", "н"), false));
        // 5 and 4 average 4.5, under 4.6; one 5 gives 14/3, which is 4.67. With the flag set, that
        // average is added to the text.
        assertEquals("5 (средний балл 4.67)", calculator.calculateNeededMarks(4.6f, Arrays.asList("5", "4"), true));
        // With 2, 2, ten 5s reach 54/12 = 4.5 and nine give 49/11 ≈ 4.45, so long runs are written
        // as a count.
        assertEquals("5 x 10", calculator.calculateNeededMarks(4.5f, Arrays.asList("2", "2"), false));
        // 5 and 4 already average 4.5, so there is no text without the flag and a message with it.
        assertNull(calculator.calculateNeededMarks(4.5f, Arrays.asList("5", "4"), false));
        assertEquals("Оценки не нужны", calculator.calculateNeededMarks(4.5f, Arrays.asList("5", "4"), true));
        // Out of reach: above 5, exactly 5 under a lower mark, nothing to average.
        assertNull(calculator.calculateNeededMarks(5.5f, Arrays.asList("5"), true));
        assertNull(calculator.calculateNeededMarks(5f, Arrays.asList("5", "4"), true));
        assertNull(calculator.calculateNeededMarks(4f, Arrays.asList("н", ""), true));
    }

    @Test
    public void tableLayouts() {
        String term = "<table><tr><th>Предмет</th></tr>"
                + "<tr><td>Физика</td><td>5</td><td>4</td><td></td><td>4.50</td><td></td><td>5</td></tr></table>";
        // Term layout (false): marks come from the cells before the average, and empty cells are
        // skipped; 4.50 is the average and the last cell, 5, is the final mark.
        TableListAdapter adapter = new TableListAdapter(RuntimeEnvironment.getApplication(), term, false);
        assertEquals("5, 4", adapter.entries.get(0).marks);
        assertEquals("4.50", adapter.entries.get(0).average);
        assertEquals("5", adapter.entries.get(0).finalMark);
        String year = "<table><tr><th>Предмет</th></tr>"
                + "<tr><td>Физика</td><td>5</td><td></td><td>4</td></tr></table>";
        // Year layout (true): the first cell gives the marks, the average stays empty and the last
        // cell, 4, is the final mark.
        adapter = new TableListAdapter(RuntimeEnvironment.getApplication(), year, true);
        assertEquals("5", adapter.entries.get(0).marks);
        assertEquals("", adapter.entries.get(0).average);
        assertEquals("4", adapter.entries.get(0).finalMark);
    }

    @Test
    public void averageSkipsANonNumericMark() {
        EvneBexDialog dialog = new EvneBexDialog();
        dialog.marksText = "5, н, 4";
        dialog.addedMarks.add(3);
        TextView text = new TextView(RuntimeEnvironment.getApplication());
        text.setId(R.id.dialog_evnebex_marks_text);
        dialog.updateAverage(text);
        // "н" is skipped, and the added 3 counts: (5 + 4 + 3) / 3 = 4.0.
        assertEquals("4.0", text.getText().toString());
    }
}
