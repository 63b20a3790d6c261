/*
 * One Runnable serves two jobs chosen by type. Type 0, posted to the UI thread, swaps a table
 * fragment's tabs and pager for its loader. Any other type runs on a worker thread, fetches one
 * term's page for a pager fragment, and then either hands a built list adapter to the UI thread or
 * ends the pull-to-refresh. payload and view change meaning with type: a TabLayout and the loader
 * for 0, a term string and the page root otherwise.
 */
package ui.table;

import android.util.Log;
import android.view.View;
import android.widget.RelativeLayout;

import androidx.fragment.app.Fragment;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.google.android.material.tabs.TabLayout;
import com.dortevan.etdroid.R;
import com.dortevan.etdroid.ui.table.TableFragment;

import app.adapter.TableListAdapter;
import app.ui.tasks.UiTask;
import etd.auth.WebFetcher;

public final class LoadTermDataRunnable implements Runnable {
    public final int type;
    public final Fragment fragment;
    public final Object payload;
    public final View view;

    public LoadTermDataRunnable(Fragment fragment, Object payload, View view, int type) {
        this.type = type;
        this.fragment = fragment;
        this.payload = payload;
        this.view = view;
    }

    @Override
    public final void run() {
        // The casts below depend on type, so a mismatched fragment or payload class throws
        // ClassCastException.
        switch (type) {
            case 0:
                TabLayout tabLayout = (TabLayout) payload;
                RelativeLayout loader = (RelativeLayout) view;
                View pager = ((TableFragment) fragment).viewPager;
                // The tabs and pager are hidden and the loader is shown.
                tabLayout.setVisibility(View.GONE);
                pager.setVisibility(View.GONE);
                loader.setVisibility(View.VISIBLE);
                break;
            default:
                String term = (String) payload;
                TablePagerFragment tablePagerFragment = (TablePagerFragment) fragment;
                try {
                    // Terms whose value contains "year" fetch the yearly view and are parsed as
                    // yearly by the adapter; all others fetch the term view.
                    String page = new WebFetcher(tablePagerFragment.requireContext()).fetch(term.contains("year") ? "https://edu.tatar.ru/user/diary/year?term=" + term : "https://edu.tatar.ru/user/diary/term?term=" + term, true);
                    // A null or empty response, like a failed fetch, only ends the refresh below.
                    if (page != null && !page.isEmpty()) {
                        TableListAdapter tableListAdapter = new TableListAdapter(tablePagerFragment.requireContext(), page, term.contains("year"));
                        // The adapter is built off the UI thread and UiTask code 4 applies it
                        // there. The break skips the refresh reset below.
                        tablePagerFragment.requireActivity().runOnUiThread(new UiTask(tablePagerFragment, view, tableListAdapter, 4));
                        break;
                    }
                } catch (Exception e) {
                    Log.e("ETDTablePagerFragment", e.toString());
                }
                // The loader stays, and pull-to-refresh is enabled so the page can be loaded again.
                view.post(() -> {
                    // view must be the page root for this lookup to find the swipe layout.
                    SwipeRefreshLayout swipeRefresh = view.findViewById(R.id.page_table_swiperefresh);
                    swipeRefresh.setRefreshing(false);
                    swipeRefresh.setEnabled(true);
                });
                break;
        }
    }
}
