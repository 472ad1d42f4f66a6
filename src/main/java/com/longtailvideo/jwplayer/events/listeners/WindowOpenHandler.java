package com.longtailvideo.jwplayer.events.listeners;

/**
 * Receives the click-through links the page opens (related media, companion ads). Without one
 * the links open in an external browser.
 */
public interface WindowOpenHandler
{
    void onWindowOpen(String url);
}
