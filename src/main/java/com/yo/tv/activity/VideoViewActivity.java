/*
 * Plays one channel at a time in a swappable video fragment, with an overlay row of other channels
 * that the user can tap to switch. The channels come either as parcelable streams in the launch
 * intent or as lineup items read from the Singleton. The shared currentIndex points into whichever
 * list is loaded, and it drives the highlighted row item, the title and the cast metadata. While
 * the activity is resumed, a one-minute periodic task refreshes the row and Cast listeners stay
 * registered. A Cast session hands playback to the receiver at the local position, and ending that
 * session resumes local play. Ad callbacks pause playback and later restart it through startVideo.
 */
package com.yo.tv.activity;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.v7.app.MediaRouteButton;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import com.facebook.ads.Ad;
import com.facebook.ads.AdError;
import com.facebook.ads.InterstitialAd;
import com.facebook.ads.InterstitialAdListener;
import com.google.android.gms.cast.MediaInfo;
import com.google.android.gms.cast.MediaMetadata;
import com.google.android.gms.cast.framework.CastButtonFactory;
import com.google.android.gms.cast.framework.CastContext;
import com.google.android.gms.cast.framework.CastSession;
import com.google.android.gms.cast.framework.CastState;
import com.google.android.gms.cast.framework.CastStateListener;
import com.google.android.gms.cast.framework.SessionManagerListener;
import com.google.android.gms.cast.framework.media.RemoteMediaClient;
import com.google.android.gms.common.images.WebImage;
import com.yo.tv.R;
import com.yo.tv.Singleton;
import com.yo.tv.database.model.LineupItem;
import com.yo.tv.database.model.SOLRSearch;
import com.yo.tv.database.model.Schedule;
import com.yo.tv.database.model.Stream;
import com.yo.tv.fragments.BaseVideoFragment;
import com.yo.tv.fragments.JWVideoViewFragment;
import com.yo.tv.fragments.VideoViewFragment;
import com.yo.tv.fragments.VideoWebViewFragment;
import com.yo.tv.listeners.WatchChannelOnClickListener;
import com.yo.tv.recyclers.homescreenRecyclers.HomeScreenRowRecycler;
import com.yo.tv.recyclers.homescreenRecyclers.VideoViewRowLineupRecycler;
import com.yo.tv.recyclers.homescreenRecyclers.VideoViewRowStreamRecycler;
import com.yo.tv.requests.StoreUserEvent;
import com.yo.tv.runnable.nativeAdsRunnables.SOLRNativeVideoInterstitialsRequestRunnable;
import com.yo.tv.utils.DisplayUtil;
import com.yo.tv.utils.PushNotificationUtil;
import com.yo.tv.utils.ThreadPoolManager;
import com.yo.tv.utils.Util;
import com.yo.tv.utils.ViewUtils;
import com.yo.tv.viewHolders.HeaderViewHolder;
import com.yo.tv.viewHolders.SearchViewHolder;

import java.util.ArrayList;
import java.util.concurrent.Future;

public class VideoViewActivity extends BaseAppActivity {

    /**
     * Seeks to the start of the first schedule of the tagged stream or lineup item, but only when
     * that start lies within the last hour. For example, a show that began 40 minutes ago is
     * seeked to, while one that began 70 minutes ago, or one that starts later, is left alone. The
     * tagged item must have at least one schedule.
     */
    View.OnClickListener restartClickListener = new View.OnClickListener()
    {
        public void onClick(View v)
        {
            Stream stream = (Stream) v.getTag(R.string.stream);
            if(stream != null){
                long startTime = stream.getSchedules().get(0).get_startUnixTimeLong();
                // Both bounds use the current clock: startTime must be newer than now minus
                // 3600000 ms and older than now.
                if(startTime > System.currentTimeMillis() - ONE_HOUR_MILLIS && System.currentTimeMillis() > startTime){
                    videoViewFragment.seekVideo(startTime);
                }
            }

            // The stream tag and the lineup tag are checked independently, so a view carrying both
            // tags can trigger two seeks.
            LineupItem lineup = (LineupItem) v.getTag(R.string.lineup);
            if (lineup != null) {
                long startTime = lineup.getSchedules().get(0).get_startUnixTimeLong();
                if (startTime > System.currentTimeMillis() - ONE_HOUR_MILLIS && System.currentTimeMillis() > startTime) {
                    videoViewFragment.seekVideo(startTime);
                }
            }
        }
    };


    /**
     * Only the adapter for a non-empty list is created in onCreate. If both lists are non-empty,
     * the lineup adapter replaces the stream adapter on the recycler view.
     */
    VideoViewRowStreamRecycler videoViewRowStreamRecycler;
    VideoViewRowLineupRecycler videoViewRowLineupRecycler;
    RecyclerView videoViewRecyclerView;
    LinearLayoutManager linearLayoutManager;
    BaseVideoFragment videoViewFragment;
    InterstitialAd interstitialAd;
    View dimmer;
    TextView title;
    ArrayList<Stream> streams;
    ArrayList<LineupItem> lineupItems;
    /**
     * 60 * 60 * 1000. This is the window in which restartClickListener allows a seek back to the
     * show start.
     */
    public static final long ONE_HOUR_MILLIS = 3600000;
    /**
     * 60 * 1000. This is both the initial delay and the period of the row refresh task.
     */
    public static final int ONE_MINUTE_MS = 60000;
    /**
     * Handle to the periodic row refresh. It is scheduled in onResume and cancelled in onPause.
     */
    Future refreshStreamsFuture;
    MediaRouteButton castButton;
    private SessionManagerListener<CastSession> mSessionManagerListener;
    private CastContext mCastContext;
    private CastSession mCastSession;

    /**
     * True selects VideoWebViewFragment in getFragment. It is cleared when the launch url contains
     * .m3u8 and is recomputed on every channel tap.
     */
    boolean useWebView = true;

    /**
     * Index into streams or lineupItems for the channel now playing. Callers set it before calling
     * changeVideoFragment.
     */
    int currentIndex = 0;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        setContentView(R.layout.activity_main_video);
        super.onCreate(savedInstanceState);
        videoViewRecyclerView = (RecyclerView) findViewById(R.id.videoViewRecycler);
        dimmer = findViewById(R.id.dimmer);
        title = (TextView) findViewById(R.id.title);
        castButton = (MediaRouteButton) findViewById(R.id.media_route_button);

        // Cast setup runs only when Play Services are available. Otherwise mCastContext stays
        // null, and the cast code in onResume, onPause and the channel tap skips itself.
        if(PushNotificationUtil.checkPlayServices()){
            CastButtonFactory.setUpMediaRouteButton(getApplicationContext(), castButton);
            setupCastListener();

            mCastContext = CastContext.getSharedInstance(this);
            mCastContext.registerLifecycleCallbacksBeforeIceCreamSandwich(this, savedInstanceState);
            mCastSession = mCastContext.getSessionManager().getCurrentCastSession();
        }



        getSupportActionBar().hide();
        if (!isFinishing()) {
            if (getSupportActionBar() != null) {
                setupBackButton();
            }



            Bundle args = getIntent().getExtras();

            // An HLS url selects the JW or native player instead of the web view.
            if (args.containsKey("url") && args.getString("url").contains(".m3u8")) {
                useWebView = false;
            } 

            if (args.containsKey("streams")) {
                streams = args.getParcelableArrayList("streams");
            }

            if (args.containsKey("position")) {
                currentIndex = args.getInt("position");
            }

            // The lineup list is copied out of the Singleton under "lineups". onSaveInstanceState
            // writes the filtered list back under the same key.
            if(Singleton.getInstance().hasLineupItems("lineups")){
                lineupItems = new ArrayList<LineupItem>();
                Singleton.getInstance().getLineupItems(lineupItems,"lineups");
                // Drop lineup entries without any playable URL, keeping currentIndex aligned
                for(int i = 0; i < lineupItems.size(); i++){
                    if(Util.isEmpty(lineupItems.get(i).get_StreamURL()) && Util.isEmpty(lineupItems.get(i).getHdHomeRunUrl())){
                        lineupItems.remove(i);
                        // Keeps currentIndex on the same entry after a removal before it. For
                        // example, with currentIndex 3 and removal at i = 1, the index becomes 2.
                        // If the current entry itself is removed, the index moves to the previous
                        // entry, but it never goes below 0.
                        if (currentIndex >= i && currentIndex > 0) {
                            currentIndex--;
                        }
                        // Revisits slot i, because remove shifted the next element into it.
                        i--;
                    }
                }
            }



            // On recreation, the FragmentManager returns the saved fragment and the saved index
            // overrides both the intent position and the filter's adjustment. Without saved state,
            // a new fragment takes the intent extras as its arguments.
            if (savedInstanceState != null) {
                videoViewFragment = (BaseVideoFragment) getSupportFragmentManager().getFragment(savedInstanceState, "videoViewFragment");
                currentIndex = savedInstanceState.getInt("currentIndex", currentIndex);
            } else {
                videoViewFragment = getFragment();
                videoViewFragment.setArguments(args);
            }

            // The title comes from the first schedule of the current stream, and the row is laid
            // out horizontally.
            if (!Util.isEmpty(streams)) {
                if (streams.get(currentIndex).getSchedules().size() > 0) {
                    title.setText(ViewUtils.fromHtml(streams.get(currentIndex).getSchedules().get(0).getTitleText()));
                }
                linearLayoutManager = new LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, false);
                videoViewRecyclerView.setLayoutManager(linearLayoutManager);
                videoViewRowStreamRecycler = new VideoViewRowStreamRecycler(this, null, streams, watchChannelClickListener, restartClickListener, flipView, currentIndex, videoViewRecyclerView);
                videoViewRecyclerView.setAdapter(videoViewRowStreamRecycler);
                // Returning false lets the row still scroll. Only the JW fragment has its
                // controls' auto-hide postponed by a touch.
                videoViewRecyclerView.setOnTouchListener(new View.OnTouchListener() {
                    @Override
                    public boolean onTouch(View v, MotionEvent event) {
                        if(videoViewFragment instanceof JWVideoViewFragment) {
                            videoViewFragment.delayUIHide();
                        }
                        return false;
                    }
                });
            }

            if (!Util.isEmpty(lineupItems)) {
                if (lineupItems.get(currentIndex).getSchedules().size() > 0) {
                    title.setText(ViewUtils.fromHtml(lineupItems.get(currentIndex).getSchedules().get(0).getTitleText()));
                }
                linearLayoutManager = new LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, false);
                videoViewRecyclerView.setLayoutManager(linearLayoutManager);
                videoViewRowLineupRecycler = new VideoViewRowLineupRecycler(this, null, lineupItems, watchChannelClickListener, restartClickListener, flipView, currentIndex, videoViewRecyclerView);
                videoViewRecyclerView.setAdapter(videoViewRowLineupRecycler);
                videoViewRecyclerView.setOnTouchListener(new View.OnTouchListener() {
                    @Override
                    public boolean onTouch(View v, MotionEvent event) {
                        if(videoViewFragment instanceof JWVideoViewFragment) {
                            videoViewFragment.delayUIHide();
                        }
                        return false;
                    }
                });
            }



            // The same tag is used whatever fragment type getFragment returned.
            getSupportFragmentManager().beginTransaction().replace(R.id.contentFrame, videoViewFragment, JWVideoViewFragment.TAG).commit();

            // Playback is held paused after the transaction is queued. startVideo resumes it, for
            // example from the interstitial callbacks.
            pauseVideo();

            // Schedules the native video interstitial request on a worker thread, passing this
            // activity as its target.
            SOLRNativeVideoInterstitialsRequestRunnable nativeInterstitialRequest = new SOLRNativeVideoInterstitialsRequestRunnable(this);
            nativeInterstitialRequest.setVideoViewFragment(this);
            ThreadPoolManager.getInstance().ScheduleWorker(nativeInterstitialRequest);

        }
    }

    /**
     * Refreshes the row highlight and title for the current currentIndex, then installs a new
     * fragment with the given arguments and starts it. getFragment reads useWebView, so the player
     * type follows the last value set. When both lists are loaded, the lineup title wins.
     */
    public void changeVideoFragment(Bundle args){
        if(videoViewRowStreamRecycler!= null) {
            videoViewRowStreamRecycler.setCurrentPlayingIndex(currentIndex);
            videoViewRowStreamRecycler.refreshItems();
        }
        if(videoViewRowLineupRecycler!= null) {
            videoViewRowLineupRecycler.setCurrentPlayingIndex(currentIndex);
            videoViewRowLineupRecycler.refreshItems();
        }
        if (!Util.isEmpty(streams) && streams.get(currentIndex).getSchedules().size() > 0) {
            title.setText(ViewUtils.fromHtml(streams.get(currentIndex).getSchedules().get(0).getTitleText()));
        }
        if (!Util.isEmpty(lineupItems) && lineupItems.get(currentIndex).getSchedules().size() > 0) {
            title.setText(ViewUtils.fromHtml(lineupItems.get(currentIndex).getSchedules().get(0).getTitleText()));
        }

        videoViewFragment = getFragment();
        videoViewFragment.setArguments(args);
        getSupportFragmentManager().beginTransaction().replace(R.id.contentFrame, videoViewFragment, JWVideoViewFragment.TAG).commit();
        videoViewFragment.playVideo();
    }

    /**
     * Saves the fragment reference and the index. It also pushes the filtered lineup list to the
     * Singleton, so the filter finds nothing to remove on recreation and the saved index stays
     * aligned.
     */
    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        if(videoViewFragment != null) {
            getSupportFragmentManager().putFragment(outState, "videoViewFragment", videoViewFragment);
        }
        outState.putInt("currentIndex", currentIndex);
        if(lineupItems != null){
            Singleton.getInstance().setLineupItems(lineupItems, "lineups");
        }
    }

    /**
     * Cancels only a task that is still pending or running, interrupting it if it is running. A
     * finished future is left in the field.
     */
    void cancelUpdateRecycler() {
        if (refreshStreamsFuture != null && !refreshStreamsFuture.isDone() && !refreshStreamsFuture.isCancelled()) {
            refreshStreamsFuture.cancel(true);
            refreshStreamsFuture = null;
        }
    }

    /**
     * Starts the row refresh and registers the Cast listeners that onPause removes again.
     */
    @Override
    protected void onResume() {
        super.onResume();
        startUpdateRecycler();
        if(mCastContext != null) {
            mCastContext.addCastStateListener(mCastStateListener);
            mCastContext.getSessionManager().addSessionManagerListener(mSessionManagerListener, CastSession.class);
            // This visibility is overwritten by the next check.
            if (mCastContext.getCastState() != CastState.NO_DEVICES_AVAILABLE && castButton != null) {
                castButton.setVisibility(View.VISIBLE);
            } else {
                castButton.setVisibility(View.GONE);
            }
            // The final rule shows the button when playback is not in the web view or a cast
            // device is connected. For example, a web view with a CONNECTED state still shows it.
            if (useWebView && (mCastContext.getCastState() != CastState.CONNECTED)) {
                castButton.setVisibility(View.GONE);
            } else {
                castButton.setVisibility(View.VISIBLE);
            }
        }
    }

    /**
     * Mirrors onResume, so no refresh task or Cast listener outlives the visible activity.
     */
    @Override
    protected void onPause() {
        super.onPause();
        cancelUpdateRecycler();
        if(mCastContext != null) {
            mCastContext.removeCastStateListener(mCastStateListener);
            mCastContext.getSessionManager().removeSessionManagerListener(mSessionManagerListener, CastSession.class);
        }
    }

    /**
     * Cancelling first keeps at most one periodic task. The first run comes one minute after
     * resume and then repeats every minute.
     */
    void startUpdateRecycler() {
        cancelUpdateRecycler();
        refreshStreamsFuture = ThreadPoolManager.getInstance().ScheduleWokerPeriodic(new UpdateRecyclerThread(), ONE_MINUTE_MS, ONE_MINUTE_MS);
    }

    /**
     * Runs on a pool thread. refreshItems is posted to the UI thread, while timerUpdateMethod is
     * called directly on the worker thread.
     */
    private class UpdateRecyclerThread implements Runnable {

        public UpdateRecyclerThread() {
        }

        @Override
        public void run() {
            if (videoViewRowStreamRecycler != null) {
                ThreadPoolManager.getInstance().ScheduleWorkerOnUIThread(new Runnable() {
                    @Override
                    public void run() {
                        videoViewRowStreamRecycler.refreshItems();
                    }
                });
                videoViewRowStreamRecycler.timerUpdateMethod();
            }
            if(videoViewRowLineupRecycler != null) {
                ThreadPoolManager.getInstance().ScheduleWorkerOnUIThread(new Runnable() {
                    @Override
                    public void run() {
                        videoViewRowLineupRecycler.refreshItems();
                    }
                });
                videoViewRowLineupRecycler.timerUpdateMethod();
            }

        }
    }

    /**
     * When the TV guide flag is set, a Facebook interstitial is loaded and shown as soon as it
     * arrives, and video starts after it is dismissed or fails. Without the flag, video starts at
     * once.
     */
    public void showFacebookInterstitial(){
        if(Singleton.getInstance().isTvGuide()) {
            interstitialAd = new InterstitialAd(this, Singleton.getInstance().getContext().getResources().getString(R.string.STREAMING_FACEBOOK_PLACEMENT_ID));
            interstitialAd.setAdListener(new InterstitialAdListener() {
                @Override
                public void onInterstitialDisplayed(Ad ad) {

                }

                @Override
                public void onInterstitialDismissed(Ad ad) {
                    startVideo();
                }

                @Override
                public void onError(Ad ad, AdError adError) {
                    startVideo();
                }

                @Override
                public void onAdLoaded(Ad ad) {
                    // Guards against the field being cleared before the load callback arrives.
                    if(interstitialAd != null) {
                        interstitialAd.show();
                    }
                }

                @Override
                public void onAdClicked(Ad ad) {

                }


                public void onLoggingImpression(Ad ad) {

                }
            });
            interstitialAd.loadAd();
        } else {
            startVideo();
        }
    }

    /**
     * Pauses local playback before the base class shows the ad.
     */
    public void showNativeAd(SOLRSearch solrAd, boolean isVideo){
        pauseVideo();
        super.showNativeAd(solrAd,isVideo);
    }

    /**
     * Same pause-then-show order as showNativeAd, for video native ads.
     */
    public void showVideoNativeAd(SOLRSearch solrAd, VideoViewActivity videoViewFragment){
        pauseVideo();
        super.showVideoNativeAd(solrAd,videoViewFragment);
    }

    /**
     * Releases the interstitial created in showFacebookInterstitial, if one was made.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (interstitialAd != null) {
            interstitialAd.destroy();
        }
    }

    /**
     * Does nothing when no fragment exists yet.
     */
    public void startVideo()
    {
        if(videoViewFragment != null) {
            videoViewFragment.playVideo();
        }
    }

    public void pauseVideo()
    {
        if(videoViewFragment != null) {
            videoViewFragment.pausePlayback();
        }
    }

    /**
     * Acts only when a channel list is loaded. With show true, the overlay is always made visible.
     * With show false, a visible overlay is hidden, but a hidden one is shown again.
     */
    public void showStreams(boolean show){
        if (!Util.isEmpty(streams) || !Util.isEmpty(lineupItems)) {
            if (videoViewRecyclerView.getVisibility() != View.GONE && !show) {
                title.setVisibility(View.GONE);
                dimmer.setVisibility(View.GONE);
                videoViewRecyclerView.setVisibility(View.GONE);
            } else {
                title.setVisibility(View.VISIBLE);
                dimmer.setVisibility(View.VISIBLE);
                videoViewRecyclerView.setVisibility(View.VISIBLE);
            }
        }
    }

    /**
     * Hides the title, dimmer and row without regard to their current state, but only when a
     * channel list is loaded.
     */
    public void hideStreams(){
        if (!Util.isEmpty(streams) || !Util.isEmpty(lineupItems)) {

             title.setVisibility(View.GONE);
             dimmer.setVisibility(View.GONE);
             videoViewRecyclerView.setVisibility(View.GONE);

        }
    }

    /**
     * The web view takes priority, then JW Player when Util enables it, and otherwise the native
     * player.
     */
    public BaseVideoFragment getFragment(){
        if(useWebView) {
            return new VideoWebViewFragment();
        } else if(Util.useJWPlayer()){
            return new JWVideoViewFragment();
        } else {
            return new VideoViewFragment();
        }
    }

    /**
     * The one card currently turned to its back side, or null.
     */
    SearchViewHolder flipViewHolder;

    /**
     * Keeps at most one card flipped. The card flipped earlier is returned to its front with its
     * source and action holders reset, and then the tapped card shows its back. It always returns
     * false.
     */
    private HomeScreenRowRecycler.FlipView flipView = new HomeScreenRowRecycler.FlipView() {

        @Override
        public boolean flipView(SearchViewHolder viewHolder) {

            if (flipViewHolder != null && flipViewHolder.frontView.getVisibility() != View.VISIBLE) {

                DisplayUtil.showFrontView(flipViewHolder.frontView, flipViewHolder.backView);
                flipViewHolder.sourceHolder.setVisibility(View.GONE);
                flipViewHolder.actionHolder.setVisibility(View.VISIBLE);
                flipViewHolder = null;
            }

            DisplayUtil.showBackView(viewHolder.frontView, viewHolder.backView);

            flipViewHolder = viewHolder;
            return false;
        }
    };

    /**
     * Attached to the icons built by WatchChannelOnClickListener.setupIcons. It first queues any
     * tagged user event on the pool. A HomeRun intent is launched as a new activity, while any
     * other choice swaps the fragment in place using url and alturl.
     */
    View.OnClickListener watchChannelIconClickListener = new View.OnClickListener()
    {
        @Override
        public void onClick(View v) {

            StoreUserEvent request = (StoreUserEvent) v.getTag(R.string.tag_request);
            if (request != null)
                ThreadPoolManager.getInstance().ScheduleWorker(request);

            Intent intent = (Intent) v.getTag(R.string.intent);

            if (intent != null) {
                // changeVideoFragment here reuses the useWebView value set by the earlier channel
                // tap.
                if (intent.getExtras().getBoolean("isHomeRun")) {
                    v.getContext().startActivity(intent);
                } else {
                    Bundle args = new Bundle();
                    args.putString("url", intent.getExtras().getString("url"));
                    args.putString("alturl", intent.getExtras().getString("alturl"));
                    changeVideoFragment(args);
                }
            }
        }
    };


    /**
     * Handles a tap on a row item. It reads the url, alternate url, HomeRun url, view holder and
     * channel object from view tags, updates the player type and cast button, moves currentIndex
     * to the tapped channel, and then chooses how to play it.
     */
    View.OnClickListener watchChannelClickListener = new View.OnClickListener()
    {
        public void onClick(View v)
        {
            Bundle args = new Bundle();
            String url = (String) v.getTag(R.string.stream);
            String homerunurl = (String) v.getTag(R.string.homerunstream);
            final HeaderViewHolder viewHolder = (HeaderViewHolder) v.getTag(R.string.viewHolder);
            final LineupItem lineupItem = (LineupItem) v.getTag(R.string.lineupObject);
            final Stream stream = (Stream) v.getTag(R.string.streamObject);
            final String alturl = (String) v.getTag(R.string.altstream);
            args.putString("url", url);
            args.putString("alturl", (String) v.getTag(R.string.altstream));

            // Only a non-null url without .m3u8 uses the web view. For example, a url ending in
            // .m3u8 or a null url both select the JW or native player.
            useWebView = !(url == null || url.contains(".m3u8"));
            // The button shows for non-web playback, when Cast is unavailable, or while a device
            // is connected.
            if (!useWebView || mCastContext == null || mCastContext.getCastState() == CastState.CONNECTED) {
                castButton.setVisibility(View.VISIBLE);
            } else {
                castButton.setVisibility(View.GONE);
            }

            // Streams are matched by full name and lineup items by channel number, and the first
            // match wins. With no match, currentIndex keeps its old value.
            if(streams != null && stream != null) {
                for (int i=0; i<streams.size(); i++) {
                    if (stream.getFullname().equals(streams.get(i).getFullname())) {
                        currentIndex = i;
                        break;
                    }
                }
            }
            if(lineupItems != null && lineupItem != null) {
                for (int i=0; i<lineupItems.size(); i++) {
                  if(lineupItem.get_ChannelNumber() == lineupItems.get(i).get_ChannelNumber()){
                      currentIndex = i;
                      break;
                  }
                }
            }

            // With both a HomeRun url and a regular url, the view is turned into a choice of icons
            // and the user event is passed along. With only a HomeRun url, the HomeRun intent
            // starts directly. Otherwise playback swaps in place. The first two branches read
            // lineupItems at currentIndex, so they need the lineup list to be loaded.
            if (!Util.isEmpty(homerunurl) && !Util.isEmpty(url)) {
                StoreUserEvent request = new StoreUserEvent(String.valueOf(7));
                request.setInfo(url);
                WatchChannelOnClickListener.setupIcons(v, viewHolder, url, request, null, alturl, homerunurl, null, streams, null, lineupItems, lineupItems.get(currentIndex), watchChannelIconClickListener);

            } else if (!Util.isEmpty(homerunurl) && Util.isEmpty(url)) {
                v.getContext().startActivity(WatchChannelOnClickListener.setupHomeRunWatchIntent(v, homerunurl, lineupItems, null, lineupItems.get(currentIndex)));
            } else {
                changeVideoFragment(args);
            }
        }
    };



    /**
     * Shows the button whenever devices exist and playback is not in the web view. This rule is
     * evaluated on each Cast state change.
     */
    CastStateListener mCastStateListener = new CastStateListener() {
        @Override
        public void onCastStateChanged(int newState) {
            if (newState != CastState.NO_DEVICES_AVAILABLE && !useWebView) {
                castButton.setVisibility(View.VISIBLE);
            } else {
                castButton.setVisibility(View.GONE);
            }
        }
    };

    /**
     * Successful session start or resume moves playback to the receiver. End, resume failure and
     * start failure bring playback back to the local player. The transitional callbacks are
     * ignored. The listener is registered in onResume.
     */
    private void setupCastListener() {
        mSessionManagerListener = new SessionManagerListener<CastSession>() {

            @Override
            public void onSessionEnded(CastSession session, int error) {
                onApplicationDisconnected();
            }

            @Override
            public void onSessionResumed(CastSession session, boolean wasSuspended) {
                onApplicationConnected(session);
            }

            @Override
            public void onSessionResumeFailed(CastSession session, int error) {
                onApplicationDisconnected();
            }

            @Override
            public void onSessionStarted(CastSession session, String sessionId) {
                onApplicationConnected(session);
            }

            @Override
            public void onSessionStartFailed(CastSession session, int error) {
                onApplicationDisconnected();
            }

            @Override
            public void onSessionStarting(CastSession session) {}

            @Override
            public void onSessionEnding(CastSession session) {}

            @Override
            public void onSessionResuming(CastSession session, String sessionId) {}

            @Override
            public void onSessionSuspended(CastSession session, int reason) {}

            // Keeps the session for loadRemoteMedia, pauses the local player, and starts the
            // receiver at the local progress with autoplay.
            private void onApplicationConnected(CastSession castSession) {
                mCastSession = castSession;
                if (videoViewFragment != null) {
                    videoViewFragment.pausePlayback();
                    loadRemoteMedia(videoViewFragment.getProgress(), true);
                }
            }

            // Resumes local playback in the current fragment.
            private void onApplicationDisconnected() {
                videoViewFragment.playVideo();
            }
        };
    }

    /**
     * Silently does nothing when there is no session or no remote media client.
     */
    private void loadRemoteMedia(long position, boolean autoPlay) {
        if (mCastSession == null) {
            return;
        }
        final RemoteMediaClient remoteMediaClient = mCastSession.getRemoteMediaClient();
        if (remoteMediaClient == null) {
            return;
        }
        remoteMediaClient.load(buildMediaInfo(), autoPlay, position);
    }

    /**
     * Metadata comes from the current channel. With both lists loaded, the lineup title replaces
     * the stream title and both logos are added. The content type is the HLS mime type when the
     * fragment's url contains .m3u8, and mp4 otherwise.
     */
    private MediaInfo buildMediaInfo() {
        MediaMetadata movieMetadata = new MediaMetadata(MediaMetadata.MEDIA_TYPE_MOVIE);

        if(!Util.isEmpty(streams)) {
            movieMetadata.putString(MediaMetadata.KEY_TITLE, streams.get(currentIndex).getFullname());
            movieMetadata.addImage(new WebImage(Uri.parse(streams.get(currentIndex).getStreamLogoURL())));
        } if (!Util.isEmpty(lineupItems)){
            movieMetadata.putString(MediaMetadata.KEY_TITLE, lineupItems.get(currentIndex).get_FullName());
            movieMetadata.addImage(new WebImage(Uri.parse(lineupItems.get(currentIndex).get_ImageURL())));
        }

        String streamUrl = videoViewFragment.getStreamUrl();
        return new MediaInfo.Builder(streamUrl)
                .setStreamType(MediaInfo.STREAM_TYPE_BUFFERED)
                .setMetadata(movieMetadata)
                .setContentType(streamUrl != null && streamUrl.contains(".m3u8") ? "application/x-mpegurl" : "video/mp4")
                .build();
    }
}
