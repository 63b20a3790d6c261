package ui.tabs;

import android.graphics.RectF;
import android.graphics.drawable.Drawable;
import android.view.View;

import com.google.android.material.tabs.TabLayout;

public final class FadeTabIndicatorInterpolator extends com.google.android.material.tabs.a_2 {
    @Override
    public void b(TabLayout tabLayout, View view, View view2, float f, Drawable drawable) {
        // Before the midpoint the indicator sits on the old tab, after it on the new one. At
        // exactly 0.5 it is already on the new tab.
        RectF tabRect = com.google.android.material.tabs.a_2.a(tabLayout, f < 0.5f ? view : view2);
        // The alpha arguments run from 1 to 0 over the first half and from 0 to 1 over the second,
        // scaled to 0–255.
        drawable.setAlpha((int) ((f < 0.5f ? p2.a_2.a(1.0f, 0.0f, 0.0f, 0.5f, f) : p2.a_2.a(0.0f, 1.0f, 0.5f, 1.0f, f)) * 255.0f));
        drawable.setBounds((int) tabRect.left, drawable.getBounds().top, (int) tabRect.right, drawable.getBounds().bottom);
    }
}
