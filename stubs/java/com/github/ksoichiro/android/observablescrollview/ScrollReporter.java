// Part of the Android-ObservableScrollView replacement: the scroll and touch reports that ObservableListView and ObservableRecyclerView share.
package com.github.ksoichiro.android.observablescrollview;

import android.view.MotionEvent;

class ScrollReporter
{
    ObservableScrollViewCallbacks callbacks;
    int scrollY;
    private int downScrollY;
    private boolean dragging;
    private boolean firstScroll;

    /**
     * Keeps the new scroll position and tells the callbacks; only the first report after a touch
     * down is flagged as the first scroll.
     */
    void scrolled(int y)
    {
        scrollY = y;
        if (callbacks != null)
        {
            callbacks.onScrollChanged(scrollY, firstScroll, dragging);
        }
        firstScroll = false;
    }

    /**
     * A touch down starts a drag; its lift or cancel reports which way the content moved since.
     */
    void touched(MotionEvent event)
    {
        switch (event.getActionMasked())
        {
            case MotionEvent.ACTION_DOWN:
                dragging = true;
                firstScroll = true;
                downScrollY = scrollY;
                if (callbacks != null)
                {
                    callbacks.onDownMotionEvent();
                }
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                dragging = false;
                if (callbacks != null)
                {
                    ScrollState state = scrollY > downScrollY ? ScrollState.UP
                            : scrollY < downScrollY ? ScrollState.DOWN : ScrollState.STOP;
                    callbacks.onUpOrCancelMotionEvent(state);
                }
                break;
            default:
                break;
        }
    }
}
