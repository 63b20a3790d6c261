/*
 * Adds the configuration's font weight adjustment to the typeface's own weight, then builds a new
 * typeface with that weight and the same italic flag.
 */
package ui.textappearance;

import android.content.res.Configuration;
import android.graphics.Typeface;
import android.os.Build;

/**
 * Applies the user's font weight adjustment (API 31). Gives null when there is none to apply.
 */
public final class TypefaceAdjuster {

    public static Typeface adjust(Configuration configuration, Typeface typeface) {
        // The version check comes first, so the API 31 field is never read on older platforms.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S
                && configuration.fontWeightAdjustment != Configuration.FONT_WEIGHT_ADJUSTMENT_UNDEFINED
                && configuration.fontWeightAdjustment != 0) {
            // The adjusted weight is kept within 1..1000.
            int weight = Math.min(Math.max(typeface.getWeight() + configuration.fontWeightAdjustment, 1), 1000);
            // For example, weight 400 with adjustment 300 gives 700, and weight 900 with
            // adjustment 300 is clamped to 1000.
            return Typeface.create(typeface, weight, typeface.isItalic());
        }
        return null;
    }
}
