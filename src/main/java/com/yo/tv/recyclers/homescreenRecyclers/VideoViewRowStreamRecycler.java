/*
 * Adapts a list of live streams into a home-screen row whose cards can mark the stream that is
 * playing and offer a restart button. Each bind runs the parent's binding first and then
 * setupView. setupView decides whether the now-playing badge and the restart button are shown,
 * using currentPlayingIndex and the start time of the stream's first schedule. refreshItems
 * repeats the same setup in place, but only for the cards now on screen, finding each card's
 * holder through a tag on its view. A caller can therefore change the index with
 * setCurrentPlayingIndex and then call refreshItems without rebinding the whole row.
 */
package com.yo.tv.recyclers.homescreenRecyclers;

import android.app.Activity;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.yo.tv.database.HomeScreenConfig;
import com.yo.tv.database.model.Stream;
import com.yo.tv.utils.HomeScreenUtil;
import com.yo.tv.utils.Util;
import com.yo.tv.viewHolders.SearchViewHolder;

import java.util.ArrayList;

public class VideoViewRowStreamRecycler extends BaseLiveStreamsRecycler {
    private static final String TAG = VideoViewRowStreamRecycler.class.getSimpleName();

    /**
     * Position in streams of the stream being played. setupView compares every bound position
     * against it, so it has to be updated through setCurrentPlayingIndex before refreshItems is
     * called.
     */
    int currentPlayingIndex = 0;
    /**
     * The row's own list view. refreshItems reads its LinearLayoutManager to find the visible
     * cards and does nothing when this is null.
     */
    private RecyclerView recyclerView;
    /**
     * 60 × 60 × 1000 ms. A first schedule that started less than this long ago, or that has not
     * started yet, can still get a restart listener in setupView.
     */
    public static final long ONE_HOUR_MILLIS = 3600000;
    private View.OnClickListener restartShowOnClickListener;


    /**
     * Keeps the click listeners, the starting playing index and the hosting list view for later
     * use by setupView and refreshItems.
     */
    public VideoViewRowStreamRecycler(Activity context, HomeScreenConfig config, ArrayList<Stream> items, View.OnClickListener watchChannelClickListener, View.OnClickListener restartShowOnClickListener, HomeScreenRowRecycler.FlipView flipView, int currentPlayingIndex, RecyclerView recyclerView) {
        super(context, config, items, flipView);
        this.activity = context;
        this.streams = items;
        this.flipView = flipView;
        this.watchChannelClickListener = watchChannelClickListener;
        this.currentPlayingIndex = currentPlayingIndex;
        this.recyclerView = recyclerView;
        this.restartShowOnClickListener = restartShowOnClickListener;
    }

    public void setCurrentPlayingIndex(int currentPlayingIndex) {
        this.currentPlayingIndex = currentPlayingIndex;
    }

    @Override
    public SearchViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
        final LayoutInflater li = LayoutInflater.from(viewGroup.getContext());
        // Every card uses the same layout, and the view type i is not used.
        View root = li.inflate(com.yo.tv.R.layout.live_streams_activity_item, viewGroup, false);
        SearchViewHolder viewHolder = new SearchViewHolder(root, 0);
        // These three icons are the same for every card, so they are loaded once when a holder is
        // created rather than on each bind.
        ImageLoader.getInstance().displayImage("drawable://2130837801", viewHolder.filmIcon);
        ImageLoader.getInstance().displayImage("drawable://2130838129", viewHolder.award);
        ImageLoader.getInstance().displayImage("drawable://2130838825", viewHolder.watchListIcon);
        return viewHolder;
    }

    @Override
    public void onBindViewHolder(final SearchViewHolder viewHolder, final int i) {
        super.onBindViewHolder(viewHolder, i);
        // setupView runs after the parent's binding, so its choices for nowPlaying and restartShow
        // are the last ones applied to the card.
        setupView(viewHolder, i);


    }


    @Override
    public void setupBackView(SearchViewHolder searchViewHolder) {
        HomeScreenUtil.setupLiveStreamBackView(searchViewHolder, streams, config, watchChannelClickListener, seenBackClickListener, watchListBackClickListener, loveClickListener, hateClickListener, alertClickListener, showClickListener, panelLongClickListener);
    }


    @Override
    public void refreshItems() {
        if (recyclerView != null) {
            LinearLayoutManager layoutManager = (LinearLayoutManager) recyclerView.getLayoutManager();
            int firstVisible = layoutManager.findFirstVisibleItemPosition();
            int lastVisible = layoutManager.findLastVisibleItemPosition();
            // Only positions from the first to the last visible one are touched. Cards that are
            // off screen get the same logic when they are next bound.
            for (int position = firstVisible; position <= lastVisible; position++) {
                View currentView = layoutManager.findViewByPosition(position);
                if (currentView != null) {
                    // The holder is read from a tag that must already be set on the card's view.
                    // Cards without that tag are skipped.
                    SearchViewHolder viewHolder = (SearchViewHolder) currentView.getTag(com.yo.tv.R.string.viewHolder);
                    if (viewHolder != null) {
                        Stream stream = streams.get(position);
                        HomeScreenUtil.setupHomeRowScreen(viewHolder, stream, position, panelLongClickListener, panelClickListener);
                        setupView(viewHolder, position);
                    }
                }
            }
        }
    }

    public void setupView(SearchViewHolder viewHolder, int i) {
        // A stream with no schedules keeps 0 here. That counts as already started and as more than
        // an hour ago, so such a card can show the now-playing badge but never gets a restart
        // listener.
        long startTimeUnix = 0;
        if (streams.get(i).getSchedules().size() > 0) {
            startTimeUnix = streams.get(i).getSchedules().get(0).get_startUnixTimeLong();
        }
        // The badge needs both a matching position and a start time already passed. For example,
        // with currentPlayingIndex 2 and the stream at position 2 starting in the future, neither
        // the badge nor the restart button is shown.
        setupNowPlaying(viewHolder, i == currentPlayingIndex && startTimeUnix < System.currentTimeMillis());
        // When this branch runs, the button keeps the visibility that setupNowPlaying just gave
        // it. As a result, the restart button can appear only on the now-playing card.
        if (Util.useJWPlayer() && startTimeUnix > System.currentTimeMillis() - ONE_HOUR_MILLIS && streams.get(i).getBestStreamUrl().contains("DVR")) {
            // The button carries its stream under the stream key, so the one shared restart
            // listener can work for every card.
            viewHolder.restartShow.setTag(com.yo.tv.R.string.stream, streams.get(i));
            viewHolder.restartShow.setOnClickListener(restartShowOnClickListener);
        } else {
            viewHolder.restartShow.setVisibility(View.GONE);
        }

    }

    /**
     * Shows or hides the badge and the restart button together. setupView may hide the button
     * again right after this call.
     */
    public void setupNowPlaying(SearchViewHolder viewHolder, boolean nowPlaying) {
        if (nowPlaying) {
            viewHolder.nowPlaying.setVisibility(View.VISIBLE);
            viewHolder.restartShow.setVisibility(View.VISIBLE);
        } else {
            viewHolder.nowPlaying.setVisibility(View.GONE);
            viewHolder.restartShow.setVisibility(View.GONE);
        }
    }
}
