/*
 * Runs one grouped search for a given id with a fixed sort and delivers the whole result list to a
 * callback on the UI thread. As a Runnable, it runs on whatever thread the caller picks. run
 * builds the query, sends it with the stored queryType, then posts the callback through
 * ThreadPoolManager.
 */
package com.yo.tv.threads.solrRequestThreads;

import com.utility.android.base.logging.AndroidLog;
import com.yo.tv.database.QueryClass;
import com.yo.tv.database.model.SOLRSearch;
import com.yo.tv.utils.ThreadPoolManager;
import com.yo.tv.utils.Util;

import java.util.ArrayList;

public class EngageAlsoOnRequestThread implements Runnable {

	private static final String TAG = EngageAlsoOnRequestThread.class
			.getSimpleName();
	private String query;
	private EngageAlsoOnCallBack callback;

	String id;
	private int queryType;

	public EngageAlsoOnRequestThread(String query,
			String id, EngageAlsoOnCallBack callback, int queryType) {
		this.query = query;
		this.id = id;
		this.callback = callback;
		this.queryType = queryType;
	}

	@Override
	public void run() {
		ArrayList<SOLRSearch> asr = null;

		try {

			final QueryClass query = new QueryClass();
			query.setQuery(this.query);
			query.addWithoutEncoding("fq", Util.getSourceParamString());
			query.add("fq", "T3:" + id);
			query.add("sort", " NewOnTv desc, StartDateTime asc, EpisodeSeasonNumber asc,EpisodeSeasonSequence asc");
			query.addDefaultSearchParams();
			query.set("group", "true");
			query.set("group.field", "T1");
			query.set("wt", "json");

			// Fetches up to 10000 rows from offset 0 in one request instead of paging.
			query.setRows(10000);
			query.setStart(0);

			asr = QueryClass.makeSolrRequest(queryType, query);

		} catch (Exception e) {
			AndroidLog.printStackTrace(TAG, e);
		}

		final ArrayList<SOLRSearch> alsoOn = asr;

		ThreadPoolManager.getInstance().ScheduleWorkerOnUIThread(new Runnable() {
			@Override
			public void run() {
				// A null callback is skipped, and the callback receives null when the request
				// threw.
				if(callback != null) {
					callback.callback(alsoOn);
				}
			}
		});
	}

	public interface EngageAlsoOnCallBack {
		public void callback(ArrayList<SOLRSearch> response);
	}
}
