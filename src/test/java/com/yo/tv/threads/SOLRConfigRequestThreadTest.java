/*
 * Runs SOLRConfigRequestThread on the ThreadPoolManager worker pool as a uk user and checks what
 * it stores. That covers search configs with their facet values and field settings, sort options,
 * home screen rows and on-demand providers filtered by country. refresh zeroes KEYLASTSOLRUPDATE
 * and waits for the thread to store a positive value, which marks the run as complete. The second
 * test saves a user row between two refreshes and checks that it survives, placed just before the
 * chat row.
 */
package com.yo.tv.threads;

import com.yo.tv.Singleton;
import com.yo.tv.Waits;
import com.yo.tv.YoTvTestRunner;
import com.yo.tv.database.HomeScreenConfig;
import com.yo.tv.database.SolrSearchConfig;
import com.yo.tv.database.SolrSortConfig;
import com.yo.tv.database.model.VODProvider;
import com.yo.tv.utils.HomeScreenUtil;
import com.yo.tv.utils.SharedPreferencesUtil;
import com.yo.tv.utils.ThreadPoolManager;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

/**
 * The background refresh of the search and home screen configuration (J9), scheduled on a worker
 * as MainActivity, HomeScreenActivity and onboarding's on-demand step do.
 */
@RunWith(YoTvTestRunner.class)
public class SOLRConfigRequestThreadTest
{
    @Before
    public void ukUser()
    {
        SharedPreferencesUtil.savePreferences("region", "uk", Singleton.getInstance().getContext());
        SharedPreferencesUtil.savePreferences("forcedCountry", "uk", Singleton.getInstance().getContext());
    }

    /**
     * Fetches the configuration on a worker and waits until it is stored.
     */
    public static void refresh() throws Exception
    {
        // Zeroed first, so a timestamp left by an earlier refresh cannot end the wait below early.
        SharedPreferencesUtil.savePreferences("KEYLASTSOLRUPDATE", 0L, Singleton.getInstance().getContext());
        // Scheduled on a worker rather than run inline, so completion is seen only through the
        // stored timestamp.
        ThreadPoolManager.getInstance().ScheduleWorker(new SOLRConfigRequestThread());
        Waits.until(new Callable<Boolean>()
        {
            @Override
            public Boolean call()
            {
                return SharedPreferencesUtil.loadPreferenceLong("KEYLASTSOLRUPDATE", Singleton.getInstance().getContext()) > 0;
            }
        }, 30000);
    }

    @Test
    public void theRefreshStoresTheServersConfigurations() throws Exception
    {
        refresh();

        // The server supplies four search configurations.
        assertEquals(4, SolrSearchConfig.getAllSolrSearchConfig().size());
        SolrSearchConfig all = SolrSearchConfig.getSolrSearchAllConfig();
        assertEquals("All", all.getNames().get("en"));
        assertEquals(0, all.getQueryType());
        // filter values are the facets of the index; the field settings come back from the database
        assertTrue(all.getFields().get("CategoryId").contains("12"));
        assertTrue(all.getFields().get("ReleaseYear").contains("2019"));
        assertEquals("range", all.getFieldParams().get("ReleaseYear").getType());
        assertTrue(all.getFieldParams().get("VODCountryProvider").isRequired());
        for (SolrSearchConfig config : SolrSearchConfig.getAllSolrSearchConfig())
        {
            if (config.getQueryType() == 3)
            {
                // sports of the user's region, most listed first
                assertEquals(4, config.getFields().get("SubCategoryName").size());
                assertTrue(config.getFields().get("SubCategoryName").contains("Football"));
            }
        }

        ArrayList<SolrSortConfig> sorts = SolrSortConfig.getAllSolrSortConfig();
        assertEquals(8, sorts.size());
        // The best-match sort is expected last of the eight.
        assertEquals("bestmatch", sorts.get(sorts.size() - 1).getType());
        assertEquals("Best match", sorts.get(sorts.size() - 1).getName());
        assertEquals("score desc, NewOnTv desc, StartDateTime asc", sorts.get(sorts.size() - 1).getSortString());

        HomeScreenConfig films = HomeScreenConfig.getConfigByUniqueId("films");
        assertEquals("Films Today", films.getName());
        assertEquals(2, films.getQueryType());
        // Thirteen rows come from the server before any user row is added.
        assertEquals(13, HomeScreenConfig.getAllHomeScreenConfig().size());

        // on-demand providers of the user's country and of every country only
        List<String> providers = new ArrayList<>();
        for (VODProvider provider : VODProvider.getAllVods())
        {
            providers.add(provider.getvodProviderId());
        }
        assertTrue(providers.contains("uk-PlayNow"));
        assertTrue(providers.contains("xx-ClipTube"));
        assertFalse(providers.contains("us-Netflix"));
        // The singleton's provider list has the same size as the stored providers.
        assertEquals(providers.size(), Singleton.getInstance().getVodProviders().size());
    }

    @Test
    public void aPinnedRowOutlivesTheNextRefreshBeforeTheLastRow() throws Exception
    {
        refresh();
        // Saves a user row of type 6 between the two refreshes; the second refresh must keep it.
        HomeScreenUtil.saveNewHomeScreenConfig("Cooking", "Cooking", "Kitchen", null, "", "", 6);
        refresh();

        ArrayList<HomeScreenConfig> rows = HomeScreenConfig.getAllHomeScreenConfig();
        // The 13 server rows plus the pinned one.
        assertEquals(14, rows.size());
        HomeScreenConfig pinned = HomeScreenConfig.getConfigByUniqueId("Cooking");
        assertEquals(6, pinned.getType());
        // The pinned row sits at 12, directly before chat at 13.
        assertEquals(12, pinned.getPosition());
        assertEquals(13, HomeScreenConfig.getConfigByUniqueId("chat").getPosition());
    }
}
