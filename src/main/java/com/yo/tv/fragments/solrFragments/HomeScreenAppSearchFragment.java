/*
 * Shows Solr search results limited to one VOD provider and loads them 10 groups at a time as the
 * user pages. The provider arrives through newInstance. The provider, the paging offset and the
 * remove-seen flag are saved to and restored from the instance state. onActivityCreated builds a
 * search config and requests the first page. Each request runs LoadDataIn on the worker pool,
 * which queries Solr and posts UI-thread work that replaces or extends solrResults, advances
 * startIndex and finally clears the inherited loading flag.
 */
package com.yo.tv.fragments.solrFragments;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.crashlytics.android.Crashlytics;
import com.yo.tv.R;
import com.yo.tv.database.QueryClass;
import com.yo.tv.database.SolrSearchConfig;
import com.yo.tv.database.model.SOLRSearch;
import com.yo.tv.database.model.VODProvider;
import com.yo.tv.utils.ThreadPoolManager;
import com.yo.tv.utils.Util;

import java.util.ArrayList;

public class HomeScreenAppSearchFragment extends UpdatedBaseSearchFragment {

    public static final String TAG = "UpdatedSearchFragment";
    /**
     * Passed to setupWatchListSeenForQueryInt on every request, and kept across recreation through
     * the saved state.
     */
    public boolean removeSeen = false;
    /**
     * Offset of the next page. It is advanced only on the UI thread, by the number of results
     * appended. A value of 0 makes the next result replace the list instead of extending it.
     */
    private int startIndex = 0;
    private TextView title;

    private VODProvider vodProvider;

    /**
     * The provider is set through a setter, not the arguments bundle, so it survives recreation
     * only through onSaveInstanceState.
     */
    public static HomeScreenAppSearchFragment newInstance(VODProvider vodProvider) {

        HomeScreenAppSearchFragment updatedSearchFragment = new HomeScreenAppSearchFragment();
        updatedSearchFragment.setVODProvider(vodProvider);
        return updatedSearchFragment;
    }

    public void setVODProvider(VODProvider vodProvider){
        this.vodProvider = vodProvider;
    }


    @Override
    public void OnPageShown() {

    }

    @Override
    public void onTimeTick() {

    }

    @Override
    public void resetFragment() {

    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // These keys are read back in onActivityCreated, before the first request is made.
        outState.putInt("startIndex", startIndex);
        outState.putBoolean("removeSeen", removeSeen);
        outState.putParcelable("vodProvider", vodProvider);
    }

    @Override
    public boolean backPressedAction() {
        return false;
    }

    @Override
    public String getTitle() {
        return "Search";
    }

    @Override
    public int getDrawable() {
        return R.drawable.homescreen_search;
    }

    public HomeScreenAppSearchFragment() {

    }

    @Override
    public void handlePerformNextRequest() {
        // Loads only when the list holds at least startIndex items. For example, 10 shown items
        // with startIndex 10 schedules the page starting at 10.
        if (solrResults.size() >= startIndex) {
            ThreadPoolManager.getInstance().ScheduleWorker(new LoadDataIn());
        }

    }

    @Override
    public void handlePerformNewRequest() {
        // Resetting to 0 makes the size check always pass and makes LoadDataIn rebuild the query
        // and replace the list.
        startIndex = 0;
        if (solrResults.size() >= startIndex) {
            ThreadPoolManager.getInstance().ScheduleWorker(new LoadDataIn());
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        rootLayout =  super.onCreateView(inflater, container, savedInstanceState);
        title = (TextView) rootLayout.findViewById(R.id.title);
        return rootLayout;
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        // The list starts empty on every creation. Only startIndex, removeSeen and the provider
        // come back from the saved state.
        solrResults = new ArrayList<>();

        if(savedInstanceState!=null){
            startIndex = savedInstanceState.getInt("startIndex");
            removeSeen = savedInstanceState.getBoolean("removeSeen");
            vodProvider = savedInstanceState.getParcelable("vodProvider");
        }

        // Starts from a copy of the all-sources config, reset and with sources disabled. The
        // provider restriction is added separately, as an fq filter in LoadDataIn.
        searchConfig = new SolrSearchConfig();
        searchConfig.copySolrSearchConfigs(SolrSearchConfig.getSolrSearchAllConfig());
        searchConfig.resetValues();
        searchConfig.setDisableAllSources(true);

        super.onActivityCreated(savedInstanceState);

        title.setVisibility(View.VISIBLE);
        // vodProvider must be non-null here, coming either from newInstance or from the restored
        // state.
        title.setText(vodProvider.getVodProviderName());

        handlePerformNextRequest();

    }


    @Override
    public void onDestroy() {
        super.onDestroy();
        removeReferences();
    }

    @Override
    public void removeReferences() {
        super.removeReferences();


    }



    // Loads the next page of results for the selected VOD provider in the background
    private class LoadDataIn implements Runnable {
        public LoadDataIn(){

        }

        public void run() {
            // The query is rebuilt for a first page or when none exists yet. Later pages reuse it,
            // so paging continues over the same query.
            if (startIndex == 0  || searchConfig.getQuery() == null)
                searchConfig.buildQuery();

            QueryClass solrQuery = new QueryClass();
            // Matches every document. The provider filter and the config's query params then
            // narrow the results.
            solrQuery.setQueryLiteral("*:*");


            solrQuery.addDefaultListingsWithSourcesString();
            solrQuery.addWithoutEncoding("fq", Util.getSpecificVodProviderString(false, vodProvider.getvodProviderId()));

            solrQuery.setupWatchListSeenForQueryInt(5, removeSeen);
            solrQuery.addDefaultSearchParams();
            solrQuery.setQueryParams(searchConfig.getQuery());
            solrQuery.set("sort", sort);
            // With Solr grouping on T3, rows and start count groups, so each page holds up to 10
            // groups.
            solrQuery.set("group", "true");
            solrQuery.set("group.field", "T3");
            solrQuery.set("wt", "json");
            solrQuery.setRows(10);
            solrQuery.setStart(startIndex);



            // Stays null when the request throws, and that case is handled the same as an empty
            // result.
            ArrayList<SOLRSearch> results = null;

            try{
                results = QueryClass.makeSolrRequest(searchConfig.getQueryType(), solrQuery);
            }catch (Exception e){
                e.printStackTrace();
                Crashlytics.logException(e);
            }


           if(results!=null && results.size()>0) {
               final ArrayList<SOLRSearch> itemsToAdd = results;
               // The offset is captured before posting, because the callback runs later. The
               // captured value decides whether the list is replaced or extended.
               final int finalStartIndex = startIndex;
               if(isAdded()) {
                   ThreadPoolManager.getInstance().ScheduleWorkerOnUIThread(new Runnable() {
                       @Override
                       public void run() {
                           // Measured before any clear. When appending, the inserted range begins
                           // here; for example, 10 items plus 10 new ones inserts at 10 with count
                           // 10.
                           int originalSize = solrResults.size();
                           if (finalStartIndex == 0) {
                               solrResults.clear();

                           }

                           solrResults.addAll(itemsToAdd);


                           if (finalStartIndex == 0) {
                               searchAdapter.notifyDataSetChanged();
                           }else {
                               searchAdapter.notifyItemRangeInserted(originalSize, solrResults.size() - originalSize);
                           }


                           // Advances by the page size actually returned, for example from 10 to
                           // 20. The next request then starts after these items.
                           startIndex += itemsToAdd.size();
                           hideNoResults();

                       }
                   });





               }
           }else{
               // An empty first page clears the list and shows the no-results view. An empty later
               // page leaves the list as it is, which ends paging without a message.
               if(startIndex == 0){
                   ThreadPoolManager.getInstance().ScheduleWorkerOnUIThread(new Runnable() {
                       @Override
                       public void run() {
                           solrResults.clear();
                           searchAdapter.notifyDataSetChanged();
                           showNoResults();
                       }
                   });
               }
           }

            // Cleared on the UI thread, after any callback posted above has run.
            ThreadPoolManager.getInstance().ScheduleWorkerOnUIThread(new Runnable() {
                @Override
                public void run() {
                    loading = false;
                }
            });



        }

    }
}
