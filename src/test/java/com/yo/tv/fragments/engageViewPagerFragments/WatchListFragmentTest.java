package com.yo.tv.fragments.engageViewPagerFragments;

import android.support.design.widget.TabLayout;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;

import com.activeandroid.query.Select;
import com.yo.tv.Details;
import com.yo.tv.FinishedSetup;
import com.yo.tv.R;
import com.yo.tv.Singleton;
import com.yo.tv.UserEvents;
import com.yo.tv.Waits;
import com.yo.tv.YoTvTestRunner;
import com.yo.tv.activity.EngagePanelActivity;
import com.yo.tv.activity.HomeScreenActivity;
import com.yo.tv.database.Watched;
import com.yo.tv.model.MSO;
import com.yo.tv.threads.SOLRConfigRequestThread;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowLooper;

import java.util.concurrent.Callable;

import static org.junit.Assert.assertEquals;

/**
 * The watch list (J11): a series added from a programme's details reaches the server and the local
 * table, and shows in the profile's watch list and its count of shows; the profile's header moves
 * with the list shown first, and comes back with the filter panel on a new first page.
 */
@RunWith(YoTvTestRunner.class)
@Config(qualifiers = "w411dp-h891dp")
public class WatchListFragmentTest
{
    @Test
    public void aSeriesAddedFromTheDetailsShowsInTheWatchList() throws Exception
    {
        FinishedSetup.finish();
        new SOLRConfigRequestThread().run();
        Singleton.getInstance().setHasMso(MSO.getMSO() != null);
        final long userId = UserEvents.newUser();

        EngagePanelActivity details = Details.open(Details.programme("5201"));
        Details.click(details.getWindow().getDecorView(), "Add Series To Watch List");
        Waits.until(new Callable<Boolean>()
        {
            @Override
            public Boolean call() throws Exception
            {
                return Details.server("v2/WCF/User.svc/GetWatchListSeenList?UserId=" + userId).equals(Details.json("[{'List':1,'T3':'703','T1':null}]"));
            }
        }, 20000);
        assertEquals(1, new Select().from(Watched.class).where("WatchedId = ?", "703").count());

        // the profile on the default screen, where the list can scroll under the header
        RuntimeEnvironment.setQualifiers("w320dp-h470dp");
        final HomeScreenActivity home = Robolectric.buildActivity(HomeScreenActivity.class).setup().get();
        ((TabLayout) home.findViewById(R.id.tabs)).getTabAt(3).select();
        Waits.until(new Callable<Boolean>()
        {
            @Override
            public Boolean call()
            {
                return home.findViewById(R.id.engageViewPager) != null;
            }
        }, 20000);
        final View watchList = ((ViewPager) home.findViewById(R.id.engageViewPager)).getChildAt(0);
        Details.waitForText(watchList, "Flat Share");
        Details.waitForText(home.findViewById(R.id.episodesWatchList), "1");
        assertEquals("0", Details.texts(home.findViewById(R.id.filmsWatchList)).get(0));

        RecyclerView list = (RecyclerView) watchList.findViewById(R.id.gridView);
        ViewGroup.MarginLayoutParams panel = (ViewGroup.MarginLayoutParams) watchList.findViewById(R.id.advancedSearchFragment).getLayoutParams();
        int panelTop = panel.topMargin;
        list.scrollBy(0, 60);
        ShadowLooper.idleMainLooper();
        assertEquals(60, list.computeVerticalScrollOffset());
        assertEquals(-60f, home.findViewById(R.id.profile).getTranslationY(), 0f);
        assertEquals(-60f, home.findViewById(R.id.sliding_tabs).getTranslationY(), 0f);
        assertEquals(panelTop - 60, panel.topMargin);

        // a new first page (Reset, as a filter does) brings the header and the filter panel back
        watchList.findViewById(R.id.reset).performClick();
        Waits.until(new Callable<Boolean>()
        {
            @Override
            public Boolean call()
            {
                return home.findViewById(R.id.profile).getTranslationY() == 0f;
            }
        }, 20000);
        Waits.holderAt(list, 0, 20000);
        assertEquals(panelTop, panel.topMargin);
    }
}
