/*
 * Checks the network and the saved account when the main screen starts, in mode 0, and posts its
 * UI work with runOnUiThread. Without a connection it reposts itself in mode 1 on the UI thread,
 * and mode 1 only shows a long Snackbar in the container view. With a connection it logs the
 * active account in again and opens AuthActivity if that login fails.
 */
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

public final class MainStartupTask implements Runnable {
    public final MainActivity activity;
    /**
     * 0 runs the startup check; any other value shows the no-connection Snackbar.
     */
    public final int taskType;

    public MainStartupTask(MainActivity activity, int taskType) {
        this.taskType = taskType;
        this.activity = activity;
    }

    @Override
    public final void run() {
        if (taskType == 0) {
            activity.runOnUiThread(
                new RefreshRunnable(5, activity)
            );

            ConnectivityManager connectivityManager =
                (ConnectivityManager) activity.getSystemService(Context.CONNECTIVITY_SERVICE);
            // A null network info means there is no active network; both that case and a
            // disconnected network count as offline.
            if (connectivityManager.getActiveNetworkInfo() == null ||
                !connectivityManager.getActiveNetworkInfo().isConnected()) {
                // The Snackbar touches views, so it runs as a mode 1 task on the UI thread.
                activity.runOnUiThread(new MainStartupTask(activity, 1));
                return;
            }

            AccountStore accountStore = new AccountStore(activity.appContext);
            try {
                // If getActiveAccount returns null, the field reads below throw
                // NullPointerException, which the catch only logs.
                EtdAccount activeAccount = accountStore.getActiveAccount();
                boolean authSucceeded = new AuthModel(
                    activity.appContext,
                    activeAccount.login,
                    activeAccount.password
                ).login();
                if (!authSucceeded) {
                    // MainActivity is not finished here, so it stays beneath AuthActivity.
                    activity.startActivity(
                        new Intent(activity.appContext, AuthActivity.class)
                    );
                    return;
                }
            } catch (Exception ex) {
                Log.e("ETDMainActivity", ex.toString());
                return;
            }
            return;
        }

        Snackbar.make(
            activity.findViewById(R.id.container),
            "Нет подключения к сети",
            Snackbar.LENGTH_LONG
        ).show();
    }
}
