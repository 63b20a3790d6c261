// Stand-in for the ViewTarget of the "material showcase view" library (not served); own minimal code.
package targets;

import android.graphics.Rect;
import android.view.View;

/** Points a showcase at a view. */
public class ViewTarget {
    public final View view;

    public ViewTarget(View view) {
        this.view = view;
    }

    /** Writes the view's bounds relative to {@code overlay} into {@code out}; false if not on screen yet. */
    public boolean getBounds(View overlay, Rect out) {
        if (view == null || view.getWidth() == 0 || !view.isAttachedToWindow()) return false;
        int[] v = new int[2], o = new int[2];
        view.getLocationInWindow(v);
        overlay.getLocationInWindow(o);
        out.set(v[0] - o[0], v[1] - o[1], v[0] - o[0] + view.getWidth(), v[1] - o[1] + view.getHeight());
        return true;
    }
}
