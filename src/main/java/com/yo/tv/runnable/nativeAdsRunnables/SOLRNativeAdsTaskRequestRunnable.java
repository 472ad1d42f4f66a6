/*
 * Builds a search query for up to ten native ad entries and sends it off the UI thread, then
 * refills the caller's nativeAds list on the UI thread and refreshes the pager adapter. The query
 * combines a device filter chosen by the isTablet resource, a filter built from stored source,
 * region and country preferences with a window from now to one day ahead, and a language boost.
 * The nativeAds list is changed in place and only inside the UI-thread step. With the
 * single-argument constructor that list is null, so the UI step does nothing.
 */
package com.yo.tv.runnable.nativeAdsRunnables;

import com.utility.android.base.logging.AndroidLog;
import com.utility.android.base.network.APIRequest;
import com.yo.tv.R;
import com.yo.tv.Singleton;
import com.yo.tv.adapter.viewPagerAdapters.NativeAdsPagerAdapter;
import com.yo.tv.database.QueryClass;
import com.yo.tv.database.model.SOLRSearch;
import com.yo.tv.fragments.homescreenFragments.NowAndNextFragment;
import com.yo.tv.parsers.SearchResultsConverter;
import com.yo.tv.utils.SharedPreferencesUtil;
import com.yo.tv.utils.ThreadPoolManager;
import com.yo.tv.utils.UnixTimeStamp;
import com.yo.tv.utils.Util;

import java.util.ArrayList;

public class SOLRNativeAdsTaskRequestRunnable implements Runnable {

	private NativeAdsPagerAdapter highlightsAdapter;
	private ArrayList<SOLRSearch> nativeAds;
	private static final String TAG = SOLRNativeAdsTaskRequestRunnable.class
			.getSimpleName();
	/**
	 * -1 keeps the adapter's current position; any other value is applied before the page is
	 * re-selected.
	 */
	private int positionToSet = -1;

	public SOLRNativeAdsTaskRequestRunnable(
			NativeAdsPagerAdapter highlightsAdapter) {
		this.highlightsAdapter = highlightsAdapter;
	}

	public SOLRNativeAdsTaskRequestRunnable(
			NativeAdsPagerAdapter highlightsAdapter,
			ArrayList<SOLRSearch> nativeAds, NowAndNextFragment activity) {
		this.highlightsAdapter = highlightsAdapter;
		this.nativeAds = nativeAds;
	}

	/**
	 * 86,400,000 ms, added to the current time to give the end of the StartDateTime window.
	 */
	private static final int ONE_DAY_TO_MS = 24 * 60 * 60 * 1000;

	@Override
	public void run() {
		ArrayList<SOLRSearch> asr = null;
		try {
			QueryClass query = new QueryClass();
			query.setQueryLiteral("*");
			query.set("group", "true");
			// Commas are removed here, and the first and last characters are dropped below; a
			// stored value shorter than two characters makes substring throw, which the catch
			// logs, leaving results null.
			String sourceList = SharedPreferencesUtil.loadPreferenceString(
					"sourcelistLong", Singleton.getInstance().getContext())
					.replaceAll(",", "");
			if (Singleton.getInstance().getContext().getResources()
					.getBoolean(R.bool.isTablet))
				query.add("fq",
						"(DT:4 DB:5.2 DS:2 (id:* AND -DT:* AND -DB:* AND -DS:*))");
			else
				query.add("fq",
						"(DT:3 DB:5.2 DS:2 (id:* AND -DT:* AND -DB:* AND -DS:*))");
			// Both time bounds are formatted, with spaces replaced by T and .000Z appended,
			// spanning from now to now plus ONE_DAY_TO_MS.
			query.add("fq",
					"(((SourceId:("
							+ sourceList.substring(1, sourceList.length() - 1)
							+ ") AND RegionId:\""
							+ SharedPreferencesUtil.loadPreferenceString(
									"region",
									Singleton.getInstance().getContext())
							+ "\""
							+ " AND StartDateTime:["

							+ UnixTimeStamp
									.convertUnixTimeToNativeAdsRequestTimeFormat(
											System.currentTimeMillis())
									.replaceAll(" ", "T")
							+ ".000Z"
							+ " TO "

							+ UnixTimeStamp
									.convertUnixTimeToNativeAdsRequestTimeFormat(
											System.currentTimeMillis()
													+ ONE_DAY_TO_MS).replaceAll(
											" ", "T")
							+ ".000Z]"
							+ ")"
							+

							" (VODCountry:(\"xx\" \""
							+ SharedPreferencesUtil.loadPreferenceString(
									"forcedCountry", Singleton.getInstance()
											.getContext()) + "\") AND NS:1)" +

							")" + " (id:* AND -ProgramId:*" + " AND RegionId:("
							+ "\"zz\" " + "\"" +
					SharedPreferencesUtil.loadPreferenceString("forcedRegion",
							Singleton.getInstance().getContext()) + "\"" + ")"
							+ ")" +

							")");
			query.add("bq", "Language:" + Util.getCurrentLocale().getLanguage()
					+ "^10");
			query.setRows(10);
			// A query longer than 2000 characters is sent by POST and a shorter one by GET; both
			// responses go through the same converter.
			if (query.toString().length() > 2000) {
				asr = SearchResultsConverter
						.convertNativeSOLRSearch(APIRequest
								.makePostRequest(Singleton.getInstance()
										.getContext().getResources()
										.getString(R.string.solr_native_ads_post,
												query.getUrl()), null, null, null));
			} else {
				asr = SearchResultsConverter
						.convertNativeSOLRSearch(APIRequest
								.makeGetRequest(Singleton.getInstance()
										.getContext().getResources()
										.getString(R.string.solr_native_ads_get,
												query.getUrl())));
			}
		} catch (Exception e) {
			AndroidLog.printStackTrace(TAG, e);
		}
		// The UI step is scheduled even when the request failed, so results may be null here.
		final ArrayList<SOLRSearch> results = asr;
		ThreadPoolManager.getInstance().ScheduleWorkerOnUIThread(new Runnable() {

			@Override
			public void run() {
				if (nativeAds != null) {
					// The list is cleared before results is checked, so a failed or empty request
					// leaves nativeAds empty.
					nativeAds.clear();
					if (!Util.isEmpty(results)) {
						// drop entries that have neither an image nor an ad type
						for (int i = 0; i < results.size();) {
							// i is not advanced after a removal, because the next entry shifts
							// down into index i.
							if (Util.isEmpty(results.get(i).getAdImageUrl())
									&& Util.isEmpty(results.get(i)
											.get_PictureURL_ProgramID())
									&& results.get(i).getAdType() == 0)
								results.remove(i);
							else
								i++;
						}
						// At most seven entries are copied; for example, ten entries left after
						// filtering yield the first seven.
						if (results.size() > 7)
							nativeAds.addAll(results.subList(0, 7));
						else
							nativeAds.addAll(results.subList(0, results.size()));
					}
					if (highlightsAdapter != null) {
						if (positionToSet != -1)
							highlightsAdapter.setCurrentPosition(positionToSet);
						// Re-selecting the current page and notifying the adapter makes the pager
						// redraw from the refilled list.
						highlightsAdapter.onPageSelected(highlightsAdapter
								.getCurrentPosition());
						highlightsAdapter.notifyDataSetChanged();
					}
				}
			}
		});
	}

}
