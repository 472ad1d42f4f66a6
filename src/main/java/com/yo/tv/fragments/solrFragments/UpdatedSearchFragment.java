/*
 * Runs searches through a SearchSOLRLoader, appends each loaded page to the shared result list
 * shown in the grid, and lists recent searches while that list is empty. performSearch records the
 * requested start offset; an offset of 0 resets the loader and the list and saves the query as a
 * recent search. onLoadFinished then merges the page on the UI thread and refreshes the grid,
 * spinner and no-results view. The loader only exists between onCreateView and onDestroy, so
 * loader work in performSearch and resetFragment is skipped outside that span.
 */
package com.yo.tv.fragments.solrFragments;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.LoaderManager;
import android.support.v4.content.Loader;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.yo.tv.R;
import com.yo.tv.Singleton;
import com.yo.tv.activity.HomeScreenActivity;
import com.yo.tv.database.QueryClass;
import com.yo.tv.database.RecentSearch;
import com.yo.tv.database.SolrSearchConfig;
import com.yo.tv.database.model.SOLRSearch;
import com.yo.tv.loaders.SearchSOLRLoader;
import com.yo.tv.utils.ThreadPoolManager;
import com.yo.tv.utils.Util;

import java.util.ArrayList;

public class UpdatedSearchFragment extends UpdatedBaseSearchFragment implements LoaderManager.LoaderCallbacks<ArrayList<SOLRSearch>>
{
    public static final String TAG = "UpdatedSearchFragment";
    private LinearLayout recentSearchesHolder;
    private SearchSOLRLoader loader;
    ArrayList<TextView> recentTextViews = new ArrayList<>();
    /**
     * Offset of the page being requested, where 0 means a new search; onLoadFinished uses it to
     * decide whether to clear the list and whether to accept a response.
     */
    private int start = 0;
    /**
     * Reads the query stored as the view's tag by setupRecentSearches and hands it to the activity
     * as the new query.
     */
    private View.OnClickListener recentSearchOnClickListener = new View.OnClickListener()
    {
        @Override
        public void onClick(View view)
        {
            String recentSearchString = (String) view.getTag();
            activity.setQuery(recentSearchString);
        }
    };

    /**
     * The list passed in becomes solrResults, which this fragment clears and appends to in place
     * rather than replacing.
     */
    public static UpdatedSearchFragment newInstance(ArrayList<SOLRSearch> solrResults, UpdatedBaseSearchFragment.PerformNextRequest performNextRequest,
                                                    SolrSearchConfig searchConfig)
    {
        UpdatedSearchFragment updatedSearchFragment = new UpdatedSearchFragment();
        updatedSearchFragment.setArrayList(solrResults);
        updatedSearchFragment.setPerformNextRequest(performNextRequest);
        updatedSearchFragment.setSearchConfig(searchConfig);
        return updatedSearchFragment;
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState)
    {
        super.onCreateView(inflater, container, savedInstanceState);
        recentSearchesHolder = (LinearLayout) rootLayout.findViewById(R.id.recentSearches);
        // initLoader reuses a loader already registered under this id, or else calls
        // onCreateLoader; the cast holds because onCreateLoader builds a SearchSOLRLoader, and
        // onDestroy destroys the loader by the same id.
        loader = (SearchSOLRLoader) getActivity().getSupportLoaderManager().initLoader(R.string.search_solr_loader, null, this);
        loader.startLoading();
        return rootLayout;
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState)
    {
        if (isAdded())
        {
            activity = (HomeScreenActivity) getActivity();
            super.onActivityCreated(savedInstanceState);
            if (activity != null)
                activity.useSearchOnScrollListener(gridView);
            // Runs after onCreateView, so recentSearchesHolder is already looked up when the list
            // is built.
            setupRecentSearches();
        }
    }

    public void setupRecentSearches()
    {
        // Recent searches are shown only when there are no results, with up to 10 entries.
        if (Util.isEmpty(solrResults))
        {
            final ArrayList<RecentSearch> recentSearches = (ArrayList<RecentSearch>) RecentSearch.getRecentSearches(10);
            if (recentSearchesHolder != null)
            {
                // Remove all previous entries, keeping only the first child
                if (recentSearchesHolder.getChildCount() > 1)
                    while (1 < recentSearchesHolder.getChildCount())
                        recentSearchesHolder.removeViewAt(1);

                for (RecentSearch recentSearch : recentSearches)
                {
                    // Each entry's query is both its text and its tag, which the shared click
                    // listener reads back.
                    TextView recentSearchTextView = (TextView) LayoutInflater.from(getActivity()).inflate(R.layout.search_recent_search_textview, recentSearchesHolder, false);
                    recentSearchTextView.setText(recentSearch.getQuery());
                    recentSearchTextView.setTag(recentSearch.getQuery());
                    recentSearchTextView.setOnClickListener(recentSearchOnClickListener);
                    recentSearchesHolder.addView(recentSearchTextView);
                    // Kept so removeReferences can detach the click listener from every inflated
                    // entry.
                    recentTextViews.add(recentSearchTextView);
                }

                // With no stored searches the holder's visibility is left unchanged.
                if (recentSearches.size() > 0)
                    recentSearchesHolder.setVisibility(View.VISIBLE);
            }
        }
    }


    public void hideRecentSearches()
    {
        if (recentSearchesHolder != null)
            recentSearchesHolder.setVisibility(View.GONE);
    }

    @Override
    public void updateGridView()
    {
        super.updateGridView();
        Util.removeSpinner(spinner);
        // An adapter reporting zero real items gets the current query, for the no-results view;
        // otherwise that view is hidden.
        if (searchAdapter != null && searchAdapter.getRealitemCount() == 0)
        {
            searchAdapter.setQuery(activity.getQuery());
            showNoResults();
        }
        else if (noResultsHolder != null)
            noResultsHolder.setVisibility(View.GONE);
    }

    @Override
    public void OnPageLeft()
    {

    }

    @Override
    public void OnPageShown()
    {

    }

    @Override
    public void resetFragment()
    {
        // Empties the grid, restarts the loader from scratch and collapses and hides the sort
        // button.
        if (searchAdapter != null)
        {
            searchAdapter.clear();
            searchAdapter.notifyDataSetChanged();
        }

        if (loader != null)
        {
            loader.reset();
            loader.startLoading();
        }

        if (sortButton != null)
        {
            sortButton.collapse();
            sortButton.setVisibility(View.GONE);
        }
    }

    public boolean showSort()
    {
        // Sorting is offered only when results exist and the recent-search list is GONE, which
        // hideRecentSearches sets once a page arrives.
        return !Util.isEmpty(solrResults) && recentSearchesHolder != null && recentSearchesHolder.getVisibility() == View.GONE;
    }

    public void refreshFragment()
    {

    }

    @Override
    public boolean backPressedAction()
    {
        return false;
    }

    @Override
    public int getDrawable()
    {
        return R.drawable.homescreen_search;
    }

    @Override
    public String getTitle()
    {
        return "Search";
    }

    @Override
    public void onTimeTick()
    {

    }

    @Override
    public void handlePerformNextRequest()
    {
        // Shows the spinner and hides the no-results view before delegating the next-page fetch to
        // the callback supplied in newInstance.
        Util.showSpinner(spinner, Singleton.getInstance().getContext());
        noResultsHolder.setVisibility(View.GONE);
        if (performNextRequest != null)
            performNextRequest.performNextRequest();
    }

    @Override
    public void handlePerformNewRequest()
    {
        activity.performFilterRequest();
    }

    public boolean isInitialized()
    {
        return solrResults != null;
    }

    public int resultCount()
    {
        // Requires isInitialized, since the list is dereferenced directly.
        return solrResults.size();
    }

    /**
     * With start 0 the loader and list are reset before the query is passed on, and a non-empty
     * queryString is saved as a recent search. With start 20 the 20 existing rows are kept and the
     * next page is appended when it loads.
     */
    public void performSearch(QueryClass query, int queryType, int start, String queryString)
    {
        this.start = start;
        if (loader != null)
        {
            if (start == 0)
            {
                loader.reset();
                solrResults.clear();
                searchAdapter.notifyDataSetChanged();
            }
            loader.performSearch(query, queryType);
            // Starts the loader only if it is not already running, so repeated paging calls do not
            // restart it.
            if (!loader.isStarted())
                loader.startLoading();
        }
        if (start == 0)
            if (queryString.length() > 0)
                new RecentSearch(queryString, System.currentTimeMillis()).save();
    }

    @Override
    public void onDestroy()
    {
        getActivity().getSupportLoaderManager().destroyLoader(R.string.search_solr_loader);
        // Nulling the field makes performSearch and resetFragment skip loader work after
        // destruction.
        loader = null;
        super.onDestroy();
        removeReferences();
    }

    @Override
    public void removeReferences()
    {
        super.removeReferences();
        performNextRequest = null;
        if (activity != null)
        {
            activity.removeSearchOnScrollListener(gridView);
            activity = null;
        }
        recentSearchOnClickListener = null;

        // Listeners are detached from each recent-search entry so the views no longer hold this
        // fragment's listener.
        if (recentTextViews != null)
            for (TextView textView : recentTextViews)
                textView.setOnClickListener(null);
        recentTextViews = null;
        sortButton = null;
    }

    @Override
    public Loader<ArrayList<SOLRSearch>> onCreateLoader(int id, Bundle args)
    {
        // Builds the loader with the activity context.
        return new SearchSOLRLoader(getActivity());
    }

    @Override
    public void onLoadFinished(final Loader<ArrayList<SOLRSearch>> loader, final ArrayList<SOLRSearch> response)
    {
        // A response is accepted only if the existing rows plus the new ones pass the requested
        // offset. With start 20, 20 rows held and 10 returned, 30 > 20 and the page is merged; an
        // empty page gives 20 > 20, which is false, so only updateFilter runs.
        if (response != null && solrResults.size() + response.size() > start)
        {
            // Merging runs on the UI thread and re-checks isAdded, because the fragment may be
            // detached by the time the runnable executes.
            ThreadPoolManager.getInstance().ScheduleWorkerOnUIThread(new Runnable()
            {
                @Override
                public void run()
                {
                    if (isAdded())
                    {
                        if (solrResults != null)
                        {
                            if (start == 0)
                            {
                                solrResults.clear();
                                searchAdapter.notifyDataSetChanged();
                                // Passes whether the current padding equals the minimum
                                // filter-height dimension.
                                updateFilterHeight(padding == Singleton.getInstance().getContext().getResources().getDimension(R.dimen.filter_min_height));
                            }
                            if (response == null)
                            {
                                showNoResults();
                                loader.reset();
                                solrResults.clear();
                                searchAdapter.notifyDataSetChanged();
                                updateFilterHeight(padding == Singleton.getInstance().getContext().getResources().getDimension(R.dimen.filter_min_height));
                            }
                            else
                            {
                                // The old size is read before addAll so that the insert range
                                // covers only the new rows; 20 existing plus 10 new notifies
                                // positions 20 to 29.
                                int index = solrResults.size();
                                solrResults.addAll(response);
                                searchAdapter.notifyItemRangeInserted(index, response.size());
                                // Any arriving page hides the recent-search list, which also
                                // enables showSort.
                                hideRecentSearches();
                            }
                        }
                        hideNoResults();
                        updateGridView();
                    }
                }
            });
        }
        else if (searchAdapter != null)
            ThreadPoolManager.getInstance().ScheduleWorkerOnUIThread(updateFilter);
    }

    @Override
    public void onLoaderReset(Loader<ArrayList<SOLRSearch>> loader)
    {

    }

    @Override
    public void onSaveInstanceState(Bundle outState)
    {
        // Intentionally does not call super; nothing is saved here
    }
}
