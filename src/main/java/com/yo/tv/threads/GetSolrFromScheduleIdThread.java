/*
 * Queries Solr for the first grouped result with a given schedule ID and reports back on the UI
 * thread through ReturnSolrSearch. The caller gets setSolrSearch with the first hit, or error when
 * nothing usable came back. The request runs inside run(), so the runnable belongs on a worker
 * thread.
 */
package com.yo.tv.threads;

import com.utility.android.base.logging.AndroidLog;
import com.yo.tv.database.QueryClass;
import com.yo.tv.database.model.SOLRSearch;
import com.yo.tv.utils.ThreadPoolManager;
import com.yo.tv.utils.Util;

import java.util.ArrayList;

public class GetSolrFromScheduleIdThread implements Runnable {

    private static final String TAG = GetSolrFromScheduleIdThread.class.getSimpleName();

    String id;
    ReturnSolrSearch returnSolrSearch;

    public GetSolrFromScheduleIdThread(String id, ReturnSolrSearch returnSolrSearch) {
        this.id = id;
        this.returnSolrSearch = returnSolrSearch;
    }

    @Override
    public void run() {
        // Stays null if building or sending the query throws; that exception is only logged.
        ArrayList<SOLRSearch> solr = null;
        try {
            QueryClass mQueryClass = new QueryClass();
            mQueryClass.setQueryLiteral("*:*");
            // The match-all literal leaves this filter query as the only restriction, so results
            // are the documents for this schedule ID.
            mQueryClass.add("fq", "ScheduleId:" + id);
            mQueryClass.addDefaultSearchParams();
            // With rows set to 1, grouping on T1 limits the response to the first group.
            mQueryClass.set("group", "true");
            mQueryClass.set("group.field", "T1");
            mQueryClass.set("wt", "json");
            mQueryClass.setRows(1);
            mQueryClass.setStart(0);
            solr = QueryClass.makeSolrRequest(0, mQueryClass);
        } catch (Exception e) {
            AndroidLog.printStackTrace(TAG, e);
        }
        // This final copy lets the anonymous runnables below capture the result.
        final ArrayList<SOLRSearch> response = solr;
        if (!Util.isEmpty(response)) {
            ThreadPoolManager.getInstance().ScheduleWorkerOnUIThread(new Runnable() {
                @Override
                public void run() {
                    // Only the first element is delivered; any others are dropped.
                    returnSolrSearch.setSolrSearch(response.get(0));
                }
            });
        } else {
            ThreadPoolManager.getInstance().ScheduleWorkerOnUIThread(new Runnable() {
                @Override
                public void run() {
                    returnSolrSearch.error();
                }
            });
        }
    }

    public interface ReturnSolrSearch {
        public void setSolrSearch(SOLRSearch solrSearch);
        public void error();
    }
}
