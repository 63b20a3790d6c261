/*
 * Covers sign-in against the local EduTatarServer with the pupil login ivanov. The shown name
 * comes from the site and a wrong password is reported. Later launches check the saved password
 * again and return to the login screen once the site refuses it, unless there is no network. It
 * also tests AuthModel.login, the update notice and AccountStore's encrypted files directly. Tests
 * change server state through its public fields, always while synchronized on the server.
 */
package com.dortevan.etdroid;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.net.ConnectivityManager;
import android.os.Bundle;

import com.google.android.material.textfield.TextInputLayout;

import etd.auth.AccountStore;
import etd.auth.AuthModel;
import etd.auth.EtdAccount;

import java.io.File;
import java.nio.file.Files;
import java.security.KeyStore;
import java.util.ArrayList;
import java.util.Collections;

import javax.crypto.Cipher;

import keystore.AndroidKeyStoreProvider;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

/** Signing in against the edu.tatar.ru stand-in, the next starts, and the update notice. */
public class WebSignInTest extends AppTestCase {
    private final Context context = RuntimeEnvironment.getApplication();

    private void refuseIvanov() {
        // Like every server edit in this class, this holds the server's monitor.
        synchronized (server) {
            // Only the password changes, so the pupil still exists but ivanov with secret1 is now
            // refused.
            server.pupils.get("ivanov").password = "changed";
        }
    }

    @Test
    public void aPupilSignsInUnderTheNameFromTheSite() {
        signIn("ivanov", "secret1");
        EtdAccount account = new AccountStore(context).getActiveAccount();
        assertEquals("Иванов Иван", account.name);
    }

    @Test
    public void aWrongPasswordIsReportedAndANewTryWorks() {
        AuthActivity auth = type(launch(), "ivanov", "wrong");
        TextInputLayout field = auth.findViewById(R.id.passfieldlayout_auth);
        waitFor(() -> field.getHelperText() != null);
        assertEquals("Не удалось авторизоваться", field.getHelperText().toString());
        assertTrue(follow(type(auth, "ivanov", "secret1")) instanceof SplashActivity);
    }

    @Test
    public void theNextStartSignsInAgainAndIsRefusedWhenTheSiteRefuses() {
        signIn("ivanov", "secret1");
        assertTrue(launch() instanceof MainActivity);
        refuseIvanov();
        // The same saved account now goes back to the login screen, so each launch asks the site
        // again rather than trusting the stored account.
        assertTrue(launch() instanceof AuthActivity);
    }

    @Test
    public void withoutANetworkTheSavedAccountIsTrusted() {
        signIn("ivanov", "secret1");
        refuseIvanov();
        // With no active network, launch still opens MainActivity despite the refused password,
        // and shows the offline notice.
        shadowOf((ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
        MainActivity main = launch();
        waitFor(() -> texts(main).contains("Нет подключения к сети"));
    }

    @Test
    public void aRecreatedMainScreenSignsInAgainAndLeavesWhenRefused() {
        signIn("ivanov", "secret1");
        refuseIvanov();
        // Passing a saved-state bundle builds MainActivity as after recreation; that path checks
        // the account again and, when refused, starts the login screen.
        MainActivity recreated = Robolectric.buildActivity(MainActivity.class).setup(new Bundle()).get();
        assertTrue(follow(recreated) instanceof AuthActivity);
    }

    @Test
    public void theUpdateNoticeShowsOnlyForANewerVersion() {
        MainActivity main = signIn("mockAPI", "mockAPI");
        assertFalse(texts(main).contains("Доступна новая версия"));
        synchronized (server) {
            // Only the version the server reports changes here; the next launch must pick it up
            // and show the notice.
            server.version = "1.1";
        }
        MainActivity next = launch();
        waitFor(() -> texts(next).contains("Доступна новая версия"));
    }

    @Test
    public void authModelNeedsTheMarkerAndNoErrorText() {
        // login() must be true for a good answer, false when the page's name is the site's error
        // text, and false when the server is down, all without throwing.
        assertTrue(new AuthModel(context, "ivanov", "secret1").login());
        synchronized (server) {
            server.pupils.get("ivanov").name = "Неверный логин или пароль";
        }
        assertFalse(new AuthModel(context, "ivanov", "secret1").login());
        server.stop();
        assertFalse(new AuthModel(context, "ivanov", "secret1").login());
    }

    @Test
    public void accountStoreRoundTripAndItsFailures() throws Exception {
        AccountStore store = new AccountStore(context);
        store.saveAccounts(new ArrayList<>(Collections.singletonList(new EtdAccount(context, "ivanov", "secret1"))));
        assertEquals("ivanov", store.loadAccounts().get(0).login);
        // The initialization vector lives in its own file next to accounts.etd.
        File iv = new File(context.getFilesDir(), "accounts/iv.etd");
        byte[] firstIv = Files.readAllBytes(iv.toPath());
        store.saveAccounts(store.loadAccounts());
        // Saving again writes a new vector; restoring the first one pairs it with the second
        // ciphertext, so GCM authentication must fail when loading.
        Files.write(iv.toPath(), firstIv);
        assertThrows(store);
        KeyStore keyStore = KeyStore.getInstance("AndroidKeyStore");
        keyStore.load(null);
        Cipher cipher = Cipher.getInstance("AES/GCM/NoPadding");
        cipher.init(Cipher.ENCRYPT_MODE, ((KeyStore.SecretKeyEntry) keyStore.getEntry("ETDroidAccounts", null)).getSecretKey());
        Files.write(iv.toPath(), cipher.getIV());
        // This pair is consistent, encrypted with the store's own key under a fresh vector, but
        // the plaintext is not an account list, so loading must fail on the content instead of the
        // cipher.
        Files.write(new File(context.getFilesDir(), "accounts/accounts.etd").toPath(), cipher.doFinal("[] []".getBytes()));
        assertThrows(store);
        AndroidKeyStoreProvider.install();
        // After the provider is installed again, the same files load as an empty list instead of
        // throwing.
        assertTrue(store.loadAccounts().isEmpty());
        store.saveAccounts(new ArrayList<>(Collections.singletonList(new EtdAccount(context, "ivanov", "secret1"))));
        store.removeAccount("ivanov");
        // removeAccount takes the login; removing the only account leaves an empty list.
        assertTrue(store.loadAccounts().isEmpty());
    }

    private static void assertThrows(AccountStore store) {
        // Passes only when loading throws; any exception counts, and a successful load fails with
        // the message below.
        try {
            store.loadAccounts();
        } catch (Exception expected) {
            return;
        }
        throw new AssertionError("loaded data that does not belong together");
    }

    @Test
    public void theNameFallsBackWithoutALoginOrAPage() {
        // With the login or the password empty, both accounts get the same name, so neither takes
        // its name from the site.
        assertEquals(new EtdAccount(context, "", "secret1").name, new EtdAccount(context, "ivanov", "").name);
        server.stop();
        // With the server stopped, the name falls back to the login.
        assertEquals("ivanov", new EtdAccount(context, "ivanov", "secret1").name);
    }
}
