/*
 * Shows one home screen row of RSS items, fetching the feed a page at a time and growing the list
 * in ads. makeRequest starts a fetch only when the network is up and no fetch is pending. The
 * response handler turns feed items into RSSObjects on a worker thread, applies them to ads and
 * the config's start index on the UI thread, then parses each new item's HTML page in the
 * background and refreshes that range. loadingData is the guard shared by makeRequest and the
 * handler. Attaching the adapter and the periodic timer can both reset the start index to zero to
 * reload from the first page.
 */
package com.yo.tv.recyclers.homescreenRecyclers;

import android.content.Intent;
import android.support.v4.app.ActivityOptionsCompat;
import android.support.v4.app.FragmentActivity;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.yo.tv.R;
import com.yo.tv.Singleton;
import com.yo.tv.activity.RSSActivity;
import com.yo.tv.database.HomeScreenConfig;
import com.yo.tv.database.RSSObject;
import com.yo.tv.parsers.RSSParser;
import com.yo.tv.utils.ThreadPoolManager;
import com.yo.tv.utils.Util;
import com.yo.tv.viewHolders.SearchViewHolder;

import java.util.ArrayList;

import org.apache.http.Header;

import rejasupotaro.asyncrssclient.AsyncRssResponseHandler;
import rejasupotaro.asyncrssclient.RssFeed;
import rejasupotaro.asyncrssclient.RssItem;

public class HomeScreenRowRSSRecycler extends HomeScreenRowRecycler {

    private final static String TAG = HomeScreenRowRSSRecycler.class.getSimpleName();
    /**
     * 60 * 30 * 1000 = 1,800,000 ms, used as the staleness limit measured from
     * config.getLastUpdated().
     */
    private static final long THIRTY_MINUTES_MILLIS = (1 * (60 * 30 * 1000));

    /**
     * True from the moment makeRequest passes its guards until the handler's success or failure
     * path clears it; while true, makeRequest does nothing.
     */
    private boolean loadingData = false;
    /**
     * Size of the first page of the feed, recorded when a load starts from index zero; makeRequest
     * divides by it to pick the next page number, and the click listener passes it on to
     * RSSActivity.
     */
    private int numResults = 0;

    /**
     * Opens RSSActivity on the tapped item: the whole list is handed to the Singleton under the
     * row's config name, and the intent carries the config, the page size and the item's position
     * in ads, found with indexOf.
     */
    private View.OnClickListener trailerClickListener = new View.OnClickListener() {

        @Override
        public void onClick(View v) {
            SearchViewHolder viewHolder = (SearchViewHolder) v.getTag(R.string.viewHolder);
            RSSObject rssObject = (RSSObject) v.getTag(R.string.object_tag);

            Intent intent;
            intent = new Intent(v.getContext(), RSSActivity.class);

            Singleton.getInstance().setRSSObjects(ads, config.getName());

            intent.putExtra("config", config);
            intent.putExtra("numResults", numResults);
            intent.putExtra("index", ads.indexOf(rssObject));

            // With a thumbnail, the main image is the shared element of a scene transition;
            // without one, the image view stays invisible after bind, so a plain start is used.
            if (!Util.isEmpty(rssObject.getThumbnail())) {
                ActivityOptionsCompat options = ActivityOptionsCompat.makeSceneTransitionAnimation(activity,
                        viewHolder.searchMainImage, Singleton.getInstance().getContext().getString(R.string.engage_image_transition));
                Util.startActivity(activity, intent, options.toBundle());
            } else {
                activity.startActivity(intent);
            }
        }
    };

    private View.OnLongClickListener panelLongClickListener = new View.OnLongClickListener() {
        @Override
        public boolean onLongClick(View v) {
            // A long press does the same as a tap and returns true so the press is consumed.
            trailerClickListener.onClick(v);
            return true;
        }
    };
    private AsyncRssResponseHandler responseHandler = new AsyncRssResponseHandler() {

        @Override
        public void onSuccess(final RssFeed rssFeed) {
            ThreadPoolManager.getInstance().ScheduleWorker(new Runnable() {
                public void run() {
                    // An empty item list goes to the else branch, which only clears the flag and
                    // may hide the row.
                    if (!Util.isEmpty(rssFeed.getRssItems())) {
                        // Conversion happens off the UI thread; ads itself is only touched in the
                        // UI-thread runnable below.
                        final ArrayList<RSSObject> items = new ArrayList<>();
                        for (RssItem item : rssFeed.getRssItems()) {
                            RSSObject obj = new RSSObject();
                            obj.parseRSSItem(item);
                            items.add(obj);
                        }
                        ThreadPoolManager.getInstance().ScheduleWorkerOnUIThread(new Runnable() {

                            @Override
                            public void run() {
                                // A start index of zero means a fresh load: the old items are
                                // removed and announced before the new page goes in, and this
                                // page's size becomes numResults.
                                if (config.getStartIndex() == 0) {
                                    int size = ads.size();
                                    ads.clear();
                                    notifyItemRangeRemoved(0, size);
                                    numResults = rssFeed.getRssItems().size();
                                }
                                // Example: with 10 items already shown and a page of 10,
                                // startIndex is 10 and endIndex is 20, so the new cells are
                                // positions 10 to 19.
                                final int startIndex = ads.size();
                                final int endIndex = startIndex + rssFeed.getRssItems().size();
                                ads.addAll(items);
                                // Keeps the start index equal to ads.size() after each page, which
                                // makeRequest checks before the next fetch.
                                config.incrementStartIndex(rssFeed.getRssItems().size());
                                config.setLastUpdated(System.currentTimeMillis());
                                // Reset only once the items are in, so makeRequest accepts the
                                // next call.
                                loadingData = false;
                                notifyItemRangeInserted(startIndex, rssFeed.getRssItems().size());
                                // The row container may have been hidden by an earlier empty first
                                // page, so it is shown again once items arrive.
                                if (outerConvertView != null) {
                                    if (outerConvertView.layoutHolder != null) {
                                        if (outerConvertView.layoutHolder.getVisibility() == View.GONE) {
                                            outerConvertView.layoutHolder.setVisibility(View.VISIBLE);
                                        }
                                    }
                                }
                                // the html pages of the new items are parsed on a background thread,
                                // then the changed range is notified on the main thread
                                ThreadPoolManager.getInstance().ScheduleWorker(new Runnable() {
                                    @Override
                                    public void run() {
                                        try {
                                            // items holds only this page, so position i maps to
                                            // items.get(i - startIndex).
                                            for (int i = startIndex; i < endIndex; i++) {
                                                try {
                                                    items.get(i - startIndex).parseHtmlPage();
                                                } catch (Exception e) {
                                                    e.printStackTrace();
                                                }
                                            }
                                            final int updateStartIndex = startIndex;
                                            final int updateEndIndex = endIndex;
                                            ThreadPoolManager.getInstance().ScheduleWorkerOnUIThread(new Runnable() {
                                                @Override
                                                public void run() {
                                                    // The count is endIndex - startIndex, the page size,
                                                    // e.g. 20 - 10 = 10.
                                                    notifyItemRangeChanged(updateStartIndex, updateEndIndex - updateStartIndex);
                                                }
                                            });

                                        } catch (Exception e) {
                                            e.printStackTrace();
                                        }
                                    }
                                });

                            }
                        });
                    } else {
                        ThreadPoolManager.getInstance().ScheduleWorkerOnUIThread(new Runnable() {
                            @Override
                            public void run() {
                                loadingData = false;
                                if (outerConvertView != null) {
                                    if (outerConvertView.layoutHolder != null) {
                                        if (outerConvertView.layoutHolder.getVisibility() == View.VISIBLE) {
                                            // Only an empty first page hides the row; an empty
                                            // later page leaves what is shown in place.
                                            if (config.getStartIndex() == 0) {
                                                ThreadPoolManager.getInstance().ScheduleWorkerOnUIThread(new Runnable() {
                                                    @Override
                                                    public void run() {
                                                        outerConvertView.layoutHolder.setVisibility(View.GONE);
                                                    }
                                                });
                                            }
                                        }
                                    }
                                }
                            }
                        });
                    }
                }
            });

        }

        @Override
        public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
            // Clearing the flag lets the next makeRequest call try again; nothing else changes on
            // failure.
            loadingData = false;
        }
    };


    private ArrayList<RSSObject> ads = new ArrayList<>();


    public HomeScreenRowRSSRecycler(FragmentActivity context, HomeScreenConfig config) {
        super(context, config);
        // The base constructor keeps only the config, so the activity used to start RSSActivity is
        // set here.
        activity = context;
    }

    @Override
    public int getItemCount() {
        return ads.size();
    }

    @Override
    public void onBindViewHolder(final SearchViewHolder viewHolder, final int position) {
        super.onBindViewHolder(viewHolder, position);
        RSSObject rssObject = ads.get(position);
        // The base bind leaves the main image invisible, so it is shown only when the item has a
        // thumbnail.
        if (!Util.isEmpty(rssObject.getThumbnail())) {
            ImageLoader.getInstance().displayImage(rssObject.getThumbnail(), viewHolder.searchMainImage);
            viewHolder.searchMainImage.setVisibility(View.VISIBLE);
            viewHolder.searchMainImage.setTag(R.string.image_url, rssObject.getThumbnail());
        }

        viewHolder.programTitle.setText(rssObject.getTitle());
        viewHolder.programTitle.setVisibility(View.VISIBLE);
        // Titles get up to three lines here; onViewRecycled sets the limit back to one.
        viewHolder.programTitle.setMaxLines(3);
        viewHolder.programTitleBackground.setVisibility(View.VISIBLE);

        // The click listener reads the item and the holder back from these tags.
        viewHolder.frontView.setTag(R.string.object_tag, rssObject);
        viewHolder.frontView.setTag(R.string.viewHolder, viewHolder);
        viewHolder.frontView.setOnClickListener(trailerClickListener);
        viewHolder.frontView.setOnLongClickListener(panelLongClickListener);
    }

    @Override
    public void onAttachedToRecyclerView(RecyclerView recyclerView) {
        super.onAttachedToRecyclerView(recyclerView);
        // A first attach with nothing loaded fetches the first page; for config type 8, a later
        // attach reloads from the first page once 30 minutes have passed since the last update.
        if (config.getStartIndex() == 0) {
            makeRequest();
        } else {
            if (config.getType() == 8) {
                if (System.currentTimeMillis() >= (config.getLastUpdated() + THIRTY_MINUTES_MILLIS)) {
                    config.setStartIndex(0);
                    makeRequest();
                }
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
        // RSS does not have a back view
    }

    @Override
    public void makeRequest() {
        if (Util.isNetworkAvailable()) {
            if (!loadingData) {
                // Holds off a fetch until ads has caught up with the start index; a start index
                // reset to zero always passes.
                if (ads.size() >= config.getStartIndex()) {
                    loadingData = true;
                    String url = config.getQuery();
                    // Page numbering: with numResults 10 and 20 items shown, the query gets
                    // ?paged=3. Without a known page size, or at start index zero, the bare query
                    // URL is used.
                    if (numResults > 0) {
                        if (config.getStartIndex() > 0) {
                            url += "?paged=" + ((ads.size() / numResults) + 1);
                        }
                    }
                    // No request is sent for an empty query.
                    if (!Util.isEmpty(url)) {
                        RSSParser.handleRSSFeedURL(url, responseHandler);
                    }
                }
            }
        }
    }

    @Override
    public void timerUpdateMethod() {
        // For type 8, a refresh from the first page happens when the data is older than 30 minutes
        // and the scrolled flag is not set; the request is only made while attached to a
        // RecyclerView.
        if (config.getType() == 8) {
            if (((config.getLastUpdated() + THIRTY_MINUTES_MILLIS) < System.currentTimeMillis()) && !config.isScrolled()) {
                config.setStartIndex(0);
                if (isAttached) {
                    makeRequest();
                }
            }
        }
        // Cleared on every call, so the next call sees only whatever set the flag in between.
        config.setScrolled(false);
    }

    @Override
    public void removeReferences() {
        super.removeReferences();
        // Nulls the listeners and the feed handler along with the base class references.
        panelLongClickListener = null;
        trailerClickListener = null;
        responseHandler = null;
    }

    @Override
    public ArrayList<RSSObject> getItems() {
        // Returns the live list, not a copy.
        return ads;
    }
}
