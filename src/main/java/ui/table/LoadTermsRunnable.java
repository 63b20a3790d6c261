package ui.table;

import android.os.Bundle;
import android.util.Log;
import android.widget.RelativeLayout;

import androidx.emoji2.text.g_2;

import com.google.android.material.tabs.TabLayout;
import com.dortevan.etdroid.ui.table.TableFragment;

import java.util.ArrayList;
import java.util.List;

import app.ui.tasks.UiTask;
import etd.auth.MockData;
import etd.auth.WebFetcher;

/**
 * Fetches the term page, parses the term choices and posts the result to the UI thread. Every UI
 * change goes through runOnUiThread.
 */
public final class LoadTermsRunnable implements Runnable {
    public final TableFragment fragment;
    public final TabLayout tabLayout;
    public final RelativeLayout loader;
    public final Bundle savedState;

    public LoadTermsRunnable(TableFragment fragment, TabLayout tabLayout, RelativeLayout loader, Bundle savedState) {
        this.fragment = fragment;
        this.tabLayout = tabLayout;
        this.loader = loader;
        this.savedState = savedState;
    }

    @Override
    public final void run() {
        TabLayout tabLayout = this.tabLayout;
        int i = TableFragment.DEFAULT_INDEX;
        TableFragment tableFragment = this.fragment;
        String strA;
        try {
            // The fetch blocks, so this runnable must run off the main thread. A failure only logs
            // and posts nothing, leaving the UI as it was.
            strA = new WebFetcher(tableFragment.k()).fetch("https://edu.tatar.ru/user/diary/term", true);
        } catch (Exception e) {
            Log.e("ETDTableFragment", e.toString());
            return;
        }
        RelativeLayout relativeLayout = this.loader;
        int selectedIndex;
        List terms;
        List titles;
        try {
            selectedIndex = 0;
            // A null or empty response posts type 0, which hides the tabs and pager and shows the
            // loader.
            if (strA == null || strA.isEmpty()) {
                tableFragment.P().runOnUiThread(new LoadTermDataRunnable(tableFragment, tabLayout, relativeLayout, 0));
                return;
            }
            // The literal response "mock" switches to the built-in MockData lists.
            if (strA.equals("mock")) {
                titles = MockData.PERIOD_NAMES;
                terms = MockData.PERIOD_KEYS;
            } else {
                ArrayList titleList = new ArrayList();
                titles = titleList;
                ArrayList valueList = new ArrayList();
                y6.f_2 document = v6.a_2.a(strA);
                d2.a_2.V("term");
                a7.d.p_2 evaluator = new a7.d.p_2("term");
                a7.c_2 elements = new a7.c_2();
                d2.a_2.w0(new a7.a_2(document, elements, evaluator), document);
                // Only the first matching element is used. No match posts UiTask type 3 and stops.
                y6.h_2 element = elements.size() > 0 ? elements.get(0) : null;
                if (element == null) {
                    tableFragment.P().runOnUiThread(new UiTask(tableFragment, tabLayout, relativeLayout, 3));
                    return;
                }
                a7.c_2 options = element.F("option");
                // An element with no options posts g_2 type 1 and stops.
                if (options.size() < 1) {
                    tableFragment.P().runOnUiThread(new g_2(tableFragment, tabLayout, relativeLayout, 1));
                    return;
                }
                int selected = 0;
                // Titles and values stay index-aligned. The last option whose p() contains
                // "selected" becomes the default index, otherwise 0.
                for (int i2 = 0; i2 < options.size(); i2++) {
                    titleList.add(options.get(i2).H());
                    valueList.add(options.get(i2).b("value"));
                    if (options.get(i2).p().contains("selected")) {
                        selected = i2;
                    }
                }
                selectedIndex = selected;
                terms = valueList;
            }
        } catch (Exception e) {
            Log.e("ETDTableFragment", e.toString());
            return;
        }
        try {
            // Saved state overrides the parsed selection. A missing key makes getInt return 0.
            int selectedTerm = this.savedState != null ? this.savedState.getInt("selectedTerm") : selectedIndex;
            tableFragment.P().runOnUiThread(new ApplyTermsRunnable(tableFragment, terms, selectedTerm, tabLayout, titles));
        } catch (Exception e) {
            Log.e("ETDTableFragment", e.toString());
        }
    }
}
