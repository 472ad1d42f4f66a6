package com.yo.tv.viewHolders.reworkedEngageHolders;

import android.view.View;
import android.widget.TextView;

import com.yo.tv.R;
import com.yo.tv.viewHolders.HeaderViewHolder;

/**
 * Plot or series description block: a heading and the description text. It is also the holder of
 * the padding header and footer rows of EngageDescriptionRecycler, hence the top padding.
 */
public class DescriptionHolder extends HeaderViewHolder {
    public TextView title;
    public TextView description;

    public DescriptionHolder(View itemView, int topPadding) {
        super(itemView, topPadding);
        title = (TextView) itemView.findViewById(R.id.title);
        description = (TextView) itemView.findViewById(R.id.description);
    }
}
