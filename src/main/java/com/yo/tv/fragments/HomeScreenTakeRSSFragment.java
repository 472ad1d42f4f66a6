/*
 * Shows an RSS feed as a grid and fetches further pages when the user scrolls near the end.
 * makeRequest sends the feed URL to RSSParser with responseHandler. On success, the items are
 * converted to RSSObject on a worker thread, appended to feedItems on the UI thread, and then a
 * second background pass calls parseHtmlPage on the new range and refreshes those rows. The
 * loading flag, feedItems, numResults and configCopy are shared across these threads and
 * callbacks. onCreateView must run before onActivityCreated, which builds configCopy and the
 * adapter and then makes the first request.
 */
package com.yo.tv.fragments;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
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
import com.yo.tv.database.RSSObject;
import com.yo.tv.database.YouTubeTrending;
import com.yo.tv.parsers.RSSParser;
import com.yo.tv.recyclers.RSSRecyclerAdapter;
import com.yo.tv.utils.ThreadPoolManager;
import com.yo.tv.utils.Util;

import java.util.ArrayList;

import org.apache.http.Header;

import rejasupotaro.asyncrssclient.AsyncRssResponseHandler;
import rejasupotaro.asyncrssclient.RssFeed;
import rejasupotaro.asyncrssclient.RssItem;

/**
 * Fragment that shows the items of an RSS feed in a grid view and loads more pages on scroll.
 */
public class HomeScreenTakeRSSFragment extends Fragment {

    public static final String TAG = HomeScreenTakeRSSFragment.class.getSimpleName();
    /**
     * The same list is handed to RSSRecyclerAdapter, so every change to it is followed by an
     * adapter notification.
     */
    ArrayList<RSSObject> feedItems;
    ProgressBar spinner;
    int columns;
    /**
     * Size of the first page received, used as the page size when building paged URLs; it is not
     * saved with the instance state, so it is 0 after recreation.
     */
    int numResults = 0;
    /**
     * The grid view.
     */
    ObservableRecyclerView gridView;
    RSSRecyclerAdapter searchAdapter;
    /**
     * The grid view layout manager.
     */
    GridLayoutManager gridLayoutManager;
    /**
     * The layout that holds the view that is displayed when there are no search results.
     */
    RelativeLayout noResultsHolder;
    /**
     * Feed settings as supplied by newInstance or restored from saved state; the paging check in
     * makeRequest reads its start index, never the copy's.
     */
    private HomeScreenConfig config;
    /**
     * Working copy of the config that tracks how many feed items have been loaded.
     */
    private HomeScreenConfig configCopy;
    /**
     * The root layout for this view.
     */
    View rootLayout;

    /**
     * Set before a request is sent and reset on the UI thread after success or failure, so scroll
     * events cannot start overlapping requests.
     */
    private boolean loading = false;
    /**
     * Read from the arguments; when positive, the adapter gets it and the first grid position
     * spans the full width.
     */
    int padding;
    private View filterBar;
    private AsyncRssResponseHandler responseHandler = new AsyncRssResponseHandler() {
        @Override
        public void onSuccess(final RssFeed rssFeed) {
            ThreadPoolManager.getInstance().ScheduleWorker(new Runnable() {
                @Override
                public void run() {
                    // An empty feed adds nothing and leaves configCopy's start index unchanged,
                    // but still falls through to the spinner and flag reset below.
                    if (!Util.isEmpty(rssFeed.getRssItems())) {
                        final ArrayList<RSSObject> items = new ArrayList<>();

                        for (RssItem item : rssFeed.getRssItems()) {
                            RSSObject obj = new RSSObject();
                            obj.parseRSSItem(item);
                            items.add(obj);
                        }

                        ThreadPoolManager.getInstance().ScheduleWorkerOnUIThread(new Runnable() {
                            @Override
                            public void run() {
                                // A start index of 0 means this is the first page or a reload, so
                                // the old rows are removed, the refresh time is stamped, and this
                                // page's size is remembered as numResults.
                                if (configCopy.getStartIndex() == 0) {
                                    configCopy.setLastUpdated(System.currentTimeMillis());
                                    int size = feedItems.size();
                                    feedItems.clear();
                                    searchAdapter.notifyItemRangeRemoved(0, size);
                                    numResults = rssFeed.getRssItems().size();
                                }

                                // Example: 20 rows already shown and 10 items received gives
                                // startIndex 20 and endIndex 30.
                                final int startIndex = feedItems.size();
                                final int endIndex = startIndex + rssFeed.getRssItems().size();

                                feedItems.addAll(items);
                                configCopy.incrementStartIndex(rssFeed.getRssItems().size());

                                // When the list was empty, the whole data set is refreshed;
                                // otherwise only the appended range is announced as inserted.
                                if (startIndex == 0) {
                                    searchAdapter.notifyDataSetChanged();
                                } else {
                                    searchAdapter.notifyItemRangeInserted(startIndex, rssFeed.getRssItems().size());
                                }

                                // Parse the linked HTML pages of the new items in the background
                                ThreadPoolManager.getInstance().ScheduleWorker(new Runnable() {
                                    @Override
                                    public void run() {
                                        try {
                                            // Reads the new range of feedItems by index from a
                                            // worker thread, after the UI thread has added those
                                            // items.
                                            for (int i = startIndex; i < endIndex; i++) {
                                                feedItems.get(i).parseHtmlPage();
                                            }
                                            final int updateStartIndex = startIndex;
                                            final int updateEndIndex = endIndex;

                                            ThreadPoolManager.getInstance().ScheduleWorkerOnUIThread(new Runnable() {
                                                @Override
                                                public void run() {
                                                    searchAdapter.notifyItemRangeChanged(updateStartIndex, updateEndIndex - updateStartIndex);
                                                }
                                            });
                                        } catch (Exception e) {
                                            e.printStackTrace();
                                        }
                                    }
                                });
                            }
                        });
                    }
                    // Posted whether or not the feed had items, so the spinner is always hidden
                    // and another request is allowed.
                    ThreadPoolManager.getInstance().ScheduleWorkerOnUIThread(new Runnable() {
                        @Override
                        public void run() {
                            Util.removeSpinner(spinner);
                            loading = false;
                        }
                    });
                }
            });
        }

        @Override
        public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
            // A failure does not advance configCopy's start index, so the next scroll near the end
            // asks for the same page again.
            ThreadPoolManager.getInstance().ScheduleWorkerOnUIThread(new Runnable() {
                @Override
                public void run() {
                    Util.removeSpinner(spinner);
                    loading = false;
                }
            });
        }
    };

    /**
     * Creates a new fragment with the given config and padding.
     *
     * @param videos Not used
     * @param config The feed configuration for this fragment
     * @param padding The padding passed to the adapter
     * @return The new fragment.
     */
    public static HomeScreenTakeRSSFragment newInstance(ArrayList<YouTubeTrending> videos, HomeScreenConfig config, int padding) {
        // The videos argument is ignored. Padding is stored in the arguments, while config is set
        // as a field and survives recreation only through onSaveInstanceState.
        HomeScreenTakeRSSFragment updatedSearchFragment = new HomeScreenTakeRSSFragment();

        // Add the config and padding
        Bundle args = new Bundle();
        updatedSearchFragment.setConfig(config);
        args.putInt("padding", padding);
        updatedSearchFragment.setArguments(args);

        return updatedSearchFragment;
    }

    public void setConfig(HomeScreenConfig config) {
        this.config = config;
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // configCopy is not saved. After a restore it is rebuilt with start index 0, and the first
        // response then clears and replaces the restored rows.
        outState.putParcelableArrayList("feedItems", feedItems);
        if (config != null) {
            outState.putParcelable("config", config);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {

        // Retrieve layout
        rootLayout = inflater.inflate(R.layout.engage_fragment_search, container, false);
        gridView = (ObservableRecyclerView) rootLayout.findViewById(R.id.gridView);
        noResultsHolder = (RelativeLayout) rootLayout.findViewById(R.id.noResultsHolder);

        // The column count comes from Util.getScaleOfScreen and is reused by the span lookup
        // below.
        columns = Util.getScaleOfScreen(getActivity());
        gridLayoutManager = new GridLayoutManager(getActivity(), columns);
        gridView.setLayoutManager(gridLayoutManager);

        spinner = (ProgressBar) rootLayout.findViewById(R.id.spinner);

        // Hide filter bar
        filterBar = rootLayout.findViewById(R.id.filterBar);
        filterBar.setVisibility(View.GONE);

        return rootLayout;
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        if (isAdded()) {

            // Saved state overrides the config field and the item list only when the fragment is
            // being recreated.
            if (savedInstanceState != null) {
                config = savedInstanceState.getParcelable("config");
                feedItems = savedInstanceState.getParcelableArrayList("feedItems");
            }

            // The spinner appears only when no items were restored, since restored rows can be
            // shown immediately.
            if (feedItems == null) {
                Util.showSpinner(spinner, getActivity());
                feedItems = new ArrayList<>();
            }


            // Work on a copy of the config that starts loading from the first item
            if (config != null && configCopy == null) {
                configCopy = new HomeScreenConfig(config);
                configCopy.setStartIndex(0);
            }

            // With padding, the first item spans all columns
            padding = getArguments().getInt("padding");
            if (padding > 0) {
                gridLayoutManager.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
                    @Override
                    public int getSpanSize(int position) {
                        // With 3 columns, position 0 takes all 3 spans and every other item takes
                        // 1.
                        return position == 0 ? (columns) : 1;
                    }
                });
            }

            // Set feed adapter
            searchAdapter = new RSSRecyclerAdapter(getActivity(), R.layout.engage_fragment_youtube_item, feedItems);
            searchAdapter.setPadding(padding);
            gridView.setAdapter(searchAdapter);

            gridView.addOnScrollListener(gridViewScrollListener);

            // Initial load
            makeRequest();
        }
    }

    public String getClassTag() {
        return TAG;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        removeReferences();
    }

    public void removeReferences() {
        // gridView is assigned in onCreateView, so this relies on the view having been created.
        gridView.setAdapter(null);
        gridView.setScrollViewCallbacks(null);
    }

    public void makeRequest() {
        // A new page is requested only when at least as many items are held as configCopy has
        // counted. For example, with 20 counted and 20 held, the request proceeds.
        if (Util.isNetworkAvailable() && !loading && feedItems.size() >= configCopy.getStartIndex()) {
            loading = true;
            String url = configCopy.getQuery();
            // Paging applies only after a first page has set numResults and when the supplied
            // config's start index is positive. For example, 20 items with 10 per page gives
            // paged=3. Otherwise the plain query URL is requested.
            if (numResults > 0 && config.getStartIndex() > 0) {
                url += "?paged=" + ((feedItems.size() / numResults) + 1);
            }
            if (!Util.isEmpty(url)) {
                RSSParser.handleRSSFeedURL(url, this.responseHandler);
            }
        }
    }

    RecyclerView.OnScrollListener gridViewScrollListener = new RecyclerView.OnScrollListener() {

        private int visibleThreshold = 1;

        @Override
        public void onScrolled(RecyclerView recyclerViewList, int dx, int dy) {
            super.onScrolled(recyclerViewList, dx, dy);

            int firstVisibleItem = gridLayoutManager.findFirstVisibleItemPosition();
            int visibleItemCount = gridLayoutManager.getChildCount();
            int totalItemCount = gridLayoutManager.getItemCount();

            // Loads more when the rows left below the first visible one are within the threshold.
            // For example, 30 total, 6 visible and first visible 23 gives 24 <= 24, so makeRequest
            // runs.
            if (recyclerViewList.getChildCount() > 0 && searchAdapter.getItemCount() > 0 &&
                    !loading && (totalItemCount - visibleItemCount) <=
                    (visibleThreshold + firstVisibleItem)) {
                // End has been reached
                makeRequest();
            }
        }

        @Override
        public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
            super.onScrollStateChanged(recyclerView, newState);
        }
    };
}
