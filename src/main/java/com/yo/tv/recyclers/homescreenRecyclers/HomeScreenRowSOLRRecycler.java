/*
 * Fills one home screen row with search results that a loader fetches page by page, kept in the
 * ads list that backs the adapter. Each constructor starts the loader through the activity's
 * loader manager. makeRequest sets loadingData and signals the loader, and onLoadFinished appends
 * the page on the UI thread, advances the config's start index and notifies the adapter, or hides
 * the row when the first page is empty. A start index of zero marks a fresh load that clears the
 * list and stamps lastUpdated, and rows of config type 6 reload after five minutes. Back view
 * buttons schedule rating, seen and watch list requests, whose threads redraw or remove cards
 * through refreshRecyclerView.
 */
package com.yo.tv.recyclers.homescreenRecyclers;

import android.app.Activity;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.LoaderManager;
import android.support.v4.content.Loader;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.yo.tv.R;
import com.yo.tv.Singleton;
import com.yo.tv.database.HomeScreenConfig;
import com.yo.tv.database.model.LineupItem;
import com.yo.tv.database.model.SOLRSearch;
import com.yo.tv.fragments.settingsFragments.ChangeDefaultRemoteMenu;
import com.yo.tv.interfaces.RefreshRecyclerView;
import com.yo.tv.listeners.AlertSOLROnClickListener;
import com.yo.tv.listeners.BackWatchClickListener;
import com.yo.tv.listeners.WatchChannelOnClickListener;
import com.yo.tv.loaders.HomeScreenSOLRLoader;
import com.yo.tv.threads.accountUpdateThreads.SeenItListAddRequestThread;
import com.yo.tv.threads.accountUpdateThreads.UserRatingRequestThread;
import com.yo.tv.threads.accountUpdateThreads.WatchListAddRequestThread;
import com.yo.tv.utils.ActivityUtil;
import com.yo.tv.utils.SolrViewUtil;
import com.yo.tv.utils.ThreadPoolManager;
import com.yo.tv.utils.Util;
import com.yo.tv.viewHolders.SearchViewHolder;

import java.util.ArrayList;

/**
 * Recycler for SOLR data
 */
public class HomeScreenRowSOLRRecycler extends HomeScreenRowRecycler implements LoaderManager.LoaderCallbacks<ArrayList<SOLRSearch>> {
	/**
	 * Loader returned by initLoader; makeRequest, onAttachedToRecyclerView and timerUpdateMethod
	 * signal, reset and restart it.
	 */
	private Loader loader;
	private Activity context;
	private ArrayList<SOLRSearch> ads;
	private HomeScreenRecycler.HomeScreenTakeOver takeOver;
	/**
	 * Starts true, so makeRequest sends nothing until an onLoadFinished call clears it.
	 */
	private boolean loadingData = true;
	private final static int ROWS = 10;
	private static final String TAG = HomeScreenRowSOLRRecycler.class.getSimpleName();
	/**
	 * Five minutes as 5 × 60 × 1000 milliseconds, the age after which a type 6 row is reloaded.
	 */
	private static final long FIVE_MINUTES_MILLIS = 300000L;

	public HomeScreenRowSOLRRecycler(FragmentActivity context, final HomeScreenConfig homeScreenConfig, FlipView flipView, HomeScreenRecycler.HomeScreenTakeOver takeOver) {
		super(context, homeScreenConfig);
		this.ads = new ArrayList<SOLRSearch>();

		this.context = context;
		this.takeOver = takeOver;
		// The loader id here is the config position, while the other constructors use the config
		// id; the loader manager hands back an existing loader when the id is already in use.
		loader = context.getSupportLoaderManager().initLoader(homeScreenConfig.getPosition(), null, this);
		this.flipView = flipView;
	}

	public HomeScreenRowSOLRRecycler(FragmentActivity context, final HomeScreenConfig homeScreenConfig, final ArrayList<LineupItem> lineupItems, FlipView flipView, HomeScreenRecycler.HomeScreenTakeOver takeOver) {
		super(context, homeScreenConfig);
		ads = new ArrayList<SOLRSearch>();
		this.lineupItems = lineupItems;
		this.context = context;
		if (context != null)
			loader = context.getSupportLoaderManager().initLoader(homeScreenConfig.getId().intValue(), null, this);
		this.flipView = flipView;
		this.takeOver = takeOver;
	}

	/**
	 * Takes an already filled list, so the row shows those items before any load finishes; the
	 * caller's list object becomes the adapter data.
	 */
	public HomeScreenRowSOLRRecycler(FragmentActivity context, final HomeScreenConfig homeScreenConfig, final ArrayList<LineupItem> lineupItems, ArrayList<SOLRSearch> ads, FlipView flipView, HomeScreenRecycler.HomeScreenTakeOver takeOver) {
		super(context, homeScreenConfig);
		this.lineupItems = lineupItems;
		this.context = context;
		loader = context.getSupportLoaderManager().initLoader(homeScreenConfig.getId().intValue(), null, this);
		this.ads = ads;
		this.flipView = flipView;
		this.takeOver = takeOver;
	}

	/**
	 * Handed to the request threads in the click listeners, which call back with the clicked
	 * button; its tags carry the search and view holder set during binding.
	 */
	RefreshRecyclerView refreshRecyclerView = new RefreshRecyclerView() {
		@Override
		public void refreshRecyclerViewItem(View button) {
			SOLRSearch search = (SOLRSearch) button.getTag(R.string.solr);
			SearchViewHolder holder = (SearchViewHolder) button.getTag(R.string.viewHolder);
			// Summary is true only for a series with source id 0, the grouped case, and not for a
			// single airing.
			boolean summary = search.getSourceId() == 0 && search.isSeries();
			SolrViewUtil.refreshRecyclerOnClick(search, holder, summary);
		}

		@Override
		public void removeRecyclerViewItem(View button) {
			SOLRSearch search = (SOLRSearch) button.getTag(R.string.solr);
			// Lookup goes through SOLRSearch equality; when the item is not found, indexOf gives
			// -1 and nothing changes.
			int index = ads.indexOf(search);
			if (index >= 0) {
				ads.remove(index);
				notifyItemRemoved(index);
			}
		}
	};

	@Override
	public int getItemCount() {
		return ads.size();
	}

	/**
	 * Recycler methods
	 */
	@Override
	public void onBindViewHolder(final SearchViewHolder viewHolder, int position) {
		super.onBindViewHolder(viewHolder, position);
		final SOLRSearch solr = ads.get(position);
		//set main image
		SolrViewUtil.showMainShowImage(solr, viewHolder.searchMainImage);
		viewHolder.programTitle.setText(solr.get_LongTitle());
		viewHolder.programTitle.setVisibility(View.VISIBLE);
		viewHolder.programTitleBackground.setVisibility(View.VISIBLE);
		if (!Util.isEmpty(solr.getGroupTitleTag())) {
			viewHolder.newText.setText(solr.getGroupTitleTag());
			viewHolder.newText.setVisibility(View.VISIBLE);
		}
		// show the home screen program data when there is any
		String programData = solr.getHomeScreenData();
		// getHomeScreenData is dereferenced directly, so it must not return null; an empty string
		// leaves the info views as they are.
		if (programData.length() > 0) {
			viewHolder.programInfo.setVisibility(View.VISIBLE);
			viewHolder.programInfoBackground.setVisibility(View.VISIBLE);
			viewHolder.programData.setText(programData);
			viewHolder.programData.setVisibility(View.VISIBLE);
		}
		SolrViewUtil.setupAwards(solr, viewHolder.tomato, viewHolder.tomatoRating, viewHolder.award);
		SolrViewUtil.setupSports(solr, viewHolder);
		viewHolder.banner.setTag(R.string.solr, solr);
		SolrViewUtil.setupSeen(solr, viewHolder);
		SolrViewUtil.setupWatchList(solr, viewHolder);
		// individual tv
		if (solr.getSourceId() != 0 && !solr.isMovie()) {
			SolrViewUtil.setupIndividualInfo(solr, viewHolder, lineupItems);

		}
		// group series, movies
		else {
			SolrViewUtil.setupGroupedInfo(solr, viewHolder, lineupItems, config.isDefaultSearch());
		}
		viewHolder.frontView.setTag(R.string.solr, solr);

		// These two tags are what infoClickListener and refreshRecyclerView read back from the
		// clicked view.
		viewHolder.frontView.setTag(R.string.viewHolder, viewHolder);
		viewHolder.frontView.setOnClickListener(panelClickListener);
		viewHolder.frontView.setOnLongClickListener(panelLongClickListener);
		viewHolder.backViewStub.setTag(R.string.solr, solr);
		// group series, movies
		viewHolder.backViewStub.setTag(R.string.isGroup, solr.getSourceId() == 0 || solr.isMovie() ? true : false);
		// The removePaid flag is true only when the config's vods value is 3.
		viewHolder.backViewStub.setTag(R.string.removePaid, config.getVods() == 3 ? true : false);
	}

	/**
	 * Appends and notifies just the new range: with 10 held and 5 added, positions 10 to 14 are
	 * inserted. An empty list sends no notification, and the start index is left as it is.
	 */
	public void add(ArrayList<SOLRSearch> ads) {
		if (ads.size() > 0) {
			int start = this.ads.size();
			for (SOLRSearch ad : ads) {
				this.ads.add(ad);
			}
			notifyItemRangeInserted(start, this.ads.size() - start);
		}

	}

	/**
	 * Loaders
	 */

	@Override
	public Loader<ArrayList<SOLRSearch>> onCreateLoader(int id, Bundle args) {
		// The loader is given the same config object this recycler reads and advances.
		return new HomeScreenSOLRLoader(config, context);
	}

	@Override
	public void onLoadFinished(Loader<ArrayList<SOLRSearch>> loader, final ArrayList<SOLRSearch> asr) {
		// A null or empty result is handled like an empty page.
		if (asr != null && asr.size() > 0) {
			// show the row again if it was hidden
			if (outerConvertView != null && outerConvertView.layoutHolder != null && outerConvertView.layoutHolder.getVisibility() == View.GONE) {
				// Visibility changes are posted to the UI thread through the pool manager.
				ThreadPoolManager.getInstance().ScheduleWorkerOnUIThread(new Runnable() {
					@Override
					public void run() {
						outerConvertView.layoutHolder.setVisibility(View.VISIBLE);
					}
				});
			}
			ThreadPoolManager.getInstance().ScheduleWorkerOnUIThread(new Runnable() {
				@Override
				public void run() {
					// A start index of 0 means this is the first page, so the old items are
					// dropped and the refresh time is stamped.
					if (config.getStartIndex() == 0) {
						config.setLastUpdated(System.currentTimeMillis());
						ads.clear();
					}
					ads.addAll(asr);
					// Taken as the list end before this page. With 10 items held and 10 returned, start is 10,
					// the range 10 to 19 is inserted, and the start index becomes 20.
					int start = ads.size() - asr.size();
					config.incrementStartIndex(asr.size());
					// A start of 0 means the list was empty or just cleared, so the whole data set
					// is redrawn.
					if (start == 0) {
						notifyDataSetChanged();
					} else {
						notifyItemRangeInserted(start, asr.size());
					}
					// Cleared inside the posted runnable, after the list has grown, so makeRequest
					// cannot ask for the next page before this one lands.
					loadingData = false;
				}
			});
		} else {
			// hide the row when the first page comes back empty
			if (outerConvertView != null && outerConvertView.layoutHolder != null && outerConvertView.layoutHolder.getVisibility() == View.VISIBLE && config.getStartIndex() == 0) {
				ThreadPoolManager.getInstance().ScheduleWorkerOnUIThread(new Runnable() {
					@Override
					public void run() {
						outerConvertView.layoutHolder.setVisibility(View.GONE);
					}
				});
			}
			// Clearing the flag lets a later makeRequest try again.
			loadingData = false;
		}
	}

	@Override
	public void onLoaderReset(Loader<ArrayList<SOLRSearch>> abLoader) {

	}

	@Override
	public void onAttachedToRecyclerView(RecyclerView recyclerView) {
		super.onAttachedToRecyclerView(recyclerView);
		// A start index of 0 means nothing has been loaded yet. Otherwise only type 6 rows are
		// checked for age: with lastUpdated at 1,000,000 ms, a refresh happens from 1,300,000 ms
		// on.
		if (config.getStartIndex() == 0) {
			makeRequest();
		} else if (config.getType() == 6) {
			// check if five minutes have elapsed and refresh data
			if ((System.currentTimeMillis()) >= (config.getLastUpdated() + FIVE_MINUTES_MILLIS)) {
				// Resetting the index first makes the next result clear the list; makeRequest then
				// goes ahead only if loadingData is false.
				config.setStartIndex(0);
				loader.reset();
				loader.startLoading();
				makeRequest();
			}
		}
	}

	@Override
	public void onViewRecycled(SearchViewHolder holder) {
		super.onViewRecycled(holder);
		// Recycled holders drop their listeners so a reused card does not keep the old card's
		// handlers.
		holder.frontView.setOnClickListener(null);
		holder.frontView.setOnLongClickListener(null);
		SolrViewUtil.removeBackClickListeners(holder);
	}

	/**
	 * Back view click handling
	 */

	public View.OnClickListener infoClickListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			SOLRSearch solr = (SOLRSearch) v.getTag(R.string.solr);
			// Opens the engage panel with false for the episode guide flag;
			// episodeGuideClickListener passes true.
			SolrViewUtil.goToEngagePanelWithSOLR(context, v, solr, false, (SearchViewHolder) v.getTag(R.string.viewHolder));
		}
	};

	private View.OnLongClickListener panelLongClickListener = new View.OnLongClickListener() {

		@Override
		public boolean onLongClick(View view) {
			// A long press does the same as the info button.
			infoClickListener.onClick(view);
			// Returning true consumes the long press, so the view's click listener does not also
			// run when the press ends.
			return true;
		}
	};
	private View.OnClickListener changeChannelClick = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			LineupItem lineupItem = (LineupItem) v.getTag(R.string.lineup);
			// Sends the channel number of the lineup item tagged on the button to the default
			// remote.
			Singleton.getInstance().getDefaultRemote().changeChannel(lineupItem.get_ChannelNumberString());
		}
	};

	private View.OnClickListener pickRemote = new View.OnClickListener() {
		@Override
		public void onClick(View view) {
			// Hands the default remote menu to the screen takeover, with 1 as the third argument.
			takeOver.takeOver(null, null, 1, ChangeDefaultRemoteMenu.newInstance());

		}
	};
	private View.OnClickListener alertClickListener = new AlertSOLROnClickListener();

	private View.OnClickListener watchChannelClickListener = new WatchChannelOnClickListener();

	private View.OnClickListener loveClickListener = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			SOLRSearch solr = (SOLRSearch) v.getTag(R.string.solr);
			// Love sends rating 1, or 0 when the item is already loved, so a second tap clears it.
			int rating = 1;
			if (solr.isLoved()) {
				rating = 0;
			}
			boolean summary = solr.getSourceId() == 0 && solr.isSeries();

			ThreadPoolManager.getInstance().ScheduleWorker(new UserRatingRequestThread(v, refreshRecyclerView, solr, rating, null, summary, solr.isMovie(), true));

		}
	};

	private View.OnClickListener hateClickListener = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			SOLRSearch solr = (SOLRSearch) v.getTag(R.string.solr);
			// Hate sends rating 2, or 0 when the item is already hated.
			int rating = 2;
			if (solr.isHated()) {
				rating = 0;
			}
			boolean summary = solr.getSourceId() == 0 && solr.isSeries();
			ThreadPoolManager.getInstance().ScheduleWorker(new UserRatingRequestThread(v, refreshRecyclerView, solr, rating, null, summary, solr.isMovie(), true));
		}
	};

	private View.OnClickListener watchClickListener = new BackWatchClickListener();

	private View.OnClickListener seenBackClickListener = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			SOLRSearch solr = (SOLRSearch) v.getTag(R.string.solr);
			// summary or not
			boolean summary = solr.getSourceId() == 0 && solr.isSeries();
			ThreadPoolManager.getInstance().ScheduleWorker(new SeenItListAddRequestThread(v, refreshRecyclerView, solr, null, summary, solr.isMovie(), true));
		}
	};

	private View.OnClickListener watchListBackClickListener = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			SOLRSearch solr = (SOLRSearch) v.getTag(R.string.solr);

			// summary or not
			boolean summary = solr.getSourceId() == 0 && solr.isSeries();
			ThreadPoolManager.getInstance().ScheduleWorker(new WatchListAddRequestThread(v, refreshRecyclerView, solr, null, summary, solr.isMovie(), true));
		}
	};

	private View.OnClickListener trailerClickListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			String url = (String) v.getTag(R.string.url);
			ActivityUtil.goToYouTubeActivity(v, url);
		}
	};
	private View.OnClickListener episodeGuideClickListener = new View.OnClickListener() {

		@Override
		public void onClick(View view) {
			SOLRSearch solr = (SOLRSearch) view.getTag(R.string.solr);
			SolrViewUtil.goToEngagePanelWithSOLR(context, view, solr, true, (SearchViewHolder) view.getTag(R.string.viewHolder));
		}
	};

	@Override
	public void setupBackView(SearchViewHolder searchViewHolder) {
		// The unique id is passed with "*vod" removed, e.g. "abc*vod" becomes "abc".
		SolrViewUtil.setupBackView(searchViewHolder, watchClickListener, infoClickListener, seenBackClickListener, watchListBackClickListener, watchChannelClickListener, loveClickListener, hateClickListener, alertClickListener, panelLongClickListener, outsideClickListener,
				episodeGuideClickListener, trailerClickListener, changeChannelClick, pickRemote, null, false, config.getUniqueId().replace("*vod", ""));
	}

	@Override
	public void makeRequest() {
		// Asks for a page only with network, no load in progress, and at least as many items as
		// the start index: 20 held with index 20 passes, 18 held with index 20 does not. An index
		// of 0 always passes the size check.
		if (Util.isNetworkAvailable() && !loadingData && ads.size() >= config.getStartIndex()) {
			loadingData = true;
			// onContentChanged makes a started loader load again; on a stopped one it only records
			// the change.
			loader.onContentChanged();
		}
	}

	@Override
	public void timerUpdateMethod() {
		// Reloads only when the data is older than five minutes and the row was not scrolled since
		// the last tick; the scrolled flag is cleared on every tick, so one scroll postpones one
		// tick.
		if (config.getType() == 6 && config.getLastUpdated() + FIVE_MINUTES_MILLIS < System.currentTimeMillis() && !config.isScrolled()) {
			config.setStartIndex(0);
			loader.reset();
			loader.startLoading();
			// The request is only sent while the row is attached.
			if (isAttached)
				makeRequest();
		}
		config.setScrolled(false);
	}

	@Override
	public void removeReferences() {
		// After this the listeners and context are null, so neither binding the back view nor
		// handling its clicks may run again.
		super.removeReferences();
		context = null;
		takeOver = null;
		refreshRecyclerView = null;
		panelLongClickListener = null;
		changeChannelClick = null;
		pickRemote = null;
		alertClickListener = null;
		watchChannelClickListener = null;
		loveClickListener = null;
		hateClickListener = null;
		watchClickListener = null;
		seenBackClickListener = null;
		watchListBackClickListener = null;
		infoClickListener = null;
		trailerClickListener = null;
		episodeGuideClickListener = null;
	}

	@Override
	public ArrayList<SOLRSearch> getItems() {
		// Returns the live list behind the adapter, so changes made by the caller show in the row.
		return ads;
	}
}
