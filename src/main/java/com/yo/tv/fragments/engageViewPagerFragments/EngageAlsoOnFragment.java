/*
 * Runs a paged "also on TV" search for a given ID and shows the results in the search grid
 * inherited from EngageSearchFragment. The newInstance factories put the query, ID, title, query
 * type and padding in the arguments; one of them also adds results that have already been loaded.
 * Each request runs on an AlsoOnRequestThread scheduled on the ThreadPoolManager and fetches 45
 * results from the start offset. nextRequestIndex records where the next page begins, so scrolling
 * calls performNextRequest and a new search restarts at offset 0. Only one request thread runs at
 * a time.
 */
package com.yo.tv.fragments.engageViewPagerFragments;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.app.ActionBar;

import com.github.ksoichiro.android.observablescrollview.ObservableScrollViewCallbacks;
import com.yo.tv.R;
import com.yo.tv.Singleton;
import com.yo.tv.database.model.SOLRSearch;
import com.yo.tv.threads.solrRequestThreads.AlsoOnRequestThread;
import com.yo.tv.utils.ThreadPoolManager;
import com.yo.tv.utils.Util;

import java.util.ArrayList;

public class EngageAlsoOnFragment extends EngageSearchFragment
{
    public final static String TAG = EngageAlsoOnFragment.class.getSimpleName();
    private AlsoOnRequestThread alsoOnRequestTask;

    public static EngageAlsoOnFragment newInstance(String query, String id, int padding, int queryType, ActionBar actionBar)
    {
        EngageAlsoOnFragment updatedSearchFragment = new EngageAlsoOnFragment();
        Bundle args = new Bundle();
        args.putString("query", query);
        args.putString("id", id);
        args.putString("title", Singleton.getInstance().getContext().getResources().getString(R.string.OnTV));
        args.putInt("queryType", queryType);
        args.putInt("padding", padding);
        updatedSearchFragment.setArguments(args);
        updatedSearchFragment.setActionBar(actionBar);

        return updatedSearchFragment;
    }

    public static EngageAlsoOnFragment newInstance(String query, String id, int padding,
                                              ObservableScrollViewCallbacks recyclerViewCallBacks, int queryType, ActionBar actionBar)
    {
        // Builds the base instance, then adds the scroll callbacks, which live in a field rather
        // than in the bundle.
        EngageAlsoOnFragment updatedSearchFragment = newInstance(query, id, padding, queryType, actionBar);
        updatedSearchFragment.setRecyclerViewCallBacks(recyclerViewCallBacks);

        return updatedSearchFragment;
    }

    public static EngageAlsoOnFragment newInstance(String query, String id, int padding, ArrayList<SOLRSearch> solrResults,
                                              ObservableScrollViewCallbacks recyclerViewCallBacks, int queryType, ActionBar actionBar)
    {
        EngageAlsoOnFragment updatedSearchFragment = new EngageAlsoOnFragment();
        Bundle args = new Bundle();
        args.putString("query", query);
        args.putString("id", id);
        args.putString("title", Singleton.getInstance().getContext().getResources().getString(R.string.OnTV));
        args.putInt("queryType", queryType);
        args.putInt("padding", padding);
        // Already-fetched results travel in the arguments, so this instance can be shown without a
        // first request.
        args.putParcelableArrayList("solrResults", solrResults);
        updatedSearchFragment.setRecyclerViewCallBacks(recyclerViewCallBacks);
        updatedSearchFragment.setActionBar(actionBar);
        updatedSearchFragment.setArguments(args);

        return updatedSearchFragment;
    }

    @Override
    public void OnPageShown()
    {
        // Load the first page if there are no results yet
        if (solrResults != null)
        {
            // Kick off a search request
            if (solrResults.size() == 0)
            {
                performRequest(0);
            }
        }
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState)
    {
        // Query type 3 maps to options 2, any other non-zero type maps to 3, and type 0 leaves
        // options unchanged; this is set before the base setup runs.
        if (queryType == 3)
        {
            options = 2;
        }
        else if (queryType != 0)
        {
            options = 3;
        }

        super.onActivityCreated(savedInstanceState);

        // Restrict the search to the given query type
        searchConfig.setDisableAllSources(true);
        searchConfig.setQueryType(queryType);
    }

    @Override
    public void handlePerformNextRequest()
    {
        performNextRequest();
    }

    @Override
    public void handlePerformNewRequest()
    {
        performRequest(0);
    }

    public void performRequest(int start)
    {
        //Make sure we have a valid id
        if(!Util.isEmpty(id))
        {
            // Ensure we aren't waiting for start higher than what's stored in solr results
            if(searchAdapter.getRealitemCount() >= start)
            {
                // A call made while a request thread is still alive is dropped rather than queued.
                if(alsoOnRequestTask == null || !alsoOnRequestTask.isAlive())
                {
                    alsoOnRequestTask = new AlsoOnRequestThread(query, searchAdapter,
                            id, hideSpinner, searchConfig, sort, queryType, 45, start);
                    ThreadPoolManager.getInstance().ScheduleWorker(alsoOnRequestTask);
                    // Advanced as soon as the thread is scheduled; for example, start 0 sets the
                    // next offset to 45, and start 45 sets it to 90.
                    nextRequestIndex = start + 45;
                }
            }
        }
    }

    @Override
    public void resetFragment()
    {
        // Empties the shared result list and redraws; the list is not null-checked here.
        solrResults.clear();
        searchAdapter.notifyDataSetChanged();
    }

    @Override
    public void performNextRequest()
    {
        performRequest(nextRequestIndex);
    }

    @Override
    public String getClassTag()
    {
        return TAG;
    }

    @Override
    public void scrollRecyclerView(int dy)
    {
        // No null check on gridView, so this must only be called while the view exists.
        gridView.scrollBy(0, dy);
    }

    @Override
    public void OnPageLeft()
    {
        if (gridView != null)
        {
            gridView.stopScroll();
        }
    }

    @Override
    public void resetScroll()
    {
        if (gridView != null)
        {
            gridView.slowResetScroll();
        }
    }

    @Override
    public boolean backPressedAction()
    {
        // No back press handling needed here
        return false;
    }

    @Override
    public void onDestroy()
    {
        super.onDestroy();
        removeReferences();
    }

    @Override
    public void removeReferences()
    {
        // Drops the fragment's reference to the request thread; the thread itself is not
        // interrupted here.
        alsoOnRequestTask = null;
    }
}
