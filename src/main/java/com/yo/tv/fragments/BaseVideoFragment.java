/*
 * Declares the controls a video fragment must provide: play, pause, seek, UI-hide delay, progress,
 * stream URL and player state.
 */
package com.yo.tv.fragments;

import com.longtailvideo.jwplayer.core.PlayerState;

public abstract class BaseVideoFragment extends YoFragment{
    public abstract void playVideo();
    public abstract void pausePlayback();
    public abstract PlayerState getPlayBackState();
    public abstract void delayUIHide();
    public abstract long getProgress();
    public abstract String getStreamUrl();
    public abstract void seekVideo(long seek);
}
