package com.yo.tv.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.yo.tv.R;
import com.yo.tv.utils.Util;

import java.util.ArrayList;

/**
 * One season row: a fixed-width season cell, one cell per episode, then one clear cell for the
 * rest of the season. Column weights and margins match EpisodeGuideNumberRow so the cells sit
 * under their numbers.
 */
public class EpisodeGuideRow extends LinearLayout {

    private static final int COLUMN_HEIGHT = 30; // dp
    private static final int COLUMN_WIDTH = 45; // dp
    private static final int MARGIN = 1; // dp
    private static final float WEIGHT = 1; // set to 1 so that each episode
    // gets the
    // same size based on the total width(width of full row)

    /**
     * @param maxEpisodesOfSeason
     *            max episodes in the season, used to size the clear rest of the row
     * @param numberOfEpisodes
     *            number of episodes to be drawn
     * @param seasonNumber
     *            the number of the season
     * @param watchedEpisodes
     *            list of watched episodes
     * @param thisWeeksNewEpisodes
     *            list of this weeks new episodes
     */
    public EpisodeGuideRow(Context context, int maxEpisodesOfSeason, int numberOfEpisodes, int seasonNumber,
            ArrayList<Integer> watchedEpisodes, ArrayList<Integer> thisWeeksNewEpisodes) {
        super(context);
        setupRow(context, maxEpisodesOfSeason, numberOfEpisodes, seasonNumber, watchedEpisodes, thisWeeksNewEpisodes);
        setLayoutParams(new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
    }

    public EpisodeGuideRow(Context context) {
        super(context);
    }

    public EpisodeGuideRow(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public EpisodeGuideRow(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public EpisodeGuideRow(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
    }

    /**
     * Adds each episode, if watched, blue, if not watched the standard column, this weeks new episodes get a small dot at the top of the standard column.
     *
     * @param maxEpisodesOfSeason
     *            max episodes in the season, used to size the clear rest of the row
     * @param numberOfEpisodes
     *            number of episodes to be drawn
     * @param seasonNumber
     *            the number of the season
     * @param watchedEpisodes
     *            list of watched episodes
     * @param thisWeeksNewEpisodes
     *            list of this weeks new episodes
     * @param context
     *            Context of the view
     */
    private void setupRow(Context context, int maxEpisodesOfSeason, int numberOfEpisodes, int seasonNumber,
            ArrayList<Integer> watchedEpisodes, ArrayList<Integer> thisWeeksNewEpisodes) {
        LayoutInflater inflater = LayoutInflater.from(context);
        int marginInPixels = Util.pxFromDp(context, MARGIN);
        int heightInPixels = Util.pxFromDp(context, COLUMN_HEIGHT);

        LayoutParams layoutParams = new LayoutParams(Util.pxFromDp(context, COLUMN_WIDTH), heightInPixels); // layout
        // params
        // for
        // the
        // season
        // column
        // text
        // view
        layoutParams.setMargins(marginInPixels, marginInPixels, marginInPixels, marginInPixels);

        TextView seasonColumnText = (TextView) inflater.inflate(R.layout.engage_panel_episodeguide_seasontext, null);
        seasonColumnText.setLayoutParams(layoutParams);
        seasonColumnText.setText(String.valueOf(seasonNumber));
        addView(seasonColumnText);

        layoutParams = new LayoutParams(0, heightInPixels, WEIGHT); //boundaries of a column
        layoutParams.setMargins(marginInPixels, marginInPixels, marginInPixels, marginInPixels);

        for (int i = 0; i < numberOfEpisodes; i++) {
            LinearLayout columnItem;
            // Watched episodes are matched by zero-based index, unlike the one-based new episodes
            // below.
            if (watchedEpisodes != null && watchedEpisodes.contains(i)) {
                columnItem = (LinearLayout) inflater.inflate(R.layout.engage_panel_episodeguide_column_item_blue, null);
            } else {
                columnItem = (LinearLayout) inflater.inflate(R.layout.engage_panel_episodeguide_column_item, null);
            }
            // All episode cells share this one LayoutParams instance.
            columnItem.setLayoutParams(layoutParams);
            if (thisWeeksNewEpisodes != null && thisWeeksNewEpisodes.contains(i + 1)) { //new episodes are numbered from 1
                columnItem.addView(inflater.inflate(R.layout.engage_panel_episodeguide_column_item_dot, null)); //add dot to item
            }
            addView(columnItem);
        }

        // Makes the total weight equal the number row's. With 10 episodes and 6 available: 10 - 6
        // + 1 = 5, and 6 + 5 = 11 matches the header's 11. With 7 and 3 it is 4, giving 7. A full
        // season whose length is not a multiple of five gives 0, so the clear item has no width.
        int unavailableEpisodesOfSeason = maxEpisodesOfSeason - numberOfEpisodes + ((maxEpisodesOfSeason > 4 && maxEpisodesOfSeason % 5 == 0) ? 1 : 0); //one extra column when the season length is a multiple of five
        layoutParams = new LayoutParams(0, heightInPixels, WEIGHT * unavailableEpisodesOfSeason); //boundaries of a clear item
        // n one-weight cells carry 2n dp of side margin, so n dp on each side keeps the clear item
        // the same width as n cells.
        layoutParams.setMargins(marginInPixels * unavailableEpisodesOfSeason, marginInPixels, marginInPixels * unavailableEpisodesOfSeason, marginInPixels);
        LinearLayout columnItem = (LinearLayout) inflater.inflate(R.layout.engage_panel_episodeguide_column_item_clear, null);  //inflate a fully clear item for rest of items
        columnItem.setLayoutParams(layoutParams);
        addView(columnItem);
    }
}
