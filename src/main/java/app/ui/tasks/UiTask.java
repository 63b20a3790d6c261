/*
 * Carries up to three untyped arguments and a taskType that decides how run casts and uses them.
 * Type 0 stops the sign-in refresh spinner and shows a login error. Type 1 writes text to a
 * per-user file under the app's files directory. Type 2 shows a fallback profile header, and type
 * 3 swaps a table fragment's tabs and pager for its loading layout. Any other value binds a marks
 * adapter to a table page's list. Callers must pass arguments of the types that the chosen branch
 * casts to, or run throws ClassCastException.
 */
package app.ui.tasks;

import android.content.Context;
import android.util.Log;
import android.view.View;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.cardview.widget.CardView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.google.android.material.tabs.TabLayout;
import com.google.android.material.textfield.TextInputLayout;
import com.dortevan.etdroid.AuthActivity;
import com.dortevan.etdroid.R;
import com.dortevan.etdroid.ui.table.TableFragment;

import java.io.BufferedWriter;
import java.io.File;
import java.io.FileWriter;
import java.util.Objects;

import app.adapter.TableListAdapter;

import etd.auth.AccountStore;
import etd.auth.EtdAccount;
import etd.auth.WebFetcher;

import ui.table.MarksItemClickListener;
import ui.table.TablePagerFragment;

public final class UiTask implements Runnable {
    /**
     * Its meaning depends on taskType: for example AuthActivity in type 0, WebFetcher in type 1
     * and TablePagerFragment in the final branch.
     */
    public final Object firstArg;
    public final Object secondArg;
    public final Object thirdArg;
    public final int taskType;

    public UiTask(Object firstArg, Object secondArg, Object thirdArg, int taskType) {
        this.taskType = taskType;
        this.firstArg = firstArg;
        this.secondArg = secondArg;
        this.thirdArg = thirdArg;
    }

    @Override
    public final void run() {
        if (taskType == 0) {
            AuthActivity hostActivity = (AuthActivity) firstArg;
            SwipeRefreshLayout swipeRefresh = (SwipeRefreshLayout) secondArg;
            TextInputLayout inputLayout = (TextInputLayout) thirdArg;
            // Refreshing is stopped and pull-to-refresh is disabled before the error is shown on
            // the input layout.
            swipeRefresh.setRefreshing(false);
            swipeRefresh.setEnabled(false);
            hostActivity.showError(inputLayout, "Не удалось авторизоваться");
            return;
        }

        if (taskType == 1) {
            WebFetcher webFetcher = (WebFetcher) firstArg;
            String fileName = (String) secondArg;
            String fileContent = (String) thirdArg;
            Context context = webFetcher.context;
            try {
                EtdAccount activeAccount = new AccountStore(context).getActiveAccount();
                // Writing needs an active account with a non-empty login, because the file path is
                // scoped by login; otherwise nothing is written.
                if (activeAccount != null && activeAccount.login != null && !activeAccount.login.isEmpty()) {
                    String userScopedFileName = WebFetcher.getUserFilePath(fileName, activeAccount.login);
                    // A null path from getUserFilePath skips the write.
                    if (userScopedFileName != null) {
                        try {
                            // The path is the files directory, a slash, then the user-scoped name;
                            // mkdirs then creates any missing folders along it.
                            File outputFile = new File(context.getFilesDir().getPath() + "/" + userScopedFileName);
                            // A file with no parent throws here, and the inner catch logs it like
                            // any other write error.
                            File parentDirectory = Objects.requireNonNull(outputFile.getParentFile());
                            parentDirectory.mkdirs();

                            // false truncates the file, so each call replaces earlier content
                            // instead of appending to it.
                            BufferedWriter writer = new BufferedWriter(
                                new FileWriter(outputFile, false)
                            );
                            try {
                                // The finally closes the writer even when write throws, before the
                                // exception reaches the inner catch.
                                writer.write(fileContent);
                            } finally {
                                writer.close();
                            }
                        } catch (Exception ex) {
                            Log.e("ETDWebRequestsModel", ex.toString());
                        }
                    } else {
                        return;
                    }
                } else {
                    return;
                }
            } catch (Exception ex) {
                Log.e("ETDWebRequestsModel", ex.toString());
                return;
            }
            return;
        }

        if (taskType == 2) {
            TextView primary = (TextView) firstArg;
            TextView avatarLabel = (TextView) secondArg;
            CardView card = (CardView) thirdArg;
            primary.setText(R.string.app_name);
            avatarLabel.setText(R.string.ProfileAvatarParseError);
            card.setVisibility(View.VISIBLE);
            return;
        }

        if (taskType == 3) {
            TableFragment tableFragment = (TableFragment) firstArg;
            TabLayout tabs = (TabLayout) secondArg;
            RelativeLayout loadingLayout = (RelativeLayout) thirdArg;
            View pager = tableFragment.viewPager;
            // Hides the tabs and the pager and shows the loading layout.
            tabs.setVisibility(View.GONE);
            pager.setVisibility(View.GONE);
            loadingLayout.setVisibility(View.VISIBLE);
            return;
        }

        // Every taskType other than 0 to 3 lands here.
        TablePagerFragment tablePagerFragment = (TablePagerFragment) firstArg;
        View rootView = (View) secondArg;
        TableListAdapter marksAdapter = (TableListAdapter) thirdArg;

        ListView list = rootView.findViewById(R.id.page_table_listview);
        list.setAdapter(marksAdapter);
        // Selects the first item after any header views.
        list.setSelectionAfterHeaderView();
        // Item taps go to a listener given the fragment and the same adapter.
        list.setOnItemClickListener(new MarksItemClickListener(tablePagerFragment, marksAdapter));

        TablePagerFragment.crossfadeTableAndLoader(
            false,
            rootView.findViewById(R.id.page_table_loader),
            list,
            rootView.findViewById(R.id.page_table_viewgroup)
        );

        // Refreshing stops and pull-to-refresh is enabled once the list is bound.
        SwipeRefreshLayout swipeRefresh = rootView.findViewById(R.id.page_table_swiperefresh);
        swipeRefresh.setRefreshing(false);
        swipeRefresh.setEnabled(true);
    }
}
