/*
 * Runs the login screen: onCreate builds the layout, keeps the pull-to-refresh spinner switched
 * off and attaches the Enter-key and button listeners, then starts ShowRunnable on its own thread.
 * attemptLogin reads both fields and either shows an error or starts AuthTask on a background
 * thread with the spinner running. The authInProgress flag is shared by attemptLogin and
 * showError, so a new attempt can begin only after showError clears it.
 */
package com.dortevan.etdroid;

import android.os.Bundle;
import android.text.Editable;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.ShowRunnable;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import app.evnebex.ActionClickListener;
import app.ui.tasks.AuthTask;
import app.ui.tasks.EnterKeyListener;
import etd.auth.AuthModel;

import com.google.android.material.button.MaterialButton;
import com.google.android.material.textfield.TextInputEditText;
import com.google.android.material.textfield.TextInputLayout;

import java.util.Objects;

public class AuthActivity extends AppCompatActivity {
    // Fields
    public static final int defaultFlag = 0;
    /**
     * Set by attemptLogin and, in this class, cleared only by showError; while it is true, further
     * calls to attemptLogin return at once.
     */
    public boolean authInProgress;


    // Overridden methods
    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_auth);

        SwipeRefreshLayout swipeRefreshLayout = findViewById(R.id.swiperefresh_auth);

        // The layout is used only as a progress spinner, so pulling is disabled here and the
        // layout is enabled only while a login runs.
        swipeRefreshLayout.setEnabled(false);
        findViewById(R.id.passfield_auth)
                .setOnKeyListener(new EnterKeyListener(this, swipeRefreshLayout));
        ((MaterialButton) findViewById(R.id.button_auth))
                .setOnClickListener(new ActionClickListener(2, swipeRefreshLayout, this));

        // Runs on a separate thread, so onCreate returns without waiting for ShowRunnable.
        new Thread(new ShowRunnable(4, this)).start();
    }

    @Override
    public final void onBackPressed() {
        super.onBackPressed();

        overridePendingTransition(R.anim.left_in, R.anim.right_out);
    }


    // Methods
    public final void attemptLogin(SwipeRefreshLayout swipeRefreshLayout) {
        // Setting the flag before reading the fields stops a second Enter press or button click
        // from starting a duplicate AuthTask.
        if (!authInProgress) {
            authInProgress = true;
        } else return;

        TextInputEditText loginField = findViewById(R.id.loginfield_auth);
        TextInputEditText passwordField = findViewById(R.id.passfield_auth);
        TextInputLayout passwordFieldLayout = findViewById(R.id.passfieldlayout_auth);

        // requireNonNull throws NullPointerException when getText returns null, rather than
        // treating the field as empty.
        String stringLoginField = Objects.requireNonNull(loginField.getText()).toString();
        String stringPasswordField = Objects.requireNonNull(passwordField.getText()).toString();

        // Only a fully empty field is rejected, so a login of " " counts as filled in.
        if (!stringLoginField.isEmpty() && !stringPasswordField.isEmpty()) {
            AuthModel authModel = new AuthModel(getApplicationContext(), stringLoginField, stringPasswordField);

            // The layout must be enabled before setRefreshing so that the spinner shows.
            swipeRefreshLayout.setEnabled(true);
            swipeRefreshLayout.setRefreshing(true);

            // Credentials and views go to AuthTask so that the network work runs off the UI
            // thread.
            new Thread(new AuthTask(this, authModel, stringLoginField, swipeRefreshLayout, passwordFieldLayout,
                    stringPasswordField))
                    .start();
        } else showError(passwordFieldLayout, "Не все поля заполнены");
    }

    /**
     * Shows the message as error-styled helper text under the given layout and clears
     * authInProgress, so the user can retry; the empty-field branch above depends on this reset.
     */
    public final void showError(TextInputLayout textInputLayout, String error) {
        textInputLayout.setHelperTextEnabled(true);
        textInputLayout.setHelperTextTextAppearance(R.style.error_appearance);
        textInputLayout.setHelperText(error);
        authInProgress = false;
    }
}
