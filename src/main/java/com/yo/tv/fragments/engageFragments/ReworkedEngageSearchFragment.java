/*
 * Search-result variant of the engage panel screen. onActivityCreated reads the query and id from
 * the fragment arguments. setupView shows the result's show image and then queues addPanels.
 * addPanels fills the pager with info, also-on, VOD search and episode guide panels, in that
 * order, only while engageFragmentList is empty, then lays out the view pager.
 */
package com.yo.tv.fragments.engageFragments;

import android.os.Bundle;
import android.support.annotation.Nullable;

import com.yo.tv.Singleton;
import com.yo.tv.database.QueryClass;
import com.yo.tv.fragments.engageViewPagerFragments.EngageAlsoOnFragment;
import com.yo.tv.fragments.engageViewPagerFragments.EngageInfoFragment;
import com.yo.tv.fragments.engageViewPagerFragments.EngageSearchFragment;
import com.yo.tv.fragments.engageViewPagerFragments.EngageVodSearchFragment;
import com.yo.tv.fragments.engageViewPagerFragments.EpisodeGuideFragment;
import com.yo.tv.utils.SharedPreferencesUtil;

public class ReworkedEngageSearchFragment extends ReworkedScrollViewPagerPanelFragment {
    public static final String TAG = ReworkedEngageSearchFragment.class.getSimpleName();
    public static final String Title = "";
    private String id, query;

    @Override
    void setupView()
    {
        // The image is added only while the images adapter is still empty. Setting imagesExist
        // here stops addPanels from recomputing padding.
        if (solrSearch.getShowImage() != null && engageImagesAdapter.getCount() == 0) {
            imagesExist = true;
            addImageToViewFlipper(solrSearch.getShowImage());
        }


        // Posting defers addPanels to a later pass of the UI thread's queue instead of running it
        // inline.
        rootLayout.post(new Runnable() {
            @Override
            public void run() {
                addPanels();
            }
        });
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        Bundle args = getArguments();
        if (args != null) {
            query = args.getString("query");
            id = args.getString("id");
        }
        // Covers both missing arguments and a bundle without a "query" key, so the panels never
        // receive a null query.
        if (query == null)
            query = "*";
    }


    private void addAlsoOnFragmentToPagerAdapter()
    {


        // The query type passed on is derived from the current solrSearch.
        EngageSearchFragment engageSearchFragment = EngageAlsoOnFragment.newInstance(query,id,padding,null, QueryClass.getSolrQueryType(solrSearch), activity);

        engagePagerAdapter.add(engageSearchFragment);
    }

    private void addVodFragmentToPagerAdapter()
    {
        EngageVodSearchFragment engageVodSearchFragment = EngageVodSearchFragment.newInstance(query, id,padding, activity);

        engagePagerAdapter.add(engageVodSearchFragment);
    }

    private void addEpisodeGuideFragmentToPagerAdapter()
    {
        // The region comes from shared preferences. The height passed is the tab height plus the
        // activity height, the same sum addPanels uses for padding when there is no image.
        EpisodeGuideFragment episodeGuideFragment = EpisodeGuideFragment.newInstance( SharedPreferencesUtil.loadPreferenceString("region", Singleton.getInstance().getContext()) , solrSearch.get_SeriesIdString(),solrSearch.get_EpisodeSeasonNumber(),solrSearch,padding, (slidingTabHeight + activity.getHeight()), null , activity);
        engagePagerAdapter.add(episodeGuideFragment);
    }

    void addInfoFragmentToPagerAdapter() {
        EngageInfoFragment engageInfoFragment = EngageInfoFragment.newInstance(solrSearch,regionId, padding,null,null,activity);
        engagePagerAdapter.add(engageInfoFragment);
    }


    public void addPanels()
    {
        // Only this assignment depends on imagesExist. For example, a tab height of 48 and an
        // activity height of 100 give a padding of 148.
        if (!imagesExist)
        padding = slidingTabHeight + activity.getHeight();
        if (engageFragmentList.size() == 0)
        {
            // The back flag and the starting pager position are set before the panels are added.
            backPressed = true;
            viewPagerPosition = 0;
            // The episode guide is the fourth panel added below
            if (defaultEpisodeGuide)
                viewPagerPosition = 3;

            addInfoFragmentToPagerAdapter();
            addAlsoOnFragmentToPagerAdapter();
            addVodFragmentToPagerAdapter();
            addEpisodeGuideFragmentToPagerAdapter();
        }
        // Runs even when the panels already exist, so repeated calls re-lay the pager without
        // adding duplicate panels.
        layoutViewPager();
    }


}
