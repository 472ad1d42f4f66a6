package com.longtailvideo.jwplayer.core;

import com.longtailvideo.jwplayer.media.playlists.PlaylistItem;

/**
 * Provides read access to properties of the player and its playlist.
 */
public interface PlayerModel
{
    /**
     * Gets the player's current {@link com.longtailvideo.jwplayer.core.PlayerState}.
     *
     * @return the player's current state
     */
    PlayerState getState();

    /**
     * Gets player's current media position.
     *
     * @return the player's current position in media
     */
    long getPosition();

    /**
     * Gets the index of the current item in the playlist.
     *
     * @return the index of current item in the playlist
     */
    int getPlaylistIndex();

    /**
     * Gets the item at the given index in the playlist.
     *
     * @return the PlaylistItem at that index
     */
    PlaylistItem getPlaylistItem(int index);

    /**
     * Gets a boolean indicating if player is playing.
     *
     * @return True if player is currently in a playing state.
     */
    boolean isPlaying();
}
