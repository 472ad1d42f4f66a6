/*
 * Holds two row layouts and four VOD slot layouts of a RecyclerView item. Each slot is wrapped in
 * an OtherEpisodeVODItemHolder, so its image and text can be reached through one object.
 */
package com.yo.tv.viewHolders.reworkedEngageHolders;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.LinearLayout;

import com.yo.tv.R;

public class OtherEpisodeVODHolder extends RecyclerView.ViewHolder {
    public OtherEpisodeVODItemHolder vodHolder1;
    public OtherEpisodeVODItemHolder vodHolder2;
    public OtherEpisodeVODItemHolder vodHolder3;
    public OtherEpisodeVODItemHolder vodHolder4;

    public LinearLayout row1;
    public LinearLayout row2;
    public LinearLayout vod1;
    public LinearLayout vod2;
    public LinearLayout vod3;
    public LinearLayout vod4;

    public OtherEpisodeVODHolder(View itemView) {
        super(itemView);

        row1 = (LinearLayout) itemView.findViewById(R.id.row1);
        row2 = (LinearLayout) itemView.findViewById(R.id.row2);
        vod1 = (LinearLayout) itemView.findViewById(R.id.vod1);
        vod2 = (LinearLayout) itemView.findViewById(R.id.vod2);
        vod3 = (LinearLayout) itemView.findViewById(R.id.vod3);
        vod4 = (LinearLayout) itemView.findViewById(R.id.vod4);

        // Each slot must exist: RecyclerView.ViewHolder rejects a null item view with
        // IllegalArgumentException, so a missing vod id makes construction fail here.
        vodHolder1 = new OtherEpisodeVODItemHolder(vod1);
        vodHolder2 = new OtherEpisodeVODItemHolder(vod2);
        vodHolder3 = new OtherEpisodeVODItemHolder(vod3);
        vodHolder4 = new OtherEpisodeVODItemHolder(vod4);

    }
}
