/*
 * A single callback asking for a drag to begin on the given RecyclerView view holder.
 */
package com.yo.tv.view.homescreenRecyclerHelper;

import android.support.v7.widget.RecyclerView;

public interface OnStartDragListener {

    void onStartDrag(RecyclerView.ViewHolder viewHolder);
}
