/*
 * Base class for Robolectric tests. Before each test it installs the AndroidKeyStore provider,
 * clears Material's snackbar singleton, starts an EduTatarServer from a data file and puts its
 * origin into the etd.origin and etd.updates properties; after the test it stops the server. The
 * static helpers drive the app as a user would: launch starts SplashActivity, type fills the login
 * form and clicks, follow builds whatever activity was started next, and texts dumps the visible
 * text. All waiting goes through waitFor, which idles the main looper in a polling loop so work
 * posted from background threads runs on the test thread.
 */
package com.dortevan.etdroid;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import edutatar.EduTatarServer;
import keystore.AndroidKeyStoreProvider;

import java.nio.file.Paths;
import java.util.function.BooleanSupplier;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.util.ReflectionHelpers;

/**
 * The host's part for every test: the keystore stand-in, and the edu.tatar.ru stand-in on a free
 * loopback port with the app's settings pointed at it.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTestCase {
    /**
     * Set anew in startHost; subclasses change its public fields while holding its monitor.
     */
    protected EduTatarServer server;

    @Before
    public void startHost() {
        // Makes the AndroidKeyStore type available, which the app uses and WebSignInTest also
        // opens directly.
        AndroidKeyStoreProvider.install();
        // Material's SnackbarManager is a static singleton that outlives the reset between tests: start with no snackbar left.
        ReflectionHelpers.setStaticField(ReflectionHelpers.loadClass(getClass().getClassLoader(),
                "com.google.android.material.snackbar.SnackbarManager"), "snackbarManager", null);
        // Port 0 lets the server pick a port, so the origin, including that port, is only known
        // after this call; that is why the properties are set after it.
        server = EduTatarServer.start(0, Paths.get("stubs/edutatar/data.txt"));
        // System properties are JVM-wide and are not reset after a test, so a test that changes
        // etd.origin keeps that value until the next test's setup overwrites it.
        System.setProperty("etd.origin", server.origin());
        System.setProperty("etd.updates", server.origin() + "/version.json");
    }

    @After
    public void stopHost() {
        // Runs even when the test fails, so no server outlives its test.
        server.stop();
    }

    /** Runs the main looper, which the app's background threads post to, until the condition holds. */
    public static void waitFor(BooleanSupplier condition) {
        // The default limit is 15 seconds.
        waitFor(condition, 15000);
    }

    /**
     * Each round first idles the main looper so posted callbacks run, then checks the condition,
     * then the deadline, and then sleeps 20 ms to let background threads progress. The condition
     * is therefore checked once more after the deadline passes before the timeout fires.
     */
    public static void waitFor(BooleanSupplier condition, long millis) {
        long end = System.currentTimeMillis() + millis;
        while (true) {
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.getAsBoolean()) {
                return;
            }
            if (System.currentTimeMillis() > end) {
                throw new AssertionError("timed out");
            }
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                // An interrupt fails the test instead of being swallowed.
                throw new AssertionError(e);
            }
        }
    }

    /** Runs the main looper for the given time, so that what the app started can finish. */
    public static void settle(long millis) {
        long end = System.currentTimeMillis() + millis;
        // The condition depends only on the clock, so this returns after the given time with the
        // looper idled throughout, as long as that time is under waitFor's 15 s limit;
        // settle(20000) would fail.
        waitFor(() -> System.currentTimeMillis() > end);
    }

    /** Waits for the activity to start another one, then starts that one as the system would. */
    @SuppressWarnings("unchecked")
    public static <T extends Activity> T follow(Activity from) {
        Intent[] next = new Intent[1];
        // The one-slot array lets the lambda keep the intent it found, because
        // getNextStartedActivity consumes each intent and a second call would return the next one
        // or null.
        waitFor(() -> (next[0] = shadowOf(from).getNextStartedActivity()) != null);
        return start(next[0]);
    }

    @SuppressWarnings("unchecked")
    public static <T extends Activity> T start(Intent intent) {
        try {
            // The class named by the intent's component is instantiated, so the intent must be
            // explicit: without a component, getComponent() returns null and the call fails.
            // setup() then drives the activity through create, start, resume and visible.
            Class<T> type = (Class<T>) Class.forName(intent.getComponent().getClassName());
            return Robolectric.buildActivity(type, intent).setup().get();
        } catch (ClassNotFoundException e) {
            throw new AssertionError(e);
        }
    }

    /** The texts the screen shows, one a line. */
    public static String texts(Activity screen) {
        StringBuilder texts = new StringBuilder();
        collect(screen.getWindow().getDecorView(), texts);
        return texts.toString();
    }

    private static void collect(View view, StringBuilder texts) {
        // Hidden views and their whole subtrees are skipped, so only on-screen text is listed.
        if (!view.isShown()) {
            return;
        }
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            // Each text goes on a new line indented by three spaces, so the result begins with a
            // newline; StartApp prints it right after the screen name.
            texts.append("\n   ").append(((TextView) view).getText());
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                collect(((ViewGroup) view).getChildAt(i), texts);
            }
        }
    }

    /** Starts the app from its launcher and signs in on the login screen as a user would. */
    public static MainActivity signIn(String login, String password) {
        // Reads inside out: launch must land on AuthActivity, or the inferred cast fails. The
        // click then leads to SplashActivity, and that one leads to MainActivity.
        return follow(follow(type(launch(), login, password)));
    }

    /** Starts SplashActivity from its launcher intent and returns the screen it leads to. */
    public static <T extends Activity> T launch() {
        Intent launcher = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER);
        // The returned type is whatever the caller expects, so reaching a different screen shows
        // up as a ClassCastException at the call site.
        return follow(Robolectric.buildActivity(SplashActivity.class, launcher).setup().get());
    }

    /** Types the login and the password into the login screen and presses the sign-in button. */
    public static AuthActivity type(AuthActivity auth, String login, String password) {
        ((EditText) auth.findViewById(R.id.loginfield_auth)).setText(login);
        ((EditText) auth.findViewById(R.id.passfield_auth)).setText(password);
        // The click only starts the sign-in; callers use follow or waitFor to see its result.
        auth.findViewById(R.id.button_auth).performClick();
        return auth;
    }
}
