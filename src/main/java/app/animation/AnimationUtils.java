/*
 * Helpers for animation values: a clamped mapping of an input range onto a start and end value, an
 * integer blend by fraction, and shared interpolator instances that callers can reuse.
 */
package app.animation;

import android.view.animation.DecelerateInterpolator;
import android.view.animation.LinearInterpolator;

import androidx.interpolator.view.animation.FastOutLinearInInterpolator;
import androidx.interpolator.view.animation.FastOutSlowInInterpolator;
import androidx.interpolator.view.animation.LinearOutSlowInInterpolator;
import math.InterpolationMath;

public final class AnimationUtils {

    /**
     * Returns start at or below inputMin and end at or above inputMax. The division is reached
     * only when inputMin < currentInput < inputMax, so its denominator is positive. For example,
     * inputMin 0, inputMax 200 and currentInput 50 give a fraction of 0.25, which is passed to
     * InterpolationMath.lerp with the two endpoint values.
     */
    public static float interpolateClamped(float start, float end, float inputMin,
                                           float inputMax, float currentInput) {
        if (currentInput <= inputMin) {
            return start;
        }
        if (currentInput >= inputMax) {
            return end;
        }
        float fraction = (currentInput - inputMin) / (inputMax - inputMin);
        return InterpolationMath.lerp(end, start, fraction, start);
    }

    /**
     * Rounds the scaled span and then adds start. For example, fraction 0.25, start 0 and end 3
     * give round(0.75) + 0 = 1.
     */
    public static int lerpToInt(float fraction, int start, int end) {
        return Math.round(fraction * (end - start)) + start;
    }

    /**
     * Shared immutable instances, so animations need not allocate a new interpolator each time.
     */
    public static final LinearInterpolator linearInterpolator = new LinearInterpolator();

    public static final FastOutSlowInInterpolator fastOutSlowInInterpolator = new FastOutSlowInInterpolator();

    public static final FastOutLinearInInterpolator fastOutLinearInInterpolator = new FastOutLinearInInterpolator();

    public static final LinearOutSlowInInterpolator linearOutSlowInInterpolator = new LinearOutSlowInInterpolator();

    public static final DecelerateInterpolator decelerateInterpolator = new DecelerateInterpolator();
}
