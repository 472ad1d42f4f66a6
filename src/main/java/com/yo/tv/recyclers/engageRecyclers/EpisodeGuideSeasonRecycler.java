/*
 * Shows an episode guide as a vertical list of season rows, each holding a horizontal list of
 * episode cards served by its own EpisodeGuideRecyclerAdapter, alongside the base class's header
 * and footer rows. The row adapters are built off the main thread in loadAdaptersIn and kept in
 * itemAdapters in the same order as seasons, so one index picks both a season and its adapter.
 * Binding a row wires its title and four season-wide icons (seen, watch list, love, hate) to
 * listeners that schedule account-update workers on ThreadPoolManager, handing them
 * refreshRecyclerView so the icons and cards can be redrawn. Each row's horizontal scroll state is
 * saved into its SeasonItem on detach and restored on attach. flipViewHolder tracks the card last
 * flipped to its back so it can be turned back before another flips or before a title tap opens a
 * season.
 */
package com.yo.tv.recyclers.engageRecyclers;

import android.app.Activity;
import android.os.AsyncTask;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.yo.tv.R;
import com.yo.tv.database.model.SOLRSearch;
import com.yo.tv.database.model.SeasonItem;
import com.yo.tv.interfaces.RefreshRecyclerView;
import com.yo.tv.listeners.HomeScreenOnScrollListener;
import com.yo.tv.recyclers.BaseHeaderRecyclerAdapter;
import com.yo.tv.recyclers.solrSearchRecyclers.BaseSearchRecyclerAdapter;
import com.yo.tv.recyclers.solrSearchRecyclers.EpisodeGuideRecyclerAdapter;
import com.yo.tv.threads.accountUpdateThreads.SeenItListAddRequestThread;
import com.yo.tv.threads.accountUpdateThreads.UserRatingRequestThread;
import com.yo.tv.threads.accountUpdateThreads.WatchListAddRequestThread;
import com.yo.tv.utils.DisplayUtil;
import com.yo.tv.utils.SolrViewUtil;
import com.yo.tv.utils.ThreadPoolManager;
import com.yo.tv.viewHolders.HeaderViewHolder;
import com.yo.tv.viewHolders.SearchViewHolder;

import java.io.Serializable;
import java.util.ArrayList;

public class EpisodeGuideSeasonRecycler extends BaseHeaderRecyclerAdapter<EpisodeGuideSeasonRecycler.ViewHolder> {

    /**
     * Holds one season row: the title, the horizontal episode list and the four action icons;
     * header and footer rows reuse it with a blank layout, where these findViewById lookups can
     * return null.
     */
    public static class ViewHolder extends HeaderViewHolder {

        public TextView title;
        public RecyclerView recyclerView;
        public RelativeLayout layoutHolder;
        public ImageView watchListIcon, loveIcon, seenIcon, hateIcon;

        public ViewHolder(View v, RecyclerView.OnScrollListener scrollListener, int padding) {
            super(v, padding);
            title = (TextView) v.findViewById(R.id.title);
            // Obtain a reference to the child RecyclerView
            recyclerView = (RecyclerView) v.findViewById(R.id.episodeguide_row);
            // The scroll listener is added only inside this check, so the null listener passed for
            // header and footer rows matters only if their layout has an episodeguide_row view.
            if (recyclerView != null) {
                // Create a horizontal LinearLayoutManager for the child RecyclerView
                LinearLayoutManager layoutManager = new LinearLayoutManager(v.getContext(), LinearLayoutManager.HORIZONTAL, false);
                // Set the child LayoutManager
                recyclerView.setLayoutManager(layoutManager);
                recyclerView.addOnScrollListener(scrollListener);
                // The layout manager is also kept on the row's itemView under the layoutManager
                // key, so it can be fetched from the view itself.
                itemView.setTag(R.string.layoutManager, layoutManager);
            }
            layoutHolder = (RelativeLayout) v.findViewById(R.id.layoutHolder);
            watchListIcon = (ImageView) v.findViewById(R.id.watchListIcon);
            loveIcon = (ImageView) v.findViewById(R.id.loveIcon);
            seenIcon = (ImageView) v.findViewById(R.id.seenListIcon);
            hateIcon = (ImageView) v.findViewById(R.id.hateIcon);
        }

    }
    private final String TAG_DEBUG = "=+=+=+=+=";
    protected Activity context;
    /**
     * Seasons in display order; itemAdapters is kept parallel to it, so index i of both lists
     * names the same season.
     */
    private ArrayList<SeasonItem> seasons;

    /**
     * One row adapter per season; getItemCount adds its size to the base count, so season rows
     * appear only once this list is filled.
     */
    private ArrayList<EpisodeGuideRecyclerAdapter> itemAdapters = new ArrayList<EpisodeGuideRecyclerAdapter>();
    /**
     * A single listener instance is added to every season row's horizontal list.
     */
    private RecyclerView.OnScrollListener scrollListener = new HomeScreenOnScrollListener();

    /**
     * Receives a season's episodes when its title is tapped while no card is flipped; cleared on
     * detach.
     */
    private EpisodeGuideTakeOver takeOver;

    /**
     * Shared by flipView and titleClickListener; null when no card is being tracked as flipped.
     */
    private SearchViewHolder flipViewHolder;

    public interface EpisodeGuideTakeOver extends Serializable {
        void takeOver(ArrayList<SOLRSearch> items);
    }


    /**
     * itemAdapters starts empty and is filled asynchronously, so until the loader finishes the
     * list shows only the rows counted by the base class.
     */
    public EpisodeGuideSeasonRecycler(Activity context, ArrayList<SeasonItem> seasons, EpisodeGuideTakeOver takeOver) {
        this.context = context;
        this.seasons = seasons;
        this.takeOver = takeOver;

        loadAdaptersIn();
    }

    /**
     * Reuses adapters built elsewhere and points each at this instance's flipView, which is
     * already set because field initializers run before the constructor body; loadAdaptersIn is
     * not started, so the list must already match seasons in order and size.
     */
    public EpisodeGuideSeasonRecycler(Activity context, ArrayList<SeasonItem> seasons,
                                      ArrayList<EpisodeGuideRecyclerAdapter> itemAdapters, EpisodeGuideTakeOver takeOver) {
        this.context = context;
        this.seasons = seasons;
        this.itemAdapters = itemAdapters;
        for (EpisodeGuideRecyclerAdapter itemAdapter : itemAdapters) {
            itemAdapter.setFlipView(flipView);
        }
        this.takeOver = takeOver;

    }

    public ArrayList<EpisodeGuideRecyclerAdapter> getItemAdapters() {
        return itemAdapters;
    }

    /**
     * Calling it again rebuilds every row adapter from the current seasons and replaces the list
     * contents once the background work finishes.
     */
    public void loadAdaptersIn() {
        AsyncTask<Void, Void, ArrayList<EpisodeGuideRecyclerAdapter>> guideRecyclerLoader = new AsyncTask<Void, Void, ArrayList<EpisodeGuideRecyclerAdapter>>() {
            @Override
            protected ArrayList<EpisodeGuideRecyclerAdapter> doInBackground(Void... params) {
                // Rebuilt in the same order as seasons, so itemAdapters.get(i) and seasons.get(i)
                // describe the same season, and i is the index the row adapter is given. They are
                // built into a new list, which the main thread swaps in.
                ArrayList<EpisodeGuideRecyclerAdapter> newAdapters = new ArrayList<EpisodeGuideRecyclerAdapter>();
                for (int i = 0; i < seasons.size(); i++) {
                    EpisodeGuideRecyclerAdapter rowRecycler = new EpisodeGuideRecyclerAdapter(context,
                            R.layout.engage_fragment_episode_guide_panel, seasons.get(i).getPrograms(),
                            i, flipView);
                    if (rowRecycler != null) {
                        newAdapters.add(rowRecycler);
                    }
                }

                return newAdapters;
            }

            @Override
            protected void onPostExecute(ArrayList<EpisodeGuideRecyclerAdapter> result) {
                super.onPostExecute(result);
                // Clearing and refilling the same list object, rather than assigning result, keeps
                // any holder of the list from getItemAdapters in step.
                itemAdapters.clear();
                itemAdapters.addAll(result);
                // Notifies only when there is at least one row to show.
                if (getItemCount() > 0) {
                    notifyDataSetChanged();
                }
            }
        };
        guideRecyclerLoader.execute();
    }

    /**
     * Appends without notifying; the caller must keep the order matching seasons and notify the
     * adapter itself.
     */
    public void addToItemAdapter(EpisodeGuideRecyclerAdapter itemAdapter) {
        itemAdapters.add(itemAdapter);
    }

    // This method maintains the current layout manager position when adapter going outside scope of the view
    @Override
    public void onViewAttachedToWindow(ViewHolder holder) {
        super.onViewAttachedToWindow(holder);

        // The tag is the season index set in onBindViewHolder; a state saved at an earlier detach
        // puts the horizontal list back at its old scroll position, since this holder may have
        // shown another season meanwhile.
        if (holder.recyclerView != null) {
            Integer position = ((Integer) holder.recyclerView.getTag());
            if (position != null) {
                if (seasons.get(position).getLayoutManagerSaveState() != null) {
                    RecyclerView.LayoutManager manager = holder.recyclerView.getLayoutManager();
                    manager.onRestoreInstanceState(seasons.get(position).getLayoutManagerSaveState());
                }
            }
        }
    }

    @Override
    public void onViewDetachedFromWindow(ViewHolder holder) {
        super.onViewDetachedFromWindow(holder);

        if (holder.recyclerView != null) {
            // Saves this row's scroll state into its SeasonItem before the holder can be rebound
            // to another season; the bound check skips an index past the current season list.
            int index = ((Integer) holder.recyclerView.getTag());
            if(index < seasons.size()) {
                seasons.get(index).setLayoutManagerSaveState(holder.recyclerView.getLayoutManager().onSaveInstanceState());
            }
        }
    }

    @Override
    public int getItemCount() {
        // Example: if the base class counts a header and a footer and three season adapters are
        // loaded, the list has five rows.
        return super.getItemCount() + itemAdapters.size();
    }

    @Override
    public EpisodeGuideSeasonRecycler.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View root;
        ViewHolder holder;
        LayoutInflater li = LayoutInflater.from(parent.getContext());
        // View types 0 and 2 are the blank header and footer rows
        if (viewType == VIEW_TYPE_HEADER || viewType == VIEW_TYPE_FOOTER) {
            // Header and footer get the base padding and no scroll listener; season rows below get
            // padding 0 and the shared scrollListener.
            holder = new EpisodeGuideSeasonRecycler.ViewHolder(li.inflate(R.layout.recycler_blank_header, parent, false),
                    null, padding);
        } else {
            root = li.inflate(R.layout.engage_fragment_episodeguide_row, parent, false);
            holder = new EpisodeGuideSeasonRecycler.ViewHolder(root, scrollListener, 0);
        }

        return holder;
    }

    @Override
    public void onBindViewHolder(final ViewHolder viewHolder, final int position) {
        super.onBindViewHolder(viewHolder, position);
        // Only season rows are filled in here; other view types keep what the base bind did.
        if (getItemViewType(position) == VIEW_TYPE_ITEM) {

            // The index from getPosition is used for itemAdapters and seasons alike, which holds
            // only because the two lists are kept in the same order.
            EpisodeGuideRecyclerAdapter programAdapter = itemAdapters.get(getPosition(position));
            // The row adapter gets the outer callback and this holder so a change in one card can
            // redraw this row's season icons through refreshParent.
            programAdapter.setRefreshparent(refreshParent);
            programAdapter.setOuterViewHolder(viewHolder);

            // A season whose adapter reports no real items hides its layoutHolder.
            if (programAdapter.getRealitemCount() == 0) {
                viewHolder.layoutHolder.setVisibility(View.GONE);
            } else {
                viewHolder.layoutHolder.setVisibility(View.VISIBLE);
            }
            // Passing true removes and recycles the previous adapter's views, since a recycled
            // holder may have shown another season.
            viewHolder.recyclerView.swapAdapter(programAdapter, true);
            // This season index tag is read back on attach and detach; the title tag below is read
            // by titleClickListener as an itemAdapters index.
            viewHolder.recyclerView.setTag(getPosition(position));
            viewHolder.title.setText(seasons.get(getPosition(position)).getTitle());
            viewHolder.title.setTag(getPosition(position));
            viewHolder.title.setOnClickListener(titleClickListener);

            // Icons are tagged with the raw adapter position, not the season index, so each click
            // listener and refreshRecyclerViewItem apply getPosition to it; the holder tag lets
            // refreshRecyclerViewItem reach all four icons from the one view it is given.
            viewHolder.seenIcon.setTag(R.string.index, position);
            viewHolder.seenIcon.setTag(R.string.viewHolder, viewHolder);
            viewHolder.seenIcon.setOnClickListener(seasonSeenClickListener);
            // Each icon's look is set from the state of the season's programs.
            SolrViewUtil.setupSeasonSeenButton(seasons.get(getPosition(position)).getPrograms(),
                    viewHolder.seenIcon);

            viewHolder.watchListIcon.setTag(R.string.index, position);
            viewHolder.watchListIcon.setTag(R.string.viewHolder, viewHolder);
            viewHolder.watchListIcon.setOnClickListener(seasonAddToWatchListClickListener);
            SolrViewUtil.setupSeasonWatchListButton(seasons.get(getPosition(position)).getPrograms(),
                    viewHolder.watchListIcon);

            viewHolder.loveIcon.setTag(R.string.index, position);
            viewHolder.loveIcon.setTag(R.string.viewHolder, viewHolder);
            viewHolder.loveIcon.setOnClickListener(seasonLoveClickListener);
            SolrViewUtil.setupSeasonLoveButton(seasons.get(getPosition(position)).getPrograms(),
                    viewHolder.loveIcon);

            viewHolder.hateIcon.setTag(R.string.index, position);
            viewHolder.hateIcon.setTag(R.string.viewHolder, viewHolder);
            viewHolder.hateIcon.setOnClickListener(seasonHateClickListener);
            SolrViewUtil.setupSeasonHateButton(seasons.get(getPosition(position)).getPrograms(),
                    viewHolder.hateIcon);

        }
    }

    @Override
    public void onDetachedFromRecyclerView(RecyclerView recyclerView) {
        super.onDetachedFromRecyclerView(recyclerView);
        // Drops references to the Activity, callbacks and listeners held by this adapter, then has
        // each row adapter drop its own.
        context = null;
        takeOver = null;
        flipViewHolder = null;
        refreshParent = null;
        refreshRecyclerView = null;
        seasonAddToWatchListClickListener = null;
        seasonSeenClickListener = null;
        seasonLoveClickListener = null;
        seasonHateClickListener = null;
        flipView = null;
        titleClickListener = null;

        for (EpisodeGuideRecyclerAdapter item : itemAdapters) {
            item.removeReferences();
        }
    }

    /**
     * Called with a season index and outer holder; redraws only the seen and watch list icons,
     * leaving love and hate as they were.
     */
    BaseSearchRecyclerAdapter.RefreshParentItems refreshParent = new BaseSearchRecyclerAdapter.RefreshParentItems() {
        @Override
        public void refreshParent(int index, HeaderViewHolder outerViewHolder) {
            SolrViewUtil.setupSeasonSeenButton(seasons.get(index).getPrograms(),
                    ((ViewHolder) outerViewHolder).seenIcon);
            SolrViewUtil.setupSeasonWatchListButton(seasons.get(index).getPrograms(),
                    ((ViewHolder) outerViewHolder).watchListIcon);
        }
    };


    /**
     * Handed to the request workers with the clicked icon; removal does nothing here.
     */
    RefreshRecyclerView refreshRecyclerView = new RefreshRecyclerView() {
        @Override
        public void removeRecyclerViewItem(View view) {

        }

        @Override
        public void refreshRecyclerViewItem(View view) {
            // The index tag is the raw adapter position set in onBindViewHolder, so getPosition
            // maps it to a season before use.
            int index = (int) view.getTag(R.string.index);
            ArrayList<SOLRSearch> season = seasons.get(getPosition(index)).getPrograms();

            EpisodeGuideSeasonRecycler.ViewHolder viewHolder = (EpisodeGuideSeasonRecycler.ViewHolder) view.getTag(R.string.viewHolder);
            SolrViewUtil.setupSeasonSeenButton(season,viewHolder.seenIcon);
            SolrViewUtil.setupSeasonWatchListButton(season,viewHolder.watchListIcon);
            SolrViewUtil.setupSeasonLoveButton(seasons.get(getPosition(index)).getPrograms(),
                    viewHolder.loveIcon);
            SolrViewUtil.setupSeasonHateButton(seasons.get(getPosition(index)).getPrograms(),
                    viewHolder.hateIcon);
            // Redraws items 0 to season.size() - 1 of that season's row adapter so the cards pick
            // up the changed state; an empty season skips the call.
            if (season.size() > 0) {
                itemAdapters.get(getPosition(index)).notifyItemRangeChanged(0, season.size());
            }
        }
    };

    private View.OnClickListener seasonAddToWatchListClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            int index = (int) view.getTag(R.string.index);
            SeasonItem seasonItem = seasons.get(getPosition(index));

            ArrayList<SOLRSearch> seasonItems = seasonItem.getPrograms();

            // Picks the first unwatched episode, or the first episode when all are watched; the
            // season must not be empty, since get(0) runs first. Example: watched, unwatched,
            // unwatched picks the second.
            SOLRSearch itemToUse = seasonItems.get(0);
            for (SOLRSearch item : seasonItems) {
                if (!item.getWatched()) {
                    itemToUse = item;
                    break;
                }
            }

            // The whole season list goes with the chosen episode, and the isMovie flag comes from
            // the first program.
            ThreadPoolManager.getInstance().ScheduleWorker(new WatchListAddRequestThread(view, refreshRecyclerView,
                    itemToUse, seasonItems, false, seasonItems.get(0).isMovie(),
                    true));
        }
    };

    private View.OnClickListener seasonSeenClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {

            int index = (int) view.getTag(R.string.index);
            SeasonItem seasonItem = seasons.get(getPosition(index));

            ArrayList<SOLRSearch> seasonItems = seasonItem.getPrograms();

            // Same choice as the watch list listener: the first unwatched episode, else the first.
            SOLRSearch itemToUse = seasonItems.get(0);
            for (SOLRSearch item : seasonItems) {
                if (!item.getWatched()) {
                    itemToUse = item;
                    break;
                }
            }

            ThreadPoolManager.getInstance().ScheduleWorker(new SeenItListAddRequestThread(view, refreshRecyclerView,
                    itemToUse, seasonItems, false, seasonItems.get(0).isMovie(),
                    true));
        }
    };

    private View.OnClickListener seasonLoveClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            int index = (int) view.getTag(R.string.index);
            SeasonItem seasonItem = seasons.get(getPosition(index));

            ArrayList<SOLRSearch> seasonItems = seasonItem.getPrograms();

            // Picks the first episode not loved; if all are loved it falls back to the first,
            // which is loved, so rating becomes 0. Example: loved, not loved sends episode two
            // with rating 1; all loved sends episode one with rating 0.
            SOLRSearch itemToUse = seasonItems.get(0);
            for (SOLRSearch item : seasonItems) {
                if (!item.isLoved()) {
                    itemToUse = item;
                    break;
                }
            }

            int rating = 1;
            if (itemToUse.isLoved()) {
                rating = 0;
            }

            ThreadPoolManager.getInstance().ScheduleWorker(new UserRatingRequestThread(view, refreshRecyclerView,
                    itemToUse, rating, seasonItems, false, seasonItems.get(0).isMovie(),
                    true));
        }
    };

    private View.OnClickListener seasonHateClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            int index = (int) view.getTag(R.string.index);
            SeasonItem seasonItem = seasons.get(getPosition(index));

            ArrayList<SOLRSearch> seasonItems = seasonItem.getPrograms();

            SOLRSearch itemToUse = seasonItems.get(0);
            for (SOLRSearch item : seasonItems) {
                if (!item.isHated()) {
                    itemToUse = item;
                    break;
                }
            }

            // 2 is sent for hate and 0 when the chosen episode is already hated, which happens
            // only when every episode is hated and the first is used.
            int rating = 2;
            if (itemToUse.isHated()) {
                rating = 0;
            }

            ThreadPoolManager.getInstance().ScheduleWorker(new UserRatingRequestThread(view, refreshRecyclerView,
                    itemToUse, rating, seasonItems, false, seasonItems.get(0).isMovie(),
                    true));
        }
    };

    EpisodeGuideRecyclerAdapter.FlipView flipView = new EpisodeGuideRecyclerAdapter.FlipView() {
        @Override
        public boolean flipView(SearchViewHolder viewHolder) {
            // If a card is currently flipped, flip it back
            if (flipViewHolder != null && flipViewHolder.frontView.getVisibility() != View.VISIBLE) {
                DisplayUtil.showFrontView(flipViewHolder.frontView, flipViewHolder.backView);
                flipViewHolder.sourceHolder.setVisibility(View.VISIBLE);
                flipViewHolder.actionHolder.setVisibility(View.VISIBLE);
                flipViewHolder.backDescription.setVisibility(View.GONE);
                flipViewHolder = null;
            }

            DisplayUtil.showBackView(viewHolder.frontView, viewHolder.backView);


            // Remembered so the next flip or a title tap can turn it back.
            flipViewHolder = viewHolder;

            return false;
        }
    };


    private View.OnClickListener titleClickListener = new View.OnClickListener() {

        @Override
        public void onClick(View v) {

            // A title tap first turns back any flipped card and stops there; only a tap with no
            // card flipped opens the season.
            if (flipViewHolder != null && flipViewHolder.frontView.getVisibility() != View.VISIBLE) {
                DisplayUtil.showFrontView(flipViewHolder.frontView, flipViewHolder.backView);
                flipViewHolder.sourceHolder.setVisibility(View.VISIBLE);
                flipViewHolder.actionHolder.setVisibility(View.VISIBLE);
                flipViewHolder.backDescription.setVisibility(View.GONE);
                flipViewHolder = null;
            } else {
                // The title tag holds the season index set in onBindViewHolder, used directly as
                // an itemAdapters index.
                int id = (int) v.getTag();
                takeOver.takeOver(itemAdapters.get(id).getItems());
            }

        }
    };

}
