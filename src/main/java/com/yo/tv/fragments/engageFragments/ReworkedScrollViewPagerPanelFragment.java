/*
 * Builds a two-part engage panel: a header with an image pager, a title and sliding tabs, above a
 * content ViewPager whose pages are EngageFragment instances. onActivityCreated restores saved
 * state or reads the arguments, calls setupEngage to create the adapters and listeners, then gets
 * a SOLRSearch directly, from a GetSolrFromScheduleIdThread whose callback runs setupView, or by
 * building one from programId. Scrolling of the selected page reaches updateViews through
 * recyclerViewCallBacks and slides the header up. Vertical drags on the image pager run the other
 * way and scroll the selected page. A most-recent-first list of tab positions lets onBackPressed
 * step back through visited tabs.
 */
package com.yo.tv.fragments.engageFragments;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.view.GestureDetectorCompat;
import android.support.v4.view.ViewPager;
import android.support.v7.app.ActionBar;
import android.support.v7.app.AppCompatActivity;
import android.view.GestureDetector;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.github.ksoichiro.android.observablescrollview.ObservableScrollViewCallbacks;
import com.github.ksoichiro.android.observablescrollview.ScrollState;
import com.nineoldandroids.view.ViewHelper;
import com.yo.tv.R;
import com.yo.tv.activity.EngagePanelActivity;
import com.yo.tv.adapter.viewPagerAdapters.EngageFragmentPagerAdapter;
import com.yo.tv.adapter.viewPagerAdapters.ReworkedEngageImagesPanelAdapter;
import com.yo.tv.database.model.LineupItem;
import com.yo.tv.database.model.SOLRSearch;
import com.yo.tv.database.model.Schedule;
import com.yo.tv.database.model.engage.ImagesMovies;
import com.yo.tv.database.model.engage.ImagesSeries;
import com.yo.tv.fragments.YoFragment;
import com.yo.tv.fragments.engageViewPagerFragments.EngageFragment;
import com.yo.tv.fragments.engageViewPagerFragments.EngageInfoFragment;
import com.yo.tv.threads.GetSolrFromScheduleIdThread;
import com.yo.tv.utils.ReworkedEngageBuilder;
import com.yo.tv.utils.ThreadPoolManager;
import com.yo.tv.utils.Util;
import com.yo.tv.view.SlidingTabLayout;

import java.util.ArrayList;
import java.util.concurrent.Future;

public abstract class ReworkedScrollViewPagerPanelFragment extends YoFragment {
	public static final String TAG = ReworkedScrollViewPagerPanelFragment.class.getSimpleName();
	public static final String Title = "";
	/**
	 * Identifiers taken from the arguments or saved state; programId must parse as an integer when
	 * it is used to build a SOLRSearch.
	 */
	String programId;
	String regionId;
	String scheduleId;
	String sourceId;
	
	SOLRSearch solrSearch;

	LineupItem lineup;
	private Schedule schedule;
	String startDateTime;
	ActionBar activity;

	/**
	 * Content pages, given to engagePagerAdapter in setupEngage; indices in this list are used as
	 * pager positions by onPageSelected, onBackPressed and the gesture detector.
	 */
	ArrayList<EngageFragment> engageFragmentList;
	/**
	 * Previously visited tab positions, newest first; index 0 is where the next back press goes.
	 */
	private ArrayList<Integer> tabBackStack;
	ReworkedEngageImagesPanelAdapter engageImagesAdapter;
	EngageFragmentPagerAdapter engagePagerAdapter;

	View rootLayout;

	ViewPager engageImages;
	ViewPager engageViewPager;
	SlidingTabLayout slidingTabLayout;
	TextView title;

	/**
	 * Tab height plus title height in pixels, computed in a runnable posted after layout, so it is
	 * zero until that runnable runs.
	 */
	protected int slidingTabHeight;
	ArrayList<EngageFragment> imagesList;
	Future updateViewPagerFuture;

	/**
	 * Index of the shown image page; user swipes set it and UpdateViewPagerTask advances it.
	 */
	int currentImageItem = 0;

	/**
	 * When false, getHeaderTranslationY ignores scrollY and always returns the full header offset.
	 */
	boolean imagesExist = false;
	int previousPage = 0;
	/**
	 * When true, the next onPageSelected does not record the tab being left; onBackPressed and
	 * state restore set it so their own page changes are not pushed.
	 */
	boolean backPressed = false;
	int padding = 0;
	int translationMax = 0;

	/**
	 * Set by a user image swipe so the next UpdateViewPagerTask run skips one auto-advance.
	 */
	boolean imageManuallyChanged = false;
	
	boolean defaultEpisodeGuide;

	private GestureDetectorCompat detector;
	/**
	 * Lets an EngageInfoFragment switch the content tab by fragment tag; a negative position
	 * (unknown tag) is ignored, and the pager and tabs are moved together.
	 */
	ReworkedEngageBuilder.SwitchEngagePagerTab switchEngagePagerTab = new ReworkedEngageBuilder.SwitchEngagePagerTab() {
		@Override
		public void switchTab(String tag) {
			int pos = engagePagerAdapter.getPositionOfFragment(tag);
			if(pos >= 0) {
				engageViewPager.setCurrentItem(pos);
				slidingTabLayout.setCurrentItem(pos);
			}
		}
	};
	
	int viewPagerPosition = 0;
	int scrollPosition = 0;

	@Override
	public void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);

		if (engageViewPager != null) {
			outState.putInt("viewPagerPosition", engageViewPager.getCurrentItem());
		}

		if (engageImages != null) {
			outState.putInt("imageViewPagerPosition", engageImages.getCurrentItem());
		}

		if (solrSearch != null) {
			outState.putParcelable("solrSearch", solrSearch);
		}
		if (regionId != null) {
			outState.putString("regionId", regionId);
		}
		if (programId != null) {
			outState.putString("programId", programId);
		}
		if (scheduleId != null) {
			outState.putString("scheduleId", scheduleId);
		}
		if (sourceId != null) {
			outState.putString("sourceId", sourceId);
		}
		if (lineup != null) {
			outState.putParcelable("lineup", lineup);
		}
		if (schedule != null) {
			outState.putParcelable("schedule", schedule);
		}
		if (tabBackStack != null) {
			outState.putIntegerArrayList("tabBackStack", tabBackStack);
		}
		if (startDateTime != null) {
			outState.putString("startDateTime", startDateTime);
		}

		// Each attached page is saved through the FragmentManager under "fragment" plus its index;
		// pages that are not added are skipped and come back as null on restore.
		if (engageFragmentList != null) {
			outState.putInt("numFragments", engageFragmentList.size());
			for (int i = 0; i < engageFragmentList.size(); i++) {
				if(engageFragmentList.get(i).isAdded())
					getFragmentManager().putFragment(outState, "fragment" + i, engageFragmentList.get(i));
			}
		}

		outState.putInt("previousPage", previousPage);
		outState.putBoolean("imagesExist", imagesExist);
		outState.putBoolean("defaultEpisodeGuide", defaultEpisodeGuide);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		rootLayout = inflater.inflate(R.layout.base_fragment_engagepanels, container, false);

		engageViewPager = (ViewPager) rootLayout.findViewById(R.id.engageViewPager);
		slidingTabLayout = (SlidingTabLayout) rootLayout.findViewById(R.id.sliding_tabs);
		engageImages = (ViewPager) rootLayout.findViewById(R.id.engage_images);
		title = (TextView) rootLayout.findViewById(R.id.title);

		return rootLayout;
	}

	@Override
	public void onActivityCreated(@Nullable Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		// The title height is only known after layout, so the sum is taken in a posted runnable;
		// isAdded stops getResources from running on a detached fragment.
		title.post(new Runnable() {
			@Override
			public void run() {
				if (isAdded()) {
					slidingTabHeight = getResources().getDimensionPixelSize(R.dimen.sliding_tab_height) + title.getHeight();
				}
			}
		});

		// padding and translationMax both equal engage_image_size; padding is written into the
		// arguments of restored pages.
		padding = getResources().getDimensionPixelSize(R.dimen.engage_image_size);
		translationMax = getResources().getDimensionPixelSize(R.dimen.engage_image_size);

		activity = ((AppCompatActivity) getActivity()).getSupportActionBar();
		engageFragmentList = new ArrayList<EngageFragment>();
		imagesList = new ArrayList<EngageFragment>();
		tabBackStack = new ArrayList<Integer>();

		if (savedInstanceState != null) {
			previousPage = savedInstanceState.getInt("previousPage");
			viewPagerPosition = savedInstanceState.getInt("viewPagerPosition");
			currentImageItem = savedInstanceState.getInt("imageViewPagerPosition");
			defaultEpisodeGuide = savedInstanceState.getBoolean("defaultEpisodeGuide");
			
			solrSearch = savedInstanceState.getParcelable("solrSearch");
			regionId = savedInstanceState.getString("regionId");
			programId = savedInstanceState.getString("programId");
			scheduleId = savedInstanceState.getString("scheduleId");
			sourceId = savedInstanceState.getString("sourceId");
			lineup = savedInstanceState.getParcelable("lineup");
			schedule = savedInstanceState.getParcelable("schedule");
			scrollPosition = savedInstanceState.getInt("scrollPosition");
			imagesExist = savedInstanceState.getBoolean("imagesExist");
			startDateTime = savedInstanceState.getString("startDateTime");

			// Keeps the restored page selection from pushing the current tab onto the back stack.
			backPressed = true;
			tabBackStack = savedInstanceState.getIntegerArrayList("tabBackStack");
			int numFragments = savedInstanceState.getInt("numFragments");
			
			// If any page fails to restore, the whole list is cleared so that no partial list of
			// pages is kept.
			boolean hasNull = false;
			for (int i = 0; i < numFragments; i++) {
				engageFragmentList.add((EngageFragment)getFragmentManager().getFragment(savedInstanceState, "fragment" + i));
				
				if(engageFragmentList.get(i) == null)
					hasNull = true;
				else {
					// Every restored EngageInfoFragment gets the tab-switch callback unless this
					// panel is a ReworkedEngageSearchFragment.
					if(!(this instanceof ReworkedEngageSearchFragment) && (engageFragmentList.get(i) instanceof  EngageInfoFragment)) {
						((EngageInfoFragment)engageFragmentList.get(i)).setSwitchEngagePagerTab(switchEngagePagerTab);	
					}
				}
				
				if (engageFragmentList.get(i) != null) {
					// Restored pages start with no scroll callbacks; layoutViewPager and
					// onPageSelected attach them to the selected page only.
					engageFragmentList.get(i).setRecyclerViewCallBacks(null);
					engageFragmentList.get(i).setActionBar(activity);	
					engageFragmentList.get(i).getArguments().putInt("padding", padding);
				} 
			}
			if(hasNull) {
				engageFragmentList.clear();
			}
		} else {
			Bundle extras = getArguments();
			if (extras != null) {
				schedule = getArguments().getParcelable("schedule");
				lineup = getArguments().getParcelable("lineup");
				solrSearch = getArguments().getParcelable("solrSearch");
				regionId = getArguments().getString("regionId");
				programId = getArguments().getString("programId");
				scheduleId = getArguments().getString("scheduleId");
				sourceId = getArguments().getString("sourceId");
				startDateTime = getArguments().getString("startDateTime");
				defaultEpisodeGuide = getArguments().getBoolean("defaultEpisodeGuide");
			}
		}

		// setupEngage must run first so that engageImagesAdapter exists before
		// addImageToViewFlipper is called below.
		setupEngage();

		// Example: no search but a schedule shows the schedule image and starts a lookup; only
		// scheduleId starts a lookup; only programId "123" builds a search with program id 123 at
		// once. A manually created search goes through the same chain.
		if (solrSearch == null || solrSearch.isManualCreation()) {
			if (schedule != null) {
				if (!Util.isEmpty(schedule.getScheduleImage())) {
					addImageToViewFlipper(schedule.getScheduleImage());
				}
				ThreadPoolManager.getInstance().ScheduleWorker(new GetSolrFromScheduleIdThread(schedule.getScheduleIdString(), returnSolrSearch));
			} else if (scheduleId != null && solrSearch == null) {
				ThreadPoolManager.getInstance().ScheduleWorker(new GetSolrFromScheduleIdThread(scheduleId, returnSolrSearch));
			} else if (programId != null && solrSearch == null) {
				solrSearch = new SOLRSearch();
				solrSearch.set_ProgramId(Integer.valueOf(programId));
			}
		}

		// When a lookup was started and solrSearch is still null, setupView runs later from
		// returnSolrSearch instead; a manually created search with a schedule gets setupView here
		// and again from the callback.
		if (solrSearch != null) {
			setupView();
		}
	}
	
	void setupEngage() {
		engageImagesAdapter = new ReworkedEngageImagesPanelAdapter(getFragmentManager(), imagesList);
		engageImages.setAdapter(engageImagesAdapter);
		engageImages.addOnPageChangeListener(engageImagesPageChangeListener);

		detector = new GestureDetectorCompat(getActivity(), new MyGestureDetector());

		engagePagerAdapter = new EngageFragmentPagerAdapter(getFragmentManager(), engageFragmentList);
		engageViewPager.setAdapter(engagePagerAdapter);
		// Clearing first keeps repeated setupEngage calls from stacking page listeners.
		engageViewPager.clearOnPageChangeListeners();
		engageViewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
			@Override
			public void onPageScrolled(int i, float v, int i1) {

			}

			@Override
			public void onPageSelected(int position) {
				// Removes entries equal to the tab being left or the new tab, then pushes the tab
				// being left. Example: stack [2,0], moving from 1 to 2 removes 2, leaving [0],
				// then gives [1,0].
				if (!backPressed) {
					for (int i = 0; i < tabBackStack.size(); i++) {
						if (tabBackStack.get(i) == viewPagerPosition) {
							tabBackStack.remove(i--);
						}

						// After a removal at index 0, i becomes -1, so it is clamped before get(i)
						// is called.
						if (i < 0)
							i = 0;
						if (tabBackStack.size() != 0 && tabBackStack.get(i) == position) {
							tabBackStack.remove(i--);
						}
					}

					tabBackStack.add(0, viewPagerPosition);
				}

				backPressed = false;
				viewPagerPosition = position;

				// Scroll callbacks move from the old page to the new one, so only the visible page
				// drives the header.
				engageFragmentList.get(previousPage).setRecyclerViewCallBacks(null);
				engageFragmentList.get(previousPage).OnPageLeft();
				engageFragmentList.get(position).setRecyclerViewCallBacks(recyclerViewCallBacks);

				previousPage = position;

				engagePagerAdapter.OnPageShown(position);
				// The header snaps to the new page's own scroll offset.
				int scrollY = engageFragmentList.get(position).getScrollPosition();
				updateViews(scrollY, true);
			}

			@Override
			public void onPageScrollStateChanged(int i) {

			}
		});

		// Touches on the image pager go to the gesture detector, whose onScroll drags the selected
		// content page.
		engageImages.setOnTouchListener(new View.OnTouchListener() {

			@Override
			public boolean onTouch(View v, MotionEvent event) {
				return detector.onTouchEvent(event);
			}
		});
		
        slidingTabLayout.setDistributeEvenly(false);
		
        // The lineup falls back to the one carried by the search when none was supplied.
        if(solrSearch != null && lineup == null)
        	lineup = solrSearch.getLineup();
        
		if(solrSearch != null && !Util.isEmpty(solrSearch.get_LongTitle())) {
			title.setText(solrSearch.get_LongTitle());
		}
	}
	
	ViewPager.OnPageChangeListener engageImagesPageChangeListener = new ViewPager.OnPageChangeListener() {
		@Override
		public void onPageScrolled(int i, float v, int i1) {

		}

		@Override
		public void onPageSelected(int position) {
			currentImageItem = position;
			imageManuallyChanged = true;
		}

		@Override
		public void onPageScrollStateChanged(int i) {

		}
	};
	
	void addImageSeriesToViewFlipper(ArrayList<ImagesSeries> images) {
		engageImagesAdapter.addAllImagesSeries(images);
	}

	void addImageMoviesToViewFlipper(ArrayList<ImagesMovies> images) {
		engageImagesAdapter.addAllImagesMovies(images);
	}

	
	@Override
	public void onPause() {
		super.onPause();

		cancelUpdateViewPager();
	}

	@Override
	public void onDestroy() {
		super.onDestroy();

		removeReferences();
	}

	/**
	 * Called from onDestroy; it needs the views made in onCreateView and detaches the listeners
	 * before dropping the callback fields and clearing the page list.
	 */
	public void removeReferences() {
		returnSolrSearch = null;
		recyclerViewCallBacks = null;
		switchEngagePagerTab = null;
		engageImages.removeOnPageChangeListener(engageImagesPageChangeListener);
		engageImagesPageChangeListener = null;
		detector = null;
		engageViewPager.clearOnPageChangeListeners();
		engageImages.setOnTouchListener(null);
		engageFragmentList.clear();
	}
	
	void cancelUpdateViewPager() {
		// Only a future that is still running is cancelled, with interruption, and the field is
		// then cleared.
		if (updateViewPagerFuture != null && !updateViewPagerFuture.isDone() && !updateViewPagerFuture.isCancelled()) {
			updateViewPagerFuture.cancel(true);
			updateViewPagerFuture = null;
		}
	}

	/**
	 * Adds an image to the flipper images
	 * 
	 * @param image
	 */
	void addImageToViewFlipper(String image) {
		engageImagesAdapter.addImage(image);
	}

	/**
	 * Needs engageFragmentList filled, because previousPage must be a valid index here.
	 */
	protected void layoutViewPager() {
		engageViewPager.setCurrentItem(viewPagerPosition);
		engageFragmentList.get(previousPage).setRecyclerViewCallBacks(recyclerViewCallBacks);
		
		// An offscreen limit of count minus one keeps every page alive; below 1, ViewPager uses
		// its default of 1.
		engageViewPager.setOffscreenPageLimit(engagePagerAdapter.getCount() - 1);
		// Posted so that OnPageShown and resetScroll run after the pager has laid out its pages.
		engageViewPager.post(new Runnable() {
			@Override
			public void run() {
				engagePagerAdapter.OnPageShown(engageViewPager.getCurrentItem());
				
				for(EngageFragment frag : engageFragmentList) {
					if(frag != null)
						frag.resetScroll();
				}
			}
		});
		
		slidingTabLayout.setViewPager(engageViewPager);
		slidingTabLayout.setCurrentItem(viewPagerPosition);

		// The cast expects the host activity to be an EngagePanelActivity.
		if(getActivity() != null) {
			((EngagePanelActivity)getActivity()).hideSpinner();
		}
		
		engageImages.setOffscreenPageLimit(engageImagesAdapter.getCount() - 1);
		
		// Reset here because setCurrentItem above may not fire onPageSelected, which would
		// otherwise clear the flag.
		backPressed = false;
	}

	private int totalTranslation = 0;
	private int currentTabHeight = 0;

	/**
	 * animated is not read; the same offset is applied to the image pager, the tabs and the title.
	 */
	protected void updateViews(int scrollY, boolean animated) {
		// Translate images, tabs and title
		currentTabHeight = getHeaderTranslationY(scrollY);

		ViewHelper.setTranslationY(engageImages, currentTabHeight);
		ViewHelper.setTranslationY(slidingTabLayout, currentTabHeight);
		ViewHelper.setTranslationY(title, currentTabHeight);

		// Resetting at the top keeps the gesture detector's running drag total in step with the
		// page position.
		if (scrollY == 0) {
			totalTranslation = 0;
		}
	}

	/**
	 * Example: translationMax 300, slidingTabHeight 100, action bar 56 gives a limit of 144; with
	 * images, scrollY 50 returns -50 and scrollY 200 returns -144; without images it always
	 * returns -144.
	 */
	protected int getHeaderTranslationY(int scrollY) {
		int headerTranslationY = translationMax - slidingTabHeight - activity.getHeight();
		if (imagesExist) {
			headerTranslationY = (scrollY <= headerTranslationY) ? scrollY : headerTranslationY;
		}
		return -headerTranslationY;
	}

	abstract void setupView();
	
	/**
	 * Attached only to the selected page, so header movement follows that page's scrolling alone.
	 */
	ObservableScrollViewCallbacks recyclerViewCallBacks = new ObservableScrollViewCallbacks() {
		@Override
		public void onScrollChanged(int scrollY, boolean b, boolean b1) {
			updateViews(scrollY, true);
		}

		@Override
		public void onDownMotionEvent() {}

		@Override
		public void onUpOrCancelMotionEvent(ScrollState scrollState) {}
	};

	/**
	 * setupView runs on whatever thread calls this callback; the getActivity check skips it once
	 * the fragment is detached.
	 */
	GetSolrFromScheduleIdThread.ReturnSolrSearch returnSolrSearch = new GetSolrFromScheduleIdThread.ReturnSolrSearch() {
		@Override
		public void setSolrSearch(SOLRSearch solr) {
			solrSearch = solr;
			if(getActivity() != null)
				setupView();
		}

		@Override
		public void error() {
			// On lookup failure the search is rebuilt from the schedule, else from the stored ids;
			// with neither, solrSearch stays as it was.
			if (schedule != null)
				solrSearch = SOLRSearch.convertToSOLRSearchFromSchedule(schedule);
			else if(programId != null)
				solrSearch = new SOLRSearch(programId, scheduleId, sourceId, startDateTime);
			
			if(getActivity() != null)
				setupView();
		}
	};
	
	/**
	 * The current page handles back first, then the tab stack; false means nothing was done here.
	 * Example: stack [1,0] selects tab 1 and leaves [0].
	 */
	public boolean onBackPressed() {
		backPressed = true;
		if (!Util.isEmpty(engageFragmentList) && engageFragmentList.get(viewPagerPosition).backPressedAction()) {
			return true;
		} else if (tabBackStack.size() == 0) {
			return false;
		} else {
			engageViewPager.setCurrentItem(tabBackStack.get(0));
			slidingTabLayout.setCurrentItem(tabBackStack.get(0));
			tabBackStack.remove(0);
			return true;
		}
	}

	/**
	 * Only onScroll does work; every method returns false, so the image pager still handles its
	 * own swipes.
	 */
	public class MyGestureDetector implements GestureDetector.OnGestureListener {

		@Override
		public boolean onDown(MotionEvent e) {
			return false;
		}

		@Override
		public void onShowPress(MotionEvent e) {
		}

		@Override
		public boolean onSingleTapUp(MotionEvent e) {
			return false;
		}

		@Override
		public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
			// distanceY values are summed into totalTranslation, and the page is scrolled to that
			// total rather than by the step.
			if(engageViewPager != null && engageFragmentList.size() > 0) {
				totalTranslation = (int) (totalTranslation + distanceY);
				engageFragmentList.get(engageViewPager.getCurrentItem()).scrollRecyclerView(totalTranslation);
			}
			return false;
		}

		@Override
		public void onLongPress(MotionEvent e) {
		}

		@Override
		public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
			return false;
		}
	}

	// ---------------------------------------------------------------
	// ---------------------- Animation Code ---------------------
	// ---------------------------------------------------------------
	class UpdateViewPagerTask implements Runnable {
		@Override
		public void run() {
			// Advances one image and wraps, so with 3 images index 2 goes to 0; the change is
			// applied on the UI thread, and a run after a manual swipe only clears the flag.
			if (engageImagesAdapter != null && !imageManuallyChanged) {
				currentImageItem = currentImageItem + 1;
				if (currentImageItem >= engageImagesAdapter.getCount())
					currentImageItem = 0;

				// Animate Items
				if(isAdded())
					ThreadPoolManager.getInstance().ScheduleWorkerOnUIThread(new Runnable() {
						@Override
						public void run() {
							engageImages.setCurrentItem(currentImageItem);
						}
					});
			}
			imageManuallyChanged = false;
		}
	}
}
