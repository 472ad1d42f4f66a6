/*
 * Lists RSS items as rows with a thumbnail and title, between header and footer rows supplied by
 * BaseHeaderRecyclerAdapter. The item count adds the base's row count to the number of items, and
 * getPosition maps an adapter position back to an index in the item list. Tapping a row opens the
 * item's link in WebViewActivity. A thumbnail that fails to load is replaced by a bundled default
 * drawable.
 */
package com.yo.tv.recyclers;

import android.content.Context;
import android.content.Intent;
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
import com.yo.tv.activity.WebViewActivity;
import com.yo.tv.database.RSSObject;
import com.yo.tv.viewHolders.HeaderViewHolder;

import java.util.ArrayList;

public class RSSRecyclerAdapter extends BaseHeaderRecyclerAdapter<RSSRecyclerAdapter.ViewHolder> {

    /**
     * Held by reference; the count and binding read this list live.
     */
    ArrayList<RSSObject> videos;
    /**
     * Built from the context given to this adapter.
     */
    LayoutInflater inflater = null;

    public RSSRecyclerAdapter(Context context, int textViewResourceId,
                              ArrayList<RSSObject> videos) {

        this.videos = videos;
        inflater = LayoutInflater.from(context);
    }

    @Override
    public int getItemCount() {
        //Update for headers
        return videos.size() + super.getItemCount();
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Header and footer rows share the blank layout and get the base's padding; item rows get
        // no padding.
        return viewType == VIEW_TYPE_HEADER ? new ViewHolder(inflater.inflate(R.layout.recycler_blank_header, parent, false), padding) :
                viewType == VIEW_TYPE_FOOTER ? new ViewHolder(inflater.inflate(R.layout.recycler_blank_header, parent, false), padding) :
                        new ViewHolder(inflater.inflate(R.layout.youtube_trending_item, parent, false), 0);
    }

    @Override
    public void onBindViewHolder(ViewHolder viewHolder, int position) {
        super.onBindViewHolder(viewHolder, position);
        // The base binds every row first; only item rows receive RSS data.
        if (getItemViewType(position) == VIEW_TYPE_ITEM) {
            // getPosition turns the adapter position into an index into videos, skipping the rows
            // that come before the items.
            RSSObject video = videos.get(getPosition(position));
            if (video.getThumbnail() != null) {
                ImageLoader.getInstance().displayImage(video.getThumbnail(), viewHolder.image, youtubeImageLoadingListener);
            } else {
                // Cancels any load still pending for this recycled view, so an earlier row's image
                // cannot land here, and then clears the image.
                ImageLoader.getInstance().cancelDisplayTask(viewHolder.image);
                viewHolder.image.setImageDrawable(null);
            }
            viewHolder.title.setText(video.getTitle());
            // The click listener reads the item from this tag.
            viewHolder.itemView.setTag(video);
            viewHolder.itemView.setOnClickListener(youtubeClickListener);

        }
    }

    @Override
    public void onViewRecycled(ViewHolder holder) {
        super.onViewRecycled(holder);
        // Clears the click listener when the view is recycled; onBindViewHolder sets it again for
        // item rows.
        holder.itemView.setOnClickListener(null);
    }

    @Override
    public void onDetachedFromRecyclerView(RecyclerView recyclerView) {
        super.onDetachedFromRecyclerView(recyclerView);
        youtubeImageLoadingListener = null;
        youtubeClickListener = null;
    }

    private ImageLoadingListener youtubeImageLoadingListener = new ImageLoadingListener() {

        @Override
        public void onLoadingStarted(String imageUri, View view) {

        }

        @Override
        public void onLoadingFailed(String imageUri, View view, FailReason failReason) {
            ImageLoader.getInstance().displayImage("drawable://"+ R.drawable.youtubedefault, (ImageView)view);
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
        public void onClick(View view) {
            // The item comes from the tag set at bind time, and its link is passed to the activity
            // as the "url" extra.
            RSSObject yt = (RSSObject) view.getTag();
            Intent intent = new Intent(view.getContext(), WebViewActivity.class);
            intent.putExtra("url", yt.getLink());
            view.getContext().startActivity(intent);
        }
    };

    /**
     * Used for header, footer and item rows alike; the padding goes to HeaderViewHolder.
     */
    static class ViewHolder extends HeaderViewHolder{

        ImageView image;
        TextView title;

        public ViewHolder(View convertView, int padding) {
            super(convertView, padding);
            image = (ImageView) convertView.findViewById(R.id.searchMainImage);
            title = (TextView) convertView.findViewById(R.id.programTitle);
        }
    }
}
