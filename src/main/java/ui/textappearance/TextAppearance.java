/*
 * Reads a text appearance style into fields and applies them to a TextPaint: size, color, shadow,
 * letter spacing and a typeface. Three paths resolve the typeface, and all of them share the
 * typeface and fontLoaded fields. loadTypeface loads a font resource synchronously, fetchFont
 * requests it with a callback, and createFallbackTypeface builds one from a family name or a
 * generic family. When the font is not cached, applyToPaint sets the fallback at once and
 * reapplies the real font when the fetch completes. Once fontLoaded is set, loadTypeface returns
 * the stored typeface without reloading.
 */
package ui.textappearance;

import android.content.Context;
import android.content.res.ColorStateList;
import android.content.res.Resources;
import android.content.res.TypedArray;
import android.graphics.Color;
import android.graphics.Typeface;
import android.text.TextPaint;
import android.util.Log;
import android.util.TypedValue;

import com.google.android.material.resources.TextAppearanceFontCallback;

import com.google.android.material.R;
import androidx.core.content.res.ResourcesCompat;
import androidx.core.provider.FontsContractCompat;

public final class TextAppearance {

    /**
     * Stays 0 when the style sets no size, and is still applied to the paint.
     */
    public float textSize;
    public final int textStyle;
    /**
     * The android:typeface value, default 1. createFallbackTypeface maps 1, 2 and 3 to sans serif,
     * serif and monospace.
     */
    public final int fontFamily;
    /**
     * 0 means no font resource, which makes isFontResourceAvailable false and lets fetchFont
     * finish at once.
     */
    public final int fontResourceId;
    public final String fontFamilyName;
    public final ColorStateList shadowColor;
    public final float shadowDx;
    public final float shadowDy;
    public final float shadowRadius;
    public final boolean hasLetterSpacing;
    public final float letterSpacing;
    public ColorStateList textColor;
    public Typeface typeface;
    /**
     * Set once any load or fetch attempt has finished, whether it succeeded or failed.
     */
    public boolean fontLoaded = false;

    public TextAppearance(Context context, int resId) {
        TypedArray appearance = context.obtainStyledAttributes(resId, R.styleable.TextAppearance);
        textSize = appearance.getDimension(R.styleable.TextAppearance_android_textSize, 0);
        textColor = AppearanceAttributes.getColorStateList(context, appearance, R.styleable.TextAppearance_android_textColor);
        AppearanceAttributes.getColorStateList(context, appearance, R.styleable.TextAppearance_android_textColorHint);
        AppearanceAttributes.getColorStateList(context, appearance, R.styleable.TextAppearance_android_textColorLink);
        textStyle = appearance.getInt(R.styleable.TextAppearance_android_textStyle, 0);
        fontFamily = appearance.getInt(R.styleable.TextAppearance_android_typeface, 1);
        // The app's fontFamily attribute wins over android:fontFamily.
        int fontIndex = R.styleable.TextAppearance_fontFamily;
        if (!appearance.hasValue(R.styleable.TextAppearance_fontFamily)) {
            fontIndex = R.styleable.TextAppearance_android_fontFamily;
        }
        fontResourceId = appearance.getResourceId(fontIndex, 0);
        // Read from the same index as the resource id. createFallbackTypeface uses it as a family
        // name when no font was loaded.
        fontFamilyName = appearance.getString(fontIndex);
        appearance.getBoolean(R.styleable.TextAppearance_textAllCaps, false);
        shadowColor = AppearanceAttributes.getColorStateList(context, appearance, R.styleable.TextAppearance_android_shadowColor);
        shadowDx = appearance.getFloat(R.styleable.TextAppearance_android_shadowDx, 0);
        shadowDy = appearance.getFloat(R.styleable.TextAppearance_android_shadowDy, 0);
        shadowRadius = appearance.getFloat(R.styleable.TextAppearance_android_shadowRadius, 0);
        // The first array is recycled before the second is obtained, and neither may be read after
        // recycle.
        appearance.recycle();
        TypedArray a = context.obtainStyledAttributes(resId, R.styleable.MaterialTextAppearance);
        // hasLetterSpacing separates an unset value from an explicit 0, so the paint's spacing is
        // touched only when the style sets one.
        hasLetterSpacing = a.hasValue(R.styleable.MaterialTextAppearance_android_letterSpacing);
        letterSpacing = a.getFloat(R.styleable.MaterialTextAppearance_android_letterSpacing, 0);
        a.recycle();
    }

    /**
     * Keeps a typeface that is already set; otherwise it tries the family name, then the generic
     * family. For fontFamily 3 and textStyle 1 the result is Typeface.create(MONOSPACE, 1), a bold
     * monospace face.
     */
    public final void createFallbackTypeface() {
        if (typeface == null) {
            if (fontFamilyName != null) {
                typeface = Typeface.create(fontFamilyName, textStyle);
            }
        }
        if (typeface == null) {
            switch (fontFamily) {
                case 1:
                    typeface = Typeface.SANS_SERIF;
                    break;
                case 2:
                    typeface = Typeface.SERIF;
                    break;
                case 3:
                    typeface = Typeface.MONOSPACE;
                    break;
                default:
                    typeface = Typeface.DEFAULT;
                    break;
            }
            typeface = Typeface.create(typeface, textStyle);
        }
    }

    /**
     * A restricted context skips resource loading and goes straight to the fallback. Not-found and
     * unsupported errors, as from a zero id, are ignored, while other errors are logged.
     */
    public final Typeface loadTypeface(Context context) {
        if (fontLoaded) return typeface;
        if (!context.isRestricted()) {
            final Typeface loaded;
            try {
                loaded = ResourcesCompat.getFont(context, fontResourceId);
                // A null result is stored too and replaced by the fallback below.
                typeface = loaded;
                if (loaded != null) {
                    typeface = Typeface.create(loaded, textStyle);
                }
            } catch (Resources.NotFoundException | UnsupportedOperationException e) {
                // Expected if it is not a font resource.
            } catch (Exception e) {
                Log.d("TextAppearance", "Error loading font " + fontFamilyName, e);
            }
        }
        createFallbackTypeface();
        // fontLoaded is set whether or not the resource loaded, so later calls reuse this
        // typeface.
        fontLoaded = true;
        return typeface;
    }

    /**
     * The callback gets the current typeface at once, with fromCache true, in three cases: the
     * font is cached, there is no font resource, or an earlier attempt finished. Otherwise the
     * fallback is built first and the font is fetched. Success replaces the typeface and passes
     * fromCache false, while failure leaves the fallback in place.
     */
    public final void fetchFont(Context context, final TextAppearanceFontCallback callback) {
        if (isFontResourceAvailable(context)) {
            loadTypeface(context);
        } else {
            createFallbackTypeface();
        }
        // A zero id has nothing to fetch, so the fallback counts as the final typeface.
        if (fontResourceId == 0) {
            fontLoaded = true;
        }
        if (fontLoaded) {
            callback.onFontRetrieved(typeface, true);
            return;
        }
        try {
            ResourcesCompat.FontCallback retrieveCallback = new ResourcesCompat.FontCallback() {
                @Override
                public void onFontRetrievalFailed(int reason) {
                    fontLoaded = true;
                    callback.onFontRetrievalFailed(reason);
                }

                @Override
                public void onFontRetrieved(Typeface font) {
                    // The fetched font is restyled with textStyle before it is stored and passed
                    // on.
                    typeface = Typeface.create(font, textStyle);
                    fontLoaded = true;
                    callback.onFontRetrieved(typeface, false);
                }
            };
            if (context.isRestricted()) {
                // A restricted context fails as a security violation instead of loading.
                retrieveCallback.callbackFailAsync(FontsContractCompat.FontRequestCallback.FAIL_REASON_SECURITY_VIOLATION, null);
            } else {
                // A null handler and style 0 are passed, and textStyle is applied in
                // onFontRetrieved instead.
                ResourcesCompat.getFont(context, fontResourceId, new TypedValue(), 0, retrieveCallback);
            }
        } catch (Resources.NotFoundException e) {
            // The resource is not a font.
            fontLoaded = true;
            callback.onFontRetrievalFailed(FontsContractCompat.FontRequestCallback.FAIL_REASON_FONT_NOT_FOUND);
        } catch (Exception e) {
            // Other failures are logged and reported as a load error. Both catch paths set
            // fontLoaded, so later calls do not retry.
            Log.d("TextAppearance", "Error loading font " + fontFamilyName, e);
            fontLoaded = true;
            callback.onFontRetrievalFailed(FontsContractCompat.FontRequestCallback.FAIL_REASON_FONT_LOAD_ERROR);
        }
    }

    /**
     * True only when getCachedFont returns a typeface directly, without a callback. A zero id or a
     * restricted context gives false.
     */
    public final boolean isFontResourceAvailable(Context context) {
        if (fontResourceId == 0) return false;
        if (context.isRestricted()) return false;
        return ResourcesCompat.getCachedFont(context, fontResourceId) != null;
    }

    /**
     * The text color and shadow color are picked for the paint's drawableState, each falling back
     * to its list's default color. With no shadow color set, the shadow color is 0, which is fully
     * transparent, so no shadow shows.
     */
    public final void applyToPaint(Context context, TextPaint paint, TextAppearanceFontCallback fontCallback) {
        applyFontToPaint(context, paint, fontCallback);
        // Opaque black is used when no text color is set.
        paint.setColor(textColor != null
                ? textColor.getColorForState(paint.drawableState, textColor.getDefaultColor())
                : Color.BLACK);
        int shadowColorInt = shadowColor != null ? shadowColor.getColorForState(paint.drawableState,
                shadowColor.getDefaultColor()) : 0;
        paint.setShadowLayer(shadowRadius, shadowDx, shadowDy, shadowColorInt);
    }

    public final void applyFontToPaint(Context context, TextPaint paint, TextAppearanceFontCallback fontCallback) {
        if (isFontResourceAvailable(context)) {
            // The cached font is applied now, with no callback.
            applyTypefaceToPaint(context, paint, loadTypeface(context));
        } else {
            createFallbackTypeface();
            applyTypefaceToPaint(context, paint, typeface);
            // The fallback is applied now, and TextAppearanceCallback applies the fetched font to
            // the same paint when it arrives. With a zero id the fetch completes at once, so the
            // fallback is applied a second time.
            fetchFont(context, new TextAppearanceCallback(this, context, paint, fontCallback));
        }
    }

    public final void applyTypefaceToPaint(Context context, TextPaint paint, Typeface tf) {
        // A non-null result of TypefaceAdjuster.adjust for the current configuration replaces the
        // given typeface.
        final Typeface newTf = TypefaceAdjuster.adjust(context.getResources().getConfiguration(), tf);
        if (newTf != null) tf = newTf;
        paint.setTypeface(tf);
        // Styles the typeface lacks are simulated: 1 is bold, 2 is italic.
        final int fake = textStyle & ~tf.getStyle();
        paint.setFakeBoldText((fake & Typeface.BOLD) != 0);
        paint.setTextSkewX((fake & Typeface.ITALIC) != 0 ? -0.25f : 0);
        paint.setTextSize(textSize);
        // Without an explicit letter spacing, the paint keeps whatever spacing it had.
        if (hasLetterSpacing) paint.setLetterSpacing(letterSpacing);
    }
}
