package app.ui.widget;

import android.content.Context;
import android.content.res.ColorStateList;
import android.content.res.TypedArray;
import android.util.AttributeSet;

import androidx.appcompat.widget.u_2;

import com.dortevan.etdroid.R;

import compat.CompoundButtonTint;

import overlay.ThemeOverlayWrapper;

import styleable.Styleables;

import styling.StyledAttributes;

import ui.textappearance.AppearanceAttributes;

import util.GradeCalculator;

/**
 * Radio button that can tint itself from theme colors when no explicit button tint is set.
 */
public final class MaterialRadioButton extends u_2 {
    /**
     * Row order matters: each row pairs with the color at the same index in
     * getMaterialThemeColorsTintList. A negative attr means that state must be absent.
     */
    public static final int[][] ENABLED_CHECKED_STATES =
            new int[][] {
                    new int[] {android.R.attr.state_enabled, android.R.attr.state_checked},
                    new int[] {android.R.attr.state_enabled, -android.R.attr.state_checked},
                    new int[] {-android.R.attr.state_enabled, android.R.attr.state_checked},
                    new int[] {-android.R.attr.state_enabled, -android.R.attr.state_checked}
            };
    public ColorStateList materialThemeColorsTintList;
    public boolean useMaterialThemeColors;

    public MaterialRadioButton(Context baseContext, AttributeSet attrs) {
        // The theme overlay wraps the context before super, so getContext() and the styled
        // attributes see the default radio button style.
        super(ThemeOverlayWrapper.wrap(baseContext, attrs, R.attr.radioButtonStyle, R.style.Widget_MaterialComponents_CompoundButton_RadioButton), attrs);
        Context context = getContext();
        TypedArray a = StyledAttributes.obtain(
                context,
                attrs,
                Styleables.RADIO_BUTTON_ATTRS,
                R.attr.radioButtonStyle,
                R.style.Widget_MaterialComponents_CompoundButton_RadioButton);
        // Index 0 is the explicit tint. It is applied only when present, which leaves
        // onAttachedToWindow free to use theme colors otherwise.
        if (a.hasValue(0)) {
            CompoundButtonTint.set(
                    this,
                    AppearanceAttributes.getColorStateList(
                            context, a, 0));
        }
        // Index 1 turns on theme colors and defaults to false.
        useMaterialThemeColors = a.getBoolean(1, false);
        // Recycle only after the last read; the array must not be used afterwards.
        a.recycle();
    }

    /**
     * Built once and cached, so later theme changes are not picked up while the field stays set.
     */
    private ColorStateList getMaterialThemeColorsTintList() {
        if (materialThemeColorsTintList == null) {
            int colorControlActivated =
                    GradeCalculator.resolveColor(this, R.attr.colorControlActivated);
            int colorOnSurface = GradeCalculator.resolveColor(this, R.attr.colorOnSurface);
            int colorSurface = GradeCalculator.resolveColor(this, R.attr.colorSurface);
            int[] buttonColors = new int[ENABLED_CHECKED_STATES.length];
            // Enabled and checked uses colorControlActivated at weight 1. Unchecked uses
            // colorOnSurface at 0.54, and disabled uses 0.38 whether checked or not.
            buttonColors[0] =
                    GradeCalculator.blendColors(1f, colorSurface, colorControlActivated);
            buttonColors[1] = GradeCalculator.blendColors(0.54f, colorSurface, colorOnSurface);
            buttonColors[2] = GradeCalculator.blendColors(0.38f, colorSurface, colorOnSurface);
            buttonColors[3] = GradeCalculator.blendColors(0.38f, colorSurface, colorOnSurface);
            materialThemeColorsTintList = new ColorStateList(ENABLED_CHECKED_STATES, buttonColors);
        }
        return materialThemeColorsTintList;
    }

    @Override
    public final void onAttachedToWindow() {
        super.onAttachedToWindow();
        // Theme colors apply only when no tint has been set, so an explicit tint from XML wins.
        if (useMaterialThemeColors && CompoundButtonTint.get(this) == null) {
            setUseMaterialThemeColors(true);
        }
    }

    /**
     * Passing false clears the button tint to null; it does not restore an earlier explicit tint.
     */
    public void setUseMaterialThemeColors(boolean useMaterialThemeColors) {
        this.useMaterialThemeColors = useMaterialThemeColors;
        CompoundButtonTint.set(this, useMaterialThemeColors ? getMaterialThemeColorsTintList() : null);
    }
}
