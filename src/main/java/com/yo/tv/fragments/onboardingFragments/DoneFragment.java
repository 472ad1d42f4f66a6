/*
 * Completes onboarding through two delayed tasks that onResume schedules on ThreadPoolManager.
 * After one second, one task registers this fragment for the database-ready notification; after
 * ten seconds, the other opens the home screen regardless. onPause cancels whichever task is still
 * pending. When onSuccess arrives it cancels the fallback, records the MSO name and matching
 * remote, marks setup finished in shared preferences, and builds the home screen VOD content on a
 * worker before navigating on the UI thread. Meanwhile a tap anywhere on the screen opens the home
 * screen at once.
 */
package com.yo.tv.fragments.onboardingFragments;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.yo.tv.R;
import com.yo.tv.Singleton;
import com.yo.tv.activity.HomeScreenActivity;
import com.yo.tv.activity.OnBoardingActivity;
import com.yo.tv.interfaces.YONotificationInterface;
import com.yo.tv.model.MSO;
import com.yo.tv.runnable.CreateHomeScreenVodThread;
import com.yo.tv.utils.RemoteControlUtil;
import com.yo.tv.utils.SharedPreferencesUtil;
import com.yo.tv.utils.ThreadPoolManager;

import java.util.concurrent.Future;

/**
 * Final onboarding screen. It waits for NOTIFICATION_DB_INT_DONE, completes setup in onSuccess, then
 * opens HomeScreenActivity. A timer opens it anyway if that takes too long.
 */
public class DoneFragment extends OnBoardingBaseFragment implements YONotificationInterface {

    public static final String TAG = DoneFragment.class.getSimpleName();
    private View rootLayout;
    private Future initDBFuture;
    private Future maxFuture;
    /**
     * Milliseconds after onResume before the notification listener is registered.
     */
    private static final long DELAYED_ACTION_TIME = 1000;
    /**
     * Milliseconds after onResume before the home screen opens even without the notification.
     */
    private static final long MAX_DELAYED_ACTION_TIME = 10000;

    private Runnable initDBRunnable = new Runnable() {
        @Override
        public void run() {
            Singleton.getInstance().RegisterNotification(Singleton.NOTIFICATION_DB_INT_DONE, DoneFragment.this);
        }
    };

    private Runnable maxFutureRunnable = new Runnable() {
        @Override
        public void run() {
            goToNextActivity();
        }
    };

    /**
     * Starts HomeScreenActivity with NEW_TASK and CLEAR_TOP and finishes the onboarding activity
     * so Back cannot return to it; does nothing once the fragment is detached.
     */
    public void goToNextActivity() {
        if(getActivity() != null){
            Intent intent = new Intent(getActivity(), HomeScreenActivity.class);
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
            getActivity().startActivity(intent);
            getActivity().finish();
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        rootLayout = inflater.inflate(R.layout.onboard_done, container, false);
        return rootLayout;
    }

    /**
     * Calls CreateHomeScreenVodThread's run method inline on this worker, so navigation is posted
     * to the UI thread only after that work has returned.
     */
    private class createHomeScreenVodThread implements  Runnable {
        @Override
        public void run() {
            new CreateHomeScreenVodThread().run();
            ThreadPoolManager.getInstance().ScheduleWorkerOnUIThread(new Runnable() {
                @Override
                public void run() {
                    goToNextActivity();
                }
            });
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Unregistering stops the Singleton from calling onSuccess on a destroyed fragment.
        Singleton.getInstance().UnregisterNotifier(Singleton.NOTIFICATION_DB_INT_DONE, this);
        removeReferences();
    }

    @Override
    public void removeReferences() {
        initDBRunnable = null;
        maxFutureRunnable = null;
        homeScreenClickListener = null;
        if(rootLayout != null) {
            rootLayout.setOnClickListener(null);
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        // cancel(true) may interrupt a running task; onResume schedules both futures again from
        // scratch, so both delays restart after every pause.
        if(initDBFuture != null && !initDBFuture.isDone() && !initDBFuture.isCancelled()){
            initDBFuture.cancel(true);
            initDBFuture = null;
        }

        if(maxFuture != null && !maxFuture.isDone() && !maxFuture.isCancelled()){
            maxFuture.cancel(true);
            maxFuture = null;
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        initDBFuture = ThreadPoolManager.getInstance().ScheduleWorkerDelayed(initDBRunnable, DELAYED_ACTION_TIME);
        maxFuture = ThreadPoolManager.getInstance().ScheduleWorkerDelayed(maxFutureRunnable, MAX_DELAYED_ACTION_TIME);
    }

    private View.OnClickListener homeScreenClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            Intent intent = new Intent(getActivity(), HomeScreenActivity.class);
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
            getActivity().startActivity(intent);
            getActivity().finish();
        }
    };

    @Override
    public void updateButtons() {
        OnBoardingActivity baseActivity = (OnBoardingActivity) getActivity();
        // Back and forward both receive false, and forward gets no click listener.
        baseActivity.updateBackButton(backOnClickListener, false);
        baseActivity.updateForwardButton(Singleton.getInstance().getContext().getString(R.string.I_dont_have_one_of_these), null, false);
        baseActivity.hideErrorDialog();
        baseActivity.hideBanner();
    }

    @Override
    public void onError(int notification, Object payload) {

    }

    @Override
    public void onSuccess(int notification, Object payload) {
        MSO mso = MSO.getMSO();
        if(mso != null) {
            Singleton.getInstance().setMsoName(mso.getmSystemName());
            // Names are matched ignoring case, so "DIRECTV" and "directv" both select the DirecTv
            // remote; any other name makes no remote call here.
            if (Singleton.getInstance().getMsoName().equalsIgnoreCase("DirecTv")) {
                RemoteControlUtil.setDirecTvRemote();
            } else if (Singleton.getInstance().getMsoName().equalsIgnoreCase("Sky")) {
                RemoteControlUtil.setSkyRemote();
            }
        }
        // The fallback is cancelled so it cannot open the home screen while the VOD content is
        // still being built.
        if(maxFuture != null && !maxFuture.isDone() && !maxFuture.isCancelled()){
            maxFuture.cancel(true);
            maxFuture = null;
        }
        ThreadPoolManager.getInstance().ScheduleWorker(new createHomeScreenVodThread());
        Singleton.getInstance().initRemoteControl();
        SharedPreferencesUtil.savePreferences("FINISHEDSETUP", Boolean.valueOf(true), Singleton.getInstance().getContext());
        // From here a tap on the screen opens the home screen without waiting for the VOD work.
        rootLayout.setOnClickListener(homeScreenClickListener);
    }
}
