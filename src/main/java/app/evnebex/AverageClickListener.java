/*
 * Click handler whose action code picks one of three jobs. Code 0 adds a mark of 3 to the dialog
 * and recomputes the shown average. Code 1 reads the average typed by the user, asks the dialog's
 * GradeCalculator which marks are needed, and either shows the answer or an error under the input.
 * Any other code forwards the click to a wrapped listener and then dismisses a Snackbar.
 */
package app.evnebex;

import android.view.View;
import android.widget.TextView;

import com.google.android.material.snackbar.Snackbar;
import com.google.android.material.textfield.TextInputEditText;
import com.google.android.material.textfield.TextInputLayout;
import com.dortevan.etdroid.R;

import java.util.Arrays;
import java.util.Objects;

public final class AverageClickListener implements View.OnClickListener {
    public final int action;
    public final Object target;
    /**
     * Its type depends on action: the dialog's root view for codes 0 and 1, and a
     * View.OnClickListener otherwise.
     */
    public final Object extra;

    public AverageClickListener(Object target, int action, Object extra) {
        this.action = action;
        this.target = target;
        this.extra = extra;
    }

    @Override
    public final void onClick(View view) {
        switch (action) {
            case 0:
                ((EvneBexDialog) target).addedMarks.add(3);
                ((EvneBexDialog) target).updateAverage((View) extra);
                return;
            case 1:
                EvneBexDialog evneBexDialog = (EvneBexDialog) target;
                View rootView = (View) extra;
                String averageBeforeInputText = Objects.requireNonNull(((TextInputEditText) rootView.findViewById(R.id.dialog_evnebex_avg_before_input)).getText()).toString();
                TextInputLayout averageBeforeInputLayout = rootView.findViewById(R.id.dialog_evnebex_avg_before_input_layout);
                // With no marks given to the dialog, an error is shown and no calculation is
                // tried.
                if (evneBexDialog.marksText.isEmpty()) {
                    averageBeforeInputText = "Нет оценок";
                } else if (!averageBeforeInputText.isEmpty() && !averageBeforeInputText.contentEquals(evneBexDialog.averageText)) {
                    String averageAfterText;
                    try {
                        averageAfterText = evneBexDialog.calculator.calculateNeededMarks(
                                Float.parseFloat(averageBeforeInputText),
                                Arrays.asList(evneBexDialog.marksText.split(", ")),
                                true);
                    } catch (Exception e) {
                        averageAfterText = null;
                    }

                    if (averageAfterText == null) {
                        averageBeforeInputText = "Не удалось вычислить";
                    } else {
                        // On success the input state is swapped for the result state, including
                        // the clear button. ClearAverageListener swaps back. The return skips the
                        // error helper text below.
                        averageBeforeInputLayout.setHelperTextEnabled(false);

                        rootView.findViewById(R.id.dialog_evnebex_avg_before).setVisibility(View.GONE);
                        rootView.findViewById(R.id.dialog_evnebex_avg_after).setVisibility(View.VISIBLE);
                        rootView.findViewById(R.id.dialog_evnebex_clear_button).setVisibility(View.VISIBLE);

                        ((TextView) rootView.findViewById(R.id.dialog_evnebex_avg_after_text)).setText(averageAfterText);
                        return;
                    }
                } else {
                    averageBeforeInputText = "Введите средний балл";
                }
                // Every error path ends here and shows its message as helper text in the error
                // style.
                averageBeforeInputLayout.setHelperTextEnabled(true);
                averageBeforeInputLayout.setHelperTextTextAppearance(R.style.error_appearance);
                averageBeforeInputLayout.setHelperText(averageBeforeInputText);
                return;
            default:
                Snackbar snackbar = (Snackbar) target;
                View.OnClickListener listener = (View.OnClickListener) extra;
                // The wrapped listener runs before the Snackbar is dismissed.
                listener.onClick(view);
                snackbar.dismiss();
                return;
        }
    }
}
