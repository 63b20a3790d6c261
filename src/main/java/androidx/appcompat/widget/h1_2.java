package androidx.appcompat.widget;

import android.content.Context;
import android.graphics.Typeface;
import android.util.Log;

import androidx.appcompat.view.menu.h_2;
import androidx.emoji2.text.f_2;
import androidx.emoji2.text.l_2;
import androidx.emoji2.text.m_2;
import androidx.emoji2.text.n;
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
import fontcompat.FontFileReader;
import fontcompat.TypefaceBuilder;
import fontrequest.FontRequestResult;
import storage.PrefStorage;
import tracing.TraceHelper;

import java.lang.ref.WeakReference;
import java.nio.MappedByteBuffer;

/**
 * Same dispatch as a kind/target pair. Kind 3 and any kind above 6 fall to the default branch.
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
                // Collapses the expanded action view only when both the presenter and its item
                // exist. Otherwise it does nothing.
                Toolbar.f_2 presenter = ((Toolbar) this.d).N;
                h_2 item = presenter == null ? null : presenter.d;
                if (item != null) {
                    item.collapseActionView();
                    break;
                }
                break;
            case 1:
                ((m1_2) this.d).a();
                throw null;
            case 2:
                l_2.b_2 loader = (l_2.b_2) this.d;
                // With no callback registered, the load is skipped entirely.
                synchronized (loader.d) {
                    if (loader.h == null) {
                        return;
                    }
                }
                try {
                    FontRequestResult result = loader.d();
                    if (result.resultCode == 2) {
                        synchronized (loader.d) {
                        }
                    }
                    // Any non-zero code is treated as failure and ends in the catch below, which
                    // reports it to the callback.
                    if (result.resultCode != 0) {
                        throw new RuntimeException("fetchFonts result is not OK. (" + result.resultCode + ")");
                    }
                    n emojiMetadata;
                    try {
                        // The outer trace section closes in finally. The inner one closes on both
                        // the success and the throw path, so begin and end always pair up.
                        TraceHelper.Tracer.beginSection("EmojiCompat.FontRequestEmojiCompatConfig.buildTypeface");
                        l_2.a_2 config = loader.c;
                        Context context = loader.a;
                        config.getClass();
                        FontRequestResult[] fontRequestResults = {result};
                        Typeface typeface = TypefaceBuilder.impl.createFromFontInfo(context, fontRequestResults, 0);
                        MappedByteBuffer buffer = FontFileReader.mapFile(loader.a, result.uri);
                        // Both the typeface and the mapped file are required. Either one missing
                        // counts as a failed load.
                        if (buffer == null || typeface == null) {
                            throw new RuntimeException("Unable to open file.");
                        }
                        try {
                            TraceHelper.Tracer.beginSection("EmojiCompat.MetadataRepo.create");
                            emojiMetadata = new n(typeface, m_2.a(buffer));
                        } catch (Throwable th) {
                            TraceHelper.Tracer.endSection();
                            throw th;
                        }
                        TraceHelper.Tracer.endSection();
                    } finally {
                        TraceHelper.Tracer.endSection();
                    }
                    // The callback is re-read under the lock so a concurrent change to h is
                    // respected. loader.b() follows on both the success and the failure path.
                    synchronized (loader.d) {
                        f_2.h_2 callback = loader.h;
                        if (callback != null) {
                            callback.b(emojiMetadata);
                        }
                    }
                    loader.b();
                } catch (Throwable error) {
                    synchronized (loader.d) {
                        f_2.h_2 callback = loader.h;
                        if (callback != null) {
                            callback.a(error);
                        }
                    }
                    loader.b();
                }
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
                    PrefStorage prefStorage = new PrefStorage(marksNotificationsReceiver.context);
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
                ((MainActivity) profileFragment.P()).refreshNavigation();
                break;
        }
    }
}
