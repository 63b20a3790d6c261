/*
 * Handles the dialog's clear button. In marks mode it resets the shown value to the given average
 * and drops the added marks. Otherwise it returns the average calculator from its result view to
 * an empty input.
 */
package app.evnebex;

import android.view.View;
import android.widget.TextView;

import com.google.android.material.button.MaterialButton;
import com.google.android.material.textfield.TextInputEditText;
import com.dortevan.etdroid.R;

import java.util.ArrayList;
import java.util.Objects;

public final class ClearAverageListener implements View.OnClickListener {
    public final EvneBexDialog dialog;
    public final View rootView;
    public final MaterialButton clearButton;

    public ClearAverageListener(EvneBexDialog dialog, View rootView, MaterialButton clearButton) {
        this.dialog = dialog;
        this.rootView = rootView;
        this.clearButton = clearButton;
    }

    @Override
    public final void onClick(View view) {
        // The flag is kept in step by MarksSwitchListener, so this branch follows the switch
        // position.
        if (this.dialog.isSwitchChecked) {
            ((TextView) rootView.findViewById(R.id.dialog_evnebex_marks_text)).setText(this.dialog.averageText);
            // The list is replaced rather than cleared, so later updateAverage calls count only
            // marks added from now on.
            this.dialog.addedMarks = new ArrayList<>();
        } else {
            // Undoes the success state set by AverageClickListener: it empties the input, hides
            // the result and the clear button, and shows the input section again.
            Objects.requireNonNull(((TextInputEditText) rootView.findViewById(R.id.dialog_evnebex_avg_before_input)).getText()).clear();
            clearButton.setVisibility(View.GONE);
            rootView.findViewById(R.id.dialog_evnebex_avg_after).setVisibility(View.GONE);
            rootView.findViewById(R.id.dialog_evnebex_avg_before).setVisibility(View.VISIBLE);
        }
    }
}
