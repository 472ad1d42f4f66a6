/*
 * Caches the container layout into which a VOD row's content is placed.
 */
package com.yo.tv.viewHolders.reworkedEngageHolders;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.LinearLayout;

import com.yo.tv.R;

public class VODHolder extends RecyclerView.ViewHolder {
    public LinearLayout vodContainer;


    public VODHolder(View itemView) {
        super(itemView);
        // Stays null if the layout has no vodContainer.
        vodContainer = (LinearLayout) itemView.findViewById(R.id.vodContainer);

    }

}
