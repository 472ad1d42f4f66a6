package com.yo.tv.utils;

import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.Interpolator;
import android.view.animation.Transformation;

/**
 * Slides a view sideways by animating its left margin from one value to another (px), e.g. from
 * 0 to minus 100 dp to reveal the delete button behind a row. The right margin moves the other
 * way, so the view keeps its width.
 */
public class MarginAnimation extends Animation {

    private final View view;
    private final int fromMargin;
    private final int toMargin;

    public MarginAnimation(View view, int fromMargin, int toMargin, Interpolator interpolator) {
        this.view = view;
        this.fromMargin = fromMargin;
        this.toMargin = toMargin;
        setInterpolator(interpolator);
        setFillAfter(true);
    }

    @Override
    protected void applyTransformation(float interpolatedTime, Transformation t) {
        if (!(view.getLayoutParams() instanceof ViewGroup.MarginLayoutParams)) {
            return;
        }
        ViewGroup.MarginLayoutParams params = (ViewGroup.MarginLayoutParams) view.getLayoutParams();
        int margin = fromMargin + (int) ((toMargin - fromMargin) * interpolatedTime);
        params.leftMargin = margin;
        params.rightMargin = -margin;
        view.requestLayout();
    }

    @Override
    public boolean willChangeBounds() {
        return true;
    }
}
