// Replacement for advrecyclerview's ItemDraggableRange: the positions (first and last included) a dragged item may move between.
package com.h6ah4i.android.widget.advrecyclerview.draggable;

public class ItemDraggableRange
{
    private final int mStart;
    private final int mEnd;

    public ItemDraggableRange(int start, int end)
    {
        mStart = start;
        mEnd = end;
    }

    /**
     * A range whose end is before its start holds no position.
     */
    public boolean checkInRange(int position)
    {
        return position >= mStart && position <= mEnd;
    }
}
