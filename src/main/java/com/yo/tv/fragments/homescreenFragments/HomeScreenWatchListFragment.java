/*
 * Shows a watch list page on the home screen by hosting a WatchListFragment as a child fragment,
 * tied to the user id stored in shared preferences. onActivityCreated reads that id, then restores
 * the child from saved state or creates it, and puts it in the content frame. onSaveInstanceState
 * stores the child under the key that the restore reads. When the page is shown, a changed stored
 * id resets the child with the new id before the child is told it is shown.
 */
package com.yo.tv.fragments.homescreenFragments;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.yo.tv.R;
import com.yo.tv.Singleton;
import com.yo.tv.activity.BaseAppActivity;
import com.yo.tv.fragments.engageViewPagerFragments.WatchListFragment;
import com.yo.tv.utils.SharedPreferencesUtil;

public class HomeScreenWatchListFragment extends HomeScreenBaseFragment {
	public static final String TAG = "HomeScreenWatchListFragment";

	private WatchListFragment watchListFragment;
	private View rootLayout;

	long userId;

	public static HomeScreenWatchListFragment newInstance() {

		return new HomeScreenWatchListFragment();
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		rootLayout = inflater.inflate(R.layout.base_fragment_homescreen_watchlist, container, false);
		return rootLayout;
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);

		// The id is kept in a field so that OnPageShown can detect a later change.
		userId = SharedPreferencesUtil.loadPreferenceLong("userid",
				Singleton.getInstance().getContext());

		if (savedInstanceState != null) {
			watchListFragment = (WatchListFragment) getChildFragmentManager().getFragment(
					savedInstanceState, "watchListFragment");
			// A restored child is given the activity's action bar again here, as newInstance does
			// for a new one.
			watchListFragment.setActionBar(((BaseAppActivity) getActivity())
					.getSupportActionBar());
		} else {
			watchListFragment = WatchListFragment.newInstance("*:*",
					String.valueOf(userId), 1,
					((BaseAppActivity) getActivity()).getSupportActionBar());
		}
		getChildFragmentManager().beginTransaction()
				.replace(R.id.contentFrame, watchListFragment)
				.commit();

	}

	@Override
	public void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);

		if (watchListFragment != null)
			getChildFragmentManager().putFragment(outState,
					"watchListFragment", watchListFragment);
	}

	@Override
	public void OnPageShown() {
		long newUserId = SharedPreferencesUtil.loadPreferenceLong(
				"userid",
				Singleton.getInstance().getContext());
		// For example, if the stored id goes from 5 to 7, userId becomes 7 and resetFragment
		// passes 7 to the child.
		if (newUserId != userId) {
			userId = newUserId;
			resetFragment();
		}
		if (watchListFragment != null)
			watchListFragment.OnPageShown();
	}

	@Override
	public void OnPageLeft() {

	}

	@Override
	public String getTitle() {
		return Singleton.getInstance().getContext().getResources()
				.getString(R.string.Watch_List);
	}

	@Override
	public void onTimeTick() {

	}

	@Override
	public int getDrawable() {
		return R.drawable.watchlist_homescreen_icon;
	}

	@Override
	public boolean backPressedAction() {
		return false;
	}

	@Override
	public void resetFragment() {
		// Before onActivityCreated the child is null, so only userId changes.
		if (watchListFragment != null) {
			watchListFragment.resetFragment();
			watchListFragment.setId(userId);
		}
	}
}
