package app.animation;

import android.view.animation.DecelerateInterpolator;
import android.view.animation.LinearInterpolator;

import interpolator.AccelerateEasing;
import interpolator.EmphasizedEasing;
import interpolator.LinearOutEasing;
import math.InterpolationMath;

public final class AnimationUtils {

    public static float interpolateClamped(float start, float end, float inputMin,
                                           float inputMax, float currentInput) {
        // Inputs at or beyond either bound return that endpoint. This keeps the fraction below
        // within 0..1, and when inputMin equals inputMax one of these checks always returns, so
        // nothing divides by zero.
        if (currentInput <= inputMin) {
            return start;
        }
        if (currentInput >= inputMax) {
            return end;
        }
        // Example: inputMin 100, inputMax 300, currentInput 150 gives fraction 0.25.
        float fraction = (currentInput - inputMin) / (inputMax - inputMin);
        return InterpolationMath.lerp(end, start, fraction, start);
    }

    public static int lerpToInt(float fraction, int start, int end) {
        // Only the offset is rounded: fraction 0.5, start 10, end 13 gives round(1.5) = 2, so 12.
        return Math.round(fraction * (end - start)) + start;
    }

    public static final LinearInterpolator linearInterpolator = new LinearInterpolator();

    public static final EmphasizedEasing standardEasing = new EmphasizedEasing();

    public static final AccelerateEasing emphasizedEasing = new AccelerateEasing();

    public static final LinearOutEasing linearOutEasing = new LinearOutEasing();

    public static final DecelerateInterpolator decelerateInterpolator = new DecelerateInterpolator();
}
