/*
 * Shows the trending videos take-over for a saved home-screen row, checks how it pages as the grid
 * scrolls, then follows a tapped video into the playlist screen. The test marks the video app as
 * installed on the Singleton and sets uk as the forced country. The After method sets the
 * installed flag back to false for later tests. Paging is read from the adapter count: 10 after
 * the first load, and 12 once the end has been reached.
 */
package com.yo.tv.fragments;

import android.content.Intent;
import android.support.v4.app.Fragment;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.yo.tv.FragmentHost;
import com.yo.tv.R;
import com.yo.tv.Singleton;
import com.yo.tv.Waits;
import com.yo.tv.YoTvTestRunner;
import com.yo.tv.activity.YouTubePlaylistActivity;
import com.yo.tv.database.HomeScreenConfig;
import com.yo.tv.utils.HomeScreenUtil;
import com.yo.tv.utils.SharedPreferencesUtil;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;

import java.util.concurrent.Callable;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

/**
 * The trending videos take-over: the server's list comes a page at a time as the grid is
 * scrolled, and a tapped video plays in the playlist screen.
 */
@RunWith(YoTvTestRunner.class)
public class HomeScreenTakeOverYouTubeTrendingFragmentTest
{
    @After
    public void forgetYouTube()
    {
        Singleton.getInstance().setYouTubeInstalled(false);
    }

    @Test
    public void loadsTheNextPageAtTheEndAndPlaysTheTappedVideo() throws Exception
    {
        SharedPreferencesUtil.savePreferences("forcedCountry", "uk", Singleton.getInstance().getContext());
        Singleton.getInstance().setYouTubeInstalled(true);
        HomeScreenConfig row = HomeScreenUtil.saveNewHomeScreenConfig("trending", "Trending Videos", "trending", "youtube", null, null, 7);
        final HomeScreenTakeOverYouTubeTrendingFragment takeOver = HomeScreenTakeOverYouTubeTrendingFragment.newInstance(null, row, 0);
        AppCompatActivity host = FragmentHost.show(takeOver);
        final RecyclerView grid = (RecyclerView) takeOver.getView().findViewById(R.id.gridView);
        Waits.until(new Callable<Boolean>()
        {
            @Override
            public Boolean call()
            {
                // Waits both for the first page of 10 and for laid-out children, since scrolling
                // needs a laid-out grid.
                return grid.getAdapter().getItemCount() == 10 && grid.getChildCount() > 0;
            }
        }, 10000);

        // Reaching the last of the first 10 items brings the next page, and the server's list ends
        // two items later, at 12.
        grid.scrollToPosition(9);
        Waits.until(new Callable<Boolean>()
        {
            @Override
            public Boolean call()
            {
                return grid.getAdapter().getItemCount() == 12;
            }
        }, 10000);
        // Scrolling to the new end and settling 1000 ms with the count still 12 shows that no page
        // beyond the server's list is added.
        grid.scrollToPosition(11);
        Waits.settle(1000);
        assertEquals(12, takeOver.videos.size());
        assertEquals("tr012", takeOver.videos.get(11).getId());

        // Because the grid was scrolled to position 11, the last attached child is the last video.
        View last = grid.getChildAt(grid.getChildCount() - 1);
        assertEquals("Tennis Open: best rallies", ((TextView) last.findViewById(R.id.programTitle)).getText().toString());
        last.performClick();
        Intent play = shadowOf(host).getNextStartedActivity();
        assertEquals(YouTubePlaylistActivity.class.getName(), play.getComponent().getClassName());
        // The recorded intent is used to build the playlist activity, which must end up playing
        // tr012.
        YouTubePlaylistActivity playlist = Robolectric.buildActivity(YouTubePlaylistActivity.class, play).setup().get();
        final Fragment pages = playlist.getSupportFragmentManager().findFragmentById(R.id.contentFrame);
        Waits.until(new Callable<Boolean>()
        {
            @Override
            public Boolean call()
            {
                return "tr012".equals(playing(pages));
            }
        }, 10000);
    }

    /** The video the shown page's player names, or null while no page has a player. */
    private static String playing(Fragment pages)
    {
        for (Fragment page : pages.getChildFragmentManager().getFragments())
        {
            for (Fragment player : page.getChildFragmentManager().getFragments())
            {
                return ((TextView) ((ViewGroup) player.getView()).getChildAt(0)).getText().toString();
            }
        }
        return null;
    }
}
