/*
 * Runs SOLR searches in the background for the query and type most recently passed to
 * performSearch, and appends each returned page to solrSearches. performSearch must come first: it
 * stores the query, clears the cache for a first page, and marks the content changed so the next
 * start forces a load.
 */
package com.yo.tv.loaders;

import android.content.Context;
import android.support.v4.content.AsyncTaskLoader;

import com.yo.tv.database.QueryClass;
import com.yo.tv.database.model.SOLRSearch;
import com.yo.tv.utils.Util;

import java.util.ArrayList;

public class SearchSOLRLoader extends AsyncTaskLoader<ArrayList<SOLRSearch>> {

    ArrayList<SOLRSearch> solrSearches = new ArrayList();
    QueryClass query;
    int queryType;

    public SearchSOLRLoader(Context context) {
        super(context);
    }

    @Override
    protected void onStartLoading() {
        super.onStartLoading();
        // A null query is treated as a first page, the same as start 0.
        if (solrSearches != null && (query == null || query.getStart() == 0) && solrSearches.size() > 0) {
            deliverResult(solrSearches);
        }

        if (Util.isEmpty(solrSearches) || takeContentChanged()) {
            forceLoad();
        }
    }

    @Override
    public ArrayList<SOLRSearch> loadInBackground() {
        ArrayList<SOLRSearch> result = null;
        try {
            result = QueryClass.makeSolrRequest(queryType, query);
        }catch(Exception ex) {
            ex.printStackTrace();
        }
        // A failed request or a thrown exception ends as null, which is returned unchanged; only a
        // non-null page is appended.
        if (result == null) {
            result = null;
        } else {
            solrSearches.addAll(result);
        }
        return result;
    }

    @Override
    protected void onReset() {
        super.onReset();
        solrSearches.clear();
    }

    public void performSearch(QueryClass query, int queryType) {
        // Start 0 or no query begins a new search and drops earlier pages; any later start keeps
        // them, so results accumulate.
        if (query == null || query.getStart() == 0) {
            solrSearches.clear();
        }
        this.query = query;
        this.queryType = queryType;
        onContentChanged();
    }
}
