// Replacement for Android-ObservableScrollView's ObservableRecyclerView: a RecyclerView that reports its vertical scroll and touches to ObservableScrollViewCallbacks, and scrolls back to the top on request.
package com.github.ksoichiro.android.observablescrollview;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import java.util.ArrayList;
import java.util.List;

public class ObservableRecyclerView extends RecyclerView
{
    private final ScrollReporter mScroll = new ScrollReporter();
    private final List<OnScrollListener> mScrollListeners = new ArrayList<>();
    private boolean mResetPending;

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
        mScroll.callbacks = callbacks;
    }

    @Override
    public void addOnScrollListener(OnScrollListener listener)
    {
        super.addOnScrollListener(listener);
        mScrollListeners.add(listener);
    }

    @Override
    public void removeOnScrollListener(OnScrollListener listener)
    {
        super.removeOnScrollListener(listener);
        mScrollListeners.remove(listener);
    }

    @Override
    public void clearOnScrollListeners()
    {
        super.clearOnScrollListeners();
        mScrollListeners.clear();
    }

    /**
     * Jumps straight back to the first item; once laid out there, the scroll listeners are told
     * of it as a scroll to the top.
     */
    public void resetScroll()
    {
        stopScroll();
        scrollToPosition(0);
        mResetPending = true;
        mScroll.scrollY = 0;
        if (mScroll.callbacks != null)
        {
            mScroll.callbacks.onScrollChanged(0, false, false);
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
    protected void onLayout(boolean changed, int l, int t, int r, int b)
    {
        super.onLayout(changed, l, t, r, b);
        if (mResetPending)
        {
            mResetPending = false;
            for (int i = mScrollListeners.size() - 1; i >= 0; i--)
            {
                mScrollListeners.get(i).onScrolled(this, 0, 0);
            }
        }
    }

    @Override
    public void onScrolled(int dx, int dy)
    {
        super.onScrolled(dx, dy);
        mScroll.scrolled(computeScrollY());
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent event)
    {
        mScroll.touched(event);
        return super.dispatchTouchEvent(event);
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
