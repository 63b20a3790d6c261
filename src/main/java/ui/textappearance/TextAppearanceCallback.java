/*
 * Wraps a caller's font callback so a fetched font is first applied to one TextPaint through its
 * TextAppearance, then passed on. Failures pass straight through, leaving the paint with whatever
 * typeface was set before the fetch.
 */
package ui.textappearance;

import android.content.Context;
import android.graphics.Typeface;
import android.text.TextPaint;

import com.google.android.material.resources.TextAppearanceFontCallback;

public final class TextAppearanceCallback extends TextAppearanceFontCallback {

    public final TextAppearance appearance;
    public final Context context;
    public final TextPaint paint;
    public final TextAppearanceFontCallback delegate;

    public TextAppearanceCallback(
            TextAppearance appearance,
            Context context,
            TextPaint paint,
            TextAppearanceFontCallback delegate
    ) {
        this.appearance = appearance;
        this.context = context;
        this.paint = paint;
        this.delegate = delegate;
    }

    @Override
    public final void onFontRetrieved(Typeface typeface, boolean fromMemoryCache) {
        // The typeface is applied before delegating, so the delegate sees the paint already
        // updated.
        appearance.applyTypefaceToPaint(context, paint, typeface);
        delegate.onFontRetrieved(typeface, fromMemoryCache);
    }

    @Override
    public final void onFontRetrievalFailed(int reason) {
        delegate.onFontRetrievalFailed(reason);
    }
}
