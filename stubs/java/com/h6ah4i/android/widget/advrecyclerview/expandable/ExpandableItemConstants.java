// Replacement for advrecyclerview's ExpandableItemConstants: the expand-state flags given to ExpandableItemViewHolders.
package com.h6ah4i.android.widget.advrecyclerview.expandable;

public interface ExpandableItemConstants
{
    int STATE_FLAG_IS_GROUP = 1;
    int STATE_FLAG_IS_CHILD = 1 << 1;
    int STATE_FLAG_IS_EXPANDED = 1 << 2;
    /** The group's expanded state differs from the one the holder showed last. */
    int STATE_FLAG_HAS_EXPANDED_STATE_CHANGED = 1 << 3;
    /** Set once the holder has been bound through the expandable adapter. */
    int STATE_FLAG_IS_UPDATED = 1 << 31;
}
