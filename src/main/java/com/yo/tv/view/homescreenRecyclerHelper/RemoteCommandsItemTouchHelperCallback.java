/*
 * Limits drag-to-rearrange on the remote-control grid to items whose view carries the Boolean tag
 * R.string.moveable. ItemTouchHelper asks getMovementFlags whether a long-pressed item may be
 * dragged, then asks canDropOver whether each target accepts it. Accepted moves go to the
 * adapter's onItemMove by adapter position. View holders implementing ItemTouchHelperViewHolder
 * get onItemSelected when a drag starts and onItemClear when it ends.
 */
package com.yo.tv.view.homescreenRecyclerHelper;

import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.helper.ItemTouchHelper;

import com.yo.tv.R;

/**
 * Drag-to-rearrange for the remote-control button grid. A long press picks up a button that the
 * adapter tagged as moveable (R.string.moveable) and it can be dropped on another moveable one, in
 * any direction; headers and fixed tiles stay put. Buttons are never swiped away.
 */
public class RemoteCommandsItemTouchHelperCallback extends ItemTouchHelper.Callback {

    private final ItemTouchHelperAdapter mAdapter;

    public RemoteCommandsItemTouchHelperCallback(ItemTouchHelperAdapter adapter) {
        mAdapter = adapter;
    }

    /**
     * Only the exact Boolean TRUE counts as moveable; a missing tag (null) or a tag of any other
     * value leaves the item fixed.
     */
    private static boolean isMoveable(RecyclerView.ViewHolder viewHolder) {
        return Boolean.TRUE.equals(viewHolder.itemView.getTag(R.string.moveable));
    }

    @Override
    public boolean isLongPressDragEnabled() {
        return true;
    }

    @Override
    public boolean isItemViewSwipeEnabled() {
        return false;
    }

    @Override
    public int getMovementFlags(RecyclerView recyclerView, RecyclerView.ViewHolder viewHolder) {
        // Returning 0 gives no drag or swipe directions, so a long press on a fixed item starts
        // nothing.
        if (!isMoveable(viewHolder)) {
            return 0;
        }
        final int dragFlags = ItemTouchHelper.UP | ItemTouchHelper.DOWN | ItemTouchHelper.LEFT | ItemTouchHelper.RIGHT;
        return makeMovementFlags(dragFlags, 0);
    }

    @Override
    public boolean canDropOver(RecyclerView recyclerView, RecyclerView.ViewHolder current, RecyclerView.ViewHolder target) {
        // This is checked for each target during a drag, so a moveable item can pass over fixed
        // tiles without swapping places with them.
        return isMoveable(target);
    }

    @Override
    public boolean onMove(RecyclerView recyclerView, RecyclerView.ViewHolder source, RecyclerView.ViewHolder target) {
        return mAdapter.onItemMove(source.getAdapterPosition(), target.getAdapterPosition());
    }

    @Override
    public void onSwiped(RecyclerView.ViewHolder viewHolder, int direction) {
        mAdapter.onItemDismiss(viewHolder.getAdapterPosition());
    }

    @Override
    public void onSelectedChanged(RecyclerView.ViewHolder viewHolder, int actionState) {
        // The idle state means the drag has ended; that case is handled by clearView, not here.
        if (actionState != ItemTouchHelper.ACTION_STATE_IDLE && viewHolder instanceof ItemTouchHelperViewHolder) {
            ((ItemTouchHelperViewHolder) viewHolder).onItemSelected();
        }
        super.onSelectedChanged(viewHolder, actionState);
    }

    @Override
    public void clearView(RecyclerView recyclerView, RecyclerView.ViewHolder viewHolder) {
        super.clearView(recyclerView, viewHolder);
        if (viewHolder instanceof ItemTouchHelperViewHolder) {
            ((ItemTouchHelperViewHolder) viewHolder).onItemClear();
        }
    }
}
