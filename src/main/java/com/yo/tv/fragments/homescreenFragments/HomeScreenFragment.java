/*
 * Builds the home screen as a vertical RecyclerView of rows, where each row is one
 * HomeScreenConfig backed by its own horizontal row adapter inside a HomeScreenRecycler. The
 * config list is loaded from the database on a ThreadPoolManager worker and handed to the UI
 * thread, which creates the adapter and attaches it. Singleton notifications registered in
 * onActivityCreated drive later updates through onSuccess: refreshing the watchlist or alerts,
 * rebuilding the row order, or inserting one row. Row taps go through the takeOver callback, which
 * either pushes a child fragment onto the child back stack or asks HomeScreenActivity to switch
 * screens, and backPressedAction pops those fragments again.
 */
package com.yo.tv.fragments.homescreenFragments;

import android.os.Bundle;
import android.os.Parcelable;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.yo.tv.R;
import com.yo.tv.Singleton;
import com.yo.tv.activity.HomeScreenActivity;
import com.yo.tv.database.HomeScreenConfig;
import com.yo.tv.database.model.LineupItem;
import com.yo.tv.database.model.SOLRSearch;
import com.yo.tv.database.model.Schedule;
import com.yo.tv.database.model.Stream;
import com.yo.tv.database.model.VODProvider;
import com.yo.tv.fragments.HomeScreenTakeOverYouTubeTrendingFragment;
import com.yo.tv.fragments.HomeScreenTakeRSSFragment;
import com.yo.tv.fragments.SettingsFragment;
import com.yo.tv.fragments.scheduleFragments.AlertsFragment;
import com.yo.tv.fragments.solrFragments.HomeScreenTakeOverSearchFragment;
import com.yo.tv.interfaces.YONotificationInterface;
import com.yo.tv.recyclers.homescreenRecyclers.HomeScreenChatRecycler;
import com.yo.tv.recyclers.homescreenRecyclers.HomeScreenHDHomeRunRecycler;
import com.yo.tv.recyclers.homescreenRecyclers.HomeScreenRecycler;
import com.yo.tv.recyclers.homescreenRecyclers.HomeScreenRowADRecycler;
import com.yo.tv.recyclers.homescreenRecyclers.HomeScreenRowAlertsRecycler;
import com.yo.tv.recyclers.homescreenRecyclers.HomeScreenRowNextRecycler;
import com.yo.tv.recyclers.homescreenRecyclers.HomeScreenRowNowRecycler;
import com.yo.tv.recyclers.homescreenRecyclers.HomeScreenRowRSSRecycler;
import com.yo.tv.recyclers.homescreenRecyclers.HomeScreenRowRecycler;
import com.yo.tv.recyclers.homescreenRecyclers.HomeScreenRowSOLRRecycler;
import com.yo.tv.recyclers.homescreenRecyclers.HomeScreenRowStreamRecycler;
import com.yo.tv.recyclers.homescreenRecyclers.HomeScreenRowVODRecycler;
import com.yo.tv.recyclers.homescreenRecyclers.HomeScreenRowYouTubeTrendingRecycler;
import com.yo.tv.utils.HomeScreenUtil;
import com.yo.tv.utils.SharedPreferencesUtil;
import com.yo.tv.utils.ThreadPoolManager;
import com.yo.tv.utils.Util;
import com.yo.tv.viewHolders.SearchViewHolder;

import java.util.ArrayList;

public class HomeScreenFragment extends HomeScreenBaseFragment implements YONotificationInterface
{
	public static final String TAG = "HomeScreenFragment";

	private RecyclerView recyclerViewList;
	private HomeScreenRecycler homeScreenRecycler;
	/**
	 * Outer vertical layout manager; its state is saved under the key "linearLayoutManager" and
	 * restored in onActivityCreated before it is attached.
	 */
	private LinearLayoutManager linearLayoutManager;

	/**
	 * One config per row in display order, so index i here is adapter position i;
	 * onSaveInstanceState and UpdateHomeScreenThread depend on that match, and the updaters change
	 * this list in place and then tell the adapter to refresh.
	 */
	private ArrayList<HomeScreenConfig> homeScreenConfigs;
	/**
	 * Enabled lineup items shared with the row adapters; refreshLineupOrderRunnable refills it in
	 * place instead of replacing it.
	 */
	private ArrayList<LineupItem> lineupItems;

	/**
	 * Posted to the UI thread by onSuccess for NOTIFICATION_UPDATE_LINEUPS, so the database read
	 * and the list refill both run there before the adapter reorders; removeReferences nulls it.
	 */
	Runnable refreshLineupOrderRunnable = new Runnable()
	{
		@Override
		public void run()
		{
			lineupItems.clear();
			lineupItems.addAll(LineupItem.getAllLineupItemsEnabled());
			homeScreenRecycler.refreshLineupOrder();
		}
	};

	private View rootLayout;

	/**
	 * True from onSaveInstanceState until onResume; while true, replaceRootFragment and OnPageLeft
	 * skip fragment transactions, because committing after the state is saved throws
	 * IllegalStateException.
	 */
	private boolean savedInstanceState = false;

	//create a new instance of the HomeScreenFragment
	public static HomeScreenFragment newInstance()
	{
		HomeScreenFragment homeScreenFragment = new HomeScreenFragment();

		return homeScreenFragment;
	}

	@Override
	public void onSaveInstanceState(Bundle outState)
	{
		// Set before anything else so that no takeover committed from here on runs against a saved
		// state.
		savedInstanceState = true;
		super.onSaveInstanceState(outState);

		if(linearLayoutManager != null)
		{
			// Child i of the outer list shows adapter position firstVisiblePosition + i, for
			// example first visible 3 and child 2 give config 5, so each visible row's inner
			// scroll state is stored on its own config.
			int firstVisiblePosition = linearLayoutManager.findFirstVisibleItemPosition();
			for(int i = 0; i < linearLayoutManager.getChildCount(); i++)
			{
				// Each row view carries its horizontal layout manager under the
				// R.string.layoutManager tag; the bounds check skips children with no matching
				// config.
				LinearLayoutManager layoutManager = ((LinearLayoutManager) linearLayoutManager.getChildAt(i).getTag(R.string.layoutManager));
				if(layoutManager != null && firstVisiblePosition + i < homeScreenConfigs.size() && firstVisiblePosition + i >= 0)
					homeScreenConfigs.get(firstVisiblePosition + i).setLayoutManagerSaveState(layoutManager.onSaveInstanceState());
			}

			outState.putParcelable("linearLayoutManager", linearLayoutManager.onSaveInstanceState());
		}
	}

	@Override
	public void onDestroy()
	{
		super.onDestroy();

		//unregister to the singleton
		Singleton.getInstance().UnregisterNotifier(Singleton.NOTIFICATION_UPDATE_HOMESCREEN, this);
		Singleton.getInstance().UnregisterNotifier(Singleton.NOTIFICATION_WATCHLIST_UPDATE, this);
		Singleton.getInstance().UnregisterNotifier(Singleton.NOTIFICATION_ALERT_UPDATE, this);
		Singleton.getInstance().UnregisterNotifier(Singleton.NOTIFICATION_UPDATE_LINEUPS, this);

		// Runs after all four notifications are unregistered, so onSuccess can no longer post the
		// runnable that removeReferences nulls.
		removeReferences();
	}
	
	/**
	 * Detaches the adapter from the list and drops the runnable and takeover callback; expects
	 * onCreateView to have set recyclerViewList.
	 */
	public void removeReferences()
	{
		recyclerViewList.setAdapter(null);
		
		refreshLineupOrderRunnable = null;
		takeOver = null;
	}

	@Override
	public void onResume()
	{
		super.onResume();
		savedInstanceState = false;
	}

	@Override
	public void onPause()
	{
		super.onPause();
	}

	/**
	 * Walks only the on-screen rows and the on-screen cards inside each: every outer child's
	 * R.string.viewHolder tag holds a HomeScreenRecycler.ViewHolder and every inner child's holds
	 * a SearchViewHolder. recyclerViewList is used unchecked here, so onCreateView must have run;
	 * reinitateImages undoes this.
	 */
	public void releaseImages()
	{
		for(int i = 0; i < recyclerViewList.getChildCount(); i++)
		{
			RecyclerView rowRecycler = ((HomeScreenRecycler.ViewHolder)recyclerViewList.getChildAt(i).getTag(R.string.viewHolder)).recyclerView;
			for(int j = 0; j < rowRecycler.getChildCount(); j++)
			{

				SearchViewHolder searchHolder = (SearchViewHolder)rowRecycler.getChildAt(j).getTag(R.string.viewHolder);
				Util.removeImageFromImageView(searchHolder.searchMainImage);
				Util.removeImageFromImageView(searchHolder.channelLogo);
			}
		}
	}

	/**
	 * Mirrors releaseImages over the same visible rows and cards, and does nothing when the view
	 * has not been created.
	 */
	public void reinitateImages()
	{
		if(recyclerViewList != null)
		{
			for (int i = 0; i < recyclerViewList.getChildCount(); i++)
			{
				RecyclerView rowRecycler = ((HomeScreenRecycler.ViewHolder) recyclerViewList.getChildAt(i).getTag(R.string.viewHolder)).recyclerView;
				for (int j = 0; j < rowRecycler.getChildCount(); j++)
				{

					SearchViewHolder searchHolder = (SearchViewHolder) rowRecycler.getChildAt(j).getTag(R.string.viewHolder);
					Util.reinstantiateImageToImageView(searchHolder.searchMainImage);
					Util.reinstantiateImageToImageView(searchHolder.channelLogo);
				}
			}
		}
	}

	@Override
	public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container,
							 @Nullable Bundle savedInstanceState)
	{
		// attachToRoot is false because the fragment manager adds the returned view to the
		// container itself.
		rootLayout = inflater.inflate(R.layout.base_fragment_homescreen, container, false);

		recyclerViewList = (RecyclerView) rootLayout.findViewById(R.id.container);

		return rootLayout;
	}

	@Override
	public void onActivityCreated(@Nullable Bundle savedInstanceState)
	{
		super.onActivityCreated(savedInstanceState);

		//register to the singleton
		Singleton.getInstance().RegisterNotification(Singleton.NOTIFICATION_UPDATE_HOMESCREEN, this);
		Singleton.getInstance().RegisterNotification(Singleton.NOTIFICATION_WATCHLIST_UPDATE, this);
		Singleton.getInstance().RegisterNotification(Singleton.NOTIFICATION_ALERT_UPDATE, this);
		Singleton.getInstance().RegisterNotification(Singleton.NOTIFICATION_UPDATE_LINEUPS, this);

		// Built fresh on each call; any saved scroll state is applied to it below before it is
		// attached at the end.
		linearLayoutManager = new LinearLayoutManager(getActivity().getApplicationContext());

		if(savedInstanceState != null)
		{
			linearLayoutManager.onRestoreInstanceState(savedInstanceState.getParcelable("linearLayoutManager"));

			// Missing keys give null lists, which sends the code below down the fresh database
			// load.
			homeScreenConfigs = savedInstanceState.getParcelableArrayList("homeScreenConfigs");
			lineupItems = savedInstanceState.getParcelableArrayList("lineupItems");

			// The row adapter list is rebuilt only when itemAdapterSize is present; otherwise
			// homeScreenRecycler stays unset and no adapter is attached on the restore path.
			if(savedInstanceState.containsKey("itemAdapterSize"))
			{
				int numItemAdapters = savedInstanceState.getInt("itemAdapterSize");
				ArrayList<HomeScreenRowRecycler> itemAdapters = new ArrayList<HomeScreenRowRecycler>();

				//rebuild each row adapter depending on the type of its config
				for(int i = 0; i < numItemAdapters; i++)
				{
					// Row type decides the adapter: 0 streams, 2 alerts, 3 VOD, 4 now, 5 next, 7
					// YouTube trending, 8 RSS, 9 HDHomeRun, 10 chat, -1 ad; any other value, for
					// example 1 or 6, falls to the SOLR branch and reads a SOLRSearch list from
					// "itemAdapter" + i.
					if (homeScreenConfigs.get(i).getType() == 0)
					{
						ArrayList<Stream> streams = savedInstanceState.getParcelableArrayList("itemAdapter" + i);
						itemAdapters.add(new HomeScreenRowStreamRecycler(getActivity(), homeScreenConfigs.get(i), streams, null));
					}
					else if(homeScreenConfigs.get(i).getType() == 2)
					{
						ArrayList<Schedule> alerts = savedInstanceState.getParcelableArrayList("itemAdapter" + i);
						itemAdapters.add(new HomeScreenRowAlertsRecycler(getActivity(), homeScreenConfigs.get(i), alerts, lineupItems, null, takeOver));
					}
					else if(homeScreenConfigs.get(i).getType() == 3)
					{
						ArrayList<VODProvider> vods = savedInstanceState.getParcelableArrayList("itemAdapter" + i);
						itemAdapters.add(new HomeScreenRowVODRecycler(getActivity(), homeScreenConfigs.get(i), vods, takeOver));
					}
					else if(homeScreenConfigs.get(i).getType() == 4)
					{
						// The value read here is discarded; the now row is rebuilt from the shared
						// lineupItems instead.
						savedInstanceState.getParcelableArrayList("itemAdapter" + i);
						itemAdapters.add(new HomeScreenRowNowRecycler(getActivity(), homeScreenConfigs.get(i), this.lineupItems, null, takeOver));
					}
					else if(homeScreenConfigs.get(i).getType() == 5)
					{
						savedInstanceState.getParcelableArrayList("itemAdapter" + i);
						itemAdapters.add(new HomeScreenRowNextRecycler(getActivity(), homeScreenConfigs.get(i), this.lineupItems, null, takeOver));
					}
					else if(homeScreenConfigs.get(i).getType() == 7)
					{
						// Types 7, 8, 9, 10 and -1 read nothing from the bundle and are rebuilt
						// from their config and lineup alone.
						itemAdapters.add(new HomeScreenRowYouTubeTrendingRecycler(getActivity(), homeScreenConfigs.get(i)));
					}
					else if(homeScreenConfigs.get(i).getType() == 8)
					{
						itemAdapters.add(new HomeScreenRowRSSRecycler(getActivity(), homeScreenConfigs.get(i)));
					}
					else if(homeScreenConfigs.get(i).getType() == 9)
					{
						itemAdapters.add(new HomeScreenHDHomeRunRecycler(getActivity(), homeScreenConfigs.get(i), this.lineupItems, null, takeOver));
					}
					else if(homeScreenConfigs.get(i).getType() == 10)
					{
						itemAdapters.add(new HomeScreenChatRecycler(getActivity(), homeScreenConfigs.get(i), this.lineupItems, null, takeOver));
					}
					else if(homeScreenConfigs.get(i).getType() == -1)
					{
						itemAdapters.add(new HomeScreenRowADRecycler(getActivity(), homeScreenConfigs.get(i), null, takeOver));
					}
					else //to signal it's a SOLR query...
					{
						ArrayList<SOLRSearch> solrSearches = savedInstanceState.getParcelableArrayList("itemAdapter" + i);
						itemAdapters.add(new HomeScreenRowSOLRRecycler(getActivity(), homeScreenConfigs.get(i), lineupItems, solrSearches, null, takeOver));
					}
				}

				homeScreenRecycler = new HomeScreenRecycler(getActivity(), homeScreenConfigs, lineupItems, itemAdapters, takeOver);
			}
		}

		// Cast assumes the database call returns an ArrayList; this only runs when no list was
		// restored.
		if(lineupItems == null)
			lineupItems = (ArrayList<LineupItem>)LineupItem.getAllLineupItemsEnabled();

		// A pending refresh request from Singleton overrides restored configs: a new empty list is
		// created here and filled later on the UI thread, and that step also replaces any adapter
		// rebuilt above.
		if(homeScreenConfigs == null || Singleton.getInstance().getRefreshHomeScreen())
		{
			homeScreenConfigs = new ArrayList<HomeScreenConfig>();

			ThreadPoolManager.getInstance().ScheduleWorker(new InitializeHomeScreenThread());
		}
		else if(homeScreenRecycler != null)
			recyclerViewList.setAdapter(homeScreenRecycler);

		//attach the layout manager to the RecyclerView
		recyclerViewList.setLayoutManager(linearLayoutManager);

	}

	@Override
	public void OnPageShown()
	{
		// Without an adapter there is nothing to reorder; the worker also does nothing unless
		// Singleton's refresh flag is set.
		if(homeScreenRecycler != null)
			ThreadPoolManager.getInstance().ScheduleWorker(new UpdateHomeScreenOrderThread());
	}

	@Override
	public void OnPageLeft()
	{
		//remove any takeovers to get back to main view
		if(getActivity() != null && getChildFragmentManager() != null && !savedInstanceState)
			getChildFragmentManager().popBackStack();
	}

	@Override
	public void resetFragment()
	{
		//reset scroll states...
		if(recyclerViewList != null)
		{
			// Each visible row's horizontal layout manager is scrolled back to its first card.
			for(int i = 0; i < recyclerViewList.getChildCount(); i++)
				((LinearLayoutManager)recyclerViewList.getChildAt(i).getTag(R.string.layoutManager)).scrollToPosition(0);
		}

		if(homeScreenConfigs != null)
		{
			// Clearing the saved scroll state and start index on every config makes rows that are
			// bound later also start at their beginning, not just the visible ones.
			for (int i = 0; i < homeScreenConfigs.size(); i++)
			{
				homeScreenConfigs.get(i).setLayoutManagerSaveState(null);
				homeScreenConfigs.get(i).setStartIndex(0);
			}
		}

		if(recyclerViewList != null)
			recyclerViewList.scrollToPosition(0);
	}

	@Override
	public boolean backPressedAction()
	{
		//only handle back when a takeover is on the child backstack
		if(getChildFragmentManager().getBackStackEntryCount() > 0)
		{
			//let the settings fragment handle back first
			if(getChildFragmentManager().getFragments().size() > 0 && getChildFragmentManager().getFragments().get(0).getClass().equals(SettingsFragment.class))
			{
				if(!((SettingsFragment)getChildFragmentManager().getFragments().get(0)).backPressedAction())
					getChildFragmentManager().popBackStackImmediate();
			}
			else
				getChildFragmentManager().popBackStackImmediate();

			// popBackStackImmediate is synchronous, so the count is already updated; when the home
			// screen is visible again, OnPageShown reloads the row order.
			if(getChildFragmentManager().getBackStackEntryCount() == 0)
				OnPageShown();

			return true;
		}
		else
			return false;
	}

	@Override
	public String getTitle()
	{
		return "Home";
	}

	@Override
	public int getDrawable()
	{
		return R.drawable.homescreen_home;
	}

	@Override
	public void onError(int notification, Object payload)
	{

	}

	@Override
	public void onTimeTick()
	{
		// Updates the rows of an existing adapter on each time tick; does nothing before the
		// adapter exists.
		if(homeScreenRecycler != null)
			homeScreenRecycler.updateRows();
	}

	@Override
	public void onSuccess(int notification, Object payload)
	{
		// Every payload must be a String. Any message other than the three keywords must be a
		// decimal config position, or Integer.valueOf throws NumberFormatException. For
		// NOTIFICATION_UPDATE_LINEUPS the message is not read.
		String msg = (String)payload;
		//lineup changes refresh the lineup order
		if(notification == Singleton.NOTIFICATION_UPDATE_LINEUPS)
		{
			// Posted to the UI thread because the runnable changes the list the adapter reads.
			if(lineupItems != null && homeScreenRecycler != null)
				ThreadPoolManager.getInstance().ScheduleWorkerOnUIThread(refreshLineupOrderRunnable);
		}
		else if(msg.equals("WATCHLIST"))
		{
			if(homeScreenRecycler != null)
			{
				homeScreenRecycler.refreshWatchList();
			}
		}
		else if(msg.equals("FULLUPDATE"))
		{
			//refreshes everything as it was a fresh homescreen
			if(homeScreenRecycler != null)
				ThreadPoolManager.getInstance().ScheduleWorker(new UpdateHomeScreenOrderThread());
		}
		else if(msg.equals("ALERT"))
		{
			if(homeScreenRecycler != null)
			{
				homeScreenRecycler.refreshHomeScreenAlerts();
			}
		}
		else //specific homescreen update
		{
			// The message is a config position, for example "12" loads the config at position 12
			// and inserts it as a row.
			ThreadPoolManager.getInstance().ScheduleWorker(new UpdateHomeScreenThread(Integer.valueOf(msg)));
		}
	}
	/**
	 * Each transaction is put on the child back stack so backPressedAction can pop it. Position 1
	 * always shows the supplied fragment whatever the row type. The branches that call
	 * HomeScreenActivity, and types 3 and 10, build the transaction but never commit it.
	 */
	private HomeScreenRecycler.HomeScreenTakeOver takeOver = new HomeScreenRecycler.HomeScreenTakeOver()
	{
		@Override
		public void takeOver(HomeScreenConfig homeScreenConfig, ArrayList<? extends Parcelable> objects, int position, Fragment frag)
		{
			FragmentTransaction trans = getChildFragmentManager().beginTransaction()
					.addToBackStack(null)
					.setCustomAnimations(R.anim.abc_grow_fade_in_from_bottom,
							android.R.anim.fade_out, android.R.anim.fade_in, R.anim.abc_shrink_fade_out_from_bottom);

			if(position == 1)
				replaceRootFragment(trans, frag);
			else if(homeScreenConfig.getType() == 0)
			{
				// Streams open LiveStreamsFragment only when Singleton reports an MSO; otherwise
				// the activity switches to its now/next screen.
				if(Singleton.getInstance().hasMso())
					replaceRootFragment(trans, LiveStreamsFragment.newInstance((ArrayList<Stream>) objects));
				else
					((HomeScreenActivity)getActivity()).goToNowNext();
			}
			else if(homeScreenConfig.getType() == 2)
				replaceRootFragment(trans, new AlertsFragment());
			else if(homeScreenConfig.getType() == 3)
			{
				//no takeover for vod rows
			}
			else if(homeScreenConfig.getType() == 4) //takeover to now
				((HomeScreenActivity)getActivity()).goToNowNext();
			else if(homeScreenConfig.getType() == 5) //takeover to next
				((HomeScreenActivity)getActivity()).goToNowNext();
			else if(homeScreenConfig.getType() == 7) //takeover to youtube trending
				replaceRootFragment(trans, HomeScreenTakeOverYouTubeTrendingFragment.newInstance((ArrayList) objects, homeScreenConfig, 0));
			else if(homeScreenConfig.getType() == 8) //takeover to rss
				replaceRootFragment(trans, HomeScreenTakeRSSFragment.newInstance((ArrayList) objects, homeScreenConfig, 0));
			else if(homeScreenConfig.getType() == 9) //takeover to search
				((HomeScreenActivity)getActivity()).goToSearch();
			else if(homeScreenConfig.getType() == 10)
			{
				//no takeover for chat rows
			}
			else if(homeScreenConfig == null)
			{
				//do nothing...
			}
			else //takeover to specialized search
				replaceRootFragment(trans, HomeScreenTakeOverSearchFragment.newInstance((ArrayList<SOLRSearch>) objects, homeScreenConfig, true));
		}
	};

	/**
	 * Puts the fragment into the R.id.root container and commits; after onSaveInstanceState the
	 * whole takeover is dropped, so the tap does nothing instead of throwing.
	 */
	private void replaceRootFragment(FragmentTransaction trans, Fragment frag)
	{
		if(!savedInstanceState)
		{
			trans.replace(R.id.root, frag)
					.setCustomAnimations(R.anim.dialog_enter, R.anim.dialog_exit)
					.commit();
		}
	}

	/**
	 * Worker-side initial load: queries and filters the configs off the UI thread, then adds them
	 * to the list created in onActivityCreated and creates and attaches the adapter on the UI
	 * thread.
	 */
	private class InitializeHomeScreenThread implements Runnable
	{
		public InitializeHomeScreenThread()
		{

		}

		@Override
		public void run()
		{
			ArrayList<HomeScreenConfig> tempConfigs;

			// Which config set is loaded depends on whether any enabled lineup items exist.
			// The database is queried here from the worker thread.
			if(LineupItem.getAllLineupItemsEnabled().size() > 0)
				tempConfigs = (ArrayList<HomeScreenConfig>) HomeScreenConfig.getAllHomeScreenConfigEnabled();
			else
				tempConfigs = (ArrayList<HomeScreenConfig>) HomeScreenConfig.getAllHomeScreenConfigWithoutLineup();

			HomeScreenUtil.filterHomeScreenConfigs(tempConfigs);
			// The ad row goes in only when the list is long enough to hold its index; for example
			// with ad position 3, five configs put the ad at index 3 and move the old index 3 to
			// 4, while two configs get no ad.
			if(tempConfigs.size() >= HomeScreenConfig.getAdConfigPosition())
				tempConfigs.add(HomeScreenConfig.getAdConfigPosition(), HomeScreenConfig.getAdConfig());
			final ArrayList<HomeScreenConfig> configs = tempConfigs;

			ThreadPoolManager.getInstance().ScheduleWorkerOnUIThread(new Runnable()
			{
				@Override
				public void run()
				{
					homeScreenConfigs.addAll(configs);
					homeScreenRecycler = new HomeScreenRecycler(getActivity(), homeScreenConfigs, lineupItems, takeOver);

					recyclerViewList.setAdapter(homeScreenRecycler);
				}
			});
		}
	}

	/**
	 * Rebuilds the whole row list, but only while the fragment is attached and Singleton requests
	 * a refresh.
	 */
	private class UpdateHomeScreenOrderThread implements Runnable
	{
		public UpdateHomeScreenOrderThread()
		{

		}

		@Override
		public void run()
		{
			if(HomeScreenFragment.this.isAdded() && getActivity() != null && Singleton.getInstance().getRefreshHomeScreen())
			{
				//build the new list depending on whether there is a lineup
				ArrayList<HomeScreenConfig> newConfigs;

				if(LineupItem.getAllLineupItemsEnabled().size() > 0)
					newConfigs = (ArrayList<HomeScreenConfig>) HomeScreenConfig.getAllHomeScreenConfigEnabled();
				else
					newConfigs = (ArrayList<HomeScreenConfig>) HomeScreenConfig.getAllHomeScreenConfigWithoutLineup();

				HomeScreenUtil.filterHomeScreenConfigs(newConfigs);
				if(newConfigs.size() >= HomeScreenConfig.getAdConfigPosition())
					newConfigs.add(HomeScreenConfig.getAdConfigPosition(), HomeScreenConfig.getAdConfig());
				final ArrayList<HomeScreenConfig> configsToAdd = newConfigs;

				// Cleared on the worker before the UI post, so triggers that arrive meanwhile find
				// the flag false and skip.
				Singleton.getInstance().setRefreshHomeScreen(false);
				ThreadPoolManager.getInstance().ScheduleWorkerOnUIThread(new Runnable()
				{
					@Override
					public void run()
					{
						//this restores the recycler to its original state, i.e., no updates and fresh
						homeScreenConfigs.clear();
						homeScreenConfigs.addAll(configsToAdd);
						homeScreenRecycler.refreshData();
					}
				});
			}
		}
	}

	/**
	 * Loads a single config by position from the database and inserts it as a row, unless
	 * HomeScreenUtil.removeHomeScreenConfig rejects it for the stored "forcedCountry" preference.
	 */
	private class UpdateHomeScreenThread implements Runnable
	{
		int position;
		public UpdateHomeScreenThread(int position)
		{
			this.position = position;
		}

		@Override
		public void run()
		{
			if(homeScreenConfigs != null)
			{
				final HomeScreenConfig newConfig = HomeScreenConfig.getHomeScreenConfigAt(position);
				// Reset so the new row starts at its first item.
				newConfig.setStartIndex(0);

				if(!HomeScreenUtil.removeHomeScreenConfig(newConfig, SharedPreferencesUtil.loadPreferenceString("forcedCountry", Singleton.getInstance().getContext())))
				{
					if(HomeScreenFragment.this.isAdded())
					{
						ThreadPoolManager.getInstance().ScheduleWorkerOnUIThread(new Runnable()
						{
							@Override
							public void run()
							{
								//add to correct position
								int i;
								//loop through all the current homeScreenConfigs until the position of the one to be added is after that of a currently added one
								for(i = 0; i < homeScreenConfigs.size(); i++)
								{
									// Stops at the first config whose position is not smaller; for
									// positions [1, 4, 9] and a new 5 this gives i = 2 and [1, 4,
									// 5, 9], and an equal position is placed before the existing
									// one.
									if(!(homeScreenConfigs.get(i).getPosition() < newConfig.getPosition()))
										break;
								}

								homeScreenConfigs.add(i, newConfig);
								// A row adapter is created and the insertion announced only when i
								// is below homeScreenRecycler.getItemCount(); otherwise only the
								// config list changes.
								if(homeScreenRecycler != null && i < homeScreenRecycler.getItemCount()) //i is the position the homescreen one will go to, and within the range of how many it's holding...
								{
									HomeScreenRowRecycler newRow = homeScreenRecycler.createAdapter(newConfig);

									homeScreenRecycler.addToItemAdapter(i, newRow);
									homeScreenRecycler.notifyItemInserted(i);
								}
							}
						});

					}
				}
			}
		}
	}

}
