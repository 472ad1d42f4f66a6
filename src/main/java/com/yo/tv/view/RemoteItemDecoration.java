package com.yo.tv.view;

import android.graphics.Rect;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.yo.tv.utils.Util;

/**
 * Spacing of the remote-control button grids: a 1dp inset on every side of each button, so
 * neighbouring buttons stand 2dp apart with the background showing between them.
 */
public class RemoteItemDecoration extends RecyclerView.ItemDecoration {
    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        super.getItemOffsets(outRect, view, parent, state);
        int space = Util.pxFromDp(view.getContext(), 1);
        outRect.left = space;
        outRect.right = space;
        outRect.top = space;
        outRect.bottom = space;
    }
}
