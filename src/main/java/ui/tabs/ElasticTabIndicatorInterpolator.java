package ui.tabs;

import android.graphics.RectF;
import android.graphics.drawable.Drawable;
import android.view.View;

import com.google.android.material.tabs.TabLayout;

public final class ElasticTabIndicatorInterpolator extends com.google.android.material.tabs.a_2 {
    @Override
    public void b(TabLayout tabLayout, View view, View view2, float f, Drawable drawable) {
        float f2;
        float f3;
        RectF fromRect = com.google.android.material.tabs.a_2.a(tabLayout, view);
        RectF toRect = com.google.android.material.tabs.a_2.a(tabLayout, view2);
        // One edge follows sin and the other 1 − cos, so the leading edge runs ahead and the
        // indicator stretches, then catches up. At f = 0.5 the values are 0.707 and 0.293. Both
        // are 0 at f = 0 and 1 at f = 1.
        if (fromRect.left < toRect.left) {
            f2 = (float) (1.0d - Math.cos((f * 3.141592653589793d) / 2.0d));
            f3 = (float) Math.sin((f * 3.141592653589793d) / 2.0d);
        } else {
            f2 = (float) Math.sin((f * 3.141592653589793d) / 2.0d);
            f3 = (float) (1.0d - Math.cos((f * 3.141592653589793d) / 2.0d));
        }
        drawable.setBounds(p2.a_2.b(f2, (int) fromRect.left, (int) toRect.left), drawable.getBounds().top, p2.a_2.b(f3, (int) fromRect.right, (int) toRect.right), drawable.getBounds().bottom);
    }
}
