package ui.bottomsheet;

import android.view.View;
import android.view.ViewGroup;

import com.google.android.material.bottomsheet.BottomSheetBehavior;

import g3.q_2;

import j0.p0_2;

/**
 * Applies window insets to the sheet view as padding and margins. Each adjustment is switched on
 * by its own flag on the behavior.
 */
public final class SheetWindowInsetsListener implements q_2.b_2 {
    public final BottomSheetBehavior behavior;
    public final boolean expandOnInsets;

    public SheetWindowInsetsListener(BottomSheetBehavior bottomSheetBehavior, boolean z) {
        this.behavior = bottomSheetBehavior;
        this.expandOnInsets = z;
    }

    @Override
    public final p0_2 a(View view, p0_2 insets, q_2.c_2 initialPadding) {
        // 7: system bars, 32: mandatory system gestures
        c0.b_2 systemBarInsets = insets.a.f(7);
        c0.b_2 gestureInsets = insets.a.f(32);
        int i = systemBarInsets.b;
        BottomSheetBehavior bottomSheetBehavior = this.behavior;
        // The top system-bar inset is stored on every pass, before any flag is checked.
        bottomSheetBehavior.w = i;
        boolean isRtl = q_2.c(view);
        int paddingBottom = view.getPaddingBottom();
        int paddingLeft = view.getPaddingLeft();
        int paddingRight = view.getPaddingRight();
        if (bottomSheetBehavior.o) {
            int i3 = insets.a();
            bottomSheetBehavior.v = i3;
            // Bottom padding is rebuilt from the initial padding rather than the current one, so
            // repeated inset passes don't stack up.
            paddingBottom = initialPadding.d + i3;
        }
        if (bottomSheetBehavior.p) {
            // In RTL the initial left and right padding swap sides. The system-bar inset stays on
            // its physical side.
            paddingLeft = (isRtl ? initialPadding.c : initialPadding.a) + systemBarInsets.a;
        }
        if (bottomSheetBehavior.q) {
            paddingRight = (isRtl ? initialPadding.a : initialPadding.c) + systemBarInsets.c;
        }
        ViewGroup.MarginLayoutParams marginLayoutParams = (ViewGroup.MarginLayoutParams) view.getLayoutParams();
        boolean z = bottomSheetBehavior.s;
        int i4 = systemBarInsets.a;
        boolean marginsChanged = false;
        if (z && marginLayoutParams.leftMargin != i4) {
            marginLayoutParams.leftMargin = i4;
            marginsChanged = true;
        }
        int i5 = systemBarInsets.c;
        if (bottomSheetBehavior.t && marginLayoutParams.rightMargin != i5) {
            marginLayoutParams.rightMargin = i5;
            marginsChanged = true;
        }
        if (bottomSheetBehavior.u) {
            int i6 = marginLayoutParams.topMargin;
            int i7 = systemBarInsets.b;
            if (i6 != i7) {
                marginLayoutParams.topMargin = i7;
                marginsChanged = true;
            }
        }
        // Layout params are set again only when a margin actually changed, to avoid an extra
        // layout request.
        if (marginsChanged) {
            view.setLayoutParams(marginLayoutParams);
        }
        // Top padding is always kept as it is.
        view.setPadding(paddingLeft, view.getPaddingTop(), paddingRight, paddingBottom);
        if (this.expandOnInsets) {
            bottomSheetBehavior.m = gestureInsets.d;
        }
        if (bottomSheetBehavior.o || this.expandOnInsets) {
            bottomSheetBehavior.L();
        }
        // The insets are passed back unchanged.
        return insets;
    }
}
