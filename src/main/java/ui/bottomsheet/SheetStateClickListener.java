package ui.bottomsheet;

import android.view.View;

import com.google.android.material.bottomsheet.BottomSheetBehavior;

import k0.j_2;

/**
 * Passes its fixed state to the behavior's E on every call.
 */
public final class SheetStateClickListener implements j_2 {
    public final BottomSheetBehavior behavior;
    public final int state;

    public SheetStateClickListener(BottomSheetBehavior bottomSheetBehavior, int i) {
        this.behavior = bottomSheetBehavior;
        this.state = i;
    }

    @Override
    public final boolean a(View view) {
        this.behavior.E(this.state);
        // Reports the call as handled whatever the outcome of E.
        return true;
    }
}
