/*
 * Movie version of the engage screen: it builds the tabs in a fixed order once the also-on results
 * arrive, and the chat tabs are appended later when their database read returns.
 */
package com.yo.tv.fragments.engageFragments;

import com.yo.tv.database.model.SOLRSearch;

import java.util.ArrayList;

public class ReworkedEngageMovieFragment extends ReworkedBaseEngagePanelFragment {

    public static final String TAG = ReworkedEngageMovieFragment.class.getSimpleName();
    public static final String Title = "";

    @Override
    void panelsToAdd() {

        addInfoFragmentToPagerAdapter();
        addRottenTomatoesFragmentToPagerAdapter();
        addCastCrewFragmentToPagerAdapter();
        addTwitterHashTagToPagerAdapter();
        addYouTubeFragmentToPagerAdapter();
        addAlsoOnFragmentToPagerAdapter();
        addEngageDescriptionFragmentToPagerAdapter();
        addChatFragmentToPagerAdapter();

    }

    @Override
    void beginCreatingViews(ArrayList<SOLRSearch> solrResult) {

        // The also-on results are not used here; they already reached the base class fields.
        addPanels();
    }

}
