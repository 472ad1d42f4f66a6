/*
 * Shows a live search timeline of tweets for the hashtag passed in the arguments, in a
 * pull-to-refresh list whose blank header is padded by a given offset, and lets the user compose a
 * tweet. newInstance packs the hashtag, title and padding into arguments, and onCreateView
 * inflates the views and adds the header. onActivityCreated then reads the hashtag and, only when
 * it is non-empty, builds the timeline, adapter, scroll callbacks and refresh listener. Composing
 * needs an active Twitter session; without one the click starts a login, and onActivityResult
 * passes the result on and retries the click.
 */
package com.yo.tv.fragments.engageViewPagerFragments;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.github.ksoichiro.android.observablescrollview.ObservableListView;
import com.github.ksoichiro.android.observablescrollview.ObservableScrollViewCallbacks;
import com.twitter.sdk.android.core.Callback;
import com.twitter.sdk.android.core.Result;
import com.twitter.sdk.android.core.TwitterCore;
import com.twitter.sdk.android.core.TwitterException;
import com.twitter.sdk.android.core.TwitterSession;
import com.twitter.sdk.android.core.identity.TwitterLoginButton;
import com.twitter.sdk.android.core.models.Tweet;
import com.twitter.sdk.android.tweetcomposer.ComposerActivity;
import com.twitter.sdk.android.tweetui.SearchTimeline;
import com.twitter.sdk.android.tweetui.TimelineResult;
import com.twitter.sdk.android.tweetui.TweetTimelineListAdapter;
import com.yo.tv.R;
import com.yo.tv.Singleton;
import com.yo.tv.activity.EngagePanelActivity;
import com.yo.tv.utils.EngageUtil;
import com.yo.tv.utils.Util;

public class TwitterHashTagFragment extends EngageFragment {

    public static final String TAG = TwitterHashTagFragment.class.getSimpleName();

    /**
     * Same value as Activity.RESULT_OK; onActivityResult compares against it to decide whether to
     * retry composing.
     */
    private static final int RESULT_SUCCESS = -1;

    /**
     * Resolved once when the class is loaded, so the Singleton context must already be set by
     * then; newInstance stores it as the "title" argument.
     */
    public static final String Title = Singleton.getInstance().getContext().getString(R.string.Twitter);

    private String hashTag;

    private View rootLayout;

    private SwipeRefreshLayout swipeRefreshLayout;

    private TweetTimelineListAdapter tweetTimelineListAdapter;

    private ObservableListView twitterListView;

    private ImageView twitterCompose;

    private SearchTimeline searchTimeline;

    private TwitterLoginButton loginButton;

    private ObservableScrollViewCallbacks recyclerViewCallBacks;

    /**
     * Header top padding in pixels, read from arguments in onCreateView and reused by
     * getScrollPosition and matchEngageTabPosition.
     */
    private int padding;

    public static TwitterHashTagFragment newInstance(String hashTag, int padding) {

        TwitterHashTagFragment twitterHashTagFragment = new TwitterHashTagFragment();

        Bundle args = new Bundle();
        args.putString("hashTag", hashTag);
        args.putString("title", Title);
        args.putInt("padding", padding);

        twitterHashTagFragment.setArguments(args);

        return twitterHashTagFragment;
    }

    /**
     * The callbacks are only stored while the view does not exist yet; onActivityCreated attaches
     * them to the list once it is built.
     */
    public static TwitterHashTagFragment newInstance(String hashTag, int padding, ObservableScrollViewCallbacks recyclerViewCallBacks) {

        TwitterHashTagFragment twitterHashtagFragment = newInstance(hashTag, padding);
        twitterHashtagFragment.setRecyclerViewCallBacks(recyclerViewCallBacks);

        return twitterHashtagFragment;
    }

    @Override
    public String getClassTag() {
        return null;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootLayout = inflater.inflate(R.layout.engage_fragment_twitter, container, false);

        // The header is inflated without a parent, and its top padding pushes the first tweet down
        // by padding pixels: for example, 200 leaves a 200-pixel gap above the timeline.
        LinearLayout twitterHeader = (LinearLayout) inflater.inflate(R.layout.recycler_blank_header, null);

        padding = getArguments().getInt("padding");
        twitterHeader.setPadding(0, padding, 0, 0);

        twitterListView = (ObservableListView) rootLayout.findViewById(R.id.twitterListView);
        twitterListView.addHeaderView( twitterHeader );

        loginButton = (TwitterLoginButton) rootLayout.findViewById(R.id.login_button);
        swipeRefreshLayout = (SwipeRefreshLayout) rootLayout.findViewById(R.id.swipeRefreshLayout);
        twitterCompose = (ImageView) rootLayout.findViewById(R.id.twitter_compose);

        return rootLayout;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        // Without arguments hashTag stays null, and the whole timeline setup below is skipped.
        if (getArguments() != null) {
            hashTag = getArguments().getString("hashTag");
        }

        // Only login failures are handled here, by printing the stack trace; a finished login is
        // acted on through onActivityResult instead.
        loginButton.setCallback(new Callback<TwitterSession>() {
            @Override
            public void success(Result<TwitterSession> result) {
            }

            @Override
            public void failure(TwitterException exception) {

                exception.printStackTrace();
            }
        });

        twitterCompose.setOnClickListener(twitterComposeClickListener);

        if (!Util.isEmpty(hashTag)) {

            // The hashtag becomes a search query with the -filter:safe operator appended, so
            // "#show" gives "#show -filter:safe".
            searchTimeline = new SearchTimeline.Builder().query(hashTag +" -filter:safe").build();

            tweetTimelineListAdapter = new TweetTimelineListAdapter.Builder(getActivity())
                    .setViewStyle(R.style.tw__TweetDarkStyle)
                    .setTimeline(searchTimeline)
                    .build();

            twitterListView.setAdapter(tweetTimelineListAdapter);

            // Applied here because callbacks given before the view existed were only stored by
            // setRecyclerViewCallBacks.
            twitterListView.setScrollViewCallbacks(recyclerViewCallBacks);

            swipeRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
                @Override
                public void onRefresh() {
                    swipeRefreshLayout.setRefreshing(true);

                    // Both outcomes stop the refresh indicator. The null checks cover a reply that
                    // arrives after removeReferences has set swipeRefreshLayout to null.
                    tweetTimelineListAdapter.refresh(new Callback<TimelineResult<Tweet>>() {
                        @Override
                        public void success(Result<TimelineResult<Tweet>> timelineResultResult) {
                            if (swipeRefreshLayout != null) {
                                swipeRefreshLayout.setRefreshing(false);
                            }
                        }

                        @Override
                        public void failure(TwitterException e) {
                            if (swipeRefreshLayout != null) {
                                swipeRefreshLayout.setRefreshing(false);
                            }
                        }
                    });

                }
            });
        }
    }

    @Override
    public void OnPageShown() {

    }

    @Override
    public void setRecyclerViewCallBacks(ObservableScrollViewCallbacks recyclerViewCallBacks){
        this.recyclerViewCallBacks = recyclerViewCallBacks;

        // Before onCreateView the list is null, so only the field is set and onActivityCreated
        // applies it later.
        if (twitterListView != null){
            twitterListView.setScrollViewCallbacks(recyclerViewCallBacks);
        }
    }

    private View.OnClickListener twitterComposeClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {

            // The session is read from the SDK's singleton session manager at click time, so a
            // login finished since the last click is picked up.
            TwitterSession session = TwitterCore.getInstance().getSessionManager().getActiveSession();

            if (session != null) {

                Intent intent = new ComposerActivity.Builder(getActivity())
                        .session(session)
                        .createIntent();
                startActivity(intent);
            } else {

                // The cast requires the host to be an EngagePanelActivity. The activity is asked
                // first, and only when loginToTwitter returns false does the fragment start the
                // login itself through its own login button.
                if (!((EngagePanelActivity) getActivity()).loginToTwitter()){

                    loginButton.callOnClick();
                }
            }

        }
    };

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // The login button is given every result so the SDK can complete a login it started. On
        // RESULT_SUCCESS the compose click is replayed, and it opens the composer once a session
        // exists.
        loginButton.onActivityResult(requestCode, resultCode, data);

        if (resultCode == RESULT_SUCCESS) {

            twitterCompose.callOnClick();
        }
    }

    @Override
    public void scrollRecyclerView(int dy) {
        twitterListView.smoothScrollBy(dy, 0);
    }

    @Override
    public int getScrollPosition() {

        if (twitterListView != null)
        {
            View c = twitterListView.getChildAt(0);
            if (c != null)
            {

                // Once the first row, the padded header, has scrolled out of view, the offset is
                // reported as padding. Otherwise it is the hidden part of the header: a header top
                // at -80 gives 80.
                if (twitterListView.getFirstVisiblePosition() != 0)
                    return padding;
                return -c.getTop() + twitterListView.getFirstVisiblePosition() * c.getHeight();

            }
        }
        return 0;
    }

    @Override
    public void OnPageLeft() {
        if (twitterListView != null) {
            // A zero-distance smooth scroll replaces any scroll still running, which halts the
            // list when the page is left.
            twitterListView.smoothScrollBy(0, 0);
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        removeReferences();
    }

    /**
     * Called from onDestroy. The views are used without null checks, so this expects onCreateView
     * to have run; nulling swipeRefreshLayout is what the refresh callbacks test for.
     */
    public void removeReferences(){
        recyclerViewCallBacks = null;
        twitterComposeClickListener = null;

        twitterCompose.setOnClickListener(null);
        twitterListView.setAdapter(null);
        twitterListView.setScrollViewCallbacks(null);
        swipeRefreshLayout.setOnRefreshListener(null);
        swipeRefreshLayout = null;
    }

    @Override
    public boolean backPressedAction() {
        return false;
    }

    @Override
    public void resetScroll() {

    }

    @Override
    public void matchEngageTabPosition(int currentTabHeight, int maxTabHeight) {
        // The current offset and the header padding go to EngageUtil so it can align this list
        // with the given current and maximum tab heights.
        EngageUtil.matchTabEngagePosition(twitterListView, getScrollPosition(), currentTabHeight, maxTabHeight, padding);
    }
}
