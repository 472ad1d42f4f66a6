/*
 * Requests a single native interstitial ad entry off the UI thread and, when one comes back, hands
 * it to the activity on the UI thread. A failed request is logged and, like an empty result, leads
 * to no UI call.
 */
package com.yo.tv.runnable.nativeAdsRunnables;

import com.utility.android.base.logging.AndroidLog;
import com.utility.android.base.network.APIRequest;
import com.yo.tv.R;
import com.yo.tv.Singleton;
import com.yo.tv.activity.BaseAppActivity;
import com.yo.tv.database.QueryClass;
import com.yo.tv.database.model.SOLRSearch;
import com.yo.tv.parsers.SearchResultsConverter;
import com.yo.tv.utils.ThreadPoolManager;
import com.yo.tv.utils.Util;

import java.util.ArrayList;

public class SOLRNativeInterstitialsRequestRunnable implements Runnable {
	private BaseAppActivity activity;
	private static final String TAG = SOLRNativeInterstitialsRequestRunnable.class
			.getSimpleName();

	public SOLRNativeInterstitialsRequestRunnable(BaseAppActivity activity) {
		this.activity = activity;
	}

	@Override
	public void run() {
		ArrayList<SOLRSearch> asr = null;
		try {
			QueryClass query = new QueryClass();
			query.setQueryLiteral("*");
			if (Singleton.getInstance().getContext().getResources()
					.getBoolean(R.bool.isTablet))
				query.add("fq",
						"(DT:4 DB:110 DS:2 (id:* AND -DT:* AND -DB:* AND -DS:*))");
			else
				query.add("fq",
						"(DT:3 DB:110 DS:2 (id:* AND -DT:* AND -DB:* AND -DS:*))");
			// The source list filter is added only when hasMso() is true.
			if (Singleton.getInstance().hasMso())
				query.add("fq", Util.getSourceListForInterstitial());
			// Only one row is requested because only the first entry is shown.
			query.add("fq", "AdPosition:" + 2);
			query.setRows(1);
			// A query over 2000 characters is sent by POST, otherwise by GET.
			if (query.toString().length() > 2000) {
				asr = SearchResultsConverter
						.convertNativeSOLRSearch(APIRequest
								.makePostRequest(Singleton.getInstance()
										.getContext().getResources()
										.getString(R.string.solr_native_interstitial_post,
												query.getUrl()), null, null, null));
			} else {
				asr = SearchResultsConverter
						.convertNativeSOLRSearch(APIRequest
								.makeGetRequest(Singleton.getInstance()
										.getContext().getResources()
										.getString(R.string.solr_native_interstitial_get,
												query.getUrl())));
			}
		} catch (Exception e) {
			AndroidLog.printStackTrace(TAG, e);
		}
		// The list is checked here on the worker thread, so nothing is scheduled when the request
		// failed or matched nothing.
		if (!Util.isEmpty(asr)) {
			final ArrayList<SOLRSearch> ads = asr;
			ThreadPoolManager.getInstance().ScheduleWorkerOnUIThread(
					new Runnable() {

						@Override
						public void run() {
							activity.showNativeAd(ads.get(0), false);
						}
					});

		}
	}

}
