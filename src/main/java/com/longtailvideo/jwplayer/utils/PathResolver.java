package com.longtailvideo.jwplayer.utils;

import com.longtailvideo.jwplayer.media.captions.Caption;
import com.longtailvideo.jwplayer.media.playlists.MediaSource;
import com.longtailvideo.jwplayer.media.playlists.PlaylistItem;

import java.util.List;

/**
 * Turns the paths a config may hold into URLs the page (loaded from a file) can open:
 * protocol-relative URLs get https, "asset:///x" becomes the app asset, an absolute file path
 * becomes a file URL. Anything else is left as it is.
 */
public final class PathResolver
{
    private PathResolver()
    {
    }

    public static String resolve(String path)
    {
        if (path == null || path.isEmpty())
        {
            return path;
        }
        if (path.startsWith("//"))
        {
            return "https:" + path;
        }
        if (path.startsWith("asset:///"))
        {
            return "file:///android_asset/" + path.substring("asset:///".length());
        }
        if (path.startsWith("/"))
        {
            return "file://" + path;
        }
        return path;
    }

    /**
     * Resolves, in place, the file, image, sources and caption files of each item.
     */
    public static List<PlaylistItem> resolve(List<PlaylistItem> playlist)
    {
        if (playlist == null)
        {
            return null;
        }
        for (PlaylistItem item : playlist)
        {
            item.setFile(resolve(item.getFile()));
            item.setImage(resolve(item.getImage()));
            if (item.getSources() != null)
            {
                for (MediaSource source : item.getSources())
                {
                    source.setFile(resolve(source.getFile()));
                }
            }
            if (item.getTracks() != null)
            {
                for (Caption caption : item.getTracks())
                {
                    caption.setFile(resolve(caption.getFile()));
                }
            }
        }
        return playlist;
    }
}
