/*
 * Toggles a series alert that covers all channels, using the search result, title views, icon and
 * current state from the clicked view's tags. Turning it on saves a local alert and registers push
 * notifications for the series. Turning it off deletes the alert and unregisters only when no
 * other alert for the series remains. Both paths redraw the button and, when a title text is
 * tagged, reflow the title around the icon.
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

public class SeriesAlertSOLROnClickListener implements View.OnClickListener {
    @Override
    public void onClick(View view) {
        // All tags are keyed by string resource ids. The solr and activated tags must be set,
        // because both are used without null checks.
        SOLRSearch sch = (SOLRSearch) view.getTag(R.string.solr);
        String titleText = (String) view.getTag(R.string.titleText);
        TextView titleTextView = (TextView) view.getTag(R.string.titleTextView);
        ViewGroup iconHolder = (ViewGroup) view.getTag(R.string.iconHolder);
        ImageView alertIcon = (ImageView) view.getTag(R.string.icon);

        AlertSeriesAll alertitem = setupAlertSeriesAll(sch);

        // The activated tag holds the state from before the click.
        if (!((Boolean)view.getTag(R.string.activated))) {
            alertitem.save();
            // Registration runs in the background with 0 as its first argument and the numeric
            // series id.
            PushNotificationUtil.registerSeriesAlertAllInBackground(0, sch.get_SeriesId());
            if (titleText != null) {
                // With a title text tag the clicked view itself is the image button; otherwise the
                // icon and label are updated together.
                Util.setButton((ImageView) view, alertIcon, R.drawable.cancel_series_all_icon, true, 0);
            } else {
                Util.setButtonWithText(view, alertIcon, titleTextView, R.drawable.cancel_series_all_icon, true, R.string.Remove_Series_Alert_mdash_all_channels);
            }
        } else {
            AlertSeriesAll.deleteFavorite(alertitem);
            // Push unregistration drops every alert of the series on the server, so it happens only
            // when the series has no new-episode alert and no channel alert for this source left.
            if (!AlertSeriesNewEpisodes.alertExists(sch.get_SeriesIdString()) && !AlertSeriesChannel.alertExists(sch.get_SeriesIdString(), sch.getSourceIdString())) {
                PushNotificationUtil.unRegisterSeriesAlertAllInBackground(sch.get_SeriesId());
            }
            if(titleText != null) {
                Util.setButton((ImageView) view, alertIcon, R.drawable.addseriesallalert, false, View.GONE);
            } else {
                Util.setButtonWithText(view, alertIcon, titleTextView, R.drawable.addseriesallalert, false, R.string.Add_Series_Alert_mdash_all_channels);
            }
        }

        //TODO non effective, need to find a way to do this only once
        if(titleText != null) {
            // The reflow measures against the default display from the view's window manager.
            WindowManager wm = (WindowManager) view.getContext().getSystemService(Context.WINDOW_SERVICE);
            Display display = wm.getDefaultDisplay();
            FlowIconTextHelper.tryFlowText(titleText, iconHolder, titleTextView, display, 0);
        }

    }

    /**
     * Builds an alert keyed only by the series id string; the same new object serves for both
     * saving and deleting.
     */
    public AlertSeriesAll setupAlertSeriesAll(SOLRSearch sch) {
        AlertSeriesAll alertitem = new AlertSeriesAll();
        alertitem.set_objID(sch.get_SeriesIdString());
        return alertitem;
    }
}
