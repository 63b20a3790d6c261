/*
 * Turns window insets into layout values for a bottom sheet view and its behavior. The behavior's
 * flags decide which sides get inset padding or inset margins, and its fields receive the top,
 * bottom and gesture insets it reads later. Padding always starts from the view's initial padding,
 * so each pass replaces the inset part and does not add to it. Peek height is recomputed only when
 * a bottom value may have changed, and the insets are returned unconsumed so other listeners still
 * see them.
 */
package ui.bottomsheet;

import android.view.View;
import android.view.ViewGroup;

import androidx.core.graphics.Insets;
import androidx.core.view.WindowInsetsCompat;

import com.google.android.material.bottomsheet.BottomSheetBehavior;
import com.google.android.material.internal.ViewUtils;

public final class SheetWindowInsetsListener implements ViewUtils.OnApplyWindowInsetsListener {
    public final BottomSheetBehavior behavior;
    public final boolean handleGestureInsets;

    public SheetWindowInsetsListener(BottomSheetBehavior bottomSheetBehavior, boolean handleGestureInsets) {
        this.behavior = bottomSheetBehavior;
        this.handleGestureInsets = handleGestureInsets;
    }

    @Override
    public final WindowInsetsCompat onApplyWindowInsets(View view, WindowInsetsCompat insets, ViewUtils.RelativePadding initialPadding) {
        // System bar insets drive the top, left, right and margin values, and mandatory gesture
        // insets are used only for the gesture bottom.
        Insets systemBarInsets = insets.getInsets(WindowInsetsCompat.Type.systemBars());
        Insets gestureInsets = insets.getInsets(WindowInsetsCompat.Type.mandatorySystemGestures());
        int insetTop = systemBarInsets.top;
        BottomSheetBehavior bottomSheetBehavior = this.behavior;
        bottomSheetBehavior.insetTop = insetTop;
        // Sides whose flag is off keep the view's current padding, so only the flagged sides are
        // overwritten.
        boolean isRtl = ViewUtils.isLayoutRtl(view);
        int paddingBottom = view.getPaddingBottom();
        int paddingLeft = view.getPaddingLeft();
        int paddingRight = view.getPaddingRight();
        if (bottomSheetBehavior.paddingBottomSystemWindowInsets) {
            int insetBottom = insets.getSystemWindowInsetBottom();
            bottomSheetBehavior.insetBottom = insetBottom;
            // Bottom uses the legacy system window inset, not systemBarInsets.bottom. It is stored
            // on the behavior before being added to the initial bottom padding.
            paddingBottom = initialPadding.bottom + insetBottom;
        }
        if (bottomSheetBehavior.paddingLeftSystemWindowInsets) {
            // Start and end map to physical sides by layout direction. In RTL with initial start
            // 16, end 8 and a left bar inset of 24, the left padding becomes 8 + 24 = 32.
            paddingLeft = (isRtl ? initialPadding.end : initialPadding.start) + systemBarInsets.left;
        }
        if (bottomSheetBehavior.paddingRightSystemWindowInsets) {
            paddingRight = (isRtl ? initialPadding.start : initialPadding.end) + systemBarInsets.right;
        }
        // The view's layout params must be MarginLayoutParams, or this cast throws
        // ClassCastException.
        ViewGroup.MarginLayoutParams marginLayoutParams = (ViewGroup.MarginLayoutParams) view.getLayoutParams();
        boolean marginLeft = bottomSheetBehavior.marginLeftSystemWindowInsets;
        int leftInset = systemBarInsets.left;
        boolean marginsChanged = false;
        if (marginLeft && marginLayoutParams.leftMargin != leftInset) {
            marginLayoutParams.leftMargin = leftInset;
            marginsChanged = true;
        }
        int rightInset = systemBarInsets.right;
        if (bottomSheetBehavior.marginRightSystemWindowInsets && marginLayoutParams.rightMargin != rightInset) {
            marginLayoutParams.rightMargin = rightInset;
            marginsChanged = true;
        }
        if (bottomSheetBehavior.marginTopSystemWindowInsets) {
            int topMargin = marginLayoutParams.topMargin;
            int topInset = systemBarInsets.top;
            if (topMargin != topInset) {
                marginLayoutParams.topMargin = topInset;
                marginsChanged = true;
            }
        }
        // Layout params are reapplied only when a margin actually changed, so an unchanged inset
        // pass requests no new layout.
        if (marginsChanged) {
            view.setLayoutParams(marginLayoutParams);
        }
        // Top padding is passed through unchanged; the top inset only reaches the behavior's field
        // and, if flagged, the top margin.
        view.setPadding(paddingLeft, view.getPaddingTop(), paddingRight, paddingBottom);
        if (this.handleGestureInsets) {
            bottomSheetBehavior.gestureInsetBottom = gestureInsets.bottom;
        }
        if (bottomSheetBehavior.paddingBottomSystemWindowInsets || this.handleGestureInsets) {
            // This runs after the inset fields above are written, so the peek height sees the new
            // bottom and gesture values.
            bottomSheetBehavior.updatePeekHeight(false);
        }
        return insets;
    }
}
