package ui.textappearance;

import android.content.Context;
import android.content.res.ColorStateList;
import android.content.res.TypedArray;
import android.graphics.drawable.Drawable;
import android.util.TypedValue;

import androidx.appcompat.widget.TintTypedArray;

import androidx.appcompat.content.res.AppCompatResources;

public final class AppearanceAttributes {

    /**
     * A resource id goes through AppCompatResources first. An inline value, a zero id or a null from the
     * loader falls back to the TypedArray.
     */
    public static ColorStateList getColorStateList(Context context, TypedArray ta, int index) {
        int resourceId;
        if (!ta.hasValue(index) || (resourceId = ta.getResourceId(index, 0)) == 0) {
            return ta.getColorStateList(index);
        }
        ColorStateList colors = AppCompatResources.getColorStateList(context, resourceId);
        if (colors != null) {
            return colors;
        }
        return ta.getColorStateList(index);
    }

    /**
     * Same lookup order as getColorStateList, over the TintTypedArray wrapper.
     */
    public static ColorStateList getAppCompatColorStateList(
            Context context,
            TintTypedArray ta,
            int index
    ) {
        int resourceId;
        if (!ta.hasValue(index) || (resourceId = ta.getResourceId(index, 0)) == 0) {
            return ta.getColorStateList(index);
        }
        ColorStateList colors = AppCompatResources.getColorStateList(context, resourceId);
        if (colors != null) {
            return colors;
        }
        return ta.getColorStateList(index);
    }

    public static int getDimensionPixelSize(
            Context context,
            TypedArray ta,
            int index,
            int defaultValue
    ) {
        TypedValue value = new TypedValue();
        // A theme attribute reference is resolved against the current theme.
        if (ta.getValue(index, value) && value.type == TypedValue.TYPE_ATTRIBUTE) {
            // index is reused here: first as the theme attribute id, then as the resolved size in
            // pixels.
            index = value.data;
            TypedArray styledAttrs = context.getTheme().obtainStyledAttributes(new int[] {index});
            index = styledAttrs.getDimensionPixelSize(0, defaultValue);
            styledAttrs.recycle();
            return index;
        }
        return ta.getDimensionPixelSize(index, defaultValue);
    }

    /**
     * Same order as the color lookups: AppCompatResources for a resource id, the TypedArray otherwise.
     */
    public static Drawable getDrawable(Context context, TypedArray ta, int index) {
        int resourceId;
        if (!ta.hasValue(index) || (resourceId = ta.getResourceId(index, 0)) == 0) {
            return ta.getDrawable(index);
        }
        Drawable resourceDrawable = AppCompatResources.getDrawable(context, resourceId);
        if (resourceDrawable != null) {
            return resourceDrawable;
        } else {
            return ta.getDrawable(index);
        }
    }

    /**
     * A scale of exactly 1.3 counts as large; 1.15 does not.
     */
    public static boolean isFontScaleLarge(Context context) {
        return context.getResources().getConfiguration().fontScale >= 1.3F;
    }
}
