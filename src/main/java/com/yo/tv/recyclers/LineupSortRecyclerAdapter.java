/*
 * Shows LineupItem rows, each with a channel image and a label of channel number and full name, in
 * a list the user reorders by dragging a handle. Pressing the handle passes the row's holder to
 * the OnStartDragListener. onItemMove then swaps two rows and rewrites their stored position, and
 * onItemDismiss removes a row. The list given to the constructor is edited in place.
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
import android.widget.ImageView;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.yo.tv.R;
import com.yo.tv.Singleton;
import com.yo.tv.database.model.LineupItem;
import com.yo.tv.view.homescreenRecyclerHelper.ItemTouchHelperAdapter;
import com.yo.tv.view.homescreenRecyclerHelper.ItemTouchHelperViewHolder;
import com.yo.tv.view.homescreenRecyclerHelper.OnStartDragListener;

import java.util.ArrayList;
import java.util.Collections;

/**
 * Recycler adapter class for the list of channels that will appear in the lineup
 */
public class LineupSortRecyclerAdapter extends RecyclerView.Adapter<LineupSortRecyclerAdapter.ItemViewHolder>
                                            implements ItemTouchHelperAdapter{

    /**
     * The caller's list object, changed directly by moves and dismissals.
     */
    private ArrayList<LineupItem> items;
    private OnStartDragListener dragStartListener;

    public LineupSortRecyclerAdapter(Context context, OnStartDragListener dragStartListener, ArrayList<LineupItem> objects) {
        items = objects;
        this.dragStartListener = dragStartListener;
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    @Override
    public ItemViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.menu_fragment_sortselect_channels_sortitem, parent, false);
        return new ItemViewHolder(view);
    }

    @Override
    public void onBindViewHolder(ItemViewHolder viewHolder, int position) {
        //Get the image URL
        if ((items.get(position).get_ImageURL() != null) && (items.get(position).get_ImageURL().length() > 0)) {
            // Only a non-null, non-empty URL shows the image; otherwise the view is hidden so a
            // reused row shows no earlier picture.
            viewHolder.channelImage.setVisibility(View.VISIBLE);
            String imageFile = items.get(position).get_ImageURL();
            ImageLoader.getInstance().displayImage(imageFile, viewHolder.channelImage);
        } else {
            viewHolder.channelImage.setVisibility(View.GONE);
        }

        if (items.get(position).get_FullName() != null) {
            viewHolder.channelNumber.setVisibility(View.VISIBLE);
            // Only the full name is null-checked; the label joins the channel number string and
            // the full name through the R.string.space format resource.
            viewHolder.channelNumber.setText(Singleton.getInstance().getContext().getResources().getString(R.string.space, items.get(position).get_ChannelNumberString(), items.get(position).get_FullName()));
        } else {
            viewHolder.channelNumber.setVisibility(View.GONE);
        }

        // The holder is stored under the R.string.viewHolder key so the shared touch listener can
        // pass it to onStartDrag.
        viewHolder.rowMover.setTag(R.string.viewHolder,viewHolder);
        viewHolder.rowMover.setOnTouchListener(rowMoverListener);
    }

    @Override
    public void onItemDismiss(int position) {
        items.remove(position);
        notifyItemRemoved(position);
    }

    @Override
    public void onViewRecycled(ItemViewHolder holder) {
        super.onViewRecycled(holder);
        // Clears the touch listener so a recycled handle cannot start a drag until it is bound
        // again.
        holder.rowMover.setOnTouchListener(null);
    }

    @Override
    public void onDetachedFromRecyclerView(RecyclerView recyclerView) {
        super.onDetachedFromRecyclerView(recyclerView);
        // Drops the drag starter and the shared touch listener once the list is detached.
        dragStartListener = null;
        rowMoverListener = null;
    }

    @Override
    public boolean onItemMove(int fromPosition, int toPosition) {

        // Each moved row gets its new index as its position. Moving 4 to 3 gives the row from 4
        // position 3 and the row from 3 position 4, and the swap then puts each at that index.
        items.get(fromPosition).set_position(toPosition);
        items.get(toPosition).set_position(fromPosition);

        Collections.swap(items, fromPosition, toPosition);
        notifyItemMoved(fromPosition, toPosition);
        // Returning true reports the move as carried out.
        return true;
    }

    /**
     * Row views for one lineup item; the row turns light grey on onItemSelected and transparent
     * again on onItemClear.
     */
    public static class ItemViewHolder extends RecyclerView.ViewHolder implements ItemTouchHelperViewHolder {

        public final TextView channelNumber;
        public final ImageView channelImage;
        public final ImageView rowMover;

        public ItemViewHolder(View itemView) {
            super(itemView);
            channelNumber = (TextView) itemView.findViewById(R.id.channelNumber);
            channelImage = (ImageView) itemView.findViewById(R.id.channelImage);
            rowMover = (ImageView) itemView.findViewById(R.id.rowmover);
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

    private View.OnTouchListener rowMoverListener = new View.OnTouchListener(){
        @Override
        public boolean onTouch(View v, MotionEvent event) {
            // Only ACTION_DOWN starts the drag. Returning false leaves the event unconsumed for
            // other touch handling.
            if (MotionEventCompat.getActionMasked(event) == MotionEvent.ACTION_DOWN) {
                ItemViewHolder viewHolder = (ItemViewHolder) v.getTag(R.string.viewHolder);
                dragStartListener.onStartDrag(viewHolder);
            }
            return false;
        }
    };
}
