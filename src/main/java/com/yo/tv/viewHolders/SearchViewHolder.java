/*
 * Caches the child views of a search result card so a list adapter can fill them without looking
 * each one up again. The constructor resolves the front-of-card, channel, now/next and native-ad
 * views from the item layout and tags the item view with this holder. The back-of-card views are
 * resolved only when findBackViews is called with the back layout, so those fields stay null until
 * then. Any id absent from the inflated layout leaves its field null, and a view whose class
 * differs from its cast throws ClassCastException during construction.
 */
package com.yo.tv.viewHolders;

import android.view.View;
import android.view.ViewGroup;
import android.view.ViewStub;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.facebook.ads.MediaView;
import com.yo.tv.R;

public class SearchViewHolder extends HeaderViewHolder{
    public TextView programTitle;
    public ImageView searchMainImage;
    public ImageView channelLogo;
    public TextView channelNumber;
    public TextView time;
    public RelativeLayout banner;
    public TextView newText;
    public TextView programData;
    public ImageView filmIcon;
    public ImageView tomato;
    public TextView tomatoRating;
    public ImageView award;
    public TextView programSeason;
    public TextView programYear;
    public TextView airDate;
    public RelativeLayout layoutHolder;
    public ViewGroup addToSeenList;
    public ViewGroup addToWatchList;
    public TextView addToSeenListText;
    public TextView addToWatchListText;
    public ImageView addToSeenListImage;
    public ImageView addToWatchListImage;
    public ImageView watchListIcon;
    public TextView seenText;
    public View timeLine;
    public RelativeLayout programInfo;
    public RelativeLayout frontView;
    public RelativeLayout backView;
    public ImageView cornerGradient;
    public TextView episodeDescription;
    public TextView episodeRating;
    public View programTitleBackground;
    public View programInfoBackground;
    public ImageView outerChannelLogo;
    public TextView outerChannelNumber;
    public TextView timeNow;
    public TextView titleNow;
    public TextView timeNext;
    public TextView titleNext;
    public TextView nowPlaying;
    public TextView restartShow;
    /**
     * A ViewStub creates its layout only when inflate or setVisibility is called on it, so nothing
     * inside this stub can be found while the constructor runs.
     */
    public ViewStub backViewStub;
    /**
     * Looked up under the nativeAdMediaView id but typed as a ViewStub. Once a ViewStub is
     * inflated it removes itself from its parent, so after that this reference no longer points at
     * a view inside the card.
     */
    public ViewStub nativeAdMediaViewStub;
    public Button nativeAdCallToActionButton;
    public TextView nativeAdBody;
    public View nativeAdBodyBackground;
    public TextView adTitle;
    public View adTitleBackground;

    /*Back of card*/
    public TextView infoTextView;
    /**
     * Every field from the back-of-card block down is assigned only in findBackViews and is null
     * right after construction.
     */
    public TextView watchTextView;
    public TextView trailerTextView;
    public ImageView watchListBackIcon;
    public ImageView loveBackIcon;
    public ImageView seenBackIcon;
    public ImageView hateItBackIcon;
    public TextView watchListBackText;
    public TextView loveBackText;
    public TextView seenBackText;
    public TextView hateItBackText;
    public ImageView alertBackIcon;
    public TextView alertBackText;
    public RelativeLayout ratingIcons;
    public TextView backDescription;

    public MediaView nativeAdMediaView;

    /**
     * maximumLineLength is only forwarded to HeaderViewHolder; this class never reads it.
     */
    public SearchViewHolder(View itemView, int maximumLineLength) {
        super(itemView, maximumLineLength);
        // Stores the holder under the R.string.viewHolder key so code that only has the item view
        // can get it back with getTag(R.string.viewHolder). A keyed tag leaves the plain getTag
        // slot free, and Android requires the key to be a resource id, which a string resource id
        // is.
        itemView.setTag(R.string.viewHolder, this);

        programTitle = (TextView) itemView.findViewById(R.id.programTitle);
        searchMainImage = (ImageView) itemView.findViewById(R.id.searchMainImage);
        channelLogo = (ImageView) itemView.findViewById(R.id.channelLogo);
        channelNumber = (TextView) itemView.findViewById(R.id.channelNumber);
        // The time field is read from the view with id airTime, not from one named time.
        time = (TextView) itemView.findViewById(R.id.airTime);
        banner = (RelativeLayout) itemView.findViewById(R.id.banner);
        newText = (TextView) itemView.findViewById(R.id.newText);
        programData = (TextView) itemView.findViewById(R.id.programData);
        filmIcon = (ImageView) itemView.findViewById(R.id.filmIcon);
        tomato = (ImageView) itemView.findViewById(R.id.tomato);
        tomatoRating = (TextView)itemView.findViewById(R.id.tomatoRating);
        award = (ImageView) itemView.findViewById(R.id.award);
        programSeason = (TextView) itemView.findViewById(R.id.programSeason);
        programYear = (TextView) itemView.findViewById(R.id.programYear);
        airDate = (TextView) itemView.findViewById(R.id.airDate);
        layoutHolder = (RelativeLayout) itemView.findViewById(R.id.layoutHolder);
        addToSeenList = (ViewGroup) itemView.findViewById(R.id.addToSeenList);
        addToWatchList = (ViewGroup) itemView.findViewById(R.id.addToWatchList);
        addToSeenListText = (TextView) itemView.findViewById(R.id.addToSeenListText);
        addToWatchListText = (TextView) itemView.findViewById(R.id.addToWatchListText);
        addToSeenListImage = (ImageView) itemView.findViewById(R.id.addToSeenListImage);
        addToWatchListImage = (ImageView) itemView.findViewById(R.id.addToWatchListImage);
        watchListIcon = (ImageView) itemView.findViewById(R.id.watchListIcon);
        seenText = (TextView) itemView.findViewById(R.id.seenText);
        // timeLine and the two background fields are kept as plain View, so no cast is made and
        // any view type with these ids is accepted.
        timeLine = itemView.findViewById(R.id.timeLine);
        programInfo = (RelativeLayout) itemView.findViewById(R.id.programInfo);
        frontView = (RelativeLayout) itemView.findViewById(R.id.frontView);
        backView = (RelativeLayout) itemView.findViewById(R.id.backView);
        cornerGradient = (ImageView) itemView.findViewById(R.id.corner_gradient);
        episodeDescription = (TextView) itemView.findViewById(R.id.episodeDescription);
        episodeRating = (TextView) itemView.findViewById(R.id.episodeRating);
        programTitleBackground = itemView.findViewById(R.id.programTitleBackground);
        programInfoBackground = itemView.findViewById(R.id.programInfoBackground);
        outerChannelLogo = (ImageView) itemView.findViewById(R.id.outerChannelLogo);
        outerChannelNumber = (TextView) itemView.findViewById(R.id.outerChannelNumber);
        timeNow = (TextView) itemView.findViewById(R.id.timeNow);
        titleNow = (TextView) itemView.findViewById(R.id.titleNow);
        timeNext = (TextView) itemView.findViewById(R.id.timeNext);
        titleNext = (TextView) itemView.findViewById(R.id.titleNext);
        nowPlaying = (TextView) itemView.findViewById(R.id.nowPlaying);
        restartShow = (TextView) itemView.findViewById(R.id.restartShow);
        backViewStub = (ViewStub) itemView.findViewById(R.id.backViewStub);
        nativeAdMediaViewStub = (ViewStub) itemView.findViewById(R.id.nativeAdMediaView);
        nativeAdCallToActionButton = (Button) itemView.findViewById(R.id.native_ad_call_to_action);
        nativeAdBody = (TextView) itemView.findViewById(R.id.nativeAdBody);
        nativeAdBodyBackground = itemView.findViewById(R.id.nativeAdBodyBackground);
        adTitle = (TextView) itemView.findViewById(R.id.adTitle);
        adTitleBackground = itemView.findViewById(R.id.adTitleBackground);
    }

    /**
     * Searches parent and its descendants only, so it must be given the layout that holds the back
     * of the card; the constructor never fills these fields. A second call, for example after a
     * recycled card gets a new back layout, overwrites each field with the result of the new
     * lookup.
     */
    public void findBackViews(RelativeLayout parent){
        watchTextView = (TextView)parent.findViewById(R.id.watch);
        infoTextView = (TextView)parent.findViewById(R.id.info);
        trailerTextView = (TextView)parent.findViewById(R.id.trailer);
        watchListBackIcon = (ImageView)parent.findViewById(R.id.watchListBackIcon);
        loveBackIcon = (ImageView)parent.findViewById(R.id.loveBackIcon);
        seenBackIcon = (ImageView)parent.findViewById(R.id.seenBackIcon);
        hateItBackIcon = (ImageView)parent.findViewById(R.id.hateItBackIcon);
        watchListBackText = (TextView)parent.findViewById(R.id.watchListBackText);
        loveBackText = (TextView)parent.findViewById(R.id.loveBackText);
        seenBackText = (TextView)parent.findViewById(R.id.seenBackText);
        hateItBackText = (TextView)parent.findViewById(R.id.hateItBackText);
        alertBackIcon = (ImageView)parent.findViewById(R.id.alertBackIcon);
        alertBackText = (TextView)parent.findViewById(R.id.alertBackText);
        // sourceHolder and actionHolder are not declared in this class, so they are fields
        // inherited from HeaderViewHolder; here they are assigned from the back layout, and a
        // ClassCastException follows if either view is not a LinearLayout.
        sourceHolder = (LinearLayout) parent.findViewById(R.id.sourceHolder);
        actionHolder = (LinearLayout) parent.findViewById(R.id.actionHolder);
        ratingIcons = (RelativeLayout) parent.findViewById(R.id.ratingIcons);
        backDescription = (TextView) parent.findViewById(R.id.backDescription);
    }
}
