// Replacement for advrecyclerview's ExpandableDraggableItemAdapter: what an expandable adapter answers so RecyclerViewDragDropManager can reorder its items.
package com.h6ah4i.android.widget.advrecyclerview.expandable;

import android.support.v7.widget.RecyclerView;

import com.h6ah4i.android.widget.advrecyclerview.draggable.ItemDraggableRange;

public interface ExpandableDraggableItemAdapter<GVH extends RecyclerView.ViewHolder, CVH extends RecyclerView.ViewHolder>
{
    /**
     * x and y are the touch point inside the row's view.
     */
    boolean onCheckGroupCanStartDrag(GVH holder, int groupPosition, int x, int y);

    boolean onCheckChildCanStartDrag(CVH holder, int groupPosition, int childPosition, int x, int y);

    /**
     * null lets the item go anywhere it may be dropped.
     */
    ItemDraggableRange onGetGroupItemDraggableRange(GVH holder, int groupPosition);

    ItemDraggableRange onGetChildItemDraggableRange(CVH holder, int groupPosition, int childPosition);

    void onMoveGroupItem(int fromGroupPosition, int toGroupPosition);

    /**
     * Moves the child in the adapter's data; true when it moved.
     */
    boolean onMoveChildItem(int fromGroupPosition, int fromChildPosition, int toGroupPosition, int toChildPosition);

    boolean onCheckGroupCanDrop(int draggingGroupPosition, int dropGroupPosition);

    boolean onCheckChildCanDrop(int draggingGroupPosition, int draggingChildPosition, int dropGroupPosition, int dropChildPosition);
}
