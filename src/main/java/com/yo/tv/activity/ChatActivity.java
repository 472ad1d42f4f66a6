/*
 * Chat screen for one show source that swaps a live ChatFragment and a trending ChatFragment
 * inside chatFrame, driven by a radio group in a custom action bar. The intent must carry a
 * chatSources map and a numeric sourceId string, and the title bar, both fragments and the
 * Firebase lookup all read the entry at that key. currentFrag records which fragment is shown and
 * survives recreation, while the title bar shows a green dot until the show's end time and then
 * turns red through a delayed runnable. getNextShow reloads the source and rebuilds the chat view
 * when a newer show is still running.
 */
package com.yo.tv.activity;

import android.os.Bundle;
import android.support.annotation.IdRes;
import android.support.v4.app.Fragment;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.ImageView;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.FirebaseDatabase;
import com.google.firebase.database.ValueEventListener;
import com.yo.tv.R;
import com.yo.tv.database.ChatSource;
import com.yo.tv.database.model.Schedule;
import com.yo.tv.fragments.ChatFragment;
import com.yo.tv.fragments.GoogleWebViewFragment;

import java.util.ArrayList;
import java.util.HashMap;

public class ChatActivity extends BaseAppActivity{
    private static final int MILLIS_PER_MINUTE = 1000 * 60;
    private static final int MILLIS_PER_SECOND = 1000;
    ChatFragment chatFragment;
    Fragment trendingFragment;
    RadioGroup fragChooser;

    /**
     * 0 means nothing is shown yet, 1 the live chat and 2 trending; the switch methods skip any
     * request for the fragment already shown.
     */
    int currentFrag = 0;

    ImageView showStatus;
    Runnable showEndedRunnable;
    TextView showTitle;
    TextView showDetails;

    /**
     * Keyed by source id, with the entry for sourceId used throughout the screen.
     */
    HashMap<Integer, ChatSource> chatSources;

    int sourceId;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // The layout is set before super.onCreate so that BaseAppActivity can find and inflate the
        // cast mini controller stub.
        setContentView(R.layout.activity_main_chat);

        // Set custom view to ActionBar
        super.onCreate(savedInstanceState);
        if (!isFinishing()) {
            getSupportActionBar().setDisplayShowCustomEnabled(true);
            getSupportActionBar().setDisplayShowTitleEnabled(false);
            View customView = getLayoutInflater().inflate(R.layout.actionbar_chat, null);
            getSupportActionBar().setCustomView(customView, new Toolbar.LayoutParams(Toolbar.LayoutParams.MATCH_PARENT, Toolbar.LayoutParams.MATCH_PARENT));
            Toolbar toolbar = (Toolbar) customView.getParent();
            // Clears the toolbar's default insets so the custom view spans its full width.
            toolbar.setContentInsetsAbsolute(0, 0);

            if (null != getIntent().getExtras()) {
                chatSources = (HashMap<Integer, ChatSource>) getIntent().getSerializableExtra("chatSources");
                // The id arrives as a string; a non-numeric value makes Integer.valueOf throw
                // NumberFormatException.
                sourceId = Integer.valueOf(getIntent().getExtras().getString("sourceId"));
            }

            if (null != getSupportActionBar()) {
                setupBackButton();
                setupToggleButtons();
                setupTitleBar();
            }

            if (savedInstanceState != null) {
                chatFragment = (ChatFragment) getSupportFragmentManager().getFragment(savedInstanceState, "chatFragment");
                trendingFragment = getSupportFragmentManager().getFragment(savedInstanceState, "trendingFragment");
                currentFrag = savedInstanceState.getInt("currentFrag");
            }

            // The saved value is reset to 0 before switching so that the switch method's guard
            // passes and the restored fragment is committed again; for example, a saved 2 becomes
            // 0 and then switchToTrendingFragment sets it back to 2.
            if (currentFrag == 1 || currentFrag == 0) {
                currentFrag = 0;
                switchToChatFragment();
            }
            else if (currentFrag == 2) {
                currentFrag = 0;
                switchToTrendingFragment();
            }
        }

    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);

        if (chatFragment != null && chatFragment.isAdded()) {
            getSupportFragmentManager().putFragment(outState, "chatFragment", chatFragment);
        }
        if (trendingFragment != null && trendingFragment.isAdded()) {
            getSupportFragmentManager().putFragment(outState, "trendingFragment", trendingFragment);
        }

        outState.putInt("currentFrag", currentFrag);
    }

    @Override
    public void onBackPressed() {
        // See if there are fragments on the stack
        if (0 == getSupportFragmentManager().getBackStackEntryCount()) {
            finish();
        } else {
            ArrayList<Fragment> frags = (ArrayList<Fragment>) getSupportFragmentManager().getFragments();
            Fragment backFrag = frags.get(frags.size() - 1);
            // A web view fragment steps back through its own history before the fragment itself is
            // popped.
            if (null != backFrag && backFrag.getClass().equals(GoogleWebViewFragment.class)) {
                GoogleWebViewFragment google = (GoogleWebViewFragment) frags.get(frags.size() - 1);
                if (google.canGoBack()) {
                    google.goBack();
                } else {
                    getSupportFragmentManager().popBackStackImmediate();
                }
            } else {
                getSupportFragmentManager().popBackStackImmediate();
            }
        }
    }

    public void switchToChatFragment() {
        if(currentFrag != 1) {
            // The fragment is built only once and reused, with the intent extras plus the
            // chatSource for sourceId as its arguments.
            if (chatFragment == null) {
                chatFragment = new ChatFragment();
                Bundle args = getIntent().getExtras();
                args.putParcelable("chatSource", chatSources.get(sourceId));
                chatFragment.setArguments(args);
            }
            currentFrag = 1;
            // Slides in from the left, mirroring the trending switch, which slides in from the
            // right.
            getSupportFragmentManager().beginTransaction().setCustomAnimations(R.anim.slide_in_left, R.anim.slide_out_right)
                    .replace(R.id.chatFrame, chatFragment).commit();
        }
    }

    public void switchToTrendingFragment() {
        if(currentFrag != 2) {
            if (trendingFragment == null) {
                getIntent().getExtras();
                trendingFragment = new ChatFragment();
                Bundle args = getIntent().getExtras();
                args.putParcelable("chatSource", chatSources.get(sourceId));
                trendingFragment.setArguments(args);
                // Same arguments as the live chat plus isTrending, which is the only thing that
                // sets the two ChatFragment instances apart.
                trendingFragment.getArguments().putBoolean("isTrending", true);
            }
            currentFrag = 2;
            getSupportFragmentManager().beginTransaction().setCustomAnimations(R.anim.slide_in_right, R.anim.slide_out_left)
                    .replace(R.id.chatFrame, trendingFragment).commit();
        }
    }

    public void setupToggleButtons() {
        fragChooser = (RadioGroup) findViewById(R.id.fragChooser);
        fragChooser.setOnCheckedChangeListener(fragChooserOnCheckedChangedListener);
    }

    RadioGroup.OnCheckedChangeListener fragChooserOnCheckedChangedListener = new RadioGroup.OnCheckedChangeListener() {
        @Override
        public void onCheckedChanged(RadioGroup radioGroup, @IdRes int checkedId) {
            // Any other checked id is ignored.
            switch (checkedId) {
                case R.id.live:
                    switchToChatFragment();
                    break;
                case R.id.trending:
                    switchToTrendingFragment();
                    break;
            }
        }
    };

    public void setupTitleBar() {
        showStatus = (ImageView) findViewById(R.id.showStatus);
        showTitle = (TextView) findViewById(R.id.showTitle);
        showDetails = (TextView) findViewById(R.id.showDetails);
        updateTitleBar();
    }

    public void updateTitleBar() {
        ChatSource source = chatSources.get(sourceId);
        // Season text comes from the first schedule and is left unchanged when the lineup item has
        // no schedules.
        if(source.getLineupItem().getSchedules().size() > 0) {
            Schedule sch = source.getLineupItem().getSchedules().get(0);
            showDetails.setText(sch.program.getSeasonText());
        }
        showTitle.setText(source.getShowTitle());

        // Begin is in milliseconds and duration in minutes. Example: begin ten minutes ago with a
        // duration of 30 leaves 1,200,000 ms, so the dot is green now and turns red after that
        // delay.
        if (System.currentTimeMillis() < (source.getBegin() + (source.getDuration() * MILLIS_PER_MINUTE))) {
            showStatus.setImageResource(R.drawable.circle_green);
            // Any earlier pending runnable is removed first, so repeated updates leave at most one
            // scheduled switch to red.
            showStatus.removeCallbacks(showEndedRunnable);
            showEndedRunnable = new Runnable() {
                @Override
                public void run() {
                    showStatus.setImageResource(R.drawable.circle_red);
                }
            };
            showStatus.postDelayed(showEndedRunnable, source.getBegin() + (source.getDuration() * MILLIS_PER_MINUTE) - System.currentTimeMillis());
        } else {
            showStatus.setImageResource(R.drawable.circle_red);
        }
    }

    public void getNextShow() {
        // Fetches the source once from the Firebase path sources/ followed by its full id string.
        FirebaseDatabase.getInstance().getReference("sources/" + chatSources.get(sourceId).getFullSourceIdString()).addListenerForSingleValueEvent(new ValueEventListener() {
            @Override
            public void onDataChange(DataSnapshot dataSnapshot) {
                if (null != dataSnapshot && null != dataSnapshot.getValue()) {
                    ChatSource source = dataSnapshot.getValue(ChatSource.class);
                    // Only a show that has not yet ended replaces the current one; the fragments
                    // are dropped and currentFrag is reset so that a fresh live ChatFragment is
                    // built with the new source.
                    if (System.currentTimeMillis() < (source.getBegin() + (source.getDuration() * MILLIS_PER_MINUTE))) {
                        chatSources.get(sourceId).updateSource(source);
                        currentFrag = 0;
                        chatFragment = null;
                        trendingFragment = null;
                        switchToChatFragment();
                        updateTitleBar();
                    }
                }
            }

            @Override
            public void onCancelled(DatabaseError databaseError) {
            }
        });
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        removeReferences();
    }

    /**
     * Detaching the radio listener and the pending runnable stops either one from touching views
     * after destruction.
     */
    public void removeReferences() {
        chatFragment = null;
        trendingFragment = null;
        if(null != fragChooser) {
            fragChooser.setOnCheckedChangeListener(null);
            fragChooserOnCheckedChangedListener = null;
        }
        if(null != showStatus) {
            showStatus.removeCallbacks(showEndedRunnable);
            showEndedRunnable = null;
        }
    }
}
