/*
 * Supplies a ViewPager2 with one profile page per account. Each page is created on demand from the
 * account at its position, and that account's login and name are passed as fragment arguments
 * under the keys "login" and "name". A null account list shows no pages.
 */
package app.adapter;

import android.os.Bundle;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.viewpager2.adapter.FragmentStateAdapter;

import etd.auth.EtdAccount;

import com.dortevan.etdroid.ui.profile.ProfilePageFragment;

import java.util.ArrayList;

/** View pager adapter with one profile fragment per account. */
public final class ProfilePagerAdapter extends FragmentStateAdapter {

  public final ArrayList<EtdAccount> profiles;

  public ProfilePagerAdapter(
    @NonNull FragmentActivity fragmentActivity, ArrayList<EtdAccount> profiles) {
    super(fragmentActivity);
    this.profiles = profiles;
  }

  @NonNull
  @Override
  public Fragment createFragment(int position) {
    // The list is read when the page is created, so position must stay below its current size.
    EtdAccount account = profiles.get(position);
    Bundle args = new Bundle();
    args.putString("login", account.login);
    args.putString("name", account.name);
    Fragment fragment = new ProfilePageFragment();
    fragment.setArguments(args);
    return fragment;
  }

  @Override
  public int getItemCount() {
    // Return the size of your dataset (invoked by the layout manager)
    return profiles == null ? 0 : profiles.size();
  }
}
