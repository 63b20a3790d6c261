// Stand-in for the CircleShape of the "material showcase view" library (not served); own minimal code.
package shapes;

import android.graphics.Rect;

/** A circle of {@link #radius} pixels drawn around the target. */
public class CircleShape {
    public int radius;

    public CircleShape(int radius) {
        this.radius = radius;
    }

    /** Fits the radius to half the larger side of {@code bounds}; an empty or null rect keeps it. */
    public void adjustTo(Rect bounds) {
        if (bounds != null && !bounds.isEmpty()) radius = Math.max(bounds.width(), bounds.height()) / 2;
    }
}
