/*
 * A filter section holder that adds a range bar container and a description text to the base
 * title. The range bar is referenced only as a RelativeLayout.
 */
package com.yo.tv.viewHolders;

import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.yo.tv.R;

public class FilterSeekBarViewHolder extends FilterViewHolder {

    public RelativeLayout rangeBar;
    public TextView description;

    public FilterSeekBarViewHolder(View convertView) {
        super(convertView);

        rangeBar = (RelativeLayout) convertView.findViewById(R.id.rangeBar);
        description = (TextView) convertView.findViewById(R.id.description);
    }

}
