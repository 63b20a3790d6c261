package ui.textappearance;

import android.content.Context;
import android.graphics.Typeface;
import android.text.TextPaint;

import androidx.fragment.app.x_2;

/**
 * Reapplies a fetched typeface to paint before passing the result on. Failures go straight to
 * delegate.
 */
public final class TextAppearanceCallback extends x_2 {

    public final TextAppearance appearance;
    public final Context context;
    public final TextPaint paint;
    public final x_2 delegate;

    public TextAppearanceCallback(
            TextAppearance appearance,
            Context context,
            TextPaint paint,
            x_2 delegate
    ) {
        this.appearance = appearance;
        this.context = context;
        this.paint = paint;
        this.delegate = delegate;
    }

    @Override
    public final void B(Typeface typeface, boolean fromMemoryCache) {
        // The paint is updated before delegate receives the typeface.
        appearance.applyTypefaceToPaint(context, paint, typeface);
        delegate.B(typeface, fromMemoryCache);
    }

    @Override
    public final void A(int reason) {
        delegate.A(reason);
    }
}
