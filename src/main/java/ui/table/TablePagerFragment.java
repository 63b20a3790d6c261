/*
 * Each pager page shows one term's grade table. The page view is inflated, and pull-to-refresh is
 * wired to reload the same term. Unless the term is empty, the first load starts on a new thread
 * with refresh disabled. The static crossfade switches the page between list and loader for both
 * the refresh and the load.
 */
package ui.table;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.RelativeLayout;

import androidx.fragment.app.Fragment;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.dortevan.etdroid.R;

import androidx.transition.Fade;
import androidx.transition.TransitionManager;

public class TablePagerFragment extends Fragment {
    /**
     * showLoader true hides the list and shows the loader, and false does the reverse. The change
     * runs under a transition on viewGroup.
     */
    public static void crossfadeTableAndLoader(boolean showLoader, RelativeLayout loader, ListView listView, ViewGroup viewGroup) {
        // Ending running transitions first means a new fade starts from settled visibilities and
        // does not stack on a half-finished one.
        TransitionManager.endTransitions(viewGroup);
        Fade transition = new Fade();
        transition.setDuration(250L);
        // Only the list is a fade target, so the loader changes visibility without animating.
        transition.addTarget(listView);
        TransitionManager.beginDelayedTransition(viewGroup, transition);
        if (showLoader) {
            listView.setVisibility(View.GONE);
            loader.setVisibility(View.VISIBLE);
        } else {
            loader.setVisibility(View.GONE);
            listView.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public final View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View root = inflater.inflate(R.layout.page_table, container, false);
        ListView listView = root.findViewById(R.id.page_table_listview);
        RelativeLayout loader = root.findViewById(R.id.page_table_loader);
        // requireArguments throws when no arguments were set, and "termvalue" must be present
        // because isEmpty is called on it below.
        String term = requireArguments().getString("termvalue");
        ViewGroup content = root.findViewById(R.id.page_table_viewgroup);
        SwipeRefreshLayout swipeRefreshLayout = root.findViewById(R.id.page_table_swiperefresh);
        swipeRefreshLayout.setOnRefreshListener(new TermRefreshListener(this, loader, listView, content, term, swipeRefreshLayout, root));
        // An empty term leaves refresh enabled and starts no load, so the page stays as inflated.
        if (term.isEmpty()) {
            return root;
        }
        // Refresh stays off during the first load; LoadTermDataRunnable's failure path turns it
        // back on.
        swipeRefreshLayout.setEnabled(false);
        new Thread(new LoadTermDataRunnable(this, term, root, 1)).start();
        return root;
    }
}
