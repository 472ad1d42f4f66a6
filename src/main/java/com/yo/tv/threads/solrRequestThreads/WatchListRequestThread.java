/*
 * Loads a page of grouped listings for the watched list on a background thread and shows them in a
 * recycler adapter on the UI thread. run matches all documents, narrows them with
 * QueryClass.addWatchedListToRequest and the default listings and source filters, adds a sort, the
 * SolrSearchConfig parameters and grouping on T3, and sends the request. A start of 0 rebuilds the
 * config query, and its UI step clears the adapter, resets the grid scroll and hides the spinner;
 * other pages only append.
 */
package com.yo.tv.threads.solrRequestThreads;

import com.github.ksoichiro.android.observablescrollview.ObservableRecyclerView;
import com.utility.android.base.logging.AndroidLog;
import com.yo.tv.database.QueryClass;
import com.yo.tv.database.SolrSearchConfig;
import com.yo.tv.database.model.SOLRSearch;
import com.yo.tv.interfaces.HideSpinner;
import com.yo.tv.recyclers.solrSearchRecyclers.BaseSearchRecyclerAdapter;
import com.yo.tv.utils.ThreadPoolManager;
import com.yo.tv.utils.Util;

import java.util.ArrayList;

public class WatchListRequestThread extends Thread {

    private static final String TAG = WatchListRequestThread.class
	    .getSimpleName();
	private BaseSearchRecyclerAdapter solrAdapter;
    private HideSpinner hideSpinner;

    private int rows;
	private int start;
	private SolrSearchConfig searchConfig;
	private String sort;
	private ObservableRecyclerView gridView;

    String id;
    public WatchListRequestThread(String query,
                                  BaseSearchRecyclerAdapter mAdapter, ObservableRecyclerView gridView
            , String id, HideSpinner mSpinner, SolrSearchConfig searchConfig, String sort, int rows, int start) {
		this.solrAdapter = mAdapter;
		this.id = id;
		this.hideSpinner = mSpinner;
		this.rows = rows;
		this.start = start;
		this.gridView = gridView;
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
            query.setQueryLiteral("*:*");
            query.addWatchedListToRequest();
            query.addDefaultListingsWithSourcesString();
            if (Util.isEmpty(sort)) {
                // The default sort ends with id desc, so listings that tie on the first two keys
                // still come back in a fixed order across pages.
                query.add("sort", "NewOnTv desc, StartDateTime asc,id desc");
            } else {
                query.add("sort", sort);
            }
            query.addDefaultSearchParams();
            query.setQueryParams(searchConfig.getQuery());
            query.add("group.field", "T3");
            query.set("group", "true");
            query.set("wt", "json");

            query.setRows(rows);
			query.setStart(start);

			asr = QueryClass.makeSolrRequest(searchConfig.getQueryType(), query);

    	} catch (Exception e) {
    		AndroidLog.printStackTrace(TAG, e);
    	}

		// Null here means the request threw. With start 0 the list is still emptied, and the
		// spinner is hidden if one was given.
		final ArrayList<SOLRSearch> response = asr;

		ThreadPoolManager.getInstance().ScheduleWorkerOnUIThread(new Runnable() {
			@Override
			public void run() {

				if(start == 0) {
					solrAdapter.clear();
					gridView.resetScroll();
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
