/*
 * Tests the start-up route from the splash activity against the local server and the app's stored
 * state. Each test builds the splash under Robolectric and uses Waits.nextActivity to run the main
 * looper until the worker starts the next screen. It then checks that screen's intent along with
 * what the worker left in Singleton, the preferences and the database. The three tests set up a
 * first run, a finished setup with server-side list and rating data, and old serialized provider
 * files. serverUserId and write are the helpers that feed these checks.
 */
package com.yo.tv;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import com.fasterxml.jackson.databind.ObjectMapper;
import com.utility.android.base.network.APIRequest;
import com.yo.tv.activity.HomeScreenActivity;
import com.yo.tv.activity.OnBoardingActivity;
import com.yo.tv.database.SolrSearchConfig;
import com.yo.tv.database.Watched;
import com.yo.tv.database.model.LineupItem;
import com.yo.tv.model.Headend;
import com.yo.tv.model.MSO;
import com.yo.tv.model.Source;
import com.yo.tv.model.SourceList;
import com.yo.tv.utils.SharedPreferencesUtil;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;

import java.io.ObjectOutputStream;
import java.io.Serializable;
import java.util.concurrent.Callable;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

/**
 * The start-up job: the launcher's worker finds the user by device id, then opens onboarding on a
 * first run and the home screen once setup is finished.
 */
@RunWith(YoTvTestRunner.class)
public class MainActivityTest
{
    /**
     * The application context that every preference read and write below goes through.
     */
    private final Context context = Singleton.getInstance().getContext();

    @Test
    public void firstRunStoresTheServersUserIdAndOpensOnboarding() throws Exception
    {
        Activity splash = Robolectric.buildActivity(SplashActivityYoTV.class).setup().get();

        // The worker posts its result back to the main looper, so the looper has to run for the
        // intent to appear; the wait gives up after 20 s.
        Intent next = Waits.nextActivity(splash, 20000);

        assertEquals(OnBoardingActivity.class.getName(), next.getComponent().getClassName());
        assertFalse(next.hasExtra("hasMso"));
        assertTrue(splash.isFinishing());
        // The stored id must equal what the server returns for the same acctid, so the worker kept
        // the server's answer.
        assertEquals(serverUserId(), SharedPreferencesUtil.loadPreferenceLong("userid", context));
    }

    @Test
    public void afterSetupReadsRatingsFetchesSearchConfigSyncsListsAndOpensHome() throws Exception
    {
        // Puts the app in its finished-setup state before the splash starts, so the worker takes
        // the home route.
        FinishedSetup.finish();
        SharedPreferencesUtil.initializePreferences(context);
        long user = serverUserId();
        // Seeds the server with show 700 on a list and a rating of 1 for this user, so the
        // start-up sync has something to bring back (checked at the end).
        APIRequest.makePostRequest(context.getString(R.string.add_watchlist_seenlist), null, null,
                "{\"UserId\":" + user + ",\"T3\":\"700\",\"List\":1,\"Action\":1,\"DeviceId\":2,\"TypeId\":2}");
        APIRequest.makePostRequest(context.getString(R.string.add_user_ratings), null, null,
                "{\"UserId\":" + user + ",\"T3\":\"700\",\"DeviceId\":2,\"R\":1}");
        // Both flags are cleared so the asserts below can only pass if this start-up set them
        // again.
        Singleton.getInstance().setUserRatingInitialized(false);
        Singleton.getInstance().setHasMso(false);

        Activity splash = Robolectric.buildActivity(SplashActivityYoTV.class).setup().get();
        Intent next = Waits.nextActivity(splash, 20000);

        assertEquals(HomeScreenActivity.class.getName(), next.getComponent().getClassName());
        assertTrue(Singleton.getInstance().hasMso());
        // The three results come from separate background work: ratings read, the search-config
        // timestamp stamped non-zero, and show 700 in the synced watched list.
        Waits.until(new Callable<Boolean>()
        {
            @Override
            public Boolean call()
            {
                return Singleton.getInstance().isUserRatingInitialized()
                        && SharedPreferencesUtil.loadPreferenceLong("KEYLASTSOLRUPDATE", context) > 0
                        && watched("700");
            }
        }, 20000);
        // Matches the "R":1 posted above.
        assertEquals(1, Singleton.getInstance().getUserRatingForShow("700", null));
        assertEquals("All", SolrSearchConfig.getSolrSearchAllConfig().getNames().get("en"));
    }

    @Test
    public void legacyProviderFilesAreMigratedBeforeOnboarding() throws Exception
    {
        // Builds an old-style provider with one headend, plus two sources of which only the second
        // (1002) is enabled, and writes them under the file names the launcher migrates.
        Headend headend = new Headend();
        headend.mHeadendId = "101";
        headend.mRegionId = "uk";
        headend.mCountry = "uk";
        headend.mChannelDevice = "X";
        MSO mso = new MSO();
        mso.mSystemName = "Freeview";
        mso.MSOId = 3;
        mso.mHeadends.add(headend);
        SourceList all = new SourceList();
        all.getSourceList().add(source(1001, 11, "1"));
        all.getSourceList().add(source(1002, 12, "2"));
        SourceList enabled = new SourceList();
        enabled.getSourceList().add(all.getSourceList().get(1));
        write(Constants.FILE_NAME_MSO, mso);
        write(Constants.FILE_NAME_ENABLED_AND_DISABLED_CHANNELS, all);
        write(Constants.FILE_NAME_ENABLED_CHANNELS, enabled);

        Activity splash = Robolectric.buildActivity(SplashActivityYoTV.class).setup().get();
        Intent next = Waits.nextActivity(splash, 20000);

        assertEquals(OnBoardingActivity.class.getName(), next.getComponent().getClassName());
        // After migration, onboarding is opened with hasMso set. The headend id and region are
        // copied into preferences, both sources become lineup items, and only 1002 is enabled.
        assertTrue(next.getBooleanExtra("hasMso", false));
        assertEquals("Freeview", MSO.getMSO().getmSystemName());
        assertEquals("101", SharedPreferencesUtil.loadPreferenceString("headends", context));
        assertEquals("uk", SharedPreferencesUtil.loadPreferenceString("region", context));
        assertEquals(2, LineupItem.getAllLineupItems().size());
        assertEquals(1002, LineupItem.getAllLineupItemsEnabled().get(0).get_SourceId());
    }

    private long serverUserId() throws Exception
    {
        String answer = APIRequest.makeGetRequest(context.getString(R.string.get_user_id_by_device_id)
                + SharedPreferencesUtil.loadPreferenceString("acctid", context));
        // findValue searches the whole tree, so the id is found even when wrapped in an outer
        // object. If the field is absent, findValue gives null and asLong throws.
        return new ObjectMapper().readTree(answer).findValue("YoUserId").asLong();
    }

    private static boolean watched(String id)
    {
        // Returns true at the first watched entry with this id, false for an empty list.
        for (Watched watched : Watched.getAllWatched())
        {
            if (id.equals(watched.getWatchedId()))
            {
                return true;
            }
        }
        return false;
    }

    private static Source source(int sourceId, int cluId, String number)
    {
        Source source = new Source();
        source.setSourceId(sourceId);
        source.setmCluId(cluId);
        source.setmChannelNumber(number);
        return source;
    }

    private void write(String fileName, Serializable object) throws Exception
    {
        // Java serialization into the app's private files directory. Without an append mode, any
        // earlier file of that name is replaced.
        try (ObjectOutputStream out = new ObjectOutputStream(context.openFileOutput(fileName, Context.MODE_PRIVATE)))
        {
            out.writeObject(object);
        }
    }
}
