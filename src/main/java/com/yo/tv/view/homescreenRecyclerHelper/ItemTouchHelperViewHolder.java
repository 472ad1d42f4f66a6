/*
 * Callbacks that let a view holder react when it is selected and when it is cleared.
 */
package com.yo.tv.view.homescreenRecyclerHelper;

public interface ItemTouchHelperViewHolder {

    void onItemSelected();

    void onItemClear();
}
