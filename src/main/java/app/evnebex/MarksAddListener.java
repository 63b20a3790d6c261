/*
 * Click handler that adds a mark of 2 (action 0) or 5 (any other action) to the dialog and
 * refreshes the shown average.
 */
package app.evnebex;

import android.view.View;

/**
 * The view is captured at construction because the clicked view is the button, while updateAverage
 * needs the root view.
 */
public final class MarksAddListener implements View.OnClickListener {
    public final int action;
    public final EvneBexDialog dialog;
    public final View view;

    public MarksAddListener(EvneBexDialog dialog, View view, int action) {
        this.action = action;
        this.dialog = dialog;
        this.view = view;
    }

    @Override
    public final void onClick(View view) {
        View rootView = this.view;
        switch (action) {
            case 0: {
                dialog.addedMarks.add(2);
                dialog.updateAverage(rootView);
                return;
            }
            default: {
                dialog.addedMarks.add(5);
                dialog.updateAverage(rootView);
                return;
            }
        }
    }
}
