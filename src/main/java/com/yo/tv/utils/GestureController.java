/*
 * Classifies a single-pointer touch sequence from raw screen coordinates and returns true once it
 * counts as a drag. ACTION_DOWN resets all state and records the start time and position;
 * ACTION_MOVE tracks direction and reports true when vertical travel from the start exceeds 10 px.
 * ACTION_UP reports true when either axis moved more than 50 px and also stores signed velocities
 * in px per ms.
 */
package com.yo.tv.utils;

import android.support.v4.view.MotionEventCompat;
import android.view.MotionEvent;

public class GestureController {

	private float mVelocityX = 0;
	private float mVelocityY = 0;
	private float mPositionX = 0;
	private float mPositionY = 0;
	/**
	 * Last raw position seen on a move, the reference point for working out direction.
	 */
	private float mIncrementalX = 0;
	private float mIncrementalY = 0;
	/**
	 * +1 when the pointer moved toward smaller coordinates (left or up) since the last reference,
	 * -1 otherwise.
	 */
	private int mDirectionX = 0;
	private int mDirectionY = 0;
	private long mEventStart = 0;

	public boolean handleGestureEvent(MotionEvent ev) {

		int action = MotionEventCompat.getActionMasked(ev);

		switch (action) {
			case (MotionEvent.ACTION_DOWN):
				mVelocityX = 0;
				mVelocityY = 0;
				mDirectionX = 0;
				mDirectionY = 0;
				mIncrementalX = 0;
				mIncrementalY = 0;
				mEventStart = ev.getEventTime();
				mPositionX = ev.getRawX();
				mPositionY = ev.getRawY();

				return false;
			case (MotionEvent.ACTION_MOVE):
				mDirectionY = (((mIncrementalY - ev.getRawY()) > 0) ? 1 : -1);
				mDirectionX = (((mIncrementalX - ev.getRawX()) > 0) ? 1 : -1);
				// The reference only moves on a change of at least 0.1 px, so sub-pixel jitter
				// keeps the old point.
				mIncrementalX = (Math.abs(mIncrementalX - ev.getRawX()) < .1) ? mIncrementalX : ev.getRawX();
				mIncrementalY = (Math.abs(mIncrementalY - ev.getRawY()) < .1) ? mIncrementalY : ev.getRawY();
				// Measured from the down position, not the last move: down at y=300 and a move to
				// 312 gives 12 > 10, so true.
				if (Math.abs(mPositionY - ev.getRawY()) > 10) {
					return true;
				}


				return false;
			case (MotionEvent.ACTION_UP):
				float differenceX = Math.abs(mPositionX - ev.getRawX());
				float differenceY = Math.abs(mPositionY - ev.getRawY());
				// Distance over elapsed milliseconds times direction: 200 px in 100 ms moving left
				// gives 2.0.
				mVelocityX = mDirectionX * (Math.abs(mPositionX - ev.getRawX()) / (ev.getEventTime() - mEventStart));
				mVelocityY = mDirectionY * (Math.abs(mPositionY - ev.getRawY()) / (ev.getEventTime() - mEventStart));
				// Both axes within 50 px counts as a press in place, e.g. 30 and 40 px give false.
				boolean goodFixed = differenceX <= 50 && differenceY <= 50;
				return !goodFixed;
			// A cancelled or outside sequence always reports true.
			case (MotionEvent.ACTION_CANCEL):

				return true;
			case (MotionEvent.ACTION_OUTSIDE):

				return true;
			default:

				return false;
		}
	}
}
