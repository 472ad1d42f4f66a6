/*
 * Fills rows of a search list with episode results: episode title, guide text, description, an
 * optional tag label and a rating. It extends BaseSearchRecyclerAdapter, which supplies the shared
 * result list (solrList), the position mapping, the search query and the launching activity. This
 * subclass hands its listeners to the base through the overridden getters and reports itself as an
 * episode guide. The info tap, and a long press that delegates to it, open EngagePanelActivity for
 * the tapped result. removeReferences drops the flip callback and all three listeners.
 */
package com.yo.tv.recyclers.solrSearchRecyclers;

import android.app.Activity;
import android.content.Intent;
import android.support.v4.app.ActivityOptionsCompat;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnLongClickListener;

import com.yo.tv.R;
import com.yo.tv.Singleton;
import com.yo.tv.activity.EngagePanelActivity;
import com.yo.tv.database.model.SOLRSearch;
import com.yo.tv.utils.DisplayUtil;
import com.yo.tv.utils.SolrViewUtil;
import com.yo.tv.utils.Util;
import com.yo.tv.viewHolders.SearchViewHolder;

import java.util.ArrayList;

public class EpisodeGuideRecyclerAdapter extends BaseSearchRecyclerAdapter {

    /**
     * Callback supplied by the owner, either through the constructor or setFlipView. It is cleared
     * by removeReferences.
     */
    FlipView flipView;

    public EpisodeGuideRecyclerAdapter(Activity context, int layoutResourceId, ArrayList<SOLRSearch> solrResult, int parentPosition, FlipView flipView) {
        super(context, layoutResourceId, solrResult);

        this.flipView = flipView;
        // parentIndex is inherited, so the base class keeps this list's position within its
        // parent.
        this.parentIndex = parentPosition;
    }

    public void setFlipView(FlipView flipView) {
        this.flipView = flipView;
    }

    @Override
    public boolean adapterIsSeries(SOLRSearch solrResult) {
        return false;
    }

    @Override
    public void onBindViewHolder(final SearchViewHolder viewHolder, final int position) {
        super.onBindViewHolder(viewHolder, position);

        // Only item rows get episode data; rows of other view types keep what the base bind gave
        // them.
        if (getItemViewType(position) == VIEW_TYPE_ITEM) {
            // getPosition turns the adapter position into an index into solrList, which need not
            // be the same number.
            final SOLRSearch solr =  solrList.get(getPosition(position));

            // Set on each bind and cleared in onViewRecycled, so a reused holder never keeps a
            // stale listener.
            viewHolder.layoutHolder.setOnLongClickListener(panelLongClickListener);
            SolrViewUtil.setupIndividualInfo(solr, viewHolder, null);

            viewHolder.programTitle.setText(solr.get_EpisodeTitle());
            viewHolder.programSeason.setText(solr.getEpisodeGuideText());
            viewHolder.episodeDescription.setText(solr.get_ProgramDescriptionList());


            // The GONE branch is needed because holders are reused: without it, a tag from an
            // earlier row would stay visible.
            if (!Util.isEmpty(solr.getEpisodeGuideTitleTag())) {
                viewHolder.newText.setText(solr.getEpisodeGuideTitleTag());
                viewHolder.newText.setVisibility(View.VISIBLE);
            }
            else {
                viewHolder.newText.setVisibility(View.GONE);
            }

            // A rating of 8 shows as the Rating string, a space, then "8". Zero or a negative
            // value hides the field.
            if (solr.getProgramRating() > 0) {
                String rating = Singleton.getInstance().getContext().getString(R.string.Rating)+" "+solr.getProgramRating();
                viewHolder.episodeRating.setVisibility(View.VISIBLE);
                viewHolder.episodeRating.setText(rating);
            }
            else {
                viewHolder.episodeRating.setVisibility(View.GONE);
            }
        }
    }

    @Override
    public void onViewRecycled(SearchViewHolder holder) {
        super.onViewRecycled(holder);
        holder.layoutHolder.setOnLongClickListener(null);
    }

    public void removeReferences() {
        flipView = null;
        outsideClickListener = null;
        panelLongClickListener = null;
        infoClickListener = null;
    }

    public ArrayList<SOLRSearch> getItems() {
        return solrList;
    }

    /**
     * Turns a flipped card back to its front side, shows the source and action rows again and
     * hides the back description. It needs the holder stored under the R.string.viewHolder tag.
     */
    OnClickListener outsideClickListener = new OnClickListener() {
        @Override
        public void onClick(View v) {
            SearchViewHolder viewHolder = (SearchViewHolder) v.getTag(R.string.viewHolder);
            DisplayUtil.showFrontView(viewHolder.frontView, viewHolder.backView);

            viewHolder.sourceHolder.setVisibility(View.VISIBLE);
            viewHolder.actionHolder.setVisibility(View.VISIBLE);
            viewHolder.backDescription.setVisibility(View.GONE);
        }
    };

    /**
     * A long press opens the same panel as the info tap. It returns true, so the long click is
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

            // The tapped view must carry both the holder and the result as tags, or the casts and
            // calls below fail.
            SearchViewHolder viewHolder = (SearchViewHolder) v.getTag(R.string.viewHolder);
            SOLRSearch solr = (SOLRSearch) v.getTag(R.string.solr);

            Intent engagePanel = new Intent(v.getContext(), EngagePanelActivity.class);

            engagePanel.putExtra("query", query);
            engagePanel.putExtra("id", solr.getT3());
            engagePanel.putExtra("solrSearch", solr);
            // Results in this list are always sent as non-series.
            engagePanel.putExtra("series", false);
            engagePanel.putExtra("isMovie", solr.isMovie());

            // The main image is the shared element, and the transition name comes from a string
            // resource.
            ActivityOptionsCompat options = ActivityOptionsCompat.makeSceneTransitionAnimation(
                    context,
                    viewHolder.searchMainImage,
                    Singleton.getInstance().getContext().getString(R.string.engage_image_transition));
            Util.startActivity(context, engagePanel, options.toBundle());
        }
    };

    @Override
    public OnLongClickListener getPanelLongClickListener() {
        return panelLongClickListener;
    }

    @Override
    public OnClickListener getInfoClickListener() {
        return infoClickListener;
    }

    @Override
    public OnClickListener getEpisodeGuideClickListener() {
        // This list has no episode-guide action, so no listener is given.
        return null;
    }

    @Override
    public boolean isEpisodeGuide() {
        return true;
    }

    /**
     * Callback interface for the owner. It takes a row's view holder and returns a boolean.
     */
    public interface FlipView {
        boolean flipView(SearchViewHolder viewHolder);
    }
}
