/*
 * Tests of the settings screen and of the marks-notification receiver: theme and default tab,
 * which apply at once and at the next start, the alarm that the switch and the interval schedule,
 * checking of the goal average, the Telegram link, and the comparison of fetched marks with stored
 * ones. `settings` reaches the screen through the bottom navigation, and `fire` calls the receiver
 * directly. One test uses the server, whose date is fixed, and waits on the table file the
 * receiver writes. The last test feeds the receiver lists by hand to show how a changed mark is
 * found.
 */
package com.dortevan.etdroid.ui.settings;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.text.InputType;
import android.widget.EditText;

import androidx.appcompat.app.AppCompatDelegate;
import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.Fragment;
import androidx.preference.EditTextPreference;
import androidx.preference.ListPreference;
import androidx.preference.PreferenceManager;

import com.google.android.material.bottomnavigation.BottomNavigationView;
import com.dortevan.etdroid.AppTestCase;
import com.dortevan.etdroid.MainActivity;
import com.dortevan.etdroid.R;
import com.dortevan.etdroid.SplashActivity;
import com.dortevan.etdroid.models.receivers.MarksNotificationsReceiver;

import java.io.File;
import java.time.LocalDate;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import models.SubjectGrades;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowNotificationManager;
import org.robolectric.shadows.ShadowToast;

public class SettingsTest extends AppTestCase {

    private static Context app() {
        return RuntimeEnvironment.getApplication();
    }

    private static SettingsFragment settings(MainActivity main) {
        main.findViewById(R.id.navigation_settings).performClick();
        // A one-element array lets the lambda hand the found fragment out, since captured locals
        // must be effectively final.
        Fragment[] shown = new Fragment[1];
        // The shown destination is the primary navigation fragment of the nav host's child
        // manager, not a fragment of the activity's own manager.
        waitFor(() -> (shown[0] = main.getSupportFragmentManager().findFragmentById(R.id.nav_host_fragment_activity_main)
                .getChildFragmentManager().getPrimaryNavigationFragment()) instanceof SettingsFragment);
        return (SettingsFragment) shown[0];
    }

    private static ShadowNotificationManager notifications() {
        return shadowOf((NotificationManager) app().getSystemService(Context.NOTIFICATION_SERVICE));
    }

    private static String text(Notification shown) {
        return shown.extras.getCharSequence(Notification.EXTRA_TEXT).toString();
    }

    /** Fires the alarm as the system would; waits until it has stored the fetched table. */
    private static void fire(File baseline) {
        // Setting the time to zero first means the wait below ends only after this run has written
        // the file again; an earlier write would otherwise pass the check at once.
        baseline.setLastModified(0);
        // The receiver is called directly with an explicit intent, so no alarm has to be due.
        new MarksNotificationsReceiver().onReceive(app(), new Intent(app(), MarksNotificationsReceiver.class));
        waitFor(() -> baseline.lastModified() > 0);
    }

    @Test
    public void themeSetsNightModeAtOnceAndAtNextStart() {
        ListPreference theme = settings(signIn("mockAPI", "mockAPI")).findPreference("theme");
        theme.setValue("Тёмная");
        // The change takes effect at once, while the settings screen is still open.
        assertEquals(AppCompatDelegate.MODE_NIGHT_YES, AppCompatDelegate.getDefaultNightMode());
        settle(2000); // lets the screens a night mode change recreates start again
        AppCompatDelegate.setDefaultNightMode(AppCompatDelegate.MODE_NIGHT_FOLLOW_SYSTEM); // a new process
        settle(2000);
        // A fresh SplashActivity reads the saved "Тёмная" value and sets MODE_NIGHT_YES again
        // after the reset above.
        Robolectric.buildActivity(SplashActivity.class).setup();
        assertEquals(AppCompatDelegate.MODE_NIGHT_YES, AppCompatDelegate.getDefaultNightMode());
        settle(2000);
        theme.setValue("Автоматическая");
        // "Автоматическая" maps to following the system.
        assertEquals(AppCompatDelegate.MODE_NIGHT_FOLLOW_SYSTEM, AppCompatDelegate.getDefaultNightMode());
        settle(2000);
    }

    @Test
    public void defaultTabOpensAtNextStart() {
        ((ListPreference) settings(signIn("mockAPI", "mockAPI")).findPreference("default_tab")).setValue("Табель");
        // After default_tab is saved, the next start from SplashActivity lands on MainActivity
        // with the Табель item selected.
        MainActivity next = follow(Robolectric.buildActivity(SplashActivity.class).setup().get());
        assertEquals(R.id.navigation_table, ((BottomNavigationView) next.findViewById(R.id.nav_view)).getSelectedItemId());
    }

    @Test
    public void notificationSwitchAndIntervalScheduleTheAlarm() {
        MainActivity main = signIn("mockAPI", "mockAPI");
        ShadowAlarmManager alarms = shadowOf((AlarmManager) main.getSystemService(Context.ALARM_SERVICE));
        SettingsFragment settings = settings(main);
        settings.findPreference("notifications").performClick();
        // After the first click no alarm is scheduled; the second click schedules one repeating
        // every 3600000 ms, which is one hour.
        assertTrue(alarms.getScheduledAlarms().isEmpty());
        settings.findPreference("notifications").performClick();
        assertEquals(3600000, alarms.getNextScheduledAlarm().getIntervalMs());
        ((ListPreference) settings.findPreference("delays")).setValue("900000");
        // Picking 900000 ms (15 minutes) replaces the alarm instead of adding a second one.
        assertEquals(1, alarms.getScheduledAlarms().size());
        assertEquals(900000, alarms.getNextScheduledAlarm().getIntervalMs());
    }

    @Test
    public void goalAverageIsCheckedAndTakesDecimals() {
        SettingsFragment settings = settings(signIn("mockAPI", "mockAPI"));
        EditTextPreference goal = settings.findPreference("hint_average");
        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(app());
        goal.setText("3.5");
        assertEquals("3.5", prefs.getString("hint_average", null));
        goal.setText("5.5");
        // 5.5 is rejected: the stored value becomes 4.5, not the 3.5 stored before, and a toast
        // says the goal is wrong.
        assertEquals("4.5", prefs.getString("hint_average", null));
        assertEquals("Некорректный средний балл цели", ShadowToast.getTextOfLatestToast());
        goal.performClick();
        DialogFragment[] dialog = new DialogFragment[1];
        // The preference dialog is looked up by its androidx tag, and the wait also needs its
        // Dialog to exist, because the fragment is added before the dialog is created.
        waitFor(() -> (dialog[0] = (DialogFragment) settings.getParentFragmentManager()
                .findFragmentByTag("androidx.preference.PreferenceFragment.DIALOG")) != null && dialog[0].getDialog() != null);
        EditText field = dialog[0].getDialog().findViewById(android.R.id.edit);
        // The field takes numbers with a decimal point, so goals such as 3.5 can be typed.
        assertEquals(InputType.TYPE_CLASS_NUMBER | InputType.TYPE_NUMBER_FLAG_DECIMAL, field.getInputType());
    }

    @Test
    public void telegramItemOpensTheLink() {
        MainActivity main = signIn("mockAPI", "mockAPI");
        settings(main).findPreference("telegram").performClick();
        // Robolectric records the started activity instead of launching it, so the VIEW intent and
        // its link can be read back.
        Intent opened = shadowOf(main).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, opened.getAction());
        assertTrue(opened.getDataString().startsWith("https://t.me/"));
    }

    @Test
    public void alarmKeepsBaselineThenNotifiesNewMarksOnly() {
        synchronized (server) {
            // A fixed server date makes the current term and the day pages the same on every run.
            server.today = LocalDate.of(2026, 12, 15);
        }
        File baseline = new File(signIn("ivanov", "secret1").getFilesDir(), "accounts/ivanov/servicetable.etd");
        fire(baseline);
        // The first run only stores the fetched table as the baseline and shows no notification.
        assertEquals(0, notifications().size());

        server.addMark("ivanov", "Математика", "2026-12-15", "5", 1);
        fire(baseline);
        // The notification can be posted after the file is written, so its count gets a wait of
        // its own.
        waitFor(() -> notifications().size() == 1);
        Notification shown = notifications().getAllNotifications().get(0);
        assertEquals("Новые оценки", shown.extras.getCharSequence(Notification.EXTRA_TITLE).toString());
        // trim is needed because each line of the text starts with a line separator, as the last
        // test shows.
        assertEquals("Математика: 5", text(shown).trim());
        // The small icon follows the new mark: a 5 gives ic_stat_5.
        assertEquals(R.drawable.ic_stat_5, shown.getSmallIcon().getResId());
        Intent tap = shadowOf(shown.contentIntent).getSavedIntent();
        // The tap intent opens SplashActivity, which goes on to MainActivity.
        assertEquals(MainActivity.class.getName(), shadowOf(Robolectric.buildActivity(SplashActivity.class, tap).setup().get())
                .getNextStartedActivity().getComponent().getClassName());

        fire(baseline);
        // With nothing new since the last run, no second notification appears.
        assertEquals(1, notifications().size());
    }

    private static SubjectGrades grades(String subject, String... marks) {
        return new SubjectGrades(subject, "", "", Arrays.asList(marks));
    }

    @Test
    public void changedMarksAreFoundAtTheEndAndInTheMiddle() {
        MarksNotificationsReceiver receiver = new MarksNotificationsReceiver();
        // onReceive is never called here, so the context the receiver uses is set by hand.
        receiver.context = app();
        List<SubjectGrades> stored = Arrays.asList(grades("A", "5", "4"), grades("B", "5", "4"), grades("C", "4"));
        // Worked case: A gained a 3 at the end, B had a 2 put in the middle (5, 4 became 5, 2, 4),
        // and C is unchanged. So the text has the lines "A: 3" and "B: 2", and C is left out.
        receiver.notifyChangedMarks(Arrays.asList(grades("A", "5", "4", "3"), grades("B", "5", "2", "4"), grades("C", "4")), stored);
        Notification shown = notifications().getAllNotifications().get(0);
        String n = System.lineSeparator();
        assertEquals(n + "A: 3" + n + "B: 2", text(shown));
        // The icon is ic_stat_3, the mark of A, although B's new mark is 2.
        assertEquals(R.drawable.ic_stat_3, shown.getSmallIcon().getResId());
        receiver.notifyChangedMarks(Arrays.asList(grades("A", "5", "4", "3")), stored); // subjects changed: skipped
        // The count stays at 1.
        assertEquals(1, notifications().size());
        // Non-numeric marks are left out of the sum: 5 + 4 = 9, and "н" adds nothing.
        assertEquals(9, MarksNotificationsReceiver.sumMarks(new ArrayList<>(Arrays.asList("5", "н", "4"))));
    }
}
