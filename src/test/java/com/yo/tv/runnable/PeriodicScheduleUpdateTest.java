/*
 * Runs PeriodicScheduleUpdate on hand-built channels and watches its results through Singleton
 * notifications. The listener records each onSuccess payload by notification id in a map. It is
 * registered for id 21 and NOTIFICATION_SCHEDULE_FETCHED before each test and unregistered after.
 * channel builds lineup items whose hour-long showings are offset by half an hour, so one has
 * ended and one is on air. Each test waits for one of the two ids and checks either the kept local
 * showings or the showings fetched from the server.
 */
package com.yo.tv.runnable;

import com.yo.tv.Singleton;
import com.yo.tv.Waits;
import com.yo.tv.YoTvTestRunner;
import com.yo.tv.database.model.LineupItem;
import com.yo.tv.database.model.Schedule;
import com.yo.tv.gridyolo.model.Scheduler;
import com.yo.tv.interfaces.YONotificationInterface;
import com.yo.tv.utils.SharedPreferencesUtil;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.Callable;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

/** The minute tick's schedule refresh of Now & Next. */
@RunWith(YoTvTestRunner.class)
public class PeriodicScheduleUpdateTest
{
    private static final long HOUR = 3600000L;
    /**
     * Filled by the listener and polled by the test thread; both sides synchronize on the map
     * itself.
     */
    private final Map<Integer, Object> received = new HashMap<>();
    private final YONotificationInterface listener = new YONotificationInterface()
    {
        @Override
        public void onSuccess(int where, Object result)
        {
            synchronized(received)
            {
                received.put(where, result);
            }
        }

        // Errors are ignored, so a failed update shows up only as waitFor never seeing its id.
        @Override
        public void onError(int where, Object result)
        {
        }
    };

    @Before
    public void listen()
    {
        // a fresh grid model: an earlier test's schedule saver may have died with its database
        Scheduler.getInstance().clearEverything();
        // The tests read the payload of id 21 as the list of showings kept locally.
        Singleton.getInstance().RegisterNotification(21, listener);
        Singleton.getInstance().RegisterNotification(Singleton.NOTIFICATION_SCHEDULE_FETCHED, listener);
        // events recorded before anyone listened are not this test's
        received.clear();
    }

    @After
    public void stopListening()
    {
        Singleton.getInstance().UnregisterNotifier(21, listener);
        Singleton.getInstance().UnregisterNotifier(Singleton.NOTIFICATION_SCHEDULE_FETCHED, listener);
    }

    /**
     * Builds hoursLeft + 1 showings because i starts at -1. The first runs from now - 1.5 h to now
     * - 0.5 h and has ended, and the second, from now - 0.5 h to now + 0.5 h, is on air. For
     * hoursLeft 3 that gives four showings, three of them not yet ended.
     */
    private static LineupItem channel(int sourceId, long now, int hoursLeft)
    {
        LineupItem channel = new LineupItem(sourceId, "C" + sourceId);
        for(int i = -1; i < hoursLeft; i++)
        {
            Schedule schedule = new Schedule();
            schedule.setSourceId(sourceId);
            schedule.set_startUnixTimeLong(now + i * HOUR - HOUR / 2);
            schedule.set_endUnixTimeLong(now + (i + 1) * HOUR - HOUR / 2);
            channel.getSchedules().add(schedule);
        }
        return channel;
    }

    /**
     * Polls up to 20 s for the given id, then returns the recorded payload.
     */
    private Object waitFor(final int notification) throws Exception
    {
        Waits.until(new Callable<Boolean>()
        {
            @Override
            public Boolean call()
            {
                synchronized(received)
                {
                    return received.containsKey(notification);
                }
            }
        }, 20000);
        return received.get(notification);
    }

    /** With three or more showings left on every channel, the ended ones are dropped and no server call is made. */
    @Test
    @SuppressWarnings("unchecked")
    public void endedShowingsAreDroppedWithoutAServerCall() throws Exception
    {
        long now = System.currentTimeMillis();
        ArrayList<LineupItem> channels = new ArrayList<>();
        // These channels have 3 and 4 showings that have not ended, 7 in all, which is the
        // expected count of kept showings.
        channels.add(channel(1001, now, 3));
        channels.add(channel(1002, now, 4));

        // run() is called directly on the test thread, but its results still arrive through the
        // notifications.
        new PeriodicScheduleUpdate(channels, channels, Calendar.getInstance()).run();

        List<Schedule> kept = (List<Schedule>) waitFor(21);
        assertEquals(7, kept.size());
        for(Schedule schedule : kept)
        {
            assertTrue(schedule.get_endUnixTimeLong() > now);
        }
        // Both channels have three or more showings left, so the update stays local.
        assertFalse(received.containsKey(Singleton.NOTIFICATION_SCHEDULE_FETCHED));
    }

    /** A channel with fewer than three showings left gets three fresh ones per channel from the server. */
    @Test
    @SuppressWarnings("unchecked")
    public void fewerThanThreeLeftFetchesMoreFromTheServer() throws Exception
    {
        // Sets the uk region preference before the run, as each test that expects a server fetch
        // does.
        SharedPreferencesUtil.savePreferences("region", "uk", Singleton.getInstance().getContext());
        long now = System.currentTimeMillis();
        ArrayList<LineupItem> channels = new ArrayList<>();
        // Channel 1001 has only the showing on air left besides the ended one, which is below the
        // threshold of three.
        channels.add(channel(1001, now, 1));
        channels.add(channel(1002, now, 4));

        new PeriodicScheduleUpdate(channels, channels, Calendar.getInstance()).run();

        // The fetched list covers both channels, not just the short one.
        List<Schedule> fetched = (List<Schedule>) waitFor(Singleton.NOTIFICATION_SCHEDULE_FETCHED);
        Map<Integer, Integer> perChannel = new HashMap<>();
        for(Schedule schedule : fetched)
        {
            Integer count = perChannel.get(schedule.getSourceId());
            perChannel.put(schedule.getSourceId(), count == null ? 1 : count + 1);
            // Each fetched showing must end later than five minutes (300000 ms) before now, which
            // allows a little slack around the present.
            assertTrue(schedule.get_endUnixTimeLong() > now - 300000L);
        }
        assertEquals(Integer.valueOf(3), perChannel.get(1001));
        assertEquals(Integer.valueOf(3), perChannel.get(1002));
        // The first fetched showing has already started, so the fetch begins with what is on now.
        assertTrue(fetched.get(0).get_startUnixTimeLong() <= now);
    }

    /** A channel whose showings have all ended is fetched afresh, though the others still have three or more left. */
    @Test
    @SuppressWarnings("unchecked")
    public void aChannelWithEveryShowingEndedFetchesFromTheServer() throws Exception
    {
        SharedPreferencesUtil.savePreferences("region", "uk", Singleton.getInstance().getContext());
        long now = System.currentTimeMillis();
        ArrayList<LineupItem> channels = new ArrayList<>();
        // hoursLeft 0 leaves channel 1001 with only its ended showing, while 1002 still has four.
        channels.add(channel(1001, now, 0));
        channels.add(channel(1002, now, 4));

        new PeriodicScheduleUpdate(channels, channels, Calendar.getInstance()).run();

        List<Schedule> fetched = (List<Schedule>) waitFor(Singleton.NOTIFICATION_SCHEDULE_FETCHED);
        int onEndedChannel = 0;
        for(Schedule schedule : fetched)
        {
            if(schedule.getSourceId() == 1001)
            {
                onEndedChannel++;
                assertTrue(schedule.get_endUnixTimeLong() > now - 300000L);
            }
        }
        assertEquals(3, onEndedChannel);
        // Once a fetch has been made, no local-only id 21 result is expected.
        assertFalse(received.containsKey(21));
    }
}
