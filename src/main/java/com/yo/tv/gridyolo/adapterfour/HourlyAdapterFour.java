/*
 * Supplies the hour header row of the grid. Each item is one hour cell, at least HOUR_IN_PIXELS
 * wide, showing its hour label. Binding also tags the cell with the hour's day and time and passes
 * the hour's time to the IUpdate callback. The callback therefore hears about each hour as it is
 * bound, including rebinds when cells scroll back into view.
 */
package com.yo.tv.gridyolo.adapterfour;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.utility.android.base.logging.AndroidLog;
import com.yo.tv.R;
import com.yo.tv.gridyolo.model.ITVGridHourSet;
import com.yo.tv.gridyolo.model.IUpdate;
import com.yo.tv.gridyolo.model.Scheduler;

import java.util.ArrayList;
import java.util.List;

public class HourlyAdapterFour extends RecyclerView.Adapter<HourlyAdapterFour.ViewHolder> {

    private static final String TAG = "HourlyAdapterFour";
    List<ITVGridHourSet> items            = new ArrayList<>();
    private IUpdate iUpdate;
    private int     displayHourInPixels;

    public HourlyAdapterFour(Context context, List<ITVGridHourSet> hoursSets, IUpdate iUpdate) {
        // The caller's list is kept by reference, so addHours appends to that same list.
        items = hoursSets;
        this.iUpdate = iUpdate;
        displayHourInPixels = Scheduler.getInstance().HOUR_IN_PIXELS; // width of row display

    }


    public ITVGridHourSet getValueAt(int position) {
        return items.get(position);
    }

    /**
     * This only appends; nothing here notifies the adapter, so views change only after the caller
     * notifies it.
     */
    public void addHours(ArrayList<ITVGridHourSet> hourSets) {
        AndroidLog.i(TAG, "Add hours");
        items.addAll(hourSets);
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View root = LayoutInflater.from(parent.getContext()).inflate(R.layout.gridviewfour_hourlydetails, parent, false);
        return new ViewHolder(root);
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        ITVGridHourSet itvGridHourSet = getValueAt(position);

        // setup the header
        holder.itemView.setMinimumWidth(displayHourInPixels);
        // The untyped tag carries the day of week. The keyed tags carry the day of month and the
        // hour's time in millis.
        holder.itemView.setTag(itvGridHourSet.dayOfWeek);
        holder.itemView.setTag(R.string.tag_key, itvGridHourSet.dayOfMonth);
        holder.itemView.setTag(R.string.arrayadapter_target, itvGridHourSet.timeInMillis);
        holder.hourOfDayTV.setText(itvGridHourSet.displayHourString);
        holder.itemView.setMinimumWidth(displayHourInPixels);

        // Runs on every bind, so the same time can be reported many times as cells are recycled.
        iUpdate.update(itvGridHourSet.timeInMillis);

    }

    @Override
    public void onDetachedFromRecyclerView(RecyclerView recyclerView) {
        super.onDetachedFromRecyclerView(recyclerView);
        // Releases the callback reference once the adapter is detached.
        iUpdate = null;
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    public static class ViewHolder extends RecyclerView.ViewHolder {
        TextView hourOfDayTV;

        public ViewHolder(View v) {
            super(v);
            hourOfDayTV = v.findViewById(R.id.gridviewfour_hourly_time_tv);
        }
    }
}
