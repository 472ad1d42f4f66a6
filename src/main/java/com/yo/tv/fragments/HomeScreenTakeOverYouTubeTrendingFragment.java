/*
 * Shows trending YouTube videos in a grid and loads more pages as the user scrolls. newInstance
 * puts the padding in the arguments and the config straight on the instance. onActivityCreated
 * restores or creates the video list and makes a working copy of the config, whose start index is
 * the paging cursor. It then builds the adapter over that list and restarts the loader. Each
 * onLoadFinished appends results on the UI thread and moves the cursor forward, and the scroll
 * listener asks the loader for more near the end of the list. The loading flag keeps a second
 * request from starting while one is pending.
 */
package com.yo.tv.fragments;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.app.LoaderManager;
import android.support.v4.content.Loader;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;

import com.github.ksoichiro.android.observablescrollview.ObservableRecyclerView;
import com.yo.tv.R;
import com.yo.tv.database.HomeScreenConfig;
import com.yo.tv.database.YouTubeTrending;
import com.yo.tv.loaders.YouTubeTrendingLoader;
import com.yo.tv.recyclers.YouTubeTrendingRecyclerAdapter;
import com.yo.tv.utils.ThreadPoolManager;
import com.yo.tv.utils.Util;

import java.util.ArrayList;

public class HomeScreenTakeOverYouTubeTrendingFragment extends Fragment implements LoaderManager.LoaderCallbacks<ArrayList<YouTubeTrending>>
{

    public final static String TAG = HomeScreenTakeOverYouTubeTrendingFragment.class.getSimpleName();
    //YouTubeTrendingRecyclerAdapter responsible for displaying the data on the view
    YouTubeTrendingRecyclerAdapter searchAdapter;
    /**
     * The adapter is built over this same list, so changes here show up after the notify calls.
     */
    ArrayList<YouTubeTrending> videos;
    ObservableRecyclerView gridView;
    /**
     * Set when a load is requested and cleared when it finishes. The scroll listener checks it so
     * only one page is pending at a time.
     */
    private boolean loading = false;
    ProgressBar spinner;
    /**
     * The column count comes from the screen scale. When padding is set, it is also the span of
     * the first item.
     */
    int columns;
    GridLayoutManager gridLayoutManager;
    /**
     * Set through setConfig rather than the arguments, so after recreation it comes back only from
     * onSaveInstanceState.
     */
    private HomeScreenConfig config;
    /**
     * This will be updated with the page info from each new load
     */
    private HomeScreenConfig configCopy;

    private View filterBar;

    /**
     * Kept from restartLoader so the scroll listener can call onContentChanged on it to fetch the
     * next page.
     */
    private Loader loader;
    /**
     * Read from the arguments. A value above zero makes the first grid item span the full row.
     */
    int padding;

    RelativeLayout noResultsHolder;

    View rootLayout;

    public static HomeScreenTakeOverYouTubeTrendingFragment newInstance(ArrayList<YouTubeTrending> videos, HomeScreenConfig config, int padding)
    {
        HomeScreenTakeOverYouTubeTrendingFragment updatedSearchFragment = new HomeScreenTakeOverYouTubeTrendingFragment();

        Bundle args = new Bundle();
        args.putParcelableArrayList("feedItems", videos);
        updatedSearchFragment.setConfig(config);
        args.putInt("padding", padding);

        updatedSearchFragment.setArguments(args);
        return updatedSearchFragment;
    }

    public void setConfig(HomeScreenConfig config)
    {
        this.config = config;
    }

    @Override
    public void onSaveInstanceState(Bundle outState)
    {
        super.onSaveInstanceState(outState);

        // Saves the collected videos, and the config when it is set, so onActivityCreated can
        // restore them after recreation.
        outState.putParcelableArrayList("feedItems", videos);

        if (config != null)
        {
            outState.putParcelable("config", config);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container,
            @Nullable Bundle savedInstanceState)
    {
        rootLayout = inflater.inflate(R.layout.engage_fragment_search, container, false);

        gridView = (ObservableRecyclerView) rootLayout.findViewById(R.id.gridView);

        noResultsHolder = (RelativeLayout) rootLayout.findViewById(R.id.noResultsHolder);

        columns = Util.getScaleOfScreen(getActivity());
        gridLayoutManager = new GridLayoutManager(getActivity(), columns);
        gridView.setLayoutManager(gridLayoutManager);

        spinner = (ProgressBar) rootLayout.findViewById(R.id.spinner);

        filterBar = rootLayout.findViewById(R.id.filterBar);

        // The filter bar in the shared search layout is hidden for this list.
        filterBar.setVisibility(View.GONE);

        return rootLayout;
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState)
    {
        super.onActivityCreated(savedInstanceState);

        if (isAdded())
        {
            if (savedInstanceState != null)
            {
                // On recreation the saved list is used and no spinner is shown. On a fresh start
                // the spinner stays until the first load finishes.
                config = savedInstanceState.getParcelable("config");
                videos = savedInstanceState.getParcelableArrayList("feedItems");
            }
            else
            {
                Util.showSpinner(spinner, getActivity());

                videos = new ArrayList<>();
            }

            if (config != null)
            {
                // The copy leaves config untouched while its own start index advances with each
                // page. It is made only once per fragment instance.
                if (configCopy == null)
                {
                    configCopy = new HomeScreenConfig(config);

                    configCopy.setStartIndex(0);
                }
            }
            else
            {
                // Without a config, an empty one at position 0 is used, so the loader id below
                // equals the fragment id.
                configCopy = new HomeScreenConfig();

                configCopy.setPosition(0);
            }

            padding = getArguments().getInt("padding");

            if (padding > 0)
            {
                // For example, with 3 columns item 0 spans all 3 and every later item spans 1.
                gridLayoutManager.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup()
                {
                    @Override
                    public int getSpanSize(int position)
                    {
                        //The first item spans the full row, the others take one column
                        return position == 0 ? columns : 1;
                    }
                });

            }

            searchAdapter = new YouTubeTrendingRecyclerAdapter(getActivity(), R.layout.engage_fragment_youtube_item, videos);
            searchAdapter.setPadding(padding);
            gridView.setAdapter(searchAdapter);

            if (getActivity() != null)
            {
                // Resetting the cursor to 0 makes the first result replace the list, since
                // onLoadFinished clears when the start index is 0. The loader id is the fragment
                // id plus the config position, so fragment id 7 at position 2 uses loader 9.
                // restartLoader replaces any earlier loader with that id.
                configCopy.setStartIndex(0);
                loading = true;
                loader = getActivity().getSupportLoaderManager().restartLoader(this.getId() + configCopy.getPosition(), null, this);
            }

            gridView.addOnScrollListener(gridViewScrollListener);
        }
    }

    public String getClassTag()
    {
        return TAG;
    }

    @Override
    public void onDestroy()
    {
        super.onDestroy();
        if (getActivity() != null && configCopy != null)
        {
            // Uses the same id formula as at creation, so the matching loader is destroyed.
            getActivity().getSupportLoaderManager().destroyLoader(this.getId() + configCopy.getPosition());
        }
        removeReferences();
    }

    public void removeReferences()
    {
        gridView.setAdapter(null);
        gridView.setScrollViewCallbacks(null);
    }

    @Override
    public Loader<ArrayList<YouTubeTrending>> onCreateLoader(int id, Bundle args)
    {
        return new YouTubeTrendingLoader(configCopy, getActivity());
    }

    @Override
    public void onLoadFinished(Loader<ArrayList<YouTubeTrending>> loader, final ArrayList<YouTubeTrending> results)
    {
        // A null or empty result leaves the list unchanged. It still clears loading and hides the
        // spinner below, so scrolling can trigger another request.
        if (results != null && results.size() > 0)
        {
            ThreadPoolManager.getInstance().ScheduleWorkerOnUIThread(new Runnable()
            {
                @Override
                public void run()
                {
                    // A start index of 0 marks the first page, so the time is stamped and stale
                    // items are cleared.
                    if (configCopy.getStartIndex() == 0)
                    {
                        configCopy.setLastUpdated(System.currentTimeMillis());
                        videos.clear();
                    }

                    // For example, with 20 videos shown and 10 arriving, prevStartIndex is 20,
                    // items 20–29 are inserted and the start index moves forward by 10. A full
                    // refresh is used only when the list was empty.
                    int prevStartIndex = videos.size();
                    videos.addAll(results);
                    configCopy.incrementStartIndex(results.size());

                    if (prevStartIndex == 0)
                    {
                        searchAdapter.notifyDataSetChanged();
                    }
                    else
                    {
                        searchAdapter.notifyItemRangeInserted(prevStartIndex, results.size());
                    }

                    loading = false;
                }
            });

        }

        // Also cleared here for the empty-result path, where no runnable is scheduled.
        loading = false;
        Util.removeSpinner(spinner);

    }

    @Override
    public void onLoaderReset(Loader<ArrayList<YouTubeTrending>> loader)
    {

    }

    RecyclerView.OnScrollListener gridViewScrollListener = new RecyclerView.OnScrollListener()
    {
        private int visibleThreshold = 1;

        @Override
        public void onScrolled(RecyclerView recyclerViewList, int dx, int dy)
        {
            super.onScrolled(recyclerViewList, dx, dy);

            // For example, with 30 items, 6 visible and the first visible at 23, 30−6=24 ≤ 1+23=24
            // triggers a load. The load starts once the last visible item is within one row-item
            // of the end.
            int firstVisibleItem = gridLayoutManager.findFirstVisibleItemPosition();
            int visibleItemCount = gridLayoutManager.getChildCount();
            int totalItemCount = gridLayoutManager.getItemCount();

            if (recyclerViewList.getChildCount() > 0 && searchAdapter.getItemCount() > 0 &&
                    !loading && (totalItemCount - visibleItemCount) <= (visibleThreshold + firstVisibleItem))
            {
                loading = true;

                // Asks the loader to load again. The results come back through onLoadFinished and
                // are appended, because the start index is no longer 0.
                loader.onContentChanged();
            }
        }

        @Override
        public void onScrollStateChanged(RecyclerView recyclerView, int newState)
        {
            super.onScrollStateChanged(recyclerView, newState);
        }
    };
}
