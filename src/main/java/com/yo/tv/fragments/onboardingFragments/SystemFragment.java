/*
 * Lets the user pick a TV system (MSO) during onboarding from the list returned by an MSORequest.
 * The request is built from the saved "region", "country" and "postal" preferences plus the
 * regionArea and headendState arguments. Its callback has three outcomes: with no systems it pops
 * back to the previous step; with one it sets that system up and goes straight to
 * OnDemandFragment; with several it shows them in a list for the user to tap. A request error
 * shows a dialog whose retry sends the request again.
 */
package com.yo.tv.fragments.onboardingFragments;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import com.yo.tv.R;
import com.yo.tv.Singleton;
import com.yo.tv.activity.OnBoardingActivity;
import com.yo.tv.adapter.onboardingAdapters.MSOAdapter;
import com.yo.tv.model.MSO;
import com.yo.tv.requests.onboardingRequests.MSORequest;
import com.yo.tv.utils.OnBoardingUtil;
import com.yo.tv.utils.SharedPreferencesUtil;
import com.yo.tv.utils.ThreadPoolManager;
import com.yo.tv.utils.Util;
import com.yo.tv.wrapper.MSOWrapper;

public class SystemFragment extends OnBoardingBaseFragment {

    public static final String TAG = SystemFragment.class.getSimpleName();
    MSOAdapter msoAdapter;
    private View rootLayout;
    private TextView title;

    private String regionArea;
    private String headendState;

    private ListView mMenuListView;

    /**
     * The arguments are read in onActivityCreated, and either value may be null.
     */
    public static SystemFragment newInstance(String regionArea, String headendState) {
        SystemFragment f = new SystemFragment();
        Bundle args = new Bundle();
        args.putString("regionArea", regionArea);
        args.putString("headendState", headendState);
        f.setArguments(args);
        return f;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootLayout = inflater.inflate(R.layout.onboard_layout, null);
        mMenuListView = (ListView) rootLayout.findViewById(R.id.listview_items);
        mMenuListView.setVerticalScrollBarEnabled(false);
        // The scroll bar is enabled only while the list content overflows its height.
        mMenuListView.addOnLayoutChangeListener(new View.OnLayoutChangeListener() {
            @Override
            public void onLayoutChange(View v, int left, int top, int right, int bottom, int oldLeft,
                                       int oldTop, int oldRight, int oldBottom) {
                if (mMenuListView != null) {
                    mMenuListView.setVerticalScrollBarEnabled(Util.canListViewScroll(mMenuListView));
                }
            }
        });
        title = (TextView) rootLayout.findViewById(R.id.title);
        title.setText(getString(R.string.Select_System));
        return rootLayout;
    }


    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        if (getArguments() != null) {
            regionArea = getArguments().getString("regionArea");
            headendState = getArguments().getString("headendState");
        }
        // The request is started only while the fragment is attached, because setupSelectSystem
        // uses the activity and the spinner.
        if (isAdded()) {
            setupSelectSystem();
        }
    }

    /**
     * Shows the spinner and hides any open keyboard, then sends the request on a worker. This
     * method is also the retry action.
     */
    private void setupSelectSystem() {
        onBoardingActivity.showSpinner();
        InputMethodManager imm = (InputMethodManager) Singleton.getInstance().getContext().getSystemService(Singleton.getInstance()
                .getContext().INPUT_METHOD_SERVICE);
        if (getActivity().getCurrentFocus() != null) {
            imm.hideSoftInputFromWindow(getActivity().getCurrentFocus()
                    .getWindowToken(), 0);
        }
        // The "postal" value is the one an earlier step stored, such as PostalFragment's chosen
        // code.
        MSORequest r = new MSORequest(SharedPreferencesUtil.loadPreferenceString("region",
                Singleton.getInstance().getContext()), SharedPreferencesUtil.loadPreferenceString("country",
                Singleton.getInstance().getContext()), regionArea, headendState,
                SharedPreferencesUtil.loadPreferenceString("postal", Singleton.getInstance().getContext()),
                msoRequestCallBack);
        ThreadPoolManager.getInstance().ScheduleWorker(r);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        removeReferences();
    }

    @Override
    public void removeReferences() {
        super.removeReferences();
        // Clearing the callback and the adapter's references stops a late response or list from
        // holding the destroyed fragment.
        retryClickListener = null;
        msoRequestCallBack = null;
        if (mMenuListView != null) {
            mMenuListView.setAdapter(null);
            mMenuListView.setOnItemClickListener(null);
        }
        if (msoAdapter != null) {
            msoAdapter.removeReferences();
            msoAdapter = null;
        }
    }

    @Override
    public void updateButtons() {
        OnBoardingActivity baseActivity = (OnBoardingActivity) getActivity();
        // The forward button skips this step through skipOnClickListener.
        baseActivity.updateBackButton(backOnClickListener, true);
        baseActivity.updateForwardButton(Singleton.getInstance().getContext().getString(R.string.I_dont_have_one_of_these), skipOnClickListener, true);
        baseActivity.hideErrorDialog();
        baseActivity.updateBanner(R.drawable.madmen);
    }

    private View.OnClickListener retryClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            setupSelectSystem();
        }
    };

    private MSORequest.MSOCallBack msoRequestCallBack = new MSORequest.MSOCallBack() {
        @Override
        public void msoRequestCallBack(MSOWrapper msos) {
            if (isAdded()) {
                onBoardingActivity.hideErrorDialog();
                // No systems for this area sends the user back one step. The pop is posted to the
                // UI thread, and only while the activity is still attached.
                if (msos.getMSOs().size() == 0 && getActivity() != null && isAdded() && !isDetached()) {
                    ThreadPoolManager.getInstance().ScheduleWorkerOnUIThread(new Runnable() {
                        @Override
                        public void run() {
                            getActivity().getSupportFragmentManager().popBackStack();
                        }
                    });
                } else if (msos.getMSOs().size() == 1) {
                    // A single system is set up without asking the user.
                    OnBoardingUtil.setupMSO(msos.getMSOs().get(0));
                    switchOnBoardFragment(OnDemandFragment.newInstance(), OnDemandFragment.TAG);
                } else {
                    // The wrapper goes through cleanMSOWrapper before its list is shown.
                    OnBoardingUtil.cleanMSOWrapper(msos);
                    ThreadPoolManager.getInstance().ScheduleWorkerOnUIThread(new Runnable() {
                        @Override
                        public void run() {
                            msoAdapter = new MSOAdapter(getActivity(), R.layout.onboard_menu_item,
                                    msos.getMSOs());
                            mMenuListView.setAdapter(msoAdapter);
                            mMenuListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                                @Override
                                public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                                    // The chosen system is set up on a worker while the flow moves
                                    // on to OnDemandFragment at once, without waiting for that
                                    // setup to finish.
                                    ThreadPoolManager.getInstance().ScheduleWorker(new setupMsoRunnable((MSO) parent.getItemAtPosition(position)));
                                    switchOnBoardFragment(OnDemandFragment.newInstance(), OnDemandFragment.TAG);
                                }
                            });
                        }
                    });
                }
            }
        }

        @Override
        public void msoRequestError() {
            onBoardingActivity.showErrorDialog(retryClickListener);
        }
    };

    /**
     * Wraps one MSO so OnBoardingUtil.setupMSO can run on a worker thread.
     */
    private class setupMsoRunnable implements Runnable {
        private MSO mso;

        public setupMsoRunnable(MSO mso) {
            this.mso = mso;
        }

        @Override
        public void run() {
            OnBoardingUtil.setupMSO(mso);
        }
    }
}
