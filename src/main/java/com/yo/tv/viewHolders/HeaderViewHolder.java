/*
 * Header row holder: it finds the filter button and applies the given top padding. sourceHolder
 * and actionHolder are never assigned here.
 */
package com.yo.tv.viewHolders;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;

import com.yo.tv.R;

public class HeaderViewHolder extends RecyclerView.ViewHolder {

    public LinearLayout sourceHolder;
    public Button filterButton;
    public LinearLayout actionHolder;

    public HeaderViewHolder(View convertView, int topPadding) {
        super(convertView);

        filterButton = (Button) itemView.findViewById(R.id.filterButton);

        // setPadding replaces all four sides. With topPadding 48 the padding becomes 0,48,0,0, and
        // any side padding from the layout is lost.
        itemView.setPadding(0,topPadding,0,0);

    }

}
