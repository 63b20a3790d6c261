package androidx.appcompat.widget;

import android.util.Log;

import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import app.adapter.TableListAdapter;
import com.dortevan.etdroid.AuthActivity;
import com.dortevan.etdroid.MainActivity;
import com.dortevan.etdroid.models.receivers.MarksNotificationsReceiver;
import com.dortevan.etdroid.ui.profile.ProfileFragment;
import etd.auth.AccountStore;
import etd.auth.AuthModel;
import etd.auth.EtdAccount;
import etd.auth.WebFetcher;
import storage.FileStorage;

import java.lang.ref.WeakReference;

/**
 * Same dispatch as a kind/target pair. Kinds 2 and 3 and any kind above 6 fall to the default branch.
 */
public final class h1_2 implements Runnable {
    // Selects which action run() performs on the target.
    public final int c;
    public final Object d;

    public h1_2(int kind, Object target) {
        this.c = kind;
        this.d = target;
    }

    @Override
    public final void run() {
        WeakReference<Boolean> weakReference;
        switch (this.c) {
            case 0:
                ((Toolbar) this.d).collapseActionView();
                break;
            case 1:
                ((TooltipCompatHandler) this.d).hide();
                break;
            case 4:
                SwipeRefreshLayout swipeRefreshLayout = (SwipeRefreshLayout) this.d;
                int status = AuthActivity.status;
                // Stops the spinner and turns off pull-to-refresh.
                swipeRefreshLayout.setRefreshing(false);
                swipeRefreshLayout.setEnabled(false);
                break;
            case 5:
                ((MainActivity) this.d).setupNavigation();
                break;
            case 6:
                MarksNotificationsReceiver marksNotificationsReceiver = (MarksNotificationsReceiver) this.d;
                marksNotificationsReceiver.getClass();
                try {
                    // Logs in as the active account, fetches the term table and compares it with
                    // the stored copy to report changed marks.
                    EtdAccount activeAccount = new AccountStore(marksNotificationsReceiver.context).getActiveAccount();
                    String login = activeAccount.login;
                    String password = activeAccount.password;
                    new AuthModel(marksNotificationsReceiver.context, login, password).login();
                    String freshTable = new WebFetcher(marksNotificationsReceiver.context).fetch("https://edu.tatar.ru/user/diary/term", false);
                    FileStorage prefStorage = new FileStorage(marksNotificationsReceiver.context);
                    String storedTable = prefStorage.read("/accounts/" + login + "/servicetable.etd");
                    // Only compare marks when both the fetched and the stored table are present.
                    if (freshTable != null && storedTable != null && !freshTable.isEmpty() && !storedTable.isEmpty()) {
                        // Keyed by login, so each account keeps its own baseline.
                        String tablePath = "/accounts/" + login + "/servicetable.etd";
                        // The stored copy is overwritten before comparing, but the previous
                        // contents are still held in storedTable. The new entries go first, the
                        // old ones second.
                        prefStorage.write(tablePath, freshTable);
                        marksNotificationsReceiver.notifyChangedMarks(new TableListAdapter(marksNotificationsReceiver.context, freshTable, Boolean.FALSE).entries, new TableListAdapter(marksNotificationsReceiver.context, storedTable, Boolean.FALSE).entries);
                        break;
                    } else {
                        // When there is nothing to compare, the fetched table becomes the baseline
                        // for the next run and no notification is sent.
                        // An empty fetch keeps the stored baseline.
                        if (freshTable == null || freshTable.isEmpty()) {
                            break;
                        }
                        prefStorage.write("/accounts/" + login + "/servicetable.etd", freshTable);
                        break;
                    }
                } catch (Exception e) {
                    // Any failure in login, fetch or storage is logged and swallowed.
                    Log.e("ETDMarksNotificationsReceiver", e.toString());
                    break;
                }
            default:
                ProfileFragment profileFragment = (ProfileFragment) this.d;
                weakReference = ProfileFragment.loadedFlag;
                ((MainActivity) profileFragment.requireActivity()).refreshNavigation();
                break;
        }
    }
}
