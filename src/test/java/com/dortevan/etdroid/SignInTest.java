/*
 * Checks the sign-in flow with the demo login mockAPI. A fresh start lands on the login screen,
 * and a blank password shows a helper text without leaving it. A good sign-in opens the profile
 * tab and stores the account without the login in plain bytes. A blocked save path shows an error,
 * and a saved account skips the login screen on the next launch.
 */
package com.dortevan.etdroid;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Context;

import org.robolectric.RuntimeEnvironment;

import com.google.android.material.bottomnavigation.BottomNavigationView;
import com.google.android.material.textfield.TextInputLayout;

import etd.auth.AccountStore;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

import org.junit.Test;

/** The first start, the login screen's checks, the demo account and the next start. */
public class SignInTest extends AppTestCase {
    @Test
    public void firstStartLeadsToTheLoginScreen() {
        assertTrue(launch() instanceof AuthActivity);
    }

    @Test
    public void anEmptyFieldIsReportedAndASecondTryWorks() {
        AuthActivity auth = type(launch(), "mockAPI", "");
        // The message is read right after the click with no wait, so it must be set during the
        // click itself.
        assertEquals("Не все поля заполнены",
                ((TextInputLayout) auth.findViewById(R.id.passfieldlayout_auth)).getHelperText().toString());
        // The same login screen accepts a second try and moves on to the splash screen.
        assertTrue(follow(type(auth, "mockAPI", "mockAPI")) instanceof SplashActivity);
    }

    @Test
    public void theDemoAccountIsSavedEncryptedAndOpensTheProfileTab() throws Exception {
        MainActivity main = signIn("mockAPI", "mockAPI");
        assertEquals(R.id.navigation_profile,
                ((BottomNavigationView) main.findViewById(R.id.nav_view)).getSelectedItemId());
        Context context = RuntimeEnvironment.getApplication();
        assertEquals("mockAPI", new AccountStore(context).getActiveAccount().login);
        byte[] saved = Files.readAllBytes(new File(context.getFilesDir(), "accounts/accounts.etd").toPath());
        // ISO-8859-1 maps every byte to one char, so any bytes decode, and a plain copy of the
        // login would show up as a substring.
        assertFalse(new String(saved, StandardCharsets.ISO_8859_1).contains("mockAPI"));
    }

    @Test
    public void aFailedSaveIsReported() {
        // A directory sitting where the file should be makes the save fail.
        new File(RuntimeEnvironment.getApplication().getFilesDir(), "accounts/active.etd").mkdirs();
        TextInputLayout field = type(launch(), "mockAPI", "mockAPI").findViewById(R.id.passfieldlayout_auth);
        // The error appears only after background work finishes, so the test waits for it rather
        // than reading it at once.
        waitFor(() -> field.getHelperText() != null);
        assertEquals("Ошибка создания аккаунта", field.getHelperText().toString());
    }

    @Test
    public void theNextStartWithASavedAccountOpensTheMainScreen() {
        signIn("mockAPI", "mockAPI");
        // Files saved earlier in the same test are still there, so this launch finds the account
        // and skips the login screen.
        assertTrue(launch() instanceof MainActivity);
    }
}
