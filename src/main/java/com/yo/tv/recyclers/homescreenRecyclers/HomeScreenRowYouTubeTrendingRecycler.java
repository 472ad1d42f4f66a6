/*
 * Shows a row of trending YouTube videos, loaded page by page through a support-library Loader
 * whose id is the config id. Results reach onLoadFinished, which posts to the UI thread. On start
 * index zero it replaces the list and stamps the update time; otherwise it appends and notifies
 * only the new range. In both cases the config's start index then advances by the result count.
 * makeRequest asks for more only when the device is online, no load is running and the list has
 * caught up with the start index. For config type 7 the row resets to the first page once thirty
 * minutes have passed.
 */
package com.yo.tv.recyclers.homescreenRecyclers;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.LoaderManager;
import android.support.v4.content.Loader;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.yo.tv.R;
import com.yo.tv.database.HomeScreenConfig;
import com.yo.tv.database.YouTubeTrending;
import com.yo.tv.loaders.YouTubeTrendingLoader;
import com.yo.tv.requests.StoreUserEvent;
import com.yo.tv.utils.ActivityUtil;
import com.yo.tv.utils.ThreadPoolManager;
import com.yo.tv.utils.Util;
import com.yo.tv.viewHolders.SearchViewHolder;

import java.util.ArrayList;

public class HomeScreenRowYouTubeTrendingRecycler extends HomeScreenRowRecycler implements LoaderManager.LoaderCallbacks<ArrayList<YouTubeTrending>> {

    private static final String TAG = HomeScreenRowYouTubeTrendingRecycler.class.getSimpleName();
    private static final int ROWS = 10;
    /**
     * 30 × 60 × 1000 = 1,800,000 ms, compared against config.getLastUpdated() to decide when a
     * type 7 row reloads from the start.
     */
    private static final long THIRTY_MINUTES_MILLIS = 1800000;

    private ArrayList<YouTubeTrending> ads;

    private Loader loader;
    private Context context;
    /**
     * Starts true so makeRequest does nothing until the first load finishes. onLoadFinished clears
     * it for both full and empty results.
     */
    private boolean loadingData = true;

    private View.OnClickListener trailerClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // Bind stores the video under this tag. Its index in ads gives the trending screen its
            // starting item, and a type 7 user event with the video id is sent on a worker thread.
            YouTubeTrending yt = (YouTubeTrending) v.getTag(R.string.url);

            StoreUserEvent storeUserEvent = new StoreUserEvent(String.valueOf(7));
            storeUserEvent.setInfo(yt.getId());
            ThreadPoolManager.getInstance().ScheduleWorker(storeUserEvent);

            ActivityUtil.goToYouTubeTrendingActivity(v, ads, ads.indexOf(yt), config);
        }
    };

    private View.OnLongClickListener panelLongClickListener = new View.OnLongClickListener() {
        @Override
        public boolean onLongClick(View v) {
            trailerClickListener.onClick(v);
            // A long press opens the same screen as a tap. Returning true consumes the event, so
            // no click follows.
            return true;
        }
    };

    public HomeScreenRowYouTubeTrendingRecycler(FragmentActivity context, HomeScreenConfig config) {
        super(context, config);
        this.ads = new ArrayList<YouTubeTrending>();
        this.context = context;
        if (context != null) {
            // Without an activity, no loader is created.
            loader = context.getSupportLoaderManager().initLoader(config.getId().intValue(), null, this);
        }

    }

    @Override
    public int getItemCount() {
        return ads.size();
    }

    @Override
    public void onBindViewHolder(SearchViewHolder viewHolder, int position) {
        super.onBindViewHolder(viewHolder, position);
        YouTubeTrending youTubeTrending = ads.get(position);
        if (!Util.isEmpty(youTubeTrending.getThumbnail())) {
            ImageLoader.getInstance().displayImage(youTubeTrending.getThumbnail(), viewHolder.searchMainImage);
            viewHolder.searchMainImage.setVisibility(View.VISIBLE);
            viewHolder.searchMainImage.setTag(R.string.image_url, youTubeTrending.getThumbnail());
        }

        viewHolder.programTitle.setText(youTubeTrending.getTitle());
        viewHolder.programTitle.setVisibility(View.VISIBLE);
        // Titles get three lines here, and onViewRecycled puts the limit back to one.
        viewHolder.programTitle.setMaxLines(3);
        viewHolder.programTitleBackground.setVisibility(View.VISIBLE);

        viewHolder.frontView.setTag(R.string.url, youTubeTrending);
        viewHolder.frontView.setOnClickListener(trailerClickListener);
        viewHolder.frontView.setOnLongClickListener(panelLongClickListener);
    }

    /**
     * Appends and notifies only the inserted range. For example, with 10 items, adding 5 calls
     * notifyItemRangeInserted(10, 5). An empty result changes nothing.
     */
    public void add(ArrayList<YouTubeTrending> result) {
        if (result.size() > 0) {
            int previousSize = ads.size();
            for (YouTubeTrending screenShowCaseObj : result) {
                ads.add(screenShowCaseObj);
            }
            notifyItemRangeInserted(previousSize, ads.size() - previousSize);
        }
    }

    @Override
    public Loader<ArrayList<YouTubeTrending>> onCreateLoader(int id, Bundle args) {
        return new YouTubeTrendingLoader(config, context);
    }

    @Override
    public void onLoadFinished(Loader<ArrayList<YouTubeTrending>> loader, final ArrayList<YouTubeTrending> results) {
        if (results != null && results.size() > 0) {

            // Shows the row container again if an earlier empty first page hid it.
            if (outerConvertView != null && outerConvertView.layoutHolder != null && outerConvertView.layoutHolder.getVisibility() == View.GONE) {
                ThreadPoolManager.getInstance().ScheduleWorkerOnUIThread(new Runnable() {
                    @Override
                    public void run() {
                        outerConvertView.layoutHolder.setVisibility(View.VISIBLE);
                    }
                });
            }

            // Example: start index 10 and 10 results append the results, call
            // notifyItemRangeInserted(10, 10) and move the start index to 20. With start index 0,
            // the list is cleared first and fully refreshed.
            ThreadPoolManager.getInstance().ScheduleWorkerOnUIThread(new Runnable() {
                @Override
                public void run() {
                    if (config.getStartIndex() == 0) {
                        config.setLastUpdated(System.currentTimeMillis());
                        ads.clear();
                    }

                    ads.addAll(results);

                    // The index is read before the increment so the notify uses the position where
                    // the new items begin.
                    int startIndex = config.getStartIndex();
                    config.incrementStartIndex(results.size());

                    if (startIndex == 0)
                        notifyDataSetChanged();
                    else
                        notifyItemRangeInserted(startIndex, results.size());

                    loadingData = false;
                }
            });
        } else {

            // The row is hidden only when the first page comes back empty. An empty later page
            // leaves the current items visible.
            if (outerConvertView != null && outerConvertView.layoutHolder != null && outerConvertView.layoutHolder.getVisibility() == View.VISIBLE) {
                if (config.getStartIndex() == 0)
                    ThreadPoolManager.getInstance().ScheduleWorkerOnUIThread(new Runnable() {
                        @Override
                        public void run() {
                            outerConvertView.layoutHolder.setVisibility(View.GONE);
                        }
                    });
            }

            // In the empty case the flag is cleared at once, not posted, so makeRequest may try
            // again straight away.
            loadingData = false;
        }
    }

    @Override
    public void onLoaderReset(Loader<ArrayList<YouTubeTrending>> loader) {

    }

    @Override
    public void onAttachedToRecyclerView(RecyclerView recyclerView) {
        super.onAttachedToRecyclerView(recyclerView);
        // A new row requests its first page. A type 7 row whose data is older than thirty minutes
        // resets to page one and restarts the loader.
        if (config.getStartIndex() == 0) {
            makeRequest();
        } else if (config.getType() == 7) {
            if (System.currentTimeMillis() >= config.getLastUpdated() + THIRTY_MINUTES_MILLIS) {
                // Incrementing by the negative of the current value sets the start index to zero,
                // e.g. 20 + (-20) = 0, so the next results replace the list.
                config.incrementStartIndex((int) -config.getStartIndex());
                loader.reset();
                loader.startLoading();
            }
        }
    }

    @Override
    public void onViewRecycled(SearchViewHolder holder) {
        super.onViewRecycled(holder);
        holder.frontView.setOnClickListener(null);
        holder.frontView.setOnLongClickListener(null);
        holder.programTitle.setMaxLines(1);
    }

    @Override
    public void setupBackView(SearchViewHolder searchViewHolder) {

    }

    @Override
    public void removeReferences() {
        super.removeReferences();
        context = null;
        panelLongClickListener = null;
        trailerClickListener = null;
    }

    @Override
    public ArrayList<YouTubeTrending> getItems() {
        return ads;
    }

    @Override
    public void makeRequest() {

        // Example: start index 20 with 20 items loaded allows a request, but with only 10 loaded
        // the row waits. onContentChanged makes a started loader load again.
        if (Util.isNetworkAvailable() && !loadingData && ads.size() >= config.getStartIndex()) {
            loadingData = true;
            loader.onContentChanged();
        }
    }

    @Override
    public void timerUpdateMethod() {

        // The scrolled flag is cleared at the end of every tick, so a type 7 reset happens only if
        // no scroll was recorded since the previous tick.
        if (config.getType() == 7) {
            if (config.getLastUpdated() + THIRTY_MINUTES_MILLIS < System.currentTimeMillis()) {
                if (!config.isScrolled()) {
                    config.incrementStartIndex((int) -config.getStartIndex());
                    loader.reset();
                    loader.startLoading();
                }
            }
        }
        config.setScrolled(false);
    }
}
