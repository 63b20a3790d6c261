package app.ui.tasks;

import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.util.Log;

import androidx.appcompat.widget.RefreshRunnable;

import com.google.android.material.snackbar.Snackbar;
import com.dortevan.etdroid.AuthActivity;
import com.dortevan.etdroid.MainActivity;
import com.dortevan.etdroid.R;

import etd.auth.AccountStore;
import etd.auth.AuthModel;
import etd.auth.EtdAccount;

/**
 * taskType 0 checks the network and logs in again; taskType 1 shows the no-network snackbar. Type
 * 0 posts type 1 through runOnUiThread so the snackbar is shown on the UI thread.
 */
public final class MainStartupTask implements Runnable {
    public final MainActivity activity;
    public final int taskType;

    public MainStartupTask(MainActivity activity, int taskType) {
        this.taskType = taskType;
        this.activity = activity;
    }

    @Override
    public final void run() {
        int currentTaskType = this.taskType;
        MainActivity hostActivity = this.activity;

        if (currentTaskType == 0) {
            hostActivity.runOnUiThread(
                new RefreshRunnable(5, hostActivity)
            );

            ConnectivityManager connectivityManager =
                (ConnectivityManager) hostActivity.getSystemService(Context.CONNECTIVITY_SERVICE);
            // Both a null network info and an unconnected network count as offline.
            if (connectivityManager.getActiveNetworkInfo() == null ||
                !connectivityManager.getActiveNetworkInfo().isConnected()) {
                hostActivity.runOnUiThread(new MainStartupTask(hostActivity, 1));
                return;
            }

            AccountStore accountStore = new AccountStore(hostActivity.appContext);
            try {
                EtdAccount activeAccount = accountStore.getActiveAccount();
                // A missing active account throws here and is only logged by the catch below.
                boolean authSucceeded = new AuthModel(
                    hostActivity.appContext,
                    activeAccount.login,
                    activeAccount.password
                ).login();
                // A rejected login opens the login screen; a success leaves the current screen as
                // it is.
                if (!authSucceeded) {
                    hostActivity.startActivity(
                        new Intent(hostActivity.appContext, AuthActivity.class)
                    );
                    return;
                }
            } catch (Exception ex) {
                Log.e("ETDMainActivity", ex.toString());
                return;
            }
            return;
        }

        // Duration 0 is Snackbar.LENGTH_LONG.
        Snackbar.make(
            hostActivity.findViewById(R.id.container),
            "Нет подключения к сети",
            0
        ).show();
    }
}
