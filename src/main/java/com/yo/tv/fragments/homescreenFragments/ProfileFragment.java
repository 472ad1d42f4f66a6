/*
 * Builds the profile tab of the home screen. It shows either the stored user name or the login and
 * signup controls, four list counters, and a ViewPager of list fragments under a sliding tab
 * strip. onCreateView binds the views, onActivityCreated restores or creates the child list
 * fragments and builds the adapter, and layoutViewPager wires the tabs once the pager has been
 * laid out. Scrolling in the selected list drives updateViews, which slides the header away.
 * OnPageShown compares the stored user id with the cached one and rebuilds the children when it
 * changed. The counters come from Singleton, or from a ProfileStatsThread that calls back into
 * setupProfileStats.
 */
package com.yo.tv.fragments.homescreenFragments;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.view.ViewPager;
import android.support.v7.app.AppCompatActivity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.github.ksoichiro.android.observablescrollview.ObservableScrollViewCallbacks;
import com.github.ksoichiro.android.observablescrollview.ScrollState;
import com.nineoldandroids.view.ViewHelper;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.yo.tv.R;
import com.yo.tv.Singleton;
import com.yo.tv.activity.LoginActivity;
import com.yo.tv.adapter.viewPagerAdapters.EngageSearchFragmentPagerAdapter;
import com.yo.tv.fragments.SettingsFragment;
import com.yo.tv.fragments.engageViewPagerFragments.EngageSearchFragment;
import com.yo.tv.fragments.engageViewPagerFragments.SeenItListFragment;
import com.yo.tv.fragments.engageViewPagerFragments.WatchListFragment;
import com.yo.tv.threads.ProfileStatsThread;
import com.yo.tv.utils.SharedPreferencesUtil;
import com.yo.tv.utils.ThreadPoolManager;
import com.yo.tv.utils.Util;
import com.yo.tv.view.SlidingTabLayout;

import java.util.ArrayList;

public class ProfileFragment extends HomeScreenBaseFragment {

	public static final String TAG = "ProfileFragment";
	private static final int NUM_ROWS = 45;

	/**
	 * Pixel height of the tab strip, read in onActivityCreated; getHeaderTranslationY subtracts it
	 * from padding so the strip stops at the top while the profile block keeps scrolling.
	 */
	protected int slidingTabHeight;
	SlidingTabLayout slidingTabLayout;
	EngageSearchFragmentPagerAdapter engagePagerAdapter;
	ViewPager engageViewPager;
	TextView watchListEpisodesTextView;
	TextView watchListMoviesTextView;
	TextView seenListMoviesTextView;
	TextView seenListEpisodesTextView;

	/**
	 * Only added children are stored, because putFragment needs the fragment to be in this
	 * manager. numFragments still counts the whole list, so on restore a skipped index comes back
	 * null and is rebuilt.
	 */
	@Override
	public void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		// Once state is saved, back stack pops would throw, so OnPageLeft checks this flag and
		// onResume clears it.
		saveInstanceState = true;
		if (profileFragmentList != null) {
			outState.putInt("numFragments", profileFragmentList.size());
			for (int i = 0; i < profileFragmentList.size(); i++) {
				if (profileFragmentList.get(i).isAdded())
					getChildFragmentManager()
							.putFragment(outState, "fragment" + i,
									profileFragmentList.get(i));
			}
		}
		outState.putInt("previousPage", previousPage);
		outState.putInt("viewPagerPosition", viewPagerPosition);
		outState.putParcelable("engageViewPagerState",
				engageViewPager.onSaveInstanceState());
		outState.putString("profileName", nameString);
		outState.putLong("userId", userId);
	}

	private View rootLayout;

	/*** ScrollYHandling ***/
	int scrollPosition = 0;
	/**
	 * Index of the selected engageViewPager page. engagePageChangeListener keeps it current and
	 * layoutViewPager reselects it after a restore.
	 */
	int viewPagerPosition = 0;
	/**
	 * Header height in pixels, profile_space plus the tab strip height, handed to each list
	 * fragment and used to clamp the header translation.
	 */
	int padding = 0;
	/**
	 * The page whose list currently holds recyclerViewCallBacks, so that only one list at a time
	 * moves the header.
	 */
	int previousPage = 0;

	/*** ViewSetup ***/
	RelativeLayout profile;
	ImageView background;
	private ProgressBar spinner;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		rootLayout = inflater.inflate(R.layout.base_fragment_profile,
				container, false);
		engageViewPager = (ViewPager) rootLayout
				.findViewById(R.id.engageViewPager);
		slidingTabLayout = (SlidingTabLayout) rootLayout
				.findViewById(R.id.sliding_tabs);
		background = (ImageView) rootLayout.findViewById(R.id.background);
		profile = (RelativeLayout) rootLayout.findViewById(R.id.profile);

		spinner = (ProgressBar) rootLayout.findViewById(R.id.spinner);

		settings = (ImageView) rootLayout.findViewById(R.id.settingsButton);
		login = (Button) rootLayout.findViewById(R.id.loginButton);
		name = (TextView) rootLayout.findViewById(R.id.name);
		profileImage = (ImageView) rootLayout
				.findViewById(R.id.profileImage);
		signup = (Button) rootLayout.findViewById(R.id.signupButton);
		registerText = (TextView) rootLayout.findViewById(R.id.registerText);
		seenListMoviesTextView = (TextView) rootLayout.findViewById(R.id.filmsSeenList);
		watchListMoviesTextView = (TextView) rootLayout.findViewById(R.id.filmsWatchList);
		watchListEpisodesTextView = (TextView) rootLayout.findViewById(R.id.episodesWatchList);
		seenListEpisodesTextView = (TextView) rootLayout.findViewById(R.id.episodesSeenList);
		ImageLoader.getInstance()
		.displayImage("drawable://2130838144", background);
		
		ImageLoader.getInstance()
		.displayImage("drawable://2130837849", profileImage);

		return rootLayout;
	}
	
	@Override
	public void onResume() {
		super.onResume();
		// Pops are allowed again once the fragment is resumed.
		saveInstanceState = false;
	}

	/**
	 * Attached to one list fragment at a time. Each scroll event repositions the header for that
	 * list's scrollY.
	 */
	ObservableScrollViewCallbacks recyclerViewCallBacks = new ObservableScrollViewCallbacks() {
		@Override
		public void onScrollChanged(int scrollY, boolean firstScroll,
				boolean dragging) {
			updateViews(scrollY, true);
		}

		@Override
		public void onDownMotionEvent() {

		}

		@Override
		public void onUpOrCancelMotionEvent(ScrollState scrollState) {

		}
	};

	/**
	 * Handed to ProfileStatsThread, which calls back here. setupProfileStats then takes its
	 * UI-thread branch once Singleton reports the stats as initialized.
	 */
	ProfileStatsThread.UpdateProfileTextViews updateProfileTextViews = new ProfileStatsThread.UpdateProfileTextViews() {
		@Override
		public void updateProfileTextViews() {
			setupProfileStats();
		}
	};

	/**
	 * Registered on the sliding tab strip. It moves the scroll callbacks from the old page to the
	 * new one, then snaps the header to the new list's offset; leaving a list scrolled 300px for
	 * one at 50px puts the header at 50.
	 */
	ViewPager.OnPageChangeListener profileTabChangeListener = new ViewPager.OnPageChangeListener() {
		@Override
		public void onPageScrolled(int position, float positionOffset,
				int positionOffsetPixels) {
		}

		@Override
		public void onPageSelected(final int position) {
			profileFragmentList.get(previousPage).setRecyclerViewCallBacks(
					null);
			profileFragmentList.get(position).setRecyclerViewCallBacks(
					recyclerViewCallBacks);
			int scrollY = profileFragmentList.get(position)
					.getScrollPosition();
			updateViews(scrollY, false);
			previousPage = position;

		}

		@Override
		public void onPageScrollStateChanged(int state) {
		}
	};

	/**
	 * Registered on the pager itself. The old page must be told it was left before
	 * viewPagerPosition is overwritten with the new index.
	 */
	private ViewPager.OnPageChangeListener engagePageChangeListener = new ViewPager.OnPageChangeListener() {
		@Override
		public void onPageScrolled(int position, float positionOffset,
				int positionOffsetPixels) {
		}

		@Override
		public void onPageSelected(int position) {
			profileFragmentList.get(viewPagerPosition).OnPageLeft();
			viewPagerPosition = position;
			engagePagerAdapter.OnPageShown(position);
		}

		@Override
		public void onPageScrollStateChanged(int state) {
		}
	};

	/*** UserData ***/
	private String nameString = "";
	private ImageView profileImage;
	private boolean saveInstanceState = false;

	/*** ProfileControl ***/
	private ImageView settings;
	private Button login;
	private TextView name;
	private Button signup;
	private TextView registerText;
	private long userId;

	private View.OnClickListener settingsOnClickListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			switchProfileFragment(SettingsFragment.newInstance());
		}
	};

	private View.OnClickListener loginOnClickListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			Intent i = new Intent(getActivity(), LoginActivity.class);
			i.putExtra("isLogin", true);
			startActivityForResult(i, 1);
		}
	};

	

	private View.OnClickListener signupClickListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			Intent i = new Intent(getActivity(), LoginActivity.class);
			i.putExtra("isLogin", false);
			startActivityForResult(i, 1);
		}
	};

	@Override
	public void onActivityCreated(@Nullable Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		// Returns early if the fragment was detached before its activity finished creating.
		if(!isAdded()) return;
		saveInstanceState = false;

		slidingTabHeight = getResources().getDimensionPixelSize(
				R.dimen.sliding_tab_height);
		// For example, a 200px profile_space and a 48px strip give a padding of 248.
		padding = getResources().getDimensionPixelSize(
				R.dimen.profile_space)
				+ slidingTabHeight;

		profileFragmentList = new ArrayList<EngageSearchFragment>();
		// A restore brings back the position, name and id, and rebinds the saved child fragments
		// by index.
		if (savedInstanceState != null) {
			viewPagerPosition = savedInstanceState.getInt("viewPagerPosition");
			engageViewPager.onRestoreInstanceState(savedInstanceState
					.getParcelable("engageViewPagerState"));
			scrollPosition = savedInstanceState.getInt("scrollPosition");
			previousPage = savedInstanceState.getInt("previousPage");
			nameString = savedInstanceState.getString("profileName");
			userId = savedInstanceState.getLong("userId");
			int numFragments = savedInstanceState.getInt("numFragments");
			for (int i = 0; i < numFragments; ++i) {
				profileFragmentList.add((EngageSearchFragment) getChildFragmentManager()
						.getFragment(savedInstanceState, "fragment" + i));
				// A null here is a child that was not added when state was saved. With MSO, index
				// i maps straight to getProfileFragment(i). Without MSO only the seen list exists,
				// at index 0, so i + 1 selects the seen-it fragment.
				if(profileFragmentList.get(i) == null) {
					if(Singleton.getInstance().hasMso())
						profileFragmentList.set(i, getProfileFragment(i));
					else
						profileFragmentList.set(i, getProfileFragment(i + 1));
				}
				// Callbacks are cleared on every child; layoutViewPager reattaches them to the
				// current page only.
				profileFragmentList.get(i).setRecyclerViewCallBacks(null);
				profileFragmentList.get(i).setActionBar(((AppCompatActivity)getActivity()).getSupportActionBar());
			}
		} else {
			// On a fresh start the name and id are read from shared preferences.
			nameString = SharedPreferencesUtil.loadPreferenceString(
					"username", Singleton.getInstance()
							.getContext());
			userId = SharedPreferencesUtil.loadPreferenceLong(
					"userid", Singleton.getInstance()
							.getContext());
		}
		setupProfile();

		// The adapter is given profileFragmentList, and both page listeners and layoutViewPager
		// index that list by pager position, so its order must match the pages.
		engagePagerAdapter = new EngageSearchFragmentPagerAdapter(
				getChildFragmentManager(), profileFragmentList);
		engageViewPager.setAdapter(engagePagerAdapter);
		engageViewPager.addOnPageChangeListener(engagePageChangeListener);
	

		settings.setOnClickListener(settingsOnClickListener);
		login.setOnClickListener(loginOnClickListener);
		signup.setOnClickListener(signupClickListener);

		// On a fresh start the watch list comes first only with MSO. Otherwise the seen list sits
		// at index 0, which matches the i + 1 mapping used on restore.
		if (profileFragmentList.size() == 0) {
			if(Singleton.getInstance().hasMso())
				addWatchListFragment();
			addSeenItListFragment();
		}
		layoutViewPager();
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		removeReferences();

	}

	/**
	 * Unhooks listeners from views and children and nulls the fields. The callbacks on
	 * previousPage must be cleared before the list is emptied, since that lookup needs the list
	 * populated.
	 */
	public void removeReferences() {
		slidingTabLayout.setOnPageChangeListener(null);
		slidingTabLayout.setViewPager(null);
		profileTabChangeListener = null;

		engageViewPager.removeOnPageChangeListener(engagePageChangeListener);
		engagePageChangeListener = null;

		recyclerViewCallBacks = null;
		profileFragmentList.get(previousPage).setRecyclerViewCallBacks(null);

		updateProfileTextViews = null;
		settingsOnClickListener = null;
		settings.setOnClickListener(null);
		loginOnClickListener = null;
		login.setOnClickListener(null);
		signupClickListener = null;
		signup.setOnClickListener(null);
		profileFragmentList.clear();
	}

	private ArrayList<EngageSearchFragment> profileFragmentList;

	/**
	 * A non-empty name counts as signed in and hides the login, signup and register views behind
	 * the profile image. An empty name shows them and hides the image.
	 */
	private void setupProfile() {
		if (name != null) {
			name.setText(nameString);
		}

		if (nameString.length() > 0) {
			login.setVisibility(View.GONE);
			signup.setVisibility(View.GONE);
			registerText.setVisibility(View.GONE);
			profileImage.setVisibility(View.VISIBLE);
		} else {
			login.setVisibility(View.VISIBLE);
			signup.setVisibility(View.VISIBLE);
			registerText.setVisibility(View.VISIBLE);
			profileImage.setVisibility(View.GONE);
		}

		setupProfileStats();
	}

	/**
	 * The work is posted through ThreadPoolManager's UI scheduler, so it may be called from worker
	 * threads.
	 */
	public void showSpinner() {
		if (spinner != null) {
			ThreadPoolManager.getInstance().ScheduleWorkerOnUIThread(
					new Runnable() {
						@Override
						public void run() {
							Util.showSpinner(spinner, getActivity());

						}
					});
		}
	}

	public void hideSpinner() {
		if (spinner != null) {
			ThreadPoolManager.getInstance().ScheduleWorkerOnUIThread(
					new Runnable() {
						@Override
						public void run() {
							Util.removeSpinner(spinner);
						}
					});
		}
	}

	/**
	 * Index 1 of getProfileFragment is the seen-it list.
	 */
	public void addSeenItListFragment() {
		engagePagerAdapter.add(getProfileFragment(1));
	}

	public void addWatchListFragment() {
		engagePagerAdapter.add(getProfileFragment(0));
	}

	/**
	 * Posted so the work runs after the pager is attached and laid out. Setting the offscreen
	 * limit to the adapter count keeps every list page alive; with two pages the limit is 2.
	 */
	private void layoutViewPager() {
		engageViewPager.post(new Runnable() {
			@Override
			public void run() {

				slidingTabLayout.setDistributeEvenly(true);
				engageViewPager.setCurrentItem(viewPagerPosition);
				profileFragmentList.get(viewPagerPosition).setRecyclerViewCallBacks(
						recyclerViewCallBacks);
				previousPage = viewPagerPosition;
				engageViewPager
						.setOffscreenPageLimit(engagePagerAdapter.getCount());
				engagePagerAdapter
						.OnPageShown(engageViewPager.getCurrentItem());
				slidingTabLayout.setViewPager(engageViewPager);
				slidingTabLayout.setOnPageChangeListener(profileTabChangeListener);
				slidingTabLayout.setCurrentItem(viewPagerPosition);
			}

		});
	}

	/**
	 * Position 1 yields a SeenItListFragment and any other value a WatchListFragment. Both get the
	 * "*:*" query, the user id as a string, padding and the support action bar.
	 */
	private EngageSearchFragment getProfileFragment(int position) {
		return position == 1 ? SeenItListFragment.newInstance("*:*",
				String.valueOf(userId), padding, null,
				((AppCompatActivity)getActivity()).getSupportActionBar()) : WatchListFragment.newInstance("*:*",
				String.valueOf(userId), padding, null,
				((AppCompatActivity)getActivity()).getSupportActionBar());
	}

	/**
	 * Overridden methods from base class
	 */
	@Override
	public void OnPageShown() {
		// A stored id that differs from the cached one means a login, logout or account change.
		// The stats flag is reset, the name reloaded, children reset to the new id, the header
		// redrawn and a watch list update broadcast. An unchanged id only refreshes the counters.
		long newUserId = SharedPreferencesUtil.loadPreferenceLong(
				"userid", Singleton.getInstance()
						.getContext());
		if(newUserId != userId) {
			Singleton.getInstance().setProfileStatsInitialized(false);
			userId = newUserId;
			nameString = SharedPreferencesUtil.loadPreferenceString(
					"username", Singleton.getInstance()
							.getContext());
			resetFragment();
			setupProfile();
			Singleton.getInstance().NotifySuccess(Singleton.NOTIFICATION_WATCHLIST_UPDATE, "WATCHLIST");
		}
		else {
			setupProfileStats();
		}
		if (engageViewPager != null) {
			engagePagerAdapter.OnPageShown(engageViewPager.getCurrentItem());
		}
	}

	/**
	 * With cached stats, the four counters are written on the UI thread from Singleton. Without
	 * them, a ProfileStatsThread is scheduled and reports back through updateProfileTextViews.
	 */
	public void setupProfileStats() {
		if (Singleton.getInstance().isProfileStatsInitialized()) {
			ThreadPoolManager.getInstance().ScheduleWorkerOnUIThread(
					new Runnable() {
						@Override
						public void run() {
							seenListMoviesTextView
									.setText(String.valueOf(Singleton
											.getInstance().getSeenFilms()));
							watchListMoviesTextView
									.setText(String.valueOf(Singleton
											.getInstance().getWatchListFilms()));
							watchListEpisodesTextView
									.setText(String.valueOf(Singleton
											.getInstance().getWatchListShows()));
							seenListEpisodesTextView.setText(String
									.valueOf(Singleton.getInstance()
											.getSeenShows()));
						}
					});
		} else
			ThreadPoolManager.getInstance().ScheduleWorker(
					new ProfileStatsThread(updateProfileTextViews));
	}

	/**
	 * Returns true only when the child back stack had an entry to handle. SettingsFragment gets
	 * the first chance to consume the press, and the stack is popped only if it declines.
	 */
	@Override
	public boolean backPressedAction() {
		boolean isWorked = false;
		if (getChildFragmentManager().getBackStackEntryCount() > 0) {
			Fragment frag = getChildFragmentManager().getFragments()
					.get(getChildFragmentManager().getFragments().size() - 1);
			if (frag != null && frag.getClass()
					.equals(SettingsFragment.class)) {
				if(!((SettingsFragment) frag).backPressedAction())
					getChildFragmentManager().popBackStackImmediate();
			}
			else
				getChildFragmentManager().popBackStackImmediate();
			// Back at the profile root, the page is refreshed. switchProfileFragment zeroed
			// userId, so any non-zero stored id counts as a change and rebuilds the children.
			if (getChildFragmentManager().getBackStackEntryCount() == 0)
				OnPageShown();
			isWorked = true;
		}
		return isWorked;
	}

	/**
	 * Leaving the home tab pops any child screen such as settings, unless the state has already
	 * been saved.
	 */
	@Override
	public void OnPageLeft() {
		if (!saveInstanceState && getChildFragmentManager() != null
				&& getChildFragmentManager().getBackStackEntryCount() != 0)
			getChildFragmentManager().popBackStackImmediate();
	}

	/**
	 * Sends the pager back to the first page and pushes the current userId into each child list.
	 */
	@Override
	public void resetFragment() {
		if (engageViewPager != null)
			engageViewPager.setCurrentItem(0);
		if (profileFragmentList != null) {
			for (EngageSearchFragment frag : profileFragmentList) {
				frag.resetFragment();
				frag.setId(userId);
			}
		}

	}

	@Override
	public void onTimeTick() { }

	@Override
	public String getTitle() {
		return "Profile";
	}

	@Override
	public int getDrawable() {
		// The tab icon depends on whether Singleton reports MSO.
		return Singleton.getInstance().hasMso() ? 
				R.drawable.watchlist_homescreen_icon : R.drawable.homescreen_profile;
	}

	/**
	 * The last fragment shown through switchProfileFragment; onPause forwards the pause to it
	 * while it is resumed.
	 */
	private Fragment frag;

	@Override
	public void onPause() {
		super.onPause();
		if (frag != null && frag.isResumed())
			frag.onPause();
	}

	/**
	 * The fragment replaces R.id.rootLayout on the back stack. userId is zeroed so the next
	 * OnPageShown treats the stored id as new, unless that stored id is also 0.
	 */
	public void switchProfileFragment(Fragment fragment) {
		frag = fragment;
		FragmentTransaction transaction = getChildFragmentManager()
				.beginTransaction();
		transaction.addToBackStack(null)
				.setCustomAnimations(R.anim.abc_grow_fade_in_from_bottom,
						android.R.anim.fade_out, android.R.anim.fade_in,
						R.anim.abc_shrink_fade_out_from_bottom)
				.replace(R.id.rootLayout, fragment).commit();
		userId = 0;
	}

	/**
	 * LoginActivity results arrive here under request code 1. Zeroing userId makes OnPageShown
	 * reload the name and lists, and the result is then forwarded to each non-null child fragment.
	 */
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		userId = 0;
		OnPageShown();
		for(Fragment fragment : getChildFragmentManager().getFragments()) {
			if(fragment != null)
				fragment.onActivityResult(requestCode, resultCode, data);
		}
	}

	protected void updateViews(int scrollY, boolean animated) {
		// The profile block moves by the full scroll, while the tab strip and background use the
		// clamped value below.
		ViewHelper.setTranslationY(profile, -scrollY);
		ViewHelper.setTranslationY(slidingTabLayout,
				getHeaderTranslationY(scrollY));
		ViewHelper.setTranslationY(background, getHeaderTranslationY(scrollY));
	}

	/**
	 * Translation is capped at padding minus tab height, which is profile_space. With a padding of
	 * 248 and a 48px strip, scrollY 120 gives -120 and scrollY 500 gives -200, pinning the strip
	 * at the top.
	 */
	protected float getHeaderTranslationY(int scrollY) {
		final int headerHeight = padding;
		final int headerTranslationY = headerHeight - slidingTabHeight;
		return -(scrollY > headerTranslationY ? headerTranslationY
				: scrollY);
	}
}
