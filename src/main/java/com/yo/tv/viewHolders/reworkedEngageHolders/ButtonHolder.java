/*
 * Caches the action buttons of a RecyclerView item. Series alert, new-episode alert, share,
 * watched and seen each come as a container layout with an icon and a label. The new-episode VOD
 * pair is looked up as an icon and a label only, with no container field. All lookups run once in
 * the constructor against the item view.
 */
package com.yo.tv.viewHolders.reworkedEngageHolders;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.yo.tv.R;

public class ButtonHolder extends RecyclerView.ViewHolder {
    public LinearLayout alertSeries;
    public LinearLayout alertSeriesNewEpisode;
    public ImageView imageAlertSeries;
    public TextView textAlertSeries;
    public ImageView imageAlertSeriesNewEpisode;
    public TextView textAlertSeriesNewEpisode;
    public ImageView imagevODNewEpisode;
    public TextView textvODNewEpisode;
    public LinearLayout share;
    public ImageView imageShare;
    public TextView textShare;
    public LinearLayout watched;
    public ImageView imageWatched;
    public TextView textWatched;
    public LinearLayout seen;
    public ImageView imageSeen;
    public TextView textSeen;
    public ButtonHolder(View itemView) {
        super(itemView);

        // Container field names are shorter than their ids: alertSeries reads alert_series_holder
        // and alertSeriesNewEpisode reads alert_episodes_holder, so search by id when tracing a
        // layout change.
        alertSeries = (LinearLayout) itemView.findViewById(R.id.alert_series_holder);
        alertSeriesNewEpisode = (LinearLayout) itemView.findViewById(R.id.alert_episodes_holder);
        imageAlertSeries = (ImageView) itemView.findViewById(R.id.image_alert_series);
        textAlertSeries = (TextView) itemView.findViewById(R.id.text_alert_series);
        // The icon and label of the new-episode alert use ids ending in the plural new_episodes,
        // unlike their singular field names.
        imageAlertSeriesNewEpisode = (ImageView) itemView.findViewById(R.id.image_alert_series_new_episodes);
        textAlertSeriesNewEpisode = (TextView) itemView.findViewById(R.id.text_alert_series_new_episodes);
        imagevODNewEpisode = (ImageView) itemView.findViewById(R.id.image_vod_new_episodes);
        textvODNewEpisode = (TextView) itemView.findViewById(R.id.text_vod_new_episodes);
        share = (LinearLayout) itemView.findViewById(R.id.share_holder);
        imageShare = (ImageView) itemView.findViewById(R.id.image_share);
        textShare = (TextView) itemView.findViewById(R.id.text_share);
        watched = (LinearLayout) itemView.findViewById(R.id.watched_holder);
        imageWatched = (ImageView) itemView.findViewById(R.id.image_watched);
        textWatched = (TextView) itemView.findViewById(R.id.text_watched);
        seen = (LinearLayout) itemView.findViewById(R.id.seen_holder);
        imageSeen = (ImageView) itemView.findViewById(R.id.image_seen);
        textSeen = (TextView) itemView.findViewById(R.id.text_seen);
    }
}
