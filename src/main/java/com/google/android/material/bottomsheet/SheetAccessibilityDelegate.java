package com.google.android.material.bottomsheet;

import android.os.Bundle;
import android.view.View;

/**
 * Offers a dismiss action to accessibility services only while the dialog is cancelable.
 */
public final class SheetAccessibilityDelegate extends androidx.core.view.AccessibilityDelegateCompat {
    public final com.google.android.material.bottomsheet.BottomSheetDialog dialog;

    public SheetAccessibilityDelegate(com.google.android.material.bottomsheet.BottomSheetDialog dialog) {
        this.dialog = dialog;
    }

    @Override
    public final void onInitializeAccessibilityNodeInfo(View view, androidx.core.view.accessibility.AccessibilityNodeInfoCompat nodeInfo) {
        super.onInitializeAccessibilityNodeInfo(view, nodeInfo);
        if (this.dialog.cancelable) {
            // ACTION_DISMISS
            nodeInfo.addAction(1048576);
            nodeInfo.setDismissable(true);
        } else {
            nodeInfo.setDismissable(false);
        }
    }

    @Override
    public final boolean performAccessibilityAction(View view, int i, Bundle bundle) {
        // A dismiss request cancels only while cancelable. Otherwise, and for every other action,
        // the default handling runs.
        if (i == 1048576) {
            com.google.android.material.bottomsheet.BottomSheetDialog dialog = this.dialog;
            if (dialog.cancelable) {
                dialog.cancel();
                return true;
            }
        }
        return super.performAccessibilityAction(view, i, bundle);
    }
}
