// Replacement for swipemaker's SwipeLayout: a foreground FrameLayout dragged sideways between anchor positions, settling on the nearest one and reporting each move to its AbsCoordinatorLayout.
package com.xenione.libs.swipemaker;

import android.animation.ValueAnimator;
import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.ViewConfiguration;
import android.view.ViewParent;
import android.widget.FrameLayout;

import java.util.Arrays;

public class SwipeLayout extends FrameLayout
{
    private static final long SETTLE_MILLIS = 200;

    private final int mTouchSlop;
    private int[] mAnchors = {0};
    private float mDownX;
    private float mDownY;
    private float mLastX;
    private boolean mDragging;
    private boolean mGestureOver;
    private ValueAnimator mSettle;

    public SwipeLayout(Context context)
    {
        this(context, null);
    }

    public SwipeLayout(Context context, AttributeSet attrs)
    {
        super(context, attrs);
        mTouchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
    }

    /**
     * The x translations the layout may rest at, in any order; drags stay between the lowest and
     * the highest.
     */
    public void anchor(int... positions)
    {
        if (positions.length == 0)
        {
            return;
        }
        mAnchors = positions.clone();
        Arrays.sort(mAnchors);
    }

    /**
     * Moves to the x translation (kept within the anchors) and reports it. Called from outside
     * during a drag, it ends that drag.
     */
    public void translateTo(int position)
    {
        if (mDragging)
        {
            mGestureOver = true;
        }
        cancelSettle();
        moveTo(position);
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent event)
    {
        switch (event.getActionMasked())
        {
            case MotionEvent.ACTION_DOWN:
                startGesture(event);
                return false;
            case MotionEvent.ACTION_MOVE:
                return checkDragStart(event);
            default:
                return mDragging;
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event)
    {
        switch (event.getActionMasked())
        {
            case MotionEvent.ACTION_DOWN:
                startGesture(event);
                return true;
            case MotionEvent.ACTION_MOVE:
                if (!mDragging)
                {
                    checkDragStart(event);
                }
                if (mDragging && !mGestureOver)
                {
                    moveTo(Math.round(getTranslationX() + event.getX() - mLastX));
                }
                mLastX = event.getX();
                return true;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                if (mDragging && !mGestureOver)
                {
                    settle();
                }
                else if (!mDragging && event.getActionMasked() == MotionEvent.ACTION_UP)
                {
                    performClick();
                }
                mDragging = false;
                return true;
            default:
                return true;
        }
    }

    @Override
    public boolean performClick()
    {
        return super.performClick();
    }

    private void startGesture(MotionEvent event)
    {
        cancelSettle();
        mDownX = event.getX();
        mDownY = event.getY();
        mLastX = mDownX;
        mDragging = false;
        mGestureOver = false;
    }

    private boolean checkDragStart(MotionEvent event)
    {
        float dx = event.getX() - mDownX;
        float dy = event.getY() - mDownY;
        if (!mDragging && Math.abs(dx) > mTouchSlop && Math.abs(dx) > Math.abs(dy))
        {
            mDragging = true;
            mLastX = event.getX();
            ViewParent parent = getParent();
            if (parent != null)
            {
                parent.requestDisallowInterceptTouchEvent(true);
            }
        }
        return mDragging;
    }

    /**
     * Animates to the anchor nearest to where the drag ended.
     */
    private void settle()
    {
        int current = Math.round(getTranslationX());
        int target = mAnchors[0];
        for (int anchor : mAnchors)
        {
            if (Math.abs(anchor - current) < Math.abs(target - current))
            {
                target = anchor;
            }
        }
        cancelSettle();
        mSettle = ValueAnimator.ofInt(current, target);
        mSettle.setDuration(SETTLE_MILLIS);
        mSettle.addUpdateListener(new ValueAnimator.AnimatorUpdateListener()
        {
            @Override
            public void onAnimationUpdate(ValueAnimator animation)
            {
                moveTo((Integer) animation.getAnimatedValue());
            }
        });
        mSettle.start();
    }

    private void cancelSettle()
    {
        if (mSettle != null)
        {
            mSettle.cancel();
            mSettle = null;
        }
    }

    private void moveTo(int position)
    {
        int min = mAnchors[0];
        int max = mAnchors[mAnchors.length - 1];
        int clamped = Math.max(min, Math.min(max, position));
        if (clamped == Math.round(getTranslationX()))
        {
            return;
        }
        setTranslationX(clamped);

        float absolute = max == min ? 1f : (clamped - min) / (float) (max - min);
        int index = 0;
        float relative = 1f;
        for (int i = 0; i < mAnchors.length - 1; i++)
        {
            if (clamped <= mAnchors[i + 1] || i == mAnchors.length - 2)
            {
                index = i;
                int span = mAnchors[i + 1] - mAnchors[i];
                relative = span == 0 ? 1f : (clamped - mAnchors[i]) / (float) span;
                break;
            }
        }
        ViewParent parent = getParent();
        while (parent != null && !(parent instanceof AbsCoordinatorLayout))
        {
            parent = parent.getParent();
        }
        if (parent != null)
        {
            ((AbsCoordinatorLayout) parent).onTranslateChange(absolute, index, relative);
        }
    }
}
