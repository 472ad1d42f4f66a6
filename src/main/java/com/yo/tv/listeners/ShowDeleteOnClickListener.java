/*
 * Toggles a swipe-to-reveal row by running a MarginAnimation between 0 and minus 100 dp for 400 ms
 * with a decelerating interpolator. The listener remembers at most one shifted row in
 * expandedView. A click while a row is shifted animates that row back toward 0 and forgets it.
 * Otherwise the row tagged on the clicked view animates toward minus 100 dp and becomes the
 * remembered one.
 */
package com.yo.tv.listeners;

import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.DecelerateInterpolator;
import android.view.animation.Interpolator;

import com.yo.tv.Singleton;
import com.yo.tv.utils.MarginAnimation;

public class ShowDeleteOnClickListener implements View.OnClickListener {

	/**
	 * The row currently shifted open, or null when none is. Passing a view to the constructor
	 * makes the first click close that view.
	 */
	private ViewGroup expandedView;

	public ShowDeleteOnClickListener(ViewGroup innerView) {
		expandedView = innerView;
	}

	@Override
	public void onClick(View v) {
		// The clicked view's plain tag must hold the row ViewGroup to move.
		final ViewGroup swipeView = (ViewGroup) v.getTag();
		swipeView.clearAnimation();
		swipeView.setDrawingCacheEnabled(true);
		final Interpolator mInterpolator = new DecelerateInterpolator(
				1.0f);

		if (expandedView != null) {
			expandedView.clearAnimation();
			expandedView.setDrawingCacheEnabled(true);
			// The offset is density times 100, truncated to an int. At a density of 2.0, the row
			// moves between -200 and 0 pixels.
			MarginAnimation expandAnimation = new MarginAnimation(expandedView,
					-(int) (Singleton.getInstance().getContext().getResources().getDisplayMetrics().density * 100), 0,
					mInterpolator);

			expandAnimation.setAnimationListener(new Animation.AnimationListener() {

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
			expandAnimation.setDuration(400);
			expandedView.clearAnimation();
			expandedView.startAnimation(expandAnimation);
			// Cleared so the next click shifts a row open again instead of closing one.
			expandedView = null;
		} else {
			// Only reached when no row is open, so clicking a second row while one is open just
			// closes the first.
			MarginAnimation collapseAnimation = new MarginAnimation(swipeView,
					0,
					-(int) (Singleton.getInstance().getContext().getResources().getDisplayMetrics().density * 100),
					mInterpolator);

			collapseAnimation.setAnimationListener(new Animation.AnimationListener() {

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
			collapseAnimation.setDuration(400);
			swipeView.clearAnimation();
			swipeView.startAnimation(collapseAnimation);
			expandedView = swipeView;
		}

	}
}
