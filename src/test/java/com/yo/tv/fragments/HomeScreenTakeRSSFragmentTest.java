/*
 * Finds one named feed in the parsed feed list, pins it as a home-screen row and loads its
 * articles with HomeScreenRowRSSRecycler. The loaded articles are then handed to the take-over
 * fragment. The test checks that the take-over keeps the three articles in order and shows them in
 * its grid. It then checks that the first article opens in WebViewActivity at that article's
 * address.
 */
package com.yo.tv.fragments;

import android.content.Intent;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.RecyclerView;
import android.webkit.WebView;
import android.widget.TextView;

import com.yo.tv.FragmentHost;
import com.yo.tv.R;
import com.yo.tv.Waits;
import com.yo.tv.YoTvTestRunner;
import com.yo.tv.activity.WebViewActivity;
import com.yo.tv.database.HomeScreenConfig;
import com.yo.tv.database.RSSFeed;
import com.yo.tv.database.RSSObject;
import com.yo.tv.parsers.RSSParser;
import com.yo.tv.recyclers.homescreenRecyclers.HomeScreenRowRSSRecycler;
import com.yo.tv.utils.HomeScreenUtil;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.Callable;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

/**
 * Opening a pinned feed row: the take-over lists the feed's articles from the server, and an
 * article opens in the app's web view.
 */
@RunWith(YoTvTestRunner.class)
public class HomeScreenTakeRSSFragmentTest
{
    @Test
    public void showsTheFeedsArticlesAndOpensOneInTheWebView() throws Exception
    {
        // If no feed matches, news stays null and the next line fails. If several match, the last
        // one is used.
        RSSFeed news = null;
        for (RSSFeed feed : RSSParser.parseRSSFeeds())
        {
            if ("Daily Wire Service".equals(feed.getSource()))
            {
                news = feed;
            }
        }
        HomeScreenConfig config = HomeScreenUtil.saveNewHomeScreenConfig(news.getHomescreenName(), news.getFullName(), news.getFeed(), news.getOriginalicon(), null, null, news.getType());
        AppCompatActivity host = FragmentHost.open();
        final HomeScreenRowRSSRecycler row = new HomeScreenRowRSSRecycler(host, config);
        // The request's results are awaited rather than read at once.
        row.makeRequest();
        Waits.until(new Callable<Boolean>()
        {
            @Override
            public Boolean call()
            {
                return row.getItems().size() == 3;
            }
        }, 10000);

        // The row's loaded items are handed to the take-over, so it starts with them.
        final HomeScreenTakeRSSFragment takeOver = HomeScreenTakeRSSFragment.newInstance((ArrayList) row.getItems(), config, 0);
        // commitNow attaches the fragment before returning, so getView is not null on the next
        // line.
        host.getSupportFragmentManager().beginTransaction().add(android.R.id.content, takeOver).commitNow();
        final RecyclerView grid = (RecyclerView) takeOver.getView().findViewById(R.id.gridView);
        Waits.until(new Callable<Boolean>()
        {
            @Override
            public Boolean call()
            {
                // Waits for the items and for a laid-out grid before anything is counted.
                return takeOver.feedItems.size() == 3 && grid.getChildCount() > 0;
            }
        }, 10000);
        // Scrolling to the end asks for the next page, which the feed doesn't have.
        Waits.settle(500);

        List<String> titles = new ArrayList<>();
        for (RSSObject item : takeOver.feedItems)
        {
            titles.add(item.getTitle());
        }
        assertEquals(Arrays.asList("New bridge opens to traffic", "Libraries extend opening hours", "Rail timetable changes next month"), titles);
        // Still three, so the request for a next page added no rows.
        assertEquals(3, grid.getAdapter().getItemCount());
        assertEquals("New bridge opens to traffic", ((TextView) grid.getChildAt(0).findViewById(R.id.programTitle)).getText().toString());

        grid.getChildAt(0).performClick();
        Intent article = shadowOf(host).getNextStartedActivity();
        assertEquals(WebViewActivity.class.getName(), article.getComponent().getClassName());
        // The recorded intent is used to build WebViewActivity, whose web view must have loaded
        // the first article's address.
        WebViewActivity web = Robolectric.buildActivity(WebViewActivity.class, article).setup().get();
        assertEquals("http://127.0.0.1:8780/rss/article/1.html", shadowOf((WebView) web.findViewById(R.id.google)).getLastLoadedUrl());
    }
}
