/*
 * Builds the profile screen and starts a ProfileLoader on a new thread with the list, pager,
 * loader, top bar and main layout, so the view is returned without waiting for it. The add and
 * remove account buttons get listeners bound to this fragment, and the remove listener also gets
 * the same views.
 */
package com.dortevan.etdroid.ui.profile;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.ListView;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;
import androidx.viewpager2.widget.ViewPager2;

import com.dortevan.etdroid.R;

import java.lang.ref.WeakReference;

public class ProfileFragment extends Fragment {

    /**
     * Static, so every instance shares it, and it is reset to false on each onCreateView. An
     * autoboxed false is the cached Boolean.FALSE, which is never collected, so the reference is
     * not cleared while it holds that value.
     */
    public static WeakReference<Boolean> loadedFlag;

    /**
     * Empty public no-argument constructor, which the framework needs in order to recreate the
     * fragment.
     */
    public ProfileFragment() {
    }

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View root = inflater.inflate(R.layout.fragment_profile, container, false);

        loadedFlag = new WeakReference<>(false);

        ListView listView = root.findViewById(R.id.listview_profile);
        ViewPager2 viewPager = root.findViewById(R.id.viewpager_profile);
        RelativeLayout loaderLayout = root.findViewById(R.id.loader_profile);
        RelativeLayout topBar = root.findViewById(R.id.topBar_profile);
        ViewGroup mainLayout = root.findViewById(R.id.main_profile);

        Thread loadProfile = new Thread(new ProfileLoader(this, listView, viewPager, loaderLayout, topBar, mainLayout));
        loadProfile.start(); // Generate Profile

        ImageButton addAccount = root.findViewById(R.id.addAccount_profile);
        addAccount.setOnClickListener(new AddAccountListener(1, this));

        ImageButton removeAccount = root.findViewById(R.id.removeAccount_profile);
        removeAccount.setOnClickListener(new AccountRemoveListener(this, viewPager, topBar, listView, loaderLayout));

        return root;
    }
}
