package ui.table;

import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;

import androidx.fragment.app.g0_2;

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
        if (diaryEntry2 == null || diaryEntry2.subject.contains("ИТОГО") || this.fragment.j().c.h().size() >= 1) {
            return;
        }
        Bundle bundle = new Bundle();
        bundle.putString("marks", diaryEntry2.marks);
        bundle.putString("average", diaryEntry2.average);
        EvneBexDialog evneBexDialog = new EvneBexDialog();
        evneBexDialog.U(bundle);
        g0_2 fragmentManager = this.fragment.j();
        evneBexDialog.m0 = false;
        evneBexDialog.n0 = true;
        androidx.fragment.app.a_2 transaction = new androidx.fragment.app.a_2(fragmentManager);
        transaction.p = true;
        // The dialog is added under the tag "EvneBex" with this row's bundle.
        transaction.h(0, evneBexDialog, "EvneBex", 1);
        transaction.g();
    }
}
