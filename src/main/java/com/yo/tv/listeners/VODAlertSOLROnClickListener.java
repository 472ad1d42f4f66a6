/*
 * Toggles a new-episode alert for the series of the tagged search result. The Boolean activated
 * tag selects the direction. When it is off, a VODNewEpisodes record is saved and the push alert
 * is registered in the background. When it is on, the record is deleted and the alert is
 * unregistered once none remains for the series. The button icon, and for the text variant its
 * label, are then switched. When title text is tagged, the title is reflowed around the icon
 * holder.
 */
package com.yo.tv.listeners;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;

import com.yo.tv.R;
import com.yo.tv.database.VODNewEpisodes;
import com.yo.tv.database.model.SOLRSearch;
import com.yo.tv.utils.FlowIconTextHelper;
import com.yo.tv.utils.PushNotificationUtil;
import com.yo.tv.utils.Util;

public class VODAlertSOLROnClickListener implements
		android.view.View.OnClickListener {

	@Override
	public void onClick(View v) {
		final SOLRSearch schedule = (SOLRSearch) v.getTag(R.string.solr);
		String titleText = (String) v.getTag(R.string.titleText);
		TextView titleTextView = (TextView) v.getTag(R.string.titleTextView);
		ViewGroup iconHolder = (ViewGroup) v.getTag(R.string.iconHolder);
		ImageView icon = (ImageView) v.getTag(R.string.icon);

		VODNewEpisodes vod = setupVODNewEpisodes(schedule);
		// The activated tag must be present, because unboxing a null Boolean throws
		// NullPointerException.
		boolean activated = (Boolean) v.getTag(R.string.activated);
		if (!activated) {
			vod.save();
			PushNotificationUtil.registerNewVODAlertAllInBackground(0L,
					schedule.get_SeriesId());
			// A non-null titleText selects the icon-only style, where the clicked view itself must
			// be an ImageView. Otherwise the text-button style also sets titleTextView to the
			// matching string.
			if (titleText != null) {
				Util.setButton((ImageView) v, icon, R.drawable.cancel_series_all_icon,
						true, 0);
			} else {
				Util.setButtonWithText(
						v,
						icon,
						titleTextView,
						R.drawable.cancel_series_all_icon,
						true,
						R.string.Remove_New_VOD_Episodes_Alert);
			}
		} else {
			VODNewEpisodes.deleteFavorite(vod);
			// Unregistration happens only if no alert for the series remains after the delete
			// call.
			if(!VODNewEpisodes.alertExists(schedule.get_SeriesIdString())) {
				PushNotificationUtil
				.unRegisterVODAlertInBackground(schedule.get_SeriesId());
			}
			if (titleText != null) {
				Util.setButton((ImageView) v, icon, R.drawable.addseriesallalert,
						false, View.GONE);
			} else { 
				Util.setButtonWithText(v, icon, titleTextView,
						R.drawable.addseriesallalert,
						false,R.string.Add_New_VOD_Episodes_Alert);
			}
		}

		if (titleText != null) {
			FlowIconTextHelper.tryFlowText(titleText, iconHolder, titleTextView,
					((WindowManager) v.getContext().getSystemService(
							Context.WINDOW_SERVICE)).getDefaultDisplay(), 0);
		}
	}

	/**
	 * Builds an unsaved record keyed only by the series id, so both the save path and the delete
	 * path address the alert by series.
	 */
	public VODNewEpisodes setupVODNewEpisodes(SOLRSearch solr) {

		VODNewEpisodes newEp = new VODNewEpisodes();
		newEp.set_objID(solr.get_SeriesIdString());
		return newEp;

	}

}
