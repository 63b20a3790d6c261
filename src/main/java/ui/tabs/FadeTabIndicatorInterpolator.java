/*
 * Moves the tab indicator by fading rather than sliding. Below offset 0.5 it sits under the start
 * tab, and from 0.5 on under the end tab, with alpha from a separate clamped interpolation on each
 * half.
 */
package ui.tabs;

import android.graphics.RectF;
import android.graphics.indicator.Drawable;
import android.view.View;

import com.google.android.material.tabs.TabLayout;

import app.animation.AnimationUtils;

public final class FadeTabIndicatorInterpolator extends com.google.android.material.tabs.TabIndicatorInterpolator {
    @Override
    public void setIndicatorBoundsForOffset(TabLayout tabLayout, View startTitle, View endTitle, float offset, Drawable indicator) {
        RectF tabRect = com.google.android.material.tabs.TabIndicatorInterpolator.calculateIndicatorWidthForTab(tabLayout, offset < 0.5f ? startTitle : endTitle);
        // The cast truncates, so an interpolated fraction f gives alpha (int)(f × 255); for
        // example 0.5 gives 127.
        indicator.setAlpha((int) ((offset < 0.5f ? AnimationUtils.interpolateClamped(1.0f, 0.0f, 0.0f, 0.5f, offset) : AnimationUtils.interpolateClamped(0.0f, 1.0f, 0.5f, 1.0f, offset)) * 255.0f));
        indicator.setBounds((int) tabRect.left, indicator.getBounds().top, (int) tabRect.right, indicator.getBounds().bottom);
    }
}
