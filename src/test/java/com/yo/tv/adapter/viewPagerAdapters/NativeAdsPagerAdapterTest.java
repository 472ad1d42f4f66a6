package com.yo.tv.adapter.viewPagerAdapters;

import android.content.Intent;
import android.support.design.widget.TabLayout;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.webkit.WebView;
import android.widget.TextView;

import com.yo.tv.FinishedSetup;
import com.yo.tv.R;
import com.yo.tv.RemoteScreens;
import com.yo.tv.UserEvents;
import com.yo.tv.Waits;
import com.yo.tv.YoTvTestRunner;
import com.yo.tv.activity.HomeScreenActivity;
import com.yo.tv.activity.WebViewActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.Callable;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

@RunWith(YoTvTestRunner.class)
public class NativeAdsPagerAdapterTest
{
    private long userId;
    private HomeScreenActivity home;

    @Before
    public void setUp() throws Exception
    {
        FinishedSetup.finish();
        userId = UserEvents.newUser();
        home = Robolectric.buildActivity(HomeScreenActivity.class).setup().get();
        ((TabLayout) home.findViewById(R.id.tabs)).getTabAt(1).select();
    }

    /** Now & Next's header, once the server's native ads for the region are in. */
    private ViewPager carousel() throws Exception
    {
        Waits.until(new Callable<Boolean>()
        {
            @Override
            public Boolean call()
            {
                ViewPager pager = (ViewPager) home.findViewById(R.id.nativeAds);
                return pager != null && pager.getAdapter() != null && pager.getAdapter().getCount() > 0;
            }
        }, 20000);
        return (ViewPager) home.findViewById(R.id.nativeAds);
    }

    /**
     * J25: the carousel shows the region's programme, on-demand, image, video (in the player) and
     * HTML (its page) ads, not the interstitials; the shown page's impression is event 14, and a
     * tap on the image ad opens its page and records click event 15, both with the ad's id.
     */
    @Test
    public void carouselShowsTheRegionsAdsAndAClickRecordsEvent15() throws Exception
    {
        ViewPager pager = carousel();
        List<String> titles = new ArrayList<>();
        for(int i = 0; i < pager.getAdapter().getCount(); i++)
        {
            titles.add(((TextView) pager.findViewWithTag("Ad" + i).findViewById(R.id.programTitle)).getText().toString());
        }
        assertEquals(Arrays.asList("Star Signs", "The Silent Valley", "Get the full guide", "Behind the scenes", "This week's picks"), titles);
        assertEquals(View.VISIBLE, pager.findViewWithTag("Ad3").findViewById(R.id.jwvideo).getVisibility());
        assertEquals("http://127.0.0.1:8780/help/home", ((WebView) pager.findViewWithTag("Ad4").findViewById(R.id.webview)).getUrl());

        pager.setCurrentItem(2, false);
        shadowOf(home).clearNextStartedActivities();
        RemoteScreens.press(pager.findViewWithTag("Ad2"));
        Intent page = Waits.nextActivity(home, 5000);
        assertEquals(WebViewActivity.class.getName(), page.getComponent().getClassName());
        assertEquals("http://127.0.0.1:8780/help/home", page.getStringExtra("url"));
        UserEvents.waitFor(userId, "14", "ad-3");
        UserEvents.waitFor(userId, "15", "ad-3");
    }

    /**
     * A12: a page shown reads its programme's event counts from the server; sharing the programme
     * ad records event 5 with the programme and the ad, and the share count goes up by one when
     * the page is shown again.
     */
    @Test
    public void sharingTheProgrammeAdCountsOnItsPage() throws Exception
    {
        final ViewPager pager = carousel();
        final View programmeAd = pager.findViewWithTag("Ad0");
        final TextView shares = (TextView) programmeAd.findViewById(R.id.event_share);
        // away to the image ad (no programme, no counts) and back
        pager.setCurrentItem(2, false);
        pager.setCurrentItem(0, false);
        Waits.until(new Callable<Boolean>()
        {
            @Override
            public Boolean call()
            {
                return shares.getText().toString().matches("\\d+");
            }
        }, 10000);
        final int before = Integer.parseInt(shares.getText().toString());

        programmeAd.findViewById(R.id.image_share).performClick();
        assertEquals(Intent.ACTION_CHOOSER, shadowOf(home).getNextStartedActivity().getAction());
        assertEquals("5603", UserEvents.waitFor(userId, "5", "ad-1").path("ProgramId").asText());

        // away to the image ad (no programme, no counts) and back
        pager.setCurrentItem(2, false);
        pager.setCurrentItem(0, false);
        Waits.until(new Callable<Boolean>()
        {
            @Override
            public Boolean call()
            {
                return String.valueOf(before + 1).equals(shares.getText().toString());
            }
        }, 10000);
    }
}
