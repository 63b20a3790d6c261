/*
 * Chooses the screen that follows the splash. It opens MainActivity when a saved active account
 * has a non-empty login and password and either the device is offline or that account logs in
 * again; otherwise it opens AuthActivity. Any exception while reading the account or logging in is
 * logged and leaves the choice at AuthActivity.
 */
package app.ui.tasks;

import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.util.Log;

import com.dortevan.etdroid.AuthActivity;
import com.dortevan.etdroid.MainActivity;
import com.dortevan.etdroid.R;
import com.dortevan.etdroid.SplashActivity;

import etd.auth.AccountStore;
import etd.auth.AuthModel;
import etd.auth.EtdAccount;

public final class SplashRouteTask implements Runnable {
    public final SplashActivity activity;
    public final Context context;

    public SplashRouteTask(SplashActivity activity, Context context) {
        this.activity = activity;
        this.context = context;
    }

    @Override
    public final void run() {
        AccountStore accountStore = new AccountStore(context);
        // Stays false unless the check below completes, so every failure path routes to
        // AuthActivity.
        boolean shouldLogin = false;

        try {
            EtdAccount activeAccount = accountStore.getActiveAccount();
            if (activeAccount != null && !activeAccount.password.isEmpty() && !activeAccount.login.isEmpty()) {
                // The || chain stops early, so login runs only when a network is connected.
                ConnectivityManager connectivityManager =
                    (ConnectivityManager) this.activity.getSystemService(Context.CONNECTIVITY_SERVICE);
                // Without a connection the saved account is trusted; otherwise it must log in again.
                shouldLogin = connectivityManager.getActiveNetworkInfo() == null
                    || !connectivityManager.getActiveNetworkInfo().isConnected()
                    || new AuthModel(
                        context,
                        activeAccount.login,
                        activeAccount.password
                    ).login();
            }
        } catch (Exception ex) {
            Log.e("ETDSplashActivity", ex.toString());
        }

        Intent nextIntent = shouldLogin
            ? new Intent(context, MainActivity.class)
            : new Intent(context, AuthActivity.class);
        // The splash activity finishes after starting the next one, so Back does not return to it.
        this.activity.startActivity(nextIntent);
        this.activity.overridePendingTransition(R.anim.left_in, R.anim.right_out);
        this.activity.finish();
    }
}
