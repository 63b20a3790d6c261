/*
 * Header page for one account, created with a "name" argument: it inflates the card layout and
 * passes the views to ProfileAvatarTask, or to UiTask in mode 2 when the argument is missing.
 */
package com.dortevan.etdroid.ui.profile;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.cardview.widget.CardView;
import androidx.fragment.app.Fragment;

import app.ui.tasks.ProfileAvatarTask;
import app.ui.tasks.UiTask;

import com.dortevan.etdroid.R;

/**
 * One account's header page: the name under "name" and its first letter as the avatar.
 */
public class ProfilePageFragment extends Fragment {

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View root = inflater.inflate(R.layout.page_profile, container, false);
        CardView card = root.findViewById(R.id.page_profile_card);
        TextView avatar = root.findViewById(R.id.page_profile_avatar);
        TextView title = root.findViewById(R.id.page_profile_name);

        // requireArguments throws IllegalStateException if the fragment was created without a
        // Bundle.
        String name = requireArguments().getString("name");
        // Without a name the header falls back to the app name and the parse-error avatar.
        if (name != null) {
            // The name is passed both as a String and as its characters.
            new ProfileAvatarTask(title, name, name.toCharArray(), avatar, card).run();
        } else {
            new UiTask(title, avatar, card, 2).run();
        }
        return root;
    }
}
