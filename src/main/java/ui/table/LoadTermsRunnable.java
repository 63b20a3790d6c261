/*
 * Runs on a worker thread to build the term tabs for the table screen. It fetches the term page,
 * takes the option elements under the element with id "term" as tab titles and term values, and
 * posts ApplyTermsRunnable to the UI thread. An empty response or a page with no options posts
 * LoadTermDataRunnable type 0 to show the loader. A page without the element posts UiTask code 3,
 * and a response equal to "mock" uses the mock period lists instead of parsing.
 */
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
        String page;
        try {
            page = new WebFetcher(fragment.getContext()).fetch("https://edu.tatar.ru/user/diary/term", true);
        } catch (Exception e) {
            Log.e("ETDTableFragment", e.toString());
            // A failed fetch only logs and returns, so nothing is posted and the UI stays as it
            // was.
            return;
        }
        int selectedIndex;
        List<String> terms;
        List<String> titles;
        try {
            selectedIndex = 0;
            // Mock data has no selected option, so that branch keeps this default of the first
            // term.
            if (page == null || page.isEmpty()) {
                fragment.requireActivity().runOnUiThread(new LoadTermDataRunnable(fragment, tabLayout, loader, 0));
                return;
            }
            if (page.equals("mock")) {
                titles = MockData.PERIOD_NAMES;
                terms = MockData.PERIOD_KEYS;
            } else {
                titles = new ArrayList<>();
                terms = new ArrayList<>();
                Document document = Jsoup.parse(page);
                Element element = document.getElementById("term");
                if (element == null) {
                    fragment.requireActivity().runOnUiThread(new UiTask(fragment, tabLayout, loader, 3));
                    return;
                }
                Elements options = element.getElementsByTag("option");
                // An element with no options posts LoadTermDataRunnable type 0 and stops.
                if (options.size() < 1) {
                    fragment.requireActivity().runOnUiThread(new LoadTermDataRunnable(fragment, tabLayout, loader, 0));
                    return;
                }
                // Titles and values stay index-aligned. The last option whose HTML contains
                // "selected" becomes the default index, otherwise 0.
                for (int i = 0; i < options.size(); i++) {
                    titles.add(options.get(i).text());
                    terms.add(options.get(i).attr("value"));
                    // The test runs on the option's outer HTML, so "selected" anywhere in the tag
                    // or its text counts.
                    if (options.get(i).outerHtml().contains("selected")) {
                        selectedIndex = i;
                    }
                }
            }
        } catch (Exception e) {
            Log.e("ETDTableFragment", e.toString());
            return;
        }
        try {
            // A saved state overrides the parsed selection. If the bundle lacks "selectedTerm",
            // getInt yields 0, the first tab.
            int selectedTerm = this.savedState != null ? this.savedState.getInt("selectedTerm") : selectedIndex;
            fragment.requireActivity().runOnUiThread(new ApplyTermsRunnable(fragment, terms, selectedTerm, tabLayout, titles));
        } catch (Exception e) {
            Log.e("ETDTableFragment", e.toString());
        }
    }
}
