/*
 * Hands a fetched typeface, or on failure the stored fallback, to the CollapsingTextController
 * reached through a TypefaceApplier host. It recalculates only when setTypeface returns true.
 * Setting cancelled to true makes both results do nothing.
 */
package ui.textappearance;

import android.graphics.Typeface;

import com.google.android.material.resources.TextAppearanceFontCallback;

import collapsing.CollapsingTextController;
import collapsing.TypefaceApplier;

public final class TypefaceResultCallback extends TextAppearanceFontCallback {

    public final Typeface fallbackTypeface;
    /**
     * Typed as CallbackHost, but always a TypefaceApplier, since the constructor only takes one
     * and both callbacks cast back to it.
     */
    public final CallbackHost host;
    public boolean cancelled;

    public interface CallbackHost {}

    public TypefaceResultCallback(TypefaceApplier host, Typeface fallbackTypeface) {
        this.fallbackTypeface = fallbackTypeface;
        this.host = host;
    }

    @Override
    public final void onFontRetrieved(Typeface typeface, boolean fromCache) {
        if (!cancelled) {
            CollapsingTextController controller = ((TypefaceApplier) host).helper;
            if (controller.setTypeface(typeface)) {
                controller.recalculate(false);
            }
        }
    }

    @Override
    public final void onFontRetrievalFailed(int reason) {
        if (!cancelled) {
            CollapsingTextController controller = ((TypefaceApplier) host).helper;
            // On failure, the typeface supplied at construction is used instead.
            if (controller.setTypeface(fallbackTypeface)) {
                controller.recalculate(false);
            }
        }
    }
}
