/*
 * Gathers the player's callback contracts as nested interfaces of one final holder class. Each
 * interface has a single method, so a host implements only the events it wants and, under Java 8
 * or later, can pass a lambda. The interfaces share no state and set no call order among
 * themselves. Five are deprecated, and four of those have a counterpart that reports the same
 * change in another shape: an ErrorEvent instead of a String, or an int instead of a QualityLevel,
 * AudioTrack or Caption.
 */
package com.longtailvideo.jwplayer.events.listeners;

import com.longtailvideo.jwplayer.core.PlayerState;
import com.longtailvideo.jwplayer.events.ControlBarVisibilityEvent;
import com.longtailvideo.jwplayer.events.ErrorEvent;
import com.longtailvideo.jwplayer.media.adaptive.QualityLevel;
import com.longtailvideo.jwplayer.media.adaptive.VisualQuality;
import com.longtailvideo.jwplayer.media.audio.AudioTrack;
import com.longtailvideo.jwplayer.media.captions.Caption;
import com.longtailvideo.jwplayer.media.meta.Metadata;
import com.longtailvideo.jwplayer.media.playlists.PlaylistItem;

import java.util.List;

/**
 * Listeners for the player's playback events. Positions and durations are in milliseconds.
 */
public final class VideoPlayerEvents
{
    /**
     * Private and never called, so the class cannot be instantiated and serves only as a namespace
     * for the interfaces.
     */
    private VideoPlayerEvents()
    {
    }

    public interface OnSetupErrorListener
    {
        void onSetupError(String message);
    }

    public interface OnPlaylistListener
    {
        void onPlaylist(List<PlaylistItem> playlist);
    }

    public interface OnPlaylistItemListener
    {
        void onPlaylistItem(int index, PlaylistItem playlistItem);
    }

    /**
     * Play, pause, buffer and idle share one shape, a single PlayerState named oldState, so one
     * implementation can serve all four and tell them apart only by which method ran.
     */
    public interface OnPlayListener
    {
        void onPlay(PlayerState oldState);
    }

    public interface OnPauseListener
    {
        void onPause(PlayerState oldState);
    }

    public interface OnBufferListener
    {
        void onBuffer(PlayerState oldState);
    }

    public interface OnIdleListener
    {
        void onIdle(PlayerState oldState);
    }

    /**
     * Deprecated; OnErrorListenerV2 declares a method of the same name that takes an ErrorEvent
     * instead of a String, so one class can implement both as overloads without a clash.
     */
    @Deprecated
    public interface OnErrorListener
    {
        void onError(String message);
    }

    public interface OnErrorListenerV2
    {
        void onError(ErrorEvent errorEvent);
    }

    public interface OnSeekListener
    {
        /**
         * Unlike onTime's long values, position and offset here are int, whose largest value,
         * 2,147,483,647 ms, is about 24.8 days.
         */
        void onSeek(int position, int offset);
    }

    public interface OnTimeListener
    {
        void onTime(long position, long duration);
    }

    public interface OnFullscreenListener
    {
        void onFullscreen(boolean fullscreen);
    }

    /**
     * Deprecated; OnLevelsListener declares the same List<QualityLevel> argument under the method
     * name onLevels.
     */
    @Deprecated
    public interface OnQualityLevelsListener
    {
        void onQualityLevels(List<QualityLevel> levels);
    }

    /**
     * Deprecated; OnLevelsChangedListener reports the current quality as an int rather than a
     * QualityLevel object.
     */
    @Deprecated
    public interface OnQualityChangeListener
    {
        void onQualityChange(QualityLevel currentQuality);
    }

    public interface OnLevelsListener
    {
        void onLevels(List<QualityLevel> levels);
    }

    public interface OnLevelsChangedListener
    {
        void onLevelsChanged(int currentQuality);
    }

    public interface OnAudioTracksListener
    {
        void onAudioTracks(List<AudioTrack> audioTracks);
    }

    /**
     * Deprecated; OnAudioTrackChangedListener reports the current track as an int rather than an
     * AudioTrack.
     */
    @Deprecated
    public interface OnAudioTrackChangeListener
    {
        void onAudioTrackChange(AudioTrack currentTrack);
    }

    public interface OnAudioTrackChangedListener
    {
        void onAudioTrackChanged(int currentTrack);
    }

    public interface OnMuteListener
    {
        void onMute(boolean mute);
    }

    public interface OnCaptionsListListener
    {
        void onCaptionsList(List<Caption> tracks);
    }

    /**
     * Deprecated; OnCaptionsChangedListener reports the current track as an int rather than a
     * Caption.
     */
    @Deprecated
    public interface OnCaptionsChangeListener
    {
        void onCaptionsChange(Caption currentTrack);
    }

    public interface OnCaptionsChangedListener
    {
        /**
         * Passes the current track as an int together with the whole Caption list, so the listener
         * gets both in one call.
         */
        void onCaptionsChanged(int currentTrack, List<Caption> tracks);
    }

    public interface OnMetaListener
    {
        void onMeta(Metadata meta);
    }

    public interface OnPlaylistCompleteListener
    {
        void onPlaylistComplete();
    }

    public interface OnCompleteListener
    {
        void onComplete();
    }

    public interface OnFirstFrameListener
    {
        void onFirstFrame(int loadTime);
    }

    public interface OnSeekedListener
    {
        void onSeeked();
    }

    public interface OnVisualQualityListener
    {
        void onVisualQuality(VisualQuality visualQuality);
    }

    public interface OnDisplayClickListener
    {
        void onDisplayClick();
    }

    public interface OnControlsListener
    {
        void onControls(boolean controls);
    }

    public interface OnControlBarVisibilityListener
    {
        void onControlBarVisibilityChanged(ControlBarVisibilityEvent controlBarVisibilityEvent);
    }

    public interface OnBufferChangeListener
    {
        void onBufferChange(int bufferPercent);
    }

    public interface OnRelatedOpenListener
    {
        /**
         * Open and close both pass a String named method; only open also passes a list of
         * PlaylistItem.
         */
        void onRelatedOpen(String method, List<PlaylistItem> items);
    }

    public interface OnRelatedCloseListener
    {
        void onRelatedClose(String method);
    }

    public interface OnRelatedPlayListener
    {
        void onRelatedPlay(PlaylistItem item, int position);
    }
}
