// Replacement for swipemaker's AbsCoordinatorLayout: a FrameLayout that sets up its SwipeLayout's anchors after layout and hears where it is swiped to.
package com.xenione.libs.swipemaker;

import android.annotation.TargetApi;
import android.content.Context;
import android.os.Build;
import android.util.AttributeSet;
import android.widget.FrameLayout;

public abstract class AbsCoordinatorLayout extends FrameLayout
{
    private boolean mLocated;

    public AbsCoordinatorLayout(Context context)
    {
        super(context);
    }

    public AbsCoordinatorLayout(Context context, AttributeSet attrs)
    {
        super(context, attrs);
    }

    public AbsCoordinatorLayout(Context context, AttributeSet attrs, int defStyleAttr)
    {
        super(context, attrs, defStyleAttr);
    }

    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    public AbsCoordinatorLayout(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes)
    {
        super(context, attrs, defStyleAttr, defStyleRes);
    }

    /**
     * Called after each layout that changed the sizes (and after the first one), when the child
     * views can be measured: the place to set the SwipeLayout's anchors.
     */
    public abstract void doInitialViewsLocation();

    /**
     * Reports a SwipeLayout position. absoluteDelta is its place between the lowest (0) and the
     * highest (1) anchor; anchorIndex is the stretch between anchor anchorIndex and the next one
     * (in ascending order) it lies in, and relativeDelta its place in that stretch (0 to 1).
     */
    public abstract void onTranslateChange(float absoluteDelta, int anchorIndex, float relativeDelta);

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom)
    {
        super.onLayout(changed, left, top, right, bottom);
        if (changed || !mLocated)
        {
            mLocated = true;
            doInitialViewsLocation();
        }
    }
}
