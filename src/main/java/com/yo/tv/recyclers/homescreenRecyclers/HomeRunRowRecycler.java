/*
 * Shows a row of lineup items with a now-playing marker on the item at currentPlayingIndex, as
 * long as that item's first schedule has already started. Both binding and refreshItems end in
 * setupView, which decides the marker. refreshItems also redraws the now/next info of the visible
 * rows in place, using the RecyclerView passed in and the view holder tag on each row.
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

public class HomeRunRowRecycler extends HomeScreenHDHomeRunRecycler {
    private RecyclerView recyclerView;

    /**
     * Passes null for the parent's last argument and keeps items as hdHomeRunLineupItems, the list
     * that refreshItems reads.
     */
    public HomeRunRowRecycler(Activity context, HomeScreenConfig homeScreenConfig, ArrayList<LineupItem> items, View.OnClickListener watchChannelClickListener, FlipView flipView, RecyclerView recyclerView) {
        super(context, homeScreenConfig, items, flipView, null);
        this.watchChannelClickListener = watchChannelClickListener;
        this.recyclerView = recyclerView;
        hdHomeRunLineupItems = items;

    }

    /**
     * The new index shows only on the next bind or refreshItems call, since nothing is redrawn
     * here.
     */
    public void setCurrentPlayingIndex(int currentPlayingIndex) {
        this.currentPlayingIndex = currentPlayingIndex;
    }

    /**
     * Starts at 0, so the first item is the now-playing candidate until setCurrentPlayingIndex
     * changes it.
     */
    int currentPlayingIndex = 0;

    @Override
    public SearchViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
        View view = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.live_streams_activity_item, viewGroup, false);
        SearchViewHolder holder = new SearchViewHolder(view, 0);
        ImageLoader.getInstance().displayImage("drawable://" + R.drawable.livelongdate, holder.filmIcon);
        ImageLoader.getInstance().displayImage("drawable://" + R.drawable.hd_homrun_logo, holder.award);
        ImageLoader.getInstance().displayImage("drawable://" + R.drawable.tve_hd_tv_box, holder.watchListIcon);
        holder.restartShow.setVisibility(View.GONE);
        return holder;
    }


    @Override
    public void onBindViewHolder(final SearchViewHolder viewHolder, int i) {
        super.onBindViewHolder(viewHolder, i);
        setupView(viewHolder, i);
    }

    @Override
    public void onViewRecycled(SearchViewHolder holder) {
        super.onViewRecycled(holder);
        // Clears the channel logo background so the recycled holder keeps no image from its last
        // item.
        if(holder.outerChannelLogo != null) {
            Util.setBackground(holder.outerChannelLogo, null);
        }
    }

    public void setupView(SearchViewHolder viewHolder, int i) {

        // With no schedules the start time stays 0, which is always before now, so only the index
        // decides.
        long startingTime = 0L;
        if (lineupItems.get(i).getSchedules().size() > 0) {
            startingTime = lineupItems.get(i).getSchedules().get(0).get_startUnixTimeLong();
        }
        setupNowPlaying(viewHolder, i == currentPlayingIndex && startingTime < System.currentTimeMillis());
    }

    public void setupNowPlaying(SearchViewHolder viewHolder, boolean nowPlaying) {
        if (nowPlaying) {
            viewHolder.nowPlaying.setVisibility(View.VISIBLE);
        } else {
            viewHolder.nowPlaying.setVisibility(View.GONE);
        }
    }

    @Override
    public void refreshItems() {
        if (recyclerView != null) {
            // The layout manager must be a LinearLayoutManager. Only rows between the first and
            // last visible positions are redrawn.
            LinearLayoutManager manager = (LinearLayoutManager) recyclerView.getLayoutManager();
            int firstPos = manager.findFirstVisibleItemPosition();
            int lastPos = manager.findLastVisibleItemPosition();

            for (int i = firstPos; i <= lastPos; i++) {
                View currentView = manager.findViewByPosition(i);
                if (currentView != null) {
                    // Rows without a view or without a view holder tag are skipped.
                    SearchViewHolder currentHolder = (SearchViewHolder) currentView.getTag(R.string.viewHolder);
                    if (currentHolder != null) {
                        Schedule firstSchedule = populateFirstReusableSchedule(0, i, currentHolder);
                        HomeScreenUtil.setupHomeScreenNowNext(currentHolder, hdHomeRunLineupItems.get(i), i, firstSchedule, panelClickListener, panelLongClickListener, true);
                        setupView(currentHolder, i);
                    }
                }
            }
        }
        // The inherited requests flag is cleared even when recyclerView is null and nothing was
        // redrawn.
        requests = false;
    }
}
