/*
 * Feeds one horizontal row of a TV programme grid to a RecyclerView, where each entry's on-screen
 * width in pixels comes from its length and a null entry stands for an hour that has not been
 * loaded yet. The list can start as a row of null hour slots; addItems later finds the slot
 * matching a fetched batch's start time, joins the batch's edge entries onto neighbouring entries
 * with the same scheduleId, and swaps the slot for the batch. List changes and change
 * notifications are posted to the UI thread through ThreadPoolManager, so a caller on another
 * thread only works out positions. syncScrollPosition turns a pixel offset into a position and
 * offset pair for restoring scroll, and tapping a bound programme opens the shared QuickAction.
 */
package com.yo.tv.gridyolo.adapterfour;

import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.crashlytics.android.Crashlytics;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.utility.android.base.logging.AndroidLog;
import com.yo.tv.R;
import com.yo.tv.Singleton;
import com.yo.tv.database.model.engage.AlertFavorite;
import com.yo.tv.gridyolo.model.ITVGridSet;
import com.yo.tv.gridyolo.model.Scheduler;
import com.yo.tv.utils.SharedPreferencesUtil;
import com.yo.tv.utils.ThreadPoolManager;
import com.yo.tv.view.SmallStripedLine;

import garin.artemiy.quickaction.library.QuickAction;

import java.util.ArrayList;
import java.util.Collections;

public class ProgramAdapterFour
        extends RecyclerView.Adapter<ProgramAdapterFour.GridViewHolder> {
    /**
     * Common holder so one adapter type can serve all three layouts; each subclass fills only the
     * fields its layout has, and onBindViewHolder touches only the fields that match the view type
     * chosen by getItemViewType.
     */
    public abstract static class GridViewHolder extends RecyclerView.ViewHolder {
        public TextView programTitle;
        public TextView programDescription;
        public LinearLayout descriptionLayout;
        public LinearLayout titleLayout;
        public SmallStripedLine line;
        public ImageView filmIcon;
        public TextView rating;
        public TextView newTitle;
        public ImageView alertIcon;
        public ImageView watchListIcon;
        public ImageView seenIcon;
        public View upperPadding;
        public View lowerPadding;

        public GridViewHolder(View v) {
            super(v);
        }
    }

    /**
     * Holder for a real programme cell; it looks up every view that onBindViewHolder shows, hides
     * or sizes.
     */
    public static class ProgramViewHolder extends ProgramAdapterFour.GridViewHolder {
        public ProgramViewHolder(View v) {
            super(v);
            programTitle = (TextView) v.findViewById(R.id.gridviewfour_program_title);
            programDescription = (TextView) v.findViewById(R.id.gridviewfour_lower_description);
            descriptionLayout = (LinearLayout) v.findViewById(R.id.gridviewfour_lower_ll);
            titleLayout = (LinearLayout) v.findViewById(R.id.gridviewfour_upper_ll);
            line = (SmallStripedLine) v.findViewById(R.id.line);
            filmIcon = (ImageView) v.findViewById(R.id.filmicon);
            rating = (TextView) v.findViewById(R.id.gridviewfour_lower_rating);
            newTitle = (TextView) v.findViewById(R.id.gridviewfour_new);
            alertIcon = (ImageView) v.findViewById(R.id.alertIcon);
            watchListIcon = (ImageView) v.findViewById(R.id.watchListIcon);
            seenIcon = (ImageView) v.findViewById(R.id.seenIcon);
            upperPadding = v.findViewById(R.id.upperPadding);
            lowerPadding = v.findViewById(R.id.lowerPadding);
        }

        @Override
        public String toString() {
            return "ProgramViewHolder" + super.toString();
        }
    }

    /**
     * Holder for a gap entry; only the description view is looked up, because a gap bind only
     * limits its width.
     */
    public static class GapViewHolder extends ProgramAdapterFour.GridViewHolder {
        public GapViewHolder(View v) {
            super(v);
            programDescription = (TextView) v.findViewById(R.id.gridviewfour_lower_description);
        }

        @Override
        public String toString() {
            return "GapViewHolder" + super.toString();
        }
    }

    /**
     * Holder for a null hour slot; nothing is looked up, since binding only sets its minimum
     * width.
     */
    public static class BlankViewHolder extends ProgramAdapterFour.GridViewHolder {
        public BlankViewHolder(View v) {
            super(v);
        }

        @Override
        public String toString() {
            return "BlankViewHolder" + super.toString();
        }
    }

    /**
     * Row entries in display order: null marks an unloaded hour slot, isGap marks a gap, anything
     * else is a programme. The list contents are changed inside UI-thread runnables.
     */
    volatile ArrayList<ITVGridSet> items;
    /**
     * Width given to a null slot, read once at construction; syncScrollPosition reads the current
     * value instead.
     */
    private int hourInPixels = Scheduler.getInstance().HOUR_IN_PIXELS;
    private static final String TAG = "ProgramAdapterFour";
    /**
     * Output of syncScrollPosition: the index of the entry under the offset and that entry's start
     * minus the offset, which is zero or negative.
     */
    public int scrollPosition;
    public int scrollOffset;
    private float density;

    RelativeLayout customLayout;
    private QuickAction customQuickAction;

    /**
     * Number of null hour slots the one-list-less constructor creates.
     */
    private int hourCount = Scheduler.NUMBER_OF_HOURS_TO_SHOW;

    public ProgramAdapterFour(RelativeLayout customLayout, QuickAction customQuickAction) {
        this.customQuickAction = customQuickAction;
        this.customLayout = customLayout;
        density = Singleton.getInstance().getContext().getResources().getDisplayMetrics().density;
        // One null slot per hour, so the row has full width before any data arrives and
        // findAddPosition has slots to match.
        items = new ArrayList<>(Collections.<ITVGridSet>nCopies(hourCount, null));
    }

    public ProgramAdapterFour(RelativeLayout customLayout, QuickAction customQuickAction, ArrayList<ITVGridSet> itvGridSet) {
        this.customQuickAction = customQuickAction;
        this.customLayout = customLayout;
        density = Singleton.getInstance().getContext().getResources().getDisplayMetrics().density;
        // Keeps the caller's list reference as is; a null list makes isReady false and
        // getItemCount zero.
        items = itvGridSet;
    }

    public ArrayList<ITVGridSet> getITVGridSets() {
        return items;
    }

    public boolean isReady() {
        return items != null;
    }

    /**
     * No bounds check; an index outside the list throws.
     */
    public ITVGridSet getValueAt(int position) {
        return items.get(position);
    }

    /**
     * Picks the layout from getItemViewType: 1 gives the gap layout, 2 the blank layout and any
     * other value the programme layout.
     */
    @Override
    public ProgramAdapterFour.GridViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        LayoutInflater inflater = LayoutInflater.from(parent.getContext());
        GridViewHolder holder;
        if (viewType == 1) {
            View root = inflater.inflate(R.layout.grid_gap, parent, false);
            holder = new ProgramAdapterFour.GapViewHolder(root);
        } else if (viewType == 2) {
            View root = inflater.inflate(R.layout.grid_blank, parent, false);
            holder = new ProgramAdapterFour.BlankViewHolder(root);
        } else {
            View root = inflater.inflate(R.layout.gridviewfour_programdetails, parent, false);
            holder = new ProgramAdapterFour.ProgramViewHolder(root);
            // The four status icons get fixed drawable images once per created holder, not on each
            // bind; binding only toggles their visibility.
            ImageLoader.getInstance().displayImage("drawable://2130837801", ((ProgramViewHolder) holder).filmIcon);
            ImageLoader.getInstance().displayImage("drawable://2130837591", ((ProgramViewHolder) holder).alertIcon);
            ImageLoader.getInstance().displayImage("drawable://2130838825", ((ProgramViewHolder) holder).watchListIcon);
            ImageLoader.getInstance().displayImage("drawable://2130838728", ((ProgramViewHolder) holder).seenIcon);
        }

        return holder;
    }

    /**
     * A null entry only gets the hour width; a gap only limits its description; a programme lays
     * out text and icons from left to right, each optional icon appearing only if the cell still
     * has room after those before it.
     */
    @Override
    public void onBindViewHolder(ProgramAdapterFour.GridViewHolder holder, int position) {

        ITVGridSet gridSet = getValueAt(position);
        if (gridSet != null) {
            holder.itemView.setMinimumWidth(gridSet.length);
            if (gridSet.isGap) {
                // Leaves 45 dp of the gap's width free beside its description.
                holder.programDescription.setMaxWidth((int) (gridSet.length - 45.0F * density));
            } else {
                holder.itemView.setTag(gridSet.scheduleId);
                holder.programDescription.setText(gridSet.programDescription);
                holder.programTitle.setText(gridSet.programName);
                // Running width in dp taken by optional elements, used to decide which icons fit
                // and how wide the title may be. For example, with density 2 and length 100 px, a
                // genre line fits (100 > 50) making it 25, the film icon fits (100 > 80) making it
                // 40, the alert icon does not (100 < 110), and the title may use 100 - 80 = 20 px.
                float reservedWidth = 15.0F;
                // A shown rating takes 45 dp from the description width; otherwise the description
                // keeps all but 25 dp.
                if (gridSet.rating > 0 && gridSet.programDescription.length() >= 0 && gridSet.length > (45.0F * density)) {
                    holder.rating.setVisibility(View.VISIBLE);
                    holder.rating.setText(String.valueOf(gridSet.rating));
                    holder.programDescription.setMaxWidth((int) (gridSet.length - 45.0F * density));
                } else {
                    holder.rating.setVisibility(View.GONE);
                    holder.programDescription.setMaxWidth((int) (gridSet.length - 25.0F * density));
                }
                if (gridSet.genre != 0 && gridSet.length > density * (10.0F + reservedWidth)) {
                    reservedWidth += 10.0F;
                    holder.line.setVisibility(View.VISIBLE);
                    holder.line.setColor(gridSet.genre);
                } else {
                    holder.line.setVisibility(View.GONE);
                }
                if (gridSet.isFilm && gridSet.length > density * (15.0F + reservedWidth)) {
                    reservedWidth += 15.0F;
                    holder.filmIcon.setVisibility(View.VISIBLE);
                } else {
                    holder.filmIcon.setVisibility(View.GONE);
                }
                // The alert lookup runs only once the width test passes, because && stops at the
                // first false operand.
                if (gridSet.length > density * (15.0F + reservedWidth) && AlertFavorite.alertExists(String.valueOf(gridSet.scheduleId))) {
                    reservedWidth += 15.0F;
                    holder.alertIcon.setVisibility(View.VISIBLE);
                } else {
                    holder.alertIcon.setVisibility(View.GONE);
                }
                if (gridSet.length > density * (15.0F + reservedWidth) && Singleton.getInstance().isSeen(gridSet.t3, gridSet.t1)) {
                    reservedWidth += 15.0F;
                    holder.seenIcon.setVisibility(View.VISIBLE);
                } else {
                    holder.seenIcon.setVisibility(View.GONE);
                }
                // The watch-list icon does not add to reservedWidth, so it does not shrink the
                // title limit.
                if (gridSet.length > density * (15.0F + reservedWidth) && Singleton.getInstance().isWatched(gridSet.t3, gridSet.t1)) {
                    holder.watchListIcon.setVisibility(View.VISIBLE);
                } else {
                    holder.watchListIcon.setVisibility(View.GONE);
                }

                // Live takes precedence over New; either badge reserves 40 dp.
                if (gridSet.isLive) {
                    reservedWidth += 40.0F;
                    holder.newTitle.setVisibility(View.VISIBLE);
                    holder.newTitle.setText(R.string.Live);
                } else if (gridSet.isNew) {
                    reservedWidth += 40.0F;
                    holder.newTitle.setVisibility(View.VISIBLE);
                    holder.newTitle.setText(R.string.New);
                } else {
                    holder.newTitle.setVisibility(View.GONE);
                }
                // If the badge pushed the reserved width past the cell, the badge is hidden, but
                // its 40 dp stays in reservedWidth, so the title limit can go negative.
                if (gridSet.length < reservedWidth * density) {
                    holder.newTitle.setVisibility(View.GONE);
                }

                holder.programTitle.setMaxWidth((int) (gridSet.length - (reservedWidth * density)));
                // Cells of 5 dp or less drop their padding views.
                if (gridSet.length <= 5.0F * density) {
                    holder.upperPadding.setVisibility(View.GONE);
                    holder.lowerPadding.setVisibility(View.GONE);
                } else {
                    holder.upperPadding.setVisibility(View.VISIBLE);
                    holder.lowerPadding.setVisibility(View.VISIBLE);
                }
                // The listener only acts on views with a tag, and only this branch sets the tag to
                // the scheduleId.
                holder.itemView.setOnClickListener(rootClickListener);
            }
        } else {
            holder.itemView.setMinimumWidth(hourInPixels);
        }
    }

    /**
     * Drops the click listener so a holder waiting in the pool keeps no listener from its last
     * bind.
     */
    @Override
    public void onViewRecycled(ProgramAdapterFour.GridViewHolder holder) {
        super.onViewRecycled(holder);
        holder.itemView.setOnClickListener(null);
    }

    @Override
    public int getItemCount() {
        return items == null ? 0 : items.size();
    }

    //2 for blank hours, 1 for gaps, 0 for programs
    @Override
    public int getItemViewType(int position) {
        return items.get(position) == null ? 2 : items.get(position).isGap ? 1 : 0;
    }

    /**
     * Walks the entries, adding up widths until the running end reaches the offset. Example: hour
     * width 200, entries [120 px programme, null], offset 250: after entry 0 the end is 120, after
     * entry 1 it is 320 ≥ 250, so scrollPosition is 1 and scrollOffset is -(250 - 120) = -130.
     */
    public void syncScrollPosition(int currentXOffset) {
        // Local copy reads the current hour width rather than the field set at construction.
        int hourInPixels = Scheduler.getInstance().HOUR_IN_PIXELS;
        scrollPosition = 0;
        scrollOffset = 0;

        for (int i = 0, pixelTime = 0; i < getItemCount(); i++) {
            ITVGridSet itvGridSet = getValueAt(i);
            int lastStartTimeInPixels = pixelTime;
            if (itvGridSet != null) {
                pixelTime += itvGridSet.length;
            } else if (itvGridSet == null) {
                pixelTime += hourInPixels;
            }
            // Matches on the first entry whose end is at or past the offset; if none does, both
            // outputs stay zero.
            if (pixelTime >= currentXOffset) {
                if (itvGridSet != null) {
                    // Both branches give the entry's start pixel, since for a null slot
                    // lastStartTimeInPixels equals pixelTime - hourInPixels.
                    scrollOffset = -(currentXOffset - lastStartTimeInPixels);
                } else {
                    scrollOffset = -(currentXOffset - (pixelTime - hourInPixels));
                }
                scrollPosition = i;
                break;
            }
        }
    }

    /**
     * Converts the start time to a pixel offset from the grid start, then returns the first null
     * slot that starts at or after that offset, or -1 if none does. Example with hour width 200,
     * three null slots and offset 400: slots start at 0 and 200, which are below 400, so index 2
     * is returned.
     */
    public int findAddPosition(long incomingStartTime) {
        long gridStartTime = Scheduler.getInstance().getStartTime();
        long timeInMSBetweenStartOfGridAndNewIncomingStartTime = incomingStartTime - gridStartTime;
        int incomingXOffset = Scheduler.getInstance().scaleTimeInMillisToPixels(timeInMSBetweenStartOfGridAndNewIncomingStartTime);

        for (int i = 0, pixelTime = 0; i < getItemCount(); i++) {
            ITVGridSet itvGridSet = getValueAt(i);
            if (itvGridSet != null) {
                pixelTime += itvGridSet.length;
            } else if (itvGridSet == null) {
                // Only null slots can be returned; programme and gap widths are added without any
                // comparison.
                if (pixelTime < incomingXOffset) {
                    pixelTime += hourInPixels;
                } else {
                    return i;
                }
            }
        }
        return -1;
    }

    /**
     * Forces each attached cell visible, whatever visibility its view had before.
     */
    @Override
    public void onViewAttachedToWindow(ProgramAdapterFour.GridViewHolder holder) {
        super.onViewAttachedToWindow(holder);
        holder.itemView.setVisibility(View.VISIBLE);
    }

    /**
     * Replaces the null slot at startTime's position with newItems. Before that, an end of the
     * batch that continues an existing neighbour (same scheduleId) is merged into the neighbour by
     * adding its length and is removed from newItems, so a programme that crosses a slot edge
     * stays one cell. The merges, removals and replacement are posted as separate UI-thread
     * runnables, followed by a full refresh.
     */
    public void addItems(ArrayList<ITVGridSet> newItems, long startTime, long endTime) {
        int positionToAddElements = findAddPosition(startTime);
        int itemChange = -1;
        // First slot: only the next entry can be a neighbour, so only the last new entry is
        // compared with it.
        if (positionToAddElements == 0) {
            if (items.get(positionToAddElements + 1) != null) {
                ITVGridSet existingAheadItem = items.get(positionToAddElements + 1);
                ITVGridSet addingItem = newItems.get(newItems.size() - 1);
                if (addingItem != null) {
                    if (existingAheadItem.scheduleId == addingItem.scheduleId) {
                        changeItem(positionToAddElements + 1, existingAheadItem, addingItem.length);
                        newItems.remove(newItems.size() - 1);
                    }
                }
            }
            updateRecycler(newItems, itemChange, positionToAddElements);

        } else if (positionToAddElements == items.size() - 1) {
            if (items.get(items.size() - 1 - 1) != null) {
                ITVGridSet existingBehindItem = items.get(items.size() - 1 - 1);
                ITVGridSet addingItem = newItems.get(0);
                if (addingItem != null) {
                    if (existingBehindItem.scheduleId == addingItem.scheduleId) {
                        changeItem(positionToAddElements - 1 - 1, existingBehindItem, addingItem.length);
                        newItems.remove(0);
                    }
                }
            }
            updateRecycler(newItems, itemChange, items.size() - 1);

        } else if (positionToAddElements > 0 && positionToAddElements < items.size()) {
            // Loaded entry behind and unloaded slot ahead: only the first new entry can continue
            // an existing programme.
            if (items.get(positionToAddElements - 1) != null && items.get(positionToAddElements + 1) == null) {
                ITVGridSet existingBehindItem = items.get(positionToAddElements - 1);
                ITVGridSet addingBehindItem = newItems.get(0);
                if (addingBehindItem != null) {
                    if (existingBehindItem.scheduleId == addingBehindItem.scheduleId) {
                        changeItem(positionToAddElements - 1, existingBehindItem, addingBehindItem.length);
                        newItems.remove(0);
                    }
                }
            } else if (items.get(positionToAddElements - 1) == null && items.get(positionToAddElements + 1) != null) {
                ITVGridSet existingAheadItem = items.get(positionToAddElements + 1);
                ITVGridSet addingAheadItem = newItems.get(newItems.size() - 1);
                if (addingAheadItem != null) {
                    if (existingAheadItem.scheduleId == addingAheadItem.scheduleId) {
                        changeItem(positionToAddElements + 1, existingAheadItem, addingAheadItem.length);
                        newItems.remove(newItems.size() - 1);
                    }
                }
            } else if (items.get(positionToAddElements - 1) != null && items.get(positionToAddElements + 1) != null) {
                ITVGridSet existingAheadItem = items.get(positionToAddElements + 1);
                ITVGridSet existingBehindItem = items.get(positionToAddElements - 1);
                ITVGridSet addingAheadItem = newItems.get(newItems.size() - 1);
                ITVGridSet addingBehindItem = newItems.get(0);
                // A single new entry can be both ends. If it and both neighbours share one
                // scheduleId, all three collapse into the behind entry, whose length grows by the
                // ahead and new lengths, and the ahead entry is removed.
                if (newItems.size() == 1) {
                    if (existingAheadItem.scheduleId == existingBehindItem.scheduleId && existingBehindItem.scheduleId == addingBehindItem.scheduleId) {
                        changeItem(positionToAddElements - 1, existingBehindItem, existingAheadItem.length + addingBehindItem.length);
                        // Posted before updateRecycler below; with newItems then empty, itemUpdate
                        // removes the slot and inserts nothing.
                        removeItemSaftely(positionToAddElements + 1);
                        newItems.remove(0);
                    } else if (addingAheadItem.scheduleId == existingAheadItem.scheduleId) {
                        changeItem(positionToAddElements + 1, existingAheadItem, addingAheadItem.length);
                        newItems.remove(newItems.size() - 1);
                    } else if (addingAheadItem.scheduleId == existingBehindItem.scheduleId) {
                        changeItem(positionToAddElements - 1, existingBehindItem, addingBehindItem.length);
                        newItems.remove(newItems.size() - 1);
                    }
                } else {
                    if (addingAheadItem != null) {
                        if (existingAheadItem.scheduleId == addingAheadItem.scheduleId) {
                            changeItem(positionToAddElements + 1, existingAheadItem, addingAheadItem.length);
                            newItems.remove(newItems.size() - 1);
                        }
                    }
                    if (addingBehindItem != null) {
                        if (existingBehindItem.scheduleId == addingBehindItem.scheduleId) {
                            changeItem(positionToAddElements - 1, existingBehindItem, addingBehindItem.length);
                            newItems.remove(0);
                        }
                    }
                }
            }
            updateRecycler(newItems, itemChange, positionToAddElements);

        } else {
            // No usable slot: the failure is logged with the saved country and headend preferences
            // and the list is left unchanged.
            Crashlytics.logException(new Exception("Position to add elements not found! " + SharedPreferencesUtil.loadPreferenceString("country", Singleton.getInstance().getContext()) + " headend: " + SharedPreferencesUtil.loadPreferenceString("headends", Singleton.getInstance().getContext())));
            AndroidLog.e(TAG, "Position to add elements not found!");
        }
        // Posted after the steps above, so a full rebind follows the individual notifications.
        ThreadPoolManager.getInstance().ScheduleWorkerOnUIThread(new Runnable() {
            @Override
            public void run() {
                notifyDataSetChanged();
            }
        });
    }

    /**
     * The length is added to the passed object itself, so the index is used only for the bounds
     * check and the change notification.
     */
    public void changeItem(final int itemChange, final ITVGridSet itemToChange, final int lengthToAdd) {
        ThreadPoolManager.getInstance().ScheduleWorkerOnUIThread(new Runnable() {
            @Override
            public void run() {
                if (itemChange < items.size()) {
                    itemToChange.length += lengthToAdd;
                    notifyItemChanged(itemChange);
                }
            }
        });
    }

    /**
     * A single entry replaces the slot in place; any other count, including zero after merges,
     * removes the slot and inserts the batch there.
     */
    public void updateRecycler(ArrayList<ITVGridSet> newItems, int itemChange, int positionToAddElements) {
        if (newItems.size() == 1) {
            itemSingleUpdate(newItems, positionToAddElements);
        } else {
            itemUpdate(newItems, positionToAddElements);
        }
    }

    /**
     * Posts a redraw for one index; an index outside the list is ignored without posting anything.
     */
    public void changeItem(final int itemChangePosition) {
        if (itemChangePosition >= 0 && itemChangePosition < getItemCount()) {
            ThreadPoolManager.getInstance().ScheduleWorkerOnUIThread(new Runnable() {
                @Override
                public void run() {
                    notifyItemChanged(itemChangePosition);
                }
            });
        }
    }

    /**
     * Replaces one entry and its cell without shifting the positions of later entries.
     */
    public void itemSingleUpdate(final ArrayList<ITVGridSet> newItems, final int position) {
        ThreadPoolManager.getInstance().ScheduleWorkerOnUIThread(new Runnable() {
            @Override
            public void run() {
                if (position < items.size()) {
                    items.set(position, newItems.get(0));
                    notifyItemChanged(position);
                }
            }
        });
    }

    /**
     * Removes the entry at position and inserts the batch at that same index, keeping the total
     * pixel width of the row if the batch covers the removed slot's width.
     */
    public void itemUpdate(final ArrayList<ITVGridSet> newItems, final int position) {
        ThreadPoolManager.getInstance().ScheduleWorkerOnUIThread(new Runnable() {
            @Override
            public void run() {
                if (position < items.size()) {
                    items.remove(position);
                    notifyItemRemoved(position);
                    items.addAll(position, newItems);
                    notifyItemRangeInserted(position, newItems.size());
                }
            }
        });
    }

    /**
     * Bounds check happens when the runnable runs, so it sees the list as changed by earlier
     * posted runnables.
     */
    public void removeItemSaftely(final int position) {
        ThreadPoolManager.getInstance().ScheduleWorkerOnUIThread(new Runnable() {
            @Override
            public void run() {
                if (position < items.size()) {
                    items.remove(position);
                    notifyItemRemoved(position);
                }
            }
        });
    }

    /**
     * Inserts the batch before position with no bounds check, so a position past the end throws
     * when the runnable runs.
     */
    public void addItemsSaftely(final ArrayList<ITVGridSet> newItems, final int position) {
        ThreadPoolManager.getInstance().ScheduleWorkerOnUIThread(new Runnable() {
            @Override
            public void run() {
                int newItemsSize = newItems.size();
                items.addAll(position, newItems);
                notifyItemRangeInserted(position, newItemsSize);
            }
        });
    }

    /**
     * Empties the list and drops the layout, QuickAction and click listener; cells bound after
     * this get a null click listener.
     */
    public void removeReferences() {
        items.clear();

        customLayout = null;
        customQuickAction = null;
        rootClickListener = null;
    }

    /**
     * Shows the QuickAction anchored to the tapped cell only when the cell carries a tag.
     */
    private View.OnClickListener rootClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            if (v.getTag() != null) {
                customQuickAction.show(v);
            }
        }
    };
}
