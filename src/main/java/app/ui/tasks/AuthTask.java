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

/**
 * taskType 0 checks credentials through AuthModel, and taskType 1 stores a new account and opens
 * the splash screen. payload holds the AuthModel or AccountStore to match.
 */
public final class AuthTask implements Runnable {
    public final int taskType;
    public final AuthActivity activity;
    public final Object payload;
    public final String username;
    public final String password;
    public final SwipeRefreshLayout refreshLayout;
    public final TextInputLayout inputLayout;

    /**
     * taskType 0. Note the argument order differs from the other constructor, with password last.
     */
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
        int currentTaskType = this.taskType;
        AuthActivity hostActivity = this.activity;
        Object payloadObject = this.payload;

        if (currentTaskType == 0) {
            AuthModel authModel = (AuthModel) payloadObject;
            String email = this.username;
            SwipeRefreshLayout swipeRefresh = this.refreshLayout;
            TextInputLayout textInput = this.inputLayout;
            String password = this.password;
            // login() runs on the thread running this task; only the follow-up work is posted to
            // the UI thread.
            boolean loggedIn = authModel.login();

            try {
                if (loggedIn) {
                    // On success, ProfileAvatarTask either switches to an already saved account or
                    // starts taskType 1 to add it.
                    hostActivity.runOnUiThread(
                        new ProfileAvatarTask(hostActivity, email, swipeRefresh, textInput, password)
                    );
                } else {
                    // On failure, UiTask type 0 stops the refresh indicator and shows the login
                    // error.
                    hostActivity.runOnUiThread(
                        new UiTask(hostActivity, swipeRefresh, textInput, 0)
                    );
                }
                return;
            } catch (Exception ex) {
                Log.e("ETDAuthActivity", ex.toString());
                // Cleared so a new login attempt can start.
                hostActivity.authInProgress = false;
                return;
            }
        }

        AccountStore accountStore = (AccountStore) payloadObject;
        String email = this.username;
        String password = this.password;
        SwipeRefreshLayout swipeRefresh = this.refreshLayout;

        try {
            EtdAccount newAccount = new EtdAccount(
                hostActivity.getApplicationContext(),
                email,
                password
            );
            // Appends without a duplicate check; ProfileAvatarTask starts this only when no saved
            // login matches.
            ArrayList<EtdAccount> accounts = accountStore.loadAccounts();
            // A null list counts as no saved accounts, as in ProfileAvatarTask.
            if (accounts == null) {
                accounts = new ArrayList<>();
            }
            accounts.add(newAccount);
            accountStore.saveAccounts(accounts);
            // The new account becomes active so SplashActivity routes with it.
            accountStore.saveActiveAccount(email);

            hostActivity.runOnUiThread(
                new RefreshRunnable(4, swipeRefresh)
            );

            Intent intent = new Intent(
                hostActivity.getApplicationContext(),
                SplashActivity.class
            );
            hostActivity.startActivity(intent);
            hostActivity.finish();
            hostActivity.overridePendingTransition(R.anim.left_in, R.anim.right_out);
        } catch (Exception ex) {
            Log.e("ETDAuthActivity", ex.toString());
            // This task runs on its own thread, so the views are changed on the UI thread.
            hostActivity.runOnUiThread(() -> {
                swipeRefresh.setRefreshing(false);
                swipeRefresh.setEnabled(false);
                hostActivity.showError(this.inputLayout, "Ошибка создания аккаунта");
            });
        }
    }
}
