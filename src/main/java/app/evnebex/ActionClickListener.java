package app.evnebex;

import android.view.View;

import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.dortevan.etdroid.AuthActivity;

/**
 * The action value decides what target must be. 0 and 1 expect a EvneBexDialog. Any other value
 * expects an AuthActivity, with view as a SwipeRefreshLayout. A mismatch throws
 * ClassCastException.
 */
public final class ActionClickListener implements View.OnClickListener {
    public final int action;
    public final Object target;
    public final View view;

    public ActionClickListener(int action, View view, Object target) {
        this.action = action;
        this.target = target;
        this.view = view;
    }

    @Override
    public final void onClick(View view) {
        // The clicked view is ignored. The view bound at construction is the one passed on.
        View boundView = this.view;
        switch (action) {
            // Adds mark 1.
            case 0: {
                ((EvneBexDialog) target).addedMarks.add(1);
                ((EvneBexDialog) target).updateAverage(boundView);
                return;
            }
            // Adds mark 4.
            case 1: {
                ((EvneBexDialog) target).addedMarks.add(4);
                ((EvneBexDialog) target).updateAverage(boundView);
                return;
            }
            default: {
                AuthActivity authActivity = (AuthActivity) target;
                SwipeRefreshLayout swipeRefreshLayout = (SwipeRefreshLayout) boundView;
                authActivity.attemptLogin(swipeRefreshLayout);
                return;
            }
        }
    }
}
