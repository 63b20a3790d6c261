/*
 * Runs one of two UI steps, chosen by the constructor used. Mode 0 is posted to the UI thread by
 * AuthTask after a successful login. If the login already has a saved account, mode 0 makes that
 * account active and opens SplashActivity; otherwise it starts AuthTask in mode 1 on a new thread
 * to create and save the account. Mode 1 fills a profile header with a title and the first avatar
 * character, then shows the card. The fields use shared supertypes so that either mode's objects
 * fit, and run casts them back by taskType.
 */
package app.ui.tasks;

import android.content.Intent;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.cardview.widget.CardView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.google.android.material.textfield.TextInputLayout;
import com.dortevan.etdroid.AuthActivity;
import com.dortevan.etdroid.R;
import com.dortevan.etdroid.SplashActivity;

import etd.auth.AccountStore;
import etd.auth.EtdAccount;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Iterator;

public final class ProfileAvatarTask implements Runnable {
    /**
     * AuthActivity in mode 0 and the title TextView in mode 1; both are KeyEvent.Callback.
     */
    public final KeyEvent.Callback target;
    public final String text;
    /**
     * The password String in mode 0 and the avatar characters in mode 1; both are Serializable.
     */
    public final Serializable payload;
    public final View view;
    /**
     * The TextInputLayout that shows errors in mode 0 and the avatar card in mode 1.
     */
    public final ViewGroup container;
    public final int taskType;

    public ProfileAvatarTask(AuthActivity activity, String username, SwipeRefreshLayout refreshLayout, TextInputLayout inputLayout, String password) {
        this.taskType = 0;
        this.target = activity;
        this.text = username;
        this.view = refreshLayout;
        this.container = inputLayout;
        this.payload = password;
    }

    public ProfileAvatarTask(TextView primary, String text, char[] avatarChars, TextView avatarLabel, CardView card) {
        this.taskType = 1;
        this.target = primary;
        this.text = text;
        this.payload = avatarChars;
        this.view = avatarLabel;
        this.container = card;
    }

    @Override
    public final void run() {
        if (taskType == 0) {
            AuthActivity hostActivity = (AuthActivity) target;
            String username = this.text;
            SwipeRefreshLayout swipeRefresh = (SwipeRefreshLayout) view;
            TextInputLayout inputLayout = (TextInputLayout) container;
            String password = (String) payload;

            AccountStore accountStore = new AccountStore(hostActivity.getApplicationContext());
            try {
                ArrayList<EtdAccount> accounts = accountStore.loadAccounts();
                boolean alreadyExists = false;
                if (accounts != null) {
                    Iterator<EtdAccount> iterator = accounts.iterator();
                    while (iterator.hasNext()) {
                        // contentEquals needs an exact, case-sensitive match, so logins that
                        // differ only in case count as separate accounts.
                        if (iterator.next().login.contentEquals(username)) {
                            alreadyExists = true;
                            break;
                        }
                    }
                }

                // Only the active login is saved; the password entered now is not stored for an
                // existing account.
                if (alreadyExists) {
                    accountStore.saveActiveAccount(username);
                    Intent intent = new Intent(
                        hostActivity.getApplicationContext(),
                        SplashActivity.class
                    );
                    hostActivity.startActivity(intent);
                    hostActivity.finish();
                    hostActivity.overridePendingTransition(R.anim.left_in, R.anim.right_out);
                    return;
                }
            } catch (Exception ex) {
                Log.e("ETDAuthActivity", ex.toString());
                // Views are changed directly because AuthTask posts this step with runOnUiThread.
                swipeRefresh.setRefreshing(false);
                swipeRefresh.setEnabled(false);
                hostActivity.showError(inputLayout, "Ошибка сохранения данных");
                return;
            }

            // Creating and saving the account runs on a new thread; AuthTask posts its own view
            // changes back with runOnUiThread.
            Thread authThread = new Thread(
                new AuthTask(hostActivity, accountStore, username, password, swipeRefresh, inputLayout)
            );
            authThread.start();
            return;
        }

        TextView titleView = (TextView) target;
        char[] avatarChars = (char[]) payload;
        TextView avatarLabel = (TextView) view;
        CardView card = (CardView) container;

        titleView.setText(this.text);
        // An avatar of {'K','i'} shows "K"; an empty array shows the parse-error string instead.
        if (avatarChars.length > 0) {
            avatarLabel.setText(String.valueOf(avatarChars[0]));
        } else {
            avatarLabel.setText(R.string.ProfileAvatarParseError);
        }
        card.setVisibility(View.VISIBLE);
    }
}
