/*
 * Picks the first enabled channel that has a non-empty stream URL and sends StreamChannelService
 * an intent for it. It then checks that the application's next started activity is
 * VideoViewActivity carrying that channel's stream and subtitle stream URLs.
 */
package com.yo.tv.services;

import android.content.Context;
import android.content.Intent;

import com.yo.tv.FinishedSetup;
import com.yo.tv.Singleton;
import com.yo.tv.YoTvTestRunner;
import com.yo.tv.activity.VideoViewActivity;
import com.yo.tv.database.model.LineupItem;
import com.yo.tv.utils.Util;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

/**
 * "Watch now" on a channel: the service opens the channel's live stream in the player.
 */
@RunWith(YoTvTestRunner.class)
public class StreamChannelServiceTest
{
    private final Context context = Singleton.getInstance().getContext();

    @Test
    public void opensTheChannelsStreamInThePlayer() throws Exception
    {
        FinishedSetup.finish();
        LineupItem channel = null;
        // The loop keeps going but keeps the first match, since channel is set only while null. If
        // no channel has a stream URL, channel stays null and building the intent throws.
        for(LineupItem item : LineupItem.getAllLineupItemsEnabled())
        {
            if(channel == null && !Util.isEmpty(item.get_StreamURL()))
            {
                channel = item;
            }
        }
        Intent intent = new Intent(context, StreamChannelService.class)
                .putExtra("sourceId", channel.get_SourceIdString())
                .putExtra("scheduleId", "599130000")
                .putExtra("programId", "5001");
        // Fails unless the manifest declares a service that resolves this intent.
        assertNotNull(context.getPackageManager().resolveService(intent, 0));

        Robolectric.buildIntentService(StreamChannelService.class, intent).create().handleIntent();

        // The started activity is read from the application's shadow rather than an activity's.
        Intent player = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(VideoViewActivity.class.getName(), player.getComponent().getClassName());
        assertEquals(channel.get_StreamURL(), player.getStringExtra("url"));
        // The subtitle stream is expected under the extra name alturl.
        assertEquals(channel.get_SubtitleStreamURL(), player.getStringExtra("alturl"));
    }
}
