/*
 * Background job for the profile screen: it reads the saved accounts and the active account from
 * AccountStore, finds the active one's position, and fetches and parses the home page into a
 * ProfileListAdapter. Then, on the UI thread, it binds the list, swaps the loader for the list and
 * top bar, and builds the header pager at that position.
 */
package com.dortevan.etdroid.ui.profile;

import android.content.Context;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.RelativeLayout;

import androidx.fragment.app.FragmentActivity;
import androidx.transition.TransitionManager;
import androidx.viewpager2.widget.ViewPager2;

import app.adapter.ProfileListAdapter;
import app.adapter.ProfilePagerAdapter;

import etd.auth.AccountStore;
import etd.auth.EtdAccount;
import etd.auth.WebFetcher;

import java.util.ArrayList;

/**
 * Loads the saved accounts and the active one's profile page, then fills the list and the header
 * pager on the UI thread, showing the active account's page. A swipe only shows another account.
 */
public final class ProfileLoader implements Runnable {
    public final ProfileFragment fragment;
    public final ListView listView;
    public final ViewPager2 viewPager;
    public final RelativeLayout loaderLayout;
    public final RelativeLayout topBar;
    public final ViewGroup mainLayout;

    public ProfileLoader(ProfileFragment fragment, ListView listView, ViewPager2 viewPager, RelativeLayout loaderLayout, RelativeLayout topBar, ViewGroup mainLayout) {
        this.fragment = fragment;
        this.listView = listView;
        this.viewPager = viewPager;
        this.loaderLayout = loaderLayout;
        this.topBar = topBar;
        this.mainLayout = mainLayout;
    }

    @Override
    public final void run() {
        try {
            FragmentActivity activity = fragment.requireActivity();
            Context context = activity.getApplicationContext();
            AccountStore accountStore = new AccountStore(context);
            ArrayList<EtdAccount> accounts = accountStore.loadAccounts();
            EtdAccount activeAccount = accountStore.getActiveAccount();
            // Stays 0 when there is no active account or no match, so the pager opens on the first
            // page. Example: accounts a, b, c with b active gives 1.
            int activeIndex = 0;
            for (int i = 0; i < accounts.size(); i++) {
                // The loop does not stop at a match, so a duplicated login ends on its last
                // position.
                if (activeAccount != null && accounts.get(i).login.equals(activeAccount.login)) {
                    activeIndex = i;
                }
            }
            // Copied into a local that is never reassigned so the UI lambda can capture it;
            // activeIndex is changed in the loop and cannot be captured.
            int currentItem = activeIndex;
            // The blocking fetch happens here, off the UI thread; true also keeps a copy of the
            // page.
            ProfileListAdapter listAdapter = new ProfileListAdapter(context, new WebFetcher(context).fetch("https://edu.tatar.ru/", true));

            activity.runOnUiThread(() -> {
                // The user may have left the tab while the page loaded.
                if (fragment.getView() == null) {
                    return;
                }
                TransitionManager.beginDelayedTransition(mainLayout);
                listView.setAdapter(listAdapter);
                loaderLayout.setVisibility(View.GONE);
                listView.setVisibility(View.VISIBLE);
                topBar.setVisibility(View.VISIBLE);

                viewPager.setAdapter(new ProfilePagerAdapter(activity, accounts));
                // false jumps straight to the active page without a scroll animation.
                viewPager.setCurrentItem(currentItem, false);
            });
        } catch (Exception e) {
            // Failures, including requireActivity on a detached fragment, leave the loader
            // showing.
            Log.e("ETDProfileFragment", e.toString());
        }
    }
}
