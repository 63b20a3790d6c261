/*
 * Click handler that starts AuthActivity on top of the profile screen, using the fragment's
 * context for the intent.
 */
package com.dortevan.etdroid.ui.profile;

import android.content.Intent;
import android.view.View;

import com.dortevan.etdroid.AuthActivity;

/**
 * Opens the login screen; signing in there saves the new account and restarts at the splash.
 */
public final class AddAccountListener implements View.OnClickListener {
    public final int kind;
    public final ProfileFragment fragment;

    public AddAccountListener(int kind, ProfileFragment fragment) {
        this.kind = kind;
        this.fragment = fragment;
    }

    @Override
    public final void onClick(View view) {
        fragment.startActivity(new Intent(fragment.requireContext(), AuthActivity.class));
    }
}
