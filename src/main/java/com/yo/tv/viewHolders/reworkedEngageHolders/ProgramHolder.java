/*
 * Holds direct references to every sub-view of one program detail row, found once by id when the
 * holder is built, so binding code can set text, images and visibility without searching the view
 * tree again. It covers the season label, episode and series ratings, descriptions, the striped
 * line, the movie, IMDb and Rotten Tomatoes rating blocks, flags, genre and year. The row of top
 * buttons is delegated to a nested TopButtonHolder built around its own sub-view.
 */
package com.yo.tv.viewHolders.reworkedEngageHolders;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.yo.tv.R;
import com.yo.tv.view.StripedLine;

public class ProgramHolder extends RecyclerView.ViewHolder {
    /**
     * Exposed as public fields so an adapter can write to them directly; each stays null if its id
     * is not present in the inflated layout, because findViewById returns null and a cast of null
     * succeeds.
     */
    public TextView programSeason, episodeRating, seriesRating, programDescription, seriesDescription, movieRating,
            imdbRatingText, rottenTomatoesText, programFlags, genre, filmYear;
    public LinearLayout ratingHolder, imdbRatingHolder, rottenTomatoesHolder, movieRatingHolder;
    public WebView imdbRatingWebView;
    public StripedLine line;
    public ImageView movieRatingHeader, forwardArrow, imdbRatingImage, rottenTomatoesImage;
    public TopButtonHolder topButtonHolder;

    public ProgramHolder(View itemView) {
        super(itemView);
        programSeason = (TextView) itemView.findViewById(R.id.programSeason);
        ratingHolder = (LinearLayout) itemView.findViewById(R.id.ratingHolder);
        episodeRating = (TextView) itemView.findViewById(R.id.episodeRating);
        seriesRating = (TextView) itemView.findViewById(R.id.seriesRating);
        programDescription = (TextView) itemView.findViewById(R.id.programDesc);
        seriesDescription = (TextView) itemView.findViewById(R.id.seriesDesc);
        // StripedLine is a custom view type, so the layout element with id line must be that class
        // or the cast throws ClassCastException.
        line = (StripedLine) itemView.findViewById(R.id.line);

        movieRatingHeader = (ImageView) itemView.findViewById(R.id.movieRatingHeader);
        movieRatingHolder = (LinearLayout) itemView.findViewById(R.id.movieRatingHolder);
        movieRating = (TextView) itemView.findViewById(R.id.movieRating);

        imdbRatingWebView = (WebView) itemView.findViewById(R.id.imdbRatingWebView);
        imdbRatingText = (TextView) itemView.findViewById(R.id.imdbRatingText);
        imdbRatingImage = (ImageView) itemView.findViewById(R.id.imdbRatingImage);
        imdbRatingHolder = (LinearLayout) itemView.findViewById(R.id.imdbRatingHolder);

        // The container is looked up by the id rottenTomatoesRating, not by a name matching the
        // field.
        rottenTomatoesHolder = (LinearLayout) itemView.findViewById(R.id.rottenTomatoesRating);
        rottenTomatoesText = (TextView) itemView.findViewById(R.id.rottenTomatoesText);
        rottenTomatoesImage = (ImageView) itemView.findViewById(R.id.rottenTomatoesImage);

        forwardArrow = (ImageView) itemView.findViewById(R.id.forwardArrow);
        programFlags = (TextView) itemView.findViewById(R.id.programFlags);
        genre = (TextView) itemView.findViewById(R.id.genre);
        // The field filmYear is bound to the layout id year.
        filmYear = (TextView) itemView.findViewById(R.id.year);

        // The top-button sub-view is passed on as the item view of a second holder, which runs its
        // own lookups inside that subtree; if engage_top_buttons is missing, the null view makes
        // the RecyclerView.ViewHolder constructor throw.
        topButtonHolder = new TopButtonHolder(itemView.findViewById(R.id.engage_top_buttons));
    }
}
