/*
 * Builds on the shared search fragment, reusing the parent's views, adapter, config and result
 * fields. It swaps in a watch-list empty-state text and help image, and loads pages by scheduling
 * a WatchListRequestThread on the thread pool. Each request starts at an index and moves
 * nextRequestIndex ahead by a fixed page size, with at most one request thread alive at a time.
 * Registration for the watch-list notification in onActivityCreated is paired with unregistration
 * in onDestroy.
 */
package com.yo.tv.fragments.engageViewPagerFragments;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.app.ActionBar;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.github.ksoichiro.android.observablescrollview.ObservableScrollViewCallbacks;
import com.yo.tv.R;
import com.yo.tv.Singleton;
import com.yo.tv.interfaces.YONotificationInterface;
import com.yo.tv.recyclers.solrSearchRecyclers.SearchMainRecyclerAdapter;
import com.yo.tv.threads.solrRequestThreads.WatchListRequestThread;
import com.yo.tv.utils.ThreadPoolManager;

/**
 * Search page that lists the watch list. It reloads from the first item whenever NOTIFICATION_WATCHLIST_UPDATE
 * arrives.
 */
public class WatchListFragment extends EngageSearchFragment implements YONotificationInterface {

    public static final String TAG = WatchListFragment.class.getSimpleName();

    private WatchListRequestThread watchListRequestTask;

    /**
     * The alternate-adapter flag and the action bar are set on the new instance before it is
     * attached, ahead of any lifecycle call.
     */
    public static WatchListFragment newInstance(String query, String id, int padding, ActionBar actionbar) {
        WatchListFragment updatedSearchFragment = new WatchListFragment();

        Bundle args = new Bundle();
        args.putString("query", query);
        args.putString("id", id);
        args.putString("title", Singleton.getInstance().getContext().getString(R.string.Watch_List));
        args.putInt("padding", padding);

        updatedSearchFragment.setArguments(args);
        updatedSearchFragment.setAlternateAdapter(true);
        updatedSearchFragment.setActionBar( actionbar );

        return updatedSearchFragment;
    }

    public static WatchListFragment newInstance(String query, String id, int padding, ObservableScrollViewCallbacks recyclerViewCallBacks, ActionBar actionbar) {

        WatchListFragment updatedSearchFragment = newInstance(query, id, padding, actionbar);
        updatedSearchFragment.setRecyclerViewCallBacks(recyclerViewCallBacks);

        return updatedSearchFragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // Must run first; the fields used below are expected to be filled by the parent's view
        // setup.
        super.onCreateView(inflater, container, savedInstanceState);

        noResultsTextView.setText(R.string.Tap_star_icon_or_swipe_right_to_add_it_to_your_Watch_list);
        swipeHelp.setImageResource(R.drawable.watchlist_help);
        return rootLayout;
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Both flags act on objects created by the parent's onActivityCreated. Grouping is
        // switched on only when the adapter is a SearchMainRecyclerAdapter.
        searchConfig.setDisableAllSources(true);
        searchAdapter.setDontNotifyWatchList(true);

        if (searchAdapter instanceof SearchMainRecyclerAdapter){
            ((SearchMainRecyclerAdapter)searchAdapter).setGrouped(true);
        }

        Singleton.getInstance().RegisterNotification(Singleton.NOTIFICATION_WATCHLIST_UPDATE, this);
        filter = true;
    }

    @Override
    public void OnPageShown() {
        // Loads only when a results list exists and is empty, so returning to a page that already
        // has items sends no new request.
        if (solrResults != null && solrResults.size() == 0)
            performRequest(0);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        Singleton.getInstance().UnregisterNotifier(Singleton.NOTIFICATION_WATCHLIST_UPDATE, this);
    }

    @Override
    public void removeReferences(){
        super.removeReferences();

        watchListRequestTask = null;
    }

    @Override
    public void onError(int notification, Object payload) { }

    @Override
    public void onSuccess(int notification, Object payload) {
        // The notification can arrive after the fragment is detached, so a request is only started
        // while it is added.
        if (isAdded()) {
            performRequest(0);
        }
    }

    public void performRequest(int start){
        // A page is requested only if the adapter already holds at least start items and no
        // earlier request thread is still alive; otherwise the call is silently dropped. For
        // example, start 45 needs 45 loaded items.
        if (searchAdapter.getRealitemCount() >= start && (watchListRequestTask == null || !watchListRequestTask.isAlive()))
        {
            final int pageSize = 45;
            watchListRequestTask = new WatchListRequestThread(query, searchAdapter, gridView, id, hideSpinner, searchConfig, sort, pageSize, start);
            ThreadPoolManager.getInstance().ScheduleWorker(watchListRequestTask);
            // The index moves ahead as soon as the page is scheduled, not when it arrives: start 0
            // sets 45, and the next call sets 90.
            nextRequestIndex = start + pageSize;
        }
    }

    @Override
    public void performNextRequest(){
        performRequest(nextRequestIndex);
    }

    @Override
    public void resetFragment() {
        // Empties the results and redraws the adapter without requesting new data.
        solrResults.clear();
        searchAdapter.notifyDataSetChanged();
    }

    @Override
    public String getClassTag() {
        return TAG;
    }

    @Override
    public void handlePerformNextRequest() {
        performNextRequest();
    }

    @Override
    public void handlePerformNewRequest() {
        performRequest(0);
    }

    @Override
    public void scrollRecyclerView(int dy) {
        gridView.scrollBy(0 ,dy);
    }

    @Override
    public void OnPageLeft() {
        if (gridView != null)
            gridView.stopScroll();
    }

    @Override
    public void resetScroll() {
        if (gridView != null)
            gridView.slowResetScroll();
    }

    @Override
    public boolean backPressedAction() {
        return false;
    }
}
