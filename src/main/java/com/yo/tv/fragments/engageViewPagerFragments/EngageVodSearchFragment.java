/*
 * Runs a paged on-demand search tab. onActivityCreated adjusts the inherited searchConfig,
 * OnPageShown fetches the first page while the results are empty, and performNextRequest continues
 * from nextRequestIndex in steps of 45. Only one OnDemandRequestThread is tracked, and a new page
 * starts only when that thread is no longer alive.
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
import com.yo.tv.threads.solrRequestThreads.OnDemandRequestThread;
import com.yo.tv.utils.ThreadPoolManager;

public class EngageVodSearchFragment extends EngageSearchFragment {
	
	public static final String TAG = EngageVodSearchFragment.class.getSimpleName();

	private OnDemandRequestThread onDemandRequestTask;
	
	/**
	 * The title is read from resources through the Singleton context, which must already be set.
	 */
	public static EngageVodSearchFragment newInstance(String query, String id, int padding, ActionBar actionBar) {
		EngageVodSearchFragment updatedSearchFragment = new EngageVodSearchFragment();
		Bundle args = new Bundle();
		args.putString("query", query);
		args.putString("id", id);
		args.putString("title", Singleton.getInstance().getContext().getResources().getString(R.string.On_Demand));
		args.putInt("padding", padding);
		updatedSearchFragment.setArguments(args);
		updatedSearchFragment.setActionBar(actionBar);
		return updatedSearchFragment;
	}
	
	/**
	 * Delegates to the plain factory, then attaches the scroll callbacks to the instance.
	 */
	public static EngageVodSearchFragment newInstance(String query, String id, int padding, 
			ObservableScrollViewCallbacks recyclerViewCallBacks, 
			ActionBar actionBar) {
		EngageVodSearchFragment updatedSearchFragment = newInstance(query, id, padding, actionBar);
		updatedSearchFragment.setRecyclerViewCallBacks(recyclerViewCallBacks);
		return updatedSearchFragment;
    }
	
	@Override
	public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container,
			@Nullable Bundle savedInstanceState) {
		super.onCreateView(inflater, container, savedInstanceState);
		
		return rootLayout;
	}
		
	@Override
	public void onActivityCreated(@Nullable Bundle savedInstanceState) {
		// Set before calling super, so the parent's onActivityCreated runs with this value.
		options = 3;
		super.onActivityCreated(savedInstanceState);
		searchConfig.setDisableAllSources(true);
		searchConfig.setQueryType(1);
	}

	@Override
	public void OnPageShown() {
		// Needs solrResults to be non-null and empty; a null list starts nothing.
		if(solrResults != null && solrResults.size() == 0 && 
				(onDemandRequestTask == null || !onDemandRequestTask.isAlive())){
			performRequest(0);
		}
	}
	
	public void performRequest(int start){
		// A page is fetched only when start does not exceed the items already loaded. For example,
		// with 45 items loaded, start 45 is fetched but start 90 is skipped until more items
		// arrive.
		if(searchAdapter.getRealitemCount() >= start
				&& (onDemandRequestTask == null || !onDemandRequestTask.isAlive())){
			onDemandRequestTask = new OnDemandRequestThread(query, searchAdapter, 
					id, hideSpinner, searchConfig, sort, 45, start);
			ThreadPoolManager.getInstance().ScheduleWorker(onDemandRequestTask);
			// Advanced as soon as the task is scheduled; for example, start 0 makes the next
			// request begin at 45.
			nextRequestIndex = start + 45;
		}
	}

	@Override
	public void resetFragment() {
		// Clears the shared results and redraws; the next fetch comes from
		// handlePerformNewRequest, which starts again at 0.
		solrResults.clear();
		searchAdapter.notifyDataSetChanged();
	}

	@Override
	public void performNextRequest() {
		performRequest(nextRequestIndex);
	}

	@Override
	public String getClassTag() {
		return TAG;
	}

	@Override
	public void scrollRecyclerView(int dy) {
		gridView.scrollBy(0, dy);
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
    public void OnPageLeft() {
        if(gridView != null){
            gridView.stopScroll();
        }
    }

    @Override
    public void resetScroll() {
        if(gridView != null){
            gridView.slowResetScroll();
        }
    }

    @Override
    public boolean backPressedAction() {
        return false;
    }

	@Override
	public void onDestroy() {
		super.onDestroy();
		removeReferences();
	}

	@Override
	public void removeReferences(){
		// Lets the parent clear its references first, then drops the tracked request task.
		super.removeReferences();
		onDemandRequestTask = null;
	}
}
