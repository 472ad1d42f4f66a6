/*
 * Shows YouTubeTrending items as pages in a ViewPager. It starts from items passed in the
 * arguments, and a YouTubeTrendingLoader adds more. configCopy holds the paging state: its start
 * index counts the items already added, and its position offsets the loader id. When a page is
 * selected, the adapter is told which page was left and which is shown. Within three pages of the
 * end, makeRequest runs the loader again, and loadingData blocks overlapping loads until
 * onLoadFinished clears it. A result with start index 0 replaces the list, and later results are
 * appended.
 */
package com.yo.tv.fragments;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.LoaderManager;
import android.support.v4.content.Loader;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.xgc1986.parallaxPagerTransformer.ParallaxPagerTransformer;
import com.yo.tv.R;
import com.yo.tv.adapter.viewPagerAdapters.YouTubePagerAdapter;
import com.yo.tv.database.HomeScreenConfig;
import com.yo.tv.database.YouTubeTrending;
import com.yo.tv.loaders.YouTubeTrendingLoader;
import com.yo.tv.utils.ThreadPoolManager;
import com.yo.tv.utils.Util;

import java.util.ArrayList;

public class YouTubePlayListFragment extends YoFragment implements LoaderManager.LoaderCallbacks<ArrayList<YouTubeTrending>> {
    public static final String Title = "";
    public static final String TAG = YouTubePlayListFragment.class.getSimpleName();

    private int defaultIndex = 0;
    private int currentIndex = 0;
    private View rootLayout;
    private ViewPager youTubePlayListPager;
    private YouTubePagerAdapter rssPagerAdapter;
    /**
     * initialObjects goes to the loader; youtubeObjects is the list the adapter holds, changed in
     * place so notifyDataSetChanged sees new items.
     */
    private ArrayList<YouTubeTrending> initialObjects, youtubeObjects = new ArrayList<>();
    /**
     * config comes from the arguments; configCopy is built from it with the start index set to 0,
     * and it is the object whose start index and timestamp are changed.
     */
    private HomeScreenConfig config, configCopy;
    private int numResults;
    private Loader loader;
    private boolean loadingData = false;


    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        rootLayout = inflater.inflate(R.layout.activity_rss, container, false);
        youTubePlayListPager = (ViewPager) rootLayout.findViewById(R.id.rss_pager);
        youTubePlayListPager.setPageTransformer(false, new ParallaxPagerTransformer(R.id.banner));
        // Keeps three pages on each side of the current one alive.
        youTubePlayListPager.setOffscreenPageLimit(3);
        return rootLayout;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        Bundle extras = getArguments();
        if (extras.containsKey("youtubeObjects")){
            initialObjects = extras.getParcelableArrayList("youtubeObjects");
            config = (HomeScreenConfig) extras.getParcelable("config");
            defaultIndex = extras.getInt("index");
        }
        if (config != null){
            // The null check keeps the paging state when the view is recreated on the same
            // fragment instance.
            if (configCopy == null) {
                configCopy = new HomeScreenConfig(config);
                configCopy.setStartIndex(0);
            }
        } else {
            // With no config, position 0 makes the loader id equal to getId().
            configCopy = new HomeScreenConfig();
            configCopy.setPosition(0);
        }
        rssPagerAdapter = new YouTubePagerAdapter(getChildFragmentManager(), youtubeObjects, this);
        youTubePlayListPager.setAdapter(rssPagerAdapter);
        // The posted code runs after the listener is added below. setCurrentItem to a nonzero
        // index then reaches onPageSelected, which calls pageShown. For index 0 the selection does
        // not change, so pageShown(0) is called directly.
        youTubePlayListPager.post(new Runnable() {
            @Override
            public void run() {
                if (defaultIndex != 0) {
                    youTubePlayListPager.setCurrentItem(defaultIndex);
                } else {
                    rssPagerAdapter.pageShown(0);
                }
            }
        });
        youTubePlayListPager.addOnPageChangeListener(youtubePlayListPageChangeListener);
        // The id is the fragment id plus the config position, so id 5 with position 2 uses loader
        // 7. restartLoader drops any loader already under that id.
        loader = getActivity().getSupportLoaderManager().restartLoader(getId() + configCopy.getPosition(), null, this);
    }


    @Override
    public Loader<ArrayList<YouTubeTrending>> onCreateLoader(int id, Bundle args) {
        // configCopy itself is passed, so the loader sees each change to its start index.
        return new YouTubeTrendingLoader(configCopy, getActivity(), initialObjects);
    }

    @Override
    public void onLoadFinished(Loader<ArrayList<YouTubeTrending>> loader, final ArrayList<YouTubeTrending> trendingObjects) {
        // A null or empty result leaves the list alone and only clears loadingData so a later
        // request can run.
        if (trendingObjects != null && trendingObjects.size() > 0) {
            // Update the list and adapter on the UI thread
            ThreadPoolManager.getInstance().ScheduleWorkerOnUIThread(new Runnable() {
                @Override
                public void run() {
                    // Start index 0 means a first page: record the time and clear the list. Then
                    // the start index grows by the result size, so 20 items make it 20, and the
                    // next load appends.
                    if (configCopy.getStartIndex() == 0) {
                        configCopy.setLastUpdated(System.currentTimeMillis());
                        youtubeObjects.clear();
                    }
                    youtubeObjects.addAll(trendingObjects);
                    configCopy.incrementStartIndex(trendingObjects.size());
                    rssPagerAdapter.notifyDataSetChanged();
                    loadingData = false;
                }
            });
        } else {
            loadingData = false;
        }
    }

    @Override
    public void onLoaderReset(Loader<ArrayList<YouTubeTrending>> loader) {
    }

    // OnPageChangeListener to notify the adapter of page changes and to load more data near the end
    private ViewPager.OnPageChangeListener youtubePlayListPageChangeListener = new ViewPager.OnPageChangeListener() {
        @Override
        public void onPageScrolled(int i, float v, int i2) {

        }

        @Override
        public void onPageSelected(int position) {
            // Tell the adapter which page was left and which is now shown
            rssPagerAdapter.pageLeft(currentIndex);
            rssPagerAdapter.pageShown(position);

            // Load more records when close to the end
            currentIndex = position;
            // With 10 pages, selecting position 7, 8 or 9 asks for more; the count check skips an
            // empty adapter.
            if (currentIndex >= (rssPagerAdapter.getCount() - 3) && rssPagerAdapter.getCount() > 0) {
                makeRequest();
            }
        }

        @Override
        public void onPageScrollStateChanged(int i) {
        }
    };

    public void nextVideo() {
        int index = currentIndex;
        // On the last page nothing happens.
        if (index < rssPagerAdapter.getCount() - 1){
            youTubePlayListPager.setCurrentItem(index + 1);
        }
    }

    public void makeRequest() {
        // The size check holds off a new load until the last result has been added and the start
        // index advanced. onContentChanged then asks the loader to load again.
        if (Util.isNetworkAvailable() && !loadingData && youtubeObjects.size() >= configCopy.getStartIndex()) {
            loadingData = true;
            loader.onContentChanged();
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Another instance may have restarted a loader under the same id, so only the one this
        // fragment holds is destroyed.
        if (loader != null) {
            LoaderManager loaderManager = getActivity().getSupportLoaderManager();
            int loaderId = getId() + configCopy.getPosition();
            if (loaderManager.getLoader(loaderId) == loader) {
                loaderManager.destroyLoader(loaderId);
            }
        }
        removeReferences();
    }

    // When we no longer need this fragment, we want to remove its references so it can be garbage collected.
    public void removeReferences() {
        // Detaches the page listener and drops it, so it cannot call into this fragment after it
        // is destroyed.
        if (youTubePlayListPager != null) {
            youTubePlayListPager.removeOnPageChangeListener(youtubePlayListPageChangeListener);
            youtubePlayListPageChangeListener = null;
        }
    }
}
