package ui.table;

import android.os.Bundle;
import android.util.Log;
import android.widget.RelativeLayout;

import com.google.android.material.tabs.TabLayout;
import com.dortevan.etdroid.ui.table.TableFragment;

import java.util.ArrayList;
import java.util.List;

import org.jsoup.Jsoup;
import org.jsoup.nodes.Document;
import org.jsoup.nodes.Element;
import org.jsoup.select.Elements;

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
            strA = new WebFetcher(tableFragment.getContext()).fetch("https://edu.tatar.ru/user/diary/term", true);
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
                tableFragment.requireActivity().runOnUiThread(new LoadTermDataRunnable(tableFragment, tabLayout, relativeLayout, 0));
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
                Document document = Jsoup.parse(strA);
                // Only the first matching element is used. No match posts UiTask type 3 and stops.
                Element element = document.getElementById("term");
                if (element == null) {
                    tableFragment.requireActivity().runOnUiThread(new UiTask(tableFragment, tabLayout, relativeLayout, 3));
                    return;
                }
                Elements options = element.getElementsByTag("option");
                // An element with no options posts LoadTermDataRunnable type 0 and stops.
                if (options.size() < 1) {
                    tableFragment.requireActivity().runOnUiThread(new LoadTermDataRunnable(tableFragment, tabLayout, relativeLayout, 0));
                    return;
                }
                int selected = 0;
                // Titles and values stay index-aligned. The last option whose p() contains
                // "selected" becomes the default index, otherwise 0.
                for (int i2 = 0; i2 < options.size(); i2++) {
                    titleList.add(options.get(i2).text());
                    valueList.add(options.get(i2).attr("value"));
                    if (options.get(i2).outerHtml().contains("selected")) {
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
            tableFragment.requireActivity().runOnUiThread(new ApplyTermsRunnable(tableFragment, terms, selectedTerm, tabLayout, titles));
        } catch (Exception e) {
            Log.e("ETDTableFragment", e.toString());
        }
    }
}
