/*
 * Common base for the onboarding screens: it keeps the host OnBoardingActivity, supplies the
 * shared back and skip click listeners, and swaps screens through switchOnBoardFragment. Each
 * subclass implements updateButtons, which is called from onActivityCreated, and removeReferences
 * clears the shared fields on destroy.
 */
package com.yo.tv.fragments.onboardingFragments;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.View;

import com.yo.tv.Singleton;
import com.yo.tv.activity.OnBoardingActivity;
import com.yo.tv.database.model.LineupItem;
import com.yo.tv.model.MSO;
import com.yo.tv.utils.SharedPreferencesUtil;
import com.yo.tv.utils.ThreadPoolManager;

public abstract class OnBoardingBaseFragment extends Fragment {

    /**
     * Set in onActivityCreated and cleared by removeReferences, so it is null before the activity
     * is created and after destroy.
     */
    OnBoardingActivity onBoardingActivity;

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // updateButtons runs before onBoardingActivity is assigned, so implementations must reach
        // the activity through getActivity.
        updateButtons();
        if(isAdded()) {
            onBoardingActivity = (OnBoardingActivity) getActivity();
        }
    }

    View.OnClickListener backOnClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            if(getActivity() != null) {
                // With a single back stack entry, Back closes the onboarding activity instead of
                // popping its last screen.
                if (getActivity().getSupportFragmentManager().getBackStackEntryCount() == 1) {
                    getActivity().finish();
                } else {
                    getActivity().getSupportFragmentManager().popBackStack();
                }
            }
        }
    };

    private SkipRunnable skipRunnable = new SkipRunnable();
    View.OnClickListener skipOnClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // The stored MSO, source lists, time ranges and lineup are cleared on a worker while
            // the switch to OnDemandFragment is posted at once, so the two steps run in no fixed
            // order.
            ThreadPoolManager.getInstance().ScheduleWorker(skipRunnable);
            switchOnBoardFragment(OnDemandFragment.newInstance(), OnDemandFragment.TAG);
        }
    };

    private class SkipRunnable implements  Runnable{
        @Override
        public void run() {
            MSO.deleteMSO();
            SharedPreferencesUtil.removePreference("sourcelist", Singleton.getInstance().getContext());
            SharedPreferencesUtil.removePreference("sourcelistLong", Singleton.getInstance().getContext());
            SharedPreferencesUtil.clearTimeRangeLoaded(getActivity());
            LineupItem.deleteAllLineupItem();
        }
    }

    public abstract void updateButtons();

    @Override
    public void onDestroy() {
        super.onDestroy();
        removeReferences();
    }

    public void removeReferences() {
        onBoardingActivity = null;
        backOnClickListener = null;
        skipRunnable = null;
        skipOnClickListener = null;
    }

    /**
     * Can be called from worker threads because the swap is posted to the UI thread; it does
     * nothing when the fragment is detached or when onBoardingActivity is not yet set or already
     * cleared.
     */
    public void switchOnBoardFragment(final Fragment fragment, final String tag){
        if(getActivity() != null && onBoardingActivity != null) {
            ThreadPoolManager.getInstance().ScheduleWorkerOnUIThread(new Runnable() {
                @Override
                public void run() {
                    onBoardingActivity.hideSpinner();
                    onBoardingActivity.switchOnBoardContent(fragment, tag);
                }
            });
        }
    }
}
