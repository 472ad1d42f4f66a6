/*
 * Caches the rating bar, its caption and the title of a row where a rating is submitted, all found
 * by id once.
 */
package com.yo.tv.viewHolders.reworkedEngageHolders;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.RatingBar;
import android.widget.TextView;

import com.yo.tv.R;

public class SubmitRatingHolder extends RecyclerView.ViewHolder {
    public View progWrapper;
    public TextView ratingText, title;
    public RatingBar rating;


    public SubmitRatingHolder(View itemView) {
        super(itemView);
        // progWrapper holds the row's root view, and the lookups below search inside it.
        progWrapper = itemView;
        rating = (RatingBar) progWrapper.findViewById(R.id.rating);
        ratingText = (TextView) progWrapper.findViewById(R.id.ratingText);
        title = (TextView) progWrapper.findViewById(R.id.title);

    }

}
