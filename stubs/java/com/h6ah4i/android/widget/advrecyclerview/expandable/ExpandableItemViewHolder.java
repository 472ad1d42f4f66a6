// Replacement for advrecyclerview's ExpandableItemViewHolder: a view holder that keeps the expand-state flags (ExpandableItemConstants) of the row it shows.
package com.h6ah4i.android.widget.advrecyclerview.expandable;

public interface ExpandableItemViewHolder
{
    int getExpandStateFlags();

    void setExpandStateFlags(int flags);
}
