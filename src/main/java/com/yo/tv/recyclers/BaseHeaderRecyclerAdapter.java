/*
 * Adds an optional header row at position 0 whenever padding is positive, and shifts between
 * adapter positions and data indexes by one to make room for it. Subclasses add their own rows to
 * the count and use getIndex/getPosition to map between the two.
 */
package com.yo.tv.recyclers;

import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.yo.tv.viewHolders.HeaderViewHolder;

public abstract class BaseHeaderRecyclerAdapter<T extends RecyclerView.ViewHolder> extends RecyclerView.Adapter<T> {
    public int padding = 0;
    public static final int VIEW_TYPE_HEADER = 0;
    public static final int VIEW_TYPE_ITEM = 1;
    public static final int VIEW_TYPE_FOOTER = 2;
    public int footerPadding = 0;

    public void setPadding(int dps) {
        this.padding = dps;
    }

    @Override
    public int getItemViewType(int position) {
        // Only position 0 can be the header, and only while padding is positive; every other
        // position is an item.
        return padding > 0 && position == 0 ? VIEW_TYPE_HEADER : VIEW_TYPE_ITEM;
    }

    @Override
    public int getItemCount() {
        // Counts only the header row: 1 when padding is positive, otherwise 0.
        return 0 + (padding > 0 ? 1 : 0);
    }

    @Override
    public void onBindViewHolder(T holder, int position) {
        if (getItemViewType(position) == VIEW_TYPE_HEADER || getItemViewType(position) == VIEW_TYPE_FOOTER) {
            // The cast requires header and footer holders to be HeaderViewHolder instances.
            hideOptionalHeaderElements((HeaderViewHolder) holder);
            holder.itemView.setPadding(0,padding, 0, 0);
        }
    }

    public int getIndex(int position) {
        // With padding 8, position 2 maps to 3; with padding 0 the value is unchanged.
        return padding > 0 ? position + 1 : position;
    }

    public int getPosition(int index) {
        return padding > 0 ? index - 1 : index;
    }

    private void hideOptionalHeaderElements(HeaderViewHolder viewHolder) {
        viewHolder.filterButton.setVisibility(View.GONE);
    }
}
