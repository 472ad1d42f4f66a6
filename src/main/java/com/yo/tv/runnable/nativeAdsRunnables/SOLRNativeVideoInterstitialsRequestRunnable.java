/*
 * Requests one native video interstitial entry off the UI thread, then decides on the UI thread
 * what to show. When setVideoViewFragment has supplied a video activity, a found ad is shown
 * through showVideoNativeAd, no ad falls back to showFacebookInterstitial, and a failed request
 * starts the video directly. Without a video activity, a found ad goes to showNativeAd and the
 * other outcomes show nothing. The setter has to run before run() reaches these branches for the
 * video paths to be taken.
 */
package com.yo.tv.runnable.nativeAdsRunnables;

import com.utility.android.base.logging.AndroidLog;
import com.utility.android.base.network.APIRequest;
import com.yo.tv.R;
import com.yo.tv.Singleton;
import com.yo.tv.activity.BaseAppActivity;
import com.yo.tv.activity.VideoViewActivity;
import com.yo.tv.database.QueryClass;
import com.yo.tv.database.model.SOLRSearch;
import com.yo.tv.parsers.SearchResultsConverter;
import com.yo.tv.utils.ThreadPoolManager;
import com.yo.tv.utils.Util;

import java.util.ArrayList;

public class SOLRNativeVideoInterstitialsRequestRunnable implements Runnable {
	private BaseAppActivity activity;
	private static final String TAG = SOLRNativeVideoInterstitialsRequestRunnable.class.getSimpleName();
	private VideoViewActivity videoViewFragment;

	public SOLRNativeVideoInterstitialsRequestRunnable(BaseAppActivity activity) {
		this.activity = activity;
	}

	@Override
	public void run() {
		ArrayList<SOLRSearch> asr = null;
		try {
			QueryClass query = new QueryClass();
			query.setQueryLiteral("*");
			if (Singleton.getInstance().getContext().getResources().getBoolean(R.bool.isTablet))
				query.add("fq", "(DT:4 DB:110 DS:2 (id:* AND -DT:* AND -DB:* AND -DS:*))");
			else
				query.add("fq", "(DT:3 DB:110 DS:2 (id:* AND -DT:* AND -DB:* AND -DS:*))");
			if (Singleton.getInstance().hasMso())
				query.add("fq", Util.getSourceListForInterstitial());
			// This is the same query as the non-video interstitial except for AdPosition 3.
			query.add("fq", "AdPosition:" + 3);
			query.setRows(1);
			if (query.toString().length() > 2000) {
				asr = SearchResultsConverter.convertNativeSOLRSearch(APIRequest.makePostRequest(Singleton.getInstance()
						.getContext().getResources().getString(R.string.solr_native_interstitial_post, query.getUrl()),
						null, null, null));
			} else {
				asr = SearchResultsConverter.convertNativeSOLRSearch(APIRequest.makeGetRequest(Singleton.getInstance()
						.getContext().getResources().getString(R.string.solr_native_interstitial_get, query.getUrl())));
			}
		} catch (Exception e) {
			// On failure the video is started on the UI thread and the ad step is skipped.
			if (videoViewFragment != null)
				ThreadPoolManager.getInstance().ScheduleWorkerOnUIThread(new Runnable() {

					@Override
					public void run() {
						videoViewFragment.startVideo();
					}
				});
			AndroidLog.printStackTrace(TAG, e);
			// Returning here stops the normal UI step from also being scheduled after a failure.
			return;
		}
		final ArrayList<SOLRSearch> ads = asr;
		ThreadPoolManager.getInstance().ScheduleWorkerOnUIThread(new Runnable() {

			@Override
			public void run() {
				// Unlike the non-video variant, emptiness is checked on the UI thread, so a
				// scheduled step runs even when no ad matched.
				if (!Util.isEmpty(ads)) {
					if (videoViewFragment != null)
						activity.showVideoNativeAd(ads.get(0), videoViewFragment);
					else
						activity.showNativeAd(ads.get(0), false);
				} else {
					if (videoViewFragment != null)
						videoViewFragment.showFacebookInterstitial();
				}
			}
		});
	}

	/**
	 * The field is read in run() and in its UI-thread steps, so a call made after those reads does
	 * not affect them.
	 */
	public void setVideoViewFragment(VideoViewActivity videoViewFragment) {
		this.videoViewFragment = videoViewFragment;
	}

}
