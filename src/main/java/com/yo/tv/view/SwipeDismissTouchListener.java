package com.yo.tv.view;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.view.MotionEvent;
import android.view.VelocityTracker;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;

/**
 * Lets a row be swiped sideways to trigger an action. While the row follows the finger, the two
 * action panels slide in with it from the edges (leftView from the left, rightView from the
 * right). A swipe past half the row's width, or a fast fling, counts as a dismiss: the row slides
 * back and the callbacks hear which way it went (true for a swipe to the left, which revealed
 * rightView). A shorter swipe just slides back. A touch that does not move is left to the row's
 * own click handling.
 */
public class SwipeDismissTouchListener implements View.OnTouchListener {

    /**
     * Decides whether the row may be swiped and hears a completed swipe.
     */
    public interface DismissCallbacks {
        boolean canDismiss(Object token);

        void onDismiss(View view, Object token, boolean dismissLeft);
    }

    private final int mSlop;
    private final int mMinFlingVelocity;
    private final int mMaxFlingVelocity;
    private final long mAnimationTime;

    private final View mView;
    private final Object mToken;
    private final DismissCallbacks mCallbacks;
    private final ViewGroup mLeftView;
    private final ViewGroup mRightView;

    private float mDownX;
    private float mDownY;
    private boolean mSwiping;
    private int mSwipingSlop;
    private VelocityTracker mVelocityTracker;
    private float mTranslationX;

    public SwipeDismissTouchListener(View view, Object token, DismissCallbacks callbacks, ViewGroup leftView, ViewGroup rightView) {
        ViewConfiguration vc = ViewConfiguration.get(view.getContext());
        mSlop = vc.getScaledTouchSlop();
        mMinFlingVelocity = vc.getScaledMinimumFlingVelocity() * 16;
        mMaxFlingVelocity = vc.getScaledMaximumFlingVelocity();
        mAnimationTime = view.getContext().getResources().getInteger(android.R.integer.config_shortAnimTime);
        mView = view;
        mToken = token;
        mCallbacks = callbacks;
        mLeftView = leftView;
        mRightView = rightView;
    }

    @Override
    public boolean onTouch(View view, MotionEvent motionEvent) {
        // Offset the event by the row's own translation, so the finger keeps its place on it.
        motionEvent.offsetLocation(mTranslationX, 0);
        int width = mView.getWidth();

        switch (motionEvent.getActionMasked()) {
            case MotionEvent.ACTION_DOWN: {
                mDownX = motionEvent.getRawX();
                mDownY = motionEvent.getRawY();
                if (mCallbacks.canDismiss(mToken)) {
                    mVelocityTracker = VelocityTracker.obtain();
                    mVelocityTracker.addMovement(motionEvent);
                }
                return false;
            }

            case MotionEvent.ACTION_UP: {
                if (mVelocityTracker == null) {
                    break;
                }
                float deltaX = motionEvent.getRawX() - mDownX;
                mVelocityTracker.addMovement(motionEvent);
                mVelocityTracker.computeCurrentVelocity(1000, mMaxFlingVelocity);
                float velocityX = mVelocityTracker.getXVelocity();
                float absVelocityX = Math.abs(velocityX);
                float absVelocityY = Math.abs(mVelocityTracker.getYVelocity());
                boolean dismiss = false;
                boolean dismissLeft = false;
                if (mSwiping && width > 0 && Math.abs(deltaX) > width / 2) {
                    dismiss = true;
                    dismissLeft = deltaX < 0;
                } else if (mSwiping && mMinFlingVelocity <= absVelocityX && absVelocityX <= mMaxFlingVelocity
                        && absVelocityY < absVelocityX) {
                    // A fling counts only in the direction the row was dragged.
                    dismiss = (velocityX < 0) == (deltaX < 0);
                    dismissLeft = mVelocityTracker.getXVelocity() < 0;
                }
                boolean wasSwiping = mSwiping;
                resetTracking();
                if (wasSwiping) {
                    slideBack(dismiss, dismissLeft);
                    return true;
                }
                break;
            }

            case MotionEvent.ACTION_CANCEL: {
                if (mVelocityTracker == null) {
                    break;
                }
                boolean wasSwiping = mSwiping;
                resetTracking();
                if (wasSwiping) {
                    slideBack(false, false);
                }
                break;
            }

            case MotionEvent.ACTION_MOVE: {
                if (mVelocityTracker == null) {
                    break;
                }
                mVelocityTracker.addMovement(motionEvent);
                float deltaX = motionEvent.getRawX() - mDownX;
                float deltaY = motionEvent.getRawY() - mDownY;
                if (Math.abs(deltaX) > mSlop && Math.abs(deltaY) < Math.abs(deltaX) / 2) {
                    mSwiping = true;
                    mSwipingSlop = (deltaX > 0 ? mSlop : -mSlop);
                    if (mView.getParent() != null) {
                        mView.getParent().requestDisallowInterceptTouchEvent(true);
                    }
                    // Tell the row to drop its pressed state and pending click.
                    MotionEvent cancelEvent = MotionEvent.obtain(motionEvent);
                    cancelEvent.setAction(MotionEvent.ACTION_CANCEL
                            | (motionEvent.getActionIndex() << MotionEvent.ACTION_POINTER_INDEX_SHIFT));
                    mView.onTouchEvent(cancelEvent);
                    cancelEvent.recycle();
                }

                if (mSwiping) {
                    mTranslationX = deltaX - mSwipingSlop;
                    moveViews(mTranslationX);
                    return true;
                }
                break;
            }
            default:
                break;
        }
        return false;
    }

    private void resetTracking() {
        if (mVelocityTracker != null) {
            mVelocityTracker.recycle();
            mVelocityTracker = null;
        }
        mDownX = 0;
        mDownY = 0;
        mSwiping = false;
    }

    private void moveViews(float translationX) {
        mView.setTranslationX(translationX);
        if (mLeftView != null) {
            mLeftView.setTranslationX(-mLeftView.getWidth() + translationX);
        }
        if (mRightView != null) {
            mRightView.setTranslationX(mView.getWidth() + translationX);
        }
    }

    private void slideBack(final boolean dismiss, final boolean dismissLeft) {
        mTranslationX = 0;
        mView.animate().translationX(0).setDuration(mAnimationTime).setListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                mView.animate().setListener(null);
                if (dismiss) {
                    mCallbacks.onDismiss(mView, mToken, dismissLeft);
                }
            }
        });
        if (mLeftView != null) {
            mLeftView.animate().translationX(-mLeftView.getWidth()).setDuration(mAnimationTime);
        }
        if (mRightView != null) {
            mRightView.animate().translationX(mView.getWidth()).setDuration(mAnimationTime);
        }
    }
}
