/*
 * Hosts one engage panel fragment in a full-screen activity with a custom action bar, and routes
 * Back presses and activity results to the fragments that need them. onCreate picks the panel type
 * from the launching extras, or restores it after recreation, and places it in the content frame.
 * addContent stacks further fragments above it on the back stack, and onBackPressed unwinds them,
 * with special handling for the panel and for web views. Activity results go to a
 * TwitterHashTagFragment page of the pager when one exists; otherwise they are held in fields,
 * saved across recreation, and delivered later by loginToTwitter.
 */
package com.yo.tv.activity;

import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v7.app.MediaRouteButton;
import android.support.v7.widget.Toolbar;
import android.view.MenuItem;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageButton;
import android.widget.ProgressBar;

import com.yo.tv.R;
import com.yo.tv.fragments.GoogleWebViewFragment;
import com.yo.tv.fragments.engageFragments.ReworkedEngageMovieFragment;
import com.yo.tv.fragments.engageFragments.ReworkedEngagePanelFragment;
import com.yo.tv.fragments.engageFragments.ReworkedEngageSearchFragment;
import com.yo.tv.fragments.engageFragments.ReworkedScrollViewPagerPanelFragment;
import com.yo.tv.fragments.engageViewPagerFragments.TwitterHashTagFragment;
import com.yo.tv.utils.ThreadPoolManager;
import com.yo.tv.utils.Util;

import java.util.ArrayList;

@SuppressWarnings("deprecation")
public class EngagePanelActivity extends BaseAppActivity
{

    /**
     * Launch flags read from the intent extras; series takes precedence over isMovie when both are
     * true.
     */
    private boolean series = false;
    private boolean isMovie = false;
    private ImageButton mActionBarButton;
	private ReworkedScrollViewPagerPanelFragment engageFragment;
	private ProgressBar spinner;
    
    /**
     * A result that onActivityResult could not deliver because no TwitterHashTagFragment page was
     * found; sendOnResult marks that requestCode, resultCode and data still await delivery by
     * loginToTwitter.
     */
    private boolean sendOnResult = false;
    private int requestCode = 0;
    private int resultCode = 0;
    private Intent data;

	@Override
	public void onCreate(Bundle savedInstanceState) {
    	// On Lollipop and later the layout extends under the status bar, which the window draws
    	// itself with color 0, fully transparent.
    	if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
		      getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_STABLE | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN);
		      getWindow().addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
		      // finally change the color
		    getWindow().setStatusBarColor(0);
	     }
	    setContentView(R.layout.activity_main_noad);
		super.onCreate(savedInstanceState);
		if(!isFinishing()){
			getSupportActionBar().setDisplayShowHomeEnabled(false);
            getSupportActionBar().setDisplayShowTitleEnabled(false);
            getSupportActionBar().setDisplayShowCustomEnabled(true);
            
            View customView = getLayoutInflater().inflate(R.layout.actionbar_engage, null);
            getSupportActionBar().setCustomView(customView,new Toolbar.LayoutParams(
        		    Toolbar.LayoutParams.MATCH_PARENT,
        		    Toolbar.LayoutParams.MATCH_PARENT));
            
			// Clearing the toolbar's content insets lets the custom view span the full width.
			Toolbar parent =(Toolbar) customView.getParent();//first get parent toolbar of current action bar
			parent.setContentInsetsAbsolute(0,0);
            
            castButton= (MediaRouteButton) findViewById(R.id.castButton);
			spinner = (ProgressBar) findViewById(R.id.spinner);
            
            setupBackButton();
			// After recreation the same panel comes back from the fragment manager together with
			// any pending activity result, so the launching extras are not read again.
			if(savedInstanceState!=null){
				  engageFragment  = (ReworkedScrollViewPagerPanelFragment) getSupportFragmentManager()
                          .getFragment(savedInstanceState, "engageFragment");
                this.requestCode = savedInstanceState.getInt("requestCode");
                this.resultCode = savedInstanceState.getInt("resultCode");
                this.data = savedInstanceState.getParcelable("data");
                this.sendOnResult = savedInstanceState.getBoolean("sendOnResult");
			}else{
				Bundle bundle = getIntent().getExtras();
				if(bundle != null)
					{
					series = bundle.getBoolean("series");
                    isMovie = bundle.getBoolean("isMovie");
					}
               
				// For example, extras with series=false and isMovie=true give
				// ReworkedEngageMovieFragment; with no extras both flags stay false and
				// ReworkedEngagePanelFragment is used.
				if (series){
                    engageFragment = new ReworkedEngageSearchFragment();
					}
				else if(isMovie){
                    engageFragment = new ReworkedEngageMovieFragment();
                    }
				else{
                    engageFragment = new ReworkedEngagePanelFragment();
		            }
			    // The whole extras bundle, possibly null, becomes the fragment's arguments.
			    engageFragment.setArguments(bundle);
			}
	        // Replace rather than add, without a back stack entry, so the panel is the single base
	        // fragment; Back reaches it through onBackPressed instead of a pop.
	        getSupportFragmentManager().beginTransaction().replace(R.id.contentFrame, engageFragment, "").commit();
	     
			
		}
	}

    @Override
    protected void onDestroy() {
        super.onDestroy();
        removeReferences();
    }
	
	public void removeReferences(){
		engageFragment = null;
		if(mActionBarButton!=null)
			mActionBarButton.setOnClickListener(null);
	}
	
	/**
	 * With an empty back stack the panel may consume Back, else the activity finishes. With
	 * stacked content the last fragment in the manager's list decides: a panel fragment again gets
	 * first chance before a pop, a GoogleWebViewFragment steps back through its own history until
	 * it can't, and anything else is popped at once.
	 */
	@Override
	public void onBackPressed() {
			
		//handles special backpressed states for Engage
		if(getSupportFragmentManager().getBackStackEntryCount() == 0)
		{
			
		if(!engageFragment.onBackPressed())
			finish(); //If the engageFragment isn't taking care of it, finish()
		}
		else
		{
			ArrayList<Fragment> frags  = (ArrayList<Fragment>) this.getSupportFragmentManager().getFragments();
			Fragment backFrag = frags.get(frags.size() - 1);
			if(backFrag != null)
			{
				if(backFrag != null && backFrag.getClass().equals(ReworkedScrollViewPagerPanelFragment.class))
				{
					if(!engageFragment.onBackPressed())
						getSupportFragmentManager().popBackStackImmediate();
				}
				else if(backFrag != null && backFrag.getClass().equals(GoogleWebViewFragment.class))
				{
					GoogleWebViewFragment google = (GoogleWebViewFragment) frags.get(frags.size() - 1);
					if(google.canGoBack())
						google.goBack();
					else
						getSupportFragmentManager().popBackStackImmediate();
				}
				else
					getSupportFragmentManager().popBackStackImmediate();
				
			}
		}
	}


    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        
        // The panel is stored through the fragment manager so onCreate can get back the same
        // instance.
        getSupportFragmentManager().putFragment(outState, "engageFragment", engageFragment);
        
        outState.putInt("requestCode", this.requestCode);
        outState.putInt("resultCode", this.resultCode);
        // data is null when no result is pending; the missing key then restores as null again.
        if(this.data != null)
            outState.putParcelable("data", this.data);
        outState.putBoolean("sendOnResult", this.sendOnResult);
    }
	
	@Override
	public boolean onOptionsItemSelected(final MenuItem item) {
		int id = item.getItemId();
        switch (id)
        {
        // The home item only closes the activity, and every item is reported as handled by
        // returning true.
        case android.R.id.home:
        {
        	finish();
        	break;
        }
        }
		return true;
	}
	
	/**
	 * Posts the removal with runOnUiThread, so callers on any thread may use it; nothing happens
	 * when the layout has no spinner.
	 */
	public void hideSpinner(){
		if (spinner!=null)
		runOnUiThread(new Runnable() {

			@Override
			public void run() {
				Util.removeSpinner(EngagePanelActivity.this.spinner);
			}
		});
	}

    /**
     * Same as hideSpinner, but the UI work is scheduled through ThreadPoolManager.
     */
    public void showSpinner() {
        if (spinner != null)
            ThreadPoolManager.getInstance().ScheduleWorkerOnUIThread(new Runnable() {

                @Override
                public void run() {
                    Util.showSpinner(EngagePanelActivity.this.spinner,
                            EngagePanelActivity.this.getApplicationContext());
                }
            });
    }
	
    /**
     * Adds on top of the current content instead of replacing it and records a back stack entry,
     * so onBackPressed takes its stacked-content path for it.
     */
    public void addContent(Fragment fragment, String tag){
        if(!isFinishing())
            getSupportFragmentManager().beginTransaction().add(R.id.contentFrame, fragment, tag).addToBackStack(null).commit();
    }
    
    @Override
    public void setupBackButton(){
        // The overflow_button view in the engage action bar serves as a close button.
        mActionBarButton = (ImageButton) findViewById(R.id.overflow_button);
        mActionBarButton.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                EngagePanelActivity.this.finish();
            }

        });
    }
    
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) 
    {
    	super.onActivityResult(requestCode, resultCode, data);
    	// Pager pages are found by the tag FragmentPagerAdapter gives them,
    	// android:switcher:<pager id>:<position>, from position 0 upward. The scan stops at the
    	// first missing position or at a TwitterHashTagFragment; with two non-Twitter pages,
    	// position 2 returns null and the result is stored instead.
    	Fragment frag = getSupportFragmentManager().findFragmentByTag("android:switcher:" + R.id.pager + ":0");
		int i = 1;
		while (frag != null && !frag.getClass().equals(TwitterHashTagFragment.class))
		{
			frag = getSupportFragmentManager()
					.findFragmentByTag("android:switcher:" + R.id.pager + ":" + i);
			i++;
		}
		
		if (frag != null && frag.getClass().equals(TwitterHashTagFragment.class))
		{
			this.sendOnResult = false;
			frag.onActivityResult(requestCode, resultCode, data);
			
		}
		else
		{
			// No target page yet, so the result is kept and marked pending; a later result
			// overwrites an earlier one.
			this.requestCode = requestCode;
			this.resultCode = resultCode;
			this.data = data;
			this.sendOnResult = true;
		}
    }
    
    /**
     * Delivers a stored result to the TwitterHashTagFragment page using the same position scan as
     * onActivityResult. Returns true only when a pending result was handed over, which also clears
     * the pending flag; otherwise the result stays pending.
     */
    public boolean loginToTwitter()
    {
    	if(sendOnResult)
    	{
	    	Fragment frag = getSupportFragmentManager().findFragmentByTag("android:switcher:" + R.id.pager + ":0");
			int i = 1;
			while (frag != null && !frag.getClass().equals(TwitterHashTagFragment.class))
			{
				frag = getSupportFragmentManager()
						.findFragmentByTag("android:switcher:" + R.id.pager + ":" + i);
				i++;
			}
			
			if (frag != null && frag.getClass().equals(TwitterHashTagFragment.class))
			{
				frag.onActivityResult(requestCode, resultCode, data);
				this.sendOnResult = false;
				return true;
			}
			else
				return false;
    	}
    	else
    		return false;
    }

}
