/*
 * Static pass-throughs that apply one setting to a platform builder passed in by the caller, so
 * the call sites never name these newer builder methods directly.
 */
package androidx.appcompat.widget;

import android.app.Notification;
import android.graphics.Insets;
import android.view.WindowInsets;

/**
 * These wrap builder methods that exist only from API 29, so callers must check the level first.
 */
public final class Api29Impl {
    public static void setContextual(Notification.Action.Builder builder, boolean contextual) {
        builder.setContextual(contextual);
    }

    public static void clearBubbleMetadata(Notification.Builder builder) {
        // Passing null clears any bubble metadata already set.
        builder.setBubbleMetadata(null);
    }

    /**
     * Only changes the builder; the caller still has to build the WindowInsets.
     */
    public static void setSystemWindowInsets(WindowInsets.Builder builder, Insets insets) {
        builder.setSystemWindowInsets(insets);
    }
}
