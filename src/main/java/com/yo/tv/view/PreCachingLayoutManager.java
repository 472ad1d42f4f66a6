package com.yo.tv.view;

import android.content.Context;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;

/**
 * Linear layout manager that lays out extraLayoutSpace pixels beyond the visible area, so items
 * just off screen (e.g. the next hour of a schedule row) are ready before they scroll in.
 */
public class PreCachingLayoutManager extends LinearLayoutManager {

    private final int extraLayoutSpace;

    public PreCachingLayoutManager(Context context, int orientation, int extraLayoutSpace, boolean reverseLayout) {
        super(context, orientation, reverseLayout);
        this.extraLayoutSpace = extraLayoutSpace;
    }

    @Override
    protected int getExtraLayoutSpace(RecyclerView.State state) {
        return extraLayoutSpace > 0 ? extraLayoutSpace : super.getExtraLayoutSpace(state);
    }
}
