// Replacement for advrecyclerview's AbstractExpandableItemAdapter: base of an ExpandableItemAdapter; the RecyclerView sees it only through ExpandableRecyclerViewWrapperAdapter.
package com.h6ah4i.android.widget.advrecyclerview.utils;

import android.support.v7.widget.RecyclerView;
import android.view.ViewGroup;

import com.h6ah4i.android.widget.advrecyclerview.expandable.ExpandableItemAdapter;

public abstract class AbstractExpandableItemAdapter<GVH extends RecyclerView.ViewHolder, CVH extends RecyclerView.ViewHolder>
        extends RecyclerView.Adapter<RecyclerView.ViewHolder>
        implements ExpandableItemAdapter<GVH, CVH>
{
    @Override
    public int getGroupItemViewType(int groupPosition)
    {
        return 0;
    }

    @Override
    public int getChildItemViewType(int groupPosition, int childPosition)
    {
        return 0;
    }

    /**
     * Flat positions belong to the wrapper, which calls the group and child methods instead.
     */
    @Override
    public final RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType)
    {
        throw new IllegalStateException("Wrap this adapter with RecyclerViewExpandableItemManager.createWrappedAdapter");
    }

    @Override
    public final void onBindViewHolder(RecyclerView.ViewHolder holder, int position)
    {
        throw new IllegalStateException("Wrap this adapter with RecyclerViewExpandableItemManager.createWrappedAdapter");
    }

    @Override
    public final int getItemCount()
    {
        return 0;
    }
}
