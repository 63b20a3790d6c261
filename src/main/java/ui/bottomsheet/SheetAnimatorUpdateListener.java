package ui.bottomsheet;

import android.animation.ValueAnimator;

import com.google.android.material.bottomsheet.BottomSheetBehavior;

import q3.f_2;

/**
 * Pushes each animated float into the state of the behavior's drawable i.
 */
public final class SheetAnimatorUpdateListener implements ValueAnimator.AnimatorUpdateListener {
    public final BottomSheetBehavior behavior;

    public SheetAnimatorUpdateListener(BottomSheetBehavior behavior) {
        this.behavior = behavior;
    }

    @Override
    public final void onAnimationUpdate(ValueAnimator valueAnimator) {
        float floatValue = ((Float) valueAnimator.getAnimatedValue()).floatValue();
        f_2 shapeDrawable = this.behavior.i;
        // If i is null the frame is dropped. An unchanged value skips the write and the
        // invalidate, so repeated frames cause no redraw.
        if (shapeDrawable != null) {
            f_2.b_2 drawableState = shapeDrawable.c;
            if (drawableState.j != floatValue) {
                drawableState.j = floatValue;
                shapeDrawable.g = true;
                shapeDrawable.invalidateSelf();
            }
        }
    }
}
