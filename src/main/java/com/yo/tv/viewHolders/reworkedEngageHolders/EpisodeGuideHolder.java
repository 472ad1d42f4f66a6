/*
 * Caches the views of an episode guide item in a RecyclerView: the season container, the first and
 * second year labels, the episode count, and the fullEpisodeGuide text view. Each field is null if
 * its id is absent from the layout.
 */
package com.yo.tv.viewHolders.reworkedEngageHolders;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.yo.tv.R;

public class EpisodeGuideHolder extends RecyclerView.ViewHolder {
    public LinearLayout seasonHolder;
    public TextView firstYear;
    public TextView secondYear;
    public TextView numEpisodes;
    public TextView fullEpisodeGuide;
    public EpisodeGuideHolder(View itemView) {
        super(itemView);
        seasonHolder = (LinearLayout) itemView.findViewById(R.id.seasonHolder);
        firstYear = (TextView) itemView.findViewById(R.id.firstYear);
        secondYear = (TextView) itemView.findViewById(R.id.secondYear);
        numEpisodes = (TextView) itemView.findViewById(R.id.numEpisodes);
        fullEpisodeGuide = (TextView) itemView.findViewById(R.id.fullEpisodeGuide);
    }
}
