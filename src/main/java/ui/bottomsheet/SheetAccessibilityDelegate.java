package ui.bottomsheet;

import android.os.Bundle;
import android.view.View;

/**
 * Offers a dismiss action to accessibility services only while the dialog's k is set.
 */
public final class SheetAccessibilityDelegate extends j0.a_2 {
    public final com.google.android.material.bottomsheet.b_2 dialog;

    public SheetAccessibilityDelegate(com.google.android.material.bottomsheet.b_2 dialog) {
        this.dialog = dialog;
    }

    @Override
    public final void d(View view, k0.f_2 nodeInfo) {
        this.a.onInitializeAccessibilityNodeInfo(view, nodeInfo.a);
        if (this.dialog.k) {
            // ACTION_DISMISS
            nodeInfo.a(1048576);
            nodeInfo.h(true);
        } else {
            nodeInfo.h(false);
        }
    }

    @Override
    public final boolean g(View view, int i, Bundle bundle) {
        // A dismiss request cancels only while k is set. Otherwise, and for every other action,
        // the default handling runs.
        if (i == 1048576) {
            com.google.android.material.bottomsheet.b_2 dialog = this.dialog;
            if (dialog.k) {
                dialog.cancel();
                return true;
            }
        }
        return super.g(view, i, bundle);
    }
}
