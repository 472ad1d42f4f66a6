/*
 * Builds the episode guide panels for a series and hands them to the engage panel UI. For a series
 * with a non-empty T3 value, run gathers its episodes and lets EpisodeGuideUtil fill the season
 * list and the binge-watch view. If any seasons result, it appends the episode summary and the
 * binge-watch view to the shared panel list. It then posts the fragment's addPanels and the
 * adapter's refresh to the UI thread, whether or not any panels were added.
 */
package com.yo.tv.runnable;

import com.yo.tv.database.model.SOLRSearch;
import com.yo.tv.database.model.SeasonItem;
import com.yo.tv.database.model.engage.EpisodesSummary;
import com.yo.tv.fragments.engageFragments.ReworkedEngagePanelFragment;
import com.yo.tv.recyclers.engageRecyclers.ReworkedEngagePanelAdapter;
import com.yo.tv.utils.EpisodeGuideUtil;
import com.yo.tv.utils.ThreadPoolManager;
import com.yo.tv.utils.Util;
import com.yo.tv.view.reworkedEngageViews.BingeWatchView;
import com.yo.tv.viewHolders.reworkedEngageHolders.EngagePanel;

import java.util.ArrayList;

public class PopulateEpisodeGuideThread implements Runnable
{
    private ReworkedEngagePanelFragment fragment;
    private SOLRSearch solrSearch;
    private ArrayList<EngagePanel> engagePanelList;
    private EpisodesSummary episodesSummary;
    private ArrayList<SOLRSearch> onThisWeek;
    private ReworkedEngagePanelAdapter engagePanelAdapter;
    private BingeWatchView bingeWatchView;
    private ArrayList<SeasonItem> seasonItems;

    public PopulateEpisodeGuideThread(EpisodesSummary episodesSummary, ArrayList<SOLRSearch> onThisWeek, SOLRSearch solrSearch, ArrayList<EngagePanel> engagePanelList, ReworkedEngagePanelFragment fragment, ReworkedEngagePanelAdapter engagePanelAdapter)
    {
        this.episodesSummary = episodesSummary;
        this.onThisWeek = onThisWeek;
        this.solrSearch = solrSearch;
        this.engagePanelList = engagePanelList;
        this.fragment = fragment;
        this.engagePanelAdapter = engagePanelAdapter;
    }

    @Override
    public void run()
    {
        if(!Util.isEmpty(solrSearch.getT3()) && solrSearch.isSeries())
        {
            ArrayList<SOLRSearch> episodes = EpisodeGuideUtil.getEpisodeGuideEpisodes(solrSearch);
            bingeWatchView = new BingeWatchView();
            seasonItems = new ArrayList<>();
            // Fills seasonItems and bingeWatchView in place; the check below reads the list this
            // call leaves behind.
            EpisodeGuideUtil.setupSeasonItems(solrSearch, seasonItems, episodes, episodesSummary, onThisWeek, bingeWatchView);
            if(!seasonItems.isEmpty())
            {
                // The first season's first program supplies the display year, so that season needs
                // at least one program here.
                episodesSummary.set_DisplayYear(seasonItems.get(0).getPrograms().get(0).getDisplayYear());
                episodesSummary.set_StartEndYear();
                // The summary is added before the binge-watch view, so it comes first in the panel
                // list.
                engagePanelList.add(episodesSummary);
                engagePanelList.add(bingeWatchView);
            }
        }

        // isAdded is checked on this worker thread when posting, so a fragment detached before
        // this point gets no addPanels call.
        if(fragment != null && fragment.isAdded())
        {
            ThreadPoolManager.getInstance().ScheduleWorkerOnUIThread(new Runnable()
            {
                @Override
                public void run()
                {
                    fragment.addPanels();
                }
            });
        }

        if(engagePanelAdapter != null)
        {
            ThreadPoolManager.getInstance().ScheduleWorkerOnUIThread(new Runnable()
            {
                @Override
                public void run()
                {
                    engagePanelAdapter.notifyDataSetChanged();
                }
            });
        }
    }
}
