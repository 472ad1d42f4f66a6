/*
 * Pages through a feed's RSS items with a ViewPager of item pages, starting from the list cached
 * in Singleton under the config's name. It opens at the index from the arguments, or from saved
 * state. As the selection changes it tells the adapter which page was left and which was shown.
 * When the selection comes within three pages of the end it fetches the next feed page, converts
 * the items on a worker thread and appends them on the UI thread. On save, the list goes back to
 * Singleton with the current index.
 */
package com.yo.tv.fragments;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.xgc1986.parallaxPagerTransformer.ParallaxPagerTransformer;
import com.yo.tv.R;
import com.yo.tv.Singleton;
import com.yo.tv.adapter.viewPagerAdapters.RSSPagerAdapter;
import com.yo.tv.database.HomeScreenConfig;
import com.yo.tv.database.RSSObject;
import com.yo.tv.parsers.RSSParser;
import com.yo.tv.utils.ThreadPoolManager;
import com.yo.tv.utils.Util;

import java.util.ArrayList;

import org.apache.http.Header;

import rejasupotaro.asyncrssclient.AsyncRssResponseHandler;
import rejasupotaro.asyncrssclient.RssFeed;
import rejasupotaro.asyncrssclient.RssItem;

public class RSSViewPagerFragment extends YoFragment {

    public static final String TAG = RSSViewPagerFragment.class.getSimpleName();
    private View rootLayout;

    private RSSPagerAdapter rssPagerAdapter;
    private ViewPager rssPager;
    private ArrayList<RSSObject> rssObjects;
    private HomeScreenConfig config;
    private int numResults;

    private int defaultIndex = 0, currentIndex = 0;

    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container,
                             @Nullable Bundle savedInstanceState) {
        rootLayout = inflater.inflate(R.layout.activity_rss, container,
                false);
        rssPager = (ViewPager) rootLayout.findViewById(R.id.rss_pager);
        rssPager.setPageTransformer(false, new ParallaxPagerTransformer(R.id.banner));
        // Keeps one neighbouring page on each side alive beside the shown one.
        rssPager.setOffscreenPageLimit(1);
        return rootLayout;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        Bundle extras = getArguments();
        // Reads the feed config, the page size used for paging, and the starting index.
        if (!extras.isEmpty()) {
            config = extras.getParcelable("config");
            numResults = extras.getInt("numResults");
            defaultIndex = extras.getInt("index");
        }
        if (savedInstanceState != null) {
            currentIndex = savedInstanceState.getInt("currentIndex");
        } else {
            currentIndex = defaultIndex;
        }
        // The list is always rebuilt from the Singleton cache. With nothing cached the host
        // activity is finished instead of showing an empty pager.
        rssObjects = new ArrayList<>();
        if (config != null && rssObjects.isEmpty()) {
            Singleton.getInstance().getRSSObjects(rssObjects, config.getName());
        }
        if (rssObjects.isEmpty()) {
            getActivity().finish();
        } else {
            rssPagerAdapter = new RSSPagerAdapter(getChildFragmentManager(), rssObjects);
            rssPager.setAdapter(rssPagerAdapter);
            // ViewPager clamps an out-of-range index, so currentIndex is read back to match the
            // real page. pageShown is posted so it runs after the pager has populated its pages.
            rssPager.setCurrentItem(currentIndex);
            rssPagerAdapter.transition(currentIndex);
            currentIndex = rssPager.getCurrentItem();
            rssPager.addOnPageChangeListener(rssPageChangeListener);
            rssPager.post(new Runnable() {
                @Override
                public void run() {
                    rssPagerAdapter.pageShown(currentIndex);
                }
            });
        }
    }

    private ViewPager.OnPageChangeListener rssPageChangeListener = new ViewPager.OnPageChangeListener() {

        @Override
        public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
        }

        // Pauses the previous page before showing the new one. The prefetch starts near the end:
        // with 20 items, selecting position 17, 18 or 19 calls makeRequest.
        @Override
        public void onPageSelected(int position) {
            rssPagerAdapter.pageLeft(currentIndex);
            if (rssPager != null && rssPager.getChildAt(position) != null) {
                rssPager.getChildAt(position).scrollTo(0, 0);
            }
            rssPagerAdapter.pageShown(position);
            currentIndex = position;
            if (position >= rssPagerAdapter.getCount() - 3 && rssPagerAdapter.getCount() > 0) {
                makeRequest();
            }
        }

        @Override
        public void onPageScrollStateChanged(int state) {
        }
    };

    /**
     * Runs only with network, no request in flight, and at least startIndex items held. A page
     * number is appended only once a first batch has set numResults and startIndex. Example: 20
     * items with numResults 10 requests "?paged=3".
     */
    public void makeRequest() {
        if (Util.isNetworkAvailable() && !loadingData && rssObjects.size() >= config.getStartIndex()) {
            loadingData = true;
            String url = config.getQuery();
            if (numResults > 0 && config.getStartIndex() > 0) {
                int page = rssObjects.size() / numResults + 1;
                url += "?paged=" + page;
            }
            if (!Util.isEmpty(url)) {
                RSSParser.handleRSSFeedURL(url, responseHandler);
            }
        }
    }

    private boolean loadingData = false;

    /**
     * Converting feed items runs on a worker thread, and the list and adapter are changed only on
     * the UI thread. A start index of 0 marks a first load: the list is replaced and the batch
     * size becomes numResults. An empty feed or a failure only clears loadingData, so the next
     * page selection can retry.
     */
    private AsyncRssResponseHandler responseHandler = new AsyncRssResponseHandler() {

        @Override
        public void onSuccess(final RssFeed rssFeed) {
            ThreadPoolManager.getInstance().ScheduleWorker(new Runnable() {
                @Override
                public void run() {
                    if (!Util.isEmpty(rssFeed.getRssItems().size())) {
                        final ArrayList<RSSObject> items = new ArrayList<>();
                        for (RssItem rssItem : rssFeed.getRssItems()) {
                            RSSObject item = new RSSObject();
                            item.parseRSSItem(rssItem);
                            items.add(item);
                        }
                        ThreadPoolManager.getInstance().ScheduleWorkerOnUIThread(new Runnable() {
                            @Override
                            public void run() {
                                if (config.getStartIndex() == 0) {
                                    rssObjects.clear();
                                    rssPagerAdapter.notifyDataSetChanged();
                                    numResults = rssFeed.getRssItems().size();
                                }
                                rssObjects.addAll(items);
                                config.incrementStartIndex(rssFeed.getRssItems().size());
                                config.setLastUpdated(System.currentTimeMillis());
                                rssPagerAdapter.notifyDataSetChanged();
                                loadingData = false;
                            }
                        });
                    } else {
                        loadingData = false;
                    }
                }
            });
        }

        @Override
        public void onFailure(int status, Header[] headers, byte[] bytes, Throwable throwable) {
            loadingData = false;
        }
    };

    /**
     * Stores the grown list back into Singleton so that a recreated fragment reloads the pages
     * fetched so far.
     */
    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        Singleton.getInstance().setRSSObjects(rssObjects, config.getName());
        outState.putInt("currentIndex", currentIndex);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        removeReferences();
    }

    public void removeReferences() {
        if (rssPager != null) {
            rssPager.setPageTransformer(false, null);
            rssPager.removeOnPageChangeListener(rssPageChangeListener);
            rssPageChangeListener = null;
        }
        responseHandler = null;
    }

    /**
     * Delegates to the page currently shown, which reports whether it consumed the press.
     */
    public boolean onBackPressed() {
        return rssPagerAdapter.backPressed(currentIndex);
    }

    public static final String Title = "";
}
