package app.ui.tasks;

import android.view.KeyEvent;
import android.view.View;

import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.dortevan.etdroid.AuthActivity;

public final class EnterKeyListener implements View.OnKeyListener {
    public final AuthActivity activity;
    public final SwipeRefreshLayout refreshLayout;

    public EnterKeyListener(AuthActivity activity, SwipeRefreshLayout refreshLayout) {
        this.activity = activity;
        this.refreshLayout = refreshLayout;
    }

    @Override
    public final boolean onKey(View v, int keyCode, KeyEvent event) {
        AuthActivity authActivity = this.activity;
        boolean handled = false;
        // Action 0 is KeyEvent.ACTION_DOWN, so one Enter press triggers one login attempt. Other
        // keys are not consumed.
        if ((event.getAction() == 0) && (keyCode == KeyEvent.KEYCODE_ENTER)) {
            authActivity.attemptLogin(refreshLayout);
            handled = true;
        }
        return handled;
    }
}
