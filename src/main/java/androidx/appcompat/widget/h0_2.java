package androidx.appcompat.widget;

import android.app.Notification;
import android.graphics.Insets;
import android.view.WindowInsets;

/**
 * These wrap builder methods that exist only from API 29, so callers must check the level first.
 */
public final class h0_2 {
    public static void m(Notification.Action.Builder builder, boolean contextual) {
        builder.setContextual(contextual);
    }

    public static void n(Notification.Builder builder) {
        // Passing null clears any bubble metadata already set.
        builder.setBubbleMetadata(null);
    }

    public static void q(WindowInsets.Builder builder, Insets insets) {
        builder.setSystemWindowInsets(insets);
    }
}
