// Replacement for Android-ObservableScrollView's ObservableListView: a ListView that reports its vertical scroll and touches to ObservableScrollViewCallbacks.
package com.github.ksoichiro.android.observablescrollview;

import android.content.Context;
import android.util.AttributeSet;
import android.util.SparseIntArray;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AbsListView;
import android.widget.ListView;

/**
 * Reports a pixel scroll position, summed from remembered row heights, and touches to the
 * callbacks.
 */
public class ObservableListView extends ListView
{
    private final ScrollReporter mScroll = new ScrollReporter();
    /** Heights of the rows seen so far, by position, to add up the rows above the first shown. */
    private final SparseIntArray mRowHeights = new SparseIntArray();

    public ObservableListView(Context context)
    {
        super(context);
        init();
    }

    public ObservableListView(Context context, AttributeSet attrs)
    {
        super(context, attrs);
        init();
    }

    public ObservableListView(Context context, AttributeSet attrs, int defStyle)
    {
        super(context, attrs, defStyle);
        init();
    }

    public void setScrollViewCallbacks(ObservableScrollViewCallbacks callbacks)
    {
        mScroll.callbacks = callbacks;
    }

    private void init()
    {
        // A later setOnScrollListener replaces this and ends scroll reports, unlike the library,
        // which keeps and calls the caller's listener too.
        setOnScrollListener(new OnScrollListener()
        {
            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState)
            {
            }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount)
            {
                onListScrolled(firstVisibleItem);
            }
        });
    }

    private void onListScrolled(int firstVisibleItem)
    {
        if (getChildCount() == 0)
        {
            return;
        }
        for (int i = 0; i < getChildCount(); i++)
        {
            mRowHeights.put(firstVisibleItem + i, getChildAt(i).getHeight() + getDividerHeight());
        }
        View first = getChildAt(0);
        int above = 0;
        for (int position = 0; position < firstVisibleItem; position++)
        {
            above += mRowHeights.get(position, first.getHeight() + getDividerHeight());
        }
        int scrollY = above + getPaddingTop() - first.getTop();
        if (scrollY != mScroll.scrollY)
        {
            mScroll.scrolled(scrollY);
        }
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent event)
    {
        mScroll.touched(event);
        return super.dispatchTouchEvent(event);
    }
}
