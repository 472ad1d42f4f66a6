/*
 * Live-stream row built on the shared base class, adding its own cell layout and back view. One
 * constructor starts with an empty list and schedules a LoadDataIn worker; the other takes a ready
 * list of streams.
 */
package com.yo.tv.recyclers.homescreenRecyclers;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.yo.tv.R;
import com.yo.tv.database.HomeScreenConfig;
import com.yo.tv.database.model.Stream;
import com.yo.tv.utils.HomeScreenUtil;
import com.yo.tv.utils.ThreadPoolManager;
import com.yo.tv.viewHolders.SearchViewHolder;

import java.util.ArrayList;

public class LiveStreamsRecycler extends BaseLiveStreamsRecycler {

    private static final String TAG = LiveStreamsRecycler.class.getSimpleName();

    public LiveStreamsRecycler(Activity context, HomeScreenConfig config, FlipView flipView) {
        super(context, config, flipView);
        this.activity = context;
        this.streams = new ArrayList<>();
        this.flipView = flipView;
        // The list stays empty until the worker has finished loading.
        ThreadPoolManager.getInstance().ScheduleWorker(new LoadDataIn());
    }

    public LiveStreamsRecycler(Activity context, HomeScreenConfig config, ArrayList<Stream> streams, FlipView flipView) {
        super(context, config, streams, flipView);
        this.activity = context;
        this.streams = streams;
        this.flipView = flipView;
    }

    @Override
    public void setupBackView(SearchViewHolder searchViewHolder) {
        // The back view is built from the listeners inherited from the base class, with streams
        // and config giving the item data.
        HomeScreenUtil.setupLiveStreamBackView(searchViewHolder, streams, config, watchChannelClickListener, seenBackClickListener, watchListBackClickListener, loveClickListener, hateClickListener, alertClickListener, showClickListener, panelLongClickListener);
    }

    @Override
    public SearchViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.homescreen_livestream_cell_item, parent, false);
        // Every cell uses view type 0 and the live-stream cell layout.
        return new SearchViewHolder(view, 0);
    }
}
