/*
 * Records a user event for the clicked search result, then builds a plain-text share message and
 * opens the system share chooser. The search result and an optional ad id come from tags set on
 * the clicked view by whoever binds it. The event is handed to the thread pool before the share
 * intent is built.
 */
package com.yo.tv.listeners;

import android.content.Intent;
import android.view.View;

import com.yo.tv.R;
import com.yo.tv.Singleton;
import com.yo.tv.database.model.LineupItem;
import com.yo.tv.database.model.SOLRSearch;
import com.yo.tv.requests.StoreUserEvent;
import com.yo.tv.utils.ThreadPoolManager;
import com.yo.tv.utils.UnixTimeStamp;

public class ShareSOLROnClickListener implements View.OnClickListener {
	@Override
	public void onClick(View v) {
		final SOLRSearch schedule = (SOLRSearch) v
				.getTag(R.string.solr);
		final String adId = (String) v.getTag(R.string.ad_id);
		// Event type code 5 is passed as a string; the request carries the program id, the
		// schedule id and, only when tagged, the ad id.
		StoreUserEvent request = new StoreUserEvent(
				String.valueOf(5));
		request.setProgramID(schedule.get_ProgramIdString());
		request.setScheduleID(String.valueOf(schedule.get_ScheduleId()));
		if (adId != null) {
			request.setAdID(adId);
		}
		ThreadPoolManager.getInstance().ScheduleWorker(request);

		final Intent shareIntent = new Intent();
		shareIntent.setAction(Intent.ACTION_SEND);
		shareIntent.setType("text/plain");
		// The start time is converted to local time text here so it can go into the lineup-based
		// message below.
		String programTime = UnixTimeStamp.convertUnixTimeToLocaleTime(schedule.get_startUnixTimeLong());
		StringBuilder sbuilder = new StringBuilder();
		if (schedule != null) {
			// The schedule's source id is looked up as a lineup item. When one is found, the
			// channel's full name and the start time go into the event format. Otherwise only the
			// title and the app name are shared, and the trailing empty string fills the last
			// format slot.
			final LineupItem lineupItem = LineupItem.getLineupItemBySourceId(String.valueOf(schedule.getSourceId()));

			if (lineupItem != null) {
				sbuilder.append(Singleton.getInstance().getContext()
						.getString(R.string.Share_Format_for_Event,
								schedule.get_LongTitle(),
								lineupItem.get_FullName(), programTime,
								Singleton.getInstance().getContext().getString(R.string.shareapp_name), ""));
			} else {
				sbuilder.append(Singleton.getInstance().getContext()
						.getString(
								R.string.I_am_watching_X__0023YO_TV__0023tag,
								schedule.get_LongTitle(), Singleton.getInstance().getContext().getString(R.string.shareapp_name), ""));
			}

		} else {
			sbuilder.append(Singleton.getInstance().getContext()
					.getString(R.string.I_am_watching_X__0023YO_TV__0023tag,
							schedule.get_LongTitle(), Singleton.getInstance().getContext().getString(R.string.shareapp_name),""));
		}
		shareIntent.putExtra(Intent.EXTRA_TEXT, sbuilder.toString());
		// The chooser title comes from a string resource, and the activity is started from the
		// clicked view's context.
		v.getContext().startActivity(Intent.createChooser(shareIntent, Singleton.getInstance().getContext().getString(R.string.share_choose)));

	}
}
