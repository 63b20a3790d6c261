package ui.table;

import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.RelativeLayout;

import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

/**
 * Holds what a pull-to-refresh of one term page works with: the term value, the list and loader,
 * their parent group, and the refresh layout.
 */
public final class TermRefreshListener implements SwipeRefreshLayout.OnRefreshListener {
    public final View contentView;
    public final RelativeLayout container;
    public final TablePagerFragment fragment;
    public final ListView listView;
    public final SwipeRefreshLayout refreshLayout;
    public final String term;
    public final ViewGroup viewGroup;

    public TermRefreshListener(TablePagerFragment tablePagerFragment, RelativeLayout relativeLayout, ListView listView, ViewGroup viewGroup, String str, SwipeRefreshLayout swipeRefreshLayout, View view) {
        this.fragment = tablePagerFragment;
        this.container = relativeLayout;
        this.listView = listView;
        this.viewGroup = viewGroup;
        this.term = str;
        this.refreshLayout = swipeRefreshLayout;
        this.contentView = view;
    }

    @Override
    public final void onRefresh() {
        TablePagerFragment.crossfadeTableAndLoader(true, this.container, this.listView, this.viewGroup);
        new Thread(new LoadTermDataRunnable(this.fragment, this.term, this.contentView, 1)).start();
    }
}
