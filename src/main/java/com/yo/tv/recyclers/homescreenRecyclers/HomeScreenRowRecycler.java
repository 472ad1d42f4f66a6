/*
 * Abstract adapter base for one home screen row of cells; subclasses supply the items, the
 * loading, the back view content and a timer hook. It inflates each cell and resets every optional
 * view on bind, so a recycled cell shows nothing of its previous item. It also tags views with
 * their holder so the shared listeners can find it. Tapping a panel asks the subclass to fill the
 * back view and then flips it through the FlipView callback; tapping the back view shows the front
 * again. isAttached follows the RecyclerView attach and detach calls for subclasses to read.
 */
package com.yo.tv.recyclers.homescreenRecyclers;

import android.app.Activity;
import android.content.Context;
import android.os.Parcelable;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.yo.tv.R;
import com.yo.tv.database.HomeScreenConfig;
import com.yo.tv.database.model.LineupItem;
import com.yo.tv.utils.DisplayUtil;
import com.yo.tv.utils.HomeScreenUtil;
import com.yo.tv.viewHolders.SearchViewHolder;

import java.util.ArrayList;

public abstract class HomeScreenRowRecycler extends RecyclerView.Adapter<SearchViewHolder> {

    private final static String TAG = HomeScreenRowRecycler.class.getSimpleName();
    /**
     * Neither constructor sets this; subclasses assign it.
     */
    Activity activity;
    HomeScreenConfig config;
    /**
     * Holder of the enclosing row, set through setOuterConvertView; subclasses change its
     * layoutHolder visibility.
     */
    HomeScreenRecycler.ViewHolder outerConvertView;
    ArrayList<LineupItem> lineupItems;
    FlipView flipView;
    boolean isAttached = false;


    /**
     * Callback that performs the front-to-back flip for a cell; panelClickListener calls it after
     * setupBackView.
     */
    public interface FlipView {
        boolean flipView(SearchViewHolder viewHolder);
    }

    public abstract void makeRequest();

    public abstract void setupBackView(SearchViewHolder viewHolder);

    public abstract ArrayList<? extends Parcelable> getItems();

    public abstract void timerUpdateMethod();
    


    /**
     * Returns a flipped cell to its front view, hides the source holder and shows the action
     * holder again.
     */
    View.OnClickListener outsideClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            SearchViewHolder viewHolder = (SearchViewHolder) v.getTag(R.string.viewHolder);
            DisplayUtil.showFrontView(viewHolder.frontView, viewHolder.backView);
            viewHolder.sourceHolder.setVisibility(View.GONE);
            viewHolder.actionHolder.setVisibility(View.VISIBLE);
        }
    };

    View.OnClickListener panelClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            SearchViewHolder viewHolder = (SearchViewHolder) v.getTag(R.string.viewHolder);
            // setupBackView runs first so the back view has content before the flip.
            if (viewHolder != null) {
                HomeScreenRowRecycler.this.setupBackView(viewHolder);
                flipView.flipView(viewHolder);
            }
        }
    };


    public HomeScreenRowRecycler(Context context, HomeScreenConfig config) {
        super();
        this.config = config;
    }

    public HomeScreenRowRecycler(Context context, HomeScreenConfig config, ArrayList<LineupItem> lineupItems) {
        super();
        this.config = config;
        this.lineupItems = lineupItems;
    }

    public void setFlipView(FlipView flipView) {
        this.flipView = flipView;
    }

    public void setOuterConvertView(HomeScreenRecycler.ViewHolder outerConvertView) {
        this.outerConvertView = outerConvertView;
    }

    @Override
    public void onBindViewHolder(SearchViewHolder viewHolder, int position) {

        // Resetting first lets the subclass bind show only the parts its item uses.
        hideOptionalElements(viewHolder);

        viewHolder.itemView.setTag(R.string.viewHolder, viewHolder);

        viewHolder.searchMainImage.setPadding(0, 0, 0, 0);

        if (viewHolder.backView != null) {
            viewHolder.backView.setTag(R.string.viewHolder, viewHolder);
            viewHolder.backView.setOnClickListener(outsideClickListener);
        }

        viewHolder.frontView.setTag(R.string.viewHolder, viewHolder);

        // The position is taken at bind time, so the tag is current only until the cell is
        // rebound.
        viewHolder.backViewStub.setTag(position);

    }

    @Override
    public SearchViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {

        View itemLayoutView = LayoutInflater.from(parent.getContext()).inflate(R.layout.home_screen_cell_item, parent, false);
        SearchViewHolder searchViewHolder = new SearchViewHolder(itemLayoutView, 0);

        // These fixed drawables are loaded once per created holder rather than on every bind.
        ImageLoader.getInstance().displayImage("drawable://2130837838", searchViewHolder.cornerGradient);
        ImageLoader.getInstance().displayImage("drawable://2130837801", searchViewHolder.filmIcon);
        ImageLoader.getInstance().displayImage("drawable://2130838129", searchViewHolder.award);

        ImageLoader.getInstance().displayImage("drawable://2130838825", searchViewHolder.watchListIcon);

        return searchViewHolder;
    }

    @Override
    public void onViewRecycled(SearchViewHolder holder) {
        super.onViewRecycled(holder);
        // The back view may be absent, so it is checked before its listener is cleared.
        if (holder.backView != null) {
            holder.backView.setOnClickListener(null);
        }

        // Clearing the stored image URL tags drops the link between the recycled views and the
        // previous item's images.
        if (holder.searchMainImage != null) {
            holder.searchMainImage.setTag(R.string.image_url, null);
        }

        if (holder.channelLogo != null) {
            holder.channelLogo.setTag(R.string.image_url, null);
        }
    }

    @Override
    public void onAttachedToRecyclerView(RecyclerView recyclerView) {
        super.onAttachedToRecyclerView(recyclerView);
        // Read by subclasses; for example, the RSS row only requests on a timer tick while
        // attached.
        isAttached = true;
    }

    @Override
    public void onDetachedFromRecyclerView(RecyclerView recyclerView) {
        super.onDetachedFromRecyclerView(recyclerView);
        isAttached = false;
    }

    private void hideOptionalElements(SearchViewHolder viewHolder) {
        viewHolder.searchMainImage.setAlpha(1f);
        // Invisible rather than gone, so the image keeps its space in the layout until a subclass
        // shows it.
        viewHolder.searchMainImage.setVisibility(View.INVISIBLE);
        viewHolder.channelLogo.setVisibility(View.GONE);
        viewHolder.channelNumber.setVisibility(View.GONE);
        viewHolder.time.setVisibility(View.GONE);
        viewHolder.banner.setClickable(false);
        viewHolder.newText.setVisibility(View.GONE);
        viewHolder.filmIcon.setVisibility(View.GONE);
        viewHolder.programData.setVisibility(View.GONE);
        viewHolder.tomato.setVisibility(View.GONE);
        viewHolder.tomatoRating.setVisibility(View.GONE);
        viewHolder.award.setVisibility(View.GONE);
        viewHolder.programYear.setVisibility(View.GONE);
        viewHolder.programSeason.setVisibility(View.GONE);
        viewHolder.airDate.setVisibility(View.GONE);
        viewHolder.seenText.setVisibility(View.GONE);
        viewHolder.watchListIcon.setVisibility(View.GONE);
        viewHolder.timeLine.setVisibility(View.GONE);
        viewHolder.programInfo.setVisibility(View.GONE);
        viewHolder.programInfoBackground.setVisibility(View.GONE);
        viewHolder.frontView.setVisibility(View.VISIBLE);
        viewHolder.frontView.setOnClickListener(null);
        viewHolder.itemView.setOnClickListener(null);
        viewHolder.cornerGradient.setVisibility(View.GONE);
        viewHolder.searchMainImage.setScaleType(ImageView.ScaleType.CENTER_CROP);

        if (viewHolder.backView != null) {
            // Back-view elements are reset only when the holder has a back view.
            HomeScreenUtil.hideOptionalBackElements(viewHolder);
        }
    }

    public void refreshItems() {
        // With no items, nothing is notified.
        if (getItemCount() > 0) {
            notifyItemRangeChanged(0, getItemCount());
        }
    }

    public void removeReferences() {
        // Drops the listeners, the flip callback and the outer row holder that the adapter keeps.
        outsideClickListener = null;
        panelClickListener = null;
        flipView = null;
        outerConvertView = null;
    }
}
