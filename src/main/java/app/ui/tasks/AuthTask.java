/*
 * Runs the login and account-saving steps of the sign-in screen, one step per instance, chosen by
 * which constructor built it. Mode 0 logs in through an AuthModel and posts a result to the UI
 * thread: a ProfileAvatarTask on success or a UiTask error message on failure. That
 * ProfileAvatarTask can start this class again in mode 1 on a new thread, which adds the account
 * to the AccountStore, marks it active and opens SplashActivity. The payload field holds the
 * AuthModel or the AccountStore that the mode needs.
 */
package app.ui.tasks;

import android.content.Intent;
import android.util.Log;

import androidx.appcompat.widget.RefreshRunnable;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.google.android.material.textfield.TextInputLayout;
import com.dortevan.etdroid.AuthActivity;
import com.dortevan.etdroid.R;
import com.dortevan.etdroid.SplashActivity;

import etd.auth.AccountStore;
import etd.auth.AuthModel;
import etd.auth.EtdAccount;

import java.util.ArrayList;

public final class AuthTask implements Runnable {
    /**
     * 0 for the login step and 1 for the account-saving step; run treats any value other than 0 as
     * the saving step.
     */
    public final int taskType;
    public final AuthActivity activity;
    /**
     * AuthModel in mode 0 and AccountStore in mode 1; run casts it by taskType, so the pair must
     * match.
     */
    public final Object payload;
    public final String username;
    public final String password;
    public final SwipeRefreshLayout refreshLayout;
    public final TextInputLayout inputLayout;

    public AuthTask(AuthActivity activity, AuthModel authModel, String username, SwipeRefreshLayout refreshLayout, TextInputLayout inputLayout, String password) {
        this.taskType = 0;
        this.activity = activity;
        this.payload = authModel;
        this.username = username;
        this.refreshLayout = refreshLayout;
        this.inputLayout = inputLayout;
        this.password = password;
    }

    public AuthTask(AuthActivity activity, AccountStore accountStore, String username, String password, SwipeRefreshLayout refreshLayout, TextInputLayout inputLayout) {
        this.taskType = 1;
        this.activity = activity;
        this.payload = accountStore;
        this.username = username;
        this.password = password;
        this.refreshLayout = refreshLayout;
        this.inputLayout = inputLayout;
    }

    @Override
    public final void run() {
        if (taskType == 0) {
            AuthModel authModel = (AuthModel) payload;
            // login runs on the thread that calls run, before any UI work is posted.
            boolean loggedIn = authModel.login();

            try {
                if (loggedIn) {
                    activity.runOnUiThread(
                        new ProfileAvatarTask(activity, username, refreshLayout, inputLayout, password)
                    );
                } else {
                    activity.runOnUiThread(
                        new UiTask(activity, refreshLayout, inputLayout, 0)
                    );
                }
                return;
            } catch (Exception ex) {
                // A failure while posting is logged and the activity's authInProgress flag is
                // cleared, with no message shown.
                Log.e("ETDAuthActivity", ex.toString());
                activity.authInProgress = false;
                return;
            }
        }

        AccountStore accountStore = (AccountStore) payload;

        try {
            EtdAccount newAccount = new EtdAccount(
                activity.getApplicationContext(),
                username,
                password
            );
            ArrayList<EtdAccount> accounts = accountStore.loadAccounts();
            // A null list counts as no saved accounts, as in ProfileAvatarTask.
            if (accounts == null) {
                accounts = new ArrayList<>();
            }
            // No duplicate check happens here; ProfileAvatarTask starts this step only when no
            // saved account has this login.
            accounts.add(newAccount);
            accountStore.saveAccounts(accounts);
            accountStore.saveActiveAccount(username);

            activity.runOnUiThread(
                new RefreshRunnable(4, refreshLayout)
            );

            Intent intent = new Intent(
                activity.getApplicationContext(),
                SplashActivity.class
            );
            // Opens SplashActivity, then finishes the sign-in screen, then sets the slide
            // animation for that switch.
            activity.startActivity(intent);
            activity.finish();
            activity.overridePendingTransition(R.anim.left_in, R.anim.right_out);
        } catch (Exception ex) {
            Log.e("ETDAuthActivity", ex.toString());
            // This task runs on its own thread, so the views are changed on the UI thread.
            activity.runOnUiThread(() -> {
                refreshLayout.setRefreshing(false);
                refreshLayout.setEnabled(false);
                activity.showError(this.inputLayout, "Ошибка создания аккаунта");
            });
        }
    }
}
