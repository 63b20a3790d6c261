package com.google.android.material.bottomsheet;

import android.content.res.TypedArray;
import android.view.View;

/**
 * Cancels the dialog on click, but only while it is cancelable and showing.
 */
public final class DismissOnClickListener implements View.OnClickListener {
    public final com.google.android.material.bottomsheet.BottomSheetDialog dialog;

    public DismissOnClickListener(com.google.android.material.bottomsheet.BottomSheetDialog dialog) {
        this.dialog = dialog;
    }

    @Override
    public final void onClick(View view) {
        com.google.android.material.bottomsheet.BottomSheetDialog dialog = this.dialog;
        if (dialog.cancelable && dialog.isShowing()) {
            // windowCloseOnTouchOutside is read from the theme once and cached by the dialog. It
            // defaults to true when the theme doesn't set it.
            if (dialog.shouldWindowCloseOnTouchOutside()) {
                dialog.cancel();
            }
        }
    }
}
