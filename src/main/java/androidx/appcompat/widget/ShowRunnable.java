/*
 * Kind 0 opens a toolbar's overflow menu, kind 1 shows a tooltip, kind 4 checks for an app update
 * and shows the notice, and the default shows a fixed long snackbar on the activity's container
 * before rebuilding navigation. AccountRemoveListener posts kind 5 to the UI thread when the
 * account it was asked to remove is the active one, and that kind reaches the default branch.
 */
package androidx.appcompat.widget;

import android.app.Activity;
import android.util.Log;

import com.google.android.material.snackbar.Snackbar;
import com.dortevan.etdroid.MainActivity;
import com.dortevan.etdroid.R;
import com.dortevan.etdroid.ui.profile.ProfileFragment;
import etd.auth.UpdateChecker;

/**
 * Runs one of several actions on an untyped target, each of which shows something. The kind given
 * at construction decides the cast applied to target, so a mismatched pair fails with
 * ClassCastException only when run() executes.
 */
public final class ShowRunnable implements Runnable {
    // Selects which action run() performs on the target.
    public final int kind;
    /**
     * Its runtime type must match the kind.
     */
    public final Object target;

    public ShowRunnable(int kind, Object target) {
        this.kind = kind;
        this.target = target;
    }

    @Override
    public final void run() {
        switch (this.kind) {
            case 0:
                ((Toolbar) this.target).showOverflowMenu();
                break;
            case 1:
                ((TooltipCompatHandler) this.target).show(false);
                break;
            // isUpdateAvailable makes a blocking HTTP request, so kind 4 must run off the main
            // thread; showUpdateNotice posts its snackbar back to the UI thread itself.
            case 4:
                Activity activity = (Activity) this.target;
                // Failures while checking for updates are logged and never leave run().
                try {
                    UpdateChecker updateChecker = new UpdateChecker(activity);
                    if (updateChecker.isUpdateAvailable()) {
                        updateChecker.showUpdateNotice(activity.findViewById(R.id.container));
                        // Each break here, including the one after the catch, leaves the switch;
                        // without them control would fall into default and cast the activity to
                        // ProfileFragment.
                        break;
                    }
                } catch (Exception e) {
                    Log.e("ETDUpdate", e.toString());
                    break;
                }
                break;
            // Any kind other than 0, 1 and 4 lands here and treats target as a ProfileFragment.
            default:
                ProfileFragment profileFragment = (ProfileFragment) this.target;
                // requireActivity() must return a MainActivity, or the cast below fails.
                Snackbar.make(profileFragment.requireActivity().findViewById(R.id.container), "Невозможно удалить активный аккаунт", Snackbar.LENGTH_LONG).show();
                ((MainActivity) profileFragment.requireActivity()).refreshNavigation();
                break;
        }
    }
}
