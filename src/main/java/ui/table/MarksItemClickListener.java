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
    public final void onItemClick(AdapterView adapterView, View view, int i, long j) {
        int i2 = TablePagerFragment.DEFAULT_INDEX;
        SubjectGrades diaryEntry2 = this.termData.entries.get(i);
        // Nothing opens for a missing entry, for a title containing "ИТОГО", or while j().c.h()
        // holds at least one item.
        if (diaryEntry2 == null || diaryEntry2.subject.contains("ИТОГО") || this.fragment.getChildFragmentManager().getFragments().size() >= 1) {
            return;
        }
        Bundle bundle = new Bundle();
        bundle.putString("marks", diaryEntry2.marks);
        bundle.putString("average", diaryEntry2.average);
        EvneBexDialog evneBexDialog = new EvneBexDialog();
        evneBexDialog.setArguments(bundle);
        FragmentManager fragmentManager = this.fragment.getChildFragmentManager();
        // The dialog is added under the tag "EvneBex" with this row's bundle.
        evneBexDialog.show(fragmentManager, "EvneBex");
    }
}
