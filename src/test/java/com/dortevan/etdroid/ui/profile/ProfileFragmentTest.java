/*
 * Robolectric tests of the profile screen: the demo account's rows and header, adding, re-adding
 * and removing saved accounts, and how profile HTML becomes list rows. Each test starts from
 * signIn, and when accounts change it follows the screens to a new MainActivity. The small helpers
 * look views up by id on whichever activity they are given. `loaded` is the sync point: later
 * asserts read the list, the pager and the saved accounts only after it has passed. `AccountStore`
 * is read back afresh each time, so the checks see what was persisted.
 */
package com.dortevan.etdroid.ui.profile;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.os.Bundle;
import android.widget.ListView;
import android.widget.TextView;

import androidx.viewpager2.widget.ViewPager2;

import app.adapter.ProfileListAdapter;

import com.dortevan.etdroid.AppTestCase;
import com.dortevan.etdroid.MainActivity;
import com.dortevan.etdroid.R;

import etd.auth.AccountStore;
import etd.auth.MockData;

import java.io.File;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

public class ProfileFragmentTest extends AppTestCase {

    private static ListView list(MainActivity main) {
        return main.findViewById(R.id.listview_profile);
    }

    private static ViewPager2 pager(MainActivity main) {
        return main.findViewById(R.id.viewpager_profile);
    }

    private static String text(MainActivity main, int id) {
        return ((TextView) main.findViewById(id)).getText().toString();
    }

    /** Waits until the list shows the rows of the account whose login row holds this value. */
    private static void loaded(MainActivity main, String login) {
        // The conditions stop at the first false, so the cast runs only after the instanceof check
        // has passed. The pager test also keeps the wait going while only the list is ready.
        waitFor(() -> list(main).getAdapter() instanceof ProfileListAdapter && pager(main).getAdapter() != null
                && login.equals(((ProfileListAdapter) list(main).getAdapter()).entries.get(0).value));
    }

    private static int saved(MainActivity main) {
        // A new AccountStore is built on every call and loads the accounts again, so the count is
        // what was stored, not what some earlier object held.
        return new AccountStore(main).loadAccounts().size();
    }

    /** ivanov signed in, then petrova added through the add-account button. */
    private static MainActivity twoAccounts() {
        MainActivity first = signIn("ivanov", "secret1");
        loaded(first, "ivanov");
        first.findViewById(R.id.addAccount_profile).performClick();
        // The calls run from the inside out: follow(first) comes first, type then enters petrova's
        // credentials, and the two outer follow calls give the MainActivity that is returned.
        MainActivity main = follow(follow(type(follow(first), "petrova", "secret2")));
        // Waiting for petrova as the first row's value keeps the next test steps from reading
        // ivanov's rows, which are still shown until the new account loads.
        loaded(main, "petrova");
        return main;
    }

    @Test
    public void demoAccountShowsItsRowsAndHeader() {
        MainActivity main = signIn("mockAPI", "mockAPI");
        loaded(main, "Student");
        // The demo account shows one list row for each entry of MockData.PROFILE_FIELDS.
        assertEquals(MockData.PROFILE_FIELDS.size(), list(main).getCount());
        assertFalse(main.findViewById(R.id.loader_profile).isShown());
        // The name view belongs to a pager page, which can appear after the list does, so it gets
        // its own wait.
        waitFor(() -> main.findViewById(R.id.page_profile_name) != null);
        assertEquals("Student", text(main, R.id.page_profile_name));
        // The avatar is the first letter of the name: "Student" gives "S".
        assertEquals("S", text(main, R.id.page_profile_avatar));

        // A page is built by hand with an empty name, where there is no first letter to take, so
        // the avatar shows the ProfileAvatarParseError string. commitNow makes the view exist
        // before requireView is called.
        ProfilePageFragment page = new ProfilePageFragment();
        Bundle args = new Bundle();
        args.putString("name", "");
        page.setArguments(args);
        main.getSupportFragmentManager().beginTransaction().add(page, null).commitNow();
        assertEquals(main.getString(R.string.ProfileAvatarParseError),
                ((TextView) page.requireView().findViewById(R.id.page_profile_avatar)).getText().toString());
    }

    @Test
    public void addedAccountGetsItsPageAndIsCurrent() {
        MainActivity main = twoAccounts();
        assertEquals(2, pager(main).getAdapter().getItemCount());
        // Page 1 is the second account, so the account just added is the one shown.
        assertEquals(1, pager(main).getCurrentItem());
        assertEquals(4, list(main).getCount()); // the stand-in's first (Имя) row skipped
        assertEquals(2, saved(main));
    }

    @Test
    public void removesOnlyAnAccountThatIsNotActive() {
        MainActivity main = twoAccounts();
        ViewPager2 before = pager(main);
        // petrova is both shown and active, so the remove button is refused and a snackbar gives
        // the reason.
        main.findViewById(R.id.removeAccount_profile).performClick();
        waitFor(() -> main.findViewById(com.google.android.material.R.id.snackbar_text) != null);
        assertEquals("Невозможно удалить активный аккаунт", text(main, com.google.android.material.R.id.snackbar_text));
        // The pager is compared by identity: the wait ends only once a different ViewPager2 with
        // an adapter is on screen. Only then are the saved accounts counted.
        waitFor(() -> pager(main) != before && pager(main).getAdapter() != null);
        assertEquals(2, saved(main));

        File files = new File(main.getFilesDir(), "accounts/ivanov");
        assertTrue(files.exists());
        pager(main).setCurrentItem(0, false); // a swipe to ivanov's page
        settle(500);
        // Moving to ivanov's page leaves petrova active, so the removal below applies to the shown
        // page and not to the active account.
        assertEquals("petrova", new AccountStore(main).getActiveAccount().login);
        main.findViewById(R.id.removeAccount_profile).performClick();
        waitFor(() -> pager(main).getAdapter() != null && pager(main).getAdapter().getItemCount() == 1);
        assertEquals(1, saved(main));
        assertEquals("petrova", new AccountStore(main).getActiveAccount().login);
        // Removing ivanov also deletes his folder under the app's files directory.
        assertFalse(files.exists());
    }

    @Test
    public void signingInAgainWithASavedLoginMakesItActive() {
        MainActivity main = twoAccounts();
        main.findViewById(R.id.addAccount_profile).performClick();
        // ivanov is already saved, so signing in again adds no third account. He becomes active,
        // and his page, at index 0, is the current one.
        MainActivity again = follow(follow(type(follow(main), "ivanov", "secret1")));
        loaded(again, "ivanov");
        assertEquals("ivanov", new AccountStore(again).getActiveAccount().login);
        assertEquals(0, pager(again).getCurrentItem());
        assertEquals(2, saved(again));
    }

    @Test
    public void profileRowsSkipTheFirstAndDropShortOnes() {
        // Worked case: the first row (Имя) is always skipped, the one-cell row is dropped, and the
        // three-cell row keeps its first two cells as property and value, so one entry is left.
        ProfileListAdapter adapter = new ProfileListAdapter(RuntimeEnvironment.getApplication(),
                "<table class=\"tableEx\"><tr><td>Имя:</td><td>X</td></tr><tr><td>short</td></tr>"
                        + "<tr><td>Пол:</td><td>Женский</td><td>extra</td></tr></table>");
        assertEquals(1, adapter.getCount());
        assertEquals("Пол:", adapter.entries.get(0).property);
        assertEquals("Женский", adapter.entries.get(0).value);
    }
}
