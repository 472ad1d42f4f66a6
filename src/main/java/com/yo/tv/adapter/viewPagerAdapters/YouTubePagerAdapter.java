/*
 * Supplies one YouTubeTrendingFragment per YouTubeTrending entry to a fragment state pager,
 * passing each entry's id and the owning playlist fragment. Live fragments are kept by position in
 * frags from instantiateItem until destroyItem. This lets pageShown and pageLeft forward
 * visibility changes to a page that currently exists and do nothing for any other position.
 */
package com.yo.tv.adapter.viewPagerAdapters;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.util.SparseArray;
import android.view.ViewGroup;

import com.yo.tv.database.YouTubeTrending;
import com.yo.tv.fragments.YouTubePlayListFragment;
import com.yo.tv.fragments.YouTubeTrendingFragment;
import com.yo.tv.utils.SmartFragmentStatePagerAdapter;

import java.util.ArrayList;

public class YouTubePagerAdapter extends SmartFragmentStatePagerAdapter {

	/**
	 * Holds only the fragments currently instantiated, keyed by pager position.
	 */
	private SparseArray<YouTubeTrendingFragment> frags = new SparseArray<YouTubeTrendingFragment>(); 
	private ArrayList<YouTubeTrending> youtubePlaylistObjects;
	private YouTubePlayListFragment youTubePlayListFragment;
      
	public YouTubePagerAdapter(FragmentManager fm,
			ArrayList<YouTubeTrending> youtubePlayListObjects,YouTubePlayListFragment frag) {
		super(fm);
		this.youtubePlaylistObjects = youtubePlayListObjects;
		this.youTubePlayListFragment = frag;
	}

	@Override
	public Fragment getItem(int position) {
		final YouTubeTrendingFragment fragment = YouTubeTrendingFragment.newInstance(youtubePlaylistObjects.get(position).getId(),youTubePlayListFragment);
		return fragment;
	}
	
	@Override
	public Object instantiateItem(ViewGroup container, int position) {
		// super may hand back a restored or existing fragment without calling getItem, so the map
		// is filled here instead of in getItem.
		Fragment fragment = (Fragment) super.instantiateItem(container, position);
	    frags.put(position, (YouTubeTrendingFragment) fragment);
	    return fragment;
	}
	
    @Override
    public int getCount() {
        return youtubePlaylistObjects.size();
    }
    
    public void pageLeft(int position) {
    	if(frags.get(position)!=null)
    		frags.get(position).onPageLeft();
	}
    
    
	public void pageShown(int position) {
		if(frags.get(position)!=null)
			frags.get(position).onPageShown();
	}
	
	 @Override
	 public void destroyItem(ViewGroup container, int position, Object object) {
		 super.destroyItem(container, position, object);
	     // Dropping the entry keeps pageShown and pageLeft from reaching a destroyed fragment.
	     frags.remove(position);
	 }
	
}
