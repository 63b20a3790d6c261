/*
 * Preference click handler that starts an ACTION_VIEW intent for a link kept as a string resource.
 */
package com.dortevan.etdroid.ui.settings;

import android.content.Intent;
import android.net.Uri;

import androidx.preference.Preference;

import com.dortevan.etdroid.R;

/**
 * Opens the app's Telegram link.
 */
public final class TelegramClickListener implements Preference.OnPreferenceClickListener {
    public final SettingsFragment fragment;

    public TelegramClickListener(SettingsFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public final boolean onPreferenceClick(Preference preference) {
        fragment.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(fragment.getString(R.string.telegram_link))));
        // true marks the click as handled.
        return true;
    }
}
