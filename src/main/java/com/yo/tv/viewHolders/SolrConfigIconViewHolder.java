/*
 * Holds the icon, name, circular button, border, range seek bar and description views of one
 * RecyclerView row, so an adapter can bind them directly.
 */
package com.yo.tv.viewHolders;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.yo.tv.R;
import com.yo.tv.view.RangeSeekBar;

import de.hdodenhof.circleimageview.CircleImageView;

public class SolrConfigIconViewHolder extends RecyclerView.ViewHolder {
    public ImageView icon;
    public TextView name;
    public CircleImageView circleButton;
    public TextView description;
    public RangeSeekBar rangeBar;
    public View border;
    public SolrConfigIconViewHolder(View convertView) {
        super(convertView);
        icon = (ImageView) itemView.findViewById(R.id.icon);
        name = (TextView) itemView.findViewById(R.id.name);
        circleButton = (CircleImageView) itemView.findViewById(R.id.circleButton);
        border = itemView.findViewById(R.id.border);
        // After super(convertView), itemView and convertView are the same object, so mixing the
        // two for lookups changes nothing.
        rangeBar = (RangeSeekBar) convertView.findViewById(R.id.rangeBar);
        description = (TextView) convertView.findViewById(R.id.description);
    }
}
