/*
 * Shows a show's seasons as a vertical list of SeasonItem rows and opens a child search fragment
 * over it when the adapter reports an episode pick. onActivityCreated builds the adapter over the
 * seasonItems list, taking values from the arguments or from a saved bundle. OnPageShown starts a
 * background fill only when that list is empty and no load is running. The worker fills the same
 * list, then posts back to the UI thread to load the adapters and hide the spinner. The takeOver
 * callback pushes onto the child back stack, and backPressedAction and OnPageLeft pop it.
 */
package com.yo.tv.fragments.engageViewPagerFragments;

import android.os.Build;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.FragmentTransaction;
import android.support.v7.app.ActionBar;
import android.support.v7.widget.LinearLayoutManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;

import com.github.ksoichiro.android.observablescrollview.ObservableRecyclerView;
import com.github.ksoichiro.android.observablescrollview.ObservableScrollViewCallbacks;
import com.yo.tv.R;
import com.yo.tv.Singleton;
import com.yo.tv.database.model.SOLRSearch;
import com.yo.tv.database.model.SeasonItem;
import com.yo.tv.fragments.solrFragments.HomeScreenTakeOverSearchFragment;
import com.yo.tv.recyclers.engageRecyclers.EpisodeGuideSeasonRecycler;
import com.yo.tv.utils.EngageUtil;
import com.yo.tv.utils.EpisodeGuideUtil;
import com.yo.tv.utils.ThreadPoolManager;
import com.yo.tv.utils.Util;

import java.util.ArrayList;

public class EpisodeGuideFragment extends EngageFragment {

    public static final String TAG = EpisodeGuideFragment.class.getSimpleName();
    public static final String Title = Singleton.getInstance().getContext().getString(R.string.Episode_Guide);
    private ProgressBar spinner;

    private View rootLayout;
    /**
     * Season number from the arguments or saved state. A value of zero or less from the arguments
     * is raised to 1 in onActivityCreated.
     */
    private int currSeason = 1;
    /**
     * Set in OnPageShown before the worker is scheduled, so a second OnPageShown during a load
     * does not start a second fill.
     */
    private boolean loading = false;

    private SOLRSearch solrSearch;
    /**
     * The one list shared by this fragment, the adapter and the background worker. The worker
     * hands it to EpisodeGuideUtil.setupSeasonItems instead of building a new list.
     */
    private ArrayList<SeasonItem> seasonItems;
    /**
     * Kept as a field so onSaveInstanceState can add or remove "seasonItems" in the arguments on
     * API 24 and later.
     */
    private Bundle args;
    public EpisodeGuideSeasonRecycler episodeGuideAdapter;
    private ObservableScrollViewCallbacks recyclerViewCallBacks;
    private ObservableRecyclerView episodes;
    private LinearLayoutManager linearLayoutManager;
    private int columns;
    private int padding;
    /**
     * Set in onSaveInstanceState and cleared in onResume. While true, OnPageLeft does not pop the
     * child back stack, because support fragment transactions after state saving throw
     * IllegalStateException.
     */
    private boolean savedInstanceState = false;

    @Override
    public void onResume() {
        super.onResume();
        savedInstanceState = false;
    }


    /**
     * Stores everything in the arguments bundle so the values can be read again after recreation.
     * The action bar is set directly and is not in the bundle.
     */
    public static EpisodeGuideFragment newInstance(String regionId, String showId, int season, SOLRSearch solrSearch, int padding, int actionbarPadding, ActionBar actionBar) {
        EpisodeGuideFragment episodeGuideFragment = new EpisodeGuideFragment();
        Bundle args = new Bundle();
        args.putString("regionId", regionId);
        args.putString("seriesId", showId);
        args.putInt("currSeason", season);
        args.putString("title", Title);
        args.putParcelable("solrSearch", solrSearch);
        args.putInt("padding", padding);
        args.putInt("actionbarPadding", actionbarPadding);
        episodeGuideFragment.setArguments(args);
        episodeGuideFragment.setActionBar(actionBar);
        return episodeGuideFragment;
    }

    /**
     * Same as the base factory, plus the scroll callbacks, which are applied once the recycler
     * exists.
     */
    public static EpisodeGuideFragment newInstance(String regionId, String showId, int season, SOLRSearch solrSearch, int padding, int actionbarPadding, ObservableScrollViewCallbacks recyclerViewCallBacks,
                                                   ActionBar actionBar) {
        EpisodeGuideFragment episodeGuideFragment = newInstance(regionId, showId, season, solrSearch, padding, actionbarPadding, actionBar);
        episodeGuideFragment.setRecyclerViewCallBacks(recyclerViewCallBacks);
        return episodeGuideFragment;
    }

    /**
     * Also puts a list of seasons in the arguments. If that list is not empty, OnPageShown finds
     * it filled and skips the fetch.
     */
    public static EpisodeGuideFragment newInstance(String regionId, String showId, int season, SOLRSearch solrSearch, int padding, int actionbarPadding, ArrayList<SeasonItem> seasonItems, ObservableScrollViewCallbacks recyclerViewCallBacks,
                                                   ActionBar actionBar) {
        EpisodeGuideFragment episodeGuideFragment = new EpisodeGuideFragment();
        Bundle args = new Bundle();
        args.putString("regionId", regionId);
        args.putString("seriesId", showId);
        args.putInt("currSeason", season);
        args.putString("title", Title);
        args.putParcelable("solrSearch", solrSearch);
        args.putParcelableArrayList("seasonItems", seasonItems);
        args.putInt("padding", padding);
        args.putInt("actionbarPadding", actionbarPadding);
        episodeGuideFragment.setRecyclerViewCallBacks(recyclerViewCallBacks);
        episodeGuideFragment.setActionBar(actionBar);
        episodeGuideFragment.setArguments(args);
        return episodeGuideFragment;
    }

    @Override
    public void onSaveInstanceState(Bundle savedInstanceState) {
        this.savedInstanceState = true;
        super.onSaveInstanceState(savedInstanceState);
        if (solrSearch != null)
            savedInstanceState.putParcelable("solrSearch", solrSearch);
        savedInstanceState.putInt("currSeason", currSeason);
        // Below API 24 the list goes into the saved bundle. From API 24 it stays in the arguments
        // only while the activity changes configuration. Otherwise it is removed, so a later
        // restore finds no list, starts from an empty one and fetches again.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.N) {
            if (seasonItems != null)
                savedInstanceState.putParcelableArrayList("seasonItems", seasonItems);
        } else {
            if (getActivity() != null) {
                if (!getActivity().isChangingConfigurations()) {
                    args.remove("seasonItems");
                } else if (!args.containsKey("seasonItems")) {
                    args.putParcelableArrayList("seasonItems", seasonItems);
                }
            }
        }
        // Saves the scroll state of each attached row's nested list into its SeasonItem. Child i
        // sits at adapter position firstVisibleItem + i, which is mapped through getPosition. For
        // example, if the first visible item is 3, the second child (i = 1) is position 4. The
        // nested layout manager is read from the view tag stored under R.string.layoutManager.
        if (linearLayoutManager != null) {
            int firstVisibleItem = linearLayoutManager.findFirstVisibleItemPosition();
            LinearLayoutManager linearChildLayoutManager;
            for (int i = 0; i < linearLayoutManager.getChildCount(); i++) {
                linearChildLayoutManager = (LinearLayoutManager) linearLayoutManager.getChildAt(i).getTag(R.string.layoutManager);
                if (linearChildLayoutManager != null) {
                    if (episodeGuideAdapter.getPosition(firstVisibleItem + i) < seasonItems.size())
                        seasonItems.get(episodeGuideAdapter.getPosition(firstVisibleItem + i)).setLayoutManagerSaveState(linearChildLayoutManager.onSaveInstanceState());
                }
            }
            savedInstanceState.putParcelable("linearLayoutManager", linearLayoutManager.onSaveInstanceState());
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        rootLayout = inflater.inflate(R.layout.engage_fragment_episodeguide, container, false);

        episodes = (ObservableRecyclerView) rootLayout.findViewById(R.id.episodes);
        // One less than the screen scale, but never below 1. For example, a scale of 1 gives 0,
        // which is raised to 1.
        columns = Util.getScaleOfScreen(getActivity()) - 1;
        if (columns <= 0)
            columns = 1;
        linearLayoutManager = new LinearLayoutManager(getActivity(), LinearLayoutManager.VERTICAL, false);
        episodes.setLayoutManager(linearLayoutManager);

        spinner = (ProgressBar) rootLayout.findViewById(R.id.spinner);
        return rootLayout;
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        args = getArguments();
        currSeason = args.getInt("currSeason");
        solrSearch = args.getParcelable("solrSearch");
        seasonItems = args.getParcelableArrayList("seasonItems");
        padding = args.getInt("padding");

        // Pushes the spinner down by the top padding. If the spinner has no layout params, new
        // wrap_content params are created first.
        RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) spinner.getLayoutParams();
        if (layoutParams == null)
            layoutParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
        layoutParams.setMargins(0, padding, 0, 0);
        spinner.setLayoutParams(layoutParams);

        // A saved bundle replaces all three values. seasonItems is replaced only when the bundle
        // holds it.
        if (savedInstanceState != null) {
            solrSearch = savedInstanceState.getParcelable("solrSearch");
            if (savedInstanceState.containsKey("seasonItems"))
                seasonItems = savedInstanceState.getParcelableArrayList("seasonItems");
            currSeason = savedInstanceState.getInt("currSeason");
        } else {
            // The spinner is shown only on a fresh start, not when restoring.
            Util.showSpinner(spinner, getActivity());
            if (currSeason <= 0)
                currSeason = 1;
        }
        // A missing list becomes an empty one, so the adapter always gets a list and OnPageShown
        // sees size 0 and starts a fetch.
        if (seasonItems == null) {
            seasonItems = new ArrayList<SeasonItem>();
        }
        // The adapter receives the takeOver callback, which it calls to open a child search for a
        // set of episodes.
        episodeGuideAdapter = new EpisodeGuideSeasonRecycler(getActivity(), seasonItems, takeOver);
        episodes.setAdapter(episodeGuideAdapter);

        episodeGuideAdapter.setPadding(padding);
        episodes.setScrollViewCallbacks(recyclerViewCallBacks);
        episodeGuideAdapter.notifyDataSetChanged();
    }

    /**
     * Can be called from newInstance before any view exists. The value is then kept and applied in
     * onActivityCreated; if the recycler already exists, it is applied at once.
     */
    @Override
    public void setRecyclerViewCallBacks(ObservableScrollViewCallbacks recyclerViewCallBacks) {
        this.recyclerViewCallBacks = recyclerViewCallBacks;
        if (episodes != null)
            episodes.setScrollViewCallbacks(recyclerViewCallBacks);
    }

    @Override
    public void OnPageShown() {
        // The list is fetched only when it exists, is empty and no load is running. In every other
        // case the spinner is just removed.
        if (seasonItems != null && seasonItems.size() == 0 && !loading) {
            loading = true;
            ThreadPoolManager.getInstance().ScheduleWorker(new populateEpisodeGuideThread());
        } else
            Util.removeSpinner(spinner);
    }

    @Override
    public String getClassTag() {
        return TAG;
    }

    @Override
    public void scrollRecyclerView(int delta) {
        if (episodes != null && linearLayoutManager != null)
            episodes.scrollBy(0, delta);
    }

    @Override
    public int getScrollPosition() {
        // Returns 0 until the view exists.
        return episodes == null ? 0 : episodes.computeVerticalScrollOffset();
    }

    @Override
    public void OnPageLeft() {
        if (episodes != null)
            episodes.stopScroll();
        //If we are leaving and are in the episode view, close it
        if (getActivity() != null && getChildFragmentManager() != null && !savedInstanceState) {
            getChildFragmentManager().popBackStack();
        }
    }

    @Override
    public boolean backPressedAction() {
        boolean consume = false;
        // Back is consumed only while a child fragment is on the stack. popBackStackImmediate runs
        // at once, so the count read right after it is already up to date. When the stack is
        // empty, OnPageShown runs again and either fetches or removes the spinner.
        if (getChildFragmentManager().getBackStackEntryCount() > 0) {
            consume = true;
            getChildFragmentManager().popBackStackImmediate();
            if (getChildFragmentManager().getBackStackEntryCount() == 0) {
                OnPageShown();//populate EpisodeGuide episodes
            }

        }
        return consume;
    }

    @Override
    public void resetScroll() {
        if (episodes != null)
            episodes.slowResetScroll();
    }

    @Override
    public void matchEngageTabPosition(int currentTabHeight, int maxTabHeight) {
        // Passes the current vertical offset and the top padding to EngageUtil, so this page's
        // list lines up with the shared tab header height.
        EngageUtil.matchTabEngagePosition(episodes, getScrollPosition(), currentTabHeight, maxTabHeight, padding);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        removeReferences();
    }

    /**
     * Clean up references to recyclerview to help with memory leaks and cleanup
     */
    public void removeReferences() {
        recyclerViewCallBacks = null;
        // Clearing this field does not change the reference the adapter got when it was built.
        takeOver = null;
        episodes.setScrollViewCallbacks(null);
        episodes.setAdapter(null);
        if (episodeGuideAdapter != null) {
            episodeGuideAdapter = null;
        }
    }

    /**
     * Every request to add recycler items to the list is done off main UI thread
     */
    private class populateEpisodeGuideThread implements Runnable {

        @Override
        public void run() {
            // Set in OnPageShown before scheduling and cleared on the UI thread once the adapter
            // has the new items.
            //Grab and parse episode guide episodes
            ArrayList<SOLRSearch> episodeGuideEpisodes = EpisodeGuideUtil.getEpisodeGuideEpisodes(solrSearch);
            EpisodeGuideUtil.setupSeasonItems(solrSearch, seasonItems, episodeGuideEpisodes, null, null, null);

            // If the fragment is no longer added, nothing is posted, and loading stays true for
            // this instance.
            if (isAdded())
                ThreadPoolManager.getInstance().ScheduleWorkerOnUIThread(new Runnable() {
                    @Override
                    public void run() {
                        // The adapter may already be null if removeReferences ran while the worker
                        // was fetching.
                        if (episodeGuideAdapter != null)
                            episodeGuideAdapter.loadAdaptersIn();
                        loading = false;
                        Util.removeSpinner(spinner);
                    }
                });
        }
    }

    /**
     * adapter opens up SOLR search for an episode to be shown
     */
    private EpisodeGuideSeasonRecycler.EpisodeGuideTakeOver takeOver = new EpisodeGuideSeasonRecycler.EpisodeGuideTakeOver() {
        @Override
        public void takeOver(ArrayList<SOLRSearch> solrSearches) {
            // Replaces the episodeGuideWrapper content with the search fragment and adds the
            // change to the child back stack, so back or leaving the page pops it. The four
            // animations are for enter, exit, pop enter and pop exit, and commit() runs the change
            // later, not at once.
            FragmentTransaction fragmentTransaction = getChildFragmentManager().beginTransaction()
                    .addToBackStack(null)
                    .setCustomAnimations(R.anim.abc_grow_fade_in_from_bottom,
                            android.R.anim.fade_out, android.R.anim.fade_in,
                            R.anim.abc_shrink_fade_out_from_bottom);
            fragmentTransaction.replace(R.id.episodeGuideWrapper, HomeScreenTakeOverSearchFragment.newInstance(solrSearches, null, false, padding, recyclerViewCallBacks)).commit();
        }
    };
}
