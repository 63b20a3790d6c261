/*
 * Click handler that reads the login of the page the pager shows, swaps the screen to its loader,
 * then on a new thread compares that login with the active account and either removes it or
 * refuses. The outcome goes back to the UI thread as ShowRunnable kind 5 or RefreshRunnable kind
 * 7, and both rebuild the main activity's navigation.
 */
package com.dortevan.etdroid.ui.profile;

import android.content.Context;
import android.util.Log;
import android.view.View;
import android.widget.ListView;
import android.widget.RelativeLayout;

import androidx.appcompat.widget.ShowRunnable;
import androidx.appcompat.widget.RefreshRunnable;
import androidx.fragment.app.FragmentActivity;
import androidx.viewpager2.widget.ViewPager2;

import app.adapter.ProfilePagerAdapter;

import etd.auth.AccountStore;

/**
 * Removes the account of the current page, unless it is the active one, then reloads the screen.
 */
public final class AccountRemoveListener implements View.OnClickListener {
    public final ProfileFragment fragment;
    public final ViewPager2 viewPager;
    public final RelativeLayout topBar;
    public final ListView listView;
    public final RelativeLayout loader;

    public AccountRemoveListener(ProfileFragment fragment, ViewPager2 viewPager, RelativeLayout topBar, ListView listView, RelativeLayout loader) {
        this.fragment = fragment;
        this.viewPager = viewPager;
        this.topBar = topBar;
        this.listView = listView;
        this.loader = loader;
    }

    @Override
    public final void onClick(View view) {
        ProfilePagerAdapter adapter = (ProfilePagerAdapter) viewPager.getAdapter();
        // Nothing to remove until the accounts are loaded.
        if (adapter == null) {
            return;
        }
        // Read on the UI thread before the thread starts, so a swipe during the removal does not
        // change which account goes.
        String login = adapter.profiles.get(viewPager.getCurrentItem()).login;
        FragmentActivity activity = fragment.requireActivity();
        Context context = activity.getApplicationContext();
        topBar.setVisibility(View.GONE);
        listView.setVisibility(View.GONE);
        loader.setVisibility(View.VISIBLE);

        // If anything throws, the catch only logs, so the loader stays up and the list hidden
        // until the screen is rebuilt.
        new Thread(() -> {
            try {
                AccountStore accountStore = new AccountStore(context);
                // The active account stays; ShowRunnable says so and reloads the screen.
                if (accountStore.getActiveAccount().login.equals(login)) {
                    activity.runOnUiThread(new ShowRunnable(5, fragment));
                    return;
                }
                accountStore.removeAccount(login);
                activity.runOnUiThread(new RefreshRunnable(7, fragment));
            } catch (Exception e) {
                Log.e("ETDProfileFragment", e.toString());
            }
        }).start();
    }
}
