/*
 * Tracks the playlist item that native playback should use, and builds or releases the native
 * player for it. The constructor registers the object for playlist item events and runs configure.
 * So the current item starts as the first playlist entry, or as a single item made from the
 * configured file, and each later playlist item event replaces it. preparePlayer and releasePlayer
 * share the saved-position flags: a restoring prepare reads savedPosition once and then clears the
 * flags, and a release with reset forgets the position. stop always releases with reset.
 */
package com.longtailvideo.jwplayer.core.providers;

import android.os.Handler;

import com.longtailvideo.jwplayer.ads.AdsController;
import com.longtailvideo.jwplayer.configuration.PlayerConfig;
import com.longtailvideo.jwplayer.core.actions.PlayerAction;
import com.longtailvideo.jwplayer.core.handlers.WebPlayerEventHandler;
import com.longtailvideo.jwplayer.events.listeners.VideoPlayerEvents;
import com.longtailvideo.jwplayer.fullscreen.FullscreenController;
import com.longtailvideo.jwplayer.media.playlists.PlaylistItem;
import com.longtailvideo.jwplayer.playback.ComponentSettings;
import com.longtailvideo.jwplayer.playback.MediaSession;
import com.longtailvideo.jwplayer.playback.NativePlayer;
import com.longtailvideo.jwplayer.ui.ViewAdapter;
import com.longtailvideo.jwplayer.utils.DeviceUtils;

import java.util.List;

/**
 * Provider 0: the native playback session. It follows the current playlist item, and keeps the
 * native player, its track selections and the position to restore across pause and resume.
 */
public final class SessionController extends PlayerAction implements VideoPlayerEvents.OnPlaylistItemListener
{
    public boolean backgroundAudio;
    public boolean ignorePosition;
    public boolean positionSaved;
    public boolean restoring;

    public NativePlayer mediaPlayer;
    public final MediaSession mediaSession;
    public final ComponentSettings componentSettings = new ComponentSettings();
    public int[] savedSelections;
    /**
     * -1 means no position is kept; preparePlayer clamps the start to at least 0, so -1 is never
     * used as a start time.
     */
    public long savedPosition = -1L;

    public AdsController adsController;

    private PlaylistItem currentItem;

    public SessionController(Handler handler, MediaSession mediaSession, WebPlayerEventHandler events,
            PlayerConfig config, FullscreenController fullscreenController, DeviceUtils deviceUtils, ViewAdapter viewAdapter)
    {
        this.mediaSession = mediaSession;
        events.addListener((VideoPlayerEvents.OnPlaylistItemListener) this);
        configure(config);
    }

    @Override
    public void configure(PlayerConfig config)
    {
        List<PlaylistItem> playlist = config.getPlaylist();
        if (playlist != null && !playlist.isEmpty())
        {
            // An empty or null list falls through to the file, so a config with only a file still
            // yields one item; with neither, the item is null and preparePlayer returns without
            // building a player.
            currentItem = playlist.get(0);
        }
        else
        {
            currentItem = config.getFile() != null ? new PlaylistItem(config.getFile()) : null;
        }
    }

    @Override
    public void onPlaylistItem(int index, PlaylistItem playlistItem)
    {
        currentItem = playlistItem;
    }

    public PlaylistItem getCurrentItem()
    {
        return currentItem;
    }

    /**
     * Builds the native player for the current item. When restoring, it starts at the saved
     * position unless that position was not kept.
     */
    public void preparePlayer(boolean resetPosition)
    {
        if (currentItem == null)
        {
            return;
        }
        // The saved position is used only when all three conditions hold. For example, restoring
        // and positionSaved true, resetPosition false and savedPosition 42000 give a start of
        // 42000, while resetPosition true gives 0.
        long start = restoring && positionSaved && !resetPosition ? savedPosition : 0L;
        mediaPlayer = new NativePlayer(currentItem, Math.max(0L, start));
        // Clearing both flags makes a saved position apply to one prepare only; a later prepare
        // starts at 0 unless the flags are set again.
        restoring = false;
        positionSaved = false;
    }

    public void releasePlayer(boolean resetPosition)
    {
        if (mediaPlayer != null)
        {
            mediaPlayer.release();
            mediaPlayer = null;
        }
        // Without reset, savedPosition and positionSaved stay as they are, so a following
        // restoring prepare can resume there.
        if (resetPosition)
        {
            positionSaved = false;
            savedPosition = -1L;
        }
    }

    @Override
    public void stop()
    {
        releasePlayer(true);
    }
}
