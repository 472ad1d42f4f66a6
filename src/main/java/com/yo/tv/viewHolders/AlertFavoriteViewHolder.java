/*
 * Caches the child views of one schedule row in the shared AdapterViewHolder fields, looking each
 * one up by id once, when the holder is built. Binding code then reuses these references instead
 * of searching the view tree on every bind. Unlike AlsoOnViewHolder, it also fills remove and
 * container. At the end it attaches itself to the row as a keyed tag.
 */
package com.yo.tv.viewHolders;

import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.yo.tv.R;
import com.yo.tv.view.StripedLine;

public class AlertFavoriteViewHolder extends AdapterViewHolder {

    public AlertFavoriteViewHolder(View convertView) {
        super(convertView);

        // findViewById returns null when the layout has no view with that id. Each cast throws
        // ClassCastException if the view found is of another type, so the layout's view types must
        // match these casts.
        dateString = (TextView) convertView.findViewById(R.id.datestamp);
        scheduleImage = (ImageView) convertView.findViewById(R.id.scheduleImage);
        progTitle = (TextView) convertView.findViewById(R.id.programTitle);
        showTime = (TextView) convertView.findViewById(R.id.showTime);
        remove = (LinearLayout) convertView.findViewById(R.id.leftCol);

        filmIcon = (ImageView) convertView.findViewById(R.id.filmIcon);
        progSeason = (TextView) convertView.findViewById(R.id.programseason);
        line = (StripedLine) convertView.findViewById(R.id.line);
        progDesc = (TextView) convertView.findViewById(R.id.programDesc);
        rating = (TextView) convertView.findViewById(R.id.rating);
        ratingHeader = (TextView) convertView.findViewById(R.id.rating_header);
        progFlags = (TextView) convertView.findViewById(R.id.programFlags);
        channelNum = (TextView) convertView.findViewById(R.id.channelNum);
        channelImage = (ImageView) convertView.findViewById(R.id.channelImage);
        container = (ViewGroup) convertView.findViewById(R.id.container);
        iconHolder = (ViewGroup) convertView.findViewById(R.id.iconholder);
        alertIcon = (ImageView) convertView.findViewById(R.id.alertIcon);
        timeUntilShowing = (TextView) convertView.findViewById(R.id.programTimeLeft);
        layoutHolder = (RelativeLayout) convertView.findViewById(R.id.layoutHolder);

        // The super constructor sets itemView to this same convertView, so these lookups search
        // the same tree as the ones above.
        addToSeenList = (ViewGroup) itemView.findViewById(R.id.addToSeenList);
        addToWatchList = (ViewGroup) itemView.findViewById(R.id.addToWatchList);
        addToSeenListText = (TextView) itemView.findViewById(R.id.addToSeenListText);
        addToWatchListText = (TextView) itemView.findViewById(R.id.addToWatchListText);
        addToSeenListImage = (ImageView) itemView.findViewById(R.id.addToSeenListImage);
        addToWatchListImage = (ImageView) itemView.findViewById(R.id.addToWatchListImage);

        watchListIcon = (ImageView) convertView.findViewById(R.id.watchListIcon);
        seenText = (TextView) convertView.findViewById(R.id.seenText);
        seenIcon = (ImageView) convertView.findViewById(R.id.seenIcon);

        // The holder is stored under a resource-id key, so code that has only the row View can get
        // it back with getTag(R.string.viewHolder). Keyed setTag needs an id from resources, and a
        // string resource id meets that.
        convertView.setTag(R.string.viewHolder, this);
    }

}
