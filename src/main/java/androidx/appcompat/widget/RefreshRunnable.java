/*
 * Performs one action on an untyped target when run() executes, chosen by kind. Kind 4 ends a
 * swipe refresh, kind 5 and the default rebuild the main activity's navigation, and kind 6 runs a
 * full mark check: it signs in, downloads the term table, keeps it per login and hands new and old
 * entries to the receiver. Kind 6 does network and file work inside run(), so that kind has to run
 * off the main thread. AccountRemoveListener posts kind 7 to the UI thread after removing an
 * account.
 */
package androidx.appcompat.widget;

import android.util.Log;

import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import app.adapter.TableListAdapter;
import com.dortevan.etdroid.MainActivity;
import com.dortevan.etdroid.models.receivers.MarksNotificationsReceiver;
import com.dortevan.etdroid.ui.profile.ProfileFragment;
import etd.auth.AccountStore;
import etd.auth.AuthModel;
import etd.auth.EtdAccount;
import etd.auth.WebFetcher;
import storage.FileStorage;

/**
 * Same dispatch as ShowRunnable, for actions that stop, set up or refresh something. Kinds 2 and 3
 * and any kind above 6 fall to the default branch.
 */
public final class RefreshRunnable implements Runnable {
    // Selects which action run() performs on the target.
    public final int kind;
    /**
     * Cast in run() to the type that kind selects; a wrong pairing is only found when run()
     * executes.
     */
    public final Object target;

    public RefreshRunnable(int kind, Object target) {
        this.kind = kind;
        this.target = target;
    }

    @Override
    public final void run() {
        switch (this.kind) {
            case 0:
                ((Toolbar) this.target).collapseActionView();
                break;
            case 1:
                ((TooltipCompatHandler) this.target).hide();
                break;
            case 4:
                SwipeRefreshLayout swipeRefreshLayout = (SwipeRefreshLayout) this.target;
                // Stops the spinner and turns off pull-to-refresh.
                swipeRefreshLayout.setRefreshing(false);
                // Disabling the layout as well stops the user from starting another pull gesture
                // here.
                swipeRefreshLayout.setEnabled(false);
                break;
            case 5:
                ((MainActivity) this.target).setupNavigation();
                break;
            case 6:
                MarksNotificationsReceiver marksNotificationsReceiver = (MarksNotificationsReceiver) this.target;
                try {
                    // Logs in as the active account, fetches the term table and compares it with
                    // the stored copy to report changed marks.
                    EtdAccount activeAccount = new AccountStore(marksNotificationsReceiver.context).getActiveAccount();
                    // With no active account this dereference throws NullPointerException, and the
                    // catch below logs it, so nothing is checked.
                    String login = activeAccount.login;
                    String password = activeAccount.password;
                    new AuthModel(marksNotificationsReceiver.context, login, password).login();
                    // false skips the page copy that fetch can write, because the table is stored
                    // below under its own path.
                    String freshTable = new WebFetcher(marksNotificationsReceiver.context).fetch("https://edu.tatar.ru/user/diary/term", false);
                    FileStorage storage = new FileStorage(marksNotificationsReceiver.context);
                    // A null or empty result counts as no baseline in the check below.
                    String storedTable = storage.read("/accounts/" + login + "/servicetable.etd");
                    // Only compare marks when both the fetched and the stored table are present.
                    if (freshTable != null && storedTable != null && !freshTable.isEmpty() && !storedTable.isEmpty()) {
                        // Keyed by login, so each account keeps its own baseline.
                        String tablePath = "/accounts/" + login + "/servicetable.etd";
                        // The stored copy is overwritten before comparing, but the previous
                        // contents are still held in storedTable. The new entries go first, the
                        // old ones second.
                        storage.write(tablePath, freshTable);
                        marksNotificationsReceiver.notifyChangedMarks(new TableListAdapter(marksNotificationsReceiver.context, freshTable, Boolean.FALSE).entries, new TableListAdapter(marksNotificationsReceiver.context, storedTable, Boolean.FALSE).entries);
                        break;
                    } else {
                        // When there is nothing to compare, the fetched table becomes the baseline
                        // for the next run and no notification is sent.
                        // An empty fetch keeps the stored baseline.
                        if (freshTable == null || freshTable.isEmpty()) {
                            break;
                        }
                        // Example: on the first run storedTable is null, so the table is written
                        // here and nothing is notified; the next run compares against this copy.
                        storage.write("/accounts/" + login + "/servicetable.etd", freshTable);
                        break;
                    }
                } catch (Exception e) {
                    // Any failure in login, fetch or storage is logged and swallowed.
                    Log.e("ETDMarksNotificationsReceiver", e.toString());
                    // Without this break the case would fall through into default and cast the
                    // receiver to ProfileFragment.
                    break;
                }
            // The target must be a ProfileFragment whose activity is a MainActivity, or one of the
            // two casts throws.
            default:
                ProfileFragment profileFragment = (ProfileFragment) this.target;
                ((MainActivity) profileFragment.requireActivity()).refreshNavigation();
                break;
        }
    }
}
