/*
 * Shows search results in a paged grid with a collapsible filter panel above it, plus a
 * remove-seen switch, a reset button, a sort menu and a no-results panel that lists the active
 * filters. onCreateView only binds views and reads dimensions; onActivityCreated then builds the
 * config, adapters, child AdvancedSearch and listeners, so it must run after the view exists. Two
 * scroll listeners share the grid: one asks for the next page near the end, the other moves and
 * resizes the filter panel. Subclasses do the requests themselves through the abstract request
 * methods, and the filter count kept in the search indicator's tag decides what the empty-results
 * view shows.
 */
package com.yo.tv.fragments.engageViewPagerFragments;

import android.os.Build;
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
import com.github.ksoichiro.android.observablescrollview.ObservableScrollViewCallbacks;
import com.yo.tv.R;
import com.yo.tv.Singleton;
import com.yo.tv.database.SolrConfigViewItem;
import com.yo.tv.database.SolrSearchConfig;
import com.yo.tv.database.SolrSortConfig;
import com.yo.tv.database.model.SOLRSearch;
import com.yo.tv.fragments.AdvancedSearch;
import com.yo.tv.interfaces.AdvancedSearchInterface;
import com.yo.tv.interfaces.HideSpinner;
import com.yo.tv.recyclers.solrConfigRecycler.SolrConfigNoResultsRecyclerAdapter;
import com.yo.tv.recyclers.solrSearchRecyclers.BaseSearchRecyclerAdapter;
import com.yo.tv.recyclers.solrSearchRecyclers.SearchAlsoOnRelatedRecyclerAdapter;
import com.yo.tv.recyclers.solrSearchRecyclers.SearchMainRecyclerAdapter;
import com.yo.tv.utils.EngageUtil;
import com.yo.tv.utils.FilterConfig;
import com.yo.tv.utils.Util;
import com.yo.tv.utils.ViewUtils;
import com.yo.tv.viewHolders.SearchViewHolder;

import java.util.ArrayList;
import java.util.HashMap;

import net.i2p.android.ext.floatingactionbutton.FloatingActionButton;
import net.i2p.android.ext.floatingactionbutton.FloatingActionsMenu;

/**
 * Subclasses supply the request logic and resetFragment; everything here only triggers those calls
 * and updates the grid, filter panel and indicators around them.
 */
public abstract class EngageSearchFragment extends EngageFragment implements AdvancedSearchInterface {
    public static final String TAG = EngageSearchFragment.class.getSimpleName();
    public static final int PAGING_AMOUNT = 45;


    public SolrSearchConfig getSearchConfig() {
        return searchConfig;
    }

    public void setSearchConfig(SolrSearchConfig searchConfig) {
        this.searchConfig = searchConfig;
    }

    RecyclerView noResultsRecycler;
    LinearLayoutManager noResultsLayoutManager;
    SolrConfigNoResultsRecyclerAdapter noResultsRecyclerAdapter;

    View rootLayout;
    View advancedSearch;
    RelativeLayout.LayoutParams advancedSearchLayoutParams;

    /**
     * Filters listed in the no-results panel; shared with noResultsRecyclerAdapter, so it is
     * changed only together with the matching notify calls.
     */
    ArrayList<SolrConfigViewItem> addedFilters = new ArrayList<>();
    AdvancedSearch advancedSearchFragment;
    /**
     * Picks SearchMainRecyclerAdapter when true and SearchAlsoOnRelatedRecyclerAdapter otherwise;
     * it is read once in onActivityCreated, so it must be set before that.
     */
    boolean alternateAdapter = false;
    boolean filter = false;
    int filterBarHeight;
    ArrayList<SOLRSearch> solrResults;
    ObservableRecyclerView gridView;
    ImageView swipeHelp;
    RelativeLayout helpHolder;
    BaseSearchRecyclerAdapter searchAdapter;
    GridLayoutManager gridLayoutManager;
    ProgressBar spinner;
    RelativeLayout noResultsHolder;
    TextView noResultsTextView;
    TextView tapToRemove;
    ImageView noResultsClear;
    /**
     * Offset for the next page request; set to the size of any results already present when the
     * view is built, so paging continues after them.
     */
    int nextRequestIndex = 0;
    String query;
    String id;
    /**
     * Top offset taken from the arguments; when positive, the first grid cell spans all columns
     * and the filter panel starts this far down.
     */
    int padding = 0;
    int columns = 1;
    int options = 0;
    private ImageView searchIndicator;
    /**
     * Tracks whether the filter panel still has a nonzero height after scroll handling; while
     * true, every scroll event resizes the panel.
     */
    boolean menuOpen = true;

    SolrSearchConfig searchConfig;

    SwitchCompat removeSeen;

    TextView resetButton;
    /**
     * Set by the reset button so the remove-seen listener skips its own request when the switch is
     * turned off as part of a reset.
     */
    boolean reset = false;
    FloatingActionsMenu sortButton;
    //Sliding tabs height used to gauge resizing of recycler on scroll
    int slidingTabHeight;
    /**
     * Full height of the filter panel, switched between the minimised and full dimensions by
     * updateFilterHeight.
     */
    int advancedSearchPadding = 0;

    int queryType;

    ObservableScrollViewCallbacks recyclerViewCallBacks;
    String sort;
    /**
     * Requests the next page once the last visible item comes within visibleThreshold of the end.
     * Example: 45 items, 6 visible, first visible 38 gives 45 - 6 = 39 <= 38 + 1, so
     * performNextRequest runs.
     */
    RecyclerView.OnScrollListener gridScrollListener = new RecyclerView.OnScrollListener() {
        private int visibleThreshold = 1;

        @Override
        public void onScrolled(RecyclerView recyclerViewList, int dx, int dy) {
            super.onScrolled(recyclerViewList, dx, dy);
            int firstVisibleItem = gridLayoutManager.findFirstVisibleItemPosition();
            int visibleItemCount = gridLayoutManager.getChildCount();
            int totalItemCount = gridLayoutManager.getItemCount();
            // Paging needs attached children and at least one real result, so an empty result list
            // never starts a page request.
            if (recyclerViewList.getChildCount() > 0) {
                if (searchAdapter.getRealitemCount() > 0) {
                    // This check runs on every scroll callback, so performNextRequest can be
                    // reached several times in a row while the user stays near the end.
                    if (totalItemCount - visibleItemCount <= firstVisibleItem + visibleThreshold) {
                        performNextRequest();
                    }
                }
            }


        }

        @Override
        public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
            super.onScrollStateChanged(recyclerView, newState);
        }


    };

    boolean paddingAdjusted = false;
    /**
     * Clears every filter and runs one request through handlePerformNextRequest.
     */
    View.OnClickListener resetOnClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            // Sets reset before unchecking, so the check-change listener consumes the change
            // instead of starting a second request.
            if (removeSeen.isChecked()) {
                reset = true;
                removeSeen.setChecked(false);
            }
            addedFilters.clear();
            advancedSearchFragment.resetSearch();

            handlePerformNextRequest();
        }
    };
    /**
     * Stores the switch state in searchConfig and starts a new search, unless the change came from
     * the reset button.
     */
    private CompoundButton.OnCheckedChangeListener removeSeenCheckChangeListener = new CompoundButton.OnCheckedChangeListener() {
        @Override
        public void onCheckedChanged(CompoundButton compoundButton, boolean isChecked) {
            SolrConfigViewItem i = (SolrConfigViewItem) compoundButton.getTag(R.string.object_tag);
            // Reads the SolrConfigViewItem put on the switch in onActivityCreated and uses its
            // group to find that group's map of set values; the update is skipped when the value
            // or the map is null.
            HashMap<String, Boolean> setValues = (HashMap<String, Boolean>) searchConfig.getSetValues().get(i.getGroup());
            if (i.getValue() != null && setValues != null) {
                setValues.put(i.getValue(), isChecked);
            }
            // The reset flag applies to one change only and is cleared here.
            if (reset) {
                reset = false;
            } else {
                handlePerformNewRequest();
            }


        }
    };
    /**
     * Toggles the filter panel only once its top margin has reached the sliding tab height; a
     * panel with height closes and a collapsed one opens.
     */
    View.OnClickListener searchIndicatorClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            if (advancedSearchLayoutParams.topMargin <= slidingTabHeight) {
                if (advancedSearch.getHeight() != 0)
                    updateFilterLocation(true);
                else
                    updateFilterLocation(false);
            }
        }
    };
    /**
     * Keeps the filter panel attached to the scroll: first its top margin follows the content up
     * to the tab bar, then its height shrinks or grows, and when scrolling stops it snaps fully
     * open or fully shut.
     */
    RecyclerView.OnScrollListener advancedSearchScrollListener = new RecyclerView.OnScrollListener() {


        @Override
        public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
            super.onScrollStateChanged(recyclerView, newState);
            // Snapping uses half the full height as the cut-off. Example: full height 100, current
            // height 40 < 49, so the grid scrolls 40 more and the panel closes; at 70 it scrolls
            // by 70 - 100 = -30 and the panel reopens.
            if (newState == RecyclerView.SCROLL_STATE_IDLE) {

                if (advancedSearch.getHeight() < advancedSearchPadding / 2 - 1) {
                    searchIndicator.setVisibility(View.VISIBLE);
                    gridView.smoothScrollBy(0, advancedSearch.getHeight());

                } else {
                    // When it snaps open, the indicator stays visible only if the panel sits at a
                    // top margin of 0.
                    if (advancedSearchLayoutParams.topMargin != 0)
                        searchIndicator.setVisibility(View.GONE);
                    else
                        searchIndicator.setVisibility(View.VISIBLE);
                    gridView.smoothScrollBy(0, advancedSearch.getHeight() - advancedSearchPadding);
                }
            }
        }

        @Override
        public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
            super.onScrolled(recyclerView, dx, dy);


            // First phase, while the offset before this scroll is within padding -
            // slidingTabHeight at the top of the list: move the panel's top margin between
            // slidingTabHeight and padding. Example: padding 200, tab height 50, margin 200, dy 30
            // gives margin 170.
            if (recyclerView.computeVerticalScrollOffset() - dy <= padding - slidingTabHeight && gridLayoutManager.findFirstVisibleItemPosition() == 0) {
                // At offset 0 the margin returns to its full padding, so the panel settles in
                // place even after fast flings.
                if (recyclerView.computeVerticalScrollOffset() == 0) {
                    advancedSearchLayoutParams.topMargin = padding;

                } else if (advancedSearchLayoutParams.topMargin - dy <= slidingTabHeight) {
                    advancedSearchLayoutParams.topMargin = slidingTabHeight;
                } else if (advancedSearchLayoutParams.topMargin - dy > padding) {

                    advancedSearchLayoutParams.topMargin = padding;

                } else {
                    advancedSearchLayoutParams.topMargin -= dy;


                }

                // Margin changes on the layout params only take effect after a layout pass.
                advancedSearch.requestLayout();
            } else if (recyclerView.computeVerticalScrollOffset() - dy <= advancedSearchPadding + padding - slidingTabHeight && gridLayoutManager.findFirstVisibleItemPosition() == 0 || menuOpen
                    || recyclerView.computeVerticalScrollOffset() <= advancedSearchPadding + padding && gridLayoutManager.findFirstVisibleItemPosition() == 0) {
                // Second phase: the panel height follows dy, clamped between 0 and
                // advancedSearchPadding. Because && binds tighter than ||, this branch also runs
                // at any position while menuOpen is true.
                if (recyclerView.computeVerticalScrollOffset() == 0) {

                    advancedSearch.getLayoutParams().height = advancedSearchPadding;

                    menuOpen = true;
                } else if (advancedSearch.getHeight() - dy <= 0) {

                    // Height reaching 0 marks the menu closed, so later scrolls far down the list
                    // stop resizing it.
                    advancedSearch.getLayoutParams().height = 0;

                    menuOpen = false;

                } else if (advancedSearch.getHeight() - dy > advancedSearchPadding) {

                    advancedSearch.getLayoutParams().height = advancedSearchPadding;

                    menuOpen = true;

                } else {
                    advancedSearch.getLayoutParams().height = advancedSearch.getHeight() - dy;

                    menuOpen = true;
                }

                // Height is also set on the layout params and needs a new layout pass to apply.
                advancedSearch.requestLayout();
            }
        }

    };


    public abstract void resetFragment();

    /**
     * Saves the query, id, adapter choice, sort and the added child filter fragment. Results are
     * saved only below Android N; on later versions, a restore without results in the arguments
     * starts with an empty list and no spinner.
     */
    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);

        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.N && solrResults != null) {
            outState.putParcelableArrayList("solrResults", solrResults);
        }
        outState.putBoolean("alternateAdapter", alternateAdapter);
        outState.putString("query", query);
        outState.putString("id", id);
        // The child fragment is stored only when added, because the fragment manager can store
        // only fragments it holds.
        if (advancedSearchFragment != null && advancedSearchFragment.isAdded())
            getChildFragmentManager().putFragment(outState, "advancedSearchFragment", advancedSearchFragment);
        if (sort != null)
            outState.putString("sort", sort);
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // Only binds views and reads sizes; listeners and adapters are attached in
        // onActivityCreated.
        rootLayout = inflater.inflate(R.layout.engage_fragment_search, container, false);
        advancedSearchPadding = (int) Singleton.getInstance().getContext().getResources().getDimension(R.dimen.filter_min_height);
        slidingTabHeight = (int) Singleton.getInstance().getContext().getResources().getDimension(R.dimen.sliding_tab_height);
        gridView = (ObservableRecyclerView) rootLayout.findViewById(R.id.gridView);
        noResultsHolder = (RelativeLayout) rootLayout.findViewById(R.id.noResultsHolder);
        noResultsTextView = (TextView) rootLayout.findViewById(R.id.noResultsText);
        noResultsTextView.setText(R.string.No_Search_Results);
        noResultsRecycler = (RecyclerView) rootLayout.findViewById(R.id.noResultsRecycler);
        tapToRemove = (TextView) rootLayout.findViewById(R.id.tapToRemove);


        // The column count comes from the screen scale and is also used as the span of the
        // full-width first cell.
        columns = Util.getScaleOfScreen(getActivity());
        gridLayoutManager = new GridLayoutManager(getActivity(), columns);


        noResultsLayoutManager = new LinearLayoutManager(getActivity(), LinearLayoutManager.HORIZONTAL, false);

        gridView.setLayoutManager(gridLayoutManager);
        noResultsRecycler.setLayoutManager(noResultsLayoutManager);

        noResultsClear = (ImageView) rootLayout.findViewById(R.id.noResultsClear);
        noResultsClear.setVisibility(View.GONE);
        spinner = (ProgressBar) rootLayout.findViewById(R.id.spinner);
        swipeHelp = (ImageView) rootLayout.findViewById(R.id.swipeHelp);
        helpHolder = (RelativeLayout) rootLayout.findViewById(R.id.helpHolder);


        filterBarHeight = (int) Singleton.getInstance().getContext().getResources().getDimension(R.dimen.filter_bar_height);
        advancedSearch = rootLayout.findViewById(R.id.advancedSearchFragment);
        searchIndicator = (ImageView) rootLayout.findViewById(R.id.searchIndicator);
        // The filter count lives in this tag and is read with an int cast by hideSpinner and
        // updateSearchIndicator, so it must start at 0, not null.
        searchIndicator.setTag(R.string.count, 0);
        resetButton = (TextView) rootLayout.findViewById(R.id.reset);
        removeSeen = (SwitchCompat) rootLayout.findViewById(R.id.removeSeenToggle);
        sortButton = (FloatingActionsMenu) rootLayout.findViewById(R.id.floatingActionMenu);

        return rootLayout;
    }

    /**
     * Called with the result count: 0 shows the no-results panel and hides the sort menu, and any
     * other count does the reverse.
     */
    HideSpinner hideSpinner = new HideSpinner() {
        @Override
        public void hideSpinner(int size) {
            Util.removeSpinner(spinner);
            if (size == 0) {
                noResultsHolder.setVisibility(View.VISIBLE);
                // The remove-filters hint appears only when at least one filter is counted on the
                // indicator.
                if (((int) searchIndicator.getTag(R.string.count)) == 0)
                    tapToRemove.setVisibility(View.GONE);
                else
                    tapToRemove.setVisibility(View.VISIBLE);
                if (filter)
                    swipeHelp.setVisibility(View.VISIBLE);

                sortButton.setVisibility(View.GONE);
            } else {
                noResultsHolder.setVisibility(View.GONE);
                if (filter)
                    swipeHelp.setVisibility(View.GONE);
                sortButton.setVisibility(View.VISIBLE);
            }
        }
    };

    /**
     * Builds state in a fixed order: sort, then arguments, then config and panel position, then
     * saved state, then adapters and child fragment, then listeners.
     */
    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Sort is read first so it can be defaulted to an empty string further down when nothing
        // was saved.
        if (savedInstanceState != null) {
            sort = savedInstanceState.getString("sort");
        }
        if (isAdded()) {


            // Arguments give the starting values; a missing padding reads as 0. Query and id are
            // later overwritten from saved state if it exists.
            if (getArguments() != null) {
                query = getArguments().getString("query");

                id = getArguments().getString("id");


                solrResults = getArguments().getParcelableArrayList("solrResults");
                queryType = getArguments().getInt("queryType");

                padding = getArguments().getInt("padding");


            }

            if (sort == null) {
                sort = "";
            }
            // A fresh copy of the full search config with its values reset is made on every
            // creation, so filter values held in searchConfig start empty after a restore.
            searchConfig = new SolrSearchConfig();
            searchConfig.copySolrSearchConfigs(SolrSearchConfig.getSolrSearchAllConfig());
            searchConfig.resetValues();
            advancedSearchLayoutParams = (RelativeLayout.LayoutParams) advancedSearch.getLayoutParams();
            advancedSearchLayoutParams.setMargins(0, padding, 0, 0);
            if (padding > 0)
                searchIndicator.setVisibility(View.GONE);
            helpHolder.setPadding(0, padding, 0, 0);

            if (savedInstanceState != null) {
                // Saved results are used only when the arguments gave none.
                if (solrResults == null)
                    solrResults = savedInstanceState.getParcelableArrayList("solrResults");
                alternateAdapter = savedInstanceState.getBoolean("alternateAdapter");
                query = savedInstanceState.getString("query");
                id = savedInstanceState.getString("id");
                advancedSearchFragment = (AdvancedSearch) getChildFragmentManager().getFragment(savedInstanceState, "advancedSearchFragment");
            } else if (solrResults == null)
                Util.showSpinner(spinner, getActivity());

            // Existing results move nextRequestIndex past them. Example: 45 restored results mean
            // the next request starts at 45.
            if (solrResults == null) {
                solrResults = new ArrayList<>();
            } else
                nextRequestIndex = solrResults.size();

            // The adapter receives the same list object as solrResults.
            if (alternateAdapter)
                searchAdapter = new SearchMainRecyclerAdapter(getActivity(), R.layout.search_result, solrResults);
            else
                searchAdapter = new SearchAlsoOnRelatedRecyclerAdapter(getActivity(), R.layout.search_result, solrResults);

            searchAdapter.setPadding(padding);

            // With a top offset, position 0 spans all columns and every other item takes one
            // column.
            if (padding > 0)
                gridLayoutManager.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
                    @Override
                    public int getSpanSize(int position) {
                        return position == 0 ? columns : 1;
                    }
                });

            gridView.setAdapter(searchAdapter);
            gridView.setScrollViewCallbacks(recyclerViewCallBacks);
            gridView.addOnScrollListener(gridScrollListener);

            // After a restore, the saved child fragment is reused but pointed at this fragment and
            // the new config, since neither survives in it.
            if (advancedSearchFragment == null)
                advancedSearchFragment = AdvancedSearch.newInstance(this, searchConfig, options);
            else {
                advancedSearchFragment.setBaseSearchFragment(this);
                advancedSearchFragment.setSearchConfig(searchConfig);
            }
            // The child goes into the advancedSearch container, which the scroll listeners resize
            // and move.
            getChildFragmentManager().beginTransaction().replace(R.id.advancedSearchFragment, advancedSearchFragment).commit();


            // The listener at 151 reads this tag, so the tag is set before the listener is
            // attached.
            removeSeen.setTag(R.string.object_tag, new SolrConfigViewItem(Singleton.getInstance().getContext().getResources().getString(R.string.Remove_Seen), 3, "DisplayNew", "RemoveSeen"));
            removeSeen.setOnCheckedChangeListener(removeSeenCheckChangeListener);


            // Replaces the earlier padding so the first item sits below the top offset, the full
            // filter panel and the filter bar.
            searchAdapter.setPadding(padding + advancedSearchPadding + filterBarHeight);

            searchIndicator.setActivated(true);
            searchIndicator.setOnClickListener(searchIndicatorClickListener);
            resetButton.setOnClickListener(resetOnClickListener);
            gridView.addOnScrollListener(advancedSearchScrollListener);
            // Shares addedFilters with the adapter, so addFilterIconToNoResults changes what it
            // shows.
            noResultsRecyclerAdapter = new SolrConfigNoResultsRecyclerAdapter(null, advancedSearchFragment, addedFilters, searchConfig);
            noResultsRecycler.setAdapter(noResultsRecyclerAdapter);

            setupSorts();
        }
    }

    /**
     * May run before the view exists; the callbacks are stored and applied in onActivityCreated.
     */
    @Override
    public void setRecyclerViewCallBacks(ObservableScrollViewCallbacks recyclerViewCallBacks) {
        this.recyclerViewCallBacks = recyclerViewCallBacks;
        if (gridView != null)
            gridView.setScrollViewCallbacks(recyclerViewCallBacks);
    }

    public void setId(long id) {
        this.id = String.valueOf(id);
    }

    public
    @Override
    String getClassTag() {
        return TAG;
    }

    public void setAlternateAdapter(boolean alternateAdapter) {
        this.alternateAdapter = alternateAdapter;
    }

    /**
     * Returns 0 before the view is created.
     */
    @Override
    public int getScrollPosition() {
        return gridView == null ? 0 : gridView.computeVerticalScrollOffset();
    }

    @Override
    public void matchEngageTabPosition(int currentTabHeight, int maxTabHeight) {
        EngageUtil.matchTabEngagePosition(gridView, getScrollPosition(), currentTabHeight, maxTabHeight, padding);
    }

    /**
     * Touches only attached children, and each one must carry a SearchViewHolder under
     * R.string.viewHolder.
     */
    public void releaseImages() {
        if (gridView != null) {
            for (int i = 0; i < gridView.getChildCount(); i++) {
                SearchViewHolder nowNextViewHolder = (SearchViewHolder) gridView.getChildAt(i).getTag(R.string.viewHolder);
                Util.removeImageFromImageView(nowNextViewHolder.searchMainImage);
                Util.removeImageFromImageView(nowNextViewHolder.channelLogo);
            }
        }
    }

    public void reinitateImages() {
        if (gridView != null) {
            for (int i = 0; i < gridView.getChildCount(); i++) {
                SearchViewHolder nowNextViewHolder = (SearchViewHolder) gridView.getChildAt(i).getTag(R.string.viewHolder);
                Util.reinstantiateImageToImageView(nowNextViewHolder.searchMainImage);
                Util.reinstantiateImageToImageView(nowNextViewHolder.channelLogo);

            }
        }
    }


    /**
     * Cleanup assumes onCreateView has run, because gridLayoutManager and gridView are used
     * without null checks.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        removeReferences();
    }

    public void removeReferences() {
        gridLayoutManager.setSpanSizeLookup(null);
        recyclerViewCallBacks = null;
        gridView.setScrollViewCallbacks(null);
        gridView.removeOnScrollListener(gridScrollListener);
        gridView.setAdapter(null);
        // After this, hideSpinner and gridScrollListener are null.
        gridScrollListener = null;
        hideSpinner = null;
        if (sortButton != null) {
            for (int i = 0; i < sortButton.getChildCount(); i++) {
                sortButton.getChildAt(i).setOnClickListener(null);
            }
            sortButton.setOnClickListener(null);
        }
    }

    /**
     * Called by the reset button; handlePerformNewRequest is called by the remove-seen switch and
     * the sort buttons.
     */
    @Override
    public abstract void handlePerformNextRequest();

    @Override
    public abstract void handlePerformNewRequest();

    /**
     * Called by the grid scroll listener near the end of the list, possibly more than once.
     */
    public abstract void performNextRequest();

    @Override
    public void onPause() {
        super.onPause();
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void updateFilterHeight(boolean minimized) {
        // Switches between the minimised and full panel heights, moves the first item's padding to
        // match, and animates the panel to the new height.
        if (minimized) {
            advancedSearchPadding = (int) Singleton.getInstance().getContext().getResources().getDimension(R.dimen.filter_min_height);
        } else
            advancedSearchPadding = (int) Singleton.getInstance().getContext().getResources().getDimension(R.dimen.filter_height);

        searchAdapter.setPadding(padding + advancedSearchPadding + filterBarHeight);
        paddingAdjusted = false;
        // Item 0 is notified so the adapter applies its new top padding.
        if (searchAdapter.getItemCount() > 0)
            searchAdapter.notifyItemChanged(0);

        ViewUtils.animateHeight(advancedSearch, advancedSearchPadding);


    }

    /**
     * Closes or opens the filter panel by scrolling the grid, or changes the adapter's top padding
     * when the grid cannot scroll far enough.
     */
    @Override
    public void updateFilterLocation(boolean close) {
        int dy = 0;

        if (close) {
            // Closing scrolls by the panel's height plus its top margin. Example: height 100,
            // margin 50 gives dy 150.
            dy = advancedSearch.getHeight() + advancedSearchLayoutParams.topMargin;

            // If the scrollable range is below dy, the padding shrinks to padding +
            // filterBarHeight instead, and paddingAdjusted records this so opening puts it back.
            if (gridView.computeVerticalScrollRange() - gridView.getHeight() < dy) {
                searchAdapter.setPadding(padding + filterBarHeight);
                paddingAdjusted = true;
                if (searchAdapter.getItemCount() > 0)
                    searchAdapter.notifyItemChanged(0);
            } else
                gridView.smoothScrollBy(0, dy);
            searchIndicator.setActivated(false);
        } else {
            // Opening gives dy of 0 or less. Example: height 0 and full height 100 give -100,
            // which scrolls up by 100.
            dy = advancedSearch.getHeight() - advancedSearchPadding;
            // Padding is restored when it was shrunk before or when the grid cannot scroll up far
            // enough.
            if (paddingAdjusted || gridView.computeVerticalScrollRange() - gridView.getHeight() < -dy) {
                searchAdapter.setPadding(padding + advancedSearchPadding + filterBarHeight);
                paddingAdjusted = false;
                if (searchAdapter.getItemCount() > 0)
                    searchAdapter.notifyItemChanged(0);
            } else
                gridView.smoothScrollBy(0, dy);
            searchIndicator.setActivated(true);

        }

        // Height is clamped like the scroll listener's. Example: close with height 100 and margin
        // 50 gives -50, so height 0 and menuOpen false; open from 0 gives exactly 100.
        if (advancedSearch.getHeight() - dy < 0) {
            menuOpen = false;

            advancedSearch.getLayoutParams().height = 0;
        } else if (advancedSearch.getHeight() - dy > advancedSearchPadding) {
            menuOpen = true;
            advancedSearch.getLayoutParams().height = advancedSearchPadding;
        } else {
            menuOpen = true;
            advancedSearch.getLayoutParams().height = advancedSearch.getHeight() - dy;
        }

        advancedSearch.requestLayout();
    }

    /**
     * Adds or removes one from the filter count in the tag; the indicator is selected while the
     * count is above 0.
     */
    @Override
    public void updateSearchIndicator(boolean add) {
        int currentCount = (int) searchIndicator.getTag(R.string.count);

        if (add)
            searchIndicator.setTag(R.string.count, ++currentCount);
        else
            searchIndicator.setTag(R.string.count, --currentCount);


        // A count below 0 is set back to 0. Example: removing at 0 gives -1, which is stored as 0
        // and unselected.
        if (currentCount <= 0) {
            if (currentCount < 0)
                searchIndicator.setTag(R.string.count, 0);
            searchIndicator.setSelected(false);

        } else
            searchIndicator.setSelected(true);
    }

    /**
     * Adds a filter only when absent and removes it only when present, keeping each filter at most
     * once, with the matching insert or remove notify.
     */
    @Override
    public void addFilterIconToNoResults(SolrConfigViewItem i, boolean add) {
        if (add) {
            if (!addedFilters.contains(i)) {
                addedFilters.add(i);
                if (noResultsRecyclerAdapter != null) {
                    noResultsRecyclerAdapter.notifyItemInserted(addedFilters.size() - 1);

                }
            }
        } else {
            if (addedFilters.contains(i)) {
                // contains and indexOf both use equals, so the removed entry is the first equal
                // one.
                int index = addedFilters.indexOf(i);
                if (index != -1) {
                    addedFilters.remove(index);
                    if (noResultsRecyclerAdapter != null)
                        noResultsRecyclerAdapter.notifyItemRemoved(index);
                }
            }
        }


    }

    public String getSort() {
        return sort;
    }

    /**
     * Builds one sort button per sort config; the menu first shows the icon of the last config.
     */
    void setupSorts() {
        ArrayList<SolrSortConfig> sorts = SolrSortConfig.getAllSolrSortConfig();

        if (sorts.size() > 0) {
            sortButton.setIcon(ResourcesCompat.getDrawable(getResources(), FilterConfig.getSortDrawable(sorts.get(sorts.size() - 1).getIcon()), null));
        }

        for (SolrSortConfig solrSort : sorts) {
            FloatingActionButton fab = new FloatingActionButton(getActivity());
            fab.setIconDrawable(ResourcesCompat.getDrawable(getResources(), FilterConfig.getSortDrawable(solrSort.getIcon()), null));
            fab.setTag(solrSort);
            fab.setTitle(solrSort.getName());
            fab.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    SolrSortConfig solrSort = (SolrSortConfig) view.getTag();
                    // The best-match sort is sent as an empty sort string, the same as the
                    // default.
                    if (solrSort.getIcon().equals("bestmatch"))
                        sort = "";
                    else
                        sort = solrSort.getSortString();
                    // A new search starts with the chosen sort before the menu icon changes and
                    // the menu collapses.
                    handlePerformNewRequest();
                    ((FloatingActionsMenu) view.getParent()).setIcon(ResourcesCompat.getDrawable(getResources(), FilterConfig.getSortDrawable(solrSort.getIcon()), null));
                    ((FloatingActionsMenu) view.getParent()).collapse();
                }
            });
            sortButton.addButton(fab);
        }
    }

    /**
     * Sets the filter count back to 0 and deselects the indicator, without touching addedFilters.
     */
    @Override
    public void clearSearchIndicator() {
        searchIndicator.setSelected(false);
        searchIndicator.setTag(R.string.count, 0);
    }
}
