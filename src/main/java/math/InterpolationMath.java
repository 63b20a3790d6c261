/*
 * Holds one interpolation helper that computes (a - b) * c + d.
 */
package math;

public final class InterpolationMath {

    // lerp(end, start, fraction, start) moves from start toward end by fraction.
    public static float lerp(float a, float b, float c, float d) {
        return (a - b) * c + d;
    }
}
