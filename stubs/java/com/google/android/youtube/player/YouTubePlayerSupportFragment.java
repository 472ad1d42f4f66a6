// Stand-in for the YouTube Android Player API's YouTubePlayerSupportFragment: a black frame whose initialize always succeeds with a player that records state; no video is shown.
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

public class YouTubePlayerSupportFragment extends Fragment implements YouTubePlayer.Provider {

    private RecordingPlayer player;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        FrameLayout frame = new FrameLayout(inflater.getContext());
        frame.setBackgroundColor(Color.BLACK);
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

    private static final class RecordingPlayer implements YouTubePlayer {

        private String videoId;
        private boolean playing;
        private boolean released;

        @Override
        public void loadVideo(String videoId) {
            this.videoId = videoId;
            playing = !released;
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
