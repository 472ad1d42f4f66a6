/*
 * Caches the image and text of one VOD slot. OtherEpisodeVODHolder builds one of these per slot
 * layout, and either field is null if its id is missing.
 */
package com.yo.tv.viewHolders.reworkedEngageHolders;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.yo.tv.R;

public class OtherEpisodeVODItemHolder extends RecyclerView.ViewHolder {
    public ImageView vodImage;
    public TextView vodText;
    public OtherEpisodeVODItemHolder(View itemView) {
        super(itemView);
        vodImage = (ImageView) itemView.findViewById(R.id.vodImage);
        vodText = (TextView) itemView.findViewById(R.id.vodText);
    }
}
