// Replacement for advrecyclerview's AbstractDraggableSwipeableItemViewHolder: a view holder naming the view that moves when its row is swiped.
package com.h6ah4i.android.widget.advrecyclerview.utils;

import android.support.v7.widget.RecyclerView;
import android.view.View;

public abstract class AbstractDraggableSwipeableItemViewHolder extends RecyclerView.ViewHolder
{
    public AbstractDraggableSwipeableItemViewHolder(View itemView)
    {
        super(itemView);
    }

    public abstract View getSwipeableContainerView();
}
