package com.yo.tv.fragments;

import android.media.MediaPlayer;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.MediaController;
import android.widget.ProgressBar;

import com.crashlytics.android.Crashlytics;
import com.longtailvideo.jwplayer.core.PlayerState;
import com.yo.tv.R;
import com.yo.tv.Singleton;
import com.yo.tv.activity.VideoViewActivity;
import com.yo.tv.utils.ThreadPoolManager;
import com.yo.tv.utils.Util;
import com.yo.tv.view.FullScreenTextureVideoView;

import java.util.concurrent.Future;

/**
 * Plays the stream in a texture video view, starting muted until startVideo is called. When an
 * "alturl" argument is present, the subtitle button switches between the two streams.
 */
public class VideoViewFragment extends BaseVideoFragment {
    public static final String TAG = VideoViewFragment.class.getSimpleName();

    public boolean subtitleOn = false;
    private boolean prepared = false;
    private MediaPlayer mPlayer = null;
    private MediaController media_Controller;
    private FullScreenTextureVideoView mVideoView;
    private ProgressBar spinner;
    private View rootLayout;
    private String url;
    private String altUrl;
    private Button subtitleButton;
    private Future castingButtonFuture;
    // Click listener for subtitle switch button
    private View.OnClickListener subtitleSwitchClickListener = new View.OnClickListener() {
        @Override
        public void onClick (View v) {
            // subtitleOn is flipped before the new path is loaded, so getStreamUrl reports the
            // stream being switched to even if loading it throws. Playback is stopped before the
            // path changes.
            if (subtitleOn) {
                try {
                    // Switch video stream to default video
                    subtitleOn = false;
                    mVideoView.stopPlayback();
                    mVideoView.setVideoPath(url);
                    mVideoView.start();
                } catch (Exception e) {
                    Crashlytics.logException(e);
                    e.printStackTrace();
                }
            } else {
                try {
                    // Switch video stream to ALT video
                    subtitleOn = true;
                    mVideoView.stopPlayback();
                    mVideoView.setVideoPath(altUrl);
                    mVideoView.start();
                } catch (Exception e) {
                    Crashlytics.logException(e);
                    e.printStackTrace();
                }
            }
        }
    };
    // Timer to show casting Buttons
    private Runnable showCastingButtons = new Runnable() {
        @Override
        public void run() {
            // Hide views when they are connected to Chrome
            ((VideoViewActivity) getActivity()).hideStreams();
        }
    };
    // OnPreparedListener used to hide loading spinner and configure mediaPlayer, MediaController, TouchPanel, and Casting Buttons Timer
    private MediaPlayer.OnPreparedListener initialPreparedListener = new MediaPlayer.OnPreparedListener() {
        @Override
        public void onPrepared (MediaPlayer mp) {
            // setupMediaPlayer must run first because it assigns mPlayer, which the volume call
            // uses. Playback starts muted and startVideo raises the volume later.
            // IllegalStateException is ignored without logging; other exceptions are reported.
            try {
                // Configure MediaPlayer
                setupMediaPlayer (mp);
                // Mute mediaPlayer before starting the fragment
                mPlayer.setVolume (0.0f, 0.0f);
                // Show MediaController
                if (media_Controller != null) {
                    media_Controller.show();
                }
            } catch (IllegalStateException ex) {
            } catch (Exception e) {
                Crashlytics.logException(e);
            }
        }
    };
    // OnPreparedListener used to label mediaPlayer, hide loading spinner, and start the video
    private MediaPlayer.OnPreparedListener timerStartPreparedListener = new MediaPlayer.OnPreparedListener() {
        @Override
        public void onPrepared (MediaPlayer mp) {
            // This listener is installed by startVideo, so the video is heard as soon as it is
            // ready, including on every later prepare. setupMediaPlayer must run before setVolume
            // because it assigns mPlayer.
            try {
                // Configure MediaPlayer
                setupMediaPlayer (mp);
                // Start Video
                mPlayer.setVolume (1.0f, 1.0f);
            } catch (Exception e) {
                Crashlytics.logException(e);
            }
        }
    };

    /**
     * Sets prepared, which startVideo checks to choose between unmuting now and unmuting on
     * prepare. It runs on every prepare, including after a subtitle switch, so each prepare
     * reinstalls the touch listener and restarts the 4000 ms timer.
     */
    private void setupMediaPlayer (MediaPlayer mp) {
        prepared = true;
        Util.removeSpinner (spinner);
        captureTouchEvent (rootLayout);
        setupCastingButtonTimer (rootLayout);
        connectCastingButtons (rootLayout);
        mPlayer = mp;
    }

    @Nullable
    @Override
    public View onCreateView (LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The view is not attached here because the fragment manager adds the returned view to the
        // container itself.
        rootLayout = inflater.inflate (R.layout.base_fragment_videoview, container, false);

        spinner = (ProgressBar) rootLayout.findViewById (R.id.spinner);
        mVideoView = (FullScreenTextureVideoView) rootLayout.findViewById (R.id.video);
        subtitleButton = (Button) rootLayout.findViewById (R.id.subtitleButton);

        return rootLayout;
    }

    private void setupCastingButtonTimer (View view) {
        // Start the timer on the buttons to disappear when they are connect to Chromecast
        if (castingButtonFuture != null && !castingButtonFuture.isCancelled() && !castingButtonFuture.isDone()) {
            castingButtonFuture.cancel (true);
            castingButtonFuture = null;
        }

        castingButtonFuture = ThreadPoolManager.getInstance().ScheduleWorkerDelayed (new CastingButtonTimer(), 4000);
    }

    /**
     * Once video starts, we grab a view to perform touch event capture so we can show the connecting buttons.
     */
    private void captureTouchEvent (View view) {
        final View rootView = view;
        // Every touch restarts the hide timer and shows the streams again.
        view.setOnTouchListener (new View.OnTouchListener() {
            @Override
            public boolean onTouch (View v, MotionEvent event) {
                setupCastingButtonTimer (rootView);
                connectCastingButtons (rootView);
                // We return false so that the controller will still receive the events.
                return false;
            }
        });
    }

    public void connectCastingButtons (View view) {
        ((VideoViewActivity) getActivity()).showStreams (false);
    }

    @Override
    public void onActivityCreated (@Nullable Bundle savedInstanceState) {
        super.onActivityCreated (savedInstanceState);
        // The arguments must hold "url". "alturl" is optional and controls the subtitle button.
        url = getArguments().getString ("url");
        altUrl = getArguments().getString ("alturl");
        // Below KitKat, a trailing "?DVR" is removed from both URLs, so "stream?DVR" becomes
        // "stream". A URL that is exactly "?DVR" is left unchanged because of the length check.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.KITKAT) {
            if (!Util.isEmpty (url) && url.length() > 4 && url.substring (url.length() - 4).equals ("?DVR")) {
                url = url.substring (0, url.length() - 4);
            }

            if (!Util.isEmpty (altUrl) && altUrl.length() > 4 && altUrl.substring (altUrl.length() - 4).equals ("?DVR")) {
                altUrl = altUrl.substring (0, altUrl.length() - 4);
            }
        }

        Util.showSpinner (spinner, Singleton.getInstance().getContext());
        // Setup VideoView
        media_Controller = new MediaController (getActivity());
        mVideoView.setMediaController (media_Controller);
        // Failures while setting the path are logged rather than thrown.
        ThreadPoolManager.getInstance().ScheduleWorkerOnUIThread (new Runnable() {
            @Override
            public void run() {
                try {
                    mVideoView.setVideoPath (url);
                } catch (Exception e) {
                    Crashlytics.logException (e);
                    e.printStackTrace();
                }
            }
        });
        // On prepared is called when the view and video are ready to be connected and a user can start interacting with the controls.
        mVideoView.setOnPreparedListener (initialPreparedListener);

        // The subtitle button is shown only when an alternate stream exists.
        if (!Util.isEmpty (altUrl)) {
            subtitleButton.setVisibility (View.VISIBLE);
            subtitleButton.setOnClickListener (subtitleSwitchClickListener);
        } else {
            subtitleButton.setVisibility (View.GONE);
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        mVideoView.stopPlayback();
    }

    @Override
    public void onResume() {
        super.onResume();
        if (mVideoView != null) {
            mVideoView.resume();
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        removeReferences();
    }

    // When we no longer need this fragment, we want to remove its references so it can be garbage collected.
    public void removeReferences() {
        // Called from onDestroy. onCreateView must have run first, or subtitleButton is null.
        subtitleSwitchClickListener = null;
        showCastingButtons = null;
        initialPreparedListener = null;
        timerStartPreparedListener = null;
        subtitleButton.setOnClickListener (null);
    }

    /**
     * Hides the spinner. If the player is already prepared, it unmutes right away. In either case
     * it swaps in the listener that unmutes on each prepare. IllegalStateException from the
     * player is ignored.
     */
    public void startVideo() {
        spinner.setVisibility (View.GONE);
        try {
            if (prepared) {
                mPlayer.setVolume (1.0f, 1.0f);
            }
            if (mVideoView != null) {
                mVideoView.setOnPreparedListener (timerStartPreparedListener);
            }
        } catch (IllegalStateException ex) {
        }
    }

    @Override
    public void delayUIHide() {

    }

    @Override
    public void seekVideo(long seekSeconds) {

    }

    @Override
    public PlayerState getPlayBackState() {
        // Always reports BUFFERING, whatever the actual player state.
        return PlayerState.BUFFERING;
    }

    @Override
    public void pausePlayback() {
        if (mVideoView != null) {
            mVideoView.pause();
        }
    }

    @Override
    public long getProgress() {
        // Always 0; this player reports no progress.
        return 0;
    }

    @Override
    public void playVideo() {
        if (mVideoView != null) {
            startVideo();
        }
    }

    @Override
    public String getStreamUrl() {
        // Returns altUrl while the subtitle stream is selected, otherwise url.
        return (!subtitleOn) ? url : altUrl;
    }

    /**
     * Runs the casting buttons runnable on the UI thread once the timer expires.
     */
    private class CastingButtonTimer implements Runnable {
        @Override
        public void run() {
            ThreadPoolManager.getInstance().ScheduleWorkerOnUIThread (showCastingButtons);
        }
    }
}
