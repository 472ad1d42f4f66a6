/*
 * Callbacks that let an adapter move an item between positions or remove one.
 */
package com.yo.tv.view.homescreenRecyclerHelper;

public interface ItemTouchHelperAdapter {

    boolean onItemMove(int fromPosition, int toPosition);

    void onItemDismiss(int position);
}
