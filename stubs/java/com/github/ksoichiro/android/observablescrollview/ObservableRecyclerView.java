// Replacement for Android-ObservableScrollView's ObservableRecyclerView: a RecyclerView that reports its vertical scroll and touches to ObservableScrollViewCallbacks, and scrolls back to the top on request.
package com.github.ksoichiro.android.observablescrollview;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

public class ObservableRecyclerView extends RecyclerView
{
    private ObservableScrollViewCallbacks mCallbacks;
    private int mScrollY;
    private int mDownScrollY;
    private boolean mDragging;
    private boolean mFirstScroll;

    public ObservableRecyclerView(Context context)
    {
        super(context);
    }

    public ObservableRecyclerView(Context context, AttributeSet attrs)
    {
        super(context, attrs);
    }

    public ObservableRecyclerView(Context context, AttributeSet attrs, int defStyle)
    {
        super(context, attrs, defStyle);
    }

    public void setScrollViewCallbacks(ObservableScrollViewCallbacks callbacks)
    {
        mCallbacks = callbacks;
    }

    /**
     * Jumps straight back to the first item.
     */
    public void resetScroll()
    {
        stopScroll();
        scrollToPosition(0);
        mScrollY = 0;
        if (mCallbacks != null)
        {
            mCallbacks.onScrollChanged(0, false, false);
        }
    }

    /**
     * Scrolls smoothly back to the first item, reporting each step as it goes.
     */
    public void slowResetScroll()
    {
        smoothScrollToPosition(0);
    }

    @Override
    public void onScrolled(int dx, int dy)
    {
        super.onScrolled(dx, dy);
        mScrollY = computeScrollY();
        if (mCallbacks != null)
        {
            mCallbacks.onScrollChanged(mScrollY, mFirstScroll, mDragging);
        }
        mFirstScroll = false;
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent event)
    {
        switch (event.getActionMasked())
        {
            case MotionEvent.ACTION_DOWN:
                onDown();
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                mDragging = false;
                if (mCallbacks != null)
                {
                    ScrollState state = mScrollY > mDownScrollY ? ScrollState.UP
                            : mScrollY < mDownScrollY ? ScrollState.DOWN : ScrollState.STOP;
                    mCallbacks.onUpOrCancelMotionEvent(state);
                }
                break;
            default:
                break;
        }
        return super.dispatchTouchEvent(event);
    }

    private void onDown()
    {
        mDragging = true;
        mFirstScroll = true;
        mDownScrollY = mScrollY;
        if (mCallbacks != null)
        {
            mCallbacks.onDownMotionEvent();
        }
    }

    /**
     * Exact while the first item is on screen (its top against the padding); further down, the
     * layout manager's estimate from the item sizes.
     */
    private int computeScrollY()
    {
        if (getChildCount() > 0)
        {
            View first = getChildAt(0);
            if (getChildAdapterPosition(first) == 0 && getLayoutManager() != null)
            {
                return Math.max(0, getPaddingTop() - getLayoutManager().getDecoratedTop(first));
            }
        }
        return computeVerticalScrollOffset();
    }
}
