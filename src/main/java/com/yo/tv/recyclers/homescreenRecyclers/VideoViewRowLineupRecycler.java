/*
 * Lineup row for the video view, one cell per channel lineup item. The item at currentPlayingIndex
 * is marked as now playing once its first schedule has started. A restart button is wired for
 * recent DVR streams when JW Player is in use. refreshItems updates visible cells in place,
 * without notifying, by walking the layout manager's visible range and reading each cell's holder
 * from its view tag.
 */
package com.yo.tv.recyclers.homescreenRecyclers;

import android.app.Activity;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.yo.tv.R;
import com.yo.tv.database.HomeScreenConfig;
import com.yo.tv.database.model.LineupItem;
import com.yo.tv.database.model.Schedule;
import com.yo.tv.utils.HomeScreenUtil;
import com.yo.tv.utils.Util;
import com.yo.tv.viewHolders.SearchViewHolder;

import java.util.ArrayList;

public class VideoViewRowLineupRecycler extends HomeScreenRowNowRecycler {

    private View.OnClickListener restartShowOnClickListener;
    int currentPlayingIndex = 0;
    private RecyclerView recyclerView;
    /**
     * 60 × 60 × 1000 = 3,600,000 ms, the window within which a show's start still allows a
     * restart.
     */
    public static final long ONE_HOUR_MILLIS = (60 * 60 * 1000);

    public VideoViewRowLineupRecycler(Activity context, HomeScreenConfig config, ArrayList<LineupItem> lineupItems, View.OnClickListener watchChannelClickListener, View.OnClickListener restartShowOnClickListener, FlipView flipView, int currentPlayingIndex, RecyclerView recyclerView) {
        super(context, config, lineupItems, flipView, null);
        this.watchChannelClickListener = watchChannelClickListener;
        this.recyclerView = recyclerView;
        this.currentPlayingIndex = currentPlayingIndex;
        this.restartShowOnClickListener = restartShowOnClickListener;
    }

    /**
     * Does not rebind anything. The new index shows on the next bind or refreshItems.
     */
    public void setCurrentPlayingIndex(int currentPlayingIndex) {
        this.currentPlayingIndex = currentPlayingIndex;
    }

    @Override
    public SearchViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.live_streams_activity_item, parent, false);
        SearchViewHolder viewHolder = new SearchViewHolder(view, 0);
        ImageLoader.getInstance().displayImage("drawable://2130837801", viewHolder.filmIcon);
        ImageLoader.getInstance().displayImage("drawable://2130838129", viewHolder.award);
        ImageLoader.getInstance().displayImage("drawable://2130838825", viewHolder.watchListIcon);
        // Restart stays hidden until setupView decides per item.
        viewHolder.restartShow.setVisibility(View.GONE);
        return viewHolder;
    }

    @Override
    public void onBindViewHolder(SearchViewHolder viewHolder, int position) {
        super.onBindViewHolder(viewHolder, position);
        setupView(viewHolder, position);
    }

    @Override
    public void onViewRecycled(SearchViewHolder holder) {
        super.onViewRecycled(holder);
        if (holder.outerChannelLogo != null) {
            Util.setBackground(holder.outerChannelLogo, null);
        }
    }

    @Override
    public void setupBackView(SearchViewHolder searchViewHolder) {
        super.setupBackView(searchViewHolder);
        searchViewHolder.ratingIcons.setVisibility(View.GONE);
    }

    public void setupView(SearchViewHolder viewHolder, int position) {

        // An item with no schedules keeps 0. That counts as already started for nowPlaying, and it
        // fails the one-hour test for restart.
        long startUnixTimeLong = 0;

        if (lineupItems.get(position).getSchedules().size() > 0) {
            startUnixTimeLong = lineupItems.get(position).getSchedules().get(0).get_startUnixTimeLong();
        }

        // Example: a current index of 2 and position 2 whose show started a minute ago gives true.
        // The same position with a future start gives false.
        boolean nowPlaying = position == currentPlayingIndex && startUnixTimeLong < System.currentTimeMillis();
        setupNowPlaying(viewHolder, nowPlaying);

        // setupNowPlaying runs first, so in this branch restart is visible only on the now-playing
        // cell. Example: at 10:00, a show that began at 9:30 passes the test because 9:30 is after
        // 9:00, but one that began at 8:30 does not.
        if (Util.useJWPlayer() && startUnixTimeLong > System.currentTimeMillis() - ONE_HOUR_MILLIS && !Util.isEmpty(lineupItems.get(position).get_StreamURL()) && lineupItems.get(position).get_StreamURL().contains("DVR")) {
            viewHolder.restartShow.setTag(R.string.lineup, lineupItems.get(position));
            viewHolder.restartShow.setOnClickListener(restartShowOnClickListener);
        } else {
            viewHolder.restartShow.setVisibility(View.GONE);
        }
    }

    public void setupNowPlaying(SearchViewHolder viewHolder, boolean nowPlaying) {
        if (nowPlaying) {
            viewHolder.nowPlaying.setVisibility(View.VISIBLE);
            viewHolder.restartShow.setVisibility(View.VISIBLE);
        } else {
            viewHolder.nowPlaying.setVisibility(View.GONE);
            viewHolder.restartShow.setVisibility(View.GONE);
        }

    }

    @Override
    public void refreshItems() {
        if (recyclerView != null) {
            // The cast assumes the row uses a LinearLayoutManager.
            LinearLayoutManager layoutManager = (LinearLayoutManager) recyclerView.getLayoutManager();
            int firstVisibleItem = layoutManager.findFirstVisibleItemPosition();
            int lastVisibleItem = layoutManager.findLastVisibleItemPosition();

            for (int i = firstVisibleItem; i <= lastVisibleItem; i++) {
                View view = layoutManager.findViewByPosition(i);
                if (view != null) {
                    // Views without a holder under this tag are skipped.
                    SearchViewHolder viewHolder = (SearchViewHolder) view.getTag(R.string.viewHolder);
                    if (viewHolder != null) {
                        // Repopulates the schedule and the now/next panel before setupView
                        // re-evaluates now playing and restart for position i.
                        Schedule currentReusableSchedule = populateFirstReusableSchedule(0, i, viewHolder);
                        HomeScreenUtil.setupHomeScreenNowNext(viewHolder, lineupItems.get(i), i, currentReusableSchedule, panelClickListener, panelLongClickListener, true);
                        setupView(viewHolder, i);
                    }
                }
            }
        }
    }
}
