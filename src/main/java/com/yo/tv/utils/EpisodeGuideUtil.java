/*
 * Builds the season lists for the episode guide. getEpisodeGuideEpisodes fetches episodes sorted
 * by season and sequence. setupSeasonItems passes them to setupEpisodeGuideArray, which groups
 * consecutive episodes of one season into SeasonItems. It then totals episode counts, marks
 * episodes airing this week and stores the results in the summary. updateSeasonItems later
 * rebuilds each season's watched list and the seen minutes after seen flags change.
 */
package com.yo.tv.utils;

import com.utility.android.base.logging.AndroidLog;
import com.yo.tv.database.QueryClass;
import com.yo.tv.database.model.SOLRSearch;
import com.yo.tv.database.model.SeasonItem;
import com.yo.tv.database.model.engage.EpisodesSummary;
import com.yo.tv.view.reworkedEngageViews.BingeWatchView;

import java.util.ArrayList;

public class EpisodeGuideUtil {
    public static final String TAG = EpisodeGuideUtil.class.getSimpleName();

    /**
     * Clears and rebuilds each season's watched list from the seen flags and pushes only the seen
     * minutes; the total minutes set during setup stay as they were.
     */
    public static void updateSeasonItems(ArrayList<SeasonItem> seasonItemArray, BingeWatchView bingeWatchView) {
        int totalSeenMinutes = 0;

        for (SeasonItem theSeasonItem : seasonItemArray) {
            theSeasonItem.getEpisodesWatched().clear();
            for (SOLRSearch prgs : theSeasonItem.getPrograms()) {
                if (prgs.getSeen()) {
                    totalSeenMinutes += prgs.getDuration();
                    //add to episodes watched; the season sequence is 1-based
                    theSeasonItem.addEpisodeWatched(prgs.get_EpisodeSeasonSequence() - 1);
                }
            }
        }

        bingeWatchView.setTotalSeenMinutes(totalSeenMinutes);
    }

    /**
     * Appends to and returns the same seasonItemArray it is given, so items already in it are
     * counted too. For seasons with 10, 13 and 8 episodes the total is 31 and the max is 13.
     */
    public static ArrayList<SeasonItem> setupSeasonItems(SOLRSearch solrSearch, ArrayList<SeasonItem> seasonItemArray, ArrayList<SOLRSearch> solrSearchEpisodeGuideArray, EpisodesSummary episodesSummary, ArrayList<SOLRSearch> programsOnThisWeek, BingeWatchView totalMinutes) {
        int totalNumOfEpisodes = 0;
        int maxEpisodes = 0;

        //setup our season items
        if (solrSearchEpisodeGuideArray != null) {
            setupEpisodeGuideArray(solrSearchEpisodeGuideArray, seasonItemArray, totalMinutes);

            for (SeasonItem theSeasonItem : seasonItemArray) {
                totalNumOfEpisodes += theSeasonItem.getTotalEpisodes();
                if (theSeasonItem.getTotalEpisodes() > maxEpisodes) {
                    maxEpisodes = theSeasonItem.getTotalEpisodes();
                }

                // This-week marks keep the season sequence as is, 1-based, unlike the watched
                // list, which stores sequence minus one.
                if (programsOnThisWeek != null) {
                    //see which ones are on this weeks tv
                    for (SOLRSearch curr : programsOnThisWeek) {
                        if (curr.get_EpisodeSeasonNumber() == theSeasonItem.getSeason()) {
                            theSeasonItem.addToOnThisWeek(curr.get_EpisodeSeasonSequence());
                        }
                    }
                }
            }
        }

        // With a null episode array the summary still gets the list, with zero totals.
        if (episodesSummary != null) {
            episodesSummary.setSeasonItems(seasonItemArray);
            episodesSummary.setMaxEpisodes(maxEpisodes);
            episodesSummary.set_TotalEpisodes(totalNumOfEpisodes);
        }

        return seasonItemArray;
    }

    /**
     * Asks Solr for every listing sharing the given search's T3 value, grouped by T1, sorted by
     * season, then sequence, then start time, up to 2000 rows. A failure is logged and yields an
     * empty list.
     */
    public static ArrayList<SOLRSearch> getEpisodeGuideEpisodes(SOLRSearch _SOLRSearch) {
        QueryClass query;
        ArrayList<SOLRSearch> solrSearchArray = null;
        try {
            query = new QueryClass();
            query.setQueryLiteral("*");
            query.add("fq", "T3:" + _SOLRSearch.getT3());

            //add all multi media params
            query.addDefaultListingsWithSourcesString();

            query.add("sort", "EpisodeSeasonNumber asc,EpisodeSeasonSequence asc,StartDateTime asc");
            query.addDefaultSearchParams();

            query.set("group", "true");
            query.set("group.field", "T1");

            query.setRows(2000);
            query.setStart(0);

            solrSearchArray = QueryClass.makeSolrRequest(1, query);

        } catch (Exception e) {
            AndroidLog.printStackTrace(TAG, e);
            solrSearchArray = new ArrayList<SOLRSearch>();
        }


        return solrSearchArray;
    }

    /**
     * Groups the episode guide programs into season items and totals the minutes - this handles only the episode guide screen
     *
     * @param episodes        episodes sorted by season
     * @param sItems          list the season items are added to
     * @param totalMinutesBox view that receives the total and seen minutes, may be null
     */
    public static void setupEpisodeGuideArray(ArrayList<SOLRSearch> episodes, ArrayList<SeasonItem> sItems, BingeWatchView totalMinutesBox) {
        SeasonItem currItem = null;
        ArrayList<SOLRSearch> currArray = null;
        int currseason = -1, totalMin = 0, numberEpisodes = 0, numberWatched = 0, seenMins = 0;

        for (SOLRSearch prgs : episodes) {
            int seasonNumber = prgs.get_EpisodeSeasonNumber();

            // A new SeasonItem starts whenever the season number differs from the previous
            // episode's, so input must be sorted by season. Seasons 1, 1, 2, 1 would give three
            // items, two of them for season 1.
            if (currseason != seasonNumber) //this is a new season let's make that thang
            {
                // Stores the finished season's counts before the counters reset for the next one.
                if (currItem != null) {
                    currItem.setTotalEpisodes(numberEpisodes);
                    currItem.setNumWatched(numberWatched);
                }
                numberEpisodes = 0;
                numberWatched = 0;
                currItem = new SeasonItem(prgs);

                sItems.add(currItem);
                currArray = currItem.getPrograms();
                currseason = seasonNumber;
            }
            // Total and seen minutes add up across all seasons, not per season.
            totalMin += prgs.getDuration();
            if (prgs.getSeen()) {
                seenMins += prgs.getDuration();
                //add to episodes watched; the season sequence is 1-based
                currItem.addEpisodeWatched(prgs.get_EpisodeSeasonSequence() - 1);
            }

            // numberWatched counts the watch list flag, which is separate from the seen flag used
            // for minutes and the watched list.
            if (prgs.getWatched()) {
                //its in our watch list so increase numberWatched counter
                numberWatched++;
            }

            // After the check above currseason always equals seasonNumber here, so every episode
            // is added and counted.
            if (currseason == seasonNumber) {
                currArray.add(prgs);
                numberEpisodes++;
            }
        }

        // The loop only closes a season when the next one starts, so the last season's counts are
        // stored here.
        if (currItem != null) {
            //add in our last item
            currItem.setTotalEpisodes(numberEpisodes);
            currItem.setNumWatched(numberWatched);
        }

        if (totalMinutesBox != null) {
            totalMinutesBox.setTotalMinutes(totalMin);
            totalMinutesBox.setTotalSeenMinutes(seenMins);
        }
    }
}
