/*
 * Caches the child views of one schedule row in the shared AdapterViewHolder fields, looking each
 * one up by id once, at construction. It assigns the same set as AlertFavoriteViewHolder except
 * remove and container, which therefore stay null for this row type.
 */
package com.yo.tv.viewHolders;

import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.yo.tv.R;
import com.yo.tv.view.StripedLine;

public class AlsoOnViewHolder extends AdapterViewHolder {

    public AlsoOnViewHolder(View convertView) {
        super(convertView);

        // If the inflated layout lacks an id, that field is null. A view whose type differs from
        // its cast throws at construction.
        dateString = (TextView) convertView.findViewById(R.id.datestamp);
        scheduleImage = (ImageView) convertView.findViewById(R.id.scheduleImage);
        progTitle = (TextView) convertView.findViewById(R.id.programTitle);
        showTime = (TextView) convertView.findViewById(R.id.showTime);

        filmIcon = (ImageView) convertView.findViewById(R.id.filmIcon);
        progSeason = (TextView) convertView.findViewById(R.id.programseason);
        line = (StripedLine) convertView.findViewById(R.id.line);
        progDesc = (TextView) convertView.findViewById(R.id.programDesc);
        rating = (TextView) convertView.findViewById(R.id.rating);
        ratingHeader = (TextView) convertView.findViewById(R.id.rating_header);
        progFlags = (TextView) convertView.findViewById(R.id.programFlags);
        channelNum = (TextView) convertView.findViewById(R.id.channelNum);
        channelImage = (ImageView) convertView.findViewById(R.id.channelImage);
        iconHolder = (ViewGroup) convertView.findViewById(R.id.iconholder);
        alertIcon = (ImageView) convertView.findViewById(R.id.alertIcon);
        timeUntilShowing = (TextView) convertView.findViewById(R.id.programTimeLeft);
        layoutHolder = (RelativeLayout) convertView.findViewById(R.id.layoutHolder);

        // Looked up through itemView, which the super constructor set to this same convertView.
        addToSeenList = (ViewGroup) itemView.findViewById(R.id.addToSeenList);
        addToWatchList = (ViewGroup) itemView.findViewById(R.id.addToWatchList);
        addToSeenListText = (TextView) itemView.findViewById(R.id.addToSeenListText);
        addToWatchListText = (TextView) itemView.findViewById(R.id.addToWatchListText);
        addToSeenListImage = (ImageView) itemView.findViewById(R.id.addToSeenListImage);
        addToWatchListImage = (ImageView) itemView.findViewById(R.id.addToWatchListImage);

        watchListIcon = (ImageView) convertView.findViewById(R.id.watchListIcon);
        seenText = (TextView) convertView.findViewById(R.id.seenText);
        seenIcon = (ImageView) convertView.findViewById(R.id.seenIcon);

        // The keyed tag lets code that holds only the row View recover this holder with
        // getTag(R.string.viewHolder).
        convertView.setTag(R.string.viewHolder, this);
    }

}
