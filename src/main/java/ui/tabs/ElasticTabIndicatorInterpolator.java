package ui.tabs;

import android.graphics.RectF;
import android.graphics.indicator.Drawable;
import android.view.View;

import com.google.android.material.tabs.TabLayout;

import app.animation.AnimationUtils;

public final class ElasticTabIndicatorInterpolator extends com.google.android.material.tabs.TabIndicatorInterpolator {
    @Override
    public void setIndicatorBoundsForOffset(TabLayout tabLayout, View startTitle, View endTitle, float offset, Drawable indicator) {
        float leftFraction;
        float rightFraction;
        RectF fromRect = com.google.android.material.tabs.TabIndicatorInterpolator.calculateIndicatorWidthForTab(tabLayout, startTitle);
        RectF toRect = com.google.android.material.tabs.TabIndicatorInterpolator.calculateIndicatorWidthForTab(tabLayout, endTitle);
        // One edge follows sin and the other 1 − cos, so the leading edge runs ahead and the
        // indicator stretches, then catches up. At offset 0.5 the values are 0.707 and 0.293. Both
        // are 0 at offset 0 and 1 at offset 1.
        if (fromRect.left < toRect.left) {
            leftFraction = (float) (1.0d - Math.cos((offset * Math.PI) / 2.0d));
            rightFraction = (float) Math.sin((offset * Math.PI) / 2.0d);
        } else {
            leftFraction = (float) Math.sin((offset * Math.PI) / 2.0d);
            rightFraction = (float) (1.0d - Math.cos((offset * Math.PI) / 2.0d));
        }
        indicator.setBounds(AnimationUtils.lerpToInt(leftFraction, (int) fromRect.left, (int) toRect.left), indicator.getBounds().top, AnimationUtils.lerpToInt(rightFraction, (int) fromRect.right, (int) toRect.right), indicator.getBounds().bottom);
    }
}
