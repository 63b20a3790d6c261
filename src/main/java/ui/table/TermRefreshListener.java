/*
 * On a pull-to-refresh, fades the page's list out for the loader and reloads the same term on a
 * new thread. It uses the same type 1 path as the page's first load, so success and failure end
 * the same way.
 */
package ui.table;

import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.RelativeLayout;

import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

public final class TermRefreshListener implements SwipeRefreshLayout.OnRefreshListener {
    public final View contentView;
    public final RelativeLayout loader;
    public final TablePagerFragment fragment;
    public final ListView listView;
    public final SwipeRefreshLayout refreshLayout;
    public final String term;
    public final ViewGroup viewGroup;

    public TermRefreshListener(TablePagerFragment fragment, RelativeLayout loader, ListView listView, ViewGroup viewGroup, String term, SwipeRefreshLayout refreshLayout, View contentView) {
        this.fragment = fragment;
        this.loader = loader;
        this.listView = listView;
        this.viewGroup = viewGroup;
        this.term = term;
        this.refreshLayout = refreshLayout;
        this.contentView = contentView;
    }

    @Override
    public final void onRefresh() {
        TablePagerFragment.crossfadeTableAndLoader(true, this.loader, this.listView, this.viewGroup);
        // contentView is the page root. The load passes it to UiTask on success and looks up the
        // swipe layout inside it on failure.
        new Thread(new LoadTermDataRunnable(this.fragment, this.term, this.contentView, 1)).start();
    }
}
