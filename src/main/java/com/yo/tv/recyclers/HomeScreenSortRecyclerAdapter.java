/*
 * Backs a reorderable list of HomeScreenConfig rows, each showing a label, an optional icon, a
 * remove button, an enable toggle and a drag handle. Pressing the handle passes the row's holder
 * to the OnStartDragListener. onItemMove then swaps two rows together with their stored position
 * and last-config values. onItemDismiss and the remove button take a row out after handing it to
 * the ShowUndoToast callback. The constructor's list is edited in place, and adapterUpdated
 * records changes for isAdapterUpdated to report.
 */
package com.yo.tv.recyclers;

import android.content.Context;
import android.graphics.Color;
import android.support.v4.view.MotionEventCompat;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.ToggleButton;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.yo.tv.R;
import com.yo.tv.database.HomeScreenConfig;
import com.yo.tv.parsers.RSSParser;
import com.yo.tv.utils.Util;
import com.yo.tv.view.homescreenRecyclerHelper.ItemTouchHelperAdapter;
import com.yo.tv.view.homescreenRecyclerHelper.ItemTouchHelperViewHolder;
import com.yo.tv.view.homescreenRecyclerHelper.OnStartDragListener;

import java.util.ArrayList;
import java.util.Collections;

public class HomeScreenSortRecyclerAdapter extends RecyclerView.Adapter<HomeScreenSortRecyclerAdapter.ItemViewHolder>
                                        implements ItemTouchHelperAdapter{

    /**
     * Set true by onItemMove, the remove button and the enable toggle, but not by onItemDismiss;
     * only setAdapterUpdated sets it back.
     */
    boolean adapterUpdated = false;

    /**
     * This is the caller's list object itself, so moves and removals here change the list the
     * caller holds.
     */
    private ArrayList<HomeScreenConfig> items;
    private OnStartDragListener dragStartListener;
    private ShowUndoToast showUndoToast;

    public HomeScreenSortRecyclerAdapter(Context context, OnStartDragListener dragStartListener,
                                         ArrayList<HomeScreenConfig> objects, ShowUndoToast showUndoToast) {
        items = objects;
        this.dragStartListener = dragStartListener;
        this.showUndoToast = showUndoToast;
    }

    public boolean isAdapterUpdated() {
        return adapterUpdated;
    }

    public void setAdapterUpdated(boolean adapterUpdated) {
        this.adapterUpdated = adapterUpdated;
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    @Override
    public ItemViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {

        View view = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.menu_fragment_sort_homescreen_item, parent, false);
        return new ItemViewHolder(view);
    }

    @Override
    public void onBindViewHolder(final ItemViewHolder holder, int position) {
        if(items.get(position).getType() == 9){
            holder.rowName.setText(items.get(position).getName() + " " + items.get(position).getUniqueId() + " " + items.get(position).getQuery().replace("http://","").replace("https://",""));
        } else {
            holder.rowName.setText(items.get(position).getName());
        }
        // Both buttons carry the row's config as their tag, so the single shared listeners below
        // can tell which config a click or toggle belongs to.
        holder.remove.setTag(items.get(position));
        holder.disable.setTag(items.get(position));
        // Default-search and type 9 rows cannot be removed here: their button is hidden and gets
        // no listener.
        if(items.get(position).isDefaultSearch() || items.get(position).getType() == 9){
            holder.remove.setVisibility(View.GONE);
        } else {
            holder.remove.setVisibility(View.VISIBLE);
            holder.remove.setOnClickListener(removeOnClickListener);
        }

        holder.disable.setVisibility(View.VISIBLE);
        // The checked state is set before the listener is attached, so a holder whose listener
        // onViewRecycled cleared does not report the bind itself as a user change.
        holder.disable.setChecked(items.get(position).isEnabled());
        holder.disable.setOnCheckedChangeListener(disableOnClickListener);

        if(!Util.isEmpty(items.get(position).getIcon())){
            // For types 7 and 8 the stored icon value goes through RSSParser.getRSSFeedIcon to get
            // the image to load; other types pass it straight to the loader.
            if(items.get(position).getType() == 8 || items.get(position).getType() == 7){
                ImageLoader.getInstance().displayImage(RSSParser.getRSSFeedIcon(items.get(position).getIcon()), holder.icon);
            } else {
                ImageLoader.getInstance().displayImage( items.get(position).getIcon(), holder.icon);
            }
        } else {
            // With no icon, any pending load for this reused view is cancelled and the image
            // cleared, so the previous row's icon does not show.
            ImageLoader.getInstance().cancelDisplayTask(holder.icon);
            holder.icon.setImageDrawable(null);
        }

        // The holder is stored under the R.string.viewHolder key so the shared touch listener can
        // hand it to onStartDrag.
        holder.rowMover.setTag(R.string.viewHolder,holder);
        holder.rowMover.setOnTouchListener(rowMoverListener);
    }

    @Override
    public void onViewRecycled(ItemViewHolder holder) {
        super.onViewRecycled(holder);
        // A recycled holder's toggle, button and handle react to nothing until the next bind
        // re-tags them and re-attaches the listeners.
        holder.disable.setOnCheckedChangeListener(null);
        holder.remove.setOnClickListener(null);
        holder.rowMover.setOnTouchListener(null);
    }

    @Override
    public void onDetachedFromRecyclerView(RecyclerView recyclerView) {
        super.onDetachedFromRecyclerView(recyclerView);
        // Drops the drag starter, the undo callback and the shared remove and toggle listeners
        // once the list is detached.
        dragStartListener = null;
        this.showUndoToast = null;
        this.removeOnClickListener = null;
        this.disableOnClickListener = null;
    }

    @Override
    public void onItemDismiss(int position) {
        // The undo callback receives the config before it is removed from the list.
        showUndoToast.showUndoToast(items.get(position));
        items.remove(position);
        notifyItemRemoved(position);
    }

    @Override
    public boolean onItemMove(int fromPosition, int toPosition) {
        // When the last config moves up, dragged or pushed by a row dragged past it, hand its
        // last-config flag over to the row it swaps with
        if(fromPosition > toPosition){
            // Both branches test the row at the larger index, so the flag stays in that slot.
            // Moving 3 to 2 with row 3 holding 1: the flags swap, then Collections.swap puts the
            // dragged row at 2 with the other row's old flag, and the 1 stays at index 3.
            if(items.get(fromPosition).getIsLastConfig() == 1) {
                int config = items.get(toPosition).getIsLastConfig();

                items.get(toPosition).setIsLastConfig(items.get(fromPosition).getIsLastConfig());
                items.get(fromPosition).setIsLastConfig(config);
            }
        } else if(items.get(toPosition).getIsLastConfig() == 1) {
            int config = items.get(fromPosition).getIsLastConfig();

            items.get(fromPosition).setIsLastConfig(items.get(toPosition).getIsLastConfig());
            items.get(toPosition).setIsLastConfig(config);
        }

        // Position values are exchanged rather than set to indices, so they stay with the slots:
        // rows at 2 and 3 holding 5 and 7 still show 5 at index 2 and 7 at index 3 after the swap.
        int fromItemPosition = items.get(fromPosition).getPosition();
        int toItemPosition = items.get(toPosition).getPosition();

        items.get(fromPosition).setPosition(toItemPosition);
        items.get(toPosition).setPosition(fromItemPosition);

        Collections.swap(items, fromPosition, toPosition);

        // Returning true reports the move as carried out.
        notifyItemMoved(fromPosition, toPosition);
        adapterUpdated = true;
        return true;
    }

    /**
     * Row views for one config; the row turns light grey on onItemSelected and goes back to a
     * background of 0 (transparent) on onItemClear.
     */
    public static class ItemViewHolder extends RecyclerView.ViewHolder implements ItemTouchHelperViewHolder {

        public final TextView rowName;
        public final ImageView rowMover;
        public Button remove;
        public ImageView icon;
        public ToggleButton disable;

        public ItemViewHolder(View itemView) {
            super(itemView);
            rowName = (TextView) itemView.findViewById(R.id.row_name);
            rowMover = (ImageView) itemView.findViewById(R.id.rowmover);
            remove = (Button) itemView.findViewById(R.id.remove);
            icon = (ImageView) itemView.findViewById(R.id.icon);
            disable =  (ToggleButton) itemView.findViewById(R.id.disable);
        }

        @Override
        public void onItemSelected() {
            itemView.setBackgroundColor(Color.LTGRAY);

        }

        @Override
        public void onItemClear() {
            itemView.setBackgroundColor(0);
        }
    }

    private View.OnClickListener removeOnClickListener = new View.OnClickListener(){
        @Override
        public void onClick(View v) {
            HomeScreenConfig config = (HomeScreenConfig)v.getTag();
            showUndoToast.showUndoToast(config);
            // The index is taken before removal because indexOf after remove would give -1. Both
            // calls match by equals, so the first equal config is the one removed and notified.
            int index = items.indexOf(config);
            items.remove(config);
            notifyItemRemoved(index);
            adapterUpdated = true;
        }
    };

    private CompoundButton.OnCheckedChangeListener disableOnClickListener = new CompoundButton.OnCheckedChangeListener() {
        @Override
        public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
            // Writes the new state straight onto the tagged config object in the list; nothing is
            // saved here.
            HomeScreenConfig config = (HomeScreenConfig) buttonView.getTag();
            config.setEnabled(isChecked);
            adapterUpdated = true;
        }
    };

    private View.OnTouchListener rowMoverListener = new View.OnTouchListener(){
        @Override
        public boolean onTouch(View v, MotionEvent event) {
            // Only the initial press starts a drag. Returning false leaves the event unconsumed,
            // so other touch handling still receives it.
            if (MotionEventCompat.getActionMasked(event) == MotionEvent.ACTION_DOWN) {
                ItemViewHolder viewHolder = (ItemViewHolder) v.getTag(R.string.viewHolder);
                dragStartListener.onStartDrag(viewHolder);
            }
            return false;
        }
    };

    /**
     * Callback given each config the user removes, before it leaves the list.
     */
    public interface ShowUndoToast{
        void showUndoToast(HomeScreenConfig config);
    }
}
