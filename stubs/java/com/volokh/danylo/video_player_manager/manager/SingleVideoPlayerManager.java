// Stand-in for VideoPlayerManager's SingleVideoPlayerManager: keeps at most one player view playing, stopping the previous one when another starts.
package com.volokh.danylo.video_player_manager.manager;

import com.volokh.danylo.video_player_manager.meta.MetaData;
import com.volokh.danylo.video_player_manager.ui.VideoPlayerView;

public class SingleVideoPlayerManager implements VideoPlayerManager<MetaData> {

    private final PlayerItemChangeListener playerItemChangeListener;
    private VideoPlayerView currentPlayer;
    private MetaData currentItemMetaData;

    public SingleVideoPlayerManager(PlayerItemChangeListener playerItemChangeListener) {
        this.playerItemChangeListener = playerItemChangeListener;
    }

    /**
     * Each step here runs at once on the caller's thread, whereas the library's manager queues its
     * player calls on a background thread.
     */
    @Override
    public void playNewVideo(MetaData currentItemMetaData, VideoPlayerView videoPlayerView, String videoUrl) {
        if (currentPlayer != null && currentPlayer != videoPlayerView) {
            currentPlayer.stop();
            currentPlayer.reset();
        }
        currentPlayer = videoPlayerView;
        this.currentItemMetaData = currentItemMetaData;
        playerItemChangeListener.onPlayerItemChanged(currentItemMetaData);
        videoPlayerView.setDataSource(videoUrl);
        videoPlayerView.start();
    }

    @Override
    public void stopAnyPlayback() {
        if (currentPlayer != null) {
            currentPlayer.stop();
        }
    }

    @Override
    public void resetMediaPlayer() {
        if (currentPlayer != null) {
            currentPlayer.stop();
            currentPlayer.reset();
            currentPlayer = null;
            currentItemMetaData = null;
        }
    }
}
