/*
 * Collapses a row whose delete area was opened. A click on a view whose tag holds that row
 * animates the row's margin back and then forgets it, so only the row passed to the constructor
 * can be collapsed, and only once per listener.
 */
package com.yo.tv.listeners;

import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.DecelerateInterpolator;
import android.view.animation.Interpolator;

import com.yo.tv.Singleton;
import com.yo.tv.utils.MarginAnimation;

public class HideDeleteOnClickListener implements View.OnClickListener {
    /**
     * Row currently shown open. It is set by the constructor and cleared once its collapse
     * animation starts, after which clicks do nothing.
     */
    private ViewGroup expandedView;

    public HideDeleteOnClickListener(ViewGroup expandedView) {
        this.expandedView = expandedView;
    }

    @Override
    public void onClick(final View v) {

        // The clicked view must carry the row ViewGroup as its plain tag, or this cast fails.
        final ViewGroup content = (ViewGroup) v.getTag();
        content.clearAnimation();
        content.setDrawingCacheEnabled(true);
        if (expandedView != null && expandedView.equals(content)) {
            Interpolator mInterpolator = new DecelerateInterpolator(1.0f);

            // The offset is 100dp converted to pixels and truncated, so density 2.0 gives -200 px,
            // paired with 0 as the other end.
            final MarginAnimation marginAnimation = new MarginAnimation(content, -(int) (100 * Singleton.getInstance().getContext().getResources().getDisplayMetrics().density),
                    0, mInterpolator);
            marginAnimation.setAnimationListener(new Animation.AnimationListener() {
                @Override
                public void onAnimationStart(Animation animation) {

                }

                @Override
                public void onAnimationRepeat(Animation animation) {

                }

                @Override
                public void onAnimationEnd(Animation animation) {

                }
            });
            // Runs for 400 ms with the decelerating interpolator built above.
            marginAnimation.setDuration(400);
            content.clearAnimation();
            content.startAnimation(marginAnimation);
            expandedView = null;
        }


    }
}
