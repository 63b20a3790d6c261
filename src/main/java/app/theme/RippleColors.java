/*
 * Builds ripple color state lists from a base color state list and checks state sets. A ripple
 * color is taken from the base list for a given state and its alpha is doubled. The other helpers
 * substitute a transparent list for null and test whether a state set is both enabled and
 * interactive.
 */
package app.theme;

import android.content.res.ColorStateList;
import android.graphics.Color;
import android.os.Build;
import android.util.Log;
import android.util.StateSet;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import androidx.core.graphics.ColorUtils;

public final class RippleColors {

  public static final int[] PRESSED_STATE_SET = {android.R.attr.state_pressed};
  public static final int[] FOCUSED_STATE_SET = {android.R.attr.state_focused};
  public static final int[] SELECTED_PRESSED_STATE_SET = {
    android.R.attr.state_selected, android.R.attr.state_pressed
  };
  public static final int[] SELECTED_STATE_SET = {android.R.attr.state_selected};
  public static final int[] ENABLED_PRESSED_STATE_SET = {
    android.R.attr.state_enabled, android.R.attr.state_pressed
  };

  public static final String TAG = RippleColors.class.getSimpleName();

  @NonNull
  public static ColorStateList createRippleColor(@NonNull ColorStateList rippleColorStateList) {
    return new ColorStateList(
      new int[][] {
        SELECTED_STATE_SET, FOCUSED_STATE_SET, StateSet.NOTHING
      },
      new int[] {
        getRippleColorForState(rippleColorStateList, SELECTED_PRESSED_STATE_SET),
        getRippleColorForState(rippleColorStateList, FOCUSED_STATE_SET),
        getRippleColorForState(rippleColorStateList, PRESSED_STATE_SET)
      });
  }

  public static int getRippleColorForState(
    @Nullable ColorStateList rippleColorStateList, @NonNull int[] state) {
    int rippleColor =
      rippleColorStateList != null
        ? rippleColorStateList.getColorForState(state, rippleColorStateList.getDefaultColor())
        : Color.TRANSPARENT;
    // Alpha is doubled and capped at 0xFF. For example, 0x40 becomes 0x80, while 0x90 would become
    // 0x120 and is capped. A null list gives transparent, whose alpha stays 0.
    return ColorUtils.setAlphaComponent(rippleColor, Math.min(Color.alpha(rippleColor) * 2, 0xFF));
  }

  @NonNull
  public static ColorStateList ensureOpaqueDefault(@Nullable ColorStateList colorStateList) {
    if (colorStateList == null) {
      return ColorStateList.valueOf(Color.TRANSPARENT);
    }
    // Only on API 27 and below, a transparent default paired with a visible enabled-pressed color
    // is logged as a warning. The list is returned unchanged either way.
    if (Build.VERSION.SDK_INT <= Build.VERSION_CODES.O_MR1) {
      int defaultColor = colorStateList.getDefaultColor();
      int enabledPressedColor = colorStateList.getColorForState(ENABLED_PRESSED_STATE_SET, 0);
      if (Color.alpha(defaultColor) == 0 && Color.alpha(enabledPressedColor) != 0) {
        Log.w(
            TAG,
            "Use a non-transparent color for the default color as it will be used to finish"
                + " ripple animations.");
      }
    }
    return colorStateList;
  }

  public static boolean isInteractiveState(@NonNull int[] state) {
    boolean containsEnabledState = false;
    boolean containsInteractiveState = false;

    for (int s : state) {
      if (s == android.R.attr.state_enabled) {
        containsEnabledState = true;
      } else if (s == android.R.attr.state_focused
          || s == android.R.attr.state_pressed
          || s == android.R.attr.state_hovered) {
        containsInteractiveState = true;
      }
    }

    // Both flags are needed: {enabled, pressed} gives true, while {pressed} alone or {enabled}
    // alone gives false.
    return containsEnabledState && containsInteractiveState;
  }
}
