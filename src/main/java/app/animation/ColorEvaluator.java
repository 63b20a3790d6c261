/*
 * Blends two packed ARGB ints for animators. Colour channels are mixed after gamma decoding and
 * re-encoded afterwards, so midpoints look less dark than a plain byte average.
 */
package app.animation;

import android.animation.TypeEvaluator;

import math.InterpolationMath;

/**
 * Holds no state, so the shared instance can serve every animator.
 */
public final class ColorEvaluator implements TypeEvaluator {

    public static final ColorEvaluator instance = new ColorEvaluator();

    // Interpolates ARGB colors with the RGB channels blended in gamma-decoded (linear) space.
    public static Integer interpolateColorGamma(float fraction, Integer startValue, Integer endValue) {
        // The channel bytes are scaled to 0..1 and raised to this power before blending. After
        // blending they are raised to its inverse.
        double gammaCorrection = 2.2;

        // Alpha is only scaled to 0..1 and is never gamma-decoded, so it blends linearly.
        float startA = ((startValue >> 24) & 0xff) / 255f;
        float startR = (float) Math.pow(((startValue >> 16) & 0xff) / 255f, gammaCorrection);
        float startG = (float) Math.pow(((startValue >> 8) & 0xff) / 255f, gammaCorrection);
        float startB = (float) Math.pow(((startValue) & 0xff) / 255f, gammaCorrection);

        float endA = ((endValue >> 24) & 0xff) / 255f;
        float endR = (float) Math.pow(((endValue >> 16) & 0xff) / 255f, gammaCorrection);
        float endG = (float) Math.pow(((endValue >> 8) & 0xff) / 255f, gammaCorrection);
        float endB = (float) Math.pow(((endValue) & 0xff) / 255f, gammaCorrection);

        float a = InterpolationMath.lerp(endA, startA, fraction, startA);
        float r = InterpolationMath.lerp(endR, startR, fraction, startR);
        float g = InterpolationMath.lerp(endG, startG, fraction, startG);
        float b = InterpolationMath.lerp(endB, startB, fraction, startB);

        a = a * 255f;
        // Re-encodes the channel. For example, a blended linear value of 0.5 gives pow(0.5, 1/2.2)
        // × 255 ≈ 186, not 128.
        r = (float) Math.pow(r, 1 / gammaCorrection) * 255f;
        g = (float) Math.pow(g, 1 / gammaCorrection) * 255f;
        b = (float) Math.pow(b, 1 / gammaCorrection) * 255f;

        // Each channel is rounded back into its byte slot. An alpha of 255 shifted left by 24 sets
        // the sign bit, which is expected for packed ARGB.
        return Math.round(a) << 24 | Math.round(r) << 16 | Math.round(g) << 8 | Math.round(b);
    }

    @Override
    public final Object evaluate(float fraction, Object startValue, Object endValue) {
        // Both values must be Integer colours. Any other type fails on the cast.
        return interpolateColorGamma(fraction, (Integer) startValue, (Integer) endValue);
    }
}
