/*
 * Loads one page of SOLR results for a home-screen row in the background and keeps every page
 * loaded so far in solrSearches. The caller's HomeScreenConfig is shared: its start index decides
 * whether a restart redelivers the cache, and onReset sets it back to 0 while clearing the cache.
 */
package com.yo.tv.loaders;

import android.content.Context;
import android.support.v4.content.AsyncTaskLoader;

import com.yo.tv.Constants;
import com.yo.tv.Singleton;
import com.yo.tv.database.HomeScreenConfig;
import com.yo.tv.database.QueryClass;
import com.yo.tv.database.model.SOLRSearch;
import com.yo.tv.utils.SharedPreferencesUtil;
import com.yo.tv.utils.Util;

import java.util.ArrayList;

public class HomeScreenSOLRLoader extends AsyncTaskLoader<ArrayList<SOLRSearch>> {

    /**
     * Grows with each successful load; loadInBackground returns only the newest page.
     */
    ArrayList<SOLRSearch> solrSearches = new ArrayList();
    HomeScreenConfig config;

    public HomeScreenSOLRLoader(HomeScreenConfig config, Context context) {
        super(context);
        this.config = config;
    }

    @Override
    protected void onStartLoading() {
        super.onStartLoading();
        // Cached rows are redelivered only at start index 0, so a restart partway through paging
        // waits for the next page instead.
        if (solrSearches != null && config.getStartIndex() == 0 && solrSearches.size() > 0) {
            deliverResult(solrSearches);
        }

        if (Util.isEmpty(solrSearches) || takeContentChanged()) {
            forceLoad();
        }
    }

    @Override
    public ArrayList<SOLRSearch> loadInBackground() {
        // Asks for 10 results and passes the stored REMOVE_SEEN preference as the last argument.
        ArrayList<SOLRSearch> result = QueryClass.performHomeScreenRowSOLRRequest(config, 10, true, SharedPreferencesUtil.loadPreferenceBoolean(Constants.REMOVE_SEEN, Singleton.getInstance().getContext()));
        if (result == null) {
            result = new ArrayList();
        } else {
            solrSearches.addAll(result);
        }
        return result;
    }

    /**
     * Seeding the cache here means the next start at index 0 delivers these rows before any
     * request.
     */
    public void addSolrItems(ArrayList<SOLRSearch> solrSearches) {
        this.solrSearches.addAll(solrSearches);
    }

    @Override
    protected void onReset() {
        super.onReset();
        config.setStartIndex(0);
        solrSearches.clear();
    }
}
