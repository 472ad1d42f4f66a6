/*
 * Checks the tuner home row against the tuner's own JSON responses. The first test finds devices
 * on the LAN and shows the tuner row in a bare FragmentActivity. It then reads the same lineup and
 * guide with Jackson and compares them by index with the adapter's LineupItems. A parse test feeds
 * parseListings a hand-written guide, and a refill test ends a channel's only showing and waits
 * for rebinding to bring more; searchEnded calls LanDevices.idle after each test.
 */
package com.yo.tv.recyclers.homescreenRecyclers;

import android.support.v4.app.FragmentActivity;
import android.support.v7.widget.RecyclerView;
import android.widget.TextView;

import com.fasterxml.jackson.databind.JsonNode;
import com.fasterxml.jackson.databind.ObjectMapper;
import com.utility.android.base.network.APIRequest;
import com.yo.tv.FinishedSetup;
import com.yo.tv.LanDevices;
import com.yo.tv.R;
import com.yo.tv.Singleton;
import com.yo.tv.YoTvTestRunner;
import com.yo.tv.Waits;
import com.yo.tv.IPRemote.hdhomerundevices.HDHomeRunDevice;
import com.yo.tv.database.model.LineupItem;
import com.yo.tv.database.model.Schedule;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.concurrent.Callable;

import static org.junit.Assert.assertEquals;

/**
 * An HDHomeRun tuner found on the network becomes a home row of its channels, each with what the
 * tuner's guide says is on.
 */
@RunWith(YoTvTestRunner.class)
public class HomeScreenHDHomeRunRecyclerTest
{
    @After
    public void searchEnded() throws Exception
    {
        LanDevices.idle();
    }

    @Test
    public void theTunersLineupAndGuideFillItsHomeRow() throws Exception
    {
        Waits.pastProgrammeChange();
        // Setup is finished before the search, so the tuner row is built from a completed setup.
        FinishedSetup.finish();
        LanDevices.search();
        RecyclerView list = LanDevices.showTunerRow(Robolectric.buildActivity(FragmentActivity.class).setup().get());
        HomeScreenHDHomeRunRecycler row = (HomeScreenHDHomeRunRecycler) list.getAdapter();

        ObjectMapper mapper = new ObjectMapper();
        // Lineup entries and adapter items are compared by index, so the adapter must keep the
        // tuner's lineup order.
        JsonNode lineup = mapper.readTree(APIRequest.makeGetRequest("http://127.0.0.1/lineup.json"));
        // The guide URL is the hd_homerun_listings string resource, filled with the DeviceAuth
        // value from the tuner's discover response.
        JsonNode guide = mapper.readTree(APIRequest.makeGetRequest(Singleton.getInstance().getContext().getString(
                R.string.hd_homerun_listings, mapper.readTree(APIRequest.makeGetRequest("http://127.0.0.1/discover.json")).get("DeviceAuth").asText())));
        assertEquals(lineup.size(), row.getItemCount());
        for (int i = 0; i < lineup.size(); i++)
        {
            LineupItem channel = row.getItems().get(i);
            assertEquals(lineup.get(i).get("GuideName").asText(), channel.get_FullName());
            assertEquals(lineup.get(i).get("URL").asText(), channel.getHdHomeRunUrl());
            // Guide entries are also matched to channels by index, and only each channel's first
            // showing title is compared.
            assertEquals(guide.get(i).get("Guide").get(0).get("Title").asText(), channel.getSchedules().get(0).program.getLongTitle());
        }
        // Checks the bound view as well: the first card's programTitle shows the first guide
        // entry's first title.
        assertEquals(guide.get(0).get("Guide").get(0).get("Title").asText(),
                ((TextView) list.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.programTitle)).getText().toString());
    }

    /** A guide entry without a guide number is skipped, and the other channels keep theirs. */
    @Test
    public void aGuideChannelWithoutANumberIsSkipped() throws Exception
    {
        // The first entry has no GuideNumber. The second has GuideNumber "1", which must come back
        // as the Double key 1.0.
        JsonNode guide = new ObjectMapper().readTree("[{\"GuideName\":\"Radio\",\"Guide\":[]},"
                + "{\"GuideNumber\":\"1\",\"Guide\":[{\"StartTime\":1700000000,\"EndTime\":1700003600,\"Title\":\"News\"}]}]");
        HashMap<Double, ArrayList<Schedule>> schedules = HDHomeRunDevice.parseListings(guide, null);

        // Only the numbered channel yields an entry, so the unnumbered one is dropped rather than
        // stored under some default key.
        assertEquals(1, schedules.size());
        assertEquals("News", schedules.get(1.0).get(0).program.getLongTitle());
    }

    @Test
    public void aChannelWhoseGuideRanOutIsRefilledFromTheTunersGuide() throws Exception
    {
        Waits.pastProgrammeChange();
        LanDevices.search();
        RecyclerView list = LanDevices.showTunerRow(Robolectric.buildActivity(FragmentActivity.class).setup().get());
        // Holds the adapter's own LineupItem, so the schedule list the adapter refills is the one
        // checked below.
        final LineupItem channel = ((HomeScreenHDHomeRunRecycler) list.getAdapter()).getItems().get(0);
        String onNow = channel.getSchedules().get(0).program.getLongTitle();
        // Keeps only the showing now on air, with its end moved a minute into the past, so the
        // channel has no current showing left.
        Schedule ended = channel.getSchedules().get(0);
        ended.set_endUnixTimeLong(System.currentTimeMillis() - 60000);
        channel.getSchedules().clear();
        channel.getSchedules().add(ended);

        // Rebinding the first item is what sets off the refill that the wait below polls for.
        list.getAdapter().notifyItemChanged(0);
        Waits.until(new Callable<Boolean>()
        {
            @Override
            public Boolean call()
            {
                // The refill is done once more than the single ended showing is present.
                return channel.getSchedules().size() > 1;
            }
        }, 10000);
        // After the refill, the first showing is again the programme that was on when the test
        // began.
        assertEquals(onNow, channel.getSchedules().get(0).program.getLongTitle());
    }
}
