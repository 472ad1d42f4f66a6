/*
 * Builds a home-screen news row from a saved feed config on the local test server and taps the
 * row's first article. RSSActivity is then built from the intent the tap starts. The article page
 * is an RSSFragment inside the activity's pager fragment. Its WebView content arrives after setup,
 * so the test waits on the shadow's last loadData before checking the title and paragraphs.
 */
package com.yo.tv.activity;

import android.content.Intent;
import android.support.v4.app.Fragment;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.webkit.WebView;
import android.widget.TextView;

import com.yo.tv.FragmentHost;
import com.yo.tv.R;
import com.yo.tv.Waits;
import com.yo.tv.YoTvTestRunner;
import com.yo.tv.database.HomeScreenConfig;
import com.yo.tv.fragments.RSSFragment;
import com.yo.tv.fragments.RSSViewPagerFragment;
import com.yo.tv.recyclers.homescreenRecyclers.HomeScreenRowRSSRecycler;
import com.yo.tv.utils.HomeScreenUtil;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowWebView;

import java.util.concurrent.Callable;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Reading an article from a news row: the article page shows the text extracted from the
 * article's web page, not just the feed's one-line summary.
 */
@RunWith(YoTvTestRunner.class)
public class RSSActivityTest
{
    @Test
    public void showsTheTextExtractedFromTheArticlesPage() throws Exception
    {
        // The config must be saved first; the row adapter is created from it.
        HomeScreenConfig config = HomeScreenUtil.saveNewHomeScreenConfig("rss_manual_sport", "Sports Desk (Sport)", "http://127.0.0.1:8780/rss/feed/uksport.xml", null, null, null, 8);
        AppCompatActivity home = FragmentHost.open();
        // The row is assembled by hand as a horizontal RecyclerView set as content, so it is laid
        // out and its children can be clicked.
        final RecyclerView rowView = new RecyclerView(home);
        rowView.setLayoutManager(new LinearLayoutManager(home, LinearLayoutManager.HORIZONTAL, false));
        rowView.setAdapter(new HomeScreenRowRSSRecycler(home, config));
        home.setContentView(rowView);
        Waits.until(new Callable<Boolean>()
        {
            @Override
            public Boolean call()
            {
                // Both parts are needed: two items from the feed, and at least one attached child,
                // without which getChildAt(0) would return null.
                return rowView.getAdapter().getItemCount() == 2 && rowView.getChildCount() > 0;
            }
        }, 10000);

        rowView.getChildAt(0).findViewById(R.id.frontView).performClick();
        // The tap starts RSSActivity through the host screen, and its intent is read back from the
        // shadow.
        Intent open = shadowOf(home).getNextStartedActivity();
        assertEquals(RSSActivity.class.getName(), open.getComponent().getClassName());
        RSSActivity activity = Robolectric.buildActivity(RSSActivity.class, open).setup().get();
        Fragment pager = activity.getSupportFragmentManager().findFragmentById(R.id.contentFrame);
        // The first child fragment of the pager is taken as the page for the tapped article.
        final RSSFragment page = (RSSFragment) pager.getChildFragmentManager().getFragments().get(0);
        // ShadowWebView records loadData calls, so the HTML given to the view can be read without
        // rendering it.
        final ShadowWebView text = shadowOf((WebView) page.getView().findViewById(R.id.text));
        Waits.until(new Callable<Boolean>()
        {
            @Override
            public Boolean call()
            {
                // The wait ends on a phrase from the article body rather than on any load, so the
                // summary alone does not satisfy it.
                return text.getLastLoadData() != null && text.getLastLoadData().data.contains("goal difference");
            }
        }, 10000);

        assertEquals("Rovers top the table after late winner", ((TextView) page.getView().findViewById(R.id.title)).getText().toString());
        // The feed carries only the first sentence; the rest comes from the article's page.
        String shown = text.getLastLoadData().data;
        assertTrue(shown.contains("<p>A header in the last minute gave Rovers all three points.</p>"));
        assertTrue(shown.contains("<p>The sides meet again next month.</p>"));
    }
}
