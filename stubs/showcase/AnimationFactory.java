// Stand-in for the animation factory type of the "material showcase view" library (not served); own minimal code.
package showcase;

import android.view.View;

/** Fades the showcase in and out with View.animate().alpha. */
public interface AnimationFactory {
    default void fadeIn(View view, long millis) {
        view.setAlpha(0f);
        view.animate().alpha(1f).setDuration(millis);
    }

    /** Runs {@code onEnd} once the view is fully transparent. */
    default void fadeOut(View view, long millis, Runnable onEnd) {
        view.animate().alpha(0f).setDuration(millis).withEndAction(onEnd);
    }
}
