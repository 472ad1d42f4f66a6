/*
 * Starts live playback of a channel from a clicked view whose tags carry stream urls, stream and
 * lineup lists, a schedule or search result, and a header view holder. A user event with type code
 * 7 is built from the primary url and the schedule ids. When both the primary url and the homerun
 * url exist, no event is sent yet. Instead, setupIcons fills the holder's source strip with one
 * image per source, each tagged with its intent and the event. The inner listener then sends the
 * event and starts the picked intent. Otherwise the event is queued at once and the single
 * available source is opened.
 */
package com.yo.tv.listeners;

import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.yo.tv.R;
import com.yo.tv.Singleton;
import com.yo.tv.activity.VLCActivity;
import com.yo.tv.activity.VideoViewActivity;
import com.yo.tv.database.HomeScreenConfig;
import com.yo.tv.database.model.LineupItem;
import com.yo.tv.database.model.SOLRSearch;
import com.yo.tv.database.model.Schedule;
import com.yo.tv.database.model.Stream;
import com.yo.tv.requests.StoreUserEvent;
import com.yo.tv.utils.ThreadPoolManager;
import com.yo.tv.utils.Util;
import com.yo.tv.viewHolders.HeaderViewHolder;

import java.util.ArrayList;

public class WatchChannelOnClickListener implements android.view.View.OnClickListener {
	@Override
	public void onClick(View v) {
		String url = (String) v.getTag(R.string.stream);
		String alturl = (String) v.getTag(R.string.altstream);
		String homerunurl = (String) v.getTag(R.string.homerunstream);
		Stream streamObject = (Stream) v.getTag(R.string.streamObject);
		LineupItem lineupObject = (LineupItem) v.getTag(R.string.lineupObject);
		// These are unchecked casts, so the tags must hold ArrayLists of the stated element types
		// or be absent.
		ArrayList<Stream> streams = (ArrayList<Stream>) v.getTag(R.string.get_streams);
		ArrayList<LineupItem> lineupItems = (ArrayList<LineupItem>) v.getTag(R.string.lineupItems);
		Schedule sch = (Schedule) v.getTag(R.string.schedule);
		SOLRSearch solr = (SOLRSearch) v.getTag(R.string.solr);
		final HeaderViewHolder viewHolder = (HeaderViewHolder) v
				.getTag(R.string.viewHolder);
		HomeScreenConfig config = (HomeScreenConfig) v
				.getTag(R.string.solrConfigObject);
		StoreUserEvent request = new StoreUserEvent(
				String.valueOf(7));
		request.setInfo(url);
		// A Schedule tag takes precedence over a search result for the event ids. With neither
		// tagged, the event carries only the url.
		if (sch != null) {
			request.setScheduleID(sch.getScheduleIdString());
			request.setProgramID(sch.getProgram().getProgramIdString());
		} else if (solr != null) {
			request.setScheduleID(solr.get_ScheduleIdString());
			request.setProgramID(solr.get_ProgramIdString());
		}
		// Example cases: url and homerunurl both set shows the source strip; url empty with
		// homerunurl set opens VLCActivity; url set with homerunurl empty opens VideoViewActivity;
		// both empty only queues the event and starts nothing.
		if (!Util.isEmpty(url) && !Util.isEmpty(homerunurl)) {
			setupIcons(v, viewHolder, url, request, solr, alturl, homerunurl, config, streams,
					streamObject, lineupItems, lineupObject, watchChannelClickListener);

		} else {
			ThreadPoolManager.getInstance().ScheduleWorker(request);
			if (Util.isEmpty(url) && !Util.isEmpty(homerunurl)) {
				v.getContext().startActivity(setupHomeRunWatchIntent(v, homerunurl, lineupItems, config, lineupObject));
			} else if (!Util.isEmpty(url)) {
				v.getContext()
						.startActivity(setupLiveStreamWatchIntent(v, url, alturl, streams, streamObject, lineupItems, lineupObject));
			}
		}
	}

	/**
	 * Shared by every source image built in setupIcons. It reads the prepared event and intent
	 * back from the image's tags, so the event is only sent once a source is actually picked.
	 */
	View.OnClickListener watchChannelClickListener = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			StoreUserEvent request = (StoreUserEvent) v.getTag(R.string.tag_request);
			if (request != null) {
				ThreadPoolManager.getInstance().ScheduleWorker(request);
			}
			Intent intent = (Intent) v.getTag(R.string.intent);
			v.getContext().startActivity(intent);

		}
	};

	/**
	 * Requires a non-null viewHolder. Its sourceHolder is animated in, made visible and cleared of
	 * earlier images, and actionHolder is hidden, so repeated clicks replace the icons rather than
	 * stacking them.
	 */
	public static void setupIcons(View v, HeaderViewHolder viewHolder, String url, StoreUserEvent request, SOLRSearch solr,
			String alturl, String homerunurl, HomeScreenConfig config, ArrayList<Stream> streams, Stream streamObject,
			ArrayList<LineupItem> lineupItems, LineupItem lineupObject, View.OnClickListener watchChannelClickListener) {
		Animation animSlideDown = AnimationUtils.loadAnimation(v.getContext(),
				R.anim.slide_in_right);

		if (viewHolder.sourceHolder != null) {
			viewHolder.sourceHolder.clearAnimation();
			viewHolder.sourceHolder.startAnimation(animSlideDown);
			viewHolder.sourceHolder.setVisibility(View.VISIBLE);
		}
		if (viewHolder.actionHolder != null) {
			viewHolder.actionHolder.setVisibility(View.GONE);

		}
		if (viewHolder.sourceHolder != null) {
			viewHolder.sourceHolder.setVisibility(View.VISIBLE);
			viewHolder.sourceHolder.removeAllViews();
		}
		LayoutInflater inflater = LayoutInflater.from(v.getContext());

		// Each source image gets the search tap-to-watch width, the full parent height and the
		// tap-to-watch margin on its left and right.
		LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
				(int) Singleton.getInstance().getContext().getResources()
						.getDimension(R.dimen.tap_to_watch_size_search),
				LinearLayout.LayoutParams.MATCH_PARENT);

		int margin = (int) Singleton.getInstance().getContext().getResources()
				.getDimension(R.dimen.tap_to_watch_margin);

		params.setMargins(margin, 0, margin, 0);
		// The live-stream image is added before the homerun image, so it comes first in the strip.
		if (!Util.isEmpty(url) && viewHolder.sourceHolder != null) {
			ImageView vodImage = (ImageView) inflater.inflate(
					R.layout.solr_imageview_height_holder, null);
            ImageLoader.getInstance()
					.displayImage("drawable://2130838137",vodImage);

			// Both intents are built while the strip is shown, and building either one stores
			// lineupItems on the Singleton before the user picks a source.
			vodImage.setTag(
					R.string.intent,
					setupLiveStreamWatchIntent(v, url, alturl, streams, streamObject,lineupItems, lineupObject));
			vodImage.setTag(R.string.tag_request, request);
			vodImage.setTag(R.string.solr, solr);

			vodImage.setLayoutParams(params);
			vodImage.setOnClickListener(watchChannelClickListener);
			viewHolder.sourceHolder.addView(vodImage);
		}

		if (!Util.isEmpty(homerunurl) && viewHolder.sourceHolder != null) {
			ImageView vodImage = (ImageView) inflater.inflate(
					R.layout.solr_imageview_height_holder, null);
			ImageLoader
					.getInstance()
					.displayImage(
							"drawable://2130837847",
							vodImage);

			vodImage.setTag(
					R.string.intent,
					setupHomeRunWatchIntent(v, homerunurl, lineupItems, config,
							lineupObject));
			vodImage.setLayoutParams(params);
			vodImage.setTag(R.string.tag_request, request);
			vodImage.setOnClickListener(watchChannelClickListener);
			viewHolder.sourceHolder.addView(vodImage);
		}

	}

	/**
	 * Targets VideoViewActivity with url, alturl, the stream list when present and isHomeRun set
	 * to false. A tagged streamObject must come with streams, and a tagged lineupObject must come
	 * with lineupItems. The position is the index in streams, then overwritten by the index in
	 * lineupItems; indexOf gives -1 for an absent object.
	 */
	public static Intent setupLiveStreamWatchIntent(View v, String url, String alturl, ArrayList<Stream> streams,
			Stream streamObject, ArrayList<LineupItem> lineupItems, LineupItem lineupObject) {
		Intent intent = new Intent(v.getContext(), VideoViewActivity.class);
		intent.putExtra("url", url);
		intent.putExtra("alturl", alturl);

		if (streams != null) {
			intent.putParcelableArrayListExtra("streams", streams);
		}
		if (streamObject != null) {

			int position = streams.indexOf(streamObject);

			intent.putExtra("position", position);
		}
		if (lineupItems != null) {
			Singleton.getInstance().setLineupItems(lineupItems, "lineups");
		}
		if (lineupObject != null) {
			
			intent.putExtra("position", lineupItems.indexOf(lineupObject));
		}
		intent.putExtra("isHomeRun", false);
		// FLAG_ACTIVITY_NEW_TASK lets the intent be started from a context that is not an
		// activity.
		intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		return intent;
	}

	/**
	 * Targets VLCActivity with the homerun url and isHomeRun set to true. The lineup list is
	 * stored on the Singleton under the config's name when a config is tagged, and the config also
	 * goes in as an extra. Otherwise the list is stored under lineups. The position is the index
	 * of lineupObject, or -1 if it is not in the list.
	 */
	public static Intent setupHomeRunWatchIntent(View v, String homerunurl, ArrayList<LineupItem> lineupItems,
			HomeScreenConfig config, LineupItem lineupObject) {
		Intent intent = new Intent(v.getContext(), VLCActivity.class);
		intent.putExtra("url", homerunurl);
		if (config != null) {
			Singleton.getInstance().setLineupItems(lineupItems,
					config.getName());
			intent.putExtra("config", config);
		} else {
			Singleton.getInstance().setLineupItems(lineupItems, "lineups");
		}
		if (lineupItems != null) {
			intent.putExtra("position",
					lineupItems.indexOf(lineupObject));
		}
		intent.putExtra("isHomeRun", true);
		intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		return intent;
	}

}
