/*
 * Builds one RSSFragment per RSSObject on demand and keeps frags, a position-indexed registry of
 * attached fragments, so the host can forward page events to them. instantiateItem records each
 * fragment and destroyItem drops it, so pageLeft, pageShown and transition do nothing for
 * positions not currently instantiated.
 */
package com.yo.tv.adapter.viewPagerAdapters;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.util.SparseArray;
import android.view.ViewGroup;

import com.yo.tv.R;
import com.yo.tv.Singleton;
import com.yo.tv.database.RSSObject;
import com.yo.tv.fragments.RSSFragment;
import com.yo.tv.utils.SmartFragmentStatePagerAdapter;

import java.util.ArrayList;

public class RSSPagerAdapter extends SmartFragmentStatePagerAdapter 
{
	private ArrayList<RSSObject> rssObjects;
	private SparseArray<RSSFragment> frags = new SparseArray<>();
	
	public RSSPagerAdapter(FragmentManager fragmentManager, ArrayList<RSSObject> rssObjects) 
	{
		super(fragmentManager);
		this.rssObjects = rssObjects;
	}
	
	@Override
	public Fragment getItem(int position) 
	{
		RSSFragment rssFrag = RSSFragment.newInstance(rssObjects.get(position));
		return rssFrag;
	}
	
    @Override
    public Object instantiateItem(ViewGroup container, int position) 
    {
        // super may return a fragment the manager already holds instead of calling getItem, so
        // recording it here rather than in getItem tracks the instance actually on screen.
        Fragment fragment = (Fragment)super.instantiateItem(container, position);
        frags.put(position, (RSSFragment)fragment);
        return fragment;
    }

	@Override
	public int getCount() 
	{
		return rssObjects.size();
	}
	
	public void pageLeft(int position)
	{
		if(frags.get(position) != null)
			frags.get(position).pageLeft();
	}
	
	public void pageShown(int position)
	{
		if(frags.get(position) != null)
			frags.get(position).onPageShown();
	}
	
	public void transition(int position)
	{
		if(frags.get(position) != null)
		{
			frags.get(position).setTransitionName(Singleton.getInstance().getContext().getResources().getString(R.string.engage_image_transition));
		}
	}
	
	@Override
	public void destroyItem(ViewGroup container, int position, Object object)
	{
		super.destroyItem(container, position, object);
		
		frags.remove(position);
	}
	
	public boolean backPressed(int position)
	{
		return frags.get(position).onBackPressed();
	}
}
