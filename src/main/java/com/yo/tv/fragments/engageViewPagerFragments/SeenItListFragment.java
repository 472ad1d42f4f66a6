/*
 * Pages through the user's seen list with SeenItListRequestThread on the worker pool, 45 results
 * per request. Everything else comes from EngageSearchFragment. The base class's next and new
 * request hooks both lead to performRequest. performRequest records the next start index and skips
 * overlapping requests. The fragment registers for NOTIFICATION_SEEN_UPDATE in onActivityCreated
 * and unregisters in onDestroy.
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
import com.yo.tv.threads.solrRequestThreads.SeenItListRequestThread;
import com.yo.tv.utils.ThreadPoolManager;

/**
 * Seen list page. It reloads from the start whenever NOTIFICATION_SEEN_UPDATE succeeds.
 */
public class SeenItListFragment extends EngageSearchFragment implements YONotificationInterface {

    public static final String TAG = SeenItListFragment.class.getSimpleName();
    private SeenItListRequestThread seenItRequestTask;

    /**
     * The user name is stored under "query" and the resource name under "id". The alternate
     * adapter is chosen before the fragment is attached.
     */
    public static SeenItListFragment newInstance(String userName, String solrResourceName, int padding) {
        SeenItListFragment updatedSearchFragment = new SeenItListFragment();
        Bundle args = new Bundle();
        args.putString("query", userName);
        args.putString("id", solrResourceName);
        args.putString("title", Singleton.getInstance().getContext().getString(R.string.Seen));
        args.putInt("padding", padding);
        updatedSearchFragment.setArguments(args);
        updatedSearchFragment.setAlternateAdapter(true);
        return updatedSearchFragment;
    }

    public static SeenItListFragment newInstance(String userName, String solrResourceName, int padding, ObservableScrollViewCallbacks recyclerViewCallBacks,
                                                 ActionBar actionBar) {
        SeenItListFragment updatedSearchFragment = newInstance(userName, solrResourceName, padding);
        updatedSearchFragment.setRecyclerViewCallBacks(recyclerViewCallBacks);
        updatedSearchFragment.setActionBar(actionBar);
        return updatedSearchFragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // The base class builds the views. This override only changes the empty-list text and the
        // help image, then returns the inherited rootLayout.
        super.onCreateView(inflater, container, savedInstanceState);
        noResultsTextView.setText(R.string.Tap_tick_icon_or_swipe_left_on_a_show_to_add_it_to_your_Seen_list);
        swipeHelp.setImageResource(R.drawable.seenlist_help);

        return rootLayout;
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // These settings run after the base setup, so they apply to the search config and adapter
        // it created.
        searchConfig.setDisableAllSources(true);
        searchAdapter.setDontNotifySeen(true);
        if (searchAdapter instanceof SearchMainRecyclerAdapter) {
            ((SearchMainRecyclerAdapter) searchAdapter).setGrouped(true);
        }
        Singleton.getInstance().RegisterNotification(Singleton.NOTIFICATION_SEEN_UPDATE, this);
        filter = true;
    }

    @Override
    public void OnPageShown() {
        // A fetch starts only when the results list exists and is empty.
        if (solrResults != null && solrResults.size() == 0)
            performRequest(0);
    }

    /**
     * used to control paging through SOLR results
     */
    public void performRequest(int startIndex) {
        // A page is requested only when the start index is not past the items already loaded and
        // no earlier task is still alive. For example, after a full first page of 45, the next
        // index 45 passes. After a first page of 30, 30 < 45 stops further paging.
        if (searchAdapter.getRealitemCount() >= startIndex && (seenItRequestTask == null || !seenItRequestTask.isAlive())) {
            seenItRequestTask = new SeenItListRequestThread(query, searchAdapter, gridView, id, hideSpinner, searchConfig, sort, 45, startIndex);
            ThreadPoolManager.getInstance().ScheduleWorker(seenItRequestTask);
            // Moved forward when the request is scheduled, not when it finishes.
            nextRequestIndex = startIndex + 45;
        }
    }

    @Override
    public String getClassTag() {
        return TAG;
    }

    @Override
    public void onError(int notificatoinServiceState, Object data) {

    }

    @Override
    public void onSuccess(int notificatoinServiceState, Object data) {
        // Any seen-list update reloads from index 0, but only while the fragment is added.
        if (isAdded())
            performRequest(0);
    }

    @Override
    public void OnPageLeft() {
        if (gridView != null)
            gridView.stopScroll();
    }

    @Override
    public void scrollRecyclerView(int delta) {
        gridView.scrollBy(0, delta);
    }

    @Override
    public void resetFragment() {
        // Empties the results and refreshes the adapter. Later, OnPageShown sees size 0 and
        // fetches again.
        solrResults.clear();
        searchAdapter.notifyDataSetChanged();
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
    public void performNextRequest() {
        performRequest(nextRequestIndex);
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

    @Override
    public void onDestroy() {
        super.onDestroy();
        Singleton.getInstance().UnregisterNotifier(Singleton.NOTIFICATION_SEEN_UPDATE, this);
    }

    /**
     * Clean up all our references to recyclerview in 1 method for memory leak purposes
     */
    @Override
    public void removeReferences() {
        super.removeReferences();
        seenItRequestTask = null;
    }

}
