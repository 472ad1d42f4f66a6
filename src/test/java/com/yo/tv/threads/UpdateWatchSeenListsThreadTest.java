/*
 * Checks that UpdateWatchSeenListsThread sends watch-list entries that are stored in
 * TempIndividualWatched with Sent false, so that the server's list then holds them. The first test
 * leaves an entry unsent by saving a zero user id before tapping the watched button on a
 * programme's details, and waits for the unsent row. It then creates a user and calls run()
 * directly, so the thread's work happens on the test thread before the asserts. The second test
 * saves a four-hour-old unsent row itself. Both tests read the new user's list back from the
 * server and compare it with the expected JSON.
 */
package com.yo.tv.threads;

import android.content.Context;

import com.activeandroid.query.Select;
import com.yo.tv.Details;
import com.yo.tv.FinishedSetup;
import com.yo.tv.R;
import com.yo.tv.Singleton;
import com.yo.tv.UserEvents;
import com.yo.tv.Waits;
import com.yo.tv.YoTvTestRunner;
import com.yo.tv.activity.EngagePanelActivity;
import com.yo.tv.database.TempIndividualWatched;
import com.yo.tv.model.MSO;
import com.yo.tv.utils.SharedPreferencesUtil;

import org.junit.Test;
import org.junit.runner.RunWith;

import java.util.concurrent.Callable;

import static org.junit.Assert.assertEquals;

/**
 * The resend of list entries the server has not taken yet (J11), then the download of the lists.
 */
@RunWith(YoTvTestRunner.class)
public class UpdateWatchSeenListsThreadTest
{
    @Test
    public void anEntryTheServerRefusedIsSentAgainAsAnAddition() throws Exception
    {
        Context context = Singleton.getInstance().getContext();
        FinishedSetup.finish();
        Singleton.getInstance().setHasMso(MSO.getMSO() != null);
        // the device's user id is not known yet: the server refuses the entry ("0")
        SharedPreferencesUtil.savePreferences("userid", 0L, context);
        EngagePanelActivity details = Details.open(Details.programme("5203"));
        details.findViewById(R.id.engage_top_buttons).findViewById(R.id.watched_holder).performClick();
        Waits.until(new Callable<Boolean>()
        {
            @Override
            public Boolean call()
            {
                // The click stores the row in the background, so the test waits, with 20000 as its
                // limit, until exactly one unsent row for programme 5203 exists; without this, the
                // thread could run before the row is written.
                return new Select().from(TempIndividualWatched.class).where("WatchedId = ? AND Sent = ?", "5203", false).count() == 1;
            }
        }, 20000);

        // The user is created only after the row was stored unsent, so the server's list for
        // userId can contain 5203 only if the thread sent the entry again.
        long userId = UserEvents.newUser();
        new UpdateWatchSeenListsThread().run();

        assertEquals(Details.json("[{'List':1,'T3':null,'T1':'5203'}]"), Details.server("v2/WCF/User.svc/GetWatchListSeenList?UserId=" + userId));
        // Besides reaching the server, the row itself must now be marked as sent.
        assertEquals(1, new Select().from(TempIndividualWatched.class).where("WatchedId = ? AND Sent = ?", "5203", true).count());
    }

    @Test
    public void anEntryLeftUnsentForHoursIsStillSent() throws Exception
    {
        long userId = UserEvents.newUser();
        // a programme put on the watch list offline four hours ago, in an earlier session
        TempIndividualWatched entry = new TempIndividualWatched("5203");
        entry.setT3("703");
        // 4 * 3600000L is 14,400,000 ms, which is four hours; the L keeps the product in long
        // arithmetic.
        entry.setLastUpdated(System.currentTimeMillis() - 4 * 3600000L);
        entry.save();

        new UpdateWatchSeenListsThread().run();

        // The entry's T3 of "703" does not come back from the server, which reports T3 as null.
        assertEquals(Details.json("[{'List':1,'T3':null,'T1':'5203'}]"), Details.server("v2/WCF/User.svc/GetWatchListSeenList?UserId=" + userId));
    }
}
