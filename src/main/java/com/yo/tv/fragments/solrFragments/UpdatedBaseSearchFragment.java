/*
 * Abstract search screen that shows results in a grid under a collapsible advanced-search filter
 * panel, with a "no results" panel listing active filters, a remove-seen switch, a reset button
 * and a floating sort menu. Subclasses supply handlePerformNextRequest and
 * handlePerformNewRequest: the paging scroll listener calls the first near the end of the grid,
 * and the sort buttons call the second. onCreateView binds the views, then onActivityCreated
 * restores state, builds the adapters, hosts the AdvancedSearch child fragment and attaches
 * listeners, so it depends on those views. The panel height, padding, filterBarHeight, menuOpen
 * and paddingAdjusted are shared by the scroll listeners and updateFilterLocation.
 * removeReferences, run from onDestroy, detaches the listeners and drops references.
 */
package com.yo.tv.fragments.solrFragments;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.content.res.ResourcesCompat;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.SwitchCompat;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.github.ksoichiro.android.observablescrollview.ObservableRecyclerView;
import com.yo.tv.R;
import com.yo.tv.Singleton;
import com.yo.tv.activity.HomeScreenActivity;
import com.yo.tv.database.SolrConfigViewItem;
import com.yo.tv.database.SolrSearchConfig;
import com.yo.tv.database.SolrSortConfig;
import com.yo.tv.database.model.SOLRSearch;
import com.yo.tv.fragments.AdvancedSearch;
import com.yo.tv.fragments.homescreenFragments.HomeScreenBaseFragment;
import com.yo.tv.interfaces.AdvancedSearchInterface;
import com.yo.tv.recyclers.solrConfigRecycler.SolrConfigNoResultsRecyclerAdapter;
import com.yo.tv.recyclers.solrSearchRecyclers.SearchMainRecyclerAdapter;
import com.yo.tv.utils.FilterConfig;
import com.yo.tv.utils.Util;
import com.yo.tv.utils.ViewUtils;

import java.util.ArrayList;
import java.util.HashMap;

import net.i2p.android.ext.floatingactionbutton.FloatingActionButton;
import net.i2p.android.ext.floatingactionbutton.FloatingActionsMenu;

public abstract class UpdatedBaseSearchFragment extends HomeScreenBaseFragment implements AdvancedSearchInterface {

    static final int ROWS = 10;
    HomeScreenActivity activity;

    //TEXTVIEWS
    TextView noResultsTextView, resetButton, tapToRemove;

    //IMAGEVIEWS
    private ImageView searchIndicator;
    ImageView noResultsClear;

    //LAYOUTS
    View advancedSearch, rootLayout;
    RelativeLayout noResultsHolder;

    //SWITCH
    SwitchCompat removeSeen;

    //RECYCLERS
    String sort;
    SearchMainRecyclerAdapter searchAdapter;
    RecyclerView noResultsRecycler;
    LinearLayoutManager noResultsLayoutManager;

    ArrayList<SOLRSearch> solrResults;
    GridLayoutManager gridLayoutManager;
    ObservableRecyclerView gridView;

    //VARIABLES
    boolean loading = false;
    /**
     * Passed unchanged to AdvancedSearch.newInstance when the child fragment is first created.
     */
    int options = 0;

    //BOOLEANS
    boolean menuOpen = true;
    /**
     * Set by the reset button just before it unchecks removeSeen, so the check-change listener
     * skips its filter request exactly once and reset issues a single request instead.
     */
    boolean reset = false;

    /**
     * padding is the height the filter panel opens to, either the minimized or the full filter
     * height. The adapter's top padding is padding plus filterBarHeight, so the results start
     * below both the panel and the bar.
     */
    int filterBarHeight, padding;

    //PROGRESSBAR
    ProgressBar spinner;

    //NO RESULTS
    SolrConfigNoResultsRecyclerAdapter noResultsRecyclerAdapter;
    /**
     * Same list instance as the no-results adapter uses, so every change here must be followed by
     * a notify call on that adapter.
     */
    ArrayList<SolrConfigViewItem> addedFilters = new ArrayList<>();

    ///FAB
    FloatingActionsMenu sortButton;

    public SolrSearchConfig getSearchConfig() {
        return searchConfig;
    }

    public void setSearchConfig(SolrSearchConfig searchConfig) {
        this.searchConfig = searchConfig;
    }

    /**
     * Must be set before onActivityCreated. It goes to AdvancedSearch and the no-results adapter,
     * and the remove-seen listener writes into its set values.
     */
    SolrSearchConfig searchConfig;

    //FRAGMENTS
    AdvancedSearch advancedSearchFragment;

    public interface PerformNextRequest {
        void performNextRequest();
    }

    /**
     * Keys here must match the ones read back in onActivityCreated; the child fragment is stored
     * through the child fragment manager so the same instance can be looked up after recreation.
     */
    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        if (solrResults != null)
            outState.putParcelableArrayList("solrResults", solrResults);
        if (advancedSearchFragment != null) {
            getChildFragmentManager().putFragment(outState, "advancedSearchFragment", advancedSearchFragment);
        }
        if (sort != null)
            outState.putString("sort", sort);
    }


    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {

        rootLayout = inflater.inflate(R.layout.engage_fragment_search, container, false);
        // Starts with the minimized filter height; updateFilterHeight later switches it between
        // the minimized and full heights.
        padding = (int) Singleton.getInstance().getContext().getResources().getDimension(R.dimen.filter_min_height);

        gridView = (ObservableRecyclerView) rootLayout.findViewById(R.id.gridView);
        noResultsHolder = (RelativeLayout) rootLayout.findViewById(R.id.noResultsHolder);
        noResultsTextView = (TextView) rootLayout.findViewById(R.id.noResultsText);
        noResultsRecycler = (RecyclerView) rootLayout.findViewById(R.id.noResultsRecycler);
        tapToRemove = (TextView) rootLayout.findViewById(R.id.tapToRemove);
        final int columns = Util.getScaleOfScreen(getActivity());
        gridLayoutManager = new GridLayoutManager(getActivity(), columns);
        noResultsLayoutManager = new LinearLayoutManager(getActivity(), LinearLayoutManager.HORIZONTAL, false);
        // Position 0 is the item rebound whenever the adapter padding changes, so it spans the
        // whole row. With 3 columns, position 0 takes 3 spans and every result takes 1.
        if (padding > 0) {
            gridLayoutManager.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
                @Override
                public int getSpanSize(int position) {

                    return position == 0 ? columns : 1;
                }

            });
        }

        gridView.setLayoutManager(gridLayoutManager);
        noResultsRecycler.setLayoutManager(noResultsLayoutManager);

        noResultsClear = (ImageView) rootLayout.findViewById(R.id.noResultsClear);

        spinner = (ProgressBar) rootLayout.findViewById(R.id.spinner);

        // Fixed height of the filter bar, added to padding for the grid's top offset and used
        // alone when the panel is closed and the grid cannot scroll.
        filterBarHeight = (int) Singleton.getInstance().getContext().getResources().getDimension(R.dimen.filter_bar_height);

        advancedSearch = rootLayout.findViewById(R.id.advancedSearchFragment);
        filterBar = (RelativeLayout) rootLayout.findViewById(R.id.filterBar);

        searchIndicator = (ImageView) rootLayout.findViewById(R.id.searchIndicator);
        // The active-filter count lives in this tag; updateSearchIndicator casts it to int, so it
        // must exist before any filter is added.
        searchIndicator.setTag(R.string.count, 0);

        resetButton = (TextView) rootLayout.findViewById(R.id.reset);
        removeSeen = (SwitchCompat) rootLayout.findViewById(R.id.removeSeenToggle);

        sortButton = (FloatingActionsMenu) rootLayout.findViewById(R.id.floatingActionMenu);
        return rootLayout;
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        if (savedInstanceState != null) {
            solrResults = savedInstanceState.getParcelableArrayList("solrResults");
            advancedSearchFragment = (AdvancedSearch) getChildFragmentManager().getFragment(savedInstanceState, "advancedSearchFragment");
            sort = savedInstanceState.getString("sort");
        }

        // Defaults to empty so getSort returns a non-null value once the fragment is set up.
        if (sort==null)
            sort = "";

        if (solrResults == null)
            solrResults = new ArrayList<>();

        // The adapter is given solrResults itself; setArrayList swaps both the field and the
        // adapter's list together.
        searchAdapter = new SearchMainRecyclerAdapter(getActivity(), R.layout.search_result, solrResults);

        gridView.setAdapter(searchAdapter);
        // Two scroll listeners share the grid: this one pages in results, and
        // advancedSearchScrollListener resizes the filter panel.
        gridView.addOnScrollListener(gridViewScrollListener);

        // A restored child fragment is kept, but it is pointed back at this fragment and given the
        // current search config.
        if (advancedSearchFragment == null) {
            advancedSearchFragment = AdvancedSearch.newInstance(UpdatedBaseSearchFragment.this, searchConfig, options);
        } else {
            advancedSearchFragment.setBaseSearchFragment(UpdatedBaseSearchFragment.this);
            advancedSearchFragment.setSearchConfig(searchConfig);

        }
        getChildFragmentManager().beginTransaction().replace(R.id.advancedSearchFragment, advancedSearchFragment).commit();

        // The tag supplies the group "DisplayNew" and the value "RemoveSeen" that the check-change
        // listener writes into the search config's set values.
        removeSeen.setTag(R.string.object_tag, new SolrConfigViewItem(Singleton.getInstance().getContext().getResources().getString(R.string.Remove_Seen), 3, "DisplayNew", "RemoveSeen"));
        removeSeen.setOnCheckedChangeListener(removeSeenCheckChangeListener);

        searchAdapter.setPadding(padding + filterBarHeight);

        // Activated means the filter panel is open; updateFilterLocation toggles this state.
        searchIndicator.setActivated(true);
        searchIndicator.setOnClickListener(searchIndicatorClickListener);
        resetButton.setOnClickListener(resetOnClickListener);

        gridView.addOnScrollListener(advancedSearchScrollListener);

        // The clear button is wired only when activity is non-null, because it clears the query
        // through the activity.
        if (activity != null) {
            noResultsClear.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    activity.clearQuery();
                }
            });
        }

        noResultsRecyclerAdapter = new SolrConfigNoResultsRecyclerAdapter(activity, advancedSearchFragment, addedFilters, searchConfig);
        noResultsRecycler.setAdapter(noResultsRecyclerAdapter);

        // Needs sortButton, which is bound in onCreateView.
        setupSorts();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();

        removeReferences();
    }

    /**
     * Listeners are removed from the views before their fields are nulled, because
     * removeOnScrollListener and setOnClickListener(null) need the live instances first. Null
     * checks let this run even if views were never bound.
     */
    public void removeReferences() {
        if (gridView != null) {
            gridView.setScrollViewCallbacks(null);
            gridView.setAdapter(null);
            gridView.removeOnScrollListener(gridViewScrollListener);
            gridView.removeOnScrollListener(advancedSearchScrollListener);
            gridViewScrollListener = null;
            advancedSearchScrollListener = null;
        }
        if (noResultsClear != null) {
            noResultsClear.setOnClickListener(null);
        }

        performNextRequest = null;

        activity = null;
        advancedSearchFragment = null;

        if (noResultsRecycler != null) noResultsRecycler.setAdapter(null);

        searchIndicatorClickListener = null;
        resetOnClickListener = null;

        if (removeSeen != null) removeSeen.setOnCheckedChangeListener(null);
        if (searchIndicator != null) searchIndicator.setOnClickListener(null);
        if (resetButton != null) resetButton.setOnClickListener(null);

        removeSeenCheckChangeListener = null;
        updateFilter = null;

        // The sort buttons added in setupSorts each hold a click listener, so they are cleared one
        // by one along with the menu itself.
        if (sortButton != null) {
            for (int i = 0; i < sortButton.getChildCount(); i++) {
                sortButton.getChildAt(i).setOnClickListener(null);
            }

            sortButton.setOnClickListener(null);
        }
    }

    /**
     * Keeps the field and the adapter on the same list, so hideNoResults and saved state see what
     * is displayed.
     */
    void setArrayList(ArrayList<SOLRSearch> solrResults) {
        this.solrResults = solrResults;
        if (searchAdapter != null)
            searchAdapter.switchArrayList(solrResults);
    }


    @Override
    public abstract void handlePerformNextRequest();
    @Override
    public abstract void handlePerformNewRequest();

    RecyclerView.OnScrollListener gridViewScrollListener = new RecyclerView.OnScrollListener() {
        private int visibleThreshold = 1;

        @Override
        public void onScrolled(RecyclerView recyclerViewList, int dx, int dy) {
            super.onScrolled(recyclerViewList, dx, dy);
            int firstVisibleItem = gridLayoutManager.findFirstVisibleItemPosition();
            int visibleItemCount = gridLayoutManager.getChildCount();
            int totalItemCount = gridLayoutManager.getItemCount();
            // Requests the next page when the last item is within visibleThreshold of view. For
            // example, total 20, visible 6, first 13 gives 20-6=14 and 1+13=14, which triggers.
            // loading stays true until updateGridView clears it, which blocks repeat requests.
            if (recyclerViewList.getChildCount() > 0 && searchAdapter.getRealitemCount() > 0 && !loading && (totalItemCount - visibleItemCount) <= (visibleThreshold + firstVisibleItem)) {
                loading = true;
                handlePerformNextRequest();
            }

        }

        @Override
        public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
            super.onScrollStateChanged(recyclerView, newState);

        }
    };

    /**
     * Called when a response has been applied: it re-enables paging. If the adapter has no real
     * results, it shows the no-results panel with the tap-to-remove hint.
     */
    public void updateGridView() {
        if (searchAdapter != null) {
            loading = false;
            if (searchAdapter.getRealitemCount() == 0) {
                noResultsTextView.setText(Singleton.getInstance().getContext().getResources().getString(R.string.Tap_to_remove_an_option_or_reset_to_start_again_));
                noResultsHolder.setVisibility(View.VISIBLE);
            }
        }
    }

    public void hideNoResults() {
        if (noResultsHolder != null)
            noResultsHolder.setVisibility(View.GONE);

        // The sort menu is shown only with two or more results. This needs solrResults, which is
        // non-null after onActivityCreated.
        if (solrResults.size() > 1)
            sortButton.setVisibility(View.VISIBLE);
        else
            sortButton.setVisibility(View.GONE);
    }

    public void showNoResults() {

        // The message includes the activity's query, and the clear button appears only when that
        // query is non-empty.
        if (activity != null) {
            noResultsTextView.setText(Singleton.getInstance().getContext().getResources().getString(R.string.No_Search_Results_for) + " " + activity.getQuery());
            if (!Util.isEmpty(activity.getQuery()))
                noResultsClear.setVisibility(View.VISIBLE);
            else
                noResultsClear.setVisibility(View.GONE);
        } else {
            noResultsTextView.setText(Singleton.getInstance().getContext().getResources().getString(R.string.No_Search_Results));
            noResultsClear.setVisibility(View.GONE);
        }

        noResultsHolder.setVisibility(View.VISIBLE);
        sortButton.setVisibility(View.GONE);
    }

    @Override
    public void OnPageLeft() {

    }

    public void showSpinner() {
        Util.showSpinner(spinner, Singleton.getInstance().getContext());
    }

    public void setPerformNextRequest(PerformNextRequest performNextRequest) {
        this.performNextRequest = performNextRequest;
    }

    PerformNextRequest performNextRequest;

    boolean paddingAdjusted = false;

    //sets the filter height and the grid view's top padding, depending on whether the filter is minimized
    @Override
    public void updateFilterHeight(boolean minimized) {

        if (minimized)
            padding = (int) Singleton.getInstance().getContext().getResources().getDimension(R.dimen.filter_min_height);
        else {
            padding = (int) Singleton.getInstance().getContext().getResources().getDimension(R.dimen.filter_height);
        }
        // notifyItemChanged(0) rebinds the first item so the new padding takes effect.
        // paddingAdjusted is cleared because the full padding is restored here.
        searchAdapter.setPadding(padding + filterBarHeight);

        paddingAdjusted = false;

        if (searchAdapter.getItemCount() > 0)
            searchAdapter.notifyItemChanged(0);

        ViewUtils.animateHeight(advancedSearch, padding);
    }

    /* Opens or closes the advanced search:
            1. Scrolls the grid by the distance the filter moves. If the grid can't scroll that far,
                the grid padding is adjusted instead so all content can be seen
            2. Sets the filter height based on how far it is currently opened
    */
    @Override
    public void updateFilterLocation(boolean close) {
        // When closing, dy is the whole panel height. When opening, dy is the height minus padding
        // and is zero or negative, so the grid scrolls up.
        int dy;

        if (close) {
            dy = advancedSearch.getHeight();
            // Scrolls only if the grid has room for both the panel height and padding. Otherwise
            // it drops the top padding to the bar height and marks paddingAdjusted, so opening
            // later restores the padding instead of scrolling.
            if (gridView.computeVerticalScrollRange() - gridView.getHeight() >= dy && gridView.computeVerticalScrollRange() - gridView.getHeight() >= padding) {
                gridView.smoothScrollBy(0, dy);
            } else {
                searchAdapter.setPadding(filterBarHeight);

                paddingAdjusted = true;

                if (searchAdapter.getItemCount() > 0)
                    searchAdapter.notifyItemChanged(0);
            }

            searchIndicator.setActivated(false);
        } else {
            // Example: padding 100 and panel height 30 give dy = -70, so the grid scrolls up 70
            // and the panel grows by that much.
            dy = advancedSearch.getHeight() - padding;

            // After a padding adjustment, or when the grid cannot scroll dy, the full padding is
            // restored instead of scrolling.
            if (paddingAdjusted || gridView.computeVerticalScrollRange() - gridView.getHeight() < dy) {
                searchAdapter.setPadding(padding + filterBarHeight);
                paddingAdjusted = false;

                if (searchAdapter.getItemCount() > 0)
                    searchAdapter.notifyItemChanged(0);
            } else gridView.smoothScrollBy(0, dy);

            searchIndicator.setActivated(true);
        }


        // The new panel height is height minus dy, clamped to 0 through padding. Closing gives 0
        // and menuOpen false. Opening gives exactly padding, for example 30-(-70)=100.
        if (advancedSearch.getHeight() - dy <= 0) {
            menuOpen = false;
            advancedSearch.getLayoutParams().height = 0;
        } else if ((advancedSearch.getHeight() - dy) > padding) {
            menuOpen = true;
            advancedSearch.getLayoutParams().height = padding;
        } else {
            menuOpen = true;
            advancedSearch.getLayoutParams().height = advancedSearch.getHeight() - dy;
        }

        advancedSearch.requestLayout();
    }


    @Override
    public void updateSearchIndicator(boolean add) {
        // Adds or removes one from the count kept in the indicator's tag; the indicator is shown
        // selected while the count is positive.
        int currentCount = (int) searchIndicator.getTag(R.string.count);
        if (add)
            searchIndicator.setTag(R.string.count, ++currentCount);
        else
            searchIndicator.setTag(R.string.count, --currentCount);

        if (currentCount > 0) {
            searchIndicator.setSelected(true);
        } else {
            // A removal past zero would leave -1, so the stored count is reset to 0.
            if (currentCount < 0)
                searchIndicator.setTag(R.string.count, 0);

            searchIndicator.setSelected(false);
        }
    }

    @Override
    public void addFilterIconToNoResults(SolrConfigViewItem item, boolean add) {
        if (add) {
            if (!addedFilters.contains(item)) {
                addedFilters.add(item);
                if (noResultsRecyclerAdapter != null)
                    noResultsRecyclerAdapter.notifyItemInserted(addedFilters.size() - 1);
            }
        } else {
            if (addedFilters.contains(item)) {
                int index = addedFilters.indexOf(item);
                if (index != -1) {
                    addedFilters.remove(index);
                    if (noResultsRecyclerAdapter != null)
                        noResultsRecyclerAdapter.notifyItemRemoved(index);
                }
            }
        }
    }


    View.OnClickListener resetOnClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // setChecked(false) fires the check-change listener right away when the state changes,
            // so reset is set first to suppress that listener's request.
            if (removeSeen.isChecked()) {
                reset = true;
                removeSeen.setChecked(false);
            }
            // Clears the no-results filter list and notifies its adapter.
            addedFilters.clear();
            if (noResultsRecyclerAdapter != null)
                noResultsRecyclerAdapter.notifyDataSetChanged();
            advancedSearchFragment.resetSearch();

            // With an activity, the query is cleared and the activity runs the filter request;
            // otherwise the subclass's next-request hook is used.
            if (activity != null) {
                activity.setQuery("");
                activity.performFilterRequest();
            } else
                handlePerformNextRequest();
        }
    };

    public String getSort() {
        return sort;
    }

    /**
     * The menu starts with the icon of the last sort config. Each config gets its own button,
     * which carries the config in its tag.
     */
    void setupSorts() {
        ArrayList<SolrSortConfig> sorts = SolrSortConfig.getAllSolrSortConfig();
        if (sorts.size() > 0) {
            sortButton.setIcon(ResourcesCompat.getDrawable(getResources(), FilterConfig.getSortDrawable(sorts.get(sorts.size() - 1).getIcon()), null));
        }

        for (SolrSortConfig solrSort : sorts) {
            FloatingActionButton button = new FloatingActionButton(getActivity());
            button.setIconDrawable(ResourcesCompat.getDrawable(getResources(), FilterConfig.getSortDrawable(solrSort.getIcon()), null));
            button.setTag(solrSort);
            button.setTitle(solrSort.getName());
            button.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The chosen sort string is stored before handlePerformNewRequest so the new
                    // request can read it through getSort. The menu then takes that sort's icon
                    // and collapses.
                    SolrSortConfig solrSort = (SolrSortConfig) v.getTag();
                    sort = solrSort.getSortString();
                    handlePerformNewRequest();

                    ((FloatingActionsMenu) v.getParent()).setIcon(ResourcesCompat.getDrawable(getResources(), FilterConfig.getSortDrawable(solrSort.getIcon()), null));
                    ((FloatingActionsMenu) v.getParent()).collapse();
                }
            });
            sortButton.addButton(button);
        }
    }

    View.OnClickListener searchIndicatorClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // Any visible panel height means the click closes the panel; a height of 0 opens it.
            updateFilterLocation(advancedSearch.getHeight() != 0);
        }
    };

    private CompoundButton.OnCheckedChangeListener removeSeenCheckChangeListener = new CompoundButton.OnCheckedChangeListener() {
        @Override
        public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
            final SolrConfigViewItem item = (SolrConfigViewItem) buttonView.getTag(R.string.object_tag);
            // The set values are grouped by the item's group. The item's value is recorded as
            // checked or unchecked before any request is made, so the request sees it.
            HashMap<String, Boolean> setValues = searchConfig.getSetValues().get(item.getGroup());

            if (item.getValue() != null && setValues != null)
                setValues.put(item.getValue(), isChecked);

            // A request is made only when activity is non-null, and it is skipped once right after
            // a reset.
            if (activity != null) {
                if (reset)
                    reset = false;
                else {
                    if (activity != null)
                        activity.performFilterRequest();
                    else
                        handlePerformNextRequest();
                }
            }
        }
    };

    Runnable updateFilter = new Runnable() {
        @Override
        public void run() {
            // Runs only while the fragment is attached. It keeps the current minimized state by
            // comparing padding with the minimized dimension.
            if(isAdded()){
            updateGridView();
            updateFilterHeight(padding == Singleton.getInstance().getContext().getResources().getDimension(R.dimen.filter_min_height));}
        }
    };

    RecyclerView.OnScrollListener advancedSearchScrollListener = new RecyclerView.OnScrollListener() {

        @Override
        public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
            super.onScrollStateChanged(recyclerView, newState);

            if (newState == RecyclerView.SCROLL_STATE_IDLE) {
                // When scrolling stops, the panel snaps. With padding 100 the threshold is 49: a
                // height of 40 closes it and a height of 60 opens it fully.
                updateFilterLocation(advancedSearch.getHeight() < padding / 2 - 1);
            }
        }

        @Override
        public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
            super.onScrolled(recyclerView, dx, dy);

            // While near the top, or while the panel is open, the panel shrinks or grows by the
            // scroll distance, clamped between 0 and padding. At scroll offset 0 it is forced
            // fully open.
            if (recyclerView.computeVerticalScrollOffset() - dy <= padding || menuOpen || recyclerView.computeVerticalScrollOffset() <= padding) {
                if (recyclerView.computeVerticalScrollOffset() == 0) {
                    advancedSearch.getLayoutParams().height = padding;
                    menuOpen = true;
                } else if (advancedSearch.getHeight() - dy <= 0) {
                    advancedSearch.getLayoutParams().height = 0;
                    menuOpen = false;
                } else if ((advancedSearch.getHeight() - dy) > padding) {
                    advancedSearch.getLayoutParams().height = padding;

                    menuOpen = true;
                } else {
                    advancedSearch.getLayoutParams().height = advancedSearch.getHeight() - dy;
                    menuOpen = true;
                }

                advancedSearch.requestLayout();
            }
        }
    };

    @Override
    public void clearSearchIndicator() {
        // Resets both the selected state and the stored count, so later additions count from zero.
        searchIndicator.setSelected(false);
        searchIndicator.setTag(R.string.count, 0);
    }

    /**
     * Bound in onCreateView alongside the other views of the filter area.
     */
    RelativeLayout filterBar;

}
