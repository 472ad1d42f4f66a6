/*
 * Adapter for the vertical list of home-screen rows: each position pairs a HomeScreenConfig in
 * configs with a HomeScreenRowRecycler at the same index in itemAdapters. Binding plugs that row
 * adapter into the holder's horizontal RecyclerView, and all rows share one view pool. Row
 * adapters come from createAdapter, keyed on the config type code; they are rebuilt on the main
 * thread through loadAdaptersIn or handed in by the second constructor. Title clicks, the options
 * popup and the settings button go through the HomeScreenTakeOver callback, and popup edits move
 * or remove entries in both lists together while scheduling a persistence runnable. At most one
 * flipped card is tracked, and every click handler first flips it back and consumes the click.
 */
package com.yo.tv.recyclers.homescreenRecyclers;

import android.os.AsyncTask;
import android.os.Parcelable;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.PopupMenu;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.SwitchCompat;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.yo.tv.Constants;
import com.yo.tv.R;
import com.yo.tv.Singleton;
import com.yo.tv.database.HomeScreenConfig;
import com.yo.tv.database.model.LineupItem;
import com.yo.tv.fragments.SettingsFragment;
import com.yo.tv.listeners.HomeScreenOnScrollListener;
import com.yo.tv.runnable.homescreenRunnables.RemoveHomeScreenRowRunnable;
import com.yo.tv.runnable.homescreenRunnables.UpdateHomeScreenRowDownRunnable;
import com.yo.tv.runnable.homescreenRunnables.UpdateHomeScreenRowToFirstPositionRunnable;
import com.yo.tv.runnable.homescreenRunnables.UpdateHomeScreenRowToLastPositionRunnable;
import com.yo.tv.runnable.homescreenRunnables.UpdateHomeScreenRowUpRunnable;
import com.yo.tv.utils.DisplayUtil;
import com.yo.tv.utils.SharedPreferencesUtil;
import com.yo.tv.utils.ThreadPoolManager;
import com.yo.tv.viewHolders.SearchViewHolder;

import java.io.Serializable;
import java.util.ArrayList;

//List of Home Screen Rows (not individual items in Row)

public class HomeScreenRecycler extends RecyclerView.Adapter<HomeScreenRecycler.ViewHolder> {
    /**
     * Set once any type-9 row's linkHDHomeRunLineups returns true, so later type-9 rows in the
     * same build skip that call; reset at the start of each rebuild.
     */
    private boolean linkedHDHomeRun = false;
    /**
     * One pool shared by every inner row RecyclerView, so item views recycled in one row can be
     * reused by another.
     */
    private RecyclerView.RecycledViewPool recycledViewPool = new RecyclerView.RecycledViewPool();

    /**
     * Indexed in step with configs, but empty until the asynchronous build completes, which is why
     * many methods check i < itemAdapters.size() before touching it.
     */
    private ArrayList<HomeScreenRowRecycler> itemAdapters = new ArrayList<HomeScreenRowRecycler>();
    private RecyclerView.OnScrollListener scrollListener = new HomeScreenOnScrollListener();
    private ArrayList<HomeScreenConfig> configs;
    private ArrayList<LineupItem> lineupItems;
    /**
     * Row index captured when the options popup opens and read later by the menu item handler. If
     * the lists change in between, it names whatever row then sits at that index.
     */
    private int positionClicked;
    /**
     * Count of type-9 configs in the last build; when it isn't exactly 1, those rows' titles get
     * the unique id appended.
     */
    private int numHdHomeRuns = 0;

    private HomeScreenTakeOver takeOver;

    /**
     * The one card currently showing its back view, or null; each handler below flips it to the
     * front before doing anything else.
     */
    private SearchViewHolder flipViewHolder;
    /**
     * Saves the new switch value, then restarts paging for rows whose config reports
     * removeSeenUpdate. For those rows, clearing last-updated time and start index makes the next
     * load begin again from the first item.
     */
    private CompoundButton.OnCheckedChangeListener removeSeenCheckChangeListener = new CompoundButton.OnCheckedChangeListener() {
        @Override
        public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
            SharedPreferencesUtil.savePreferences(Constants.REMOVE_SEEN, isChecked, Singleton.getInstance().getContext());
            for (int i = 0; i < configs.size(); i++)
                if (configs.get(i).removeSeenUpdate()) {
                    configs.get(i).setLastUpdated(0);
                    configs.get(i).setStartIndex(0);
                    // The adapter may not exist yet if the asynchronous build hasn't finished.
                    if (i < itemAdapters.size())
                        itemAdapters.get(i).notifyDataSetChanged();
                }
        }
    };

    /**
     * Passed to every row adapter. It flips the previous card back to its front, restoring its
     * source and action holders, then flips the requested card and remembers it.
     */
    private HomeScreenRowRecycler.FlipView flipView = new HomeScreenRowRecycler.FlipView() {
        @Override
        public boolean flipView(SearchViewHolder viewHolder) {
            if ((flipViewHolder != null) && (flipViewHolder.frontView.getVisibility() != View.VISIBLE)) {
                DisplayUtil.showFrontView(flipViewHolder.frontView, flipViewHolder.backView);
                flipViewHolder.sourceHolder.setVisibility(View.GONE);
                flipViewHolder.actionHolder.setVisibility(View.VISIBLE);
                flipViewHolder = null;
            }
            DisplayUtil.showBackView(viewHolder.frontView, viewHolder.backView);
            flipViewHolder = viewHolder;

            return false;
        }
    };

    private View.OnClickListener titleClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // While a card is flipped, a title click only flips it back and opens nothing.
            if ((flipViewHolder != null) && (flipViewHolder.frontView.getVisibility() != View.VISIBLE)) {
                DisplayUtil.showFrontView(flipViewHolder.frontView, flipViewHolder.backView);
                flipViewHolder.sourceHolder.setVisibility(View.GONE);
                flipViewHolder.actionHolder.setVisibility(View.VISIBLE);
                flipViewHolder = null;
            } else {
                // The tag is the config object stored in onBindViewHolder, so lookup by identity
                // stays correct after rows are moved; -1 means the row was removed.
                int position = configs.indexOf(v.getTag());
                if (position == -1)
                    return;
                if ((configs.get(position).getType() == 9) || (configs.get(position).getType() == -1) ) //Means clicking on this row does nothing
                    return;

                // Type 0 takeover carries the row's config and its current items; the fragment
                // argument is unused here.
                takeOver.takeOver(configs.get(position), itemAdapters.get(position).getItems(), 0, null);
            }
        }
    };

    private View.OnClickListener moreOptionsClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            if ((flipViewHolder != null) && (flipViewHolder.frontView.getVisibility() != View.VISIBLE)) {
                DisplayUtil.showFrontView(flipViewHolder.frontView, flipViewHolder.backView);
                flipViewHolder.sourceHolder.setVisibility(View.GONE);
                flipViewHolder.actionHolder.setVisibility(View.VISIBLE);
                flipViewHolder = null;
            } else {
                // Tag is null on a holder bound while no row adapters existed.
                HomeScreenConfig config = (HomeScreenConfig) v.getTag();
                if (config == null)
                    return;
                positionClicked = configs.indexOf(config);
                if (positionClicked == -1)
                    return;
                PopupMenu popup = new PopupMenu(context, v);
                popup.getMenuInflater().inflate(R.menu.homescreen_row_options, popup.getMenu());
                // Hides the first menu entry (full results) for the same types whose title click
                // does nothing, and for type 10; for a type-10 row only hide and move actions
                // remain.
                popup.getMenu().getItem(0).setVisible((config.getType() != 9) && (config.getType() != -1) && (config.getType() != 10));
                popup.setOnMenuItemClickListener(new PopupMenu.OnMenuItemClickListener() {
                    @Override
                    public boolean onMenuItemClick(MenuItem item) {
                        switch (item.getItemId()) {
                            case R.id.fullResults:
                                // Each action reads positionClicked captured above, not the
                                // position at the time of the tap on the menu item.
                                takeOver.takeOver(configs.get(positionClicked), itemAdapters.get(positionClicked).getItems(), 0, null);
                                break;
                            case R.id.hide:
                                removeRow(positionClicked);
                                break;
                            case R.id.moveUp:
                                moveRowUp(positionClicked);
                                break;
                            case R.id.moveDown:
                                moveRowDown(positionClicked);
                                break;
                            case R.id.moveToTop:
                                moveRowToTop(positionClicked);
                                break;
                            case R.id.moveToBottom:
                                moveRowToBottom(positionClicked);
                                break;
                        }
                        return true;
                    }
                });
                popup.show();
            }
        }
    };

    private View.OnClickListener settingsClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            if ((flipViewHolder != null) && (flipViewHolder.frontView.getVisibility() != View.VISIBLE)) {
                DisplayUtil.showFrontView(flipViewHolder.frontView, flipViewHolder.backView);
                flipViewHolder.sourceHolder.setVisibility(View.GONE);
                flipViewHolder.actionHolder.setVisibility(View.VISIBLE);
                flipViewHolder = null;
            } else
                takeOver.takeOver(null, null, 1, SettingsFragment.newInstance());
        }
    };

    protected FragmentActivity context;

    /**
     * How many items ahead of the end the inner list may get before the next page is requested.
     */
    private static final int VISIBLE_THRESHOLD = 5;

    private RecyclerView.OnScrollListener streamScrollListener = new RecyclerView.OnScrollListener() {
        @Override
        public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
            // The tag is the row position written in onBindViewHolder after swapAdapter.
            int position = (Integer) recyclerView.getTag();
            // Type 0 rows are never paged from here.
            if (position < configs.size() && configs.get(position).getType() != 0) {
                LinearLayoutManager gridLayoutManager = (LinearLayoutManager) recyclerView.getLayoutManager();
                int totalItemCount = gridLayoutManager.getItemCount();
                int firstVisibleItem = gridLayoutManager.findFirstVisibleItemPosition();
                // The child count stands in for the number of visible items.
                int lastVisibleItem = recyclerView.getChildCount();

                // Example: 20 items, 4 children, first visible 12 gives 16 <= 17, so another page
                // is requested; with first visible 0 it is 16 <= 5, so none.
                if (((totalItemCount - lastVisibleItem) <= (firstVisibleItem + VISIBLE_THRESHOLD))) {

                    if (position < itemAdapters.size()) {
                        itemAdapters.get(position).makeRequest();
                    }
                }
            }

            // Marked as scrolled on every scroll-state change, whether or not a request was made.
            if (position < configs.size())
                configs.get(position).setScrolled(true);
        }
    };

    /**
     * Callback through which rows and settings replace the home screen: type 0 supplies a row
     * config and its items, type 1 supplies a fragment.
     */
    public interface HomeScreenTakeOver extends Serializable {
        void takeOver(HomeScreenConfig row, ArrayList<? extends Parcelable> items, int type, Fragment fragment);
    }

    /**
     * Starts an asynchronous build; until it completes itemAdapters is empty and getItemCount
     * reports a single placeholder row.
     */
    public HomeScreenRecycler(FragmentActivity context, ArrayList<HomeScreenConfig> configs, ArrayList<LineupItem> lineupItems, HomeScreenTakeOver takeOver) {
        //keep at most 50 recycled views of the first type only
        recycledViewPool.setMaxRecycledViews(0, 50);
        this.context = context;
        this.configs = configs;
        this.lineupItems = lineupItems;

        this.takeOver = takeOver;
        loadAdaptersIn();

    }

    /**
     * Reuses row adapters built earlier instead of rebuilding them. Each gets this instance's flip
     * callback so flips are tracked here; the caller must keep the list aligned index for index
     * with configs.
     */
    public HomeScreenRecycler(FragmentActivity context, ArrayList<HomeScreenConfig> configs, ArrayList<LineupItem> lineupItems, ArrayList<HomeScreenRowRecycler> itemAdapters, HomeScreenTakeOver takeOver) {
        recycledViewPool.setMaxRecycledViews(0, 50);
        this.context = context;
        this.configs = configs;
        this.lineupItems = lineupItems;

        this.itemAdapters = itemAdapters;
        for (HomeScreenRowRecycler itemAdapter : itemAdapters)
            itemAdapter.setFlipView(flipView);

        this.takeOver = takeOver;
    }

    public ArrayList<HomeScreenRowRecycler> getItemAdapters() {
        return itemAdapters;
    }

    /**
     * Builds one row adapter per config after the current message, then swaps them in. Callers
     * index itemAdapters and configs with the same position.
     */
    private void loadAdaptersIn() {
        // doInBackground does nothing, so all the work happens in onPostExecute on the main
        // thread.
        AsyncTask<Void, Void, ArrayList<HomeScreenRowRecycler>> task = new AsyncTask<Void, Void, ArrayList<HomeScreenRowRecycler>>() {
            @Override
            protected ArrayList<HomeScreenRowRecycler> doInBackground(Void... params) {
                return null;
            }

            // Built on the main thread: SOLR and YouTube rows start loaders, which the
            // LoaderManager allows only there.
            private ArrayList<HomeScreenRowRecycler> createAdapters() {
                // Reset because createAdapter increments and sets these for every type-9 config.
                linkedHDHomeRun = false;
                numHdHomeRuns = 0;

                ArrayList<HomeScreenRowRecycler> newAdapters = new ArrayList<HomeScreenRowRecycler>();
                for (int i = 0; i < configs.size(); i++) {
                    HomeScreenRowRecycler rowRecycler = createAdapter(configs.get(i));
                    configs.get(i).setStartIndex(0);
                    // createAdapter returns a non-null adapter for every type, so no entry is
                    // skipped and indices stay aligned with configs.
                    if (rowRecycler != null)
                        newAdapters.add(rowRecycler);
                }

                HomeScreenRowNowRecycler homeScreenRowNow=null;
                HomeScreenRowNextRecycler homeScreenRowNext=null;

                // If several Now or Next rows exist, the last of each kind wins the link below.
                for (int i=0;i<newAdapters.size();i++) {
                    if (newAdapters.get(i) instanceof HomeScreenRowNextRecycler) {
                        homeScreenRowNext = (HomeScreenRowNextRecycler) newAdapters.get(i);
                    } else if (newAdapters.get(i) instanceof HomeScreenRowNowRecycler) {
                        homeScreenRowNow = (HomeScreenRowNowRecycler) newAdapters.get(i);
                    }
                }

                // The pair is linked in both directions only when both kinds are present.
                if (homeScreenRowNow!=null && homeScreenRowNext!=null) {
                    homeScreenRowNow.setHomeScreenRowNextRecycler(homeScreenRowNext);
                    homeScreenRowNext.setHomeScreenRowNowRecycler(homeScreenRowNow);
                }

                return newAdapters;
            }

            @Override
            protected void onPostExecute(ArrayList<HomeScreenRowRecycler> result) {
                super.onPostExecute(result);
                result = createAdapters();
                // Cleared and refilled in place, so a list previously returned by getItemAdapters
                // sees the new adapters.
                itemAdapters.clear();
                itemAdapters.addAll(result);
                notifyDataSetChanged();
            }
        };
        task.execute();
    }

    /**
     * Adds only the adapter; the caller must put the matching config at the same index in configs.
     */
    public void addToItemAdapter(HomeScreenRowRecycler itemAdapter) {
        itemAdapters.add(itemAdapter);
    }

    public void addToItemAdapter(int position, HomeScreenRowRecycler itemAdapter) {
        itemAdapters.add(position, itemAdapter);
    }

    /**
     * Chooses the row adapter class from the config type; any type not listed, for example 1 or 6,
     * falls through to the SOLR row.
     */
    public HomeScreenRowRecycler createAdapter(HomeScreenConfig newConfig) {
        HomeScreenRowRecycler recycler = null;
        if (newConfig.getType() == 0)
            recycler = new HomeScreenRowStreamRecycler(context, newConfig, flipView);
        else if (newConfig.getType() == 2)
            recycler = new HomeScreenRowAlertsRecycler(context, newConfig, lineupItems, flipView, takeOver);
        else if (newConfig.getType() == 3)
            recycler = new HomeScreenRowVODRecycler(context, newConfig, takeOver);
        else if (newConfig.getType() == 4)
            recycler = new HomeScreenRowNowRecycler(context, newConfig, lineupItems, flipView, takeOver);
        else if (newConfig.getType() == 5)
            recycler = new HomeScreenRowNextRecycler(context, newConfig, lineupItems, flipView, takeOver);
        else if (newConfig.getType() == 7)
            recycler = new HomeScreenRowYouTubeTrendingRecycler(context, newConfig);
        else if (newConfig.getType() == 8)
            recycler = new HomeScreenRowRSSRecycler(context, newConfig);
        else if (newConfig.getType() == 9) {
            // Counted before construction, so every type-9 config adds one even if linking fails.
            numHdHomeRuns++;
            recycler = new HomeScreenHDHomeRunRecycler(context, newConfig, lineupItems,flipView, takeOver);
            // Linking is attempted on each type-9 row in turn until one succeeds.
            if (!linkedHDHomeRun && ((HomeScreenHDHomeRunRecycler) recycler).linkHDHomeRunLineups())
                linkedHDHomeRun = true;
        } else if (newConfig.getType() == 10) {
            recycler = new HomeScreenChatRecycler(context, newConfig, lineupItems, flipView, takeOver);
        } else if (newConfig.getType() == -1) {
            recycler = new HomeScreenRowADRecycler(context, newConfig, flipView, takeOver);
        } else
            recycler = new HomeScreenRowSOLRRecycler(context, newConfig, lineupItems, flipView, takeOver);

        return recycler;
    }

    @Override
    public void onViewAttachedToWindow(ViewHolder holder) {
        super.onViewAttachedToWindow(holder);
        // The tag exists only if the holder was bound while row adapters were present.
        if (holder.recyclerView.getTag() != null) {
            Integer position = holder.getAdapterPosition();
            if (itemAdapters.size() != 0 && position != null) {
                // Restores the horizontal scroll position saved when this row was last detached.
                if (configs.get(position).getLayoutManagerSaveState() != null) {
                    holder.recyclerView.getLayoutManager().onRestoreInstanceState(configs.get(position).getLayoutManagerSaveState());

                }
            }
        }
    }

    @Override
    public void onViewDetachedFromWindow(ViewHolder holder) {
        super.onViewDetachedFromWindow(holder);
        if (holder.recyclerView != null && holder.recyclerView.getTag() != null) {
            // Saves the inner scroll state under the row index held in the tag, for
            // onViewAttachedToWindow to restore.
            int index = (int) holder.recyclerView.getTag();
            if (index < configs.size())
                configs.get(index).setLayoutManagerSaveState(holder.recyclerView.getLayoutManager().onSaveInstanceState());

        }
    }


    @Override
    public void onViewRecycled(ViewHolder holder) {
        super.onViewRecycled(holder);

        // Drops listeners so a recycled holder can't act on its previous row; onBindViewHolder
        // sets them again.
        holder.settings.setOnClickListener(null);
        holder.title.setOnClickListener(null);
        holder.moreOptions.setOnClickListener(null);
        holder.removeSeen.setOnCheckedChangeListener(null);

        // onBindViewHolder adds both scroll listeners on every bind, so removing them here keeps
        // them from piling up on a reused holder.
        holder.recyclerView.removeOnScrollListener(streamScrollListener);
        holder.recyclerView.removeOnScrollListener(scrollListener);

    }

    @Override
    public void onDetachedFromRecyclerView(RecyclerView recyclerView) {
        super.onDetachedFromRecyclerView(recyclerView);

        // Clears listeners, callback and context and tells every row adapter to drop its
        // references; after this the listener fields are null.
        settingsClickListener = null;
        titleClickListener = null;
        moreOptionsClickListener = null;
        removeSeenCheckChangeListener = null;
        streamScrollListener = null;
        takeOver = null;
        context = null;
        scrollListener = null;

        for (HomeScreenRowRecycler adapter : itemAdapters)
            adapter.removeReferences();
    }

    @Override
    public int getItemCount() {
        //means the only object is a dummy one to show
        return itemAdapters.size() == 0 ? 1 : itemAdapters.size();
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // The options and settings images are loaded once per created holder, not on each bind.
        View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.homescreen_row, parent, false);
        ViewHolder viewHolder = new ViewHolder(v);
        ImageLoader.getInstance().displayImage("drawable://2130838085", viewHolder.moreOptions);
        ImageLoader.getInstance().displayImage("drawable://2130838731", viewHolder.settings);
        return viewHolder;
    }

    @Override
    public void onBindViewHolder(ViewHolder viewHolder, int position) {
        // The last row, or the placeholder when no adapters exist, carries the settings button and
        // remove-seen switch.
        if (position == itemAdapters.size() - 1 || itemAdapters.size() == 0) {
            viewHolder.settings.setVisibility(View.VISIBLE);
            viewHolder.settings.setOnClickListener(settingsClickListener);
            // The listener is detached before setChecked so restoring the saved value doesn't
            // trigger a save and row reset.
            viewHolder.removeSeen.setOnCheckedChangeListener(null);
            viewHolder.removeSeen.setChecked(SharedPreferencesUtil.loadPreferenceBoolean(Constants.REMOVE_SEEN, Singleton.getInstance().getContext()));
            viewHolder.removeSeen.setVisibility(View.VISIBLE);
            viewHolder.removeSeen.setOnCheckedChangeListener(removeSeenCheckChangeListener);
            if (position == 0) //If the only element, which will be a dummy, hide the header
                viewHolder.layoutHolder.setVisibility(View.GONE);
        } else {
            // Every other row hides both controls.
            viewHolder.settings.setVisibility(View.GONE);
            viewHolder.removeSeen.setVisibility(View.GONE);
        }

        if (itemAdapters.size() > 0) {
            // Position indexes both lists; configs is read at the same index below.
            HomeScreenRowRecycler programAdapter = itemAdapters.get(position);
            programAdapter.setOuterConvertView(viewHolder);
            // A row with no items hides its header.
            if (programAdapter.getItemCount() == 0)
                viewHolder.layoutHolder.setVisibility(View.GONE);
            else
                viewHolder.layoutHolder.setVisibility(View.VISIBLE);

            viewHolder.recyclerView.setRecycledViewPool(recycledViewPool);
            viewHolder.recyclerView.addOnScrollListener(scrollListener);
            // Swapping with removal of existing views keeps item views from the previous row from
            // staying under the new adapter.
            viewHolder.recyclerView.swapAdapter(programAdapter, true);
            // Set after the swap; the stream scroll listener and attach/detach hooks read the row
            // index from this tag.
            viewHolder.recyclerView.setTag(position);
            viewHolder.recyclerView.addOnScrollListener(streamScrollListener);

            if (configs.get(position).getType() == 9) {
                // Example: with two HDHomeRun rows each title becomes the name, a space, and that
                // config's unique id.
                if (numHdHomeRuns != 1)
                    viewHolder.title.setText(configs.get(position).getName() + " " + configs.get(position).getUniqueId()); //Add the unique id to the homerun
                else
                    viewHolder.title.setText(configs.get(position).getName());
            } else
                viewHolder.title.setText(configs.get(position).getName());
            // Title and options button carry the config itself, resolved by indexOf when clicked.
            viewHolder.title.setTag(configs.get(position));
            viewHolder.title.setOnClickListener(titleClickListener);

            // A return of 0 means no icon, and the icon view is hidden.
            int drawableInt = getHomeScreenIcon(configs.get(position).getIcon());
            if (drawableInt != 0) {
            	viewHolder.icon.setVisibility(View.VISIBLE);
            	ImageLoader.getInstance().displayImage("drawable://" + drawableInt, viewHolder.icon);
            }
            else {
            	viewHolder.icon.setVisibility(View.GONE);
            }

            viewHolder.moreOptions.setTag(configs.get(position));
            viewHolder.moreOptions.setOnClickListener(moreOptionsClickListener);

        } else {
            // Placeholder row: header hidden, leaving only the settings controls shown above.
            viewHolder.layoutHolder.setVisibility(View.GONE);
        }

        // Stores the holder on its item view under the viewHolder key.
        viewHolder.itemView.setTag(R.string.viewHolder, viewHolder);
    }

    /**
     * Maps an icon name to a drawable id; only "watchlist" is recognised, any other value or null
     * gives 0.
     */
    private int getHomeScreenIcon(String icon)
    {
    	int drawableInt = 0;
    	if (icon != null)
    	{
    		switch (icon)
    		{
    			case "watchlist":
    				drawableInt = R.drawable.hr_watchlist;
    		}
    	}
    	return drawableInt;
    }
    /**
     * Rebuilds every row adapter through the same asynchronous path as the first constructor.
     */
    public void refreshData() {
        loadAdaptersIn();
    }

    public void refreshWatchList() {
        if (configs.size() > 0) {
            for (int i = 0; i < configs.size(); i++) {
                // Matches on the unique id; the first match restarts paging from index 0 and
                // requests data.
                if (configs.get(i).getUniqueId().equals("watchList")) {
                    configs.get(i).setStartIndex(0);
                    if (i < itemAdapters.size())
                        itemAdapters.get(i).makeRequest();
                    return; //assume there will only be one watchList
                }
            }
        }
    }

    public void refreshHomeScreenAlerts() {
        if (configs.size() > 0) {
            String localizedName = "Alerts";
            // Starts at configs.size() to mean "not found", which the check below rejects.
            int positionToGet = configs.size();
            for (int i = 0; i < configs.size(); i++) {
                // The row is found by unique id equal to "Alerts", not by its displayed name.
                if (localizedName.equals(configs.get(i).getUniqueId())) {
                    positionToGet = i;
                    break;
                }
            }

            // Both bounds are checked since adapters may not be built yet.
            if (positionToGet < configs.size() && positionToGet < itemAdapters.size()) {
                configs.get(positionToGet).setStartIndex(0);
                itemAdapters.get(positionToGet).makeRequest();
            }
        }
    }

    public void refreshLineupOrder() {
        for (int i = 0; i < itemAdapters.size(); i++) {
            // Exact class comparison, so subclasses of these two row types aren't refreshed.
            if (itemAdapters.get(i).getClass().equals(HomeScreenRowNextRecycler.class) ||
                    itemAdapters.get(i).getClass().equals(HomeScreenRowNowRecycler.class)) {
                itemAdapters.get(i).refreshItems();
            }
        }
    }

    /**
     * Forwards a timer tick to every row adapter.
     */
    public void updateRows() {
        for (HomeScreenRowRecycler row : itemAdapters) {
            row.timerUpdateMethod();
        }
    }

    public void refreshAdapter() {
        for (HomeScreenRowRecycler row : itemAdapters) {
            row.notifyDataSetChanged();
        }
    }

    private void removeRow(int position) {
        // The runnable receives the config's stored position, not the list index, and is scheduled
        // before the local lists change.
        ThreadPoolManager.getInstance().ScheduleWorker(new RemoveHomeScreenRowRunnable(configs.get(position).getPosition()));
        // Removes the same index from both lists so they stay paired.
        itemAdapters.remove(position);
        configs.remove(position);
        notifyItemRemoved(position);
    }

    private void moveRowUp(int position) {
        // Example: position 3 moves to 2 in both lists; the top row is left alone.
        if (position > 0) {
            ThreadPoolManager.getInstance().ScheduleWorker(new UpdateHomeScreenRowUpRunnable(configs.get(position).getPosition()));
            HomeScreenRowRecycler rowRecycler = itemAdapters.remove(position);
            itemAdapters.add(position - 1, rowRecycler);
            HomeScreenConfig rowConfig = configs.remove(position);
            configs.add(position - 1, rowConfig);
            notifyItemMoved(position, position - 1);
        }
    }

    private void moveRowDown(int position) {
        // The last row has nowhere to move down to.
        if (position < itemAdapters.size() - 1) {
            ThreadPoolManager.getInstance().ScheduleWorker(new UpdateHomeScreenRowDownRunnable(configs.get(position).getPosition()));
            HomeScreenRowRecycler rowRecycler = itemAdapters.remove(position);
            itemAdapters.add(position + 1, rowRecycler);
            HomeScreenConfig rowConfig = configs.remove(position);
            configs.add(position + 1, rowConfig);
            notifyItemMoved(position, position + 1);
        }
    }

    private void moveRowToTop(int position) {
        // Already at the top means nothing to do or persist.
        if (position != 0) {
            ThreadPoolManager.getInstance().ScheduleWorker(new UpdateHomeScreenRowToFirstPositionRunnable(configs.get(position).getPosition()));
            HomeScreenRowRecycler rowRecycler = itemAdapters.remove(position);
            itemAdapters.add(0, rowRecycler);
            HomeScreenConfig rowConfig = configs.remove(position);
            configs.add(0, rowConfig);
            notifyItemMoved(position, 0);
        }
    }

    private void moveRowToBottom(int position) {
        if (position != itemAdapters.size() - 1) {
            ThreadPoolManager.getInstance().ScheduleWorker(new UpdateHomeScreenRowToLastPositionRunnable(configs.get(position).getPosition()));
            HomeScreenRowRecycler rowRecycler = itemAdapters.remove(position);
            itemAdapters.add(rowRecycler);
            HomeScreenConfig rowConfig = configs.remove(position);
            configs.add(rowConfig);
            // After removal and append the row's new index is configs.size() - 1.
            notifyItemMoved(position, configs.size() - 1);
        }
    }

    /**
     * Holds one row's header views and its inner list. Each holder gets its own horizontal
     * LinearLayoutManager, also stored on the item view under the layoutManager key.
     */
    public static class ViewHolder extends RecyclerView.ViewHolder {
        public TextView title;
        public ImageView settings;
        public RecyclerView recyclerView;
        public RelativeLayout layoutHolder;
        public ImageView moreOptions;
        public ImageView icon;
        public SwitchCompat removeSeen;

        public ViewHolder(View v) {
            super(v);
            title = (TextView) v.findViewById(R.id.title);
            icon = (ImageView) v.findViewById(R.id.icon);
            settings = (ImageView) v.findViewById(R.id.settingsButton);
            recyclerView = (RecyclerView) v.findViewById(R.id.pager);
            LinearLayoutManager layoutManager = new LinearLayoutManager(v.getContext(), LinearLayoutManager.HORIZONTAL, false);
            recyclerView.setLayoutManager(layoutManager);
            itemView.setTag(R.string.layoutManager, layoutManager);
            layoutHolder = (RelativeLayout) v.findViewById(R.id.layoutHolder);
            moreOptions = (ImageView) v.findViewById(R.id.moreOptions);
            removeSeen = (SwitchCompat) v.findViewById(R.id.removeSeen);
        }
    }
}
