/*
 * Plays one YouTube video in a YouTubePlayerSupportFragment declared in the layout, with the
 * action bar hidden. The video string comes from saved state or from the "url" intent extra.
 * Player initialization is asynchronous, and this activity receives the result as the listener.
 * The initializing flag keeps onResume from starting a second initialization while one is still
 * pending. After a success, resuming only restarts playback. The player is released in onDestroy.
 */
package com.yo.tv.activity;

import android.os.Bundle;
import android.widget.Toast;

import com.google.android.youtube.player.YouTubeInitializationResult;
import com.google.android.youtube.player.YouTubePlayer;
import com.google.android.youtube.player.YouTubePlayerSupportFragment;
import com.yo.tv.R;
import com.yo.tv.Singleton;

/**
 * Used to load YouTube into a separate page
 *
 */
public class YouTubeViewActivity extends BaseAppActivity implements YouTubePlayer.OnInitializedListener{
    public static final String TAG = YouTubeViewActivity.class.getSimpleName();

    /**
     * Passed to YouTubePlayer.loadVideo, which takes a video id. It becomes an empty string when
     * there is neither saved state nor an extra.
     */
    private String url;
    private YouTubePlayerSupportFragment youTubePlayerFragment;
    private YouTubePlayer youtubePlayer;
    /**
     * True from each initialize call until either callback arrives.
     */
    private boolean initializing;



    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_youtube);
        if(!isFinishing()) {
            //Actionbar is hidden on this page
            getSupportActionBar().hide();
            // Called only after setContentView, because the player fragment is looked up by id in
            // that layout.
            onViewCreated(savedInstanceState);
        }
    }


    /**
     * populate original data
     * @param savedInstanceState
     */
    public void onViewCreated(Bundle savedInstanceState) {
        Bundle extras = getIntent().getExtras();
        // Saved state takes priority over the intent, so a recreated activity keeps the value
        // saved in onSaveInstanceState.
        if (savedInstanceState != null) {
            url = savedInstanceState.getString("url");
        } else if (extras != null) {
            url = extras.getString("url");
        }
        else
            url = "";


        // The layout R.layout.activity_youtube must contain a YouTubePlayerSupportFragment with id
        // youtube_fragment.
        youTubePlayerFragment = (YouTubePlayerSupportFragment) getSupportFragmentManager().findFragmentById(R.id.youtube_fragment);
        initializing = true;
        // The outcome comes back later through onInitializationSuccess or onInitializationFailure.
        youTubePlayerFragment.initialize(getString(R.string.youtube_key), this);


    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putString("url", url);
    }


    @Override
    protected void onResume() {
        super.onResume();
        // Until a player has been delivered, a resume retries initialization unless one is
        // still pending. After that, resuming only restarts playback.
        if (youtubePlayer != null)
            youtubePlayer.play();
        else if (!initializing) {
            initializing = true;
            youTubePlayerFragment.initialize(getString(R.string.youtube_key), this);
        }

    }
    @Override
    public void onDestroy() {
        super.onDestroy();
        // The player exists only if initialization succeeded, so the null check covers a failed or
        // pending start.
        if (youtubePlayer != null)
            youtubePlayer.release();
    }

    @Override
    public void onInitializationSuccess(YouTubePlayer.Provider provider, YouTubePlayer youTubePlayer, boolean wasRestored) {
        initializing = false;
        this.youtubePlayer = youTubePlayer;
        // When the player restored its own state, loading again would restart the video from the
        // beginning.
        if (!wasRestored) {
            youtubePlayer.loadVideo(url);
        }
    }

    @Override
    public void onInitializationFailure(YouTubePlayer.Provider provider, YouTubeInitializationResult youTubeInitializationResult) {
        // Clearing the flag lets the next onResume try initialization again.
        initializing = false;
        Toast.makeText(Singleton.getInstance().getContext(), youTubeInitializationResult.toString(), Toast.LENGTH_SHORT).show();
    }
}
