/*
 * Lists the regions of the country stored in shared preferences and passes the tapped one on to
 * SystemFragment. setupSelectLocation shows the spinner, clears the saved postal code, and runs a
 * RegionRequest built from the stored region and country on a worker thread. The success callback
 * fills the list on the UI thread. The error callback shows the error dialog with a retry button
 * that runs setupSelectLocation again.
 */
package com.yo.tv.fragments.onboardingFragments;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import com.yo.tv.R;
import com.yo.tv.Singleton;
import com.yo.tv.activity.OnBoardingActivity;
import com.yo.tv.adapter.onboardingAdapters.RegionAdapter;
import com.yo.tv.requests.onboardingRequests.RegionRequest;
import com.yo.tv.utils.SharedPreferencesUtil;
import com.yo.tv.utils.ThreadPoolManager;
import com.yo.tv.utils.Util;
import com.yo.tv.wrapper.RegionWrapper;

public class LocationFragment extends OnBoardingBaseFragment {

    public static final String TAG = LocationFragment.class.getSimpleName();
    private ListView mMenuListView;
    private View rootLayout;
    private TextView title;
    /**
     * Replaced on each successful response and released in removeReferences.
     */
    RegionAdapter regionAdapter;

    private RegionRequest.RegionCallBack regionCallBack = new RegionRequest.RegionCallBack(){
        // Runs off the UI thread; a response that arrives after the fragment is detached is
        // ignored, and list work is posted to the UI thread.
        @Override
        public void regionCallBack(final RegionWrapper regionWrapper) {
            if (isAdded()) {
                onBoardingActivity.hideErrorDialog();
                ThreadPoolManager.getInstance().ScheduleWorkerOnUIThread(new Runnable() {
                    @Override
                    public void run() {
                        regionAdapter = new RegionAdapter(getActivity(), R.layout.onboard_region_item, regionWrapper.getRegions());
                        mMenuListView.setAdapter(regionAdapter);
                        mMenuListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                            @Override
                            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                                // The region's name and tag are read from the tapped row's name
                                // view rather than from the adapter item; the tag must be a String
                                // or the cast throws.
                                switchOnBoardFragment(SystemFragment.newInstance(((TextView)view.findViewById(R.id.name)).getText().toString(),(String) view.findViewById(R.id.name).getTag()), SystemFragment.TAG);
                            }
                        });
                    }
                });
            }
        }

        @Override
        public void regionError() {
            onBoardingActivity.showErrorDialog(retryClickListener);
        }
    };

    /**
     * Retry builds and schedules a fresh request from the current preferences.
     */
    private View.OnClickListener retryClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            setupSelectLocation();
        }
    };

    /**
     * Keeps the scroll bar hidden unless Util.canListViewScroll reports that the list can scroll,
     * rechecked after every layout change.
     */
    private View.OnLayoutChangeListener layoutChangeListener = new View.OnLayoutChangeListener() {
        @Override
        public void onLayoutChange(View v, int left, int top, int right, int bottom, int oldLeft, int oldTop, int oldRight, int oldBottom) {
            if(mMenuListView != null){
                mMenuListView.setVerticalScrollBarEnabled(Util.canListViewScroll(mMenuListView));
            }
        }
    };

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootLayout = inflater.inflate(R.layout.onboard_layout, null);
        mMenuListView = (ListView) rootLayout.findViewById(R.id.listview_items);
        mMenuListView.setVerticalScrollBarEnabled(false);
        mMenuListView.addOnLayoutChangeListener(layoutChangeListener);
        title = (TextView) rootLayout.findViewById(R.id.title);
        title.setText(getString(R.string.Select_Location));
        return rootLayout;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        // The base call must come first because it sets onBoardingActivity, which
        // setupSelectLocation uses for the spinner.
        super.onActivityCreated(savedInstanceState);
        setupSelectLocation();
    }

    private void setupSelectLocation() {
        onBoardingActivity.showSpinner();
        RegionRequest request = new RegionRequest(
                SharedPreferencesUtil.loadPreferenceString("region", Singleton.getInstance().getContext()),
                SharedPreferencesUtil.loadPreferenceString("country", Singleton.getInstance().getContext()),
                regionCallBack );

        // Clears any postal code saved by an earlier step before the region request is sent.
        SharedPreferencesUtil.removePreference("postal", Singleton.getInstance().getContext());
        ThreadPoolManager.getInstance().ScheduleWorker(request);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        removeReferences();
    }

    /**
     * Drops the callbacks and detaches the listeners and adapter from the list so they no longer
     * hold the destroyed fragment's views and data.
     */
    @Override
    public void removeReferences() {
        retryClickListener = null;
        regionCallBack = null;
        if(mMenuListView != null) {
            mMenuListView.removeOnLayoutChangeListener(layoutChangeListener);
            mMenuListView.setOnItemClickListener(null);
            mMenuListView.setAdapter(null);
            layoutChangeListener = null;
        }
        if(regionAdapter != null) {
            regionAdapter.removeReferences();
            regionAdapter = null;
        }
    }

    @Override
    public void updateButtons() {
        OnBoardingActivity baseActivity = (OnBoardingActivity) getActivity();
        baseActivity.updateBackButton(backOnClickListener, true);
        // Forward, labelled with the I_dont_have_one_of_these string, runs the base class skip
        // path to OnDemandFragment.
        baseActivity.updateForwardButton(Singleton.getInstance().getContext().getString(R.string.I_dont_have_one_of_these), skipOnClickListener, true);
        baseActivity.updateBanner(R.drawable.onboard2);
        baseActivity.hideErrorDialog();
    }
}
