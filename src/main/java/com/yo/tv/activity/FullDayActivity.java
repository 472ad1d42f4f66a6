/*
 * Shows a full-day schedule fragment under a custom action bar whose title, channel number,
 * channel icon and play button are filled in by initializeActionBar. onCreate builds the fragment
 * from the intent extras or restores it after recreation, and Back pops stacked fragments before
 * finishing. When a stream URL exists, tapping the channel icon opens the stream in a video or web
 * view activity chosen by the URL.
 */
package com.yo.tv.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v7.app.MediaRouteButton;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.yo.tv.R;
import com.yo.tv.Singleton;
import com.yo.tv.database.model.LineupItem;
import com.yo.tv.fragments.scheduleFragments.FullDayFragment;
import com.yo.tv.utils.Util;

public class FullDayActivity extends BaseAppActivity {

	/**
	 * Kept so the same instance can be saved in onSaveInstanceState and restored in onCreate.
	 */
	Fragment fullDayFragment;

	@Override
    public void onCreate(Bundle savedInstanceState) {
		setContentView(R.layout.activity_main_noad);
		super.onCreate(savedInstanceState);
		if(!isFinishing()){
			getSupportActionBar().setDisplayShowHomeEnabled(false);
			getSupportActionBar().setDisplayShowCustomEnabled(true);
			getSupportActionBar().setDisplayShowTitleEnabled(false);
			View customView = getLayoutInflater().inflate(R.layout.actionbar_fullday, null);
			getSupportActionBar().setCustomView(customView,new Toolbar.LayoutParams(
	        		    Toolbar.LayoutParams.MATCH_PARENT,
	        		    Toolbar.LayoutParams.MATCH_PARENT));
	        Toolbar parent =(Toolbar) customView.getParent();//first get parent toolbar of current action bar
			parent.setContentInsetsAbsolute(0,0);
			
	        castButton= (MediaRouteButton) findViewById(R.id.castButton);
	        // After recreation the fragment comes back from the fragment manager; otherwise a new
	        // one receives the launching extras as its arguments.
	        if (savedInstanceState != null){
	        	fullDayFragment = getSupportFragmentManager().getFragment(savedInstanceState, "fullDayFragment");
	        }else{
	        	fullDayFragment = new FullDayFragment();
	        	 Bundle arguments = getIntent().getExtras();
	 	        fullDayFragment.setArguments(arguments);
	        }
	        // Replace without a back stack entry keeps one base fragment that Back never pops.
	        getSupportFragmentManager().beginTransaction().replace( R.id.contentFrame, fullDayFragment).commit();

		}
	}
	
	 @Override
	    public void onBackPressed() {

	        // popBackStack is asynchronous, so the pop happens after this method returns.
	        if (getSupportFragmentManager().getBackStackEntryCount() == 0) {
	           finish();
	        } else {
	        	getSupportFragmentManager().popBackStack();
	        }
	    }
	
	/** Save the state of the application */
    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        if (fullDayFragment != null)
        	getSupportFragmentManager().putFragment(outState, "fullDayFragment", fullDayFragment);
    }
	
	/**
	 * Does nothing while there is no action bar; a null title or item leaves that part of the
	 * header as laid out.
	 */
	public void initializeActionBar(String headerTitle, LineupItem item){
		if(getSupportActionBar()!=null){
			setupActionBarTitle(headerTitle);
			setupBackButton();
			setupChannelHeader(item);
		}
	}
	
	void setupActionBarTitle(String headerTitle){
	    if(headerTitle!=null){
	        TextView mHeaderTitle = (TextView) findViewById(R.id.action_bar_title);
	        if (mHeaderTitle != null)
	            mHeaderTitle.setText(headerTitle);
        }
	}

	
	void setupChannelHeader(LineupItem item){
		if(item!=null){
			// A channel number string of 0.0 counts as no number, and the field stays hidden;
			// otherwise full name and number are combined through the newline string resource.
			if(!item.get_ChannelNumberString().equals("0.0")){
				TextView channelnumber = (TextView) findViewById(R.id.channel_number);
				channelnumber.setVisibility(View.VISIBLE);
				channelnumber.setText(Singleton.getInstance().getContext().getResources().getString(R.string.newline, item.get_FullName(), item.get_ChannelNumberString()));
			}
			
			ImageView channelIcon  = (ImageView) findViewById(R.id.channel_icon);
			if(item.get_ImageURL()!=null){
				channelIcon.setVisibility(View.VISIBLE);
		        ImageLoader.getInstance().displayImage(item.get_ImageURL(), channelIcon);
	        }
			
			// Playback is offered only for a non-empty stream URL; the stream and subtitle URLs
			// are stored as tags on the icon so the listener reads them from the tapped view.
			if(!Util.isEmpty(item.get_StreamURL())){
				findViewById(R.id.playbutton).setVisibility(View.VISIBLE);
				channelIcon.setTag(R.string.url, item.get_StreamURL());
		        channelIcon.setTag(R.string.altstream, item.get_SubtitleStreamURL());
		        channelIcon.setOnClickListener(new View.OnClickListener() {

			    @Override
			    public void onClick(View v) {
					String url = (String) v.getTag(R.string.url);
					String alturl = (String) v.getTag(R.string.altstream);
					
					Intent intent;
					// Any URL containing .m3u8 opens in VideoViewActivity; every other URL opens
					// in WebViewActivity.
					if (url.contains(".m3u8"))
						intent = new Intent(v.getContext().getApplicationContext(), VideoViewActivity.class);
					else
						intent = new Intent(v.getContext(), WebViewActivity.class);
					intent.putExtra("url", url);
			        intent.putExtra("alturl", alturl);
			        v.getContext().startActivity(intent);
			    }

			    });
			}
        }
	}
}
