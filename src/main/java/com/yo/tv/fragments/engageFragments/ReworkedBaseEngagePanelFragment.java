/*
 * Builds the shared engage screen for a selected program: a rotating image header, an ordered list
 * of panel models and a row of pager tabs. setupView either reuses restored panels or requests the
 * engage data. When that response arrives, the code fills the image header and the panel list,
 * then finds other airings of the program. The also-on callback then hands off to the subclass's
 * beginCreatingViews, which normally ends in addPanels and the tab builders below. The panel list,
 * the response wrapper and the first program are shared fields that each step reads from the one
 * before.
 */
package com.yo.tv.fragments.engageFragments;

import android.os.Build;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.widget.Toast;

import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.FirebaseDatabase;
import com.google.firebase.database.ValueEventListener;
import com.yo.tv.R;
import com.yo.tv.Singleton;
import com.yo.tv.activity.EngagePanelActivity;
import com.yo.tv.database.ChatSource;
import com.yo.tv.database.QueryClass;
import com.yo.tv.database.model.LineupItem;
import com.yo.tv.database.model.SOLRSearch;
import com.yo.tv.database.model.SeasonItem;
import com.yo.tv.database.model.engage.EngageDescription;
import com.yo.tv.database.model.engage.Program;
import com.yo.tv.database.model.engage.RottenTomatoes;
import com.yo.tv.database.model.engage.Twitter_HashTag;
import com.yo.tv.database.model.engage.YouTube;
import com.yo.tv.fragments.ChatFragment;
import com.yo.tv.fragments.engageViewPagerFragments.CastCrewFragment;
import com.yo.tv.fragments.engageViewPagerFragments.EngageAlsoOnFragment;
import com.yo.tv.fragments.engageViewPagerFragments.EngageDescriptionFragment;
import com.yo.tv.fragments.engageViewPagerFragments.EngageInfoFragment;
import com.yo.tv.fragments.engageViewPagerFragments.EngageSearchFragment;
import com.yo.tv.fragments.engageViewPagerFragments.EpisodeGuideFragment;
import com.yo.tv.fragments.engageViewPagerFragments.RottenTomatoesFragment;
import com.yo.tv.fragments.engageViewPagerFragments.TwitterHashTagFragment;
import com.yo.tv.fragments.engageViewPagerFragments.YouTubeListFragment;
import com.yo.tv.requests.EngagePanelRequestRunnable;
import com.yo.tv.requests.StoreUserEvent;
import com.yo.tv.threads.solrRequestThreads.EngageAlsoOnRequestThread;
import com.yo.tv.utils.EngageUtil;
import com.yo.tv.utils.SharedPreferencesUtil;
import com.yo.tv.utils.ThreadPoolManager;
import com.yo.tv.utils.Util;
import com.yo.tv.view.reworkedEngageViews.AlsoOnView;
import com.yo.tv.view.reworkedEngageViews.BudgetView;
import com.yo.tv.viewHolders.reworkedEngageHolders.EngagePanel;
import com.yo.tv.wrapper.EngageWrapper;

import java.util.ArrayList;

public abstract class ReworkedBaseEngagePanelFragment extends ReworkedScrollViewPagerPanelFragment {
    public static final String TAG = ReworkedBaseEngagePanelFragment.class.getSimpleName();
    /**
     * Used both as the first delay and as the repeat period of the header rotation, so images
     * change every ten seconds.
     */
    public static final int TEN_SECONDS_MS = 10000;
    public static final String Title = "";

    // ArrayList with all Engage Search Results
    ArrayList<SOLRSearch> alsoOnResults;
    /**
     * Ordered panel models handed to the info tab. The response callback fills it through
     * setupEngagePanels, the trailer, the budget view and the wiki step, and the also-on callback
     * inserts at index 1.
     */
    ArrayList<EngagePanel> engagePanelList;
    /**
     * Whole engage response. The image header and most tab builders read from it, so they assume a
     * response has already been stored.
     */
    EngageWrapper engagePanels;
    /**
     * First program of the engage response. The also-on flag set on it decides whether the also-on
     * tab is built.
     */
    Program program;

    @Override
    void setupView() {
        // A record fetched by schedule id arrives after setupEngage, so its title is shown here.
        if (!Util.isEmpty(solrSearch.get_LongTitle())) {
            title.setText(solrSearch.get_LongTitle());
        }
        // An empty panel or fragment list means there is nothing to rebuild, as on first launch or
        // after state was not restored, so the data is requested again. Otherwise the restored
        // panels are reused, and the pager is laid out in a post so it runs after the root layout
        // is ready.
        if (engageFragmentList.size() == 0 || engagePanelList.size() == 0) {
            performStoreUserEvent();
            // Shows the search result's own image before the response arrives, unless the header
            // already holds images.
            if (!Util.isEmpty(solrSearch.getShowImage())) {
                if (engageImagesAdapter.getCount() == 0) {
                    addImageToViewFlipper(solrSearch.getShowImage());
                }
            }
            EngageUtil.performEPRequest((EngagePanelActivity) getActivity(), solrSearch, regionId, engagePanelRequestCallBack);
        } else {
            populateViewFlipper();
            rootLayout.post(new Runnable() {
                @Override
                public void run() {
                    layoutViewPager();
                }
            });
        }
    }

    abstract void beginCreatingViews(ArrayList<SOLRSearch> solrResult);

    abstract void panelsToAdd();

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        // Restoring happens before the superclass call, so the lists are set before the
        // superclass's own handling runs. The null fallback keeps setupView's size checks safe
        // when nothing was saved.
        if (savedInstanceState != null) {
            engagePanelList = savedInstanceState.getParcelableArrayList("engagePanelList");
            engagePanels = savedInstanceState.getParcelable("engagePanels");
        }
        if (engagePanelList == null) {
            engagePanelList = new ArrayList<>();
        }

        super.onActivityCreated(savedInstanceState);
    }

    @Override
    public void onResume() {
        super.onResume();

        // Rotation only makes sense with two or more images; a single image stays fixed.
        if (engageImagesAdapter != null) {
            if (engageImagesAdapter.getCount() > 1) {
                startUpdateViewPager();
            }
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        removeReferences();
    }

    @Override
    public void removeReferences() {
        engagePanelRequestCallBack = null;
        engageAlsoOnCallBack = null;
    }

    void startUpdateViewPager() {
        // Cancelling first keeps one periodic task at most, since both onResume and
        // populateViewFlipper can start the rotation.
        cancelUpdateViewPager();
        updateViewPagerFuture = ThreadPoolManager.getInstance().ScheduleWokerPeriodic(new UpdateViewPagerTask(), TEN_SECONDS_MS,
                TEN_SECONDS_MS);
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Panels are bundled only below Android N. On newer versions they are not saved, so after
        // recreation the list starts empty and setupView requests the data again.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.N) {
            if (engagePanelList != null) {
                outState.putParcelableArrayList("engagePanelList", engagePanelList);
            }
            if (engagePanels != null) {
                outState.putParcelable("engagePanels", engagePanels);
            }
        }
    }

    private void performStoreUserEvent() {
        // Store User Event Request
        StoreUserEvent request = new StoreUserEvent(String.valueOf(11));
        if (solrSearch != null) {
            request.setProgramID(solrSearch.get_ProgramIdString());
            request.setScheduleID(solrSearch.get_ScheduleIdString());
            if (solrSearch.getAdId() != null) {
                request.setAdID(solrSearch.getAdId());
            }
        } else {
            if (programId != null) {
                request.setProgramID(programId);
            }
        }

        ThreadPoolManager.getInstance().ScheduleWorker(request);
    }

    /************************************************
     * Also On
     *************************************************/
    private EngageAlsoOnRequestThread.EngageAlsoOnCallBack engageAlsoOnCallBack = new EngageAlsoOnRequestThread.EngageAlsoOnCallBack() {
        @Override
        public void callback(ArrayList<SOLRSearch> solrResult) {
            // Results are ignored once the fragment is detached, since the callback may fire late
            // from a worker thread.
            if (isAdded()) {
                if (solrResult != null && solrResult.size() > 0) {
                    alsoOnResults = solrResult;
                    // A single result without a start time is not an airing, so no also-on panel
                    // is added for it. It is still kept in alsoOnResults.
                    if (solrResult.size() > 1 || solrResult.get(0).get_StartDateTime() != null) {
                        // The channel lineup is looked up by the current program's source first,
                        // then by the first result's source.
                        LineupItem lineup = LineupItem.getLineupItemBySourceId(solrSearch.getSourceIdString());
                        if (lineup == null) {
                            lineup = LineupItem.getLineupItemBySourceId(solrResult.get(0).getSourceIdString());
                        }
                        AlsoOnView alsoOnView = new AlsoOnView(solrResult, lineup, solrSearch);
                        if (program != null) {
                            // Only more than one result marks the program as also on. A single
                            // dated result gets a panel but no also-on tab, because
                            // addAlsoOnFragmentToPagerAdapter checks this flag.
                            if (solrResult.size() > 1) {
                                program.setAlsoOn(true);
                            }
                        }
                        // Inserting at index 1 places the panel right after the first panel and
                        // needs at least one panel already in the list.
                        engagePanelList.add(1, alsoOnView);
                    }
                }
                // Reached whether or not any airing was found, so the tabs are always built once
                // this callback runs while the fragment is attached.
                beginCreatingViews(solrResult);
            }
        }
    };

    private void performNextOnAirRequest() {
        // With a T3 value and an MSO, other airings are searched on a worker. With an MSO alone,
        // the current result is used as its only airing if it has a source id and a start time.
        // Without an MSO, no airings are passed on.
        if (!Util.isEmpty(solrSearch.getT3()) && Singleton.getInstance().hasMso()) {
            EngageAlsoOnRequestThread requestTask = new EngageAlsoOnRequestThread("*:", solrSearch.getT3(), engageAlsoOnCallBack, QueryClass.getSolrQueryType(solrSearch));
            ThreadPoolManager.getInstance().ScheduleWorker(requestTask);
        } else {
            if (Singleton.getInstance().hasMso()) {
                ThreadPoolManager.getInstance().ScheduleWorkerOnUIThread(new Runnable() {
                    @Override
                    public void run() {
                        ArrayList<SOLRSearch> schedule = null;
                        if (solrSearch.getSourceId() != 0 && solrSearch.get_StartDateTime() != null) {
                            schedule = new ArrayList<>();
                            schedule.add(solrSearch);
                        }
                        // The null check covers the case where removeReferences ran before this
                        // posted task executed.
                        if (engageAlsoOnCallBack != null) {
                            engageAlsoOnCallBack.callback(schedule);
                        }
                    }
                });
            } else {
                ThreadPoolManager.getInstance().ScheduleWorkerOnUIThread(new Runnable() {
                    @Override
                    public void run() {
                        if (engageAlsoOnCallBack != null) {
                            engageAlsoOnCallBack.callback(null);
                        }
                    }
                });
            }

        }
    }

    /************************************************
     * Engage Request
     *************************************************/
    private EngagePanelRequestRunnable.EngagePanelRequestCallBack engagePanelRequestCallBack = new EngagePanelRequestRunnable.EngagePanelRequestCallBack() {
        @Override
        public void engagePanelRequestCallBack(EngageWrapper engageWrapper) {
            if (isAdded()) {
                engagePanels = engageWrapper;
                // An empty wrapper or a wrapper with no program is treated like a failed request:
                // an error toast is shown and the activity closes.
                if (!Util.isEmpty(engagePanels) && !Util.isEmpty(engagePanels.getProgram())) {
                    populateViewFlipper();
                    program = engagePanels.getProgram().get(0);

                    // Updates Show Name
                    if (solrSearch != null && Util.isEmpty(solrSearch.get_LongTitle())) {
                        ThreadPoolManager.getInstance().ScheduleWorkerOnUIThread(new Runnable() {
                            @Override
                            public void run() {
                                title.setText(program.getLongTitle());
                            }
                        });
                    }

                    // Adds Engage Panels
                    EngageUtil.setupEngagePanels(solrSearch, program, engagePanels, engagePanelList);
                    // Runs before the wiki step and before any tab is built, so the YouTube list
                    // is already pruned of entries without a video id when the videos tab reads
                    // it.
                    addTrailerToEngageInfo();

                    if (solrSearch.isMovie() && program.showBudget()) {
                        engagePanelList.add(new BudgetView(program));
                    }

                    // run() is called directly, so the wiki join and the next also-on request
                    // happen on this callback's thread, not on a new one.
                    new populateWikiThread(engagePanels, program).run();
                } else {
                    ThreadPoolManager.getInstance().ScheduleWorkerOnUIThread(new Runnable() {
                        @Override
                        public void run() {
                            Toast.makeText(getActivity(), R.string.Bad_Status_Code_Error, Toast.LENGTH_SHORT).show();
                            getActivity().finish();
                        }
                    });
                }
            }
        }

        @Override
        public void engagePanelErrorCallBack() {
            if (isAdded()) {
                ThreadPoolManager.getInstance().ScheduleWorkerOnUIThread(new Runnable() {
                    @Override
                    public void run() {
                        Toast.makeText(getActivity(), R.string.Bad_Status_Code_Error, Toast.LENGTH_SHORT).show();
                        // hideSpinner is called right after finish, while the activity object is
                        // still reachable.
                        getActivity().finish();
                        ((EngagePanelActivity) getActivity()).hideSpinner();
                    }
                });
            }
        }
    };

    private class populateWikiThread implements Runnable {
        private EngageWrapper engagePanels;

        public populateWikiThread(EngageWrapper engagePanels, Program program) {
            this.engagePanels = engagePanels;
        }

        @Override
        public void run() {
            EngageUtil.joinEngageWiki(engagePanels, engagePanelList);
            performNextOnAirRequest();
        }
    }

    /**
     * Views
     **/
    void addInfoFragmentToPagerAdapter() {
        // The info tab receives the shared panel list, so it sees every panel added up to this
        // point.
        EngageInfoFragment engageFragment = EngageInfoFragment.newInstance(engagePanelList, padding, null, switchEngagePagerTab, activity);
        engagePagerAdapter.add(engageFragment);
    }

    void addCastCrewFragmentToPagerAdapter() {
        // The cast tab is added only when the response has at least one credit.
        if (engagePanels.getProgramcredit().size() > 0) {
            CastCrewFragment engageFragment = CastCrewFragment.newInstance(engagePanels.getProgramcredit(), padding, null, activity);
            engagePagerAdapter.add(engageFragment);
        }
    }

    void addAlsoOnFragmentToPagerAdapter() {
        // The tab needs a non-empty result list and the also-on flag, which the also-on callback
        // sets only for more than one result.
        if (alsoOnResults != null && alsoOnResults.size() > 0 && program.isAlsoOn()) {
            EngageSearchFragment engageFragment = EngageAlsoOnFragment.newInstance("*", solrSearch.getT3(), padding, alsoOnResults, null, QueryClass.getSolrQueryType(solrSearch), activity);
            engagePagerAdapter.add(engageFragment);
        }
    }

    void addEngageDescriptionFragmentToPagerAdapter() {
        ArrayList<EngageDescription> descriptionList = new ArrayList<>();
        boolean isSeries = false;
        // A series description takes priority over a program description, and isSeries tells the
        // fragment which kind it gets. If neither exists, no tab is added.
        if (!Util.isEmpty(engagePanels.getSeriesDescription())) {
            isSeries = true;
            descriptionList.addAll(engagePanels.getSeriesDescription());
        } else if (!Util.isEmpty(engagePanels.getProgramDescription())) {
            descriptionList.addAll(engagePanels.getProgramDescription());
        }

        if (descriptionList.size() > 0) {
            EngageDescriptionFragment engageFragment = EngageDescriptionFragment.newInstance(descriptionList, isSeries, padding, null, activity);
            engagePagerAdapter.add(engageFragment);
        }
    }

    void addEpisodeGuideFragmentToPagerAdapter(ArrayList<SeasonItem> seasonList) {
        // The tab height subtracts nothing here; slidingTabHeight plus the activity height is
        // passed as the offset. The region comes from saved preferences and the season and series
        // from the search result.
        EpisodeGuideFragment engageFragment = EpisodeGuideFragment.newInstance(SharedPreferencesUtil.loadPreferenceString("region", Singleton.getInstance().getContext()), solrSearch.get_SeriesIdString(), solrSearch.get_EpisodeSeasonNumber(), solrSearch, padding, slidingTabHeight + activity.getHeight(), seasonList, null, activity);
        engagePagerAdapter.add(engageFragment);
    }

    void addRottenTomatoesFragmentToPagerAdapter() {
        if (engagePanels.getRottenTomatoes() != null && engagePanels.getRottenTomatoes().size() > 0) {
            // Only the first Rotten Tomatoes entry is shown.
            RottenTomatoesFragment engageFragment = RottenTomatoesFragment.newInstance(engagePanels.getRottenTomatoes().get(0), padding, null, activity);
            engagePagerAdapter.add(engageFragment);
        }
    }

    void addYouTubeFragmentToPagerAdapter() {
        if (engagePanels.getYouTube() != null && engagePanels.getYouTube().size() > 0) {
            YouTubeListFragment engageFragment = YouTubeListFragment.newInstance(engagePanels.getYouTube(), Singleton.getInstance().getContext().getString(R.string.Videos), padding, null, activity);
            engagePagerAdapter.add(engageFragment);
        }
    }

    void addChatFragmentToPagerAdapter() {
        // The read is asynchronous, so the two chat tabs end up after every tab that was added
        // before the database answers. A missing or empty node adds nothing, and a cancelled read
        // is ignored.
        FirebaseDatabase.getInstance().getReference("programs/" + solrSearch.get_ProgramId()).addListenerForSingleValueEvent(new ValueEventListener() {
            @Override
            public void onDataChange(DataSnapshot snapshot) {
                if (snapshot != null && snapshot.getValue() != null) {

                    ChatSource source = new ChatSource(snapshot);
                    ChatFragment chat = ChatFragment.newInstance(source, padding, slidingTabHeight, null, activity, false);
                    ChatFragment trending = ChatFragment.newInstance(source, padding, slidingTabHeight, null, activity, true);

                    engagePagerAdapter.add(chat);
                    engagePagerAdapter.add(trending);

                    // Keeping count minus one pages offscreen holds every tab in memory. The two
                    // new tabs are the last two adapter positions, so those indices are registered
                    // with the tab strip.
                    engageViewPager.setOffscreenPageLimit(engagePagerAdapter.getCount() - 1);
                    slidingTabLayout.addTab(engagePagerAdapter.getCount() - 2);// Chat
                    slidingTabLayout.addTab(engagePagerAdapter.getCount() - 1);// Trending

                }
            }

            @Override
            public void onCancelled(DatabaseError firebaseError) {
            }
        });
    }

    void addTrailerToEngageInfo() {
        // A trailer on the search result wins. Otherwise the last YouTube item with a video id and
        // a non-zero trailer flag is used, falling back to a non-null search trailer.
        if(solrSearch.isMovie()) {
            if(!Util.isEmpty(solrSearch.getTrailer())) {
                YouTube youTube = new YouTube();
                youTube.setV(solrSearch.getTrailer());
                engagePanelList.add(youTube);

            } else {
                if(engagePanels.getYouTube() != null && engagePanels.getYouTube().size() > 0) {
                    YouTube youTube = null;
                    for(int i = 0; i < engagePanels.getYouTube().size(); i++) {
                        // When several entries qualify, the later one replaces the earlier, so the
                        // last matching entry is used.
                        if(engagePanels.getYouTube().get(i).getTrailer() != 0 && engagePanels.getYouTube().get(i).getV() != null) {
                            youTube = engagePanels.getYouTube().get(i);
                        }
                        if(engagePanels.getYouTube().get(i).getV() == null) {
                            // Removing shifts the next item into index i, so i is decremented to
                            // check that item on the next pass. This prunes the shared YouTube
                            // list that the videos tab shows later.
                            engagePanels.getYouTube().remove(i--);
                        }
                    }

                    if(youTube == null) {
                        if (solrSearch.getTrailer() != null) {
                            youTube = new YouTube();
                            youTube.setV(solrSearch.getTrailer());
                        }
                    }
                    if(youTube != null) {
                        engagePanelList.add(youTube);
                    }
                }
            }
        }
    }

    void addTwitterHashTagToPagerAdapter() {
        StringBuilder hashTag;
        // A hashtag from the response is used as is. Otherwise one is derived from the first
        // program's long title with punctuation removed, underscores kept.
        if(engagePanels.getTwitter_HashTag().size() > 0) {
            hashTag = new StringBuilder(engagePanels.getTwitter_HashTag().get(0).getHashTag());
        } else {
            String showName = engagePanels.getProgram().get(0).getLongTitle().replaceAll("[\\p{Punct}&&[^_]]","");
            // Long titles are shortened to the initials of their words
            if (showName.length() > 18) {
                String[] words = showName.split(" ");
                StringBuilder initials = new StringBuilder("#");
                for (int i = 0; i < words.length; i++) {
                    // Empty pieces from repeated spaces are skipped, so they add no character.
                    if (words[i].length() > 0) {
                        initials.append(words[i].charAt(0));
                    }
                }
                showName = initials.toString();
            } else {
                showName = showName.replaceAll(" ", "");
                showName = "#" + showName;
            }

            hashTag = new StringBuilder(showName);
        }

        TwitterHashTagFragment engageFragment = TwitterHashTagFragment.newInstance(hashTag.toString(), padding, null);
        engagePagerAdapter.add(engageFragment);
    }

    /******************************************************
     * Setups UpdateImageViewpager for the images provided
     *******************************************************/
    private void populateViewFlipper() {

        // Runs on the UI thread because the response callback arrives elsewhere. Movie images come
        // first, then series images, then the program's single picture URL; only the first
        // non-empty source is added.
        ThreadPoolManager.getInstance().ScheduleWorkerOnUIThread(new Runnable() {
            @Override
            public void run() {
                if (engagePanels.getImagesMovies().size() > 0) {
                    addImageMoviesToViewFlipper(engagePanels.getImagesMovies());
                    imagesExist = true;
                } else if (engagePanels.getImagesSeries().size() > 0) {
                    addImageSeriesToViewFlipper(engagePanels.getImagesSeries());
                    imagesExist = true;
                } else if (engagePanels.getProgram().size() > 0) {
                    if (!Util.isEmpty(engagePanels.getProgram().get(0).getPictureURL_ProgramID())) {
                        addImageToViewFlipper(engagePanels.getProgram().get(0).getPictureURL_ProgramID());
                        imagesExist = true;
                    }
                }

                // The rotation position saved in currentImageItem is restored after the images are
                // added.
                engageImages.setCurrentItem(currentImageItem);
                if (engageImagesAdapter.getCount() > 1) {
                    startUpdateViewPager();
                } else if (engageImagesAdapter.getCount() == 0) {
                    imagesExist = false;
                }

                // A search-result image shown earlier in setupView also counts as an image for the
                // padding decision below.
                if (!Util.isEmpty(solrSearch.getShowImage())) {
                    imagesExist = true;
                }

                // With no header image, the padding grows by the tab height plus the activity
                // height.
                if (!imagesExist)
                    padding = slidingTabHeight + activity.getHeight();
            }
        });
    }

    public void addPanels() {
        // Tabs are built only once; later calls just lay out the existing pager again.
        if (engageFragmentList.size() == 0) {
            panelsToAdd();
        }

        layoutViewPager();
    }
}
