/*
 * Runs the on-demand watch path end to end with Robolectric. The helpers look a title up through a
 * Solr query and tap its on-demand logo on a hosted screen. BlankActivity is then built from the
 * intent that tap starts, and each test checks which screen BlankActivity opens next: a
 * YouTubeViewActivity started for result, whose player must show the clip, or a store page opened
 * as a view intent. The YouTube-installed flag lives in the shared Singleton, so a test sets it
 * and the teardown clears it.
 */
package com.yo.tv.activity;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.support.v4.app.Fragment;
import android.support.v7.app.AppCompatActivity;
import android.view.ViewGroup;
import android.widget.TextView;

import com.yo.tv.Constants;
import com.yo.tv.FragmentHost;
import com.yo.tv.R;
import com.yo.tv.Singleton;
import com.yo.tv.Waits;
import com.yo.tv.YoTvTestRunner;
import com.yo.tv.database.QueryClass;
import com.yo.tv.database.VODObject;
import com.yo.tv.database.model.SOLRSearch;
import com.yo.tv.database.model.VODProvider;
import com.yo.tv.utils.OnBoardingUtil;
import com.yo.tv.utils.SharedPreferencesUtil;
import com.yo.tv.utils.SolrViewUtil;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;

import java.util.concurrent.Callable;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

/**
 * Watching a title on demand: the app asks the server for the title's link and opens what the
 * answer names.
 */
@RunWith(YoTvTestRunner.class)
public class BlankActivityTest
{
    private final Context context = Singleton.getInstance().getContext();

    /**
     * Runs after every test, even a failing one, so a later test on the same Singleton does not
     * take the YouTube path by accident.
     */
    @After
    public void forgetYouTube()
    {
        Singleton.getInstance().setYouTubeInstalled(false);
    }

    @Test
    public void aYouTubeAnswerPlaysTheVideoInTheYouTubeView() throws Exception
    {
        Singleton.getInstance().setYouTubeInstalled(true);
        // search saves "uk" as the country before querying, so the title is looked up for that
        // country.
        SOLRSearch title = search("uk", "v5701");
        VODObject clipSite = title.get_VODObject().get(0);
        BlankActivity blank = openVod(title, clipSite);

        Intent next = Waits.nextActivity(blank, 10000);

        assertEquals(YouTubeViewActivity.class.getName(), next.getComponent().getClassName());
        // The request code shows BlankActivity used startActivityForResult with
        // Constants.WATCHED_VOD, not a plain start.
        assertEquals(Constants.WATCHED_VOD, shadowOf(blank).getNextStartedActivityForResult().requestCode);
        // setup drives YouTubeViewActivity through its lifecycle, so its player fragment is
        // attached and can be looked up by id.
        YouTubeViewActivity youTube = Robolectric.buildActivity(YouTubeViewActivity.class, next).setup().get();
        final Fragment player = youTube.getSupportFragmentManager().findFragmentById(R.id.youtube_fragment);
        Waits.until(new Callable<Boolean>()
        {
            @Override
            public Boolean call()
            {
                // The condition holds only once the player view's first child is a TextView
                // reading "clip5701", the clip tied to title v5701.
                return "clip5701".equals(((TextView) ((ViewGroup) player.getView()).getChildAt(0)).getText().toString());
            }
        }, 5000);
    }

    @Test
    public void anAppLinkWithoutTheAppOpensTheStore() throws Exception
    {
        // Providers are saved before setupVodProviders runs, so the Singleton is set up from
        // stored providers.
        for (VODProvider provider : OnBoardingUtil.performVODRequest(context).getVodProviders())
        {
            provider.save();
        }
        Singleton.getInstance().setupVodProviders();
        SOLRSearch title = search("us", "v5601");
        final BlankActivity blank = openVod(title, title.get_VODObject().get(0));

        // A one-element array lets the anonymous Callable keep the intent, since captured locals
        // must be final.
        final Intent[] next = new Intent[1];
        Waits.until(new Callable<Boolean>()
        {
            @Override
            public Boolean call()
            {
                // Robolectric's getNextStartedActivity consumes the intent it returns, so the
                // first non-null one is kept rather than read again on each check.
                if(next[0] == null)
                {
                    next[0] = shadowOf(blank).getNextStartedActivity();
                }
                // the link thread opens the store, then finishes the blank screen
                return next[0] != null && blank.isFinishing();
            }
        }, 10000);

        assertEquals(Intent.ACTION_VIEW, next[0].getAction());
        assertEquals(Uri.parse("market://details?id=tv.streamplus.app"), next[0].getData());
    }

    private SOLRSearch search(String country, String id) throws Exception
    {
        // Both preference keys get the country before addDefaultSearchParams runs.
        SharedPreferencesUtil.savePreferences("forcedCountry", country, context);
        SharedPreferencesUtil.savePreferences("country", country, context);
        QueryClass query = new QueryClass();
        query.setQueryLiteral("id:" + id);
        query.addDefaultSearchParams();
        query.set("wt", "json");
        // Only the first hit is used; an empty result list makes get(0) throw and fails the test.
        return QueryClass.makeSolrRequest(QueryClass.SOLRURL_ALL, query).get(0);
    }

    /** Taps the title's on-demand logo the way search results and programme details do. */
    private BlankActivity openVod(SOLRSearch title, VODObject vod)
    {
        // The intent that vodClick starts on the host screen is read back from its shadow and
        // becomes BlankActivity's launch intent.
        AppCompatActivity screen = FragmentHost.open();
        SolrViewUtil.vodClick(screen.findViewById(android.R.id.content), vod.getVODLinkId(), vod.getgPStoreUri(), title, vod);
        Intent open = shadowOf(screen).getNextStartedActivity();
        return Robolectric.buildActivity(BlankActivity.class, open).setup().get();
    }
}
