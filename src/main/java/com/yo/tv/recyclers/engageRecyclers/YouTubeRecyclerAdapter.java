/*
 * Binds a list of video entries to a RecyclerView, with blank header and footer rows from the base
 * adapter around one thumbnail-and-title row per video. A tap reads the video from the row's tag,
 * schedules a StoreUserEvent recording the video id and program id, then opens the video screen. A
 * shared loading listener swaps any failed thumbnail for a fallback drawable, and detaching clears
 * both shared listeners.
 */
package com.yo.tv.recyclers.engageRecyclers;

import android.content.Context;
import android.graphics.Bitmap;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;
import com.yo.tv.R;
import com.yo.tv.database.model.engage.YouTube;
import com.yo.tv.recyclers.BaseHeaderRecyclerAdapter;
import com.yo.tv.requests.StoreUserEvent;
import com.yo.tv.utils.ActivityUtil;
import com.yo.tv.utils.ThreadPoolManager;
import com.yo.tv.viewHolders.HeaderViewHolder;

import java.util.ArrayList;

public class YouTubeRecyclerAdapter extends BaseHeaderRecyclerAdapter<YouTubeRecyclerAdapter.ViewHolder> {

	/**
	 * Used as given and read on every count and bind, so it must be non-null and later changes to
	 * it show up in the list.
	 */
	ArrayList<YouTube> videos;
	/**
	 * Each instance keeps its own inflater, built from the context passed to its constructor.
	 */
	LayoutInflater inflater = null;

	/**
	 * Only failures are handled: the fallback drawable is loaded into the same view whose
	 * thumbnail failed.
	 */
	private ImageLoadingListener youtubeImageLoadingListener = new ImageLoadingListener() {
		@Override
		public void onLoadingStarted(String imageUri, View view) {
		}

		@Override
		public void onLoadingFailed(String imageUri, View view, FailReason failReason) {
			ImageLoader.getInstance().displayImage("drawable://2130838834", (ImageView) view);
		}

		@Override
		public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
		}

		@Override
		public void onLoadingCancelled(String imageUri, View view) {
		}
	};
	private View.OnClickListener youtubeClickListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			// The tag must hold the YouTube object set in onBindViewHolder; a row bound without it
			// would fail this cast or the calls after it.
			YouTube yt = (YouTube) v.getTag();

			// log store as user event
			StoreUserEvent request = new StoreUserEvent(String.valueOf(7));
			// The event carries the video id as its info and the program id as a string.
			request.setInfo(yt.getV());
			request.setProgramID(String.valueOf(yt.getProgramId()));
			// The event is handed to ThreadPoolManager before navigation, and the navigation call
			// below does not use its result.
			ThreadPoolManager.getInstance().ScheduleWorker(request);

			ActivityUtil.goToYouTubeActivity(v,yt.getV());
		}
	};

	public YouTubeRecyclerAdapter(Context context, int textViewResourceId, ArrayList<YouTube> videos) {
		super();
		this.videos = videos;
		// The inflater built here is used by onCreateViewHolder for every row type.
		inflater = LayoutInflater.from(context);
	}

	@Override
	public int getItemCount() {
		// The total is one row per video plus the extra rows the base class counts.
		return videos.size() + super.getItemCount();
	}

	@Override
	public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {

		// view types 0 and 2 are the blank header and footer
		return (viewType == VIEW_TYPE_HEADER) ? new ViewHolder(inflater.inflate(R.layout.recycler_blank_header, parent, false), padding)
				: (viewType == VIEW_TYPE_FOOTER) ? new ViewHolder(inflater.inflate(R.layout.recycler_blank_header, parent, false), padding)
				: new ViewHolder(inflater.inflate(R.layout.engage_fragment_youtube_item, parent, false), 0);
	}


	@Override
	public void onBindViewHolder(ViewHolder viewHolder, int position) {

		super.onBindViewHolder(viewHolder,position);

		if(getItemViewType(position) == VIEW_TYPE_ITEM) {

			YouTube video = videos.get(getPosition(position));
			if (video.getImageFile() != null) {
				ImageLoader.getInstance().displayImage(video.getImageFile(), viewHolder.image, youtubeImageLoadingListener);
			} else {
				// Without a thumbnail URL, any pending load is cancelled so an image requested for
				// the row's earlier video cannot land in this reused view, and the old image is
				// cleared.
				ImageLoader.getInstance().cancelDisplayTask(viewHolder.image);
				viewHolder.image.setImageDrawable(null);
			}

			viewHolder.title.setText(video.getName());

			// The tag carries the whole video object, which the shared click listener reads back
			// on tap.
			viewHolder.itemView.setTag(video);
			viewHolder.itemView.setOnClickListener(youtubeClickListener);

		}else if(getItemViewType(position) == VIEW_TYPE_FOOTER) {
		}

	}

	@Override
	public void onViewRecycled(ViewHolder holder) {
		super.onViewRecycled(holder);
		// Clears the listener so a recycled row is not clickable until it is bound to a video
		// again.
		holder.itemView.setOnClickListener(null);
	}

	@Override
	public void onDetachedFromRecyclerView(RecyclerView recyclerView) {
		super.onDetachedFromRecyclerView(recyclerView);
		youtubeImageLoadingListener = null;
		youtubeClickListener = null;
	}

	/**
	 * In the blank header layout both lookups return null, so these fields are used only for video
	 * rows.
	 */
	static class ViewHolder extends HeaderViewHolder {
		ImageView image;
		TextView title;

		public ViewHolder(View convertView, int padding) {
			super(convertView, padding);
			image = (ImageView) convertView.findViewById(R.id.youtubeimage);
			title = (TextView) convertView.findViewById(R.id.title);
		}
	}
}
