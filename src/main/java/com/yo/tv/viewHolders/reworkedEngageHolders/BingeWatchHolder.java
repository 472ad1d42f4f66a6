/*
 * Holds the total time and total seen time labels of a RecyclerView item, along with the
 * FlowLayout from the apmem library that is found under the chartContainer id.
 */
package com.yo.tv.viewHolders.reworkedEngageHolders;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.yo.tv.R;

import org.apmem.tools.layouts.FlowLayout;

public class BingeWatchHolder extends RecyclerView.ViewHolder {
    public TextView totalTime;
    public TextView totalSeenTime;
    public FlowLayout chartContainer;
    public BingeWatchHolder(View itemView) {
        super(itemView);
        totalTime = (TextView) itemView.findViewById(R.id.totalTime);
        totalSeenTime = (TextView) itemView.findViewById(R.id.totalSeenTime);
        chartContainer = (FlowLayout) itemView.findViewById(R.id.chartContainer);
    }
}
