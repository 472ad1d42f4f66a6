/*
 * Shows a YouTubePlayListFragment full screen in R.id.contentFrame with the action bar hidden. On
 * API 21 and up the window is set to draw behind a transparent status bar, and the enter
 * transition is postponed; both steps come before setContentView. The hosted fragment is saved and
 * restored under the key "rssFragment", so a recreated activity shows the same instance. Back
 * closes the activity when the fragment back stack is empty. Otherwise it steps back inside a top
 * GoogleWebViewFragment's web history or pops the back stack.
 */
package com.yo.tv.activity;

import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.ActivityCompat;
import android.support.v4.app.Fragment;
import android.view.View;
import android.view.WindowManager;

import com.yo.tv.R;
import com.yo.tv.fragments.GoogleWebViewFragment;
import com.yo.tv.fragments.YouTubePlayListFragment;

import java.util.ArrayList;

public class YouTubePlaylistActivity extends BaseAppActivity {
    Fragment youtubePlaylistFragment;

    @Override
    public void onCreate(Bundle savedInstanceState) {

        //transparent status bar, content laid out behind it
        if (Build.VERSION.SDK_INT >= 21) {

            // The layout flags let content extend under the status bar, and
            // FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS is needed for setStatusBarColor to take effect.
            getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_STABLE | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN);
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            getWindow().setStatusBarColor(Color.TRANSPARENT);
        }


        // The enter transition waits until startPostponedEnterTransition is called for this
        // activity.
        ActivityCompat.postponeEnterTransition(this);




        setContentView(R.layout.activity_main_noad);
        super.onCreate(savedInstanceState); ;
        // If the activity is already finishing once super.onCreate returns, no fragment is
        // attached.
        if(!isFinishing()) {
            getSupportActionBar().hide();

            if (savedInstanceState != null) {
                // Reads back the instance that onSaveInstanceState stored under the same key, so
                // the two keys must match.
                youtubePlaylistFragment = getSupportFragmentManager().getFragment(savedInstanceState, "rssFragment");
            } else {
                youtubePlaylistFragment = new YouTubePlayListFragment();
                Bundle args = getIntent().getExtras();
                youtubePlaylistFragment.setArguments(args);
            }

            // replace leaves only this fragment in contentFrame, including after a restore, when
            // the manager may already have reattached it.
            getSupportFragmentManager().beginTransaction().replace(R.id.contentFrame, youtubePlaylistFragment).commit();
        }
    }


    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // The field stays null when onCreate skipped setup because the activity was finishing, and
        // then nothing is saved.
        if (youtubePlaylistFragment != null)
            getSupportFragmentManager().putFragment(outState, "rssFragment", youtubePlaylistFragment);
    }


    /**
     * Unlike Other Activities, Back button doesn't necessarily mean to quit current activity.
     * First check if there are any back stack. If there are back stack, fire the top layer of back stack.
     * Next check if current fragment, is GoogleWebViewFragment, browse back inside the webview
     */
    @Override
    public void onBackPressed() {
        if (getSupportFragmentManager().getBackStackEntryCount() == 0) {
            finish();
        }
        else {
            // The last entry of the manager's fragment list is treated as the fragment on top.
            ArrayList<Fragment> frags = (ArrayList<Fragment>) getSupportFragmentManager().getFragments();
            Fragment backFrag = frags.get(frags.size() - 1);

            // The match is on the exact class, so a subclass of GoogleWebViewFragment is popped
            // instead of navigated.
            if (backFrag != null && backFrag.getClass().equals(GoogleWebViewFragment.class)) {
                GoogleWebViewFragment google = (GoogleWebViewFragment) frags.get(frags.size()-1);
                if (google.canGoBack())
                    google.goBack();
                else
                    getSupportFragmentManager().popBackStackImmediate();
            }
            else {
                getSupportFragmentManager().popBackStackImmediate();
            }
        }

    }
}
