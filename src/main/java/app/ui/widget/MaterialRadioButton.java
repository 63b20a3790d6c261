/*
 * Radio button that can build its button tint from the Material theme. The constructor wraps the
 * context in the radio-button theme overlay, applies any buttonTint attribute and reads
 * useMaterialThemeColors. On attach, if that flag is set and no tint is present, it installs a
 * tint list built once from the theme's activated, on-surface and surface colors.
 * setUseMaterialThemeColors switches that tint on or off later.
 */
package app.ui.widget;

import android.content.Context;
import android.content.res.ColorStateList;
import android.content.res.TypedArray;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatRadioButton;

import com.dortevan.etdroid.R;

import androidx.core.widget.CompoundButtonCompat;

import com.google.android.material.theme.overlay.MaterialThemeOverlay;

import com.google.android.material.internal.ThemeEnforcement;

import ui.textappearance.AppearanceAttributes;

import com.google.android.material.color.MaterialColors;

public final class MaterialRadioButton extends AppCompatRadioButton {
    /**
     * One state set per color slot, in the same order as the colors built below; a negated
     * attribute matches when that state is off.
     */
    public static final int[][] ENABLED_CHECKED_STATES =
            new int[][] {
                    new int[] {android.R.attr.state_enabled, android.R.attr.state_checked},
                    new int[] {android.R.attr.state_enabled, -android.R.attr.state_checked},
                    new int[] {-android.R.attr.state_enabled, android.R.attr.state_checked},
                    new int[] {-android.R.attr.state_enabled, -android.R.attr.state_checked}
            };
    /**
     * Cache built on first use by getMaterialThemeColorsTintList and reused after that.
     */
    public ColorStateList materialThemeColorsTintList;
    public boolean useMaterialThemeColors;

    public MaterialRadioButton(Context baseContext, AttributeSet attrs) {
        // The overlay is applied before super, so the view's context and every attribute read
        // below resolve against it.
        super(MaterialThemeOverlay.wrap(baseContext, attrs, R.attr.radioButtonStyle, R.style.Widget_MaterialComponents_CompoundButton_RadioButton), attrs);
        Context context = getContext();
        TypedArray a = ThemeEnforcement.obtainStyledAttributes(
                context,
                attrs,
                R.styleable.MaterialRadioButton,
                R.attr.radioButtonStyle,
                R.style.Widget_MaterialComponents_CompoundButton_RadioButton);
        // Only an explicit buttonTint is applied; without one the tint stays unset until the theme
        // colors are used.
        if (a.hasValue(R.styleable.MaterialRadioButton_buttonTint)) {
            CompoundButtonCompat.setButtonTintList(
                    this,
                    AppearanceAttributes.getColorStateList(
                            context, a, R.styleable.MaterialRadioButton_buttonTint));
        }
        // Defaults to false, so theme colors apply only when the attribute asks for them.
        useMaterialThemeColors = a.getBoolean(R.styleable.MaterialRadioButton_useMaterialThemeColors, false);
        // The TypedArray is recycled after all reads, as Android requires.
        a.recycle();
    }

    private ColorStateList getMaterialThemeColorsTintList() {
        if (materialThemeColorsTintList == null) {
            int colorControlActivated =
                    MaterialColors.getColor(this, R.attr.colorControlActivated);
            int colorOnSurface = MaterialColors.getColor(this, R.attr.colorOnSurface);
            int colorSurface = MaterialColors.getColor(this, R.attr.colorSurface);
            int[] buttonColors = new int[ENABLED_CHECKED_STATES.length];
            // Enabled and checked uses the activated color at full opacity over the surface.
            buttonColors[0] =
                    MaterialColors.layer(colorSurface, colorControlActivated, 1f);
            // Enabled and unchecked layers the on-surface color at 0.54 alpha over the surface;
            // both disabled states use 0.38, so a disabled button looks the same checked or not.
            buttonColors[1] = MaterialColors.layer(colorSurface, colorOnSurface, 0.54f);
            buttonColors[2] = MaterialColors.layer(colorSurface, colorOnSurface, 0.38f);
            buttonColors[3] = MaterialColors.layer(colorSurface, colorOnSurface, 0.38f);
            materialThemeColorsTintList = new ColorStateList(ENABLED_CHECKED_STATES, buttonColors);
        }
        return materialThemeColorsTintList;
    }

    @Override
    public final void onAttachedToWindow() {
        super.onAttachedToWindow();
        // An existing tint, such as one from buttonTint, takes precedence over the theme colors.
        if (useMaterialThemeColors && CompoundButtonCompat.getButtonTintList(this) == null) {
            setUseMaterialThemeColors(true);
        }
    }

    public void setUseMaterialThemeColors(boolean useMaterialThemeColors) {
        this.useMaterialThemeColors = useMaterialThemeColors;
        // Passing false clears the tint list to null instead of restoring an earlier tint.
        CompoundButtonCompat.setButtonTintList(this, useMaterialThemeColors ? getMaterialThemeColorsTintList() : null);
    }
}
