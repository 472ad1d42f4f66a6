/*
 * Builds the pager panels for an engage screen. panelsToAdd fixes the tab order: info first, then
 * one episode guide for each EpisodesSummary in engagePanelList, then cast/crew, also-on,
 * description, Twitter hashtag, YouTube and chat. beginCreatingViews either hands episode-guide
 * population to a pooled worker, when the search result's T3 value is non-empty, or calls
 * addPanels directly.
 */
package com.yo.tv.fragments.engageFragments;

import com.yo.tv.database.model.SOLRSearch;
import com.yo.tv.database.model.engage.EpisodesSummary;
import com.yo.tv.runnable.PopulateEpisodeGuideThread;
import com.yo.tv.utils.ThreadPoolManager;
import com.yo.tv.utils.Util;
import com.yo.tv.viewHolders.reworkedEngageHolders.EngagePanel;

import java.util.ArrayList;

public class ReworkedEngagePanelFragment extends ReworkedBaseEngagePanelFragment {
    public static final String TAG = ReworkedEngagePanelFragment.class.getSimpleName();
    public static final String Title = "";


    @Override
    void panelsToAdd()
    {

        addInfoFragmentToPagerAdapter();
        // Adds zero episode guides when the list holds no EpisodesSummary, and several if it holds
        // more than one.
        for (EngagePanel frag : engagePanelList)
        {
            if (frag instanceof EpisodesSummary)
            {
                addEpisodeGuideFragmentToPagerAdapter(((EpisodesSummary) frag).getSeasonItems());
            }
        }


        addCastCrewFragmentToPagerAdapter();


        addAlsoOnFragmentToPagerAdapter();

        addEngageDescriptionFragmentToPagerAdapter();

        addTwitterHashTagToPagerAdapter();

        addYouTubeFragmentToPagerAdapter();

        addChatFragmentToPagerAdapter();

    }

    @Override
    void beginCreatingViews(ArrayList<SOLRSearch> schedules) {
        if (!Util.isEmpty(solrSearch.getT3()))
        {
            EpisodesSummary episodeSummary;
            // With no summaries a fresh EpisodesSummary is handed over; otherwise only the first
            // entry is used.
            if (Util.isEmpty(engagePanels.getEpisodesSummary()))
                episodeSummary = new EpisodesSummary();
            else
                episodeSummary = engagePanels.getEpisodesSummary().get(0);

            // The worker receives this fragment, the schedules and the shared engagePanelList, and
            // runs on the thread pool rather than the caller's thread.
            ThreadPoolManager.getInstance().ScheduleWorker(new PopulateEpisodeGuideThread(episodeSummary, schedules, solrSearch, engagePanelList, this, null));
        }
        else {
            addPanels();

        }

    }


}
