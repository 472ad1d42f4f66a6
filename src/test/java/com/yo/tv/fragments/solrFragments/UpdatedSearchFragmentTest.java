/*
 * Robolectric tests of UpdatedSearchFragment, the home screen's search tab, run against the local
 * server's Solr. openSearchTab finishes setup, refreshes the search configuration, builds the
 * activity, switches to search and keeps the activity, search view and fragment in fields. Each
 * test then types, taps or picks a suggestion, and waitForResults polls until the fragment's
 * spinner is hidden before results, filters, sort, the empty view, pinning or recent searches are
 * checked. One test calls SearchResultsConverter directly with replies lacking documents, without
 * the UI.
 */
package com.yo.tv.fragments.solrFragments;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.SearchView;
import android.view.View;
import android.widget.AutoCompleteTextView;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.fasterxml.jackson.databind.JsonNode;
import com.fasterxml.jackson.databind.ObjectMapper;
import com.utility.android.base.network.APIRequest;
import com.yo.tv.FinishedSetup;
import com.yo.tv.R;
import com.yo.tv.Waits;
import com.yo.tv.YoTvTestRunner;
import com.yo.tv.activity.HomeScreenActivity;
import com.yo.tv.database.HomeScreenConfig;
import com.yo.tv.database.QueryClass;
import com.yo.tv.database.SolrSortConfig;
import com.yo.tv.database.model.SOLRSearch;
import com.yo.tv.parsers.SearchResultsConverter;
import com.yo.tv.threads.SOLRConfigRequestThreadTest;
import com.yo.tv.utils.SharedPreferencesUtil;
import com.yo.tv.viewHolders.SolrConfigIconViewHolder;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowAlertDialog;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.Callable;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

/**
 * The search tab (J8) against the local server's Solr, once onboarding has finished and the search
 * configuration has been fetched.
 */
@RunWith(YoTvTestRunner.class)
public class UpdatedSearchFragmentTest
{
    /**
     * Reassigned in aRecentSearchIsListedAndRunsAgain when the activity is rebuilt, so the helpers
     * act on the current fragment.
     */
    private HomeScreenActivity activity;
    private SearchView searchView;
    private UpdatedSearchFragment fragment;

    @Before
    public void openSearchTab() throws Exception
    {
        FinishedSetup.finish();
        // Refreshed before the activity is built so the tab's icons, categories and sorts come
        // from the fetched configuration.
        SOLRConfigRequestThreadTest.refresh();
        activity = Robolectric.buildActivity(HomeScreenActivity.class).setup().get();
        activity.goToSearch();
        Waits.settle(200);
        searchView = (SearchView) activity.findViewById(R.id.search);
        fragment = (UpdatedSearchFragment) activity.getSupportFragmentManager().findFragmentById(R.id.fragmentHolder);
    }

    /** Runs a search the way the app does and waits until its page has been shown. */
    private void waitForResults() throws Exception
    {
        Waits.until(new Callable<Boolean>()
        {
            @Override
            public Boolean call()
            {
                // A hidden spinner is taken as the end of the search; if the spinner was never
                // shown, the wait ends at once.
                return fragment.spinner.getVisibility() != View.VISIBLE;
            }
        }, 10000);
    }

    private List<String> titles()
    {
        List<String> titles = new ArrayList<>();
        for (SOLRSearch result : fragment.solrResults)
        {
            titles.add(result.get_LongTitle());
        }
        return titles;
    }

    private static SolrConfigIconViewHolder holderAt(RecyclerView row, int index)
    {
        // Indexes laid-out children, not adapter positions, so index only reaches rows currently
        // laid out.
        return (SolrConfigIconViewHolder) row.getChildViewHolder(row.getChildAt(index));
    }

    @Test
    public void aSuggestionWhileTypingSearchesForThatTitle() throws Exception
    {
        // Set without submitting (false), so only suggestions are asked for.
        searchView.setQuery("Flat", false);
        Waits.until(new Callable<Boolean>()
        {
            @Override
            public Boolean call()
            {
                return searchView.getSuggestionsAdapter().getCount() > 0;
            }
        }, 10000);
        AutoCompleteTextView box = (AutoCompleteTextView) searchView.findViewById(R.id.search_src_text);
        // Calls the suggestion list's click listener directly for its first entry, as a tap would;
        // the parent and view arguments are passed as null.
        box.getOnItemClickListener().onItemClick(null, null, 0, 0);
        waitForResults();

        assertEquals("Flat Share", searchView.getQuery().toString());
        assertEquals(1, fragment.solrResults.size());
        assertEquals("Flat Share", fragment.solrResults.get(0).get_LongTitle());
        TextView shown = (TextView) fragment.gridView.findViewById(R.id.programTitle);
        assertEquals("Flat Share", shown.getText().toString());
    }

    /** A reply without documents (an error body) or with an entry lacking its keyword. */
    @Test
    public void repliesWithoutDocumentsGiveNoSuggestionsAndNoResults() throws Exception
    {
        String error = "{\"error\":{\"code\":400}}";
        assertTrue(SearchResultsConverter.convertAutoCompleteSOLR(error).isEmpty());
        // The entry without a Keyword field is skipped while the one with it is kept.
        assertEquals(Collections.singletonList("Flat Share"), SearchResultsConverter.convertAutoCompleteSOLR(
                "{\"response\":{\"docs\":[{\"KeywordKey\":\"flat\"},{\"Keyword\":\"Flat Share\"}]}}"));
        // Both result converters return null, not an empty list, for a reply lacking documents.
        assertNull(SearchResultsConverter.convertNewNativeSOLRSearch(error));
        assertNull(SearchResultsConverter.convertNativeSOLRSearch(error));
    }

    @Test
    public void aFilterNarrowsTheResults() throws Exception
    {
        // Clearing the box runs an empty search, whose full list is the baseline the filter must
        // narrow.
        searchView.findViewById(R.id.search_close_btn).performClick();
        waitForResults();
        List<String> all = titles();
        assertTrue(all.contains("Harbour Lights"));
        assertTrue(all.contains("The Silent Valley"));

        // the advanced search's first icon: films only
        RecyclerView icons = (RecyclerView) fragment.getView().findViewById(R.id.solr_icon_recyclerview);
        assertEquals("MOVIES", holderAt(icons, 0).name.getText().toString());
        // Tapping the first icon, named MOVIES, applies its filter and runs the search again.
        holderAt(icons, 0).circleButton.performClick();
        waitForResults();

        List<String> films = titles();
        // The filtered list must be non-empty and strictly smaller than the full one, and every
        // result in it must report isMovie.
        assertTrue(films.size() > 0 && films.size() < all.size());
        assertTrue(films.contains("The Silent Valley"));
        assertFalse(films.contains("Harbour Lights"));
        for (SOLRSearch result : fragment.solrResults)
        {
            assertTrue(result.get_LongTitle(), result.isMovie());
        }
        // The active icon's border is shown as the mark that its filter is on.
        assertEquals(View.VISIBLE, holderAt(icons, 0).border.getVisibility());
    }

    @Test
    public void moreShowsTheCategoriesAndASecondOneShowsItsOptions() throws Exception
    {
        RecyclerView icons = (RecyclerView) fragment.getView().findViewById(R.id.solr_icon_recyclerview);
        // The last icon in the row is taken as More, which opens the category list.
        holderAt(icons, icons.getChildCount() - 1).icon.performClick();
        // Settles for a second so the category list can be laid out; the check below needs each
        // row to have a height.
        Waits.settle(1000);

        RecyclerView categories = (RecyclerView) fragment.getView().findViewById(R.id.solr_category_recyclerview);
        assertEquals(4, categories.getChildCount());
        for (int i = 0; i < categories.getChildCount(); i++)
        {
            // A zero height would mean the row is present but not visible.
            assertTrue("category " + i + " has no height", categories.getChildAt(i).getHeight() > 0);
        }
        View sport = categories.getChildAt(1);
        assertEquals("SPORT", ((TextView) sport.findViewById(R.id.name)).getText().toString());
        sport.performClick();
        Waits.settle(200);

        // the sports the region's facet answer lists, most counted first (which one leads depends on
        // the hours the server indexed)
        JsonNode facet = new ObjectMapper().readTree(APIRequest.makeGetRequest(activity.getString(R.string.solr_config_request,
                "&facet.field=SubCategoryName&fq=RegionId:" + SharedPreferencesUtil.loadPreferenceString("region", activity)), null, null, null))
                .get("facet_counts").get("facet_fields").get("SubCategoryName");
        // Solr returns a facet field as a flat array alternating value and count, e.g.
        // ["Football", 12, "Tennis", 5], so the loop steps by two, taking the name at i and its
        // count at i + 1.
        final Map<String, Integer> counts = new HashMap<>();
        List<String> sports = new ArrayList<>();
        for (int i = 0; i < facet.size(); i += 2)
        {
            counts.put(facet.get(i).asText(), facet.get(i + 1).asInt());
            sports.add(facet.get(i).asText());
        }
        // Collections.sort is stable, so sports with equal counts keep the order of the facet
        // reply.
        Collections.sort(sports, new Comparator<String>()
        {
            @Override
            public int compare(String first, String second)
            {
                // Descending by count: second minus first puts the larger count first.
                return counts.get(second) - counts.get(first);
            }
        });
        RecyclerView options = (RecyclerView) fragment.getView().findViewById(R.id.solr_options_recyclerview);
        List<String> shown = new ArrayList<>();
        for (int i = 0; i < options.getChildCount(); i++)
        {
            shown.add(holderAt(options, i).name.getText().toString());
        }
        // The options row must show the same names, upper-cased and in the same order; comparing
        // the two list strings checks both at once.
        assertEquals(sports.toString().toUpperCase(), shown.toString());
    }

    @Test
    public void aSortFromTheConfigOrdersTheResults() throws Exception
    {
        searchView.findViewById(R.id.search_close_btn).performClick();
        waitForResults();

        View aToZ = null;
        for (int i = 0; i < fragment.sortButton.getChildCount(); i++)
        {
            Object sort = fragment.sortButton.getChildAt(i).getTag();
            // The A-Z button is found by its SolrSortConfig tag of type alphabetical, not by
            // position; if several match, the last wins.
            if (sort instanceof SolrSortConfig && "alphabetical".equals(((SolrSortConfig) sort).getType()))
            {
                aToZ = fragment.sortButton.getChildAt(i);
            }
        }
        aToZ.performClick();
        waitForResults();

        assertEquals("Keyword asc", fragment.getSort());
        List<String> sorted = new ArrayList<>(titles());
        Collections.sort(sorted);
        assertTrue(sorted.size() > 1);
        // Comparing with a sorted copy checks that the shown order is ascending by title; more
        // than one title is required so the check cannot pass trivially.
        assertEquals(sorted, titles());
    }

    @Test
    public void aSearchWithNoHitsShowsTheNoResultsView() throws Exception
    {
        // Submitted at once (true), with a phrase the index has no hits for.
        searchView.setQuery("Zebra crossing", true);
        waitForResults();

        assertEquals(0, fragment.solrResults.size());
        assertEquals(View.VISIBLE, fragment.noResultsHolder.getVisibility());
        assertEquals("No Search Results for Zebra crossing", fragment.noResultsTextView.getText().toString());
        // its clear button runs the search again with an empty box
        assertEquals(View.VISIBLE, fragment.noResultsClear.getVisibility());
        fragment.noResultsClear.performClick();
        waitForResults();
        // The clear button empties the activity's query, and the empty search then lists more than
        // one result.
        assertEquals("", activity.getQuery());
        assertTrue(fragment.solrResults.size() > 1);
        assertEquals(View.GONE, fragment.noResultsHolder.getVisibility());
    }

    @Test
    public void pinningASearchAddsAHomeRowThatFindsIt() throws Exception
    {
        searchView.setQuery("Kitchen", true);
        waitForResults();
        activity.findViewById(R.id.pin).performClick();
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("Kitchen", ((EditText) dialog.findViewById(R.id.pin_name)).getText().toString());
        ((EditText) dialog.findViewById(R.id.pin_name)).setText("Cooking");
        // Saving the pin stores a home screen row; the test polls for a row of type 6 since it may
        // be saved after the click returns.
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();

        Waits.until(new Callable<Boolean>()
        {
            @Override
            public Boolean call()
            {
                for (HomeScreenConfig config : HomeScreenConfig.getAllHomeScreenConfig())
                {
                    if (config.getType() == 6)
                    {
                        return true;
                    }
                }
                return false;
            }
        }, 10000);
        // If several rows have type 6, the last one listed is taken.
        HomeScreenConfig row = null;
        for (HomeScreenConfig config : HomeScreenConfig.getAllHomeScreenConfig())
        {
            if (config.getType() == 6)
            {
                row = config;
            }
        }
        assertEquals("Cooking", row.getName());
        assertTrue(row.isEnabled());
        // the row's own request for its first page, as the home screen makes it, finds the pinned
        // search's title (the open home screen's row may already have paged the same row object)
        row.setStartIndex(0);
        ArrayList<SOLRSearch> shown = QueryClass.performHomeScreenRowSOLRRequest(row, 10, true, false);
        assertNotNull(shown);
        // Renaming the row to Cooking leaves its query as the Kitchen search, which finds exactly
        // one title, Kitchen Wars.
        assertEquals(1, shown.size());
        assertEquals("Kitchen Wars", shown.get(0).get_LongTitle());
    }

    @Test
    public void aRecentSearchIsListedAndRunsAgain() throws Exception
    {
        searchView.setQuery("Garden", true);
        waitForResults();
        // Finishing the activity ends the first session; the recent search must still be listed by
        // the next activity.
        activity.finish();

        // the next time the search tab opens, with no results yet
        activity = Robolectric.buildActivity(HomeScreenActivity.class).setup().get();
        activity.goToSearch();
        Waits.settle(200);
        searchView = (SearchView) activity.findViewById(R.id.search);
        fragment = (UpdatedSearchFragment) activity.getSupportFragmentManager().findFragmentById(R.id.fragmentHolder);
        LinearLayout recent = (LinearLayout) fragment.getView().findViewById(R.id.recentSearches);
        assertEquals(View.VISIBLE, recent.getVisibility());
        TextView entry = (TextView) recent.getChildAt(1);
        assertEquals("Garden", entry.getText().toString());

        entry.performClick();
        waitForResults();
        assertEquals("Garden", searchView.getQuery().toString());
        assertEquals("Garden Rescue", fragment.solrResults.get(0).get_LongTitle());
        // Once the recent search runs, the recent-searches list is hidden.
        assertEquals(View.GONE, recent.getVisibility());
    }
}
