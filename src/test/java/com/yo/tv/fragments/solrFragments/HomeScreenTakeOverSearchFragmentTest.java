package com.yo.tv.fragments.solrFragments;

import android.support.v4.app.Fragment;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.yo.tv.HomeScreenSetup;
import com.yo.tv.R;
import com.yo.tv.Waits;
import com.yo.tv.YoTvTestRunner;
import com.yo.tv.activity.HomeScreenActivity;
import com.yo.tv.database.SolrSearchConfig;
import com.yo.tv.database.VODObject;
import com.yo.tv.database.model.SOLRSearch;
import com.yo.tv.recyclers.homescreenRecyclers.HomeScreenRecycler;
import com.yo.tv.utils.HomeScreenUtil;
import com.yo.tv.viewHolders.SearchViewHolder;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;

import java.util.HashSet;
import java.util.Set;
import java.util.concurrent.Callable;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/**
 * The home screen's take-over search views: a search row's full results (HomeScreenTakeOverSearch
 * Fragment) and one on-demand app's titles (HomeScreenAppSearchFragment).
 */
@RunWith(YoTvTestRunner.class)
public class HomeScreenTakeOverSearchFragmentTest
{
    private Fragment home;
    private RecyclerView rows;

    private void openHomeScreen() throws Exception
    {
        HomeScreenActivity activity = Robolectric.buildActivity(HomeScreenActivity.class).setup().get();
        home = activity.getSupportFragmentManager().findFragmentById(R.id.fragmentHolder);
        rows = (RecyclerView) home.getView().findViewById(R.id.container);
        Waits.until(new Callable<Boolean>()
        {
            @Override
            public Boolean call()
            {
                HomeScreenRecycler recycler = (HomeScreenRecycler) rows.getAdapter();
                return recycler != null && recycler.getItemAdapters().size() > 2 && recycler.getItemAdapters().get(0).getItemCount() > 0;
            }
        }, 20000);
    }

    /**
     * The row with the given title (null while there is none), laid out at the screen's width, so
     * that each row lays out the cards in view and asks for no further page.
     */
    private HomeScreenRecycler.ViewHolder row(String title)
    {
        rows.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(6000, View.MeasureSpec.EXACTLY));
        rows.layout(0, 0, 480, 6000);
        for (int i = 0; i < rows.getAdapter().getItemCount(); i++)
        {
            HomeScreenRecycler.ViewHolder row = (HomeScreenRecycler.ViewHolder) rows.findViewHolderForAdapterPosition(i);
            if (row != null && title.contentEquals(row.title.getText()))
            {
                return row;
            }
        }
        return null;
    }

    private static Set<String> titles(UpdatedBaseSearchFragment fragment)
    {
        Set<String> titles = new HashSet<>();
        for (SOLRSearch result : fragment.solrResults)
        {
            titles.add(result.get_LongTitle());
        }
        return titles;
    }

    @Test
    public void aSearchRowsTitleShowsItsResultsAndTheEndOfTheListLoadsMore() throws Exception
    {
        HomeScreenSetup.withProvider();
        openHomeScreen();
        // a row pinned from an empty search sorted A-Z: everything on the user's channels and apps,
        // in an order that the index's own (which the server's hourly and list updates change)
        // leaves alone; the open home screen adds it
        SolrSearchConfig all = SolrSearchConfig.getSolrSearchAllConfig();
        all.buildQuery();
        HomeScreenUtil.saveNewHomeScreenConfig("Everything", "Everything", "", null, all.getQuery(), "Keyword asc", 6);
        Waits.until(new Callable<Boolean>()
        {
            @Override
            public Boolean call()
            {
                HomeScreenRecycler.ViewHolder everything = row("Everything");
                return everything != null
                        && ((HomeScreenRecycler) rows.getAdapter()).getItemAdapters().get(everything.getAdapterPosition()).getItemCount() == 10;
            }
        }, 20000);

        row("Everything").title.performClick();
        Waits.settle(300);
        final HomeScreenTakeOverSearchFragment takeOver = (HomeScreenTakeOverSearchFragment) home.getChildFragmentManager().findFragmentById(R.id.root);
        // the row's ten results are shown at once, under the row's name
        assertEquals(10, takeOver.solrResults.size());
        assertEquals("Everything", ((TextView) takeOver.getView().findViewById(R.id.title)).getText().toString());

        // scrolling to the end asks for the next page
        takeOver.gridView.measure(0, 0);
        takeOver.gridView.layout(0, 0, 480, 800);
        takeOver.gridView.scrollToPosition(takeOver.searchAdapter.getItemCount() - 1);
        takeOver.gridView.scrollBy(0, 10);
        Waits.until(new Callable<Boolean>()
        {
            @Override
            public Boolean call()
            {
                return takeOver.solrResults.size() > 10;
            }
        }, 10000);
        // the next page follows on: no title twice
        assertEquals(takeOver.solrResults.size(), titles(takeOver).size());
    }

    @Test
    public void anOnDemandAppInItsRowShowsThatAppsTitles() throws Exception
    {
        HomeScreenSetup.withProvider();
        openHomeScreen();

        HomeScreenRecycler.ViewHolder apps = row("On Demand Apps");
        apps.recyclerView.measure(0, 0);
        apps.recyclerView.layout(0, 0, 480, 400);
        SearchViewHolder app = (SearchViewHolder) apps.recyclerView.findViewHolderForAdapterPosition(0);
        String name = app.programTitle.getText().toString();
        app.frontView.performClick();
        Waits.settle(300);
        final HomeScreenAppSearchFragment appSearch = (HomeScreenAppSearchFragment) home.getChildFragmentManager().findFragmentById(R.id.root);
        Waits.until(new Callable<Boolean>()
        {
            @Override
            public Boolean call()
            {
                return appSearch.solrResults.size() > 0;
            }
        }, 10000);

        assertEquals(name, ((TextView) appSearch.getView().findViewById(R.id.title)).getText().toString());
        for (SOLRSearch result : appSearch.solrResults)
        {
            Set<String> offeredBy = new HashSet<>();
            for (VODObject vod : result.get_VODObject())
            {
                offeredBy.add(vod.getvODProvider());
            }
            assertTrue(result.get_LongTitle(), offeredBy.contains(name));
        }
    }
}
