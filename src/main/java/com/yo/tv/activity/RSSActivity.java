/*
 * Full-screen activity that hosts a single RSSViewPagerFragment under a custom action bar. On
 * first creation the fragment receives the intent extras as its arguments; on recreation the saved
 * instance is used instead. Back is offered to the fragment first, and the activity finishes only
 * when the fragment does not handle it.
 */
package com.yo.tv.activity;

import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.ActivityCompat;
import android.support.v4.app.Fragment;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.view.WindowManager;

import com.yo.tv.R;
import com.yo.tv.fragments.RSSViewPagerFragment;

public class RSSActivity extends BaseAppActivity {

    Fragment rssFragment;

    @Override
    public void onCreate(Bundle savedInstanceState) {

        if(Build.VERSION.SDK_INT >= 21){
            getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_STABLE | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN);
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            getWindow().setStatusBarColor(0);
        }
        // The enter transition stays postponed until something calls
        // startPostponedEnterTransition.
        ActivityCompat.postponeEnterTransition(this);
        setContentView(R.layout.activity_main_noad);
        super.onCreate(savedInstanceState);
        if(isFinishing())
            return;

        // Setup Action Bar for RSSActivity
        getSupportActionBar().setDisplayShowHomeEnabled(false);
        getSupportActionBar().setDisplayShowTitleEnabled(false);
        View mCustomView = getLayoutInflater().inflate(R.layout.actionbar_engage, null);
        getSupportActionBar().setCustomView(mCustomView, new Toolbar.LayoutParams(
                Toolbar.LayoutParams.MATCH_PARENT, Toolbar.LayoutParams.MATCH_PARENT));
        getSupportActionBar().setDisplayShowCustomEnabled(true);
        // The custom view's parent is the Toolbar; zeroing its content insets lets the custom view
        // span the full width.
        Toolbar parent = (Toolbar) mCustomView.getParent();
        parent.setContentInsetsAbsolute(0,0);
        if(getSupportActionBar() != null)
            setupBackButton();
        if(savedInstanceState != null){
            rssFragment = getSupportFragmentManager().getFragment(savedInstanceState, "rssFragment");
        } else{
            rssFragment = new RSSViewPagerFragment();
            Bundle bundle = getIntent().getExtras();
            rssFragment.setArguments(bundle);
        }
        // Runs on every creation, including recreation, so the frame always holds the fragment
        // referenced by rssFragment.
        getSupportFragmentManager().beginTransaction().replace(R.id.contentFrame, rssFragment).commit();
    }

    @Override
    public void onSaveInstanceState(Bundle outState){
        super.onSaveInstanceState(outState);
        if(rssFragment != null){
            getSupportFragmentManager().putFragment(outState, "rssFragment", rssFragment);
        }
    }

    @Override
    public void onBackPressed() {
        // Uses an exact class match, so a subclass of RSSViewPagerFragment would fall through to
        // finish().
        if(rssFragment != null && rssFragment.getClass().equals(RSSViewPagerFragment.class)){
            RSSViewPagerFragment rssFrag = (RSSViewPagerFragment) rssFragment;
            // A false return means the fragment did not handle Back, so the activity closes.
            if(!rssFrag.onBackPressed()){
                finish();
            }
        } else {
            finish();
        }
    }
}
