// Stand-in for the YouTube Android Player API's YouTubePlayerSupportFragment: a black frame whose initialize always succeeds with a player that records state and names the video it plays; no video is shown.
package com.google.android.youtube.player;

import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

public class YouTubePlayerSupportFragment extends Fragment implements YouTubePlayer.Provider {

    private RecordingPlayer player;
    private TextView nowPlaying;

    /**
     * The frame shows the id of the video the player was asked for, in place of the video.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        FrameLayout frame = new FrameLayout(inflater.getContext());
        frame.setBackgroundColor(Color.BLACK);
        nowPlaying = new TextView(inflater.getContext());
        nowPlaying.setTextColor(Color.WHITE);
        nowPlaying.setPadding(32, 96, 32, 96);
        if (player != null && player.videoId != null) {
            nowPlaying.setText(player.videoId);
        }
        frame.addView(nowPlaying);
        return frame;
    }

    /**
     * The listener is told on the main looper; the fragment keeps one player until it is destroyed.
     */
    @Override
    public void initialize(String developerKey, final YouTubePlayer.OnInitializedListener listener) {
        if (player == null) {
            player = new RecordingPlayer();
        }
        final RecordingPlayer created = player;
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                listener.onInitializationSuccess(YouTubePlayerSupportFragment.this, created, false);
            }
        });
    }

    @Override
    public void onDestroy() {
        if (player != null) {
            player.release();
            player = null;
        }
        super.onDestroy();
    }

    private final class RecordingPlayer implements YouTubePlayer {

        private String videoId;
        private boolean playing;
        private boolean released;

        @Override
        public void loadVideo(String videoId) {
            this.videoId = videoId;
            playing = !released;
            if (nowPlaying != null) {
                nowPlaying.setText(videoId);
            }
        }

        @Override
        public void play() {
            playing = videoId != null && !released;
        }

        @Override
        public void release() {
            released = true;
            playing = false;
        }
    }
}
