/*
 * A bottom-sheet dialog built from a "marks" string and an "average" string given as arguments. It
 * offers two modes chosen by a switch. In one, five buttons add marks 1 to 5 and the shown average
 * is recomputed. In the other, the user types an average and a GradeCalculator reports the marks
 * needed. The listener classes share state through the dialog's public fields.
 */
package app.evnebex;

import android.os.BaseBundle;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.google.android.material.bottomsheet.BottomSheetDialogFragment;
import com.google.android.material.button.MaterialButton;
import com.google.android.material.switchmaterial.SwitchMaterial;
import com.dortevan.etdroid.R;

import grades.GradeCalculator;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Objects;

public class EvneBexDialog extends BottomSheetDialogFragment {

    public static final int unusedFlag = 0;

    /**
     * Handlers replace the list instead of clearing it.
     */
    public ArrayList<Integer> addedMarks = new ArrayList<>();

    /**
     * Marks separated by ", ", taken from the "marks" argument. They are split by updateAverage
     * and AverageClickListener.
     */
    public String marksText;

    /**
     * Taken from the "average" argument. It is shown whenever the marks view is reset.
     */
    public String averageText;

    /**
     * Written by MarksSwitchListener and read by ClearAverageListener to choose what clearing
     * does.
     */
    public boolean isSwitchChecked;

    public final GradeCalculator calculator = new GradeCalculator();

    @Override
    public final View onCreateView(LayoutInflater layoutInflater, ViewGroup viewGroup, Bundle savedInstanceState) {
        View dialogView = layoutInflater.inflate(R.layout.dialog_evnebex, viewGroup, false);

        BaseBundle baseBundle = getArguments();
        // The dialog cannot work without its arguments. A missing bundle throws
        // NullPointerException here, before any view is wired.
        Objects.requireNonNull(baseBundle);
        marksText = baseBundle.getString("marks");
        averageText = baseBundle.getString("average");

        MaterialButton clearButton = dialogView.findViewById(R.id.dialog_evnebex_clear_button);
        clearButton.setOnClickListener(new ClearAverageListener(this, dialogView, clearButton));

        SwitchMaterial markSwitchMaterial = dialogView.findViewById(R.id.dialog_evnebex_switch);
        markSwitchMaterial.setOnCheckedChangeListener(new MarksSwitchListener(this, dialogView, clearButton));

        // The five mark buttons add 1, 2, 3, 4 and 5 in that order, spread across
        // ActionClickListener, MarksAddListener and AverageClickListener by their action codes.
        dialogView.findViewById(R.id.dialog_evnebex_marks_button_1).setOnClickListener(new ActionClickListener(0, dialogView, this));

        dialogView.findViewById(R.id.dialog_evnebex_marks_button_2).setOnClickListener(new MarksAddListener(this, dialogView, 0));

        dialogView.findViewById(R.id.dialog_evnebex_marks_button_3).setOnClickListener(new AverageClickListener(this, 0, dialogView));

        dialogView.findViewById(R.id.dialog_evnebex_marks_button_4).setOnClickListener(new ActionClickListener(1, dialogView, this));

        dialogView.findViewById(R.id.dialog_evnebex_marks_button_5).setOnClickListener(new MarksAddListener(this, dialogView, 1));

        dialogView.findViewById(R.id.dialog_evnebex_avg_before_button).setOnClickListener(new AverageClickListener(this, 1, dialogView));

        return dialogView;
    }

    // Shows the average of the given marks together with the marks added in the dialog.
    public void updateAverage(View rootView) {
        List<String> marks = new ArrayList<>();
        if (!this.marksText.isEmpty()) {
            marks = Arrays.asList(this.marksText.split(", "));
        }

        // Entries that fail to parse are left out. "5, н, 4" gives 9 / 2 = 4.5.
        int count = marks.size();
        int sum = 0;

        for (String mark : marks) {
            try {
                sum += Integer.parseInt(mark);
            } catch (Exception ignored) {
                count--;
            }
        }

        // Each added mark adds to both sum and count. The result is rounded to two decimals: given
        // marks "5, 4" plus an added 5 give 14 / 3, shown as 4.67. If nothing is countable, 0 / 0
        // is NaN, which Math.round turns into 0, so "0.0" is shown.
        for (Integer mark : this.addedMarks) {
            sum += mark;

            count++;
        }

        ((TextView) rootView.findViewById(R.id.dialog_evnebex_marks_text)).setText(Double.toString(Math.round((float) sum / count * 100.0) / 100.0));
    }
}
