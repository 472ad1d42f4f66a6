package com.yo.tv.activity;

import android.app.Activity;
import android.content.Intent;
import android.support.design.widget.TabLayout;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.TextView;

import com.longtailvideo.jwplayer.JWPlayerView;
import com.longtailvideo.jwplayer.core.PlayerState;
import com.longtailvideo.jwplayer.core.WebPlayerController;
import com.yo.tv.FinishedSetup;
import com.yo.tv.HomeScreenSetup;
import com.yo.tv.R;
import com.yo.tv.RemoteScreens;
import com.yo.tv.Singleton;
import com.yo.tv.Waits;
import com.yo.tv.YoTvTestRunner;
import com.yo.tv.database.model.LineupItem;
import com.yo.tv.database.model.Stream;
import com.yo.tv.fragments.JWVideoViewFragment;
import com.yo.tv.recyclers.homescreenRecyclers.HomeScreenRecycler;
import com.yo.tv.recyclers.homescreenRecyclers.VideoViewRowLineupRecycler;
import com.yo.tv.utils.SharedPreferencesUtil;
import com.yo.tv.viewHolders.SearchViewHolder;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.util.ReflectionHelpers;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.Callable;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(YoTvTestRunner.class)
public class VideoViewActivityTest
{
    private Intent watchIntent;

    @Before
    public void setUp()
    {
        // The lineup handed to the player lives on in the Singleton between tests.
        Singleton.getInstance().cleanLineupItems();
    }

    /**
     * Watch on a Now & Next channel opens the player on the channel's live stream (.m3u8: the JW
     * player on this API level). The player page loads, but with no licence key its setup, which
     * carries the stream, is held back: the player stays idle.
     */
    @Test
    public void watchingALiveStreamFromNowAndNextOpensItInThePlayerHeldAtTheLicenceCheck() throws Exception
    {
        String url = watchFromNowAndNext();
        VideoViewActivity video = open();
        JWPlayerView player = (JWPlayerView) video.findViewById(R.id.video);
        final WebView page = pageOf(player);
        Waits.until(new Callable<Boolean>()
        {
            @Override
            public Boolean call()
            {
                return page.getUrl() != null;
            }
        }, 10000);
        Waits.settle(500);

        assertTrue(video.videoViewFragment instanceof JWVideoViewFragment);
        assertEquals(url, video.videoViewFragment.getStreamUrl());
        assertEquals(url, player.getPlaylist().get(0).getFile());
        assertTrue(page.getUrl().endsWith("jwplayer.html"));
        assertNull(((WebPlayerController) ReflectionHelpers.getField(player, "playerController")).getLicenseManager());
        assertEquals(PlayerState.IDLE, player.getState());
    }

    /**
     * The subtitle button switches the player to the channel's subtitled stream, and the choice is
     * kept: the next channel with a subtitled stream opens on it.
     */
    @Test
    public void subtitleButtonSwitchesToTheSubtitledStreamAndIsRemembered() throws Exception
    {
        watchFromNowAndNext();
        VideoViewActivity video = open();
        String altUrl = watchIntent.getStringExtra("alturl");
        JWPlayerView player = (JWPlayerView) video.findViewById(R.id.video);
        View subtitles = video.findViewById(R.id.subtitleButton);
        assertEquals(View.VISIBLE, subtitles.getVisibility());

        subtitles.performClick();

        assertEquals(altUrl, video.videoViewFragment.getStreamUrl());
        assertEquals(altUrl, player.getPlaylist().get(0).getFile());
        assertTrue(SharedPreferencesUtil.loadPreferenceBoolean("SUBTITLESON", video));
        VideoViewActivity again = open();
        assertEquals(altUrl, again.videoViewFragment.getStreamUrl());
    }

    /**
     * A live stream opened from the streams grid plays over a strip of all the streams; picking
     * another one in the strip switches the player to its stream, title and "now playing" mark.
     */
    @Test
    public void pickingAnotherChannelInTheStripSwitchesThePlayerToIt() throws Exception
    {
        HomeScreenSetup.withoutProvider();
        HomeScreenActivity home = Robolectric.buildActivity(HomeScreenActivity.class).setup().get();
        ((TabLayout) home.findViewById(R.id.tabs)).getTabAt(1).select();
        Waits.settle(200);
        watchIntent = watch(home, (RecyclerView) home.findViewById(R.id.streams), 0);
        ArrayList<Stream> streams = watchIntent.getParcelableArrayListExtra("streams");
        VideoViewActivity video = open();
        RecyclerView strip = (RecyclerView) video.findViewById(R.id.videoViewRecycler);
        assertEquals(streams.size(), strip.getAdapter().getItemCount());
        assertEquals(View.VISIBLE, card(strip, 0).nowPlaying.getVisibility());

        Intent none = watch(video, strip, 1);

        assertNull(none);
        Stream second = streams.get(1);
        assertEquals(second.getBestStreamUrl(), video.videoViewFragment.getStreamUrl());
        assertEquals(second.getBestStreamUrl(), ((JWPlayerView) video.findViewById(R.id.video)).getPlaylist().get(0).getFile());
        assertEquals(second.getSchedules().get(0).getTitleText(), ((TextView) video.findViewById(R.id.title)).getText().toString());
        assertEquals(View.VISIBLE, card(strip, 1).nowPlaying.getVisibility());
        assertEquals(View.GONE, card(strip, 0).nowPlaying.getVisibility());
    }

    /**
     * A channel opened from the home screen's "Now" row plays over a strip of the row's channels,
     * less those with no stream to play; the chosen channel stays the one marked as playing.
     */
    @Test
    public void channelsWithNoStreamAreLeftOutOfTheStrip() throws Exception
    {
        // Channel Four, after North TV, which has no stream
        VideoViewActivity video = openFromNowRow(3);

        RecyclerView strip = (RecyclerView) video.findViewById(R.id.videoViewRecycler);
        List<String> shown = new ArrayList<>();
        for (LineupItem channel : ((VideoViewRowLineupRecycler) strip.getAdapter()).getItems())
        {
            assertFalse(channel.get_StreamURL().isEmpty());
            shown.add(channel.get_FullName());
        }
        assertEquals(Arrays.asList("Channel One", "Channel Two", "Four", "News 24"), shown);
        assertEquals(View.VISIBLE, card(strip, 2).nowPlaying.getVisibility());
        assertEquals(watchIntent.getStringExtra("url"), video.videoViewFragment.getStreamUrl());
    }

    /**
     * A channel whose stream keeps a DVR window offers restart on its playing card while its
     * programme began within the hour; restart seeks the player back to the programme's start
     * (held, like all the player's calls, until its setup).
     */
    @Test
    public void restartSeeksBackToTheStartOfTheProgramme() throws Exception
    {
        Waits.pastProgrammeChange();
        // News 24: DVR stream, programmes of an hour at most
        VideoViewActivity video = openFromNowRow(5);
        SearchViewHolder playing = card((RecyclerView) video.findViewById(R.id.videoViewRecycler), 3);
        assertTrue(watchIntent.getStringExtra("url").endsWith("?DVR"));
        assertEquals(View.VISIBLE, playing.restartShow.getVisibility());
        LineupItem channel = (LineupItem) playing.restartShow.getTag(R.string.lineup);
        long start = channel.getSchedules().get(0).get_startUnixTimeLong();

        playing.restartShow.performClick();

        Object queue = ReflectionHelpers.getField(ReflectionHelpers.getField(video.findViewById(R.id.video), "playerController"), "pendingCalls");
        String seek = null;
        for (Object call : (List<?>) ReflectionHelpers.getField(queue, "modules"))
        {
            String script = ReflectionHelpers.getField(call, "name");
            seek = script.startsWith("playerInstance.seek(") ? script : seek;
        }
        long back = Long.parseLong(seek.replaceAll("[^0-9-]", ""));
        assertTrue(seek, Math.abs(back + (System.currentTimeMillis() - start) / 1000) <= 2);
    }

    /** Opens Now & Next, taps the first channel's Watch; returns the stream the intent names. */
    private String watchFromNowAndNext() throws Exception
    {
        FinishedSetup.finish();
        HomeScreenActivity home = Robolectric.buildActivity(HomeScreenActivity.class).setup().get();
        ((TabLayout) home.findViewById(R.id.tabs)).getTabAt(1).select();
        View root = home.getWindow().getDecorView();
        RemoteScreens.waitForText(root, "1");
        RemoteScreens.tap(RemoteScreens.shown(root, R.id.channel_info));
        View watch = shown(root, R.id.watchChannel);
        watch.performClick();
        watchIntent = Waits.nextActivity(home, 5000);
        assertEquals(VideoViewActivity.class.getName(), watchIntent.getComponent().getClassName());
        String url = watchIntent.getStringExtra("url");
        assertEquals(watch.getTag(R.string.stream), url);
        assertFalse(url.isEmpty());
        return url;
    }

    /** Opens the home screen's "Now" row and watches its channel at this position. */
    private VideoViewActivity openFromNowRow(int position) throws Exception
    {
        HomeScreenSetup.withProvider();
        HomeScreenActivity home = Robolectric.buildActivity(HomeScreenActivity.class).setup().get();
        final RecyclerView rows = (RecyclerView) home.findViewById(R.id.container);
        Waits.until(new Callable<Boolean>()
        {
            @Override
            public Boolean call()
            {
                return rows.findViewHolderForAdapterPosition(2) != null;
            }
        }, 20000);
        // "On Now", the sponsored row, then "Now"
        RecyclerView now = ((HomeScreenRecycler.ViewHolder) rows.findViewHolderForAdapterPosition(2)).recyclerView;
        watchIntent = watch(home, now, position);
        return open();
    }

    private VideoViewActivity open() throws Exception
    {
        VideoViewActivity video = Robolectric.buildActivity(VideoViewActivity.class, new Intent(watchIntent)).setup().get();
        Waits.settle(200);
        return video;
    }

    private static View shown(final View root, final int id) throws Exception
    {
        Waits.until(new Callable<Boolean>()
        {
            @Override
            public Boolean call()
            {
                return RemoteScreens.shown(root, id) != null;
            }
        }, 5000);
        return RemoteScreens.shown(root, id);
    }

    /** The card at this position, once the list has scrolled it into view. */
    private static SearchViewHolder card(final RecyclerView list, final int position) throws Exception
    {
        return (SearchViewHolder) Waits.holderAt(list, position, 5000);
    }

    /**
     * Turns a card of the list over and taps its Watch; returns the activity this starts, or null
     * when it starts none.
     */
    private static Intent watch(Activity activity, RecyclerView list, int position) throws Exception
    {
        final SearchViewHolder card = Waits.turnOver(list, position);
        // the card's back is made when it turns over
        Waits.until(new Callable<Boolean>()
        {
            @Override
            public Boolean call()
            {
                return card.watchTextView != null && card.watchTextView.getVisibility() == View.VISIBLE;
            }
        }, 5000);
        assertEquals(View.VISIBLE, card.watchTextView.getVisibility());
        card.watchTextView.performClick();
        Waits.settle(200);
        return shadowOf(activity).getNextStartedActivity();
    }

    private static WebView pageOf(ViewGroup player)
    {
        for (int i = 0; i < player.getChildCount(); i++)
        {
            if (player.getChildAt(i) instanceof WebView)
            {
                return (WebView) player.getChildAt(i);
            }
        }
        throw new AssertionError("no player page");
    }
}
