/*
 * Caches the thumbnail image and title of one trailer row.
 */
package com.yo.tv.viewHolders.reworkedEngageHolders;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.yo.tv.R;

public class TrailerHolder extends RecyclerView.ViewHolder {
    public ImageView image;
    public TextView title;


    public TrailerHolder(View itemView) {
        super(itemView);
        // The thumbnail comes from the layout id youtubeimage.
        image = (ImageView) itemView.findViewById(R.id.youtubeimage);
        title = (TextView) itemView.findViewById(R.id.title);

    }
}
