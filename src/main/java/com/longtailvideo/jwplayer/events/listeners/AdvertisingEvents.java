/*
 * Groups the listener interfaces for advertising events; the class only holds them and cannot be
 * instantiated. The deprecated V1 listeners receive the ad tag and separate values. Each of them
 * has a V2 counterpart here that receives a single AdEvent carrying the tag, creative type, break
 * position and times.
 */
package com.longtailvideo.jwplayer.events.listeners;

import com.longtailvideo.jwplayer.core.PlayerState;
import com.longtailvideo.jwplayer.events.AdEvent;
import com.longtailvideo.jwplayer.media.ads.AdCompanion;
import com.longtailvideo.jwplayer.media.ads.VMAPInfo;

import java.util.List;

/**
 * Listeners for the advertising events. The V1 listeners get the ad tag, the V2 listeners an
 * {@link AdEvent}.
 */
public final class AdvertisingEvents
{
    private AdvertisingEvents()
    {
    }

    @Deprecated
    public interface OnAdClickListener
    {
        void onAdClick(String tag);
    }

    @Deprecated
    public interface OnAdCompleteListener
    {
        void onAdComplete(String tag);
    }

    @Deprecated
    public interface OnAdSkippedListener
    {
        void onAdSkipped(String tag);
    }

    public interface OnAdErrorListener
    {
        /**
         * Not deprecated and without a V2 form, so errors still arrive as the tag plus a message
         * string.
         */
        void onAdError(String tag, String message);
    }

    @Deprecated
    public interface OnAdImpressionListener
    {
        void onAdImpression(String tag);
    }

    @Deprecated
    public interface OnAdTimeListener
    {
        /**
         * The V2 form carries position and duration inside AdEvent, where they are milliseconds.
         */
        void onAdTime(String tag, long position, long duration);
    }

    @Deprecated
    public interface OnAdPauseListener
    {
        /**
         * Besides the tag this gets a PlayerState named oldState; AdEvent has no state field, so
         * the V2 pause and play listeners do not receive it.
         */
        void onAdPause(String tag, PlayerState oldState);
    }

    @Deprecated
    public interface OnAdPlayListener
    {
        void onAdPlay(String tag, PlayerState oldState);
    }

    public interface OnAdScheduleListener
    {
        /**
         * Receives a VMAPInfo object rather than a tag.
         */
        void onAdSchedule(VMAPInfo vmapInfo);
    }

    public interface OnBeforePlayListener
    {
        /**
         * These two callbacks take no arguments, so the call itself tells implementations nothing
         * about the item or the ad.
         */
        void onBeforePlay();
    }

    public interface OnBeforeCompleteListener
    {
        void onBeforeComplete();
    }

    @Deprecated
    public interface OnAdRequestListener
    {
        void onAdRequest(String tag);
    }

    public interface OnAdStartedListener
    {
        void onAdStarted(String tag, String creativeType);
    }

    public interface OnAdClickListenerV2
    {
        void onAdClick(AdEvent event);
    }

    public interface OnAdImpressionListenerV2
    {
        void onAdImpression(AdEvent event);
    }

    public interface OnAdCompleteListenerV2
    {
        void onAdComplete(AdEvent event);
    }

    public interface OnAdSkippedListenerV2
    {
        void onAdSkipped(AdEvent event);
    }

    public interface OnAdRequestListenerV2
    {
        void onAdRequest(AdEvent event);
    }

    public interface OnAdTimeListenerV2
    {
        void onAdTime(AdEvent event);
    }

    public interface OnAdPauseListenerV2
    {
        void onAdPause(AdEvent event);
    }

    public interface OnAdPlayListenerV2
    {
        void onAdPlay(AdEvent event);
    }

    public interface OnAdCompanionsListener
    {
        /**
         * Companions arrive as a list alongside the tag, not inside an AdEvent.
         */
        void onAdCompanions(String tag, List<AdCompanion> companions);
    }
}
