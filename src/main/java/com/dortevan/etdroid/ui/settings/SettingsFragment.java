/*
 * Shows the settings screen from R.xml.settings and reacts to each preference change. A theme
 * change switches the night mode, a notifications or delays change cancels or reschedules the
 * marks alarm, and an out-of-range average goal is reset. The fragment registers itself as a
 * SharedPreferences listener in onCreatePreferences and unregisters in onDestroy, and the two
 * calls must stay paired. Handlers that need a Context go through getContextSafely, which can
 * return null, so each handler checks before use.
 */
package com.dortevan.etdroid.ui.settings;

import android.annotation.SuppressLint;
import android.app.AlarmManager;
import android.app.Application;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.preference.EditTextPreference;
import androidx.preference.Preference;
import androidx.preference.PreferenceFragmentCompat;

import com.dortevan.etdroid.MainActivity;
import com.dortevan.etdroid.R;
import com.dortevan.etdroid.models.receivers.MarksNotificationsReceiver;

import androidx.appcompat.app.AppCompatDelegate;

import java.lang.reflect.Method;

public class SettingsFragment extends PreferenceFragmentCompat implements SharedPreferences.OnSharedPreferenceChangeListener {

    @Override
    public void onViewCreated(@NonNull View view, Bundle savedInstanceState) {
        view.setBackgroundResource(R.color.BGCList);
        super.onViewCreated(view, savedInstanceState);
    }

    @Override
    public void onCreatePreferences(Bundle savedInstanceState, String rootKey) {
        addPreferencesFromResource(R.xml.settings);
        getPreferenceManager().getSharedPreferences().registerOnSharedPreferenceChangeListener(this);

        EditTextPreference hintAverage = findPreference("hint_average");

        // findPreference returns null when the key is absent from the XML, so each listener is
        // attached only after a null check.
        if (hintAverage != null) {
            hintAverage.setOnBindEditTextListener(new AverageInputListener());
        }

        Preference telegram = findPreference("telegram");

        if (telegram != null) {
            telegram.setOnPreferenceClickListener(new TelegramClickListener(this));
        }
    }

    @Override
    public void onDestroy() {
        getPreferenceManager().getSharedPreferences().unregisterOnSharedPreferenceChangeListener(this);
        super.onDestroy();
    }

    // Falls back to the current application when the fragment has no context
    @SuppressLint("PrivateApi")
    public Context getContextSafely() {
        // getContext is null when the fragment is not attached. The fallback then calls
        // ActivityThread.currentApplication through reflection and returns null if that fails,
        // which is why every caller checks for null.
        Context instance = getContext();

        if (instance == null) {
            Log.e("ETDSettingsFragment", "shhhiiiet");
            Application application = null;
            try {
                Class<?> activityThreadClass = Class.forName("android.app.ActivityThread");
                Method method = activityThreadClass.getMethod("currentApplication");
                application = (Application) method.invoke(null, (Object[]) null);
            } catch (Exception exception) {
                Log.e("ETDSettingsFragment", "sshhhhhhiiiiiieett");
            }

            return application;
        } else {
            return instance;
        }
    }

    @Override
    public void onSharedPreferenceChanged(SharedPreferences sharedPreferences, String key) {
        switch (key) {
            case "theme":
                // Any stored value other than the two named themes, including this default, follows
                // the system.
                String theme = sharedPreferences.getString("theme", "Автоматическая");
                int nightMode = switch (theme) {
                    case "Тёмная" -> AppCompatDelegate.MODE_NIGHT_YES;
                    case "Светлая" -> AppCompatDelegate.MODE_NIGHT_NO;
                    default -> AppCompatDelegate.MODE_NIGHT_FOLLOW_SYSTEM;
                };
                AppCompatDelegate.setDefaultNightMode(nightMode);
                break;
            case "notifications":
                Context context = getContextSafely();
                if (context == null) break;
                // A missing value counts as enabled. Disabling builds a PendingIntent with request
                // code 1 and an Intent for MarksNotificationsReceiver; AlarmManager.cancel removes
                // only an alarm whose PendingIntent matches on request code and Intent.
                boolean enable = sharedPreferences.getBoolean("notifications", true);
                if (enable) {
                    MainActivity.scheduleNotifications(context);
                } else {
                    AlarmManager alarmManager = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
                    PendingIntent pendingIntent = PendingIntent.getBroadcast(context, 1, new Intent(context, MarksNotificationsReceiver.class), MainActivity.pendingIntentFlags);
                    alarmManager.cancel(pendingIntent);
                }
                break;
            case "delays":
                context = getContextSafely();
                if (context == null) break;
                // Cancelling first and then rescheduling lets the new delay take effect instead of
                // the old one still firing.
                AlarmManager alarmManager = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
                PendingIntent pendingIntent = PendingIntent.getBroadcast(context, 1, new Intent(context, MarksNotificationsReceiver.class), MainActivity.pendingIntentFlags);
                alarmManager.cancel(pendingIntent); // Cancel notifications
                MainActivity.scheduleNotifications(context); // Start aNew
                break;
            case "hint_average":
                // The value must parse and lie between 2.0 and 5.0 inclusive. Values such as
                // "5.5", "abc" or NaN (which fails both comparisons) are replaced by "4.5", and a
                // toast is shown when a Context is available. Writing "4.5" fires this listener
                // again, and since that value passes, the reset does not repeat.
                String readCode = sharedPreferences.getString("hint_average", "4.6");
                try {
                    float goal;
                    goal = Float.parseFloat(readCode);
                    if (!(goal >= 2.0F && goal <= 5.0F))
                        throw new NumberFormatException();
                } catch (Exception e) {
                    sharedPreferences.edit().putString("hint_average", "4.5").apply();
                    context = getContextSafely();
                    if (context == null) break;
                    Toast.makeText(context, "Некорректный средний балл цели", Toast.LENGTH_LONG).show();
                }
                break;
            default:
                break;
        }
    }
}
