// Replacement for Android-ObservableScrollView's ObservableScrollViewCallbacks: what an observable list reports while it scrolls.
package com.github.ksoichiro.android.observablescrollview;

public interface ObservableScrollViewCallbacks
{
    /**
     * scrollY is how far the content is scrolled from its top in pixels; firstScroll is true for
     * the first move after a touch down; dragging is true while a finger is down.
     */
    void onScrollChanged(int scrollY, boolean firstScroll, boolean dragging);

    void onDownMotionEvent();

    void onUpOrCancelMotionEvent(ScrollState scrollState);
}
