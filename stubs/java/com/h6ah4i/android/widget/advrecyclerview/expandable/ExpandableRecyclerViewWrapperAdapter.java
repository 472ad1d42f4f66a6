// Replacement for advrecyclerview's ExpandableRecyclerViewWrapperAdapter: shows an ExpandableItemAdapter's groups, and the children of expanded groups, as one flat list.
package com.h6ah4i.android.widget.advrecyclerview.expandable;

import android.support.v7.widget.RecyclerView;
import android.view.ViewGroup;

import com.h6ah4i.android.widget.advrecyclerview.draggable.ItemDraggableRange;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

@SuppressWarnings({"unchecked", "rawtypes"})
public class ExpandableRecyclerViewWrapperAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder>
{
    /** Marks the view types of group rows, so group and child types never mix. */
    private static final int GROUP_VIEW_TYPE_FLAG = 1 << 30;

    private final RecyclerViewExpandableItemManager mManager;
    private final RecyclerView.Adapter mAdapter;
    private final ExpandableItemAdapter mExpandableAdapter;
    private final List<Boolean> mExpanded = new ArrayList<>();
    /** Flat position of each group's row. */
    private int[] mGroupStart = new int[0];
    private int mItemCount;

    ExpandableRecyclerViewWrapperAdapter(RecyclerViewExpandableItemManager manager, RecyclerView.Adapter adapter)
    {
        mManager = manager;
        mAdapter = adapter;
        mExpandableAdapter = (ExpandableItemAdapter) adapter;
        setHasStableIds(adapter.hasStableIds());
        rebuild();
        // Any change the wrapped adapter reports may change its groups or children, so the flat
        // list is worked out again and shown afresh.
        adapter.registerAdapterDataObserver(new RecyclerView.AdapterDataObserver()
        {
            @Override
            public void onChanged()
            {
                refresh();
            }

            @Override
            public void onItemRangeChanged(int positionStart, int itemCount)
            {
                refresh();
            }

            @Override
            public void onItemRangeChanged(int positionStart, int itemCount, Object payload)
            {
                refresh();
            }

            @Override
            public void onItemRangeInserted(int positionStart, int itemCount)
            {
                refresh();
            }

            @Override
            public void onItemRangeRemoved(int positionStart, int itemCount)
            {
                refresh();
            }

            @Override
            public void onItemRangeMoved(int fromPosition, int toPosition, int itemCount)
            {
                refresh();
            }
        });
    }

    /**
     * True when the flat position is a group's row, false for a child row.
     */
    public boolean isGroup(int flatPosition)
    {
        return RecyclerViewExpandableItemManager.getPackedPositionChild(getExpandablePosition(flatPosition)) == RecyclerView.NO_POSITION;
    }

    @Override
    public int getItemCount()
    {
        return mItemCount;
    }

    @Override
    public long getItemId(int position)
    {
        long packed = getExpandablePosition(position);
        int group = RecyclerViewExpandableItemManager.getPackedPositionGroup(packed);
        int child = RecyclerViewExpandableItemManager.getPackedPositionChild(packed);
        long groupId = mExpandableAdapter.getGroupId(group);
        if (child == RecyclerView.NO_POSITION)
        {
            // Group ids have the top bit set and child ids don't, so the two never meet.
            return (groupId & 0xffffffffL) | Long.MIN_VALUE;
        }
        return ((groupId & 0x7fffffffL) << 32) | (mExpandableAdapter.getChildId(group, child) & 0xffffffffL);
    }

    @Override
    public int getItemViewType(int position)
    {
        long packed = getExpandablePosition(position);
        int group = RecyclerViewExpandableItemManager.getPackedPositionGroup(packed);
        int child = RecyclerViewExpandableItemManager.getPackedPositionChild(packed);
        if (child == RecyclerView.NO_POSITION)
        {
            return mExpandableAdapter.getGroupItemViewType(group) | GROUP_VIEW_TYPE_FLAG;
        }
        return mExpandableAdapter.getChildItemViewType(group, child) & ~GROUP_VIEW_TYPE_FLAG;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType)
    {
        if ((viewType & GROUP_VIEW_TYPE_FLAG) != 0)
        {
            return mExpandableAdapter.onCreateGroupViewHolder(parent, viewType & ~GROUP_VIEW_TYPE_FLAG);
        }
        return mExpandableAdapter.onCreateChildViewHolder(parent, viewType);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position)
    {
        long packed = getExpandablePosition(position);
        int group = RecyclerViewExpandableItemManager.getPackedPositionGroup(packed);
        int child = RecyclerViewExpandableItemManager.getPackedPositionChild(packed);
        boolean isGroup = child == RecyclerView.NO_POSITION;
        if (holder instanceof ExpandableItemViewHolder)
        {
            ExpandableItemViewHolder expandableHolder = (ExpandableItemViewHolder) holder;
            int old = expandableHolder.getExpandStateFlags();
            int flags = ExpandableItemConstants.STATE_FLAG_IS_UPDATED
                    | (isGroup ? ExpandableItemConstants.STATE_FLAG_IS_GROUP : ExpandableItemConstants.STATE_FLAG_IS_CHILD)
                    | (mExpanded.get(group) ? ExpandableItemConstants.STATE_FLAG_IS_EXPANDED : 0);
            if ((old & ExpandableItemConstants.STATE_FLAG_IS_UPDATED) != 0
                    && ((old ^ flags) & ExpandableItemConstants.STATE_FLAG_IS_EXPANDED) != 0)
            {
                flags |= ExpandableItemConstants.STATE_FLAG_HAS_EXPANDED_STATE_CHANGED;
            }
            expandableHolder.setExpandStateFlags(flags);
        }
        int viewType = holder.getItemViewType() & ~GROUP_VIEW_TYPE_FLAG;
        if (isGroup)
        {
            mExpandableAdapter.onBindGroupViewHolder(holder, group, viewType);
        }
        else
        {
            mExpandableAdapter.onBindChildViewHolder(holder, group, child, viewType);
        }
    }

    @Override
    public void onViewRecycled(RecyclerView.ViewHolder holder)
    {
        mAdapter.onViewRecycled(holder);
    }

    @Override
    public void onViewAttachedToWindow(RecyclerView.ViewHolder holder)
    {
        mAdapter.onViewAttachedToWindow(holder);
    }

    @Override
    public void onViewDetachedFromWindow(RecyclerView.ViewHolder holder)
    {
        mAdapter.onViewDetachedFromWindow(holder);
    }

    @Override
    public void onAttachedToRecyclerView(RecyclerView recyclerView)
    {
        mAdapter.onAttachedToRecyclerView(recyclerView);
    }

    @Override
    public void onDetachedFromRecyclerView(RecyclerView recyclerView)
    {
        mAdapter.onDetachedFromRecyclerView(recyclerView);
    }

    boolean isGroupExpanded(int groupPosition)
    {
        return groupPosition >= 0 && groupPosition < mExpanded.size() && mExpanded.get(groupPosition);
    }

    boolean expandGroup(int groupPosition, boolean fromUser)
    {
        if (groupPosition < 0 || groupPosition >= mExpanded.size() || mExpanded.get(groupPosition))
        {
            return false;
        }
        mExpanded.set(groupPosition, true);
        rebuild();
        int groupFlat = mGroupStart[groupPosition];
        notifyItemChanged(groupFlat);
        notifyItemRangeInserted(groupFlat + 1, mExpandableAdapter.getChildCount(groupPosition));
        if (mManager.getOnGroupExpandListener() != null)
        {
            mManager.getOnGroupExpandListener().onGroupExpand(groupPosition, fromUser);
        }
        return true;
    }

    boolean collapseGroup(int groupPosition, boolean fromUser)
    {
        if (!isGroupExpanded(groupPosition))
        {
            return false;
        }
        mExpanded.set(groupPosition, false);
        rebuild();
        int groupFlat = mGroupStart[groupPosition];
        notifyItemChanged(groupFlat);
        notifyItemRangeRemoved(groupFlat + 1, mExpandableAdapter.getChildCount(groupPosition));
        if (mManager.getOnGroupCollapseListener() != null)
        {
            mManager.getOnGroupCollapseListener().onGroupCollapse(groupPosition, fromUser);
        }
        return true;
    }

    boolean[] getExpandedStates()
    {
        boolean[] expanded = new boolean[mExpanded.size()];
        for (int i = 0; i < expanded.length; i++)
        {
            expanded[i] = mExpanded.get(i);
        }
        return expanded;
    }

    /**
     * Sets the groups' expanded states from getExpandedStates of an earlier adapter; groups it
     * didn't have stay collapsed.
     */
    void setExpandedStates(boolean[] expanded)
    {
        for (int i = 0; expanded != null && i < expanded.length && i < mExpanded.size(); i++)
        {
            mExpanded.set(i, expanded[i]);
        }
        rebuild();
        notifyDataSetChanged();
    }

    void expandAll()
    {
        for (int i = 0; i < mExpanded.size(); i++)
        {
            mExpanded.set(i, true);
        }
        rebuild();
        notifyDataSetChanged();
    }

    /**
     * The packed group/child position of a flat position, or
     * RecyclerViewExpandableItemManager.NO_EXPANDABLE_POSITION outside the list.
     */
    long getExpandablePosition(int flatPosition)
    {
        if (flatPosition < 0 || flatPosition >= mItemCount)
        {
            return RecyclerViewExpandableItemManager.NO_EXPANDABLE_POSITION;
        }
        int index = Arrays.binarySearch(mGroupStart, flatPosition);
        if (index >= 0)
        {
            return RecyclerViewExpandableItemManager.getPackedPositionForGroup(index);
        }
        int group = -index - 2;
        return RecyclerViewExpandableItemManager.getPackedPositionForChild(group, flatPosition - mGroupStart[group] - 1);
    }

    /**
     * The flat position of a packed position, or RecyclerView.NO_POSITION when that row isn't
     * shown (its group is collapsed, or it doesn't exist).
     */
    int getFlatPosition(long packedPosition)
    {
        int group = RecyclerViewExpandableItemManager.getPackedPositionGroup(packedPosition);
        int child = RecyclerViewExpandableItemManager.getPackedPositionChild(packedPosition);
        if (packedPosition == RecyclerViewExpandableItemManager.NO_EXPANDABLE_POSITION || group < 0 || group >= mGroupStart.length)
        {
            return RecyclerView.NO_POSITION;
        }
        if (child == RecyclerView.NO_POSITION)
        {
            return mGroupStart[group];
        }
        int next = group + 1 < mGroupStart.length ? mGroupStart[group + 1] : mItemCount;
        int flat = mGroupStart[group] + 1 + child;
        return mExpanded.get(group) && child >= 0 && flat < next ? flat : RecyclerView.NO_POSITION;
    }

    ExpandableItemAdapter getExpandableItemAdapter()
    {
        return mExpandableAdapter;
    }

    /**
     * Asks the adapter whether the row at flatPosition may be dragged from (x, y) inside it. Only
     * children are dragged: a group row carries its children along and stays in place.
     */
    public boolean canStartDrag(RecyclerView.ViewHolder holder, int flatPosition, int x, int y)
    {
        if (!(mAdapter instanceof ExpandableDraggableItemAdapter))
        {
            return false;
        }
        long packed = getExpandablePosition(flatPosition);
        int child = RecyclerViewExpandableItemManager.getPackedPositionChild(packed);
        // Group rows never start a drag in this stub, unlike advrecyclerview, which asks
        // onCheckGroupCanStartDrag and can move whole groups.
        if (packed == RecyclerViewExpandableItemManager.NO_EXPANDABLE_POSITION || child == RecyclerView.NO_POSITION)
        {
            return false;
        }
        int group = RecyclerViewExpandableItemManager.getPackedPositionGroup(packed);
        return ((ExpandableDraggableItemAdapter) mAdapter).onCheckChildCanStartDrag(holder, group, child, x, y);
    }

    /**
     * Moves the dragged child from one flat position to the next within its group, when its
     * draggable range and the adapter allow it, and shows the move. True when it moved.
     */
    public boolean moveItem(RecyclerView.ViewHolder holder, int fromFlatPosition, int toFlatPosition)
    {
        if (!(mAdapter instanceof ExpandableDraggableItemAdapter))
        {
            return false;
        }
        ExpandableDraggableItemAdapter adapter = (ExpandableDraggableItemAdapter) mAdapter;
        long from = getExpandablePosition(fromFlatPosition);
        long to = getExpandablePosition(toFlatPosition);
        if (from == RecyclerViewExpandableItemManager.NO_EXPANDABLE_POSITION || to == RecyclerViewExpandableItemManager.NO_EXPANDABLE_POSITION)
        {
            return false;
        }
        int fromGroup = RecyclerViewExpandableItemManager.getPackedPositionGroup(from);
        int fromChild = RecyclerViewExpandableItemManager.getPackedPositionChild(from);
        int toGroup = RecyclerViewExpandableItemManager.getPackedPositionGroup(to);
        int toChild = RecyclerViewExpandableItemManager.getPackedPositionChild(to);
        // A child dropped on a row of another group is refused in this stub, unlike
        // advrecyclerview, which can move a child into a different group when the adapter allows
        // the drop.
        if (fromChild == RecyclerView.NO_POSITION || toChild == RecyclerView.NO_POSITION || fromGroup != toGroup)
        {
            return false;
        }
        ItemDraggableRange range = adapter.onGetChildItemDraggableRange(holder, fromGroup, fromChild);
        if (range != null && !range.checkInRange(range instanceof ChildPositionItemDraggableRange ? toChild : toFlatPosition))
        {
            return false;
        }
        if (!adapter.onCheckChildCanDrop(fromGroup, fromChild, toGroup, toChild)
                || !adapter.onMoveChildItem(fromGroup, fromChild, toGroup, toChild))
        {
            return false;
        }
        notifyItemMoved(fromFlatPosition, toFlatPosition);
        return true;
    }

    private void refresh()
    {
        rebuild();
        notifyDataSetChanged();
    }

    /**
     * Works out each group's flat position from the group and child counts. Groups added since
     * the last time start collapsed.
     */
    private void rebuild()
    {
        int groupCount = mExpandableAdapter.getGroupCount();
        while (mExpanded.size() > groupCount)
        {
            mExpanded.remove(mExpanded.size() - 1);
        }
        while (mExpanded.size() < groupCount)
        {
            mExpanded.add(false);
        }
        mGroupStart = new int[groupCount];
        int flat = 0;
        for (int group = 0; group < groupCount; group++)
        {
            mGroupStart[group] = flat;
            flat += 1 + (mExpanded.get(group) ? mExpandableAdapter.getChildCount(group) : 0);
        }
        mItemCount = flat;
    }
}
