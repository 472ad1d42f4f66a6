package com.yo.tv.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.yo.tv.R;
import com.yo.tv.utils.Util;

/**
 * Header row of episode numbers, sized to line up with the columns of EpisodeGuideRow.
 */
public class EpisodeGuideNumberRow extends LinearLayout {

    private static final int COLUMN_HEIGHT = 30; //dp
    private static final int COLUMN_WIDTH = 45; //dp
    private static final int MARGIN = 1; //dp
    private static final float WEIGHT = 1; //set to 1 so that each number gets the same size based on the total width(width of full row)

    public EpisodeGuideNumberRow(Context context, int maxEpisodesOfSeason) {
        super(context);
        setupRow(context, maxEpisodesOfSeason);
        setLayoutParams(new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
    }

    public EpisodeGuideNumberRow(Context context) {
        super(context);
    }

    public EpisodeGuideNumberRow(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public EpisodeGuideNumberRow(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public EpisodeGuideNumberRow(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
    }

    /**
     * Adds each number under each column
     * @param maxEpisodesOfSeason The number of episodes of this season
     * @param context Context of the view
     */
    private void setupRow(Context context, int maxEpisodesOfSeason) {
        LayoutInflater inflater = LayoutInflater.from(context);
        int marginInPixels = Util.pxFromDp(context, MARGIN);
        int heightInPixels = Util.pxFromDp(context, COLUMN_HEIGHT);

        LayoutParams seasonparam = new LayoutParams(Util.pxFromDp(context, COLUMN_WIDTH), heightInPixels); //layout params for the invisible text marking the column for the season number
        seasonparam.setMargins(marginInPixels, marginInPixels, marginInPixels, marginInPixels);

        // Three 1-weight columns carry 2dp of side margin each, 6dp in all; 3dp on each side gives
        // the triple item the same 6dp.
        LayoutParams tripleparam = new LayoutParams(0, heightInPixels, WEIGHT * 3); //layout params for the numbers 5, 10, 15, etc which have three times the size compared to other columns
        tripleparam.setMargins(marginInPixels * 3, marginInPixels, marginInPixels * 3, marginInPixels);

        TextView seasonColumnText = (TextView) inflater.inflate(R.layout.engage_panel_episodeguide_seasontext_placeholder, null);
        seasonColumnText.setLayoutParams(seasonparam);
        addView(seasonColumnText);


        // Counts the following iterations whose columns are already covered by a triple-width
        // item.
        int iterationsToSkip = 0;
        boolean add = false;
        LayoutParams generalparam = new LayoutParams(0, heightInPixels, WEIGHT);
        generalparam.setMargins(marginInPixels, marginInPixels, marginInPixels, marginInPixels);
        for (int i = 0; i < maxEpisodesOfSeason; i++) {

            if(iterationsToSkip == 0 || add) { //skip the columns that are covered by a wider number item
                TextView numberColumnItem = (TextView) inflater.inflate(R.layout.engage_panel_episodeguide_number_column_item_clear, null);

                if (i == 0) {
                    numberColumnItem.setText(String.valueOf(i + 1)); //index 0 is shown to the user as episode 1
                    numberColumnItem.setLayoutParams(generalparam);
                    add = true;
                } else if (maxEpisodesOfSeason >= 5 && (i + 2) % 5 == 0) { //shows the numbers 5, 10, 15, etc in a triple-width item
                    numberColumnItem.setText(String.valueOf(i + 2));
                    numberColumnItem.setLayoutParams(tripleparam);
                    iterationsToSkip = 3;
                    add = true;
                } else if (maxEpisodesOfSeason < 5 && i == maxEpisodesOfSeason - 1) { //show last episodes number
                    numberColumnItem.setText(String.valueOf(i + 1));
                    numberColumnItem.setLayoutParams(generalparam);
                    add = true;
                } else { //show empty view that needs the height and the margins
                    numberColumnItem.setLayoutParams(generalparam);
                }
                if(iterationsToSkip == 0 || add) {
                    addView(numberColumnItem);
                    add = false;
                }
            }
            // The iteration that adds a triple item counts as its first column, so the next two
            // are skipped. Clamped so it never goes below 0.
            if(--iterationsToSkip < 0) {
                iterationsToSkip = 0;
            }
        }
    }
}
