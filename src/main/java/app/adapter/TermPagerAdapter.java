package app.adapter;

import android.os.Bundle;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.viewpager2.adapter.FragmentStateAdapter;

import ui.table.TablePagerFragment;

import java.util.List;

/**
 * A view pager adapter for displaying fragments of {@link
 * ui.table.TablePagerFragment} for each period existing.
 */
public final class TermPagerAdapter extends FragmentStateAdapter {

    /** Term values, one per tab. */
    public final List<String> terms;

    /**
     * Pager adapter constructor
     *
     * @param fragmentActivity Current fragment activity
     * @param terms List of term values, one per tab
     */
    public TermPagerAdapter(@NonNull FragmentActivity fragmentActivity, List<String> terms) {
        super(fragmentActivity);
        this.terms = terms;
    }

    @NonNull
    @Override
    public Fragment createFragment(int position) {
        // Tabs map one-to-one onto terms in list order. Each tab gets a new TablePagerFragment
        // with its term under "termvalue".
        String period = terms.get(position);
        Bundle args = new Bundle();
        args.putString("termvalue", period);
        Fragment fragment = new TablePagerFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public int getItemCount() {
        // Return the size of your dataset (invoked by the layout manager)
        return terms == null ? 0 : terms.size();
    }
}
