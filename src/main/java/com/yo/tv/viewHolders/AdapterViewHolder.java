/*
 * Shared base holder for schedule-style list rows. It declares one public reference for each view
 * a row might have, and its constructor only hands the row to RecyclerView.ViewHolder. Subclasses
 * look up whichever of these views their layout contains. Any field a subclass never assigns stays
 * null, so callers must check it before use.
 */
package com.yo.tv.viewHolders;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.yo.tv.view.StripedLine;

public class AdapterViewHolder extends RecyclerView.ViewHolder {

    public ViewGroup container;

    public TextView dateString;

    public ImageView watchListIcon;
    public ImageView seenIcon;
    public TextView seenText;

    public ImageView scheduleImage;

    public ImageView filmIcon;
    public ImageView channelImage;
    public TextView channelNum;

    public TextView progTitle;
    public TextView showTime;

    public ImageView alertIcon;
    public TextView timeUntilShowing;
    public ViewGroup iconHolder;

    public TextView progFlags;
    public TextView ratingHeader;
    public TextView rating;
    public TextView progDesc;
    public StripedLine line;
    public TextView progSeason;

    public ViewGroup addToWatchList;
    public ViewGroup addToSeenList;
    public TextView addToWatchListText;
    public TextView addToSeenListText;
    public ImageView addToWatchListImage;
    public ImageView addToSeenListImage;
    public LinearLayout remove;
    public RelativeLayout layoutHolder;

    /**
     * Only stores the row as itemView, so every field below stays null until a subclass fills it
     * in.
     */
    public AdapterViewHolder(View itemView) {
        super(itemView);
    }

}
