package ui.table;

import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;

import androidx.fragment.app.FragmentManager;

import app.adapter.TableListAdapter;
import app.evnebex.EvneBexDialog;
import models.SubjectGrades;

/**
 * Opens the marks calculator dialog for a tapped row, passing that row's marks and average.
 */
public final class MarksItemClickListener implements AdapterView.OnItemClickListener {
    public final TablePagerFragment fragment;
    public final TableListAdapter termData;

    public MarksItemClickListener(TablePagerFragment fragment, TableListAdapter tableListAdapter) {
        this.fragment = fragment;
        this.termData = tableListAdapter;
    }

    @Override
    public final void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        SubjectGrades entry = this.termData.entries.get(position);
        // Nothing opens for a missing entry, for a title containing "ИТОГО", or while the page
        // already holds a child fragment (an open dialog).
        if (entry == null || entry.subject.contains("ИТОГО") || this.fragment.getChildFragmentManager().getFragments().size() >= 1) {
            return;
        }
        Bundle bundle = new Bundle();
        bundle.putString("marks", entry.marks);
        bundle.putString("average", entry.average);
        EvneBexDialog evneBexDialog = new EvneBexDialog();
        evneBexDialog.setArguments(bundle);
        FragmentManager fragmentManager = this.fragment.getChildFragmentManager();
        // The dialog is added under the tag "EvneBex" with this row's bundle.
        evneBexDialog.show(fragmentManager, "EvneBex");
    }
}
