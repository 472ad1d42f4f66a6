package com.yo.tv.activity;

import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import com.yo.tv.Details;
import com.yo.tv.FinishedSetup;
import com.yo.tv.R;
import com.yo.tv.Singleton;
import com.yo.tv.UserEvents;
import com.yo.tv.Waits;
import com.yo.tv.YoTvTestRunner;
import com.yo.tv.database.model.Program;
import com.yo.tv.database.model.Schedule;
import com.yo.tv.model.MSO;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.util.List;
import java.util.concurrent.Callable;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/**
 * Programme details (J10) and the user's actions on them (J11), with the local replacement server
 * answering.
 */
@RunWith(YoTvTestRunner.class)
public class EngagePanelActivityTest
{
    private Context context;
    private long userId;

    @Before
    public void setUp() throws Exception
    {
        // as left by onboarding, with a user id of its own
        FinishedSetup.finish();
        Singleton.getInstance().setHasMso(MSO.getMSO() != null);
        context = RuntimeEnvironment.getApplication();
        userId = UserEvents.newUser();
    }

    @Test
    public void detailsOfAProgrammeOpenWithTitleDescriptionAndCast() throws Exception
    {
        final EngagePanelActivity activity = Details.open(Details.programme("5001"));

        // (Chat and Trending follow while the programme is on air)
        assertEquals("[Info, Episode Guide, Cast and Crew, OnTV, Series Description, Twitter, Videos]", Details.texts(activity.findViewById(R.id.sliding_tabs)).subList(0, 7).toString());
        View header = (View) activity.findViewById(R.id.sliding_tabs).getParent();
        assertEquals("Harbour Lights", ((TextView) header.findViewById(R.id.title)).getText().toString());
        List<String> texts = Details.texts(activity.getWindow().getDecorView());
        assertTrue(texts.contains("A fishing town braces for the worst storm in fifty years."));
        assertTrue(texts.contains("Ana Reyes"));
        assertTrue(texts.contains("Captain Mora"));
        // opening the details is recorded as user event 11 with the programme and schedule ids
        assertTrue(Details.server("v2/WCF/User.svc/GetUserEvents?UserId=" + userId).toString()
                .contains("\"EventType\":\"11\",\"ProgramId\":\"5001\",\"ScheduleId\":\""));
    }

    @Test
    public void aCastMemberOpensTheWikiPage() throws Exception
    {
        final EngagePanelActivity activity = Details.open(Details.programme("5001"));

        View credit = activity.findViewById(R.id.crew_members).findViewById(R.id.castWrapper);
        assertEquals("Ana Reyes", ((TextView) credit.findViewById(R.id.actor_name)).getText().toString());
        credit.performClick();
        Details.waitForText(activity.getWindow().getDecorView(), "Ana Reyes is an actress known for playing Captain Mora in Harbour Lights.");
    }

    @Test
    public void lovingAProgrammeStoresTheRating() throws Exception
    {
        int before = ratingCount("5801");
        final EngagePanelActivity activity = Details.open(Details.programme("5801"));

        activity.findViewById(R.id.engage_top_buttons).findViewById(R.id.love_holder).performClick();

        // the user's rating (love = 1), one more rating of the programme (love counts as 10; earlier
        // runs may have left its average at 10) and, as the programme was not seen yet, the seen list
        Waits.until(new Callable<Boolean>()
        {
            @Override
            public Boolean call() throws Exception
            {
                return Details.server("v2/WCF/User.svc/GetUserRatings?UserId=" + userId).equals(Details.json("[{'T1':'5801','R':1}]"))
                        && ratingCount("5801") > before;
            }
        }, 20000);
        assertEquals(Details.json("[{'List':2,'T3':null,'T1':'5801'}]"), Details.server("v2/WCF/User.svc/GetWatchListSeenList?UserId=" + userId));
        assertEquals(1, Singleton.getInstance().getUserRatingForShow("712", "5801"));
        assertEquals("Remove Seen", ((TextView) activity.findViewById(R.id.engage_top_buttons).findViewById(R.id.text_seen)).getText().toString());
    }

    @Test
    public void aFailingDetailsRequestClosesTheScreenWithTheError() throws Exception
    {
        // a listing (as a now-playing row hands it on) whose programme the servers no longer know
        Program program = new Program();
        program.setProgramId(999999);
        program.setLongTitle("Gone");
        Schedule schedule = new Schedule();
        schedule.program = program;
        schedule.setScheduleId(1);
        Intent intent = new Intent(context, EngagePanelActivity.class);
        intent.putExtra("schedule", schedule);
        final EngagePanelActivity activity = Robolectric.buildActivity(EngagePanelActivity.class, intent).setup().get();

        Waits.until(new Callable<Boolean>()
        {
            @Override
            public Boolean call()
            {
                return activity.isFinishing();
            }
        }, 20000);
        assertEquals("Bad Status Code Error", ShadowToast.getTextOfLatestToast());
    }

    /** The number of ratings the server holds for the programme now. */
    static int ratingCount(String programId) throws Exception
    {
        return Details.server("listings/engage?programId=" + programId + "&country=uk&region=uk").get("Program").get(0).get("Rating_Program_Count").asInt();
    }
}
