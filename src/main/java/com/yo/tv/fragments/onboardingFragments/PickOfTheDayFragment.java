/*
 * Onboarding step that asks whether the user wants pick-of-the-day notifications. Tapping yes
 * registers for the push topic in the background and moves to the done step, but only while the
 * network is available; otherwise the error dialog appears with a retry listener. The forward
 * button ("Not Now") goes to the done step without registering. Listeners are cleared when the
 * fragment is destroyed.
 */
package com.yo.tv.fragments.onboardingFragments;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.yo.tv.R;
import com.yo.tv.Singleton;
import com.yo.tv.activity.OnBoardingActivity;
import com.yo.tv.utils.PushNotificationUtil;
import com.yo.tv.utils.Util;

/**
 * Asks the user if the pick of the day channel is something that interests them
 */
public class PickOfTheDayFragment extends OnBoardingBaseFragment {

    public static final String TAG = PickOfTheDayFragment.class.getSimpleName();

    private View rootLayout;
    private TextView yesText;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        rootLayout = inflater.inflate(R.layout.onboard_pickoftheday, container, false);
        yesText = (TextView) rootLayout.findViewById(R.id.yesText);
        return rootLayout;
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Network is checked as soon as the step appears so the error dialog shows before any tap.
        if (!Util.isNetworkAvailable()) {
            onBoardingActivity.showErrorDialog(retryClickListener);
        }
        yesText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Network is checked again at tap time because it may have dropped since the step
                // appeared.
                if(!Util.isNetworkAvailable()) {
                    onBoardingActivity.showErrorDialog(retryClickListener);
                } else {
                    PushNotificationUtil.registerPickOfDayInBackground();
                    switchOnBoardFragment(new DoneFragment(), DoneFragment.TAG);
                }
            }
        });
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        removeReferences();
    }

    @Override
    public void removeReferences() {
        super.removeReferences();

        // Clearing the listeners and the yes handler releases the references to this fragment on
        // destroy.
        this.forwardOnClickListener = null;
        this.retryClickListener = null;
        if(this.yesText != null) {
            this.yesText.setOnClickListener(null);
        }
    }

    @Override
    public void updateButtons() {
        OnBoardingActivity baseActivity = (OnBoardingActivity) getActivity();
        baseActivity.updateBackButton(this.backOnClickListener, true);

        // Forward is labelled "Not Now" and skips registration.
        baseActivity.updateForwardButton(Singleton.getInstance().getContext().getString(R.string.Not_Now),
                forwardOnClickListener, true);

        baseActivity.hideErrorDialog();

        baseActivity.updateBanner(R.drawable.muppets);
    }

    private View.OnClickListener forwardOnClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            switchOnBoardFragment(new DoneFragment(), DoneFragment.TAG);
        }
    };

    private View.OnClickListener retryClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // Retry only hides the dialog once the network is back; it does not register, so the
            // user must tap yes again. Without a network the dialog stays up.
            if (Util.isNetworkAvailable()) {
                onBoardingActivity.hideErrorDialog();
            }
        }
    };
}
