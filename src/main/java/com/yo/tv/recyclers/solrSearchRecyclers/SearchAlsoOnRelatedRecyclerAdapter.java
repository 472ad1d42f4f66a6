/*
 * Fills rows of a search list with related results on top of BaseSearchRecyclerAdapter, which
 * holds the list, position mapping, query and activity. Each item row gets the shared per-result
 * layout and a long press that opens the engagement panel. Watch-list and seen-list swipe actions
 * are added only for results that carry a T1 value. Recycling removes the long press and the swipe
 * from a holder. Detaching from the RecyclerView nulls the listeners, after which the getters
 * return null.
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

public class SearchAlsoOnRelatedRecyclerAdapter  extends BaseSearchRecyclerAdapter {

    public SearchAlsoOnRelatedRecyclerAdapter(Activity context, int layoutResourceId, ArrayList<SOLRSearch> solrResult) {
        super(context, layoutResourceId, solrResult);

    }

    @Override
    public boolean adapterIsSeries(SOLRSearch solrResult) {
        // Rows here are never treated as series, whatever the result says.
        return false;
    }

    @Override
    public void onBindViewHolder(final SearchViewHolder viewHolder, final int position) {
        super.onBindViewHolder(viewHolder, position);

        if (getItemViewType(position) == VIEW_TYPE_ITEM) {
            // The base position mapping picks the result, so the adapter position and the list
            // index can differ.
            final SOLRSearch solr =  solrList.get(getPosition(position));

            viewHolder.layoutHolder.setOnLongClickListener(panelLongClickListener);

            SolrViewUtil.setupIndividualInfo(solr, viewHolder, null);


            // we setup swipe only if there is a t1
            if (solr.getT1() != null) {
                // The series flag is passed as false. The refresh callback and the two
                // don't-notify flags come from the base adapter.
                SolrViewUtil.setupSwipe(solr, viewHolder.layoutHolder, viewHolder.addToWatchList, viewHolder.addToSeenList, viewHolder.addToWatchListImage, viewHolder.addToSeenListImage, viewHolder.addToWatchListText, viewHolder.addToSeenListText, refreshRecyclerView, false, dontNotifySeen, dontNotifyWatchList);
            }
            else {
                // Removing the swipe is needed because a reused holder may still carry one from an
                // earlier row that had a T1.
                SolrViewUtil.removeSwipe(viewHolder.layoutHolder);
            }
        }
    }

    @Override
    public void onViewRecycled(SearchViewHolder holder) {
        super.onViewRecycled(holder);

        // The null check lets holders without a layoutHolder be recycled without failing.
        if (holder.layoutHolder != null) {
            holder.layoutHolder.setOnLongClickListener(null);
            SolrViewUtil.removeSwipe(holder.layoutHolder);
        }
    }

    @Override
    public void onDetachedFromRecyclerView(RecyclerView recyclerView) {
        super.onDetachedFromRecyclerView(recyclerView);

        // Nulling these breaks the links back to the activity once the list is gone. Any later
        // bind attaches a null long-click listener.
        panelLongClickListener = null;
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
            // Like adapterIsSeries, this list always sends the result as non-series.
            engagePanel.putExtra("series", false);
            engagePanel.putExtra("isMovie", solr.isMovie());

            ActivityOptionsCompat options = ActivityOptionsCompat.makeSceneTransitionAnimation(
                    context,
                    viewHolder.searchMainImage,
                    Singleton.getInstance().getContext().getString(R.string.engage_image_transition));
            Util.startActivity(context, engagePanel, options.toBundle());
        }
    };

    @Override
    public OnClickListener getInfoClickListener() {
        return infoClickListener;
    }

    @Override
    public OnClickListener getEpisodeGuideClickListener() {
        // No episode-guide action is offered from the related list.
        return null;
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
