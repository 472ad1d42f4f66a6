/*
 * Turns one review-bundle model into rows of a staggered grid. Blank header and footer rows span
 * every column, and each remaining row shows one critic review, found through the base class's
 * getPosition. The row for the first review also fills a summary block: the critics score, a
 * rating bar cropped to that score, the audience score, the review count and the fresh/rotten
 * counts. Tapping a review opens its link in a web-view fragment through one click listener shared
 * by all rows, with the URL carried in the tapped view's tag.
 */
package com.yo.tv.recyclers.engageRecyclers;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.StaggeredGridLayoutManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TableLayout;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.yo.tv.R;
import com.yo.tv.Singleton;
import com.yo.tv.database.model.engage.RottenTomatoes;
import com.yo.tv.database.model.engage.RottenTomatoes_Review;
import com.yo.tv.fragments.GoogleWebViewFragment;
import com.yo.tv.recyclers.BaseHeaderRecyclerAdapter;
import com.yo.tv.utils.ActivityUtil;
import com.yo.tv.utils.Util;
import com.yo.tv.viewHolders.HeaderViewHolder;

public class RottenTomatoesRecycler extends BaseHeaderRecyclerAdapter<RottenTomatoesRecycler.ViewHolder> {

    private LayoutInflater inflater;
    private Context mContext;
    private RottenTomatoes reviewHolder;
    /**
     * Shared by every review row; the tag must hold the link URL as a String, set in
     * onBindViewHolder, and it is passed to the fragment under the "url" key.
     */
    private View.OnClickListener reviewClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            GoogleWebViewFragment googleFragment = new GoogleWebViewFragment();
            Bundle args = new Bundle();
            args.putString("url", (String) v.getTag());
            googleFragment.setArguments(args);
            ActivityUtil.switchEngageFragment(googleFragment, "", v.getContext());
        }
    };

    /**
     * The review bundle and its review list must be non-null, since getItemCount and
     * onBindViewHolder call into both without checks.
     */
    public RottenTomatoesRecycler(Context context, int textViewResourceId, RottenTomatoes reviewHolder) {
        super();
        mContext = context;
        this.reviewHolder = reviewHolder;
        inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }

    @Override
    public void onBindViewHolder(ViewHolder viewHolder, int position) {

        // The base class binds first, and the type-specific work below builds on that.
        super.onBindViewHolder(viewHolder,position);

        // view type 1 is a review item; headers and footers span the full width
        if(getItemViewType(position)!=VIEW_TYPE_ITEM){
            // The cast assumes the RecyclerView uses a StaggeredGridLayoutManager, because any
            // other layout manager's params would throw ClassCastException here; full span
            // stretches header and footer rows across all columns.
            StaggeredGridLayoutManager.LayoutParams layoutParams = (StaggeredGridLayoutManager.LayoutParams) viewHolder.itemView.getLayoutParams();
            layoutParams.setFullSpan(true);
            viewHolder.itemView.setTag(R.string.viewType,getItemViewType(position));
        }else if(getItemViewType(position) == VIEW_TYPE_ITEM) {

            hideOptionalElements(viewHolder);

            // getPosition turns the adapter position into a review index, and setupHeader shows
            // the summary block only when that index is 0.
            setupHeader(viewHolder,getPosition(position));

            RottenTomatoes_Review review = reviewHolder.getRottentomatoes_reviews().get(getPosition(position));

            // The freshness text is compared ignoring case, so "FRESH" takes the fresh branch; any
            // value other than rotten or fresh falls to the last image.
            if (review.getFreshness().equalsIgnoreCase("rotten")) {
                ImageLoader.getInstance().displayImage("drawable://2130838716", viewHolder.reviewBlob);
            } else if (review.getFreshness().equalsIgnoreCase("fresh")) {
                ImageLoader.getInstance().displayImage("drawable://2130838714", viewHolder.reviewBlob);
            } else {
                ImageLoader.getInstance().displayImage("drawable://2130838715", viewHolder.reviewBlob);
            }

            // A null field becomes an empty string, so a reused row never keeps text from the
            // review it showed before.
            viewHolder.rating.setText(review.getOriginal_score() != null ? review.getOriginal_score() : "");
            viewHolder.details.setText(review.getQuote() != null ? review.getQuote() : "");
            viewHolder.date.setText(review.getDate() != null ? Util.calculateDate(review.getDate()) : "");
            viewHolder.reviewer.setText(review.getCritic() != null ? review.getCritic() : "");
            viewHolder.publication.setText(review.getPublication() != null ? review.getPublication() : "");
            // The URL goes in the tag because the single shared listener reads it back from the
            // clicked view; onViewRecycled removes the listener again.
            viewHolder.reviewWrapper.setOnClickListener(reviewClickListener);
            viewHolder.reviewWrapper.setTag(review.getLinkURL());
        }

    }

    @Override
    public void onDetachedFromRecyclerView(RecyclerView recyclerView) {
        super.onDetachedFromRecyclerView(recyclerView);
        // Drops the context, inflater and listener once the adapter leaves its RecyclerView.
        inflater = null;
        mContext = null;
        reviewClickListener = null;
    }

    @Override
    public void onViewRecycled(ViewHolder holder) {
        super.onViewRecycled(holder);
       // Header and footer holders inflate the blank layout, where the reviewWrapper lookup
       // returns null, so the check avoids a NullPointerException.
       if(holder.reviewWrapper!=null){
           holder.reviewWrapper.setOnClickListener(null);
       }
    }

    /**
     * Header and footer rows get the base class's padding, while review rows get none.
     */
    @Override
    public RottenTomatoesRecycler.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // view types 0 and 2 are the blank header and footer
        return (viewType == VIEW_TYPE_HEADER || viewType == VIEW_TYPE_FOOTER) ? new RottenTomatoesRecycler.ViewHolder(inflater.inflate(R.layout.recycler_blank_header, parent, false), padding)
                : new RottenTomatoesRecycler.ViewHolder(inflater.inflate(R.layout.engage_fragment_rottentomatoes_reviews, parent, false), 0);
    }

    @Override
    public int getItemCount() {
        // The total is one row per review plus the extra rows the base class counts.
        return reviewHolder.getRottentomatoes_reviews().size() + super.getItemCount();
    }

    private void hideOptionalElements(ViewHolder viewHolder) {

    }

    /**
     * Here position is a review index, not an adapter position: index 0 fills and shows the
     * summary block, and every other review hides it.
     */
    private void setupHeader(ViewHolder viewHolder, int position) {
        if (position == 0) {
            viewHolder.header.setVisibility(View.VISIBLE);
            // The score is concatenated before conversion, so a score of 87 shows "87%".
            viewHolder.headerPercent.setText(String.valueOf( reviewHolder.getCritics_score() + "%" ));

            // The three rating cases match ignoring case, and anything other than "Fresh" or
            // "Certified Fresh" gets the third image.
            if  (reviewHolder.getCritics_rating().equalsIgnoreCase("Fresh")) {
                ImageLoader.getInstance().displayImage("drawable://2130838711",viewHolder.headerBlob);
            }else if (reviewHolder.getCritics_rating().equalsIgnoreCase("Certified Fresh")) {
                ImageLoader.getInstance().displayImage("drawable://2130838706", viewHolder.headerBlob);
            }else {
                ImageLoader.getInstance().displayImage("drawable://2130838710", viewHolder.headerBlob);
            }

            Bitmap bmp = null;
            if (reviewHolder.getCritics_rating().equalsIgnoreCase("Rotten")) {
                bmp = BitmapFactory.decodeResource( Singleton.getInstance().getContext().getResources(), R.drawable.rotten_tomatoes_ratings_bar_fresh_small);
            } else {
                bmp = BitmapFactory.decodeResource(Singleton.getInstance().getContext().getResources(), R.drawable.rotten_tomatoes_ratings_bar_fresh_small);
            }

            // crop the rating bar to the critics score percentage
            int width = bmp.getWidth() * reviewHolder.getCritics_score() / 100;
            // The crop width scales the bar's pixel width by the score with integer math: a
            // 200-pixel bar at score 87 gives 200 * 87 / 100 = 174.
            int height = bmp.getHeight();

            // A score of 0 gives width 0, which Bitmap.createBitmap rejects, so the width is held
            // at a minimum of 1 pixel.
            if (width <= 0) { width = 1; }

            // The crop starts at the left edge, so the bar fills from left to right in proportion
            // to the score.
            Bitmap resizedbitmap = Bitmap.createBitmap(bmp, 0, 0, width, height);
            ViewGroup.LayoutParams lp = viewHolder.headerRatingBar.getLayoutParams();
            // The view's width is set to the crop width, so the bar is not stretched back to full
            // length.
            lp.width = width;

            viewHolder.headerRatingBar.setImageBitmap(resizedbitmap);

            // An audience score of 0 is treated as absent, and that line is hidden.
            if (reviewHolder.getAudience_score() != 0) {
                viewHolder.headerAudienceRating.setVisibility(View.VISIBLE);
                viewHolder.headerAudienceRating.setText( Singleton.getInstance().getContext().getString(R.string.Audience_Rating, reviewHolder.getAudience_score()+""));
            }else{
                viewHolder.headerAudienceRating.setVisibility(View.GONE);
            }

            if (reviewHolder.getRottentomatoes_reviews() != null) {
                viewHolder.headerCriticReviews.setVisibility(View.VISIBLE);
                // The count is the size of the same review list that drives the rows.
                viewHolder.headerCriticReviews.setText(Singleton.getInstance().getContext().getString(R.string.Critic_Reviews, reviewHolder.getRottentomatoes_reviews().size()) );
            }else{
                viewHolder.headerCriticReviews.setVisibility(View.GONE);
            }

            // The fresh and rotten counts fill the two slots of the Fresh_Rotten string in that
            // order.
            viewHolder.headerFreshRotten.setText( Singleton.getInstance().getContext().getString(R.string.Fresh_Rotten, reviewHolder.getFresh(), reviewHolder.getRotten()) );

        }else{
            // The null check lets this branch run on a holder whose layout has no summary block.
            if(viewHolder.header!=null){
                viewHolder.header.setVisibility(View.GONE);
            }
        }
    }

    /**
     * One holder type serves both the blank header layout and the review layout; lookups for views
     * missing from the inflated layout leave those fields null.
     */
    static class ViewHolder extends HeaderViewHolder{
        RelativeLayout header;
        TextView headerTitle2;
        ImageView headerBlob;
        TextView headerPercent;
        ImageView headerBar;
        ImageView headerRatingBar;
        ImageView reviewBlob;
        TextView rating;
        TextView details;
        TextView date;
        TextView reviewer;
        TextView publication;
        TextView headerAudienceRating;
        TextView headerCriticReviews;
        TextView headerFreshRotten;
        TableLayout reviewWrapper;


        public ViewHolder(View convertView, int padding) {
            super(convertView, padding);

            header = (RelativeLayout) convertView.findViewById(R.id.header);
            headerTitle2 = (TextView) convertView.findViewById(R.id.headerTitle2);
            headerBlob = (ImageView) convertView.findViewById(R.id.headerBlob);
            headerPercent = (TextView) convertView.findViewById(R.id.headerPercent);
            headerBar = (ImageView) convertView.findViewById(R.id.headerBar);
            headerRatingBar = (ImageView) convertView.findViewById(R.id.headerRating_bar);
            reviewBlob = (ImageView) convertView.findViewById(R.id.reviewblob);
            rating = (TextView) convertView.findViewById(R.id.rating);
            details = (TextView) convertView.findViewById(R.id.details);
            date = (TextView) convertView.findViewById(R.id.date);
            reviewer = (TextView) convertView.findViewById(R.id.reviewer);
            publication = (TextView) convertView.findViewById(R.id.publication);
            headerAudienceRating = (TextView) convertView.findViewById(R.id.headerAudienceRating);
            headerCriticReviews = (TextView) convertView.findViewById(R.id.headerCriticReviews);
            headerFreshRotten = (TextView) convertView.findViewById(R.id.headerFreshRotten);
            reviewWrapper = (TableLayout) convertView.findViewById(R.id.reviewWrapper);

        }
    }
}
