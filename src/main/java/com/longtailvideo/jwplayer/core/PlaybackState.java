/*
 * Registers itself with the event dispatcher for each listener interface it implements as soon as
 * it is built. After that, each callback overwrites one or two public fields, and the PlayerModel
 * getters read those fields back. No callback checks its arguments against earlier values, so the
 * fields hold whatever the latest event of each kind sent. Two updates depend on others: a new
 * playlist item zeroes position and duration, and an audio-track change looks its index up in the
 * last track list received, so that list has to arrive first for currentTrack to be set.
 */
package com.longtailvideo.jwplayer.core;

import com.longtailvideo.jwplayer.configuration.PlayerConfig;
import com.longtailvideo.jwplayer.core.events.EventDispatcher;
import com.longtailvideo.jwplayer.events.ControlBarVisibilityEvent;
import com.longtailvideo.jwplayer.events.ErrorEvent;
import com.longtailvideo.jwplayer.events.listeners.VideoPlayerEvents;
import com.longtailvideo.jwplayer.media.adaptive.QualityLevel;
import com.longtailvideo.jwplayer.media.adaptive.VisualQuality;
import com.longtailvideo.jwplayer.media.audio.AudioTrack;
import com.longtailvideo.jwplayer.media.captions.Caption;
import com.longtailvideo.jwplayer.media.playlists.MediaSource;
import com.longtailvideo.jwplayer.media.playlists.PlaylistItem;

import java.util.List;

/**
 * The player's state as last reported by the page. It listens to the page's events and keeps
 * these fields in step; the controller resets them on each setup. Positions are in milliseconds.
 */
public final class PlaybackState implements PlayerModel, VideoPlayerEvents.OnPlayListener,
        VideoPlayerEvents.OnPauseListener, VideoPlayerEvents.OnBufferListener, VideoPlayerEvents.OnIdleListener,
        VideoPlayerEvents.OnCompleteListener, VideoPlayerEvents.OnErrorListenerV2, VideoPlayerEvents.OnTimeListener,
        VideoPlayerEvents.OnSeekListener, VideoPlayerEvents.OnSeekedListener, VideoPlayerEvents.OnFullscreenListener,
        VideoPlayerEvents.OnMuteListener, VideoPlayerEvents.OnControlsListener,
        VideoPlayerEvents.OnControlBarVisibilityListener, VideoPlayerEvents.OnPlaylistListener,
        VideoPlayerEvents.OnPlaylistItemListener, VideoPlayerEvents.OnLevelsListener,
        VideoPlayerEvents.OnLevelsChangedListener, VideoPlayerEvents.OnVisualQualityListener,
        VideoPlayerEvents.OnCaptionsListListener, VideoPlayerEvents.OnCaptionsChangedListener,
        VideoPlayerEvents.OnAudioTracksListener, VideoPlayerEvents.OnAudioTrackChangedListener
{
    /**
     * Starts as IDLE before any event arrives; the play, pause, buffer, idle, complete and error
     * callbacks each overwrite it without reading their oldState argument.
     */
    public PlayerState state = PlayerState.IDLE;
    /**
     * Holds the value from the latest time event, and is set back to zero when a new playlist item
     * starts.
     */
    public long position;
    public long duration;
    public boolean fullscreen;
    public boolean controls;
    public boolean mute;
    public boolean controlBarVisible;
    /**
     * True from a seek event until the next seeked event.
     */
    public boolean seeking;

    /**
     * Set in the constructor; none of the listener methods here replace it.
     */
    public PlayerConfig config;
    public List<PlaylistItem> playlist;
    public int playlistIndex;
    /**
     * SingleItemPlaylist.set also replaces this when the item it swaps out is the current one, so
     * both keep pointing at the same object.
     */
    public PlaylistItem currentItem;

    public List<QualityLevel> qualityLevels;
    /**
     * Like the other current indexes below, this is stored as the event sent it, without being
     * checked against the matching list.
     */
    public int currentQuality;
    public VisualQuality visualQuality;
    public List<Caption> captionsList;
    public int currentCaptions;
    public List<AudioTrack> audioTracks;
    public int currentAudioTrack;

    public int retryCount;
    public MediaSource currentSource;
    /**
     * Derived in onAudioTrackChanged from the new index and audioTracks. It is null when the index
     * falls outside the list or no track list has arrived.
     */
    public AudioTrack currentTrack;
    public int selectedIndex;
    public Caption selectedCaption;
    public PlaylistItem pendingRequest;

    /**
     * The config must be non-null, since controls and mute are read from it before any event;
     * later onControls and onMute events overwrite these starting values.
     */
    public PlaybackState(EventDispatcher events, PlayerConfig config)
    {
        this.config = config;
        this.controls = config.getControls();
        this.mute = config.getMute();

        // Each cast picks one addListener overload, which files this object under that interface
        // only. Passing this without a cast would be an ambiguous call.
        events.addListener((VideoPlayerEvents.OnPlayListener) this);
        events.addListener((VideoPlayerEvents.OnPauseListener) this);
        events.addListener((VideoPlayerEvents.OnBufferListener) this);
        events.addListener((VideoPlayerEvents.OnIdleListener) this);
        events.addListener((VideoPlayerEvents.OnCompleteListener) this);
        events.addListener((VideoPlayerEvents.OnErrorListenerV2) this);
        events.addListener((VideoPlayerEvents.OnTimeListener) this);
        events.addListener((VideoPlayerEvents.OnSeekListener) this);
        events.addListener((VideoPlayerEvents.OnSeekedListener) this);
        events.addListener((VideoPlayerEvents.OnFullscreenListener) this);
        events.addListener((VideoPlayerEvents.OnMuteListener) this);
        events.addListener((VideoPlayerEvents.OnControlsListener) this);
        events.addListener((VideoPlayerEvents.OnControlBarVisibilityListener) this);
        events.addListener((VideoPlayerEvents.OnPlaylistListener) this);
        events.addListener((VideoPlayerEvents.OnPlaylistItemListener) this);
        events.addListener((VideoPlayerEvents.OnLevelsListener) this);
        events.addListener((VideoPlayerEvents.OnLevelsChangedListener) this);
        events.addListener((VideoPlayerEvents.OnVisualQualityListener) this);
        events.addListener((VideoPlayerEvents.OnCaptionsListListener) this);
        events.addListener((VideoPlayerEvents.OnCaptionsChangedListener) this);
        events.addListener((VideoPlayerEvents.OnAudioTracksListener) this);
        events.addListener((VideoPlayerEvents.OnAudioTrackChangedListener) this);
    }

    @Override
    public PlayerState getState()
    {
        return state;
    }

    @Override
    public long getPosition()
    {
        return position;
    }

    @Override
    public int getPlaylistIndex()
    {
        return playlistIndex;
    }

    /**
     * Null for an index outside the playlist, or when there is no playlist.
     */
    @Override
    public PlaylistItem getPlaylistItem(int index)
    {
        // Example: with a three-item playlist, index 2 returns the last item, while 3 or -1 return
        // null instead of throwing.
        if (playlist == null || index < 0 || index >= playlist.size())
        {
            return null;
        }
        return playlist.get(index);
    }

    @Override
    public boolean isPlaying()
    {
        // BUFFERING and PAUSED both count as not playing.
        return state == PlayerState.PLAYING;
    }

    @Override
    public void onPlay(PlayerState oldState)
    {
        state = PlayerState.PLAYING;
    }

    @Override
    public void onPause(PlayerState oldState)
    {
        state = PlayerState.PAUSED;
    }

    @Override
    public void onBuffer(PlayerState oldState)
    {
        state = PlayerState.BUFFERING;
    }

    @Override
    public void onIdle(PlayerState oldState)
    {
        state = PlayerState.IDLE;
    }

    @Override
    public void onComplete()
    {
        // Completion, like an error below, drops the state back to IDLE, the same as an idle event
        // does.
        state = PlayerState.IDLE;
    }

    @Override
    public void onError(ErrorEvent errorEvent)
    {
        state = PlayerState.IDLE;
    }

    @Override
    public void onTime(long position, long duration)
    {
        this.position = position;
        this.duration = duration;
    }

    @Override
    public void onSeek(int position, int offset)
    {
        seeking = true;
    }

    @Override
    public void onSeeked()
    {
        seeking = false;
    }

    @Override
    public void onFullscreen(boolean fullscreen)
    {
        this.fullscreen = fullscreen;
    }

    @Override
    public void onMute(boolean mute)
    {
        this.mute = mute;
    }

    @Override
    public void onControls(boolean controls)
    {
        this.controls = controls;
    }

    @Override
    public void onControlBarVisibilityChanged(ControlBarVisibilityEvent event)
    {
        controlBarVisible = event.isVisible();
    }

    @Override
    public void onPlaylist(List<PlaylistItem> playlist)
    {
        this.playlist = playlist;
    }

    @Override
    public void onPlaylistItem(int index, PlaylistItem playlistItem)
    {
        playlistIndex = index;
        currentItem = playlistItem;
        // A new item reports zero until its first time event, so getPosition does not carry over
        // the previous item's time.
        position = 0;
        duration = 0;
    }

    @Override
    public void onLevels(List<QualityLevel> levels)
    {
        qualityLevels = levels;
    }

    @Override
    public void onLevelsChanged(int currentQuality)
    {
        this.currentQuality = currentQuality;
    }

    @Override
    public void onVisualQuality(VisualQuality visualQuality)
    {
        this.visualQuality = visualQuality;
    }

    @Override
    public void onCaptionsList(List<Caption> tracks)
    {
        captionsList = tracks;
    }

    @Override
    public void onCaptionsChanged(int currentTrack, List<Caption> tracks)
    {
        // Only the index is kept; the tracks argument is ignored, and captionsList keeps whatever
        // the last captions-list event sent.
        currentCaptions = currentTrack;
    }

    @Override
    public void onAudioTracks(List<AudioTrack> audioTracks)
    {
        this.audioTracks = audioTracks;
    }

    @Override
    public void onAudioTrackChanged(int currentTrack)
    {
        currentAudioTrack = currentTrack;
        // Here currentTrack is the int argument, while this.currentTrack is the AudioTrack field.
        // Example: with two tracks, index 1 selects the second track; index 2, index -1, or a
        // change before any audioTracks event all give null.
        this.currentTrack = audioTracks != null && currentTrack >= 0 && currentTrack < audioTracks.size()
                ? audioTracks.get(currentTrack) : null;
    }
}
