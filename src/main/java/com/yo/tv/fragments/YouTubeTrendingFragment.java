package com.yo.tv.fragments;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Toast;

import com.google.android.youtube.player.YouTubeInitializationResult;
import com.google.android.youtube.player.YouTubePlayer;
import com.google.android.youtube.player.YouTubePlayerSupportFragment;
import com.yo.tv.R;
import com.yo.tv.Singleton;

/**
 * One page of the trending video pager: plays its video while the page is shown. Only the shown
 * page holds a player (the YouTube player allows one at a time), so the player is created when the
 * page is shown and removed when it is left.
 */
public class YouTubeTrendingFragment extends YoFragment implements YouTubePlayer.OnInitializedListener {

    public static final String TAG = YouTubeTrendingFragment.class.getSimpleName();
    private static final String PLAYER_TAG = "youtubePlayer";

    private String videoId;
    private boolean shown = false;

    /**
     * @param videoId          the YouTube id of the page's video
     * @param playListFragment the pager's host (the page's parent fragment)
     */
    public static YouTubeTrendingFragment newInstance(String videoId, YouTubePlayListFragment playListFragment) {
        YouTubeTrendingFragment fragment = new YouTubeTrendingFragment();
        Bundle args = new Bundle();
        args.putString("videoId", videoId);
        fragment.setArguments(args);
        return fragment;
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.youtube_trending_page, container, false);
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        videoId = getArguments() != null ? getArguments().getString("videoId") : null;
        // The page may have been announced before its view existed.
        if (shown) {
            showPlayer();
        }
    }

    public void onPageShown() {
        shown = true;
        if (getView() != null && isAdded()) {
            showPlayer();
        }
    }

    public void onPageLeft() {
        shown = false;
        removePlayer();
    }

    private void showPlayer() {
        Fragment existingPlayer = getChildFragmentManager().findFragmentByTag(PLAYER_TAG);
        if (existingPlayer != null) {
            ((YouTubePlayerSupportFragment) existingPlayer).initialize(getString(R.string.youtube_key), this);
            return;
        }
        YouTubePlayerSupportFragment playerFragment = new YouTubePlayerSupportFragment();
        getChildFragmentManager().beginTransaction().replace(R.id.banner, playerFragment, PLAYER_TAG).commitNowAllowingStateLoss();
        playerFragment.initialize(getString(R.string.youtube_key), this);
    }

    private void removePlayer() {
        if (!isAdded()) {
            return;
        }
        Fragment playerFragment = getChildFragmentManager().findFragmentByTag(PLAYER_TAG);
        if (playerFragment != null) {
            // Destroying the player fragment releases its player.
            getChildFragmentManager().beginTransaction().remove(playerFragment).commitNowAllowingStateLoss();
        }
    }

    @Override
    public void onInitializationSuccess(YouTubePlayer.Provider provider, YouTubePlayer youTubePlayer, boolean wasRestored) {
        // The page may have been left while the player was starting.
        if (!shown || videoId == null) {
            return;
        }
        if (!wasRestored) {
            youTubePlayer.loadVideo(videoId);
        }
    }

    @Override
    public void onInitializationFailure(YouTubePlayer.Provider provider, YouTubeInitializationResult youTubeInitializationResult) {
        Toast.makeText(Singleton.getInstance().getContext(), youTubeInitializationResult.toString(), Toast.LENGTH_SHORT).show();
    }
}
