/*
 * Shows a program's cast and crew credits as rows between a padding header and footer supplied by
 * BaseHeaderRecyclerAdapter. onCreateViewHolder picks the blank padding layout or the credit row
 * by view type. onBindViewHolder fills a row from the ProgramCredit at the mapped list index and
 * loads the portrait through the shared ImageLoader. Rows whose credit has a wiki get an arrow and
 * the shared click listener, which opens a WikiPageFragment for the credit id stored on the row.
 * Both listener fields are shared by all rows and are set to null when the adapter leaves its
 * RecyclerView.
 */
package com.yo.tv.recyclers.engageRecyclers;

import android.content.Context;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;
import com.yo.tv.R;
import com.yo.tv.database.model.engage.ProgramCredit;
import com.yo.tv.database.model.engage.Wiki;
import com.yo.tv.database.model.engage.WikiImageList;
import com.yo.tv.fragments.engageFragments.WikiPageFragment;
import com.yo.tv.recyclers.BaseHeaderRecyclerAdapter;
import com.yo.tv.utils.ActivityUtil;
import com.yo.tv.utils.Util;
import com.yo.tv.viewHolders.HeaderViewHolder;

import java.util.ArrayList;

public class CastCrewRecycler extends BaseHeaderRecyclerAdapter<CastCrewRecycler.ViewHolder> {

    /**
     * Credits in display order; this same list object is handed to each WikiPageFragment opened
     * from a row.
     */
    private ArrayList<ProgramCredit> mContentList;

    private LayoutInflater inflater;


    /**
     * Shared by every portrait load. When a load fails it puts the fixed drawable URI into the
     * same ImageView, so a broken credit URL or wiki URL ends on the same image as a credit with
     * no picture.
     */
    private ImageLoadingListener castCrewListener = new ImageLoadingListener() {

        @Override
        public void onLoadingStarted(String imageUri, View view) {
        }
        @Override
        public void onLoadingFailed(String imageUri, View view, FailReason failReason) {
            ImageLoader.getInstance().displayImage("drawable://2130838834", ((ImageView) view));
        }
        @Override
        public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
        }
        @Override
        public void onLoadingCancelled(String imageUri, View view) {
        }
    };

    /**
     * Reads the credit id that onBindViewHolder stored under R.string.objectId, so it must only be
     * attached to rows bound with that tag; the cast to Integer expects the tag to be present. The
     * fragment receives the id, program=false and the full credit list, then ActivityUtil switches
     * to it using the clicked view's context.
     */
    private View.OnClickListener castCrewOnClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            WikiPageFragment wikiPageFragment = new WikiPageFragment();
            Bundle b = new Bundle();
            b.putInt("ID",(Integer)v.getTag(R.string.objectId));
            b.putBoolean("program", false);
            b.putParcelableArrayList("programCredits",mContentList);
            wikiPageFragment.setArguments(b);
            ActivityUtil.switchEngageFragment(wikiPageFragment,"",v.getContext());
        }
    };

    /**
     * The inflater taken from this context is used only for credit rows; textViewResourceId is not
     * read.
     */
    public CastCrewRecycler(Context context, int textViewResourceId, ArrayList<ProgramCredit> content) {
        this.mContentList = content;
        inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }

    @Override
    public void onDetachedFromRecyclerView(RecyclerView recyclerView) {
        super.onDetachedFromRecyclerView(recyclerView);

        // Both listeners are anonymous inner classes, so each holds a reference to this adapter;
        // clearing the fields releases them.
        castCrewListener = null;
        castCrewOnClickListener = null;
    }

    @Override
    public void onViewRecycled(ViewHolder holder) {
        super.onViewRecycled(holder);
        // Header and footer holders come from the blank layout, where findViewById can return null
        // for the wrapper, hence the check. Clearing the listener keeps a reused row from opening
        // the previous credit's wiki page.
        if (holder.castWrapper != null)
            holder.castWrapper.setOnClickListener(null);
    }

    @Override
    public void onBindViewHolder(ViewHolder viewHolder, final int position) {
        super.onBindViewHolder(viewHolder,position);
        // view type 1 is a content item, 0 and 2 are the padding header and footer
        if(getItemViewType(position) == VIEW_TYPE_ITEM) {
            // Holders are reused, so the arrow is reset to GONE on every bind and shown again only
            // for credits that have a wiki.
            hideOptionalElements(viewHolder);

            // getPosition from the base adapter maps the adapter position, which counts the header
            // row, to an index into mContentList.
            ProgramCredit pc = mContentList.get(this.getPosition(position));


            // The portrait comes from the credit's own image URL first, then the first wiki image,
            // then the placeholder. A credit with a wiki gets the arrow and click handler either way.
            if(!Util.isEmpty(pc.getImageUrl())){
                ImageLoader.getInstance().displayImage(pc.getImageUrl(), viewHolder.portrait, castCrewListener);
                if(pc.getWiki()!=null){
                    viewHolder.arrow.setVisibility(View.VISIBLE);
                    viewHolder.castWrapper.setTag(R.string.objectId,pc.getCreditId());
                    viewHolder.castWrapper.setClickable(true);
                    viewHolder.castWrapper.setOnClickListener(castCrewOnClickListener);
                } else {
                    // A credit with an image but no wiki shows no arrow and is marked not
                    // clickable.
                    viewHolder.castWrapper.setClickable(false);
                }
            } else {
                Wiki wiki = pc.getWiki();
                if(wiki!=null){

                    viewHolder.arrow.setVisibility(View.VISIBLE);

                    if(!Util.isEmpty(wiki.getWikiImages())){
                        // Only the first wiki image is used, through its small-image URL; the cast
                        // expects the list to hold WikiImageList entries.
                        String portraitImage = ((WikiImageList) wiki.getWikiImages().get(0)).getUrlSmallImage();
                        ImageLoader.getInstance().displayImage(portraitImage, viewHolder.portrait, castCrewListener);
                    } else {
                        // No failure listener here, since this is already the drawable the
                        // listener would fall back to.
                        ImageLoader.getInstance().displayImage("drawable://2130838834", viewHolder.portrait);
                    }
                    viewHolder.castWrapper.setTag(R.string.objectId,pc.getCreditId());
                    viewHolder.castWrapper.setClickable(true);
                    viewHolder.castWrapper.setOnClickListener(castCrewOnClickListener);
                } else {
                    viewHolder.castWrapper.setClickable(false);
                    ImageLoader.getInstance().displayImage("drawable://2130838834", viewHolder.portrait);
                }
            }


            viewHolder.actorname.setText(pc.getFullCreditName());
            // Part name wins over credit type. When both are empty, the character text is cleared.
            if(!Util.isEmpty(pc.getPartName())){
                viewHolder.charactername.setText(pc.getPartName());
            } else if(!Util.isEmpty(pc.getCreditType())){
                viewHolder.charactername.setText(pc.getCreditType());
            } else {
                viewHolder.charactername.setText("");
            }
        }
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        LayoutInflater li = LayoutInflater.from(parent.getContext());

        // Header and footer rows take the base adapter's padding value, while credit rows pass 0.
        // The padding row inflates with the parent's context, the credit row with the inflater
        // from the constructor.
        return viewType == VIEW_TYPE_HEADER ||  viewType == VIEW_TYPE_FOOTER ?
                new ViewHolder(li.inflate(R.layout.recycler_blank_header, parent, false),padding) :
                new ViewHolder(inflater.inflate(R.layout.engage_fragment_castcrew_item, parent, false),0);
    }

    /**
     * Count of current items including the number of padding views specified by the user
     * @return The number of items
     */
    @Override
    public int getItemCount() {
        // If the base adapter counts a header and a footer, 5 credits give 7 items.
        return mContentList.size()  + super.getItemCount();
    }

    private void hideOptionalElements(ViewHolder viewHolder){
        viewHolder.arrow.setVisibility(View.GONE);
    }


    /**
     * Static view holder for a cast/crew item.
     */
    static class ViewHolder extends HeaderViewHolder {

        TextView actorname;
        TextView charactername;
        ImageView portrait;
        ImageView arrow;
        RelativeLayout castWrapper;

        /**
         * Looks up each row view once; on the blank padding layout these lookups may return null.
         * The root view is tagged with its holder under R.string.viewHolder so code holding only
         * the view can reach it.
         */
        public ViewHolder (View convertView, int padding) {
            super(convertView,padding);
            this.actorname = (TextView) convertView.findViewById(R.id.actor_name);
            this.charactername = (TextView) convertView.findViewById(R.id.character_name);
            this.portrait = (ImageView) convertView.findViewById(R.id.portrait);
            this.arrow = (ImageView) convertView.findViewById(R.id.arrow);
            this.castWrapper = (RelativeLayout)convertView.findViewById(R.id.castWrapper);
            convertView.setTag(R.string.viewHolder, this);
        }
    }

}
