/*
 * Shows the results of a home-screen take-over section and pages further Solr results for it. The
 * caller hands in the already-loaded list, a HomeScreenConfig and a grouping flag. Paging advances
 * the start index of a working copy of the config, configCopy. onActivityCreated sets the filter
 * option from the config's query type, the title, adapter grouping and VOD name. It then either
 * starts a fresh request or keeps the passed items. LoadDataIn fetches 10 results on the worker
 * pool, posts a UI-thread update that replaces or appends results and advances the start index,
 * then clears the loading flag.
 */
package com.yo.tv.fragments.solrFragments;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.github.ksoichiro.android.observablescrollview.ObservableScrollViewCallbacks;
import com.yo.tv.Constants;
import com.yo.tv.R;
import com.yo.tv.Singleton;
import com.yo.tv.database.HomeScreenConfig;
import com.yo.tv.database.QueryClass;
import com.yo.tv.database.SolrSearchConfig;
import com.yo.tv.database.model.SOLRSearch;
import com.yo.tv.utils.SharedPreferencesUtil;
import com.yo.tv.utils.ThreadPoolManager;

import java.util.ArrayList;

public class HomeScreenTakeOverSearchFragment extends UpdatedBaseSearchFragment {

    public static final String TAG = "UpdatedSearchFragment";
    /**
     * Defaults to true and is overwritten from the arguments bundle in onActivityCreated.
     */
    private boolean grouped = true;

    /**
     * Comes from the saved state on recreation, otherwise from the REMOVE_SEEN shared preference.
     * It is passed to every take-over request.
     */
    private boolean removeSeenBoolean;
    private HomeScreenConfig config;
    /**
     * Working copy created in onActivityCreated. When it exists, paging advances its start index
     * and leaves config's start index untouched; config is advanced only when no copy exists.
     */
    private HomeScreenConfig configCopy;

    private ObservableScrollViewCallbacks recyclerViewCallBacks;


    private TextView title;

    /**
     * Only grouped goes into the arguments bundle. The list and config are set through setters,
     * and config is restored later from the saved state.
     */
    public static HomeScreenTakeOverSearchFragment newInstance(ArrayList<SOLRSearch> solrResults, HomeScreenConfig config, boolean grouped) {

        HomeScreenTakeOverSearchFragment updatedSearchFragment = new HomeScreenTakeOverSearchFragment();
        Bundle bundle = new Bundle();
        bundle.putBoolean("grouped", grouped);
        updatedSearchFragment.setArguments(bundle);
        updatedSearchFragment.setArrayList(solrResults);
        updatedSearchFragment.setConfig(config);
        return updatedSearchFragment;
    }



    /**
     * Also stores scroll callbacks. They are attached to gridView in onActivityCreated and
     * detached in removeReferences.
     */
    public static HomeScreenTakeOverSearchFragment newInstance(ArrayList<SOLRSearch> solrResults, HomeScreenConfig config,
                                                               boolean grouped, int padding, ObservableScrollViewCallbacks recyclerViewCallBacks) {

        HomeScreenTakeOverSearchFragment updatedSearchFragment = new HomeScreenTakeOverSearchFragment();
        Bundle bundle = new Bundle();
        bundle.putBoolean("grouped", grouped);
        updatedSearchFragment.setArguments(bundle);
        updatedSearchFragment.setArrayList(solrResults);
        updatedSearchFragment.setConfig(config);
        updatedSearchFragment.setRecyclerViewCallBacks(recyclerViewCallBacks);
        return updatedSearchFragment;

    }

    public void setRecyclerViewCallBacks(ObservableScrollViewCallbacks recyclerViewCallBacks){
        this.recyclerViewCallBacks = recyclerViewCallBacks;
    }

    public void setConfig(HomeScreenConfig config) {
        this.config = config;
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);

        // Saved only when present. On restore getParcelable then yields null, and the fragment
        // takes the no-config path with a hidden title.
        if (config != null)
            outState.putParcelable("config", config);

        outState.putBoolean("removeSeen",removeSeenBoolean);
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

    public HomeScreenTakeOverSearchFragment() {

    }

    @Override
    public void handlePerformNextRequest() {
        // Loads when the list holds at least as many items as either config's or the copy's start
        // index. For example, a list of 10 and a copy at 10 schedules the next page.
        if ((config!=null && solrResults.size() >= config.getStartIndex()) ||
                (configCopy!=null && solrResults.size() >= configCopy.getStartIndex())) {
            ThreadPoolManager.getInstance().ScheduleWorker(new LoadDataIn());
        }

    }

    @Override
    public void handlePerformNewRequest() {
        // Requires configCopy to be set, which onActivityCreated does before calling here. A start
        // index of 0 makes LoadDataIn rebuild the query and replace the list.
        configCopy.setStartIndex(0);
        if ((config!=null && solrResults.size() >= config.getStartIndex()) ||
                (configCopy!=null && solrResults.size() >= configCopy.getStartIndex())) {
                ThreadPoolManager.getInstance().ScheduleWorker(new LoadDataIn());


        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        rootLayout = super.onCreateView(inflater, container, savedInstanceState);
        title = (TextView) rootLayout.findViewById(R.id.title);
        return rootLayout;
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {

        searchConfig = new SolrSearchConfig();
        searchConfig.copySolrSearchConfigs(SolrSearchConfig.getSolrSearchAllConfig());
        searchConfig.resetValues();
        searchConfig.setDisableAllSources(true);

        if(savedInstanceState!=null){
            config = savedInstanceState.getParcelable("config");
            removeSeenBoolean = savedInstanceState.getBoolean("removeSeen");
        }else{
            removeSeenBoolean = SharedPreferencesUtil.loadPreferenceBoolean(Constants.REMOVE_SEEN, Singleton.getInstance().getContext());
        }

        if(config!=null){
            // Maps the query type to options: 3 gives 2, any other non-zero type gives 3, and type
            // 0 with sources 2 gives 1. In every other case options keeps its prior value.
            if(config.getQueryType()==3){
                options = 2;
            }else if(config.getQueryType()!=0){
                options = 3;
            }else{
                if(config.getSources()==2) {
                    options = 1;
                }
            }
        }

        super.onActivityCreated(savedInstanceState);
        activity = null;

        // removeSeen here is the inherited control, distinct from the removeSeenBoolean field; it
        // is checked to match that field.
        removeSeen.setChecked(removeSeenBoolean);

        Bundle b = getArguments();
        if (b != null) {
            grouped = b.getBoolean("grouped");
        }

        if (config != null) {
            // The copy is made only once per instance. Its start index is set to the number of
            // items already shown, so with 20 passed items the next request starts at 20.
            if(configCopy == null)
                configCopy = new HomeScreenConfig(config);
            configCopy.setStartIndex(solrResults.size());
            searchConfig.setQueryType(configCopy.getQueryType());
            title.setVisibility(View.VISIBLE);
            title.setText(config.getName());
        }else{
            // Without a config, an empty copy is used and the title is hidden.
            configCopy = new HomeScreenConfig();
            title.setVisibility(View.GONE);
        }


        searchAdapter.setGrouped(grouped);

        if(configCopy.getUniqueId()!=null)
            searchAdapter.setVodName(config.getUniqueId().replace("*vod", ""));


        // A start index of 0 means nothing was preloaded, so a fresh request starts. Otherwise the
        // passed items are kept on screen and the no-results view is hidden.
        if(configCopy.getStartIndex()==0){
            handlePerformNewRequest();
        }else{
            hideNoResults();
        }

        if(recyclerViewCallBacks!=null)
            gridView.setScrollViewCallbacks(recyclerViewCallBacks);


    }


    @Override
    public void onDestroy() {
        super.onDestroy();
        removeReferences();
    }

    @Override
    public void removeReferences() {
        super.removeReferences();
        if(gridView!=null)
            gridView.setScrollViewCallbacks(null);
        recyclerViewCallBacks = null;

    }

    // Loads the next page of take-over results in the background
    private class LoadDataIn implements Runnable {
        public LoadDataIn() {

        }


        public void run() {


            // Rebuilt for a first page or when no query exists yet. Later pages reuse it.
            if (configCopy.getStartIndex() == 0 || searchConfig.getQuery() == null)
                searchConfig.buildQuery();

            ArrayList<SOLRSearch> sRes;
            // configCopy is preferred so that paging advances the copy rather than the caller's
            // config.
            if(configCopy!=null) {
                sRes = QueryClass.performHomeScreenTakeOverSOLRRequest(configCopy, searchConfig.getQuery(), sort, 10, false, removeSeenBoolean, searchConfig.getQueryType());
            }else{
                sRes = QueryClass.performHomeScreenTakeOverSOLRRequest(config, searchConfig.getQuery(), sort, 10, false, removeSeenBoolean, searchConfig.getQueryType());
            }


            if (sRes != null && sRes.size() > 0) {

                final ArrayList<SOLRSearch> newItems = sRes;
                // Captured before posting, because the callback runs later on the UI thread.
                final int startIndex = configCopy.getStartIndex();
                if(isAdded()) {
                    ThreadPoolManager.getInstance().ScheduleWorkerOnUIThread(new Runnable() {
                        @Override
                        public void run() {
                            // On a first page a new list replaces the current one and is handed to
                            // the adapter, so the previous list object is not cleared.
                            if ((configCopy!=null && configCopy.getStartIndex() == 0)) {
                                solrResults = new ArrayList<>();
                                searchAdapter.setSolrList(solrResults);
                            } else if ((configCopy==null && config!=null && config.getStartIndex()==0)) {
                                solrResults.clear();
                            }

                            // Taken after any replacement. When appending, it is the old count,
                            // where the inserted range begins.
                            int originalSize = solrResults.size();

                            if (startIndex == 0) {
                                solrResults.clear();
                            }

                            solrResults.addAll(newItems);


                            // Uses a full refresh when either start index is 0. Otherwise it
                            // inserts newItems.size() rows at originalSize; for example, 20 shown
                            // plus 10 new inserts at 20 with count 10.
                            if ((configCopy!=null && configCopy.getStartIndex()==0) || (config!=null && config.getStartIndex() == 0)) {
                                searchAdapter.notifyDataSetChanged();
                            } else {
                                searchAdapter.notifyItemRangeInserted(originalSize, newItems.size());
                            }


                            // Advances whichever config drove the request by the number of items
                            // returned.
                            if (configCopy == null) {
                                config.incrementStartIndex(newItems.size());
                            } else {
                                configCopy.incrementStartIndex(newItems.size());
                            }

                            hideNoResults();

                        }
                    });


                }
            } else {
                // An empty first page clears the list and shows the no-results view. An empty
                // later page leaves the list unchanged.
                if (configCopy.getStartIndex() == 0) {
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
