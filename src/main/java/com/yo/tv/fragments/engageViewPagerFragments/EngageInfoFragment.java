/*
 * Shows the info tab of an engage pager as a staggered grid of panels, built either from a ready
 * panel list passed in or lazily from a search result. In the search case, OnPageShown starts a
 * panel request, and its callback fills engagePanelList through EngageUtil. populateWikiThread
 * then joins wiki data and asks for "also on" schedules. The also-on callback may insert an
 * AlsoOnView and hands the schedules to PopulateEpisodeGuideThread. The list, adapter and
 * solrSearch are shared by these callbacks and worker tasks, and OnPageShown does nothing until
 * onActivityCreated has read solrSearch from the arguments.
 */
package com.yo.tv.fragments.engageViewPagerFragments;

import android.os.Build;
import android.os.Bundle;
import android.support.v7.app.ActionBar;
import android.support.v7.widget.StaggeredGridLayoutManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Toast;

import com.github.ksoichiro.android.observablescrollview.ObservableRecyclerView;
import com.github.ksoichiro.android.observablescrollview.ObservableScrollViewCallbacks;
import com.yo.tv.R;
import com.yo.tv.Singleton;
import com.yo.tv.activity.EngagePanelActivity;
import com.yo.tv.database.QueryClass;
import com.yo.tv.database.model.LineupItem;
import com.yo.tv.database.model.SOLRSearch;
import com.yo.tv.database.model.engage.EpisodesSummary;
import com.yo.tv.database.model.engage.Program;
import com.yo.tv.recyclers.engageRecyclers.ReworkedEngagePanelAdapter;
import com.yo.tv.requests.EngagePanelRequestRunnable;
import com.yo.tv.runnable.PopulateEpisodeGuideThread;
import com.yo.tv.threads.solrRequestThreads.EngageAlsoOnRequestThread;
import com.yo.tv.utils.EngageUtil;
import com.yo.tv.utils.EpisodeGuideUtil;
import com.yo.tv.utils.ReworkedEngageBuilder;
import com.yo.tv.utils.ThreadPoolManager;
import com.yo.tv.utils.Util;
import com.yo.tv.view.EngageInfoItemDecoration;
import com.yo.tv.view.reworkedEngageViews.AlsoOnView;
import com.yo.tv.view.reworkedEngageViews.BingeWatchView;
import com.yo.tv.viewHolders.reworkedEngageHolders.EngagePanel;
import com.yo.tv.wrapper.EngageWrapper;

import java.util.ArrayList;

public class EngageInfoFragment extends EngageFragment {

	public static final String TAG = EngageInfoFragment.class.getSimpleName();

	/**
	 * Resolved once, when the class loads, from the Singleton context, so that context must
	 * already be set before the class is first used.
	 */
	public static final String Title = Singleton.getInstance().getContext().getString(R.string.Info);

	private ObservableRecyclerView engagePanelsView;

	private ArrayList<EngagePanel> engagePanelList;
	private StaggeredGridLayoutManager sglm;

	private ObservableScrollViewCallbacks recyclerViewCallBacks;
	private View rootLayout;
	private ReworkedEngagePanelAdapter engagePanelAdapter;
	private int padding;
	private EngageWrapper engagePanels;
	private SOLRSearch solrSearch;
    private Bundle args;
    private String regionId;
    /**
     * Volatile so that a reset made by the request callbacks, whatever thread runs them, is seen
     * by OnPageShown; while it is true, repeated page shows start no second request.
     */
    private volatile boolean panelRequestPending;

    /**
     * Panels go into the arguments under "panels", so onActivityCreated uses them directly;
     * solrSearch stays null and OnPageShown never requests. The callbacks, tab switcher and action
     * bar are set on the instance, not the bundle, so they are not restored if the system
     * recreates the fragment.
     */
    public static EngageInfoFragment newInstance(ArrayList<EngagePanel> engagePanels, int padding, 
    		ObservableScrollViewCallbacks recyclerViewCallBacks,  
    		ReworkedEngageBuilder.SwitchEngagePagerTab switchEngagePagerTab,
    		ActionBar actionBar) {
		EngageInfoFragment engageInfoFragment = new EngageInfoFragment();
		Bundle args = new Bundle();
		args.putParcelableArrayList("panels", engagePanels);
		args.putString("title", Title);
		args.putInt("padding", padding);
		engageInfoFragment.setRecyclerViewCallBacks(recyclerViewCallBacks);
		engageInfoFragment.setArguments(args);
		engageInfoFragment.setSwitchEngagePagerTab(switchEngagePagerTab);
		engageInfoFragment.setActionBar(actionBar);
		return engageInfoFragment;
	}

	/**
	 * With no "panels" key, onActivityCreated starts from an empty list and keeps solrSearch and
	 * regionId for the lazy request made in OnPageShown.
	 */
	public static EngageInfoFragment newInstance(SOLRSearch solrSearch, String regionId, int padding, 
    		ObservableScrollViewCallbacks recyclerViewCallBacks,  
    		ReworkedEngageBuilder.SwitchEngagePagerTab switchEngagePagerTab,
    		ActionBar actionBar) {
		EngageInfoFragment engageInfoFragment = new EngageInfoFragment();
		Bundle args = new Bundle();
		args.putParcelable("solrSearch", solrSearch);
		args.putString("regionId", regionId);
		args.putString("title", Title);
		args.putInt("padding", padding);
		engageInfoFragment.setRecyclerViewCallBacks(recyclerViewCallBacks);
		engageInfoFragment.setArguments(args);
		engageInfoFragment.setSwitchEngagePagerTab(switchEngagePagerTab);
		engageInfoFragment.setActionBar(actionBar);
		return engageInfoFragment;
	}

	private ReworkedEngageBuilder.SwitchEngagePagerTab switchEngagePagerTab;
	public void setSwitchEngagePagerTab(ReworkedEngageBuilder.SwitchEngagePagerTab switchEngagePagerTab) {
		this.switchEngagePagerTab = switchEngagePagerTab;
	}

	@Override
	public void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);

        // Below Android N the list is saved in outState and read back in onActivityCreated. From N
        // on, when the activity is not changing configuration, "panels" is dropped from args, so a
        // later recreation starts from an empty list (and the search variant requests again on
        // page show).
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.N && engagePanelList != null) {
            outState.putParcelableArrayList("engagePanelList", engagePanelList);
        } else if(getActivity() != null){
            if (!getActivity().isChangingConfigurations()) {
                args.remove("panels");
            } else if (!args.containsKey("panels")) {
                args.putParcelableArrayList("panels", engagePanelList);
            }
        }
    }

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		rootLayout = inflater.inflate(R.layout.engage_fragment_info, container, false);

		engagePanelsView = (ObservableRecyclerView) rootLayout.findViewById(R.id.staggered_rv);

		return rootLayout;
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		padding = getArguments().getInt("padding");
		// The span count comes from Util.getEngageScaleOfScreen for the current activity.
		sglm = new StaggeredGridLayoutManager(Util.getEngageScaleOfScreen(getActivity()), StaggeredGridLayoutManager.VERTICAL);
		engagePanelsView.addItemDecoration(new EngageInfoItemDecoration());
		engagePanelsView.setHasFixedSize(false);
		engagePanelsView.setLayoutManager(sglm);
		engagePanelsView.setClickable(true);
		// Re-applies callbacks stored by setRecyclerViewCallBacks, which may have run before the
		// view existed.
		engagePanelsView.setScrollViewCallbacks(recyclerViewCallBacks);


		// A list from saved state (below N) takes precedence over the arguments.
		if(savedInstanceState != null){
			engagePanelList = savedInstanceState.getParcelableArrayList("engagePanelList");
		}

		// Kept in a field so onSaveInstanceState can edit the same bundle.
		args = getArguments();
		if(engagePanelList == null && args != null){
            if(getArguments().containsKey("panels")) {
                engagePanelList = getArguments().getParcelableArrayList("panels");
            } else {
                engagePanelList = new ArrayList<>();
                solrSearch = getArguments().getParcelable("solrSearch");
                regionId = getArguments().getString("regionId");
            }
		}

		// The adapter gets the same list instance, so panels the callbacks later add in place
		// appear once a notify call runs.
		engagePanelAdapter = new ReworkedEngagePanelAdapter(getActivity(), engagePanelList, switchEngagePagerTab, scrollEngageView, refreshSeenPanels);
		engagePanelsView.setAdapter(engagePanelAdapter);
		engagePanelAdapter.setPadding(padding);
	}

	@Override
	public void setRecyclerViewCallBacks(ObservableScrollViewCallbacks recyclerViewCallBacks) {
		this.recyclerViewCallBacks = recyclerViewCallBacks;
		if (engagePanelsView != null) {
			engagePanelsView.setScrollViewCallbacks(recyclerViewCallBacks);
		}	
	}


	@Override
	public void OnPageShown() {
		// Requests only when the list is empty, a search is known and no request is pending; a
		// fragment made from a ready panel list never gets here, because its solrSearch is null.
		if((engagePanelList == null || engagePanelList.size() == 0)
				&& solrSearch != null && !panelRequestPending){
			panelRequestPending = true;
			EngageUtil.performEPRequest((EngagePanelActivity) getActivity(), solrSearch, regionId,
                    engagePanelRequestCallBack);
		}
	}

	@Override
	public String getClassTag() {
		return TAG;
	}

	@Override
	public void scrollRecyclerView(int dy) {	
		engagePanelsView.scrollBy(0, dy);
	}

	@Override
	public int getScrollPosition() {
		// Returns 0 before onCreateView has created the grid.
		return (engagePanelsView == null ? 0 : engagePanelsView.computeVerticalScrollOffset());
	}

	@Override
	public void OnPageLeft() {
		if(engagePanelsView != null){
			engagePanelsView.stopScroll();
		}
	}

	@Override
	public void resetScroll() {
		if(engagePanelsView != null){
			engagePanelsView.slowResetScroll();
		}
	}

	@Override
	public boolean backPressedAction() {
		return false;
	}

	@Override
	public void matchEngageTabPosition(int currentTabHeight, int maxTabHeight) {
		EngageUtil.matchTabEngagePosition(engagePanelsView, getScrollPosition(), 
				currentTabHeight, maxTabHeight, padding);
	}

	/**
	 * Lets a panel scroll the grid to another panel; the adapter maps the layout id to an adapter
	 * position.
	 */
	private ReworkedEngageBuilder.ScrollEngageView scrollEngageView = new ReworkedEngageBuilder.ScrollEngageView() {

		@Override
		public void scrollTo(int layoutId) {
			engagePanelsView.smoothScrollToPosition(engagePanelAdapter.getPositionOfLayoutId(layoutId));
		}
	};

	private ReworkedEngageBuilder.RefreshSeenPanels refreshSeenPanels = new ReworkedEngageBuilder.RefreshSeenPanels() {

		@Override
		public void refreshSeenPanels() {
			// Walks the panels flagged for refresh and remembers the latest EpisodesSummary and
			// its adapter index, so a BingeWatchView after it updates that summary's season items
			// and re-notifies the summary row. Every flagged panel's own row is notified as well.
			int indexOfEpisodeSummary = 0;
			EpisodesSummary episodeSummary = null;
			for(int i = 0; i < engagePanelList.size(); i++){
				if(engagePanelList.get(i).shouldRefresh()){
					if(engagePanelList.get(i) instanceof EpisodesSummary){
						episodeSummary = (EpisodesSummary) engagePanelList.get(i);
						indexOfEpisodeSummary = engagePanelAdapter.getIndex(i);
					} else if(engagePanelList.get(i) instanceof BingeWatchView){
						episodeSummary.setRefreshEpisodeGuide(true);
						EpisodeGuideUtil.updateSeasonItems(episodeSummary.getSeasonItems(), 
								(BingeWatchView) engagePanelList.get(i));
						engagePanelAdapter.notifyItemChanged(indexOfEpisodeSummary);
					}
					if(engagePanelAdapter != null){
						engagePanelAdapter.notifyItemChanged(
								engagePanelAdapter.getIndex(i));
					}
				}
			}
		}
	};

	/**
	 * Called through run() directly from the panel callback, so the wiki join and the start of the
	 * also-on request happen on that callback's thread; only the final UI update is posted.
	 */
	private class populateWikiThread implements Runnable {

		private EngageWrapper engagePanels;

		public populateWikiThread(EngageWrapper engagePanels){
			this.engagePanels = engagePanels;
		}

		@Override
		public void run() {			 
			EngageUtil.joinEngageWiki(engagePanels, engagePanelList);

			performNextOnAirRequest();

			ThreadPoolManager.getInstance().ScheduleWorkerOnUIThread(new Runnable() {

				@Override
				public void run() {	
                    if(getActivity() != null) {
                        ((EngagePanelActivity) getActivity()).hideSpinner();
                    }
					// An empty list is left unrefreshed; the spinner is hidden either way.
					if(engagePanelList.size() > 0){
						engagePanelAdapter.notifyDataSetChanged();
					}
				}
			});
		}				 
	}

	private EngageAlsoOnRequestThread.EngageAlsoOnCallBack engageAlsoOnCallBack = new EngageAlsoOnRequestThread.EngageAlsoOnCallBack() {

		@Override
		public void callback(ArrayList<SOLRSearch> solrResult) {
			// Results arriving after the fragment is detached are dropped.
			if (!isAdded())
				return;

			// An also-on panel is added only for more than one schedule, or for a single schedule
			// with a start time. For example, one result with a null start time adds no panel, but
			// the episode guide is still built below.
			if (solrResult != null 
					&& solrResult.size() > 0
					&& (solrResult.size() > 1
					|| solrResult.get(0).get_StartDateTime() != null)) {
				// Prefers the lineup of the searched source and falls back to the first result's
				// source.
				LineupItem lineup = LineupItem.getLineupItemBySourceId(solrSearch.getSourceIdString());
				if (lineup == null) {
					lineup = LineupItem.getLineupItemBySourceId(solrResult.get(0).getSourceIdString());
				}
				AlsoOnView alsoOnView = new AlsoOnView(solrResult, lineup, solrSearch);
				// Index 1 places the panel right after the first one and relies on
				// setupEngagePanels having put at least one panel in the list.
				engagePanelList.add(1, alsoOnView);
			}
			// Runs whether or not a panel was added, so the episode guide is filled in every case
			// that reaches here.
			beginCreatingViews(solrResult);
		}
	};

	/**
	 * Only acts for a search with a non-empty T3. It reuses the first episodes summary from the
	 * last panel response, or a new one if there is none, and fills the episode guide on a worker
	 * with the given schedules.
	 */
	void beginCreatingViews(ArrayList<SOLRSearch> schedules) {
		EpisodesSummary episodeSummary;
		if(!Util.isEmpty(solrSearch.getT3())){
			if(Util.isEmpty(engagePanels.getEpisodesSummary())){
				episodeSummary = new EpisodesSummary();
			} else {
				episodeSummary = (EpisodesSummary) engagePanels.getEpisodesSummary().get(0);
			}
			ThreadPoolManager.getInstance().ScheduleWorker(new PopulateEpisodeGuideThread(episodeSummary, schedules, 
					solrSearch, engagePanelList, null, engagePanelAdapter));
		}
	}

	/**
	 * There are three paths, and each ends in engageAlsoOnCallBack. With a T3 and an MSO, a SOLR
	 * query runs on a worker. With an MSO but no T3, the searched item itself becomes a one-entry
	 * schedule when it has a source id and a start time. Without an MSO, null is passed.
	 */
	private void performNextOnAirRequest(){
		if(!Util.isEmpty(solrSearch.getT3())
                && Singleton.getInstance().hasMso()) {
			EngageAlsoOnRequestThread requestTask = new EngageAlsoOnRequestThread("*:", solrSearch.getT3(), engageAlsoOnCallBack,
					/* Use the queryType set by the original query. */QueryClass.getSolrQueryType(solrSearch));
			ThreadPoolManager.getInstance().ScheduleWorker(requestTask);
        } else if(Singleton.getInstance().hasMso()){
            ThreadPoolManager.getInstance().ScheduleWorkerOnUIThread(new Runnable() {
                @Override
                public void run() {
                    ArrayList<SOLRSearch> schedule = null;
                    if(solrSearch.getSourceId() != 0 && solrSearch.get_StartDateTime() != null) {
                        schedule = new ArrayList<>();
                        schedule.add(solrSearch);
                    }
                    engageAlsoOnCallBack.callback(schedule);
                }
            });
		} else {
			ThreadPoolManager.getInstance().ScheduleWorkerOnUIThread(new Runnable() {
				@Override
				public void run() {
					engageAlsoOnCallBack.callback(null);
				}});
		}
	}

	private EngagePanelRequestRunnable.EngagePanelRequestCallBack engagePanelRequestCallBack = new EngagePanelRequestRunnable.EngagePanelRequestCallBack() {

		@Override
		public void engagePanelRequestCallBack(EngageWrapper engageWrapper) {
			// Reset before the isAdded check, so the flag never stays set after a response.
			panelRequestPending = false;
			if (!isAdded())
				return;

			// Success needs at least one Program; the first one is marked as a search result and
			// used to build the panels into engagePanelList.
			if(!Util.isEmpty(engageWrapper) && !Util.isEmpty(engageWrapper.getProgram())){
				engagePanels = engageWrapper;
				Program program = engageWrapper.getProgram().get(0);
				program.setSearch(true);
				EngageUtil.setupEngagePanels(solrSearch, program, engageWrapper, 
						engagePanelList);
				// Runs inline rather than being scheduled on the pool.
				new populateWikiThread(engageWrapper).run();
			} else {
				// An empty response is handled like an error: a toast is shown and the activity is
				// finished on the UI thread.
				ThreadPoolManager.getInstance().ScheduleWorkerOnUIThread(new Runnable() {

					@Override
					public void run() {
						// The activity may be gone by the time the posted runnable runs.
						if (getActivity() == null)
							return;
						Toast.makeText(getActivity(), R.string.Bad_Status_Code_Error, 
								Toast.LENGTH_SHORT).show();
						getActivity().finish();
					}
				});
			}
		}


		@Override
		public void engagePanelErrorCallBack() {
			// Reset first for the same reason as in the success callback.
			panelRequestPending = false;
			if (!isAdded())
				return;

			ThreadPoolManager.getInstance().ScheduleWorkerOnUIThread(new Runnable() {

				@Override
				public void run() {
					if (getActivity() == null)
						return;
					Toast.makeText(getActivity(), R.string.Bad_Status_Code_Error, 
							Toast.LENGTH_SHORT).show();
					getActivity().finish();
					((EngagePanelActivity) getActivity()).hideSpinner();
				}
			});
		}
	};

	@Override
	public void onDestroy() {
		super.onDestroy();

		removeReferences();
	}

	/**
	 * Drops the listener fields and detaches the adapter from the grid. engagePanelsView is used
	 * without a null check, so this relies on onCreateView having run.
	 */
	public void removeReferences(){
		recyclerViewCallBacks = null;
		scrollEngageView = null;
		switchEngagePagerTab = null;
		refreshSeenPanels = null;
		engagePanelsView.setScrollViewCallbacks(null);
		engagePanelsView.setAdapter(null);
		engagePanelRequestCallBack = null;
		engageAlsoOnCallBack = null;
		if(engagePanelAdapter != null){
			engagePanelAdapter = null;
		}
	}
}
