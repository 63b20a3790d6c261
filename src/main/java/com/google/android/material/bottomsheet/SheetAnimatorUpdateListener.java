package com.google.android.material.bottomsheet;

import android.animation.ValueAnimator;

import com.google.android.material.bottomsheet.BottomSheetBehavior;

import com.google.android.material.shape.MaterialShapeDrawable;

/**
 * Pushes each animated float into the interpolation of the behavior's shape drawable.
 */
public final class SheetAnimatorUpdateListener implements ValueAnimator.AnimatorUpdateListener {
    public final BottomSheetBehavior behavior;

    public SheetAnimatorUpdateListener(BottomSheetBehavior behavior) {
        this.behavior = behavior;
    }

    @Override
    public final void onAnimationUpdate(ValueAnimator valueAnimator) {
        float floatValue = ((Float) valueAnimator.getAnimatedValue()).floatValue();
        MaterialShapeDrawable shapeDrawable = this.behavior.getMaterialShapeDrawable();
        // Without a shape drawable the frame is dropped. An unchanged value skips the write and the
        // invalidate, so repeated frames cause no redraw.
        if (shapeDrawable != null) {
            shapeDrawable.setInterpolation(floatValue);
        }
    }
}
