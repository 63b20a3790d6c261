/*
 * Hosts the main screen with bottom navigation. On a fresh start onCreate warns when there is no
 * network, copies the "default_tab" setting into "default_tab_previous", builds the navigation
 * graph from that value and schedules the repeating marks alarm. When the activity is recreated it
 * skips all of that and hands off to MainStartupTask on a background thread. navigationView is a
 * static weak reference to the bottom bar, reassigned on every setupNavigation, and
 * refreshNavigation rebuilds the current screen through the same NavController.
 */
package com.dortevan.etdroid;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.ConnectivityManager;
import android.os.Build;
import android.os.Bundle;
import android.os.SystemClock;
import android.util.Log;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.ShowRunnable;
import androidx.navigation.NavController;
import androidx.navigation.NavDestination;
import androidx.navigation.NavInflater;
import androidx.navigation.fragment.NavHostFragment;
import androidx.navigation.ui.NavigationUI;
import android.preference.PreferenceManager;

import app.ui.tasks.MainStartupTask;

import com.google.android.material.bottomnavigation.BottomNavigationView;
import com.google.android.material.snackbar.Snackbar;
import com.dortevan.etdroid.models.receivers.MarksNotificationsReceiver;

import java.lang.ref.WeakReference;

public class MainActivity extends AppCompatActivity {

    // Fields
    public static final int pendingIntentFlags =
            Build.VERSION.SDK_INT >= Build.VERSION_CODES.S ?
                    PendingIntent.FLAG_MUTABLE | PendingIntent.FLAG_UPDATE_CURRENT :
                    PendingIntent.FLAG_UPDATE_CURRENT;
    public Context appContext;
    /**
     * Static so that other classes can reach the bottom bar; the WeakReference keeps it from
     * holding the view alive after the activity is gone.
     */
    public static WeakReference<BottomNavigationView> navigationView;


    // Overridden methods
    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // A non-null bundle means the activity is being recreated: the network hint, preference
        // sync, setupNavigation and alarm scheduling are all skipped and MainStartupTask with 0
        // runs instead.
        if (savedInstanceState != null) {
            appContext = getApplicationContext();
            new Thread(new MainStartupTask(this, 0)).start();
            return;
        }
        appContext = getApplicationContext();

        // show hint if no network connection was estimated
        ConnectivityManager connectivityManager = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
        // getActiveNetworkInfo returns null when there is no default network, so both checks are
        // needed.
        if (connectivityManager.getActiveNetworkInfo() == null || !connectivityManager.getActiveNetworkInfo().isConnected()) {
            Snackbar.make(findViewById(android.R.id.content), "Нет подключения к сети", Snackbar.LENGTH_LONG)
                    .show();
        }

        // first, getting values of shared preferences
        SharedPreferences sharedPreferences = appContext
                .getSharedPreferences(PreferenceManager.getDefaultSharedPreferencesName(appContext), Context.MODE_PRIVATE);

        // setupNavigation reads only "default_tab_previous", so copying a changed value here makes
        // it take effect now; for example, a setting of "Дневник" over a stored "Профиль" stores
        // "Дневник" and the diary start graph is used.
        String currentValue = sharedPreferences.getString("default_tab", "Профиль");
        String oldValue = sharedPreferences.getString("default_tab_previous", "Профиль");
        if (!currentValue.contentEquals(oldValue)) {
            // meaning that values have been changed in the settings
            // changing the value to new one
            sharedPreferences.edit().putString("default_tab_previous", currentValue).apply();
        }

        setupNavigation();
        scheduleNotifications(appContext);

        new Thread(new ShowRunnable(4, this)).start();
    }

    // Methods
    public static void scheduleNotifications(Context context) {
        SharedPreferences sharedPreferences = context
                .getSharedPreferences(PreferenceManager.getDefaultSharedPreferencesName(context),
                        Context.MODE_PRIVATE);

        if (sharedPreferences.getBoolean("notifications", true)) {
            AlarmManager alarmManager = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);

            // The delay is kept as a string of milliseconds, and the default 3600000 is one hour;
            // a non-numeric value throws NumberFormatException.
            long periodicity = Long.parseLong(sharedPreferences.getString("delays", "3600000"));

            Intent alarmIntent = new Intent(context, MarksNotificationsReceiver.class);
            // The request code and intent are the same on every call, so the same PendingIntent is
            // returned and AlarmManager replaces the earlier alarm instead of adding another.
            PendingIntent pendingIntent = PendingIntent.getBroadcast(context, 1, alarmIntent, pendingIntentFlags);

            // The first broadcast comes about 10 seconds after scheduling and wakes the device;
            // inexact repeating lets the system batch later deliveries.
            alarmManager.setInexactRepeating(AlarmManager.ELAPSED_REALTIME_WAKEUP,
                    SystemClock.elapsedRealtime() + 10000, periodicity, pendingIntent);
        }
    }

    /**
     * setContentView must come first, because both the bottom bar lookup and navController() need
     * the activity_main layout.
     */
    public final void setupNavigation() {
        setContentView(R.layout.activity_main);

        SharedPreferences sharedPreferences = appContext.getSharedPreferences(PreferenceManager.getDefaultSharedPreferencesName(appContext), Context.MODE_PRIVATE);
        String defaultTab = sharedPreferences.getString("default_tab_previous", "Профиль");

        navigationView = new WeakReference<>(findViewById(R.id.nav_view));
        NavController navController = navController();

        // "Дневник" selects the diary start graph and "Табель" the table start graph; any other
        // value, including the default "Профиль", selects mobile_navigation.
        int defaultTabGraphId = defaultTab.equals("Дневник")
                ? R.navigation.mobile_navigation_diary_start
                : defaultTab.equals("Табель")
                ? R.navigation.mobile_navigation_table_start
                : R.navigation.mobile_navigation;

        NavInflater inflater = navController.getNavInflater();
        navController.setGraph(inflater.inflate(defaultTabGraphId));

        // Setup BottomNavigationView
        BottomNavigationView navigationBarView = navigationView.get();
        NavigationUI.setupWithNavController(navigationBarView, navController);
    }

    /**
     * Works only after the activity_main layout is set; before that the fragment lookup returns
     * null and the call throws.
     */
    private NavController navController() {
        return ((NavHostFragment) getSupportFragmentManager().findFragmentById(R.id.nav_host_fragment_activity_main)).getNavController();
    }

    public final void refreshNavigation() {
        NavController navController = navController();

        NavDestination currentDestination = navController.getCurrentDestination();
        if (currentDestination == null) {
            Log.e("ETDMainActivity", "currentDestination is null");
            return;
        }

        int currentDestinationId = currentDestination.getId();

        // Popping the current destination inclusively and then navigating to the same id recreates
        // its fragment in place. If there is no current destination, the method only logs and
        // returns.
        navController.popBackStack(currentDestinationId, true);
        navController.navigate(currentDestinationId);
    }
}
