/*
 * Row holder that reuses the shared schedule fields and adds playback views: a TextureVideoView, a
 * JWPlayerView, a ViewStub and a loading spinner. Each view is looked up once by id. dateString,
 * container, remove and the watch-list and seen views are not assigned here, so they stay null.
 */
package com.yo.tv.viewHolders;

import android.view.View;
import android.view.ViewGroup;
import android.view.ViewStub;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.longtailvideo.jwplayer.JWPlayerView;
import com.yo.tv.R;
import com.yo.tv.view.StripedLine;
import com.yo.tv.view.TextureVideoView;

public class GridPopupViewHolder extends AdapterViewHolder {

    public TextureVideoView stream;
    public JWPlayerView jwstream;
    public ViewStub streamViewStub;
    public ProgressBar streamSpinner;

    public GridPopupViewHolder(View convertView) {
        super(convertView);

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

        stream = (TextureVideoView) convertView.findViewById(R.id.stream);
        jwstream = (JWPlayerView) convertView.findViewById(R.id.jwstream);
        // A ViewStub inflates its layout only when inflate or setVisibility is called. After that,
        // the stub itself is removed from the view tree and replaced by the inflated layout.
        streamViewStub = (ViewStub) convertView.findViewById(R.id.gridStreamStub);
        streamSpinner = (ProgressBar) convertView.findViewById(R.id.streamSpinner);

        // Tagged under the same key as the other schedule rows, so getTag(R.string.viewHolder)
        // returns this holder.
        convertView.setTag(R.string.viewHolder, this);
    }

}
