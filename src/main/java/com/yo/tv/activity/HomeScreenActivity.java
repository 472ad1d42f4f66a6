/*
 * Hosts the main tabbed screen. A TabLayout's six tabs each map by index to a
 * HomeScreenBaseFragment, and those fragments are swapped in one holder by hiding and showing
 * them, while a search bar takes the place of the tabs on the search tab. Each tab switch updates
 * a most-recent-first stack of tab indices, which onBackPressed pops once the visible fragment
 * declines the press. Submitted text goes through performRequest, which builds a paged query for
 * the shared search fragment; typed text fetches up to ten suggestions on a worker thread and
 * posts them to the suggestion adapter. Lifecycle methods save and restore fragments and search
 * state, forward per-minute time ticks to visible fragments, and schedule config and interstitial
 * requests based on stored timestamps.
 */
package com.yo.tv.activity;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.database.MatrixCursor;
import android.os.Bundle;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.support.v7.app.MediaRouteButton;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.SearchView;
import android.support.v7.widget.Toolbar;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.inputmethod.InputMethodManager;
import android.widget.AutoCompleteTextView;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.crashlytics.android.Crashlytics;
import com.crashlytics.android.answers.Answers;
import com.crashlytics.android.answers.SearchEvent;
import com.mopub.mobileads.MoPubView;
import com.utility.android.base.network.APIRequest;
import com.yo.tv.R;
import com.yo.tv.Singleton;
import com.yo.tv.adapter.AutoCompleteCursorAdapter;
import com.yo.tv.database.SolrSearchConfig;
import com.yo.tv.database.model.SOLRSearch;
import com.yo.tv.fragments.homescreenFragments.HomeScreenBaseFragment;
import com.yo.tv.fragments.homescreenFragments.HomeScreenFragment;
import com.yo.tv.fragments.homescreenFragments.HomeScreenWatchListFragment;
import com.yo.tv.fragments.homescreenFragments.LiveStreamsFragment;
import com.yo.tv.fragments.homescreenFragments.NowAndNextFragment;
import com.yo.tv.fragments.homescreenFragments.ProfileFragment;
import com.yo.tv.fragments.homescreenFragments.RemoteFragment;
import com.yo.tv.fragments.solrFragments.UpdatedBaseSearchFragment;
import com.yo.tv.fragments.solrFragments.UpdatedSearchFragment;
import com.yo.tv.gridyolo.GridLayoutManagerActivityFour;
import com.yo.tv.parsers.SearchResultsConverter;
import com.yo.tv.runnable.homescreenRunnables.SaveHomeScreenConfigRunnable;
import com.yo.tv.runnable.nativeAdsRunnables.SOLRNativeInterstitialsRequestRunnable;
import com.yo.tv.threads.SOLRConfigRequestThread;
import com.yo.tv.utils.HomeScreenUtil;
import com.yo.tv.utils.SharedPreferencesUtil;
import com.yo.tv.utils.ThreadPoolManager;
import com.yo.tv.utils.Util;

import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.regex.Pattern;

/**
 * Extends BaseAppActivity, which supplies the castButton field assigned in onCreate.
 */
public class HomeScreenActivity extends BaseAppActivity {
    private static final String TAG_DEBUG = "=-=-=-=-=";
    /**
     * 24 × 60 × 60 × 1000 ms; onResume multiplies it by 7 to get the 604,800,000 ms age limit for
     * the stored SOLR config timestamp.
     */
    private static final long ONEDAY_MILLIS = 86400000;
    /**
     * Tab indices, which are also positions in fragments and the tags set on each TabLayout.Tab;
     * index 5, the RemoteFragment, has no constant and matches no case in the tab listener's
     * switches.
     */
    private static final int eTAB_HOME = 0;
    private static final int eTAB_NOW_AND_THEN = 1;
    private static final int eTAB_PROFILE = 3;
    private static final int eTAB_GRID = 2;
    private static final int eTAB_SEARCH = 4;
    /**
     * Index of the tab whose fragment is shown; replaceRootFragment reads it as the outgoing
     * fragment, so it must change only after that call.
     */
    private int currentTab = 0;
    /**
     * Set by onBackPressed just before it selects a tab, so onTabSelected skips pushing onto
     * tabBackStack; onTabSelected clears it again.
     */
    private boolean backPressed = false;
    /**
     * True from onSaveInstanceState until the next onCreate or onResume; while set,
     * replaceRootFragment commits no fragment transaction, since committing after state is saved
     * throws.
     */
    private boolean savedInstanceStateFlag = false;
    private TabLayout tabs;

    /**
     * Column names for the suggestion MatrixCursor built in updateAutoComplete; the suggestion
     * listener reads column 1, the text.
     */
    public static final String[] SEARCH_SUGGEST_COLUMNS = { "_id", "suggest_text_1" };

    /**
     * 600 × 1000 = 600,000 ms, the minimum gap between interstitial requests checked in onResume.
     */
    private static final int MS_TEN_MINUTES = 600 * 1000;
    private static final int NUM_ROWS = 45;     //number of tiles requested per search page
    /**
     * Gates SearchOnScrollListener: scrolling moves the hider only after resetTotalTranslation
     * sets this to false.
     */
    private boolean hidden = true;
    /**
     * Start offset of the next page; performRequest sets it to start + NUM_ROWS, e.g. 0 → 45 → 90.
     */
    private int nextRequestIndex = 0;

    private RelativeLayout searchHolder;
    private ImageView backArrow, clearButton;
    private ViewGroup hider;

    private boolean showSort = false;

    //data objects
    private String query;
    /**
     * Filters for the search; restored from the bundle or defaulted in onCreate, and shared with
     * the search fragment and the pin dialog's save runnable.
     */
    private SolrSearchConfig searchConfig;
    /**
     * Result list given to the search fragment when it is created; when it is empty,
     * showSearchButtons and onResume give focus to the search field.
     */
    private ArrayList<SOLRSearch> solrResults;

    /**
     * Once getHomeScreenFragment(4) or the restore path runs, this is the same instance as
     * fragments.get(eTAB_SEARCH).
     */
    private UpdatedSearchFragment searchFragment;
    private ArrayList<HomeScreenBaseFragment> fragments;
    /**
     * Previously visited tab indices, most recent at index 0, kept free of the current tab.
     */
    private ArrayList<Integer> tabBackStack;

    //search box elements
    private ImageButton pin;    // pin button
    private SearchView searchView;
    private AutoCompleteCursorAdapter autoCompleteCursorAdapter;
    private MoPubView moPubView;
    private AutoCompleteTextView searchEditText;
    /**
     * View found by the search field's drop-down anchor id; it carries layoutChangeListener.
     */
    private View dropDownAnchor;

    private InputMethodManager imm;

    /**
     * Anchors the suggestion drop-down to the action bar container, two parents above the custom
     * view, and matches its width; it acts only while the field's anchor id still reads 0.
     */
    private View.OnLayoutChangeListener layoutChangeListener = new View.OnLayoutChangeListener() {
        @Override
        public void onLayoutChange(View v, int left, int top, int right, int bottom, int oldLeft, int
                oldTop, int oldRight, int oldBottom) {
            View actionbar = (View) getSupportActionBar().getCustomView().getParent().getParent();
            if ( actionbar != null && searchEditText != null && searchEditText.getDropDownAnchor() == 0 ) {
                searchEditText.setDropDownAnchor(actionbar.getId());
                searchEditText.setDropDownWidth(actionbar.getWidth());
            }
        }
    };

    private boolean receiverRegistered = false;

    /**
     * Receives ACTION_TIME_TICK, which the system sends once a minute, while registered between
     * onResume and onPause, and forwards it only to fragments that are both added and visible, so
     * hidden tabs get no tick.
     */
    private BroadcastReceiver timeUpdater = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (intent.getAction().compareTo(Intent.ACTION_TIME_TICK) == 0) {
                for (HomeScreenBaseFragment frag : fragments) {
                    if (frag != null && frag.isAdded() && frag.isVisible()) {
                        frag.onTimeTick();
                    }
                }
            }
        }
    };

    /**
     * Matches one query-syntax character at a time (- & | ! ( ) { } [ ] ^ " ~ ? : \);
     * updateAutoComplete puts a backslash before each match, e.g. a:b becomes a\:b.
     */
    private Pattern p = Pattern.compile("([-&\\|!\\(\\){}\\[\\]\\^\"\\~\\?:\\\\])");

    /**
     * Callback the search fragment calls when it wants another page; it routes to
     * performNextRequest, which continues from nextRequestIndex.
     */
    private UpdatedBaseSearchFragment.PerformNextRequest performNextRequest = new UpdatedBaseSearchFragment.PerformNextRequest() {
        @Override
        public void performNextRequest() {
            HomeScreenActivity.this.performNextRequest();
        }
    };

    /**
     * Returns true so every touch on the hider is consumed here; while the hider is visible it
     * also takes focus off the search field.
     */
    private View.OnTouchListener hideAdvancedSearchTouchListener = new View.OnTouchListener() {
        @Override
        public boolean onTouch(View v, MotionEvent event) {
            if (hider.getVisibility() == View.VISIBLE) {
                searchView.clearFocus();
            }
            return true;
        }
    };

    private SearchOnScrollListener searchOnScrollListener;

    /**
     * Slides the hider up as the grid scrolls. It follows one child, at index selection among the
     * RecyclerView's current children, and shifts the hider by that child's accumulated vertical
     * movement, kept between 0 and minus the hider's height. selection rises when the first
     * visible position decreases and falls, down to -1 for no child, when it increases; locked
     * pauses tracking after scrolling back while the hider is fully shown.
     */
    public class SearchOnScrollListener extends RecyclerView.OnScrollListener {
        protected boolean start = true;
        private boolean locked = false;
        private int selection = 0;
        private int passedSelection = 0;
        /**
         * Hider offset in pixels, kept within [-hider height, 0]; 0 means fully shown.
         */
        private float totalTranslation = 0;
        /**
         * Last Y of the tracked child; Float.MAX_VALUE marks it stale, so the next tracked
         * callback re-seeds it instead of adding a jump.
         */
        private float previousY = 0;

        private GridLayoutManager gridLayoutManager;

        public SearchOnScrollListener (GridLayoutManager gridLayoutManager) {
            this.gridLayoutManager = gridLayoutManager;
        }

        @Override
        public void onScrolled(RecyclerView view, int dx, int dy) {
            // The first position comes from the adapter's numbering, while selection indexes the
            // laid-out children, so only changes in the position are compared.
            int firstVisibleItem = gridLayoutManager.findFirstVisibleItemPosition();
            int visibleItemCount = gridLayoutManager.getChildCount();

            if (hider != null && !hidden) {
                //first visible item changed
                if (passedSelection != firstVisibleItem) {
                    //first visible item moved back
                    if (passedSelection > firstVisibleItem) {
                        //choose next visible item
                        if (selection < visibleItemCount) {
                            ++selection;
                        }
                        //keep within screen boundary
                        if (selection >= visibleItemCount) {
                            selection = visibleItemCount - 1;
                        }
                        //lock to not select again while at top
                        if (totalTranslation >= 0) {
                            locked = true;
                        }
                    } else {
                        if (selection > -1) {
                            // will select -1, the search box if
                            // we scroll up past the first item
                            --selection;
                            locked = false;
                        }
                    }

                    passedSelection = firstVisibleItem;
                }

                // Tracking step: add the child's movement since the last callback. Example with a
                // 120 px hider: child Y 300 → 260 adds -40 and moves the hider 40 px up; a further
                // -100 gives -140, clamped to -120.
                if ((selection != -1) && view.getChildAt(selection) != null && !locked) {
                    //ignore initial value
                    if (previousY == Float.MAX_VALUE) {
                        previousY = view.getChildAt(selection).getY();
                    }

                    totalTranslation += view.getChildAt(selection).getY() - previousY;

                    //since we calculate total y, make sure to keep track of the previous
                    previousY = view.getChildAt(selection).getY();

                    //upper boundary
                    if (totalTranslation >= 0) {
                        totalTranslation = 0;
                    }
                    //lower boundary
                    else if (totalTranslation <= -HomeScreenActivity.this.hider.getHeight()) {
                        totalTranslation = -HomeScreenActivity.this.hider.getHeight();
                    }

                    HomeScreenActivity.this.hider.setTranslationY(totalTranslation);
                }
                // if we are at the top, then slowly hide here
                else if ( selection == -1 ) {
                    //lower boundary
                    if (totalTranslation > -HomeScreenActivity.this.hider.getHeight()) {
                        // With no child to follow, the hider creeps up 1 px per scroll callback
                        // until it reaches minus its height.
                        totalTranslation -= 1;
                    }

                    HomeScreenActivity.this.hider.setTranslationY(totalTranslation);
                }
                // if we decrease selection to the not visible point
                else {
                    // The tracked child is missing or tracking is locked, so previousY is marked
                    // stale and the distance moved meanwhile is not counted later.
                    previousY = Float.MAX_VALUE;
                }

                //the list is at the top when computeVerticalScrollOffset is 0
                if ((locked) && (view.computeVerticalScrollOffset() == 0)) {
                    // Back at the very top, the lock and tracking state are cleared, so the next
                    // scroll follows child 0 again from a zero offset.
                    locked = false;
                    previousY = 0;
                    selection = 0;
                    totalTranslation = 0;
                }
            }
        }

        /**
         * Shows the hider at full height and restarts tracking: previousY goes stale, selection
         * starts at the child count, and hidden becomes false so onScrolled starts acting.
         */
        private void resetTotalTranslation() {
            totalTranslation = 0;
            HomeScreenActivity.this.hider.setTranslationY(totalTranslation);
            HomeScreenActivity.this.hider.setVisibility(View.VISIBLE);
            previousY = Float.MAX_VALUE;
            selection = gridLayoutManager.getChildCount();
            HomeScreenActivity.this.hidden = false;
        }
    }

    /**
     * The RecyclerView must use a GridLayoutManager because of the cast. The new listener is kept
     * so that removeSearchOnScrollListener can remove that same instance.
     */
    public void useSearchOnScrollListener(RecyclerView recyclerView) {
        searchOnScrollListener = new SearchOnScrollListener((GridLayoutManager) recyclerView.getLayoutManager());
        recyclerView.addOnScrollListener(searchOnScrollListener);
    }

    /**
     * Removes the listener created by the most recent useSearchOnScrollListener call.
     */
    public void removeSearchOnScrollListener(RecyclerView recyclerView) {
        recyclerView.removeOnScrollListener(searchOnScrollListener);
    }

    /**
     * Pin dialog's positive button: reads the name typed into pin_name, then on a worker thread
     * saves a home screen config built from that name, the current query, the search config, the
     * fragment's sort and the literal 6.
     */
    private DialogInterface.OnClickListener addRowOnClickListener = new DialogInterface.OnClickListener() {
        @Override
        public void onClick(DialogInterface dialog, int which) {
            EditText editText = (EditText) ((Dialog) dialog).findViewById(R.id.pin_name);
            ThreadPoolManager.getInstance().ScheduleWorker(new SaveHomeScreenConfigRunnable(String.valueOf(editText.getText()), query, searchConfig, searchFragment.getSort(), 6));
        }
    };

    private DialogInterface.OnClickListener dismissOnClickListener = new DialogInterface.OnClickListener() {
        @Override
        public void onClick(DialogInterface dialog, int which) {
            dialog.dismiss();
        }
    };

    /**
     * Raises savedInstanceStateFlag first, so no later tab switch commits a transaction.
     * putFragment is called only for added fragments; the saved count lets onCreate walk every
     * index and rebuild those that were skipped.
     */
    @Override
    public void onSaveInstanceState(Bundle outState) {
        savedInstanceStateFlag = true;
        super.onSaveInstanceState(outState);
        if (fragments != null) {
            outState.putInt("numHomeScreenFragments", fragments.size());
            for (int i = 0; i < fragments.size(); i++) {
                if (fragments.get(i).isAdded()) {
                    getSupportFragmentManager().putFragment(outState, "homeScreenFragment" + i, fragments.get(i));
                }
            }
        }

        outState.putInt("currentTab", currentTab);

        if (searchFragment != null && searchFragment.isAdded()) {
            getSupportFragmentManager().putFragment(outState, "searchFragment", searchFragment);
        }
        outState.putInt("nextRequestIndex", nextRequestIndex);
        if (searchConfig != null) {
            outState.putParcelable("searchConfig", searchConfig);
        }
        outState.putString("query", query);
        if (solrResults != null) {
            outState.putParcelableArrayList("solrResults", solrResults);
        }
        // Stores whether the SearchView was collapsed; onCreate reapplies it.
        outState.putBoolean("iconified", searchView.isIconified());

        if (tabBackStack != null) {
            outState.putIntegerArrayList("tabBackStack", tabBackStack);
        }

        if (searchFragment != null) {
            // showSort is taken from the fragment's live state rather than from the field.
            outState.putBoolean("showSort", searchFragment.showSort());
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        setContentView(R.layout.activity_homescreen);
        super.onCreate(savedInstanceState);

        savedInstanceStateFlag = false;

        // Replaces the action bar title with a full-size custom view, then zeroes the toolbar
        // insets around it.
        getSupportActionBar().setDisplayShowCustomEnabled(true);
        getSupportActionBar().setDisplayShowTitleEnabled(false);
        View customView = getLayoutInflater().inflate(R.layout.actionbar_homescreen, null);
        getSupportActionBar().setCustomView(customView, new Toolbar.LayoutParams(Toolbar
                .LayoutParams.MATCH_PARENT, Toolbar.LayoutParams.MATCH_PARENT));
        Toolbar parent = (Toolbar) customView.getParent();
        //removes the gap that is before the navigation icon
        parent.setContentInsetsAbsolute(0, 0);

        imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);

        tabs = (TabLayout) findViewById(R.id.tabs);
        searchHolder = (RelativeLayout) findViewById(R.id.searchHolder);
        backArrow = (ImageView) findViewById(R.id.back);
        castButton = (MediaRouteButton) findViewById(R.id.castButton);

        // The banner is loaded only in TV guide mode; otherwise it is hidden and destroyed, and
        // the visibility check below skips loading.
        moPubView = (MoPubView) findViewById(R.id.adview);
        if (Singleton.getInstance().isTvGuide()) {
            moPubView.setVisibility(View.VISIBLE);
        } else {
            moPubView.setVisibility(View.GONE);
            moPubView.destroy();
        }

        if (moPubView != null && moPubView.getVisibility() == View.VISIBLE ) {
            moPubView.setAdUnitId(getString(R.string.mopub_ad_unit_id));
            moPubView.loadAd();
        }

        // The lists and the hider listener are set up before setupSearchView runs, and
        // setupSearchView also uses backArrow, found above.
        tabBackStack = new ArrayList<>();
        fragments = new ArrayList<>();
        hider = (ViewGroup) findViewById(R.id.hider);
        hider.setOnTouchListener(hideAdvancedSearchTouchListener);

        setupSearchView();

        // On a fresh launch after more than 3 uses, a worker thread stamps lastInterstitial and
        // then runs the interstitial request inline; onResume's ten-minute check reads that stamp.
        if ((SharedPreferencesUtil.loadPreferenceInt("numUses", Singleton.getInstance().getContext()) > 3) && savedInstanceState == null) {
            ThreadPoolManager.getInstance().ScheduleWorker(new Runnable() {
                @Override
                public void run() {
                    SharedPreferencesUtil.savePreferences("lastInterstitial", Long.valueOf(System.currentTimeMillis()), Singleton.getInstance().getContext());
                    new SOLRNativeInterstitialsRequestRunnable(HomeScreenActivity.this).run();
                }
            });
        }

        // Restore path: the search fragment comes back under its own key or as
        // homeScreenFragment4, and either way receives the restored searchConfig. Listener objects
        // are not in the bundle, so performNextRequest is attached again to the restored search
        // tab fragment.
        if (savedInstanceState != null) {
            currentTab = savedInstanceState.getInt("currentTab");
            int numFragments = savedInstanceState.getInt("numHomeScreenFragments");
            searchConfig = savedInstanceState.getParcelable("searchConfig");
            solrResults = savedInstanceState.getParcelableArrayList("solrResults");
            searchView.setIconified(savedInstanceState.getBoolean("iconified"));

            searchFragment = (UpdatedSearchFragment) getSupportFragmentManager().getFragment(savedInstanceState, "searchFragment");
            if (searchFragment != null) {
                searchFragment.setSearchConfig(searchConfig);
            }

            for (int i = 0; i < numFragments; i++) {
                fragments.add((HomeScreenBaseFragment) getSupportFragmentManager().getFragment(savedInstanceState, "homeScreenFragment" + i));

                //fragments that were not added were not saved, so create them again
                if (fragments.get(i) == null) {
                    // Rebuilt by index, so index 4 yields searchFragment, which is created here if
                    // neither key restored it.
                    fragments.set(i, getHomeScreenFragment(i));
                } else if (i == eTAB_SEARCH) {
                    ((UpdatedSearchFragment) fragments.get(i)).setPerformNextRequest(performNextRequest);
                    ((UpdatedSearchFragment) fragments.get(i)).setSearchConfig(searchConfig);

                    if (searchFragment == null) {
                        searchFragment = ((UpdatedSearchFragment) fragments.get(i));
                        searchFragment.setSearchConfig(searchConfig);
                    }
                }
            }

            tabBackStack = savedInstanceState.getIntegerArrayList("tabBackStack");
            nextRequestIndex = savedInstanceState.getInt("nextRequestIndex");

            query = savedInstanceState.getString("query");

            // submit=false shows the restored text without starting a search.
            searchView.setQuery(query, false);

            showSort = savedInstanceState.getBoolean("showSort");
        }
        else
        {
            // Fresh start: stores the current time in the Singleton and starts with an empty
            // query.
            Singleton.getInstance().setCurrentSystemTime(System.currentTimeMillis());
            query = "";
        }

        // Falls back to the stored all-content config and then to a default one, so searchConfig
        // is non-null from here on.
        if (searchConfig == null) {
            searchConfig = SolrSearchConfig.getSolrSearchAllConfig();

            if ( searchConfig == null )
                searchConfig = new SolrSearchConfig();
        }

        if (solrResults == null) {
            solrResults = new ArrayList<>();
        }

        // Created from the current results and config when neither restore path supplied one.
        if (searchFragment == null) {
            searchFragment = UpdatedSearchFragment.newInstance(solrResults, performNextRequest, searchConfig);
        }

        // Creates one fragment for each tab index from 0 to 5 when none were restored.
        if (fragments.size() == 0) {
            for (int i = 0; i < 6; i++) {
                fragments.add(getHomeScreenFragment(i));
            }
        }

        // Each tab's tag is its index; the listener reads it back as the position in fragments.
        for (int i = 0; i < fragments.size(); i++) {
            TabLayout.Tab tabToBeAdded = tabs.newTab();
            tabToBeAdded.setIcon(fragments.get(i).getDrawable());
            tabToBeAdded.setTag(i);
            tabs.addTab(tabToBeAdded);
        }

        // The starting tab is selected and shown before the listener is attached, so this
        // selection changes neither tabBackStack nor the select reporting.
        tabs.getTabAt(currentTab).select();
        replaceRootFragment(fragments.get(currentTab));

        if ( currentTab == eTAB_SEARCH ) {
            // The listener's search branch does not run for the starting tab, so the search bar is
            // shown directly.
            showSearchButtons();
        }

        tabs.addOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
            @Override
            public void onTabSelected(TabLayout.Tab tab) {
                int position = (int) tab.getTag();
                // Runs before currentTab changes, because replaceRootFragment hides
                // fragments.get(currentTab) as the outgoing fragment.
                replaceRootFragment(fragments.get(position));
                // On a normal switch, the outgoing and incoming tabs are removed from the back
                // stack and the outgoing tab is pushed to the front. Example: stack [2, 0],
                // leaving tab 1 for tab 0: the 0 is removed, leaving [2], then 1 is pushed, giving
                // [1, 2].
                if (!backPressed) {
                    for (int i = 0; i < tabBackStack.size(); i++) {
                        if (tabBackStack.get(i) == currentTab) {
                            tabBackStack.remove(i--);
                        }
                        if (i < 0) {
                            i = 0;
                        }

                        if (tabBackStack.size() != 0 && tabBackStack.get(i) == position) {
                            tabBackStack.remove(i--);
                        }
                    }
                    tabBackStack.add(0, currentTab);
                }
                backPressed = false;

                currentTab = position;
                // Each case reports the change to the Singleton with a per-tab code; the search
                // case also swaps the tabs for the search bar.
                switch (position) {
                    case eTAB_HOME:
                        Singleton.getInstance().NotifySuccess(4, "select");
                        break;
                    case eTAB_NOW_AND_THEN:
                        Singleton.getInstance().NotifySuccess(5, "select");
                        break;
                    case eTAB_PROFILE:
                        Singleton.getInstance().NotifySuccess(7, "select");
                        break;
                    case eTAB_GRID:
                        Singleton.getInstance().NotifySuccess(9, "select");
                        break;
                    case eTAB_SEARCH:
                        showSearchButtons();
                        Singleton.getInstance().NotifySuccess(11, "select");
                        break;
                }
            }

            @Override
            public void onTabUnselected(TabLayout.Tab tab) {
                int position = (int) tab.getTag();
                // Mirrors the select reporting, with separate per-tab codes for leaving a tab.
                switch (position) {
                    case eTAB_HOME:
                        Singleton.getInstance().NotifySuccess(3, "unselected");
                        break;
                    case eTAB_NOW_AND_THEN:
                        Singleton.getInstance().NotifySuccess(6, "unselected");
                        break;
                    case eTAB_PROFILE:
                        Singleton.getInstance().NotifySuccess(8, "unselected");
                        break;
                    case eTAB_GRID:
                        Singleton.getInstance().NotifySuccess(10, "unselected");
                        break;
                    case eTAB_SEARCH:
                        Singleton.getInstance().NotifySuccess(12, "unselected");
                        break;
                }
            }

            @Override
            public void onTabReselected(TabLayout.Tab tab) {
                int position = (int) tab.getTag();
                // Tapping the active tab again runs the fragment's leave and show callbacks, in
                // that order, without switching tabs.
                fragments.get(position).OnPageLeft();
                fragments.get(position).OnPageShown();
            }
        });
    }

    @Override
    public void onDestroy(){
        super.onDestroy();
        // Runs after the framework's onDestroy: the ad view is destroyed first, then listeners are
        // released.
        removeAd();
        removeReferences();
    }

    public void removeAd() {
        if (moPubView != null) {
            moPubView.destroy();
        }
    }

    /**
     * Slides the search bar in and the tabs out, then sets their final visibility. With no results
     * yet, the field gets focus and the soft keyboard is toggled; otherwise focus is cleared.
     */
    private void showSearchButtons() {
        Animation in = AnimationUtils.loadAnimation(this, R.anim.slide_in_right);
        Animation out = AnimationUtils.loadAnimation(this, R.anim.slide_out_left);

        searchHolder.startAnimation(in);
        tabs.clearAnimation();
        tabs.startAnimation(out);

        searchHolder.setVisibility(View.VISIBLE);
        tabs.setVisibility(View.GONE);

        if (Util.isEmpty(solrResults)) {
            searchView.requestFocus();
            imm.toggleSoftInput(0, 0);
        }
        else {
            searchView.clearFocus();
        }
    }

    /**
     * Reverses showSearchButtons without animation and also hides the hider.
     */
    private void hideSearchButtons() {
        tabs.setVisibility(View.VISIBLE);
        searchHolder.setVisibility(View.GONE);
        hider.setVisibility(View.GONE);
    }

    /**
     * The visible fragment handles the press first. If it does not consume it, the activity
     * finishes when no tab history is left; otherwise it returns to the most recent tab.
     * backPressed is set before that select, so the tab being left is not pushed, and the search
     * bar is hidden when leaving the search tab.
     */
    @Override
    public void onBackPressed() {
        if (!fragments.get(currentTab).backPressedAction()) {
            if (tabBackStack.size() == 0) {
                finish();
            } else {
                backPressed = true;
                if (currentTab == eTAB_SEARCH) {
                    hideSearchButtons();
                }
                tabs.getTabAt(tabBackStack.get(0)).select();
                tabBackStack.remove(0);
            }
        }
    }

    /**
     * Maps a tab index to a fragment. Tabs 1 and 2 depend on hasMso, tab 4 reuses or creates the
     * shared searchFragment, and 0 or any other index gives the home fragment.
     */
    private HomeScreenBaseFragment getHomeScreenFragment(int type) {
        HomeScreenBaseFragment fragment;

        switch (type) {
            case 1:
                if ( Singleton.getInstance().hasMso() ) {
                    fragment = NowAndNextFragment.newInstance();
                } else {
                    fragment = LiveStreamsFragment.newInstance();
                }
                break;
            case 2:
                if ( Singleton.getInstance().hasMso() ) {
                    fragment = GridLayoutManagerActivityFour.newInstance();
                } else {
                    fragment = HomeScreenWatchListFragment.newInstance();
                }
                break;
            case 3:
                fragment = new ProfileFragment();
                break;
            case 4:
                if (searchFragment == null) {
                    searchFragment = UpdatedSearchFragment.newInstance(solrResults, performNextRequest, searchConfig);
                }
                fragment = searchFragment;
                break;
            case 5:
                fragment = new RemoteFragment();
                break;
            case eTAB_HOME:
            default:
                fragment = HomeScreenFragment.newInstance();
        }

        return fragment;
    }

    /**
     * Empties the query and the field, then runs a first-page search, which reads the empty text
     * back from the view.
     */
    public void clearQuery() {
        query = "";
        searchView.setQuery(query, false);
        performRequest();
    }

    private void setupSearchView() {
        searchView = (SearchView) findViewById(R.id.search);

        autoCompleteCursorAdapter = new AutoCompleteCursorAdapter(HomeScreenActivity.this, null);
        searchView.setSuggestionsAdapter(autoCompleteCursorAdapter);
        searchView.setIconifiedByDefault(false);
        searchView.setOnSuggestionListener(new SearchView.OnSuggestionListener() {
            @Override
            public boolean onSuggestionSelect(int position) {
                // Column 1 of the row is the suggestion text; submit=true starts a search through
                // onQueryTextSubmit.
                searchView.setQuery(((MatrixCursor) searchView.getSuggestionsAdapter().getItem(position)).getString(1), true);
                return true;
            }

            @Override
            public boolean onSuggestionClick(int position) {
                searchView.setQuery(((MatrixCursor) searchView.getSuggestionsAdapter().getItem(position)).getString(1), true);
                return true;
            }
        });

        searchView.setOnQueryTextListener(new SearchView.OnQueryTextListener() {
            @Override
            public boolean onQueryTextSubmit(String query) {
                // log the search in answers
                Answers.getInstance().logSearch(new SearchEvent()
                        .putQuery(query));
                // performRequest reads the text from searchView again rather than from this
                // parameter.
                performRequest();
                return true;
            }

            @Override
            public boolean onQueryTextChange(String newText) {
                // An empty field clears the suggestions at once; any other text starts one
                // asynchronous suggestion fetch per change.
                if (newText.length() == 0) {
                    autoCompleteCursorAdapter.changeCursor(null);
                    autoCompleteCursorAdapter.notifyDataSetChanged();
                } else {
                    updateAutoComplete(newText);
                }
                return true;
            }
        });

        // Looks up the inner text field and close button of the support SearchView by their
        // library ids; the close button's handler also reruns the search after clearing.
        searchEditText = (AutoCompleteTextView) searchView.findViewById(R.id.search_src_text);
        dropDownAnchor = searchView.findViewById(searchEditText.getDropDownAnchor());

        clearButton = (ImageView) searchView.findViewById(R.id.search_close_btn);

        if ( clearButton != null ) {
            clearButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    searchView.setQuery("", false);
                    performRequest();
                }
            });
        }

        if (dropDownAnchor != null) {
            dropDownAnchor.addOnLayoutChangeListener(layoutChangeListener);
        }

        // Collapses the magnifier icon to 0×0 and hides it.
        ImageView searchImage = (ImageView) searchView.findViewById(R.id.search_mag_icon);
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(0, 0);
        searchImage.setLayoutParams(params);
        searchImage.setVisibility(View.GONE);

        // The pin button opens a dialog that saves the current search under a chosen name.
        pin = (ImageButton) findViewById(R.id.pin);
        //click listener for pin button
        pin.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                buildAlertDialog();
            }
        });

        //click listener for back arrow
        backArrow.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });
    }

    /**
     * On a worker thread, spaces become *, query-syntax characters are escaped with p, and the
     * result is URL-encoded. That text fills the request template three times along with the
     * locale language, and a fixed suffix is appended before suggestions are fetched. At most 10
     * rows go into a MatrixCursor, which is posted to the UI thread; any exception is logged and
     * leaves the old suggestions.
     */
    private void updateAutoComplete(final String query) {
        ThreadPoolManager.getInstance().ScheduleWorker(new Runnable() {
            @Override
            public void run() {
                try {
                    // Appending * and then removing the last character keeps only the space
                    // replacements, e.g. "new york" → new*york* → new*york.
                    String longTitle = query.replaceAll(" ", "*");
                    longTitle += "*";
                    //remove final '*'
                    longTitle = longTitle.substring(0, longTitle.length() - 1);

                    longTitle = URLEncoder.encode(p.matcher(longTitle).replaceAll("\\\\$1"), "UTF-8");

                    Context context = Singleton.getInstance().getContext();
                    String path = context.getString(R.string.autocomplete_suggestion, longTitle, longTitle, Util.getCurrentLocale().getLanguage(), longTitle);
                    path += "*%5E10";

                    final ArrayList<String> suggestions = SearchResultsConverter.convertAutoCompleteSOLR(APIRequest.makeGetRequest(path));

                    final MatrixCursor resultCursor = new MatrixCursor(SEARCH_SUGGEST_COLUMNS, 10);
                    if (suggestions != null) {
                        for (int i = 0; i < suggestions.size() && i < 10; i++) {
                            resultCursor.addRow(new String[]{String.valueOf(i), suggestions.get(i)});
                        }
                    }

                    ThreadPoolManager.getInstance().ScheduleWorkerOnUIThread(new Runnable() {
                        @Override
                        public void run() {
                            // removeReferences nulls the adapter, so results that arrive after
                            // destroy are dropped.
                            if (autoCompleteCursorAdapter != null && resultCursor != null) {
                                autoCompleteCursorAdapter.changeQuery(query);
                                autoCompleteCursorAdapter.changeCursor(resultCursor);
                                autoCompleteCursorAdapter.notifyDataSetChanged();
                            }
                        }
                    });
                } catch (Exception e) {

                    Crashlytics.logException(e);

                }
            }
        });
    }
    //method to build the dialog
    private void buildAlertDialog() {
        // Prefills the layout's pin_name field with the current search text; the buttons use the
        // listeners held in fields.
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        //getting layout
        View view = View.inflate(this, R.layout.homescreen_pin, null);
        builder.setView(view);

        //getting field for search terms
        TextView searchTerm = (TextView) view.findViewById(R.id.pin_name);

        searchTerm.setText(searchView.getQuery().toString());
        //setting title and buttons
        builder.setTitle(R.string.Pin_Search_to_Home_Screen);
        builder.setPositiveButton(R.string.Pin, addRowOnClickListener);
        builder.setNegativeButton(R.string.Cancel, dismissOnClickListener);
        builder.show();
    }

    /**
     * New search from offset 0.
     */
    public void performRequest() {
        performRequest(0);
    }

    /**
     * Filter changes also restart paging at offset 0.
     */
    public void performFilterRequest() {
        performRequest(0);
    }

    /**
     * Next page from nextRequestIndex, reached through the fragment's PerformNextRequest callback.
     */
    public void performNextRequest() {
        performRequest(nextRequestIndex);
    }

    /**
     * Always shows the spinner. A request is sent only when the fragment is initialized and
     * already holds at least start results, e.g. fetching from 45 needs 45 results; otherwise only
     * the grid is refreshed. The config query is rebuilt for the first page or when missing, so
     * later pages reuse it, and nextRequestIndex advances by NUM_ROWS.
     */
    public void performRequest(int start) {
        searchFragment.showSpinner();

        if (searchFragment.isInitialized() && searchFragment.resultCount() >= start) {
            query = searchView.getQuery().toString();

            if ( searchFragment != null ) {
                searchFragment.hideRecentSearches();
            }

            //build the search config
            if (start == 0 || searchConfig.getQuery() == null) {
                searchConfig.buildQuery();
            }

            searchFragment.performSearch(HomeScreenUtil.createQueryForSearch(query, searchConfig.getQuery(), searchFragment.getSort(), NUM_ROWS, start), searchConfig.getQueryType(), start, query);
            nextRequestIndex = start + NUM_ROWS;

            searchView.clearFocus();
        }
        else {
            searchFragment.updateGridView();
        }
    }

    public String getQuery() {
        return query;
    }

    /**
     * submit=true starts a search through onQueryTextSubmit when the text is non-empty.
     */
    public void setQuery(String query) {
        this.query = query;
        searchView.setQuery(this.query, true);
    }

    /**
     * Used after inactivity: refreshes the stored current time, clears the search text without
     * submitting, and resets every tab fragment.
     */
    private void resetHomeScreenActivity () {

        Singleton.getInstance().setCurrentSystemTime(System.currentTimeMillis());
        searchView.setQuery("", false);
        for( HomeScreenBaseFragment frag : fragments ) {
            frag.resetFragment();
        }

    }

    @Override
    protected void onResume() {
        // read before super.onResume(), which clears it
        boolean wasInBackground = Singleton.getInstance().wasInBackground;
        super.onResume();
	    savedInstanceStateFlag = false;
        /* request the SOLR config again when the last update is older than a week */
        if ( Util.isNetworkAvailable() && !Singleton.getInstance().notificationSent(0) && SharedPreferencesUtil.loadPreferenceLong("KEYLASTSOLRUPDATE", Singleton.getInstance().getContext()) < System.currentTimeMillis() - ONEDAY_MILLIS * 7) {
            ThreadPoolManager.getInstance().ScheduleWorker(new SOLRConfigRequestThread());
        }

        if (Singleton.getInstance().isAppInactive()) {
            resetHomeScreenActivity();
            Singleton.getInstance().setAppInactive(false);
        }

        // Interstitial after coming back from the background, with more than 3 uses and more than
        // 600,000 ms since the last one; the timestamp is written before scheduling, so a second
        // resume soon after does not request again.
        if (wasInBackground && (SharedPreferencesUtil.loadPreferenceInt("numUses", Singleton.getInstance().getContext()) > 3) &&
                (SharedPreferencesUtil.loadPreferenceLong("lastInterstitial", Singleton.getInstance().getContext()) < System.currentTimeMillis() - MS_TEN_MINUTES)) {
            SharedPreferencesUtil.savePreferences("lastInterstitial", Long.valueOf(System.currentTimeMillis()), Singleton.getInstance().getContext());

            ThreadPoolManager.getInstance().ScheduleWorker(new SOLRNativeInterstitialsRequestRunnable(this));
        }

        // On the search tab with no results the field takes focus; otherwise focus is cleared in a
        // posted runnable, which runs after this resume pass instead of during it.
        if ( searchFragment != null && !Util.isEmpty(fragments) && searchFragment.equals(fragments.get(currentTab)) && Util.isEmpty(solrResults) ) {
            searchView.requestFocus();

        } else {
            searchView.post(new Runnable() {
                @Override
                public void run() {
                    searchView.clearFocus();
                }
            });
        }

	    // Paired with unregisterTimeUpdater in onPause.
	    registerTimeUpdater();
    }

    @Override
    protected void onPause() {
        super.onPause();

	    unregisterTimeUpdater();
    }

    private void registerTimeUpdater () {
	    // receiverRegistered blocks a second registration, and timeUpdater is null after
	    // removeReferences; the immediate tick below is sent only when registering.
	    if (!receiverRegistered && timeUpdater != null) {
            receiverRegistered = true;
		    registerReceiver(timeUpdater, new IntentFilter(Intent.ACTION_TIME_TICK));

            // update the text immediately on resuming
            // before the time tick
            if (fragments != null) {
                for (HomeScreenBaseFragment frag : fragments) {
                    if (frag != null && frag.isAdded() && frag.isVisible()) {
                        frag.onTimeTick();
                    }
                }
            }
	    }
    }

    /**
     * The flag is cleared before unregistering; an exception from unregisterReceiver, such as for
     * a receiver that was never registered, is logged instead of thrown.
     */
    private void unregisterTimeUpdater () {
	    try {
		    receiverRegistered = false;
            if ( timeUpdater != null ) {
                unregisterReceiver(timeUpdater);
            }
	    }
	    catch (Exception e) {
		    Crashlytics.logException(e);
	    }
    }

    public void goToNowNext() {
        // Switching by selecting the tab lets the tab listener handle the fragment swap, the back
        // stack and the reporting.
        tabs.getTabAt(eTAB_NOW_AND_THEN).select();
    }

    public void goToSearch() {
        tabs.getTabAt(eTAB_SEARCH).select();
    }

    /**
     * Called from onDestroy: detaches listeners from the search view, drop-down anchor, close
     * button, hider, pin and back buttons, tabs and search fragment, and nulls the listener
     * fields.
     */
    public void removeReferences() {
        timeUpdater = null;
        performNextRequest = null;
        autoCompleteCursorAdapter = null;
        hideAdvancedSearchTouchListener = null;
        searchView.setOnSuggestionListener(null);
        searchView.setOnQueryTextListener(null);
        if (dropDownAnchor != null) {
            dropDownAnchor.removeOnLayoutChangeListener(layoutChangeListener);
        }
        if ( clearButton != null ) {
            clearButton.setOnClickListener(null);
        }
        layoutChangeListener = null;
        hider.setOnTouchListener(null);
        hideAdvancedSearchTouchListener = null;
        pin.setOnClickListener(null);
        backArrow.setOnClickListener(null);
        tabs.clearOnTabSelectedListeners();
        searchFragment.setPerformNextRequest(null);
        performNextRequest = null;
        searchOnScrollListener = null;
        dismissOnClickListener = null;
        addRowOnClickListener = null;
    }

    /**
     * Hides the fragment at currentTab and then shows frag or adds it to fragmentHolder, with
     * slide animations. When the outgoing fragment is the same not-yet-added fragment, as on first
     * display, only the add runs.
     */
    private void replaceRootFragment( Fragment frag) {
        if (!savedInstanceStateFlag) {
            FragmentTransaction trans = getSupportFragmentManager().beginTransaction()
                    .setCustomAnimations(R.anim.slide_in_right, R.anim.slide_out_left, R.anim.slide_in_right, R.anim.slide_out_left);

            Fragment oldFrag = fragments.get(currentTab);

            if (frag.isAdded()) {
                trans.hide(oldFrag);
                trans.show(frag);
            } else {
                if (oldFrag != frag) {
                    trans.hide(oldFrag);
                }

                trans.add(R.id.fragmentHolder, frag);
            }

            trans.commit();
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Every result goes to each non-null fragment the manager holds, and each fragment checks
        // the request code itself.
        for(Fragment fragment :  getSupportFragmentManager().getFragments()){
            if (fragment!=null) {
                fragment.onActivityResult(requestCode, resultCode, data);
            }
        }
    }
}
