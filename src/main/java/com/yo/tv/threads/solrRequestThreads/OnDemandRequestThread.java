/*
 * Loads a page of grouped on-demand search results for an id on a background thread and shows them
 * in a recycler adapter on the UI thread. run builds a QueryClass filtered by
 * Util.getRegionVodProviderString and the id, sends it with the config's query type, and posts the
 * result back. Only a call with start 0 rebuilds the config query, clears the adapter and hides
 * the spinner; later calls append.
 */
package com.yo.tv.threads.solrRequestThreads;

import com.utility.android.base.logging.AndroidLog;
import com.yo.tv.database.QueryClass;
import com.yo.tv.database.SolrSearchConfig;
import com.yo.tv.database.model.SOLRSearch;
import com.yo.tv.interfaces.HideSpinner;
import com.yo.tv.recyclers.solrSearchRecyclers.BaseSearchRecyclerAdapter;
import com.yo.tv.utils.ThreadPoolManager;
import com.yo.tv.utils.Util;

import java.util.ArrayList;

public class OnDemandRequestThread extends Thread {

    private static final String TAG = OnDemandRequestThread.class
	    .getSimpleName();
    private String query;
    private BaseSearchRecyclerAdapter solrAdapter;
    private HideSpinner hideSpinner;

    private int rows;
	private int start;
	private SolrSearchConfig searchConfig;
	private String sort;

    String id;

    public OnDemandRequestThread(String query,
                                 BaseSearchRecyclerAdapter mAdapter, String id, HideSpinner mSpinner, SolrSearchConfig searchConfig, String sort, int rows, int start) {
	this.query = query;
	this.solrAdapter = mAdapter;
	this.id = id;
	this.hideSpinner = mSpinner;
	this.rows = rows;
	this.start = start;
	this.searchConfig = searchConfig;
	this.sort = sort;
    }

    @Override
    public void run() {
	super.run();
	ArrayList<SOLRSearch> asr = null;

	try {

            final QueryClass query = new QueryClass();
            if(start == 0 || searchConfig.getQuery() == null) {
                searchConfig.buildQuery();
            }
            query.setQuery(this.query);
            query.addWithoutEncoding("fq", Util.getRegionVodProviderString(null));
            query.add("fq", "T3:" + id);
            query.setQueryParams(searchConfig.getQuery());
            // With no sort given, episodes come back by season number and then sequence, both
            // descending, so the highest-numbered episode comes first.
            if (Util.isEmpty(sort)) {
                query.add("sort", "EpisodeSeasonNumber desc,EpisodeSeasonSequence desc");
            } else {
                query.add("sort", sort);
            }
            query.addDefaultSearchParams();
            query.set("group", "true");
            query.set("group.field", "T1");
            query.set("wt", "json");

            // Paging example: rows 20 and start 40 ask for the third page, which is appended
            // without clearing.
            query.setRows(rows);
			query.setStart(start);

			asr = QueryClass.makeSolrRequest(searchConfig.getQueryType(), query);

    	} catch (Exception e) {
    		AndroidLog.printStackTrace(TAG, e);
    	}

		final ArrayList<SOLRSearch> response = asr;

		ThreadPoolManager.getInstance().ScheduleWorkerOnUIThread(new Runnable() {
			@Override
			public void run() {

				// Clearing happens on the UI thread just before adding, so the first page replaces
				// the old items in one step.
				if(start == 0) {
					solrAdapter.clear();
				}
				if(response != null) {
					solrAdapter.addAll(response);
				}
				if(hideSpinner != null && start == 0) {
					hideSpinner.hideSpinner(solrAdapter.getRealitemCount());
				}
			}
		});


    }
}
