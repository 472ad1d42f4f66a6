/*
 * Exposes a RecyclerView item's root view as a ViewGroup; construction throws ClassCastException
 * if the root is not one.
 */
package com.yo.tv.viewHolders.reworkedEngageHolders;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;

public class AwardsHolder extends RecyclerView.ViewHolder {
    public ViewGroup progWrapper;
    public AwardsHolder(View itemView) {
        super(itemView);
        progWrapper = (ViewGroup)itemView;
    }
}
