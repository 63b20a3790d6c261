/*
 * Drives the app screen by screen. Each activity reached is printed after a settle, and the
 * activity it starts within four seconds becomes the next screen, until none starts. Once only,
 * when the login screen starts nothing and a login property is set, the credentials are typed and
 * the wait is repeated.
 */
package com.dortevan.etdroid;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;

import org.junit.Test;
import org.robolectric.Robolectric;

/**
 * The start (not a test): the host's part, then the app from its launcher intent. Follows each
 * activity the app starts and prints each screen a user reaches. With -Dlogin= and -Dpassword= it
 * types them into the login screen and presses the sign-in button.
 */
public class StartApp extends AppTestCase {
    @Test
    public void start() {
        Intent launcher = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER);
        Activity screen = Robolectric.buildActivity(SplashActivity.class, launcher).setup().get();
        String login = System.getProperty("login");
        while (screen != null) {
            print(screen);
            Activity shown = screen;
            screen = next(shown);
            if (screen == null && shown instanceof AuthActivity && login != null) {
                type((AuthActivity) shown, login, System.getProperty("password", ""));
                System.out.println("(typed the login and the password, pressed the sign-in button)");
                // Cleared so the credentials are typed only once, even if the login screen comes
                // back later.
                login = null;
                screen = next(shown);
                if (screen == null) {
                    // When sign-in leads nowhere, the login screen is printed again so its error
                    // text shows; the loop then ends.
                    print(shown);
                }
            }
        }
    }

    // The activity the screen starts within a few seconds, started as the system would; else null.
    private static Activity next(Activity screen) {
        Intent[] next = new Intent[1];
        try {
            waitFor(() -> (next[0] = shadowOf(screen).getNextStartedActivity()) != null, 4000);
        } catch (AssertionError e) {
            // A timeout means the screen started nothing; that ends the walk instead of failing
            // the run.
            return null;
        }
        return start(next[0]);
    }

    private static void print(Activity screen) {
        // 1.5 s of looper time lets data loaded in the background reach the views before their
        // texts are read.
        settle(1500);
        System.out.println("== " + screen.getClass().getSimpleName() + texts(screen));
    }
}
