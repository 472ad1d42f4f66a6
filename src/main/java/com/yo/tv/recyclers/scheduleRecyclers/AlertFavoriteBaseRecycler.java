/*
 * Adds delete controls to schedule rows on top of the parent's binding. Each row's image, remove
 * button and whole item get click listeners, with the row's container as their plain tag and the
 * schedule under the schedule key. Subclasses must assign alertFavoriteDeleteClickListener, which
 * becomes the item click handler. Listeners are cleared from a holder when it is recycled, and
 * every listener field is dropped when the adapter is detached from its list.
 */
package com.yo.tv.recyclers.scheduleRecyclers;

import android.app.Activity;
import android.support.v7.widget.RecyclerView;
import android.view.ViewGroup;

import com.yo.tv.database.model.LineupItem;
import com.yo.tv.database.model.Schedule;
import com.yo.tv.listeners.AlertFavoriteDeleteOnClickListener;
import com.yo.tv.listeners.HideDeleteOnClickListener;
import com.yo.tv.listeners.ShowDeleteOnClickListener;
import com.yo.tv.viewHolders.AdapterViewHolder;

import java.util.ArrayList;

public class AlertFavoriteBaseRecycler extends AlertFavoriteRelatedAlsoBaseRecyclerView {
    protected ViewGroup expandedView = null;
    /**
     * Left null in this class and assigned by subclass constructors. A row bound while it is null
     * gets a null item click listener.
     */
    protected AlertFavoriteDeleteOnClickListener alertFavoriteDeleteClickListener;
    private HideDeleteOnClickListener hideDeleteClickListener = new HideDeleteOnClickListener(expandedView);
    private ShowDeleteOnClickListener showDeleteClickListener = new ShowDeleteOnClickListener(expandedView);

    public AlertFavoriteBaseRecycler(Activity context, int textViewResourceId,
                                     ArrayList<Schedule> scheduleList, LineupItem lineup) {
        super(context, textViewResourceId, scheduleList, lineup);
    }


    @Override
    public void onBindViewHolder(AdapterViewHolder viewHolder, int i) {
        super.onBindViewHolder(viewHolder, i);
        Schedule sch = scheduleList.get(i);

        viewHolder.scheduleImage.setTag(viewHolder.container);
        viewHolder.scheduleImage.setOnClickListener(hideDeleteClickListener);

        viewHolder.remove.setTag(viewHolder.container);
        viewHolder.remove.setOnClickListener(showDeleteClickListener);

        viewHolder.itemView.setTag(com.yo.tv.R.string.schedule, sch);
        // This plain tag overwrites the lineup item that the parent stored in the same slot, so
        // the item view ends up carrying its container instead.
        viewHolder.itemView.setTag(viewHolder.container);

        // This replaces the parent's itemClickListener, so a tap on the row goes to the delete
        // listener instead.
        viewHolder.itemView.setOnClickListener(alertFavoriteDeleteClickListener);

    }


    @Override
    public void onDetachedFromRecyclerView(RecyclerView recyclerView) {
        super.onDetachedFromRecyclerView(recyclerView);
        // After detach, any row bound again would receive null listeners.
        expandedView = null;
        alertFavoriteDeleteClickListener = null;
        hideDeleteClickListener = null;
        showDeleteClickListener = null;
    }

    @Override
    public void onViewRecycled(AdapterViewHolder holder) {
        super.onViewRecycled(holder);
        // Clearing the listeners keeps a pooled holder from reacting to clicks for the row it
        // showed before, until it is bound again.
        holder.scheduleImage.setOnClickListener(null);
        holder.remove.setOnClickListener(null);
        holder.itemView.setOnClickListener(null);
    }


}
