package com.longtailvideo.jwplayer.core;

import com.longtailvideo.jwplayer.media.playlists.PlaylistItem;

import java.util.AbstractList;

/**
 * The one-item playlist used when a config has a file but no playlist. Its size is fixed at one;
 * replacing the item also replaces the state's current item.
 */
final class SingleItemPlaylist extends AbstractList<PlaylistItem>
{
    private final PlaybackState state;
    private PlaylistItem item;

    SingleItemPlaylist(PlaybackState state, PlaylistItem item)
    {
        this.state = state;
        this.item = item;
    }

    @Override
    public PlaylistItem get(int index)
    {
        if (index != 0)
        {
            throw new IndexOutOfBoundsException("Index: " + index + ", Size: 1");
        }
        return item;
    }

    @Override
    public PlaylistItem set(int index, PlaylistItem element)
    {
        PlaylistItem previous = get(index);
        item = element;
        if (state.currentItem == previous)
        {
            state.currentItem = element;
        }
        return previous;
    }

    @Override
    public int size()
    {
        return 1;
    }
}
