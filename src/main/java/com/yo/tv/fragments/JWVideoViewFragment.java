/*
 * Plays one video stream in a JWPlayerView and, when an "alturl" argument is given, lets the
 * subtitle button switch to that second stream, saving the choice under "SUBTITLESON".
 * onCreateView only looks up the views. onActivityCreated then builds one-item playlists, loads
 * and starts the player, and wires the play, seek and control-bar listeners. Touches on the touch
 * layout restart a 4-second timer, whose task hides the host's streams, the device list and the
 * subtitle button on the UI thread. The host activity drives playback through seekVideo,
 * pausePlayback, playVideo and the state getters.
 */
package com.yo.tv.fragments;

import android.os.Build;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.content.ContextCompat;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ListView;

import com.crashlytics.android.Crashlytics;
import com.longtailvideo.jwplayer.JWPlayerView;
import com.longtailvideo.jwplayer.core.PlayerState;
import com.longtailvideo.jwplayer.events.ControlBarVisibilityEvent;
import com.longtailvideo.jwplayer.events.listeners.VideoPlayerEvents;
import com.longtailvideo.jwplayer.media.playlists.PlaylistItem;
import com.yo.tv.R;
import com.yo.tv.Singleton;
import com.yo.tv.activity.VideoViewActivity;
import com.yo.tv.utils.SharedPreferencesUtil;
import com.yo.tv.utils.ThreadPoolManager;
import com.yo.tv.utils.Util;

import java.util.LinkedList;
import java.util.concurrent.Future;

public class JWVideoViewFragment extends BaseVideoFragment {
    public static final String TAG = JWVideoViewFragment.class.getSimpleName();
    private JWPlayerView mVideoView;
    private String url;
    private Button subtitleButton;
    private String altUrl;
    /**
     * True while the alternate stream is loaded; it is restored from preferences only when an
     * alternate url exists.
     */
    public boolean subtitleOn = false;
    private LinkedList<PlaylistItem> videoPlayList;
    /**
     * Each list holds a single item built in onActivityCreated; this one stays null when there is
     * no "alturl" argument.
     */
    private LinkedList<PlaylistItem> subTitleVideoPlayList;
    private ListView deviceList;
    /**
     * The pending hide task; setupCastingButtonTimer cancels it before scheduling a new one.
     */
    private Future castingButtonFuture;
    private View touchLayout;
    /**
     * The last offset reported by the seek listener; seekVideo subtracts it from the requested
     * time.
     */
    private long currentOffset = 0;
    private View rootLayout;
    /**
     * Set by connectCastingButtons and cleared by the next control-bar visibility event, so the
     * host shows its streams only when that event follows a tap.
     */
    private boolean tapped = false;
    private LinearLayout deviceListHolder;
    /**
     * Deferred pause request, consumed by the play listener on the next play event.
     */
    private boolean shouldPause = false;

    /**
     * Pushes back the auto-hide by restarting the 4-second countdown.
     */
    @Override
    public void delayUIHide() {
        setupCastingButtonTimer(rootLayout);
    }

    /**
     * Swaps playlists by stopping, loading the other list and playing again; white text marks
     * subtitles off and text_color marks them on.
     */
    private View.OnClickListener subtitleSwitchClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            if(subtitleOn){
                try {
                    subtitleOn = false;
                    mVideoView.stop();
                    mVideoView.load(videoPlayList);
                    mVideoView.play();
                    subtitleButton.setTextColor(ContextCompat.getColor(Singleton.getInstance().getContext(), R.color.white ));
                } catch (Exception e) {
                    Crashlytics.logException(e);
                    e.printStackTrace();
                }
            }else{
                try {
                    subtitleOn = true;
                    mVideoView.stop();
                    mVideoView.load(subTitleVideoPlayList);
                    mVideoView.play();
                    subtitleButton.setTextColor(ContextCompat.getColor(Singleton.getInstance().getContext(), R.color.text_color ));
                } catch (Exception e) {
                    Crashlytics.logException(e);
                    e.printStackTrace();
                }
            }
            // Saved outside both try blocks, so the new setting is stored even when the player
            // throws.
            SharedPreferencesUtil.savePreferences("SUBTITLESON", subtitleOn, Singleton.getInstance().getContext());
        }
    };

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The player is not touched here; onActivityCreated needs these fields already set.
        rootLayout = inflater.inflate(R.layout.base_fragment_jw_videoview, container, false);
        mVideoView = (JWPlayerView) rootLayout.findViewById(R.id.video);
        subtitleButton = (Button) rootLayout.findViewById(R.id.subtitleButton);
        deviceList = (ListView) rootLayout.findViewById(R.id.list_device_list);
        touchLayout = rootLayout.findViewById(R.id.touch_layout);
        deviceListHolder = (LinearLayout) rootLayout.findViewById(R.id.device_list_holder);

        return rootLayout;
    }

    /**
     * A task that has not yet run or been cancelled is cancelled first, then a fresh one is
     * scheduled 4000 ms out, so each call restarts the countdown.
     */
    public void setupCastingButtonTimer(View view){
        if(castingButtonFuture != null && !castingButtonFuture.isCancelled() && !castingButtonFuture.isDone()){
            castingButtonFuture.cancel(true);
            castingButtonFuture = null;
        }
        castingButtonFuture = ThreadPoolManager.getInstance().ScheduleWorkerDelayed(new CastingButtonTimer(), 4000);
    }

    /**
     * Runs on a pool thread, so it only posts showCastingButtons to the UI thread, where views may
     * be changed.
     */
    private class CastingButtonTimer implements Runnable {
        @Override
        public void run() {
            ThreadPoolManager.getInstance().ScheduleWorkerOnUIThread(showCastingButtons);
        }
    }

    /**
     * Hides the controls: the host's stream list (skipped when detached), the device list holder
     * and the subtitle button.
     */
    private Runnable showCastingButtons = new Runnable() {
        @Override
        public void run() {
            if(getActivity() != null) {
                ((VideoViewActivity) getActivity()).hideStreams();
            }
            deviceListHolder.setVisibility(View.INVISIBLE);
            subtitleButton.setVisibility(View.INVISIBLE);
        }
    };

    /**
     * The listener returns false and does not consume the event, so normal touch handling of the
     * layout continues after the timer is restarted.
     */
    private void captureTouchEvent(final View view){
        touchLayout.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                setupCastingButtonTimer(view);
                connectCastingButtons(view);
                return false;
            }
        });
    }

    /**
     * Toggles the subtitle button: a visible button is hidden, otherwise it is shown only when an
     * alternate url exists.
     */
    public void connectCastingButtons(View view){
        tapped = true;

        ((VideoViewActivity) getActivity()).showStreams(false);
            if(subtitleButton.getVisibility() == View.VISIBLE){
                subtitleButton.setVisibility(View.INVISIBLE);
            }else{
                if(!Util.isEmpty(altUrl)) {
                    subtitleButton.setVisibility(View.VISIBLE);
                }
            }
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        // "alturl" may be missing or empty; every later alternate-stream step checks it with
        // Util.isEmpty.
        url = getArguments().getString("url");
        altUrl = getArguments().getString("alturl");

        // Without an alternate stream subtitleOn stays false, so the main playlist is loaded.
        if(!Util.isEmpty(altUrl)){
            subtitleOn = SharedPreferencesUtil.loadPreferenceBoolean("SUBTITLESON", Singleton.getInstance().getContext());
        }
        // Below API level 19 the "?DVR" suffix is stripped from both stream urls
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.KITKAT) {
            // For example "…/live.m3u8?DVR" becomes "…/live.m3u8"; the length check leaves a url
            // that is exactly "?DVR" unchanged.
            if(!Util.isEmpty(url) && url.length() > 4 && url.substring( url.length() - 4 ).equals("?DVR")){
                url = url.substring(0,url.length()-4);
            }
            if(!Util.isEmpty(altUrl) && altUrl.length() > 4 && altUrl.substring( altUrl.length() - 4 ).equals("?DVR")){
                altUrl = altUrl.substring(0,altUrl.length()-4);
            }
        }
        videoPlayList = new LinkedList<PlaylistItem>();
        videoPlayList.add(new PlaylistItem(url));

        // The ad url string resource is formatted with the saved "acctid" preference, the package
        // name and the app name.
        String vastUrl = Singleton.getInstance().getContext().getResources().getString(R.string.vast_ad_url, SharedPreferencesUtil.loadPreferenceString("acctid", Singleton.getInstance().getContext()), Singleton.getInstance().getContext().getApplicationContext().getPackageName(), Singleton.getInstance().getContext().getResources().getString(R.string.app_name));
        if(!Util.isEmpty(altUrl)){
            subTitleVideoPlayList = new LinkedList<PlaylistItem>();
            subTitleVideoPlayList.add(new PlaylistItem(altUrl));
        }

        // subtitleOn can only be true when altUrl is non-empty, so the subtitle playlist exists on
        // this branch.
        if(!subtitleOn) {
            mVideoView.load(videoPlayList);
        }else{
            mVideoView.load(subTitleVideoPlayList);
        }

        // A pause requested before playback started is applied at the first play event, then the
        // flag is cleared so later plays are not paused.
        mVideoView.addOnPlayListener(new VideoPlayerEvents.OnPlayListener() {
            @Override
            public void onPlay(PlayerState playerState) {
                if(shouldPause){
                    mVideoView.pause();
                    shouldPause = false;
                }
            }
        });

        mVideoView.play();

        if(!Util.isEmpty(altUrl)){
            if(!subtitleOn){
                subtitleButton.setTextColor(ContextCompat.getColor(Singleton.getInstance().getContext(), R.color.white));
            }else{
                subtitleButton.setTextColor(ContextCompat.getColor(Singleton.getInstance().getContext(), R.color.text_color));
            }
            subtitleButton.setOnClickListener(subtitleSwitchClickListener);
        }else{
            // GONE takes the button out of the layout; connectCastingButtons never shows it again
            // because altUrl is empty.
            subtitleButton.setVisibility(View.GONE);
        }

        mVideoView.addOnSeekListener(new VideoPlayerEvents.OnSeekListener() {
            @Override
            public void onSeek(int position, int offset) {
                currentOffset = offset;
            }
        });

        mVideoView.addOnControlBarVisibilityListener(new VideoPlayerEvents.OnControlBarVisibilityListener() {
            @Override
            public void onControlBarVisibilityChanged(ControlBarVisibilityEvent controlBarVisibilityEvent) {
                // The flag is cleared on every visibility event, whether or not the streams were
                // shown.
                if(tapped && controlBarVisibilityEvent.isVisible()) {
                    ((VideoViewActivity) getActivity()).showStreams(controlBarVisibilityEvent.isVisible());
                }
                tapped = false;
            }
        });

        // Order: register the touch handler, start the 4-second hide timer, then show the controls
        // once as if the screen had been tapped.
        captureTouchEvent(rootLayout);
        setupCastingButtonTimer(rootLayout);
        connectCastingButtons(rootLayout);
    }

    @Override
    public void onPause() {
        super.onPause();
        mVideoView.onPause();
    }

    @Override
    public void onResume() {
        super.onResume();
        if(mVideoView != null) {
            mVideoView.onResume();
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // The player is released before the listener references are dropped.
        mVideoView.onDestroy();
        removeReferences();
    }

    /**
     * Nulls the listener fields and detaches listeners from the views, so the views no longer call
     * back into this fragment.
     */
    public void removeReferences() {
        subtitleSwitchClickListener = null;
        showCastingButtons = null;
        touchLayout.setOnTouchListener(null);
        deviceList.setOnItemClickListener(null);
        subtitleButton.setOnClickListener(null);
    }

    @Override
    public void seekVideo(long startTime) {
        // Example: startTime is 10000 ms after now and currentOffset is 2000, so the player seeks
        // to 8000.
        long seekTime = startTime - System.currentTimeMillis() - currentOffset;
        mVideoView.seek(seekTime);
    }

    @Override
    public PlayerState getPlayBackState() {

        // Reports IDLE before the view exists.
        if(mVideoView == null){
            return PlayerState.IDLE;
        }else{
            return mVideoView.getState();
        }

    }

    @Override
    public void pausePlayback() {
        // The flag is set only before playback has started (no player, idle or buffering), so a
        // later play event still pauses.
        shouldPause = getPlayBackState() == PlayerState.IDLE || getPlayBackState() == PlayerState.BUFFERING;
        if(mVideoView != null){
            mVideoView.pause();
        }
    }

    @Override
    public long getProgress() {
        return mVideoView.getPosition();
    }

    @Override
    public void playVideo() {
        // Clears any deferred pause so the next play event does not pause again.
        shouldPause = false;
        if(mVideoView != null) {
            mVideoView.play();
        }
    }

    @Override
    public String getStreamUrl() {
        // Returns the url of whichever stream is currently loaded.
        return !subtitleOn ? url : altUrl;
    }
}
