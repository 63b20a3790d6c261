// Stand-in for the ShowcaseView of the "material showcase view" library (not served); own minimal overlay.
package showcase;

import android.app.Activity;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.Rect;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import shapes.CircleShape;
import targets.ViewTarget;

/** Full-screen translucent overlay with a circle around a target view and a line of text. */
public class ShowcaseView extends FrameLayout {
    public boolean singleShot;
    public ShowcasePersistence persistence;
    public CircleShape shape;
    public int radius;
    public AnimationFactory animationFactory;
    public boolean rectAnimation;
    /** The target's bounds in this view's coordinates; empty until the target is laid out. */
    public final Rect bounds = new Rect();
    public ViewTarget target;
    public final TextView contentView;
    public int showcaseColor = 0xCC000000;
    public long fadeInMillis = 300, fadeOutMillis = 300;
    public boolean hideOnTouch;
    private final Paint fill = new Paint(Paint.ANTI_ALIAS_FLAG), ring = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Path path = new Path();
    private boolean hiding;

    public ShowcaseView(Context context) {
        super(context);
        setWillNotDraw(false);
        float density = context.getResources().getDisplayMetrics().density;
        radius = (int) (48 * density);
        int pad = (int) (24 * density);
        contentView = new TextView(context);
        contentView.setPadding(pad, pad, pad, pad);
        contentView.setTextSize(18);
        contentView.setTextColor(Color.WHITE);
        addView(contentView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT, Gravity.BOTTOM));
        ring.setStyle(Paint.Style.STROKE);
        ring.setStrokeWidth(3 * density);
        ring.setColor(Color.WHITE);
        path.setFillType(Path.FillType.EVEN_ODD);
    }

    public static void applyDefaultStyle(ShowcaseView sv) {
        sv.showcaseColor = 0xCC000000;
        sv.contentView.setTextColor(Color.WHITE);
        sv.fadeInMillis = 300;
        sv.fadeOutMillis = 300;
    }

    public static void setContentText(ShowcaseView sv, String text) { sv.contentView.setText(text); }

    public static void setFadeInMillis(ShowcaseView sv, int millis) { sv.fadeInMillis = millis; }

    public static void setFadeOutMillis(ShowcaseView sv, int millis) { sv.fadeOutMillis = millis; }

    public static void hideOnTouchOutside(ShowcaseView sv) { sv.hideOnTouch = true; }

    /** An opaque colour is made translucent so the screen stays visible behind it. */
    public static void setShowcaseColor(ShowcaseView sv, int color) {
        sv.showcaseColor = Color.alpha(color) == 0xFF ? (color & 0x00FFFFFF) | 0xDD000000 : color;
        sv.invalidate();
    }

    public void setTarget(ViewTarget target) { this.target = target; invalidate(); }

    public void setShape(CircleShape shape) { this.shape = shape; }

    public void setAnimationFactory(AnimationFactory factory) { this.animationFactory = factory; }

    /** Adds the overlay to the activity's decor view, unless single-shot and already shown. */
    public void show(Activity activity) {
        if (singleShot && persistence != null) {
            if (persistence.hasShown()) return;
            persistence.setShown();
        }
        if (shape == null) shape = new CircleShape(radius);
        if (animationFactory == null) animationFactory = new CircleAnimationFactory();
        ViewGroup decor = (ViewGroup) activity.getWindow().getDecorView();
        decor.addView(this, new ViewGroup.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        animationFactory.fadeIn(this, fadeInMillis);
    }

    /** Fades out, then removes itself from its parent. */
    public void hide() {
        if (hiding) return;
        hiding = true;
        Runnable remove = () -> { if (getParent() instanceof ViewGroup) ((ViewGroup) getParent()).removeView(this); };
        if (animationFactory == null) remove.run(); else animationFactory.fadeOut(this, fadeOutMillis, remove);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        path.reset();
        path.addRect(0, 0, getWidth(), getHeight(), Path.Direction.CW);
        boolean hasTarget = target != null && target.getBounds(this, bounds);
        if (hasTarget) {
            if (shape == null) shape = new CircleShape(radius);
            shape.adjustTo(bounds);
            path.addCircle(bounds.exactCenterX(), bounds.exactCenterY(), shape.radius, Path.Direction.CW);
            // Keep the text on the half of the screen away from the target.
            LayoutParams lp = (LayoutParams) contentView.getLayoutParams();
            int gravity = bounds.centerY() > getHeight() / 2 ? Gravity.TOP : Gravity.BOTTOM;
            if (lp.gravity != gravity) { lp.gravity = gravity; contentView.setLayoutParams(lp); }
        }
        fill.setColor(showcaseColor);
        canvas.drawPath(path, fill);
        if (hasTarget) canvas.drawCircle(bounds.exactCenterX(), bounds.exactCenterY(), shape.radius, ring);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (!hideOnTouch) return false;
        if (event.getActionMasked() == MotionEvent.ACTION_DOWN) hide();
        return true;
    }
}
