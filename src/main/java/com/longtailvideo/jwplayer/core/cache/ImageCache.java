package com.longtailvideo.jwplayer.core.cache;

/**
 * Keeps local copies of the remote images, captions and skins a config names, so the page can
 * be served them without fetching them again.
 */
public interface ImageCache
{
    void cache(String url);
}
