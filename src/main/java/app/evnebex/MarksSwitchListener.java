package app.evnebex;

import android.view.View;
import android.widget.CompoundButton;
import android.widget.TextView;

import com.google.android.material.button.MaterialButton;
import com.google.android.material.textfield.TextInputEditText;
import com.google.android.material.textfield.TextInputLayout;
import com.dortevan.etdroid.R;

import java.util.ArrayList;
import java.util.Objects;

/**
 * Switches the dialog between average-input mode and marks mode by toggling section visibility and
 * resetting the state of the mode being left.
 */
public final class MarksSwitchListener implements CompoundButton.OnCheckedChangeListener {
    public final EvneBexDialog dialog;
    public final View rootView;
    public final MaterialButton clearButton;

    public MarksSwitchListener(EvneBexDialog dialog, View rootView, MaterialButton clearButton) {
        this.dialog = dialog;
        this.rootView = rootView;
        this.clearButton = clearButton;
    }

    @Override
    public final void onCheckedChanged(CompoundButton compoundButton, boolean isChecked) {
        // The flag is stored first, so later clicks on the clear button act for the new mode.
        this.dialog.isSwitchChecked = isChecked;
        // Entering marks mode hides both average sections, shows the marks and the clear button,
        // resets the marks text to the given average, and wipes any typed input and its error.
        if (isChecked) {
            this.rootView.findViewById(R.id.dialog_evnebex_avg_before).setVisibility(View.GONE);
            this.rootView.findViewById(R.id.dialog_evnebex_avg_after).setVisibility(View.GONE);
            this.rootView.findViewById(R.id.dialog_evnebex_marks).setVisibility(View.VISIBLE);
            clearButton.setVisibility(View.VISIBLE);
            ((TextView) this.rootView.findViewById(R.id.dialog_evnebex_marks_text)).setText(this.dialog.averageText);
            Objects.requireNonNull(((TextInputEditText) this.rootView.findViewById(R.id.dialog_evnebex_avg_before_input)).getText()).clear();
            ((TextInputLayout) this.rootView.findViewById(R.id.dialog_evnebex_avg_before_input_layout)).setHelperTextEnabled(false);
        } else {
            clearButton.setVisibility(View.GONE);
            this.rootView.findViewById(R.id.dialog_evnebex_marks).setVisibility(View.GONE);
            this.rootView.findViewById(R.id.dialog_evnebex_avg_before).setVisibility(View.VISIBLE);
            // Leaving marks mode discards the added marks, so turning the switch on again starts
            // from the given marks only.
            this.dialog.addedMarks = new ArrayList<>();
        }
    }
}
