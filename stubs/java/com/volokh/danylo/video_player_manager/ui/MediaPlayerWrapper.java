// Stand-in for VideoPlayerManager's MediaPlayerWrapper: holds the listener interface a player view reports its playback through.
package com.volokh.danylo.video_player_manager.ui;

public final class MediaPlayerWrapper {

    private MediaPlayerWrapper() {
    }

    public interface MainThreadMediaPlayerListener {

        void onVideoSizeChangedMainThread(int width, int height);

        void onVideoPreparedMainThread();

        void onVideoCompletionMainThread();

        void onErrorMainThread(int what, int extra);

        void onBufferingUpdateMainThread(int percent);

        void onVideoStoppedMainThread();
    }
}
