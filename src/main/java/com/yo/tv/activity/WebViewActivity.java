package com.yo.tv.activity;

import android.os.Bundle;
import android.support.v4.app.Fragment;

import com.yo.tv.R;
import com.yo.tv.fragments.GoogleWebViewFragment;

import java.util.ArrayList;

/**
 * Used to host the content of an external link as a fragment
 *
 */
public class WebViewActivity extends BaseAppActivity {
    /**
     * Restored from saved state under "rssFragment" or created fresh. onSaveInstanceState stores
     * it back under the same key.
     */
    Fragment webFragment;

    @Override
    public void onCreate(Bundle savedInstanceState) {

        setContentView(R.layout.activity_main_noad);
        super.onCreate(savedInstanceState);

        if(!isFinishing()) {

            getSupportActionBar().setDisplayShowHomeEnabled(false);
            getSupportActionBar().setDisplayShowTitleEnabled(false);
            //use custom view for action bar
            getSupportActionBar().setCustomView(R.layout.actionbar_engage);
            getSupportActionBar().setDisplayShowCustomEnabled(true);


            if (getSupportActionBar() != null) {
                setupBackButton();
            }

            //display webview fragment (GoogleWebViewFragment)
            if (savedInstanceState != null) {
                // After recreation, reuse the fragment instance the manager saved under
                // "rssFragment" so its state carries over.
                webFragment = getSupportFragmentManager().getFragment(savedInstanceState, "rssFragment");
            } else {
                // On first launch the intent extras become the fragment's arguments unchanged. If
                // there are no extras, the fragment gets no arguments.
                webFragment = new GoogleWebViewFragment();
                Bundle args = getIntent().getExtras();
                webFragment.setArguments(args);
            }


            // This runs on both paths. Replace swaps out whatever already occupies contentFrame.
            getSupportFragmentManager().beginTransaction().replace(R.id.contentFrame, webFragment).commit();
        }
    }


    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // The key must match the one read back in onCreate.
        if (webFragment != null)
            getSupportFragmentManager().putFragment(outState, "rssFragment", webFragment);
    }


    /**
     * Unlike Other Activities, Back button doesn't necessarily mean to quit current activity.
     * First check if there are any back stack. If there are back stack, fire the top layer of back stack.
     * Next check if current fragment, is GoogleWebViewFragment, browse back inside the webview
     */
    @Override
    public void onBackPressed() {
        // With an empty back stack the web view goes back if it can; otherwise the activity
        // finishes.
        if (getSupportFragmentManager().getBackStackEntryCount() == 0) {
            if (webFragment instanceof GoogleWebViewFragment && ((GoogleWebViewFragment) webFragment).canGoBack())
                ((GoogleWebViewFragment) webFragment).goBack();
            else
                finish();
        }
        else {
            ArrayList<Fragment> frags = (ArrayList<Fragment>) getSupportFragmentManager().getFragments();
            Fragment backFrag = frags.get(frags.size() - 1);

            // This is an exact class match, so a subclass of GoogleWebViewFragment is popped
            // rather than navigated back.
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
