package com.yo.tv.activity;

import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.fasterxml.jackson.databind.JsonNode;
import com.fasterxml.jackson.databind.ObjectMapper;
import com.utility.android.base.network.APIRequest;
import com.yo.tv.R;
import com.yo.tv.Singleton;
import com.yo.tv.Waits;
import com.yo.tv.YoTvTestRunner;
import com.yo.tv.database.QueryClass;
import com.yo.tv.database.model.Program;
import com.yo.tv.database.model.SOLRSearch;
import com.yo.tv.database.model.Schedule;
import com.yo.tv.model.MSO;
import com.yo.tv.utils.SharedPreferencesUtil;
import com.yo.tv.utils.Util;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;
import java.util.Random;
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
    private static final String SERVER = "http://127.0.0.1:8780/";

    private Context context;
    private long userId;

    @Before
    public void setUp()
    {
        // As left by onboarding: the user's country and region, channels and device user id.
        context = RuntimeEnvironment.getApplication();
        userId = 7000000 + new Random().nextInt(1000000);
        SharedPreferencesUtil.savePreferences("region", "uk", context);
        SharedPreferencesUtil.savePreferences("country", "uk", context);
        SharedPreferencesUtil.savePreferences("forcedCountry", "uk", context);
        SharedPreferencesUtil.savePreferences("sourcelistLong", "[1001, 1002, 1003, 1004, 1005, 1006, 1007, 1008, 1009, 1010]", context);
        SharedPreferencesUtil.savePreferences("userid", userId, context);
        Singleton.getInstance().setHasMso(MSO.getMSO() != null);
    }

    @Test
    public void detailsOfAProgrammeOpenWithTitleDescriptionAndCast() throws Exception
    {
        final EngagePanelActivity activity = open(programme("5001"));
        waitForTabs(activity);

        assertEquals("[Info, Episode Guide, Cast and Crew, Series Description, Twitter, Videos]", texts(activity.findViewById(R.id.sliding_tabs)).toString());
        View header = (View) activity.findViewById(R.id.sliding_tabs).getParent();
        assertEquals("Harbour Lights", ((TextView) header.findViewById(R.id.title)).getText().toString());
        List<String> texts = texts(activity.getWindow().getDecorView());
        assertTrue(texts.contains("A fishing town braces for the worst storm in fifty years."));
        assertTrue(texts.contains("Ana Reyes"));
        assertTrue(texts.contains("Captain Mora"));
        // opening the details is recorded as user event 11 with the programme and schedule ids
        assertTrue(get("v2/WCF/User.svc/GetUserEvents?UserId=" + userId).toString()
                .contains("\"EventType\":\"11\",\"ProgramId\":\"5001\",\"ScheduleId\":\""));
    }

    @Test
    public void aCastMemberOpensTheWikiPage() throws Exception
    {
        final EngagePanelActivity activity = open(programme("5001"));
        waitForTabs(activity);

        View credit = activity.findViewById(R.id.crew_members).findViewById(R.id.castWrapper);
        assertEquals("Ana Reyes", ((TextView) credit.findViewById(R.id.actor_name)).getText().toString());
        credit.performClick();
        waitForText(activity, "Ana Reyes is an actress known for playing Captain Mora in Harbour Lights.");
    }

    @Test
    public void lovingAProgrammeStoresTheRating() throws Exception
    {
        double before = engageRating("5801");
        final EngagePanelActivity activity = open(programme("5801"));
        waitForTabs(activity);

        activity.findViewById(R.id.engage_top_buttons).findViewById(R.id.love_holder).performClick();

        // the user's rating (love = 1), the programme's rating (love counts as 10) and, as the
        // programme was not seen yet, the seen list
        Waits.until(new Callable<Boolean>()
        {
            @Override
            public Boolean call() throws Exception
            {
                return get("v2/WCF/User.svc/GetUserRatings?UserId=" + userId).toString().equals("[{\"R\":1,\"T1\":\"5801\"}]")
                        && engageRating("5801") > before;
            }
        }, 20000);
        assertEquals("[{\"List\":2,\"T3\":null,\"T1\":\"5801\"}]", get("v2/WCF/User.svc/GetWatchListSeenList?UserId=" + userId).toString());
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

    /** The search document of a programme, as the app's searches fetch it. */
    static SOLRSearch programme(String t1) throws Exception
    {
        QueryClass query = new QueryClass();
        query.setQueryLiteral("*:*");
        query.add("fq", "T1:" + t1);
        query.addDefaultSearchParams();
        query.set("wt", "json");
        query.setRows(1);
        query.setStart(0);
        return QueryClass.makeSolrRequest(0, query).get(0);
    }

    /** Starts the details with the intent a tapped card of a home row builds (SolrViewUtil.goToEngagePanelWithSOLR). */
    static EngagePanelActivity open(SOLRSearch solr)
    {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), EngagePanelActivity.class);
        intent.putExtra("query", "\"*\"");
        intent.putExtra("id", solr.getT3());
        intent.putExtra("solrSearch", solr);
        intent.putExtra("defaultEpisodeGuide", false);
        intent.putExtra("series", solr.getSourceId() == 0 && !solr.isMovie() && !Util.isEmpty(solr.getT3()));
        intent.putExtra("isMovie", solr.isMovie());
        return Robolectric.buildActivity(EngagePanelActivity.class, intent).setup().get();
    }

    /** Waits until the details have arrived and their tabs are laid out. */
    static void waitForTabs(final EngagePanelActivity activity) throws Exception
    {
        Waits.until(new Callable<Boolean>()
        {
            @Override
            public Boolean call()
            {
                return ((ViewGroup) ((ViewGroup) activity.findViewById(R.id.sliding_tabs)).getChildAt(0)).getChildCount() > 0;
            }
        }, 20000);
    }

    static void waitForText(final EngagePanelActivity activity, final String text) throws Exception
    {
        Waits.until(new Callable<Boolean>()
        {
            @Override
            public Boolean call()
            {
                return texts(activity.getWindow().getDecorView()).contains(text);
            }
        }, 20000);
    }

    static List<String> texts(View view)
    {
        List<String> texts = new ArrayList<>();
        if (view.getVisibility() != View.VISIBLE)
        {
            return texts;
        }
        if (view instanceof TextView)
        {
            texts.add(((TextView) view).getText().toString());
        }
        if (view instanceof ViewGroup)
        {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++)
            {
                texts.addAll(texts(((ViewGroup) view).getChildAt(i)));
            }
        }
        return texts;
    }

    static JsonNode get(String path) throws Exception
    {
        return new ObjectMapper().readTree(APIRequest.makeGetRequest(SERVER + path));
    }

    /** The programme's rating in the details the server gives out now. */
    static double engageRating(String programId) throws Exception
    {
        return get("listings/engage?programId=" + programId + "&country=uk&region=uk").get("Program").get(0).get("Rating_Program_Average").asDouble();
    }
}
