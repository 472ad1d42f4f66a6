package com.yo.tv.recyclers.layoutManagers;

import android.content.Context;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;

/**
 * Grid whose column count follows the available width: as many columns of at least columnWidth
 * pixels as fit, and never fewer than one. The count is worked out again when the width changes.
 */
public class GridAutofitLayoutManager extends GridLayoutManager {

    private int mColumnWidth;
    private int mLastWidth = -1;

    public GridAutofitLayoutManager(Context context, int columnWidth) {
        // The span count starts at 1 and is set on the first layout, once the width is known.
        super(context, 1);
        // A width of 0 or less would divide by zero; 48 px keeps the grid usable.
        mColumnWidth = columnWidth > 0 ? columnWidth : 48;
    }

    @Override
    public void onLayoutChildren(RecyclerView.Recycler recycler, RecyclerView.State state) {
        int width = getWidth();
        if (width > 0 && width != mLastWidth) {
            int totalSpace = getOrientation() == VERTICAL
                    ? width - getPaddingRight() - getPaddingLeft()
                    : getHeight() - getPaddingTop() - getPaddingBottom();
            setSpanCount(Math.max(1, totalSpace / mColumnWidth));
            mLastWidth = width;
        }
        super.onLayoutChildren(recycler, state);
    }
}
