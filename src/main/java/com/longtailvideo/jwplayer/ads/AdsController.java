/*
 * Runs each ad tag from AdHandler.request through the IMA SDK. requestAds builds a request that
 * carries the tag and this object's AdPlaybackListener. The loader hands back an AdsManager in
 * onAdsManagerLoaded, and that manager's LOADED event starts it. The constructor registers this
 * object with the loader for errors and loaded managers, and builds a SessionHook so the player's
 * completion event reaches adsLoader.contentComplete. The contentPaused flag links the pause and
 * resume paths, so only a pause the ads asked for is ever undone.
 */
package com.longtailvideo.jwplayer.ads;

import android.os.Handler;
import android.util.Log;

import com.google.ads.interactivemedia.v3.api.AdErrorEvent;
import com.google.ads.interactivemedia.v3.api.AdEvent;
import com.google.ads.interactivemedia.v3.api.AdsLoader;
import com.google.ads.interactivemedia.v3.api.AdsManager;
import com.google.ads.interactivemedia.v3.api.AdsManagerLoadedEvent;
import com.google.ads.interactivemedia.v3.api.AdsRequest;
import com.google.ads.interactivemedia.v3.api.ImaSdkFactory;
import com.longtailvideo.jwplayer.JWPlayerView;
import com.longtailvideo.jwplayer.core.PlaybackState;
import com.longtailvideo.jwplayer.core.WebPlayerController;
import com.longtailvideo.jwplayer.core.events.EventManager;
import com.longtailvideo.jwplayer.core.providers.SessionController;
import com.longtailvideo.jwplayer.playback.MediaSession;
import com.longtailvideo.jwplayer.ui.ViewAdapter;

/**
 * Runs IMA ads for one setup: requests the handler's tags, plays a loaded ads manager, and pauses
 * and resumes the content around the ads. A failed request leaves the content playing.
 */
public final class AdsController implements AdErrorEvent.AdErrorListener, AdsLoader.AdsLoadedListener,
        AdEvent.AdEventListener
{
    private static final String TAG = "AdsController";

    public AdHandler adHandler;
    public AdViewContainer displayContainer;
    public AdPlaybackListener adPlaybackListener;
    public final ImaSdkFactory sdkFactory;
    public AdsLoader adsLoader;
    public AdsManager adsManager;
    /**
     * Registers with the player's events when it is constructed; its detach removes the completion
     * listener again.
     */
    public SessionHook sessionHook;
    public AdTracker adTracker;
    /**
     * Holds the latest request; each requestAds call replaces it.
     */
    public AdsRequest adsRequest;

    private final WebPlayerController controller;
    /**
     * Set only on CONTENT_PAUSE_REQUESTED, so resumeContent calls pause(false) at most once per ad
     * pause.
     */
    private boolean contentPaused;

    public AdsController(ImaSdkFactory sdkFactory, AdsLoader adsLoader, AdTracker adTracker, JWPlayerView playerView,
            AdViewContainer displayContainer, SessionController session, MediaSession mediaSession,
            PlaybackState state, WebPlayerController controller, EventManager events, Handler handler,
            ViewAdapter viewAdapter)
    {
        this.sdkFactory = sdkFactory;
        this.adsLoader = adsLoader;
        this.adTracker = adTracker;
        this.displayContainer = displayContainer;
        this.controller = controller;
        // Built before the SessionHook, which registers it; passing this lets its onComplete reach
        // adsLoader.
        this.adPlaybackListener = new AdPlaybackListener(this, state);
        this.sessionHook = new SessionHook(events, adPlaybackListener);
        adsLoader.addAdErrorListener(this);
        adsLoader.addAdsLoadedListener(this);
    }

    void requestAds(String tag)
    {
        // adsLoader is public and may be cleared; tags requested after that are dropped without a
        // request.
        if (adsLoader == null)
        {
            return;
        }
        AdsRequest request = sdkFactory.createAdsRequest();
        request.setAdTagUrl(tag);
        // Lets the SDK read the content position and duration from PlaybackState.
        request.setContentProgressProvider(adPlaybackListener);
        adsRequest = request;
        adsLoader.requestAds(request);
    }

    @Override
    public void onAdsManagerLoaded(AdsManagerLoadedEvent event)
    {
        adsManager = event.getAdsManager();
        // Listeners are added before init so events raised from init onward, including LOADED,
        // reach onAdEvent.
        adsManager.addAdErrorListener(this);
        adsManager.addAdEventListener(this);
        adsManager.init();
    }

    @Override
    public void onAdError(AdErrorEvent event)
    {
        Log.w(TAG, "Ad error: " + event.getError().getMessage());
        // With no ad pause pending this does nothing, so an error before any ad leaves playback as
        // it was.
        resumeContent();
    }

    @Override
    public void onAdEvent(AdEvent event)
    {
        switch (event.getType())
        {
            case LOADED:
                if (adsManager != null)
                {
                    adsManager.start();
                }
                break;
            case CONTENT_PAUSE_REQUESTED:
                contentPaused = true;
                controller.pause(true);
                break;
            case CONTENT_RESUME_REQUESTED:
            // Both events end in resumeContent; when ALL_ADS_COMPLETED follows a resume, the
            // already cleared flag makes the second call a no-op.
            case ALL_ADS_COMPLETED:
                resumeContent();
                break;
            default:
                break;
        }
    }

    private void resumeContent()
    {
        if (contentPaused)
        {
            contentPaused = false;
            controller.pause(false);
        }
    }
}
