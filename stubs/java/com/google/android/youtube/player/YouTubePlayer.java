// Stand-in for the YouTube Android Player API's YouTubePlayer: a player that records the video asked for and whether it plays; no video is shown.
package com.google.android.youtube.player;

public interface YouTubePlayer {

    interface Provider {

        void initialize(String developerKey, OnInitializedListener listener);
    }

    interface OnInitializedListener {

        void onInitializationSuccess(Provider provider, YouTubePlayer player, boolean wasRestored);

        void onInitializationFailure(Provider provider, YouTubeInitializationResult result);
    }

    void loadVideo(String videoId);

    void play();

    void release();
}
