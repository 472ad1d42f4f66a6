// Replacement for advrecyclerview's RecyclerViewExpandableItemManager: wraps an ExpandableItemAdapter for a RecyclerView, expands and collapses its groups, and maps flat to group/child positions.
package com.h6ah4i.android.widget.advrecyclerview.expandable;

import android.os.Bundle;
import android.os.Parcelable;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;

public class RecyclerViewExpandableItemManager
{
    public interface OnGroupExpandListener
    {
        void onGroupExpand(int groupPosition, boolean fromUser);
    }

    public interface OnGroupCollapseListener
    {
        void onGroupCollapse(int groupPosition, boolean fromUser);
    }

    /** A packed position that names no row. */
    public static final long NO_EXPANDABLE_POSITION = -1L;

    private ExpandableRecyclerViewWrapperAdapter mAdapter;
    private OnGroupExpandListener mOnGroupExpandListener;
    private OnGroupCollapseListener mOnGroupCollapseListener;
    private Parcelable mSavedState;

    /**
     * savedState is what getSavedState gave of an earlier manager, or null: the groups it had
     * expanded start expanded, all others collapsed.
     */
    public RecyclerViewExpandableItemManager(Parcelable savedState)
    {
        mSavedState = savedState;
    }

    /**
     * adapter must be an ExpandableItemAdapter; the result is the adapter to give the RecyclerView.
     */
    public RecyclerView.Adapter createWrappedAdapter(RecyclerView.Adapter adapter)
    {
        if (!(adapter instanceof ExpandableItemAdapter))
        {
            throw new IllegalArgumentException("The adapter must implement ExpandableItemAdapter");
        }
        mAdapter = new ExpandableRecyclerViewWrapperAdapter(this, adapter);
        if (mSavedState instanceof Bundle)
        {
            mAdapter.setExpandedStates(((Bundle) mSavedState).getBooleanArray("expanded"));
        }
        return mAdapter;
    }

    /**
     * Which groups are expanded, for the constructor of a later manager.
     */
    public Parcelable getSavedState()
    {
        // The state is a Bundle holding one boolean per group position under the key "expanded",
        // and the constructor restores it only when given a Bundle; advrecyclerview's manager
        // saves its expanded groups in its own SavedState class instead, so state saved by one is
        // not restored by the other.
        Bundle state = new Bundle();
        if (mAdapter != null)
        {
            state.putBooleanArray("expanded", mAdapter.getExpandedStates());
        }
        return state;
    }

    /**
     * Lets a tap on a group row expand or collapse it, when the adapter's
     * onCheckCanExpandOrCollapseGroup allows.
     */
    public void attachRecyclerView(final RecyclerView recyclerView)
    {
        final int touchSlop = ViewConfiguration.get(recyclerView.getContext()).getScaledTouchSlop();
        recyclerView.addOnItemTouchListener(new RecyclerView.SimpleOnItemTouchListener()
        {
            private float mDownX;
            private float mDownY;
            private boolean mTap;

            @Override
            public boolean onInterceptTouchEvent(RecyclerView rv, MotionEvent event)
            {
                switch (event.getActionMasked())
                {
                    case MotionEvent.ACTION_DOWN:
                        mDownX = event.getX();
                        mDownY = event.getY();
                        mTap = true;
                        break;
                    case MotionEvent.ACTION_MOVE:
                        if (Math.abs(event.getX() - mDownX) > touchSlop || Math.abs(event.getY() - mDownY) > touchSlop)
                        {
                            mTap = false;
                        }
                        break;
                    case MotionEvent.ACTION_UP:
                        if (mTap)
                        {
                            onTap(rv, event.getX(), event.getY());
                        }
                        mTap = false;
                        break;
                    default:
                        mTap = false;
                        break;
                }
                return false;
            }
        });
    }

    @SuppressWarnings("unchecked")
    private void onTap(RecyclerView recyclerView, float x, float y)
    {
        View view = recyclerView.findChildViewUnder(x, y);
        if (view == null || mAdapter == null || recyclerView.getAdapter() == null)
        {
            return;
        }
        RecyclerView.ViewHolder holder = recyclerView.getChildViewHolder(view);
        int flatPosition = holder.getAdapterPosition();
        if (flatPosition == RecyclerView.NO_POSITION || !mAdapter.isGroup(flatPosition))
        {
            return;
        }
        int group = getPackedPositionGroup(mAdapter.getExpandablePosition(flatPosition));
        boolean expand = !mAdapter.isGroupExpanded(group);
        int insideX = (int) (x - view.getLeft() - view.getTranslationX());
        int insideY = (int) (y - view.getTop() - view.getTranslationY());
        if (mAdapter.getExpandableItemAdapter().onCheckCanExpandOrCollapseGroup(holder, group, insideX, insideY, expand))
        {
            if (expand)
            {
                mAdapter.expandGroup(group, true);
            }
            else
            {
                mAdapter.collapseGroup(group, true);
            }
        }
    }

    public void setOnGroupExpandListener(OnGroupExpandListener listener)
    {
        mOnGroupExpandListener = listener;
    }

    public void setOnGroupCollapseListener(OnGroupCollapseListener listener)
    {
        mOnGroupCollapseListener = listener;
    }

    OnGroupExpandListener getOnGroupExpandListener()
    {
        return mOnGroupExpandListener;
    }

    OnGroupCollapseListener getOnGroupCollapseListener()
    {
        return mOnGroupCollapseListener;
    }

    public void expandAll()
    {
        if (mAdapter != null)
        {
            mAdapter.expandAll();
        }
    }

    /**
     * True when the group was collapsed and is now expanded.
     */
    public boolean expandGroup(int groupPosition)
    {
        return mAdapter != null && mAdapter.expandGroup(groupPosition, false);
    }

    public long getExpandablePosition(int flatPosition)
    {
        return mAdapter == null ? NO_EXPANDABLE_POSITION : mAdapter.getExpandablePosition(flatPosition);
    }

    public int getFlatPosition(long packedPosition)
    {
        return mAdapter == null ? RecyclerView.NO_POSITION : mAdapter.getFlatPosition(packedPosition);
    }

    /**
     * The child sits in the high 32 bits (all ones, i.e. NO_POSITION, for a group row) and the
     * group in the low 32 bits.
     */
    public static long getPackedPositionForChild(int groupPosition, int childPosition)
    {
        return ((long) childPosition << 32) | (groupPosition & 0xffffffffL);
    }

    public static long getPackedPositionForGroup(int groupPosition)
    {
        return getPackedPositionForChild(groupPosition, RecyclerView.NO_POSITION);
    }

    public static int getPackedPositionGroup(long packedPosition)
    {
        return (int) (packedPosition & 0xffffffffL);
    }

    public static int getPackedPositionChild(long packedPosition)
    {
        return (int) (packedPosition >> 32);
    }
}
