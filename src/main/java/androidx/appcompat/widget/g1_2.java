package androidx.appcompat.widget;

import android.util.Log;

import com.google.android.material.bottomnavigation.BottomNavigationView;
import com.google.android.material.snackbar.Snackbar;
import com.dortevan.etdroid.MainActivity;
import com.dortevan.etdroid.R;
import com.dortevan.etdroid.ui.profile.ProfileFragment;
import etd.auth.UpdateChecker;

import java.lang.ref.WeakReference;

/**
 * Runs one of several actions on an untyped target. The kind given at construction decides the
 * cast applied to d, so a mismatched pair fails with ClassCastException only when run() executes.
 */
public final class g1_2 implements Runnable {
    // Selects which action run() performs on the target.
    public final int c;
    /**
     * Its runtime type must match the kind in c.
     */
    public final Object d;

    public g1_2(int kind, Object target) {
        this.c = kind;
        this.d = target;
    }

    @Override
    public final void run() {
        WeakReference<Boolean> weakReference;
        switch (this.c) {
            case 0:
                ((Toolbar) this.d).showOverflowMenu();
                break;
            case 1:
                ((TooltipCompatHandler) this.d).show(false);
                break;
            case 4:
                android.app.Activity mainActivity = (android.app.Activity) this.d;
                WeakReference<BottomNavigationView> weakReference2 = MainActivity.navigationView;
                mainActivity.getClass();
                // Failures while checking for updates are logged and never leave run().
                try {
                    UpdateChecker updateChecker = new UpdateChecker(mainActivity);
                    if (updateChecker.isUpdateAvailable()) {
                        updateChecker.showUpdateNotice(mainActivity.findViewById(R.id.container));
                        break;
                    }
                } catch (Exception e) {
                    Log.e("ETDUpdate", e.toString());
                    break;
                }
                break;
            // Any kind other than 0, 1 and 4 lands here and treats d as a ProfileFragment.
            default:
                ProfileFragment profileFragment = (ProfileFragment) this.d;
                weakReference = ProfileFragment.loadedFlag;
                // Duration 0 is Snackbar.LENGTH_LONG. requireActivity() must return a MainActivity, or the cast
                // below fails.
                Snackbar.make(profileFragment.requireActivity().findViewById(R.id.container), "Невозможно удалить активный аккаунт", 0).show();
                ((MainActivity) profileFragment.requireActivity()).refreshNavigation();
                break;
        }
    }
}
