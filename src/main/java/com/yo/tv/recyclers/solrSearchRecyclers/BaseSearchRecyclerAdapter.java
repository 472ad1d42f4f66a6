/*
 * Base class for search result lists. It binds each result's front card (title, image, data,
 * awards, seen and watch-list state), flips a tapped card to a back view of actions, and sends
 * rating, seen and watch-list requests to a thread pool. Subclasses supply the info, episode-guide
 * and long-click listeners, and decide whether a result counts as a series. Rows are offset by the
 * inherited header, so adapter positions pass through getPosition and getIndex, and addAll and
 * clear widen their notified ranges when padding is set. Worker threads call back through
 * refreshRecyclerView to redraw or remove a card, which may in turn refresh the parent row through
 * RefreshParentItems.
 */
package com.yo.tv.recyclers.solrSearchRecyclers;

import android.app.Activity;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.yo.tv.R;
import com.yo.tv.database.model.SOLRSearch;
import com.yo.tv.interfaces.RefreshRecyclerView;
import com.yo.tv.listeners.AlertSOLROnClickListener;
import com.yo.tv.listeners.BackWatchClickListener;
import com.yo.tv.listeners.WatchChannelOnClickListener;
import com.yo.tv.listeners.WatchVodOnClickListener;
import com.yo.tv.recyclers.BaseHeaderRecyclerAdapter;
import com.yo.tv.threads.accountUpdateThreads.SeenItListAddRequestThread;
import com.yo.tv.threads.accountUpdateThreads.UserRatingRequestThread;
import com.yo.tv.threads.accountUpdateThreads.WatchListAddRequestThread;
import com.yo.tv.utils.ActivityUtil;
import com.yo.tv.utils.DisplayUtil;
import com.yo.tv.utils.SolrViewUtil;
import com.yo.tv.utils.ThreadPoolManager;
import com.yo.tv.utils.Util;
import com.yo.tv.viewHolders.HeaderViewHolder;
import com.yo.tv.viewHolders.SearchViewHolder;

import java.util.ArrayList;

public abstract class BaseSearchRecyclerAdapter extends BaseHeaderRecyclerAdapter<SearchViewHolder> {
	String query;
	/**
	 * Each adapter keeps the inflater of the context given to its constructor.
	 */
	LayoutInflater inflater=null;
	Activity context;
	ArrayList<SOLRSearch> solrList;
	/**
	 * Passed with outerViewHolder to refreshParent, so the parent can find the row that holds this
	 * list.
	 */
	public int parentIndex;
	HeaderViewHolder outerViewHolder;
	RefreshParentItems refreshparent;
	/**
	 * The one card now showing its back view. panelClickListener flips it back when another card
	 * is tapped.
	 */
	private SearchViewHolder flipViewHolder;
	
	/**
	 * textViewResourceId is the layout inflated for result rows in onCreateViewHolder, not for the
	 * header or footer.
	 */
	public BaseSearchRecyclerAdapter(Activity context, int textViewResourceId, ArrayList<SOLRSearch> solrList) {
		
		this.context = context;
		this.solrList = solrList;
		viewResourceId = textViewResourceId;
        inflater = LayoutInflater.from(context);								

	}	    

	private int viewResourceId;
	boolean grouped=false;

	/**
	 * Handed to the back view through setupBackView. A tap outside returns the card to its front,
	 * hides the sources and shows the actions again.
	 */
	View.OnClickListener outsideClickListener = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			SearchViewHolder viewHolder = (SearchViewHolder)v.getTag(R.string.viewHolder);
			DisplayUtil.showFrontView(viewHolder.frontView, viewHolder.backView);
			viewHolder.sourceHolder.setVisibility(View.GONE);
			viewHolder.actionHolder.setVisibility(View.VISIBLE);
		}
	};
	public void setVodName(String vodName) {
		this.vodName = vodName;
	}

	public void setSolrList(ArrayList<SOLRSearch> solrList) {
		this.solrList = solrList;
	}

	public void setOuterViewHolder(HeaderViewHolder outerViewHolder) {
		this.outerViewHolder = outerViewHolder;
	}

	public interface RefreshParentItems {
		void refreshParent(int parentIndex, HeaderViewHolder outerViewHolder);
	}
	
	/**
	 * Passed to every rating, seen and watch-list thread, which call it once their request is
	 * done.
	 */
	public RefreshRecyclerView refreshRecyclerView = new RefreshRecyclerView() {
		
		@Override
		public void refreshRecyclerViewItem(View view) {
		    
			SOLRSearch solrSearch = (SOLRSearch)view.getTag(R.string.solr);
			SearchViewHolder searchViewHolder = (SearchViewHolder)view.getTag(R.string.viewHolder);
			// Redraws the card and its seen and watch-list icons from the result's updated state.
			SolrViewUtil.refreshRecyclerOnClick(solrSearch, searchViewHolder, adapterIsSeries(solrSearch));
			SolrViewUtil.setupSeenWatchedLeftRightIcons(solrSearch, searchViewHolder.addToWatchListImage, searchViewHolder.addToSeenListImage, searchViewHolder. addToWatchListText, searchViewHolder.addToSeenListText, adapterIsSeries(solrSearch));
			if (refreshparent != null) {
				refreshparent.refreshParent(parentIndex, outerViewHolder);
			}			
		}
		/**
		 * Removes the item from the list and notifies the adapter.
		 */
		@Override
		public void removeRecyclerViewItem(View view) {
			SOLRSearch solrSearch = (SOLRSearch)view.getTag(R.string.solr);
			// getIndex turns the list index into an adapter position. When the last result goes,
			// getItemCount drops straight to 0, header included, so one removal notice would not
			// match and a full refresh is used.
			int indexOfSolr = solrList.indexOf(solrSearch);
			solrList.remove(indexOfSolr);
			if (solrList.size() > 0) {
				notifyItemRemoved(getIndex(indexOfSolr));
			} else {
				notifyDataSetChanged();
			}
		}
	};

	/**
	 * Decides series handling for refreshes, for the seen and watch-list threads, and for the
	 * isGroup tag on the back view stub.
	 */
	abstract boolean adapterIsSeries(SOLRSearch solr);

	/**
	 * Each flag is negated into the last argument of its thread, so true means that request runs
	 * without notifying.
	 */
	boolean dontNotifyWatchList = false;
	boolean dontNotifySeen = false;
	View.OnClickListener watchChannelClickListener = new WatchChannelOnClickListener();
	View.OnClickListener trailerClickListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			String url = (String) v.getTag(R.string.url);
			ActivityUtil.goToYouTubeActivity(v, url);
		}
	};
	private String vodName = null;

	private View.OnClickListener alertClickListener = new AlertSOLROnClickListener();
	private View.OnClickListener loveClickListener = new View.OnClickListener() {
		
		@Override
		public void onClick(View view) {
			SOLRSearch solr = (SOLRSearch) view.getTag(R.string.solr);
			final int ratingToSend;
			// Toggle: a loved result sends 0 to clear the rating, otherwise 1. The hate listener
			// sends 2 the same way.
			if (solr.isLoved()) {
				ratingToSend = 0;
			} else {
				ratingToSend = 1;
			}
			ThreadPoolManager.getInstance().ScheduleWorker(
					new UserRatingRequestThread(view, refreshRecyclerView, solr, ratingToSend, null, false, solr.isMovie(), true));				
		}
	};
	private View.OnClickListener hateClickListener = new View.OnClickListener() {
		
		@Override
		public void onClick(View view) {
			SOLRSearch solr = (SOLRSearch) view.getTag(R.string.solr);
			final int ratingToSend;
			if (solr.isHated()) {
				ratingToSend = 0;
			} else {
				ratingToSend = 2;
			}
			ThreadPoolManager.getInstance().ScheduleWorker(new UserRatingRequestThread(view, refreshRecyclerView, solr, ratingToSend, null, false, solr.isMovie(), true));				
		}
	};
	private WatchVodOnClickListener watchVodClickListener = new WatchVodOnClickListener();
	private View.OnClickListener watchClickListener = new BackWatchClickListener();
	/**
	 * Episode Guide Button click listener.
	 */
	abstract public View.OnClickListener getEpisodeGuideClickListener();
	/**
	 * If viewing an episode guide.  
	 */
	abstract public boolean isEpisodeGuide(); 

	/**
	 * Info Button Click Listener
	 */
	abstract public View.OnClickListener getInfoClickListener();

	/**
	 * "Already Seen" Button Click Listener;
	 */
	private View.OnClickListener seenBackClickListener = new View.OnClickListener() {
		
		@Override
		public void onClick(View view) {
			SOLRSearch solr = (SOLRSearch) view.getTag(R.string.solr);
			// The series flag is true only when both the result and this adapter treat it as a
			// series.
			ThreadPoolManager.getInstance().ScheduleWorker(
					new SeenItListAddRequestThread(view, refreshRecyclerView, 
							solr, null, solr.isSeries() && adapterIsSeries(solr), solr.isMovie(), !dontNotifySeen));
		}
	};
	
	private View.OnClickListener watchListBackClickListener = new View.OnClickListener() {
		
		@Override
		public void onClick(View view) {
			SOLRSearch solr = (SOLRSearch) view.getTag(R.string.solr);
			ThreadPoolManager.getInstance().ScheduleWorker(
					new WatchListAddRequestThread(view, refreshRecyclerView, 
							solr, null, solr.isSeries() && adapterIsSeries(solr), solr.isMovie(), !dontNotifyWatchList));
		}
	};
	/**
	 * Main Panel View Long Click Listener
	 */
	abstract public View.OnLongClickListener getPanelLongClickListener();

	private View.OnClickListener panelClickListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			SearchViewHolder viewHolder = (SearchViewHolder) v.getTag(R.string.viewHolder);
			// The back view's listeners are set up again on every tap, using this adapter's
			// current listeners and vodName.
			SolrViewUtil.setupBackView(viewHolder, watchClickListener, getInfoClickListener(), 
					seenBackClickListener, watchListBackClickListener, watchChannelClickListener, loveClickListener, hateClickListener, alertClickListener, 
					getPanelLongClickListener(), outsideClickListener, getEpisodeGuideClickListener(), trailerClickListener, null, null, 
					watchVodClickListener, isEpisodeGuide(), vodName);
			// The equals check keeps the tapped card from being reset when it is already the
			// flipped one.
			if (flipViewHolder != null && flipViewHolder.frontView.getVisibility() != View.VISIBLE && !flipViewHolder.equals(viewHolder)) {
				DisplayUtil.showFrontView(flipViewHolder.frontView, flipViewHolder.backView);
				flipViewHolder.sourceHolder.setVisibility(View.GONE);
				flipViewHolder.actionHolder.setVisibility(View.VISIBLE);
				flipViewHolder = null;
			}
			DisplayUtil.showBackView(viewHolder.frontView, viewHolder.backView);
			flipViewHolder = viewHolder;
		}
	};
	    
   public boolean isDontNotifyWatchList() {
		return dontNotifyWatchList;
	}

	public void setDontNotifyWatchList(boolean dontNotifyWatchList) {
		this.dontNotifyWatchList = dontNotifyWatchList;
	}
	
	public boolean isDontNotifySeen() {
		return dontNotifySeen;
	}
	
	public void setDontNotifySeen(boolean dontNotifySeen) {
		this.dontNotifySeen = dontNotifySeen;
	}

	public void addAll(ArrayList<SOLRSearch> searchResults) {
		if(searchResults.size()>0){
			// Example with padding and 3 results: the header is at 0 and the results at 1 to 3, so
			// adding 2 gives startIndex 4 and the range (4, 2).
			int startIndex = solrList.size();
			solrList.addAll(searchResults);
			// When results go into an empty list, every position, header included, is reported
			// inserted, since the count jumped from 0.
			if (startIndex == 0 && getRealitemCount() > 0) {
				notifyItemRangeInserted(0, getItemCount());
				return;
			}
			if (padding > 0) {
				startIndex++;
			}
			notifyItemRangeInserted(startIndex, searchResults.size());
		}else{
			// An empty batch inserts nothing and falls back to a full refresh.
			notifyDataSetChanged();
		}
	}
			
	public void clear(){
		int size = solrList.size();
		if (size > 0) {
			// The header sits at position 0 and goes with the last result, so removal covers the
			// whole count. The size is taken before clearing so the range matches what was shown.
			if (padding > 0) {
				notifyItemRangeRemoved(0, getItemCount());
			} else {
				notifyItemRangeRemoved(0, size);
			}
		} 
		solrList.clear();
	}

	@Override
	public int getItemCount() {

		// Returns 0 with no results, so the header never shows alone. If super reports 1, then 5
		// results give 6 rows.
		return solrList.size() == 0 ? 0 : solrList.size() + super.getItemCount();

	}

	public int getRealitemCount() {
		return solrList.size();
	}
	@Override
	public SearchViewHolder onCreateViewHolder(final ViewGroup parent, int viewType) {
        SearchViewHolder viewHolder;

		// Header and footer both use the blank layout sized by padding, while result rows get
		// padding 0.
		if(viewType == VIEW_TYPE_HEADER) {
			viewHolder= new SearchViewHolder(inflater.inflate(R.layout.recycler_blank_header, parent, false), padding);
		} else if(viewType == VIEW_TYPE_FOOTER) {
            viewHolder= new SearchViewHolder(inflater.inflate(R.layout.recycler_blank_header, parent, false), padding);
        } else {
            View inflatedHeaderView = inflater.inflate(viewResourceId, parent, false);
            viewHolder =new SearchViewHolder(inflatedHeaderView, 0);

			// populate drawables
			ImageLoader.getInstance().displayImage("drawable://2130837838", viewHolder.cornerGradient);
			ImageLoader.getInstance().displayImage("drawable://2130837801", viewHolder.filmIcon);
			ImageLoader.getInstance().displayImage("drawable://2130838129", viewHolder.award);
			ImageLoader.getInstance().displayImage("drawable://2130838825", viewHolder.watchListIcon);

        }
		return viewHolder;
	}
	@Override
	public void onBindViewHolder(SearchViewHolder viewHolder, int position) {
		super.onBindViewHolder(viewHolder, position);
		// Only result rows are bound here; the header and footer are left to super.
		if(getItemViewType(position) == VIEW_TYPE_ITEM) {
			// Holders are reused, so optional parts are hidden first and the calls below show only
			// what this result has.
			hideOptionalElements(viewHolder);
			SOLRSearch solrResult = solrList.get(getPosition(position));
			viewHolder.programTitle.setText(solrResult.get_LongTitle());
			SolrViewUtil.showMainShowImage(solrResult, viewHolder.searchMainImage);
			if (!Util.isEmpty(solrResult.getGroupTitleTag())) {
				viewHolder.newText.setText(solrResult.getGroupTitleTag());
				viewHolder.newText.setVisibility(View.VISIBLE);
			}
			String programData = solrResult.getHomeScreenData();
			// getHomeScreenData must not return null, since length() is called on it.
			if (programData.length() > 0) {
				viewHolder.programData.setText(programData);
				viewHolder.programData.setVisibility(View.VISIBLE);
				viewHolder.programInfo.setVisibility(View.VISIBLE);
				viewHolder.programInfoBackground.setVisibility(View.VISIBLE);
			}

			SolrViewUtil.setupAwards(solrResult, viewHolder.tomato, viewHolder.tomatoRating, viewHolder.award);
			
			SolrViewUtil.setupSports(solrResult, viewHolder);

			SolrViewUtil.setupSeen(solrResult, viewHolder);

			SolrViewUtil.setupWatchList(solrResult, viewHolder);
			
			// panelClickListener reads the holder back from this tag to build and flip the back
			// view.
			viewHolder.layoutHolder.setTag(R.string.solr, solrResult);
			viewHolder.layoutHolder.setTag(R.string.arrayadapter_target, position);
			viewHolder.layoutHolder.setTag(R.string.viewHolder, viewHolder);
			viewHolder.layoutHolder.setOnClickListener(panelClickListener);
			
			viewHolder.backViewStub.setTag(R.string.solr, solrResult);
			viewHolder.backViewStub.setTag(position);
			viewHolder.backViewStub.setTag(R.string.isGroup, adapterIsSeries(solrResult));
		}
	}

	@Override
	public void onViewRecycled(SearchViewHolder holder) {
		super.onViewRecycled(holder);
		// Listeners are removed so a recycled holder reacts to nothing until it is bound again.
		if (holder.filterButton != null) {
			holder.filterButton.setOnClickListener(null);
		}
		if (holder.layoutHolder != null) {
			holder.layoutHolder.setOnClickListener(null);
		}
		SolrViewUtil.removeBackClickListeners(holder);
	}

	@Override
	public void onDetachedFromRecyclerView(RecyclerView recyclerView) {
		// Drops every listener and holder reference. After this, rows bound again get a null panel
		// listener, and new threads would get a null refreshRecyclerView.
		super.onDetachedFromRecyclerView(recyclerView);
		outerViewHolder = null;
		outsideClickListener = null;
		alertClickListener = null;
		refreshparent = null;
		flipViewHolder = null;
		panelClickListener = null;
		loveClickListener = null;
		hateClickListener = null;
		watchChannelClickListener = null;
		watchVodClickListener = null;
		watchClickListener = null;
		seenBackClickListener = null;
		watchListBackClickListener = null;
		refreshRecyclerView = null;
		trailerClickListener = null;
	}

	private void hideOptionalElements(SearchViewHolder viewHolder) {
		// Alpha and frontView are reset too, so a card that was dimmed or flipped starts out front
		// side up.
		viewHolder.searchMainImage.setAlpha(1.0f);
		viewHolder.channelLogo.setVisibility(View.GONE);
		viewHolder.channelNumber.setVisibility(View.GONE);
		viewHolder.time.setVisibility(View.GONE);
		viewHolder.banner.setClickable(false);
		viewHolder.newText.setVisibility(View.GONE);
		viewHolder.filmIcon.setVisibility(View.GONE);
		viewHolder.programData.setVisibility(View.GONE);
		viewHolder.tomato.setVisibility(View.GONE);
		viewHolder.tomatoRating.setVisibility(View.GONE);
		viewHolder.award.setVisibility(View.GONE);
		viewHolder.programYear.setVisibility(View.GONE);
		viewHolder.programSeason.setVisibility(View.GONE);
		viewHolder.airDate.setVisibility(View.GONE);
		viewHolder.seenText.setVisibility(View.GONE);
		viewHolder.watchListIcon.setVisibility(View.GONE);
		viewHolder.timeLine.setVisibility(View.GONE);
		viewHolder.programInfo.setVisibility(View.GONE);
		viewHolder.programInfoBackground.setVisibility(View.GONE);
		viewHolder.frontView.setVisibility(View.VISIBLE);
		viewHolder.cornerGradient.setVisibility(View.GONE);
		// backView may be null, and its optional parts are hidden only when it exists.
		if (viewHolder.backView != null) {
			SolrViewUtil.hideOptionalBackElements(viewHolder);
		}
	}

	public void setQuery(String query) {
		this.query = query;
	}

	public void setRefreshparent(RefreshParentItems refreshparent) {
		this.refreshparent = refreshparent;
	}

	public int getParentIndex() {
		return parentIndex;
	}
}
