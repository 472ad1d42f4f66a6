/*
 * Shows live streams in a home screen row on top of BaseLiveStreamsRecycler, passing that class's
 * click listeners to HomeScreenUtil to build each back view. refreshItems rebinds the cards on
 * screen in place, without notifying the adapter.
 */
package com.yo.tv.recyclers.homescreenRecyclers;

import android.app.Activity;
import android.support.v7.widget.LinearLayoutManager;
import android.view.View;

import com.yo.tv.R;
import com.yo.tv.database.HomeScreenConfig;
import com.yo.tv.database.model.Stream;
import com.yo.tv.utils.HomeScreenUtil;
import com.yo.tv.viewHolders.SearchViewHolder;

import java.util.ArrayList;

public class HomeScreenRowStreamRecycler extends BaseLiveStreamsRecycler {

	private static final String TAG = HomeScreenRowStreamRecycler.class.getSimpleName();

	public HomeScreenRowStreamRecycler(Activity context, final HomeScreenConfig config, FlipView flipView) {
		super(context, config, flipView);
		this.activity = context;
		streams = new ArrayList<Stream>();
		this.flipView = flipView;
	}

	public HomeScreenRowStreamRecycler(Activity context, final HomeScreenConfig config, ArrayList<Stream> streams, FlipView flipView) {
		super(context, config, streams, flipView);
		this.activity = context;
		// Keeps the caller's list as the row data.
		this.streams = streams;
		this.flipView = flipView;
	}

	@Override
	public void setupBackView(SearchViewHolder searchViewHolder) {
		HomeScreenUtil.setupLiveStreamBackView(searchViewHolder, streams, config, watchChannelClickListener, seenBackClickListener, watchListBackClickListener, loveClickListener, hateClickListener, alertClickListener, showClickListener, panelLongClickListener);
	}

	@Override
	public void refreshItems() {
		// Nothing is refreshed until the row view and its RecyclerView exist.
		if (outerConvertView != null && outerConvertView.recyclerView != null) {
			// The cast requires the row to use a LinearLayoutManager.
			LinearLayoutManager linearLayoutManager = (LinearLayoutManager) outerConvertView.recyclerView.getLayoutManager();
			int startChild = linearLayoutManager.findFirstVisibleItemPosition();
			int endChild = linearLayoutManager.findLastVisibleItemPosition();
			// Only positions from the first to the last visible one are rebound.
			for (int i = startChild; i <= endChild; i++) {
				View visibleChild = linearLayoutManager.findViewByPosition(i);
				if (visibleChild != null) {
					// Children that carry no view holder tag are skipped.
					SearchViewHolder holder = (SearchViewHolder) visibleChild.getTag(R.string.viewHolder);
					if (holder != null) {
						// Adapter position i indexes streams directly, so the list must match the
						// adapter's order.
						Stream stream = streams.get(i);
						HomeScreenUtil.setupHomeRowScreen(holder, stream, i, panelLongClickListener, panelClickListener);
					}
				}
			}
		}
	}
}
