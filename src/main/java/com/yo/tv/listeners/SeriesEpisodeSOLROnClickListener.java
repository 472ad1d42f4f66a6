/*
 * Toggles a new-episode alert for a series, mirroring the all-channels toggle, with the search
 * result, title views, icon and prior state taken from the clicked view's tags. Turning it on
 * saves a local alert and registers new-episode push notifications. Turning it off deletes the
 * alert and unregisters when the series has no other alert. The button is redrawn either way and,
 * with a title text tag, the title is reflowed around the icon.
 */
package com.yo.tv.listeners;

import android.content.Context;
import android.view.Display;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;

import com.yo.tv.R;
import com.yo.tv.database.AlertSeriesAll;
import com.yo.tv.database.AlertSeriesChannel;
import com.yo.tv.database.AlertSeriesNewEpisodes;
import com.yo.tv.database.model.SOLRSearch;
import com.yo.tv.utils.FlowIconTextHelper;
import com.yo.tv.utils.PushNotificationUtil;
import com.yo.tv.utils.Util;

public class SeriesEpisodeSOLROnClickListener implements View.OnClickListener {
    @Override
    public void onClick(View view) {
        // Tags are looked up by string resource ids. solr and activated have no null checks, so
        // both must be present.
        SOLRSearch sch = (SOLRSearch) view.getTag(R.string.solr);
        String titleText = (String) view.getTag(R.string.titleText);
        TextView titleTextView = (TextView) view.getTag(R.string.titleTextView);
        ViewGroup iconHolder = (ViewGroup) view.getTag(R.string.iconHolder);
        ImageView alertIcon = (ImageView) view.getTag(R.string.icon);

        AlertSeriesNewEpisodes alertitem = setupAlertSeriesNewEpisodes(sch);

        // Reads the state from before the click; false leads to the add path.
        if (!((Boolean)view.getTag(R.string.activated))) {
            alertitem.save();
            // Uses the new-episode register call, again with 0 and the numeric series id.
            PushNotificationUtil.registerNewEpisodeSeriesAlertAllInBackground(0, sch.get_SeriesId());
            if (titleText != null) {
                // A tagged title text means the clicked view is itself an ImageView; without one,
                // the icon and label change together.
                Util.setButton((ImageView) view, alertIcon, R.drawable.cancel_new_episode_series_icon, true, 0);
            } else {
                Util.setButtonWithText(view, alertIcon, titleTextView, R.drawable.cancel_new_episode_series_icon, true, R.string.Remove_Series_Alert);
            }
        } else {
            AlertSeriesNewEpisodes.deleteFavorite(alertitem);
            // Unregisters only when the series has no all-channels alert and no channel alert for
            // this source left. It uses the same unregister call as the all-channels toggle.
            if (!AlertSeriesAll.alertExists(sch.get_SeriesIdString()) && !AlertSeriesChannel.alertExists(sch.get_SeriesIdString(), sch.getSourceIdString())) {
                PushNotificationUtil.unRegisterSeriesAlertAllInBackground(sch.get_SeriesId());
            }
            if (titleText != null) {
                Util.setButton((ImageView) view, alertIcon, R.drawable.addnewepisodeseriesalert, false, View.GONE);
            } else {
                Util.setButtonWithText(view, alertIcon, titleTextView, R.drawable.addnewepisodeseriesalert, false, R.string.Add_Series_Alert);
            }
        }

        //TODO non effective, need to find a way to do this only once
        if (titleText != null) {
            // The reflow measures against the default display from the view's window manager.
            WindowManager wm = (WindowManager) view.getContext().getSystemService(Context.WINDOW_SERVICE);
            Display display = wm.getDefaultDisplay();
            FlowIconTextHelper.tryFlowText(titleText, iconHolder, titleTextView, display, 0);
        }

    }

    /**
     * The alert is keyed only by the series id string, and this one new object is used for both
     * save and delete.
     */
    public AlertSeriesNewEpisodes setupAlertSeriesNewEpisodes(SOLRSearch sch) {
        AlertSeriesNewEpisodes alertitem = new AlertSeriesNewEpisodes();
        alertitem.set_objID(sch.get_SeriesIdString());
        return alertitem;
    }
}
