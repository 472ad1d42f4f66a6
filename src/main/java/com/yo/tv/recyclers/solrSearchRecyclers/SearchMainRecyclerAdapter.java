/*
 * Fills the main search result list. Rows are grouped by default and can be switched to individual
 * display through setGrouped. Each item row gets a long press that opens the engagement panel.
 * Results with a T3 value also get watch-list and seen-list swipe actions. An episode-guide
 * listener is offered through the base getter. switchArrayList puts a new batch of results in
 * front of the current ones. Recycling clears the per-row listeners, and detaching nulls the
 * shared ones.
 */
package com.yo.tv.recyclers.solrSearchRecyclers;

import android.app.Activity;
import android.content.Intent;
import android.support.v4.app.ActivityOptionsCompat;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnLongClickListener;

import com.yo.tv.R;
import com.yo.tv.Singleton;
import com.yo.tv.activity.EngagePanelActivity;
import com.yo.tv.database.model.SOLRSearch;
import com.yo.tv.utils.SolrViewUtil;
import com.yo.tv.utils.Util;
import com.yo.tv.viewHolders.SearchViewHolder;

import java.util.ArrayList;

public class SearchMainRecyclerAdapter extends BaseSearchRecyclerAdapter {

    public SearchMainRecyclerAdapter(Activity context, int layoutResourceId, ArrayList<SOLRSearch> solrResult) {
        super(context, layoutResourceId, solrResult);

        // The grouped default makes each bind use setupGroupedInfo until setGrouped(false) is
        // called.
        this.grouped = true;
    }

    @Override
    public boolean adapterIsSeries(SOLRSearch solrResult) {
        // A result counts as a series only if it is flagged as a series and is not a movie;
        // isMovie true with isSeries true gives false.
        return (!solrResult.isMovie() && solrResult.isSeries());
    }

    /**
     * The current items are appended to the caller's list, which then becomes the adapter's list.
     * With current [A, B] and new [C], the result is [C, A, B]. The caller's list object is
     * changed and kept.
     */
    public void switchArrayList(ArrayList newSolrList) {

        if (this.solrList.size() > 0) {
            for (SOLRSearch solr : this.solrList) {
                newSolrList.add(solr);
            }
        }
        this.solrList = newSolrList;

        // The whole list is refreshed, because every position may have shifted.
        notifyDataSetChanged();
    }

    /**
     * Nothing is notified here, so the change shows only on rows bound afterwards.
     */
    public void setGrouped(boolean grouped) { this.grouped = grouped; }

    @Override
    public void onBindViewHolder(final SearchViewHolder viewHolder, final int position) {
        super.onBindViewHolder(viewHolder, position);

        if (getItemViewType(position) == VIEW_TYPE_ITEM) {
           final SOLRSearch solr =  solrList.get(getPosition(position));

            viewHolder.layoutHolder.setOnLongClickListener(panelLongClickListener);

            // The grouped flag chooses between individual and grouped layout for every row.
            if (!grouped) {
                SolrViewUtil.setupIndividualInfo(solr, viewHolder, null);
            }
            else {
                SolrViewUtil.setupGroupedInfo(solr, viewHolder, null, false);
            }

            // Swipe actions need a T3 value. The series flag uses the same test as
            // adapterIsSeries.
            if (solr.getT3() != null) {
                SolrViewUtil.setupSwipe(solr, viewHolder.layoutHolder, viewHolder.addToWatchList, viewHolder.addToSeenList, viewHolder.addToWatchListImage, viewHolder.addToSeenListImage, viewHolder.addToWatchListText, viewHolder.addToSeenListText, refreshRecyclerView, (!solr.isMovie() && solr.isSeries()), dontNotifySeen, dontNotifyWatchList);
            }
            else {
                // Removing the swipe clears any left on a reused holder by an earlier row with a
                // T3.
                SolrViewUtil.removeSwipe(viewHolder.layoutHolder);
            }
        }
    }

    @Override
    public void onViewRecycled(SearchViewHolder holder) {
        super.onViewRecycled(holder);

        if (holder.layoutHolder != null) {
            holder.layoutHolder.setOnLongClickListener(null);
            SolrViewUtil.removeSwipe(holder.layoutHolder);
        }
    }

    @Override
    public void onDetachedFromRecyclerView(RecyclerView recyclerView) {
        super.onDetachedFromRecyclerView(recyclerView);

        panelLongClickListener = null;
        // The episode-guide listener is cleared along with the others, so
        // getEpisodeGuideClickListener returns null after detach.
        episodeGuideClickListener = null;
        infoClickListener = null;
    }

    /**
     * A long press opens the same panel as the info tap. It returns true, so the event is
     * reported as consumed.
     */
    private OnLongClickListener panelLongClickListener = new OnLongClickListener() {
        @Override
        public boolean onLongClick(View view) {
            infoClickListener.onClick(view);
            return true;
        }
    };

    public OnClickListener infoClickListener = new OnClickListener() {
        @Override
        public void onClick(View v) {

            SearchViewHolder viewHolder = (SearchViewHolder) v.getTag(R.string.viewHolder);
            SOLRSearch solr = (SOLRSearch) v.getTag(R.string.solr);

            Intent engagePanel = new Intent(v.getContext(), EngagePanelActivity.class);

            engagePanel.putExtra("query", query);
            engagePanel.putExtra("id", solr.getT3());
            engagePanel.putExtra("solrSearch", solr);
            // The result is marked as a series only when it is flagged as one and has a non-empty
            // T3 id.
            engagePanel.putExtra("series", solr.isSeries() && !Util.isEmpty(solr.getT3()));
            engagePanel.putExtra("isMovie", solr.isMovie());

            ActivityOptionsCompat options = ActivityOptionsCompat.makeSceneTransitionAnimation(
                    context,
                    viewHolder.searchMainImage,
                    Singleton.getInstance().getContext().getString(R.string.engage_image_transition));
            Util.startActivity(context, engagePanel, options.toBundle());
        }
    };

    /**
     * Reads the result and its holder from the view tags, then hands navigation to SolrViewUtil,
     * passing true.
     */
    private OnClickListener episodeGuideClickListener = new OnClickListener() {
        @Override
        public void onClick(final View view) {

            SOLRSearch solr = (SOLRSearch) view.getTag(R.string.solr);
            SearchViewHolder viewHolder = (SearchViewHolder) view.getTag(R.string.viewHolder);

            SolrViewUtil.goToEngagePanelWithSOLR(context, view, solr, true, viewHolder);
        }
    };

    @Override
    public OnClickListener getInfoClickListener() {
        return infoClickListener;
    }

    @Override
    public OnClickListener getEpisodeGuideClickListener() {
        return episodeGuideClickListener;
    }

    @Override
    public OnLongClickListener getPanelLongClickListener() {
        return panelLongClickListener;
    }

    @Override
    public boolean isEpisodeGuide() {
        return false;
    }

}
