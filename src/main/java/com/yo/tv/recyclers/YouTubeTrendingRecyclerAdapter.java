/*
 * Lists trending YouTube videos between a blank header row and a blank footer row, showing a
 * thumbnail and title for each video and opening the trending video screen on tap.
 * BaseHeaderRecyclerAdapter supplies the header and footer handling: the item count adds its rows,
 * binding calls into it first, and getPosition maps an adapter position to an index in videos. The
 * tapped video is stored on its row as a tag. The click listener records a user event on a worker
 * thread and then passes the whole list, with the video's index, to the next activity.
 */
package com.yo.tv.recyclers;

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
import com.yo.tv.database.YouTubeTrending;
import com.yo.tv.requests.StoreUserEvent;
import com.yo.tv.utils.ActivityUtil;
import com.yo.tv.utils.ThreadPoolManager;
import com.yo.tv.viewHolders.HeaderViewHolder;

import java.util.ArrayList;

public class YouTubeTrendingRecyclerAdapter extends
        BaseHeaderRecyclerAdapter<YouTubeTrendingRecyclerAdapter.ViewHolder> {

    ArrayList<YouTubeTrending> videos;
    /**
     * Built from the context given to this adapter.
     */
    LayoutInflater inflater = null;

    public YouTubeTrendingRecyclerAdapter(Context context, int textViewResourceId,
                                          ArrayList<YouTubeTrending> videos) {
        this.videos = videos;
        inflater = LayoutInflater.from(context);
    }

    @Override
    public int getItemCount() {
        // The base count covers the rows that are not videos.
        return videos.size() + super.getItemCount();
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // 0 is the header, 2 the footer, anything else a video item
        switch (viewType) {
            case VIEW_TYPE_HEADER: {
                // Header and footer share one blank layout and both take the padding value from
                // the base class, while video rows get no padding.
                return new ViewHolder(inflater
                        .inflate(R.layout.recycler_blank_header, parent, false), padding);
            }
            case VIEW_TYPE_FOOTER:
                return new ViewHolder(inflater
                        .inflate(R.layout.recycler_blank_header, parent, false), padding);
            default:
                return new ViewHolder(inflater.inflate(R.layout.youtube_trending_item, parent, false), 0);
        }
    }

    @Override
    public void onBindViewHolder(ViewHolder viewHolder, int position) {
        super.onBindViewHolder(viewHolder, position);
        // Only video rows carry data; header and footer rows keep whatever the base bind set.
        if (getItemViewType(position) == VIEW_TYPE_ITEM) {
            final YouTubeTrending video = videos.get(getPosition(position));

            if (video.getThumbnail() != null) {
                ImageLoader.getInstance().displayImage(video.getThumbnail(), viewHolder.image, youtubeImageLoadingListener);
            } else {
                // Cancelling the pending load stops an earlier thumbnail request from filling this
                // recycled view after it has been cleared.
                ImageLoader.getInstance().cancelDisplayTask(viewHolder.image);
                viewHolder.image.setImageDrawable(null);
            }
            viewHolder.title.setText(video.getTitle());
            viewHolder.itemView.setTag(video);
            viewHolder.itemView.setOnClickListener(youtubeClickListener);
        }
    }

    @Override
    public void onViewRecycled(ViewHolder holder) {
        super.onViewRecycled(holder);

        // Cleared here and set again on the next bind, so rows waiting in the pool hold no
        // listener.
        holder.itemView.setOnClickListener(null);
    }

    private ImageLoadingListener youtubeImageLoadingListener = new ImageLoadingListener() {

        @Override
        public void onLoadingStarted(String imageUri, View view) {
        }

        @Override
        public void onLoadingFailed(String imageUri, View view, FailReason failReason) {
            // A thumbnail that fails to load is replaced by a fixed drawable resource, loaded
            // through the same image loader.
            String drawable = "drawable://2130838834";
            ImageLoader.getInstance().displayImage(drawable, (ImageView) view);
        }

        @Override
        public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
        }

        @Override
        public void onLoadingCancelled(String imageUri, View view) {
        }
    };

    @Override
    public void onDetachedFromRecyclerView(RecyclerView recyclerView) {
        super.onDetachedFromRecyclerView(recyclerView);

        // Binds after detaching then pass null in place of both listeners.
        youtubeImageLoadingListener = null;
        youtubeClickListener = null;
    }

    /**
     * Listener that redirects to the YouTube activity with specific info
     */
    private View.OnClickListener youtubeClickListener = new View.OnClickListener() {

        @Override
        public void onClick(View v) {
            YouTubeTrending yt = (YouTubeTrending) v.getTag();
            StoreUserEvent request = new StoreUserEvent(String.valueOf(7));
            request.setInfo(yt.getId());
            // The event is queued on the shared thread pool, so logging it does not hold up the
            // screen change that follows.
            ThreadPoolManager.getInstance().ScheduleWorker(request);
            // indexOf relies on equals, so if the list holds an equal video twice, the first
            // copy's index is passed.
            ActivityUtil.goToYouTubeTrendingActivity(v, videos,
                    videos.indexOf(yt), null);
        }
    };

    static class ViewHolder extends HeaderViewHolder {
        ImageView image;
        TextView title;

        public ViewHolder(View convertView, int padding) {
            super(convertView, padding);
            image = (ImageView) convertView.findViewById(R.id.searchMainImage);
            title = (TextView) convertView.findViewById(R.id.programTitle);
        }
    }
}
