package com.longtailvideo.jwplayer.playback;

import com.longtailvideo.jwplayer.media.playlists.PlaylistItem;

/**
 * Stand-in for the native media engine of provider 0, which is not part of this build: the page
 * renders playback. It keeps the position it was prepared at and whether it runs in the
 * background; no decoder runs, so the position does not advance and there is nothing to free.
 */
public final class NativePlayer
{
    private final long position;
    private boolean background;

    public NativePlayer(PlaylistItem item, long position)
    {
        this.position = position;
    }

    public long getCurrentPosition()
    {
        return position;
    }

    public void setBackground(boolean background)
    {
        this.background = background;
    }

    public void release()
    {
        background = false;
    }
}
