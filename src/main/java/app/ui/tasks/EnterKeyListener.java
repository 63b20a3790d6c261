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
        boolean handled = false;
        // Only the key-down action counts, so one Enter press triggers one login attempt. Other
        // keys are not consumed.
        if ((event.getAction() == KeyEvent.ACTION_DOWN) && (keyCode == KeyEvent.KEYCODE_ENTER)) {
            activity.attemptLogin(refreshLayout);
            handled = true;
        }
        return handled;
    }
}
