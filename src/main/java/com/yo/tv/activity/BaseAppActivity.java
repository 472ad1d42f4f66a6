/*
 * Base activity that keeps app-wide state in Singleton in step with this screen's lifecycle, so
 * every subclass shares it. onResume restarts the infrared controller, flags the app inactive
 * after a long absence, cancels the pending transition timer, schedules rating and profile-stat
 * loads once and hooks up the cast button; onPause undoes or records each of these. The transition
 * timer started in onPause is cancelled by the next activity's onResume when that comes within two
 * seconds. It also offers helpers for interstitial ads, fragment swaps, a back button and rating a
 * watched VOD once the player returns.
 */
package com.yo.tv.activity;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.app.MediaRouteButton;
import android.support.v7.widget.ViewStubCompat;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.google.android.gms.cast.framework.CastButtonFactory;
import com.google.android.gms.cast.framework.CastContext;
import com.google.android.gms.cast.framework.CastState;
import com.google.android.gms.cast.framework.CastStateListener;
import com.yo.tv.Constants;
import com.yo.tv.IPRemote.discoverymanagers.DiscoveryManager;
import com.yo.tv.R;
import com.yo.tv.Singleton;
import com.yo.tv.database.model.SOLRSearch;
import com.yo.tv.dialogs.NativeInterstitialDialog;
import com.yo.tv.dialogs.SeenVODPopupDialog;
import com.yo.tv.threads.ProfileStatsThread;
import com.yo.tv.threads.UserRatingPopulateThread;
import com.yo.tv.utils.PushNotificationUtil;
import com.yo.tv.utils.ThreadPoolManager;
import com.yo.tv.utils.Util;

public class BaseAppActivity extends AppCompatActivity {

  /**
   * Absence in milliseconds (three minutes) after which onResume marks the app inactive.
   */
  private final long INACTIVITY_TIME = 180000;
  /**
   * Delay before the shared transition runnable fires; resuming another subclass sooner cancels
   * it.
   */
  private final long MAX_ACTIVITY_TRANSITION_TIME_MS = 2000; // 2 seconds

  private static final String TAG = BaseAppActivity.class.getSimpleName();
  private static final String TAG_DEBUG = "=+=+=+=+=+=";
  /**
   * Stays null unless a subclass assigns it before onResume; the cast helpers do nothing while it
   * is null.
   */
  public MediaRouteButton castButton;
  public SOLRSearch seenVod;
  public ViewGroup banner;

  /**
   * Stores the item only when Util.isEmpty reports its getT3() value as non-empty; otherwise the
   * previously stored seenVod, possibly null, is kept, and onActivityResult later decides on it.
   */
  public void setSeenVod(SOLRSearch seenVod) {
    if (!Util.isEmpty(seenVod.getT3())) {
      this.seenVod = seenVod;
    }
  }

  @Override
  protected void onCreate(@Nullable Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);

    // Manually inflate ViewStubCompat... only if Play Services are available
    View castMiniController = findViewById(R.id.castMiniController);
    // The stub is only found if the subclass set its content view before calling super.onCreate,
    // as ChatActivity does.
    if (PushNotificationUtil.checkPlayServices() && castMiniController != null) {
      ((ViewStubCompat) castMiniController).inflate();
    }

  }

  @Override
  protected void onResume() {
    super.onResume();

    // reset infrared
    if (!(Singleton.getInstance().getInfraredController().isInitialized())) {
      Singleton.getInstance().getInfraredController().create();
    }
    Singleton.getInstance().getInfraredController().start();

    // marks the app inactive after a long time in the background
    if ((Singleton.getInstance().getLastBackgroundTime() != 0) && ((Singleton.getInstance().getLastBackgroundTime() + INACTIVITY_TIME) < System.currentTimeMillis())) {
      Singleton.getInstance().setAppInactive(true);
    }
    com.yo.tv.Singleton.getInstance().setForeground(true);

    // Resuming within two seconds of another activity's pause cancels its timer, so moving between
    // screens never counts as going to the background.
    stopActivityTransitionTimer();

    // update user rating
    if (!Singleton.getInstance().isUserRatingInitialized() && Util.isNetworkAvailable()) {
      ThreadPoolManager.getInstance().ScheduleWorker(new UserRatingPopulateThread());
    }

    // refresh profile stats
    if (!Singleton.getInstance().isProfileStatsInitialized() && Util.isNetworkAvailable()) {
      ThreadPoolManager.getInstance().ScheduleWorker(new ProfileStatsThread());
    }

    setupCastButton();
  }

  @Override
  protected void onPause() {
    super.onPause();

    Singleton.getInstance().getInfraredController().stop();

    // Recorded on every pause so the next onResume can measure the absence against
    // INACTIVITY_TIME.
    Singleton.getInstance().setLastBackgroundTime(System.currentTimeMillis());

    Singleton.getInstance().setForeground(false);

    startActivityTransitionTimer();

    // cast
    removeCastButtion();
  }

  @Override
  protected void onDestroy() {
    super.onDestroy();
    // The shared DiscoveryManager is shut down whenever any subclass instance is destroyed.
    DiscoveryManager.getInstance().Shutdown();
  }

  /**
   * Pop up native interstitial dialog
   */
  public void showNativeAd(final SOLRSearch solrAd, boolean isVideo) {

    // Skipped while finishing or changing configuration, so no dialog is committed to a fragment
    // manager being torn down.
    if (!isFinishing() && null != solrAd) {

      if (!isChangingConfigurations()) {
        if (solrAd != null) {
          NativeInterstitialDialog ad = NativeInterstitialDialog.newInstance(solrAd, false);
          ad.setCancelable(false);
          ad.show(getSupportFragmentManager(), "NativeInterstitial");
        }
      }
    }
  }

  /**
   * Pop up native interstitial dialog
   */
  public void showVideoNativeAd(final SOLRSearch solrAd, VideoViewActivity videoViewActivity) {
    // Same guards as showNativeAd, but the dialog is built in video mode with the playing activity
    // passed in.
    if (!isFinishing() && null != solrAd) {

      if (!isChangingConfigurations()) {
        NativeInterstitialDialog ad = NativeInterstitialDialog.newInstance(solrAd, true, videoViewActivity);
        ad.setCancelable(false);
        ad.show(getSupportFragmentManager(), "NativeInterstitial");
      }
    }
  }

  public void startActivityTransitionTimer() {
    // The future is kept in Singleton so that whichever activity resumes next can cancel it.
    Singleton.getInstance().activityTransitionRunnableFuture = ThreadPoolManager.getInstance().ScheduleWorkerDelayed(Singleton.getInstance().activityTransitionRunnable, MAX_ACTIVITY_TRANSITION_TIME_MS);
  }

  public void stopActivityTransitionTimer() {
    // Cancels only a timer still pending; in every case wasInBackground is reset because the app
    // is in front again.
    if (Singleton.getInstance().activityTransitionRunnableFuture != null && !Singleton.getInstance().activityTransitionRunnableFuture.isCancelled() && !Singleton.getInstance().activityTransitionRunnableFuture.isDone()) {
      Singleton.getInstance().activityTransitionRunnableFuture.cancel(true);
      Singleton.getInstance().activityTransitionRunnableFuture = null;
    }
    Singleton.getInstance().wasInBackground = false;
  }

  public void switchContent(Fragment fragment, String title) {
    if (!isFinishing() && !isChangingConfigurations()) {
      // Added to the back stack under the title, so a back press restores the previous content.
      getSupportFragmentManager().beginTransaction().replace(R.id.contentFrame, fragment, title).addToBackStack(title).commit();
    }
  }

  public void setupBackButton() {
    // show back
    final ImageView mActionBarButton = (ImageView) findViewById(R.id.overflow_button);
    if (mActionBarButton != null) {
      mActionBarButton.setOnClickListener(new View.OnClickListener() {

        @Override
        public void onClick(View v) {
          onBackPressed();
        }
      });
    }
  }

  /**
   * Show the popup dialog to rate the seen vod content
   */
  private void showRateSeenVodPopupDialog() {
    SeenVODPopupDialog dialog = new SeenVODPopupDialog(this, seenVod);
    dialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
      @Override
      public void onCancel(DialogInterface dialog) {
        finish();
      }
    });
    dialog.showMessage();
  }

  @Override
  protected void onActivityResult(int requestCode, int resultCode, Intent data) {
    super.onActivityResult(requestCode, resultCode, data);
    // Only the watched-VOD request is handled: with a stored item the rating popup is shown,
    // without one the activity closes at once.
    if (Constants.WATCHED_VOD == requestCode) {
      if (null != seenVod) {
        showRateSeenVodPopupDialog();
      } else {
        finish();
      }
    }
  }

  // Cast stuff ...
  CastStateListener mCastStateListener = new CastStateListener() {
    @Override
    public void onCastStateChanged(int newState) {
      if (newState == CastState.CONNECTED) {
        castButton.setVisibility(View.VISIBLE);
      } else {
        castButton.setVisibility(View.GONE);
      }
    }
  };

  private void setupCastButton() {
    // Needs both a button and Play Services, since CastContext cannot be obtained without them.
    if (null != castButton && PushNotificationUtil.checkPlayServices()) {
      CastContext mCastContext = CastContext.getSharedInstance(this);
      CastButtonFactory.setUpMediaRouteButton(getApplicationContext(), castButton);
      mCastContext.addCastStateListener(mCastStateListener);
      // Sets the initial visibility, because the listener only reports later changes.
      if (mCastContext.getCastState() == CastState.CONNECTED && null != castButton) {
        castButton.setVisibility(View.VISIBLE);
      } else {
        castButton.setVisibility(View.GONE);
      }
    }
  }

  private void removeCastButtion() {
    if (null != castButton && PushNotificationUtil.checkPlayServices()) {
      CastContext mCastContext = CastContext.getSharedInstance(this);
      if (mCastContext != null) {
        mCastContext.removeCastStateListener(mCastStateListener);
      }
    }
  }

  // /cast

}
