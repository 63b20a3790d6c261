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

/**
 * One page of the term pager. Its "termvalue" argument names the term it loads.
 */
public class TablePagerFragment extends Fragment {
    public static final int DEFAULT_INDEX = 0;

    /**
     * z true hides the list and shows the loader, and false does the reverse. The change runs
     * under a transition on viewGroup.
     */
    public static void crossfadeTableAndLoader(boolean z, RelativeLayout relativeLayout, ListView listView, ViewGroup viewGroup) {
        TransitionManager.endTransitions(viewGroup);
        Fade transition = new Fade();
        transition.setDuration(250L);
        transition.addTarget(listView);
        TransitionManager.beginDelayedTransition(viewGroup, transition);
        if (z) {
            listView.setVisibility(8);
            relativeLayout.setVisibility(0);
        } else {
            relativeLayout.setVisibility(8);
            listView.setVisibility(0);
        }
    }

    @Override
    public final View onCreateView(LayoutInflater layoutInflater, ViewGroup viewGroup, Bundle bundle) {
        View viewInflate = layoutInflater.inflate(R.layout.page_table, viewGroup, false);
        ListView listView = (ListView) viewInflate.findViewById(R.id.page_table_listview);
        RelativeLayout relativeLayout = (RelativeLayout) viewInflate.findViewById(R.id.page_table_loader);
        String string = requireArguments().getString("termvalue");
        ViewGroup viewGroup2 = (ViewGroup) viewInflate.findViewById(R.id.page_table_viewgroup);
        SwipeRefreshLayout swipeRefreshLayout = (SwipeRefreshLayout) viewInflate.findViewById(R.id.page_table_swiperefresh);
        // The refresh listener is attached before the empty check, so even an empty term gets one.
        swipeRefreshLayout.setOnRefreshListener(new TermRefreshListener(this, relativeLayout, listView, viewGroup2, string, swipeRefreshLayout, viewInflate));
        // An empty term returns the bare layout, loads nothing and leaves refresh enabled.
        if (string.isEmpty()) {
            return viewInflate;
        }
        // Refresh is turned off while the first load runs on its own thread, since the fetch can't
        // run on the main thread.
        swipeRefreshLayout.setEnabled(false);
        new Thread(new LoadTermDataRunnable(this, string, viewInflate, 1)).start();
        return viewInflate;
    }
}
