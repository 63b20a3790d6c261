package com.dortevan.etdroid.ui.profile;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import androidx.viewpager2.widget.ViewPager2;

import app.adapter.ProfileListAdapter;

import com.dortevan.etdroid.AppTestCase;
import com.dortevan.etdroid.AuthActivity;
import com.dortevan.etdroid.MainActivity;
import com.dortevan.etdroid.R;

import etd.auth.AccountStore;
import etd.auth.MockData;

import java.io.File;
import java.lang.ref.WeakReference;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

import profile.ProfileFragment2;

public class ProfileFragmentTest extends AppTestCase {

    private static ListView list(MainActivity main) {
        return main.findViewById(R.id.listview_profile);
    }

    private static ViewPager2 pager(MainActivity main) {
        return main.findViewById(R.id.viewpager_profile);
    }

    /** Waits until the profile list shows the rows whose first value (the login row) is given. */
    private static void loaded(MainActivity main, String firstValue) {
        try { waitFor(() -> false); } catch (AssertionError e) {
            ListView l = list(main);
            System.out.println("DBG list=" + l + " adapter=" + (l == null ? null : l.getAdapter()) + " pager=" + (pager(main) == null ? null : pager(main).getAdapter()));
            if (l != null && l.getAdapter() instanceof ProfileListAdapter) System.out.println("DBG entries=" + ((ProfileListAdapter) l.getAdapter()).entries.get(0).value);
            System.out.println("DBG active=" + active(main));
        }
        waitFor(() -> list(main).getAdapter() instanceof ProfileListAdapter && pager(main).getAdapter() != null
                && firstValue.equals(((ProfileListAdapter) list(main).getAdapter()).entries.get(0).value));
    }

    private static String active(MainActivity main) {
        return new AccountStore(main).getActiveAccount().login;
    }

    /** ivanov signed in, then petrova added through the add-account button. */
    private static MainActivity twoAccounts() {
        MainActivity first = signIn("ivanov", "secret1");
        loaded(first, "ivanov");
        first.findViewById(R.id.addAccount_profile).performClick();
        AuthActivity auth = follow(first);
        ((EditText) auth.findViewById(R.id.loginfield_auth)).setText("petrova");
        ((EditText) auth.findViewById(R.id.passfield_auth)).setText("secret2");
        auth.findViewById(R.id.button_auth).performClick();
        MainActivity main = follow(follow(auth));
        loaded(main, "petrova");
        return main;
    }

    @Test
    public void demoAccountShowsItsRowsAndHeader() {
        MainActivity main = signIn("mockAPI", "mockAPI");
        loaded(main, "Student");
        assertEquals(MockData.PROFILE_FIELDS.size(), list(main).getCount());
        assertEquals(View.GONE, main.findViewById(R.id.loader_profile).getVisibility());
        assertEquals(1, pager(main).getAdapter().getItemCount());
        waitFor(() -> main.findViewById(R.id.page_profile_name) != null);
        assertEquals("Student", ((TextView) main.findViewById(R.id.page_profile_name)).getText().toString());
        assertEquals("S", ((TextView) main.findViewById(R.id.page_profile_avatar)).getText().toString());

        // An empty name shows the parse-error string as the avatar.
        ProfileFragment2 page = new ProfileFragment2();
        Bundle args = new Bundle();
        args.putString("name", "");
        page.setArguments(args);
        main.getSupportFragmentManager().beginTransaction().add(page, null).commitNow();
        assertEquals(main.getString(R.string.ProfileAvatarParseError),
                ((TextView) page.requireView().findViewById(R.id.page_profile_avatar)).getText().toString());
    }

    @Test
    public void addedAccountGetsItsPageAndBecomesCurrent() {
        MainActivity main = twoAccounts();
        assertEquals(2, pager(main).getAdapter().getItemCount());
        assertEquals(1, pager(main).getCurrentItem());
        // The stand-in's rows without its first (Имя) row.
        assertEquals(4, list(main).getCount());
        assertEquals(2, new AccountStore(main).loadAccounts().size());
    }

    @Test
    public void swipeMakesThatAccountActive() {
        MainActivity main = twoAccounts();
        pager(main).setCurrentItem(0, false);
        waitFor(() -> "ivanov".equals(active(main)));
        loaded(main, "ivanov");
        assertEquals(0, pager(main).getCurrentItem());
    }

    @Test
    public void removesOnlyAnAccountThatIsNotActive() {
        MainActivity main = twoAccounts();
        ViewPager2 before = pager(main);
        main.findViewById(R.id.removeAccount_profile).performClick();
        waitFor(() -> main.findViewById(com.google.android.material.R.id.snackbar_text) != null);
        assertEquals("Невозможно удалить активный аккаунт",
                ((TextView) main.findViewById(com.google.android.material.R.id.snackbar_text)).getText().toString());
        waitFor(() -> pager(main) != before && pager(main).getAdapter() != null);
        assertEquals(2, new AccountStore(main).loadAccounts().size());

        // ivanov's page shown before it is made active (as while loading), then removed.
        File files = new File(main.getFilesDir(), "accounts/ivanov");
        assertTrue(files.exists());
        ProfileFragment.loadedFlag = new WeakReference<>(false);
        pager(main).setCurrentItem(0, false);
        main.findViewById(R.id.removeAccount_profile).performClick();
        waitFor(() -> pager(main).getAdapter() != null && pager(main).getAdapter().getItemCount() == 1);
        assertEquals("petrova", new AccountStore(main).loadAccounts().get(0).login);
        assertEquals(1, new AccountStore(main).loadAccounts().size());
        assertFalse(files.exists());
    }

    @Test
    public void profileRowsSkipTheFirstAndDropShortOnes() {
        ProfileListAdapter adapter = new ProfileListAdapter(RuntimeEnvironment.getApplication(),
                "<table class=\"tableEx\"><tr><td>Имя:</td><td>X</td></tr><tr><td>short</td></tr>"
                        + "<tr><td>Пол:</td><td>Женский</td><td>extra</td></tr></table>");
        assertEquals(1, adapter.getCount());
        assertEquals("Пол:", adapter.entries.get(0).property);
        assertEquals("Женский", adapter.entries.get(0).value);
        assertEquals(0, new ProfileListAdapter(RuntimeEnvironment.getApplication(), null).getCount());
    }
}
