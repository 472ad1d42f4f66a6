package com.yo.tv.adapter.viewPagerAdapters;

import android.os.Bundle;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;

import com.yo.tv.fragments.engageViewPagerFragments.EngageFragment;

import java.util.ArrayList;

/**
 * Adapter class used to load a list of engage fragments inside a
 * viewpager instead of creating each individual fragment 
 * 
 *
 */
public class EngageFragmentPagerAdapter extends FragmentStatePagerAdapter 
{
	/**
	 * This is the caller's list object, so add() also grows the caller's list.
	 */
	private ArrayList<EngageFragment> fragments;
 
	/**
	 * Constructor
	 * @param fm				fragment manager 
	 * @param fragments			list of engage fragments to create
	 */
	public EngageFragmentPagerAdapter(FragmentManager fm, ArrayList<EngageFragment> fragments) 
	{
		super(fm);
		this.fragments = fragments;
	}
	
	/**
	 * Grabs position of desired fragment in array list that corresponds
	 * to the current viewpager. This is done by comparing the tag of the
	 * desired view with all the fragments in the arraylist. 
	 * 
	 * @param className engage fragment class tag name
	 * @return position n for fragments(n) || -1 if not found
	 */
	public int getPositionOfFragment(String className)
	{
		// Returns the first fragment whose class tag matches, or -1. className must not be null.
		for(int n = 0; n < fragments.size(); n++)
			if(className.equals(fragments.get(n).getClassTag()))
					return n;
		
		return -1;
	}
	
	@Override
	public int getCount() 
	{
		return fragments.size();
	}

	@Override
	public EngageFragment getItem(int position) 
	{
		return fragments.get(position);
	}
	
	/**
	 * Adds an engage fragment to the current list of fragments that 
	 * the viewpager adapter contains 
	 * @param fragment
	 */
	public void add(EngageFragment fragment) 
	{
	    fragments.add(fragment);
	    notifyDataSetChanged();
	}
	
	/**
	 * Adds an engage fragment to the current list of fragments that 
	 * the viewpager adapter contains 
	 * @param fragment
	 * @param title
	 */
	public void add(EngageFragment fragment, String title) 
	{
	    // title is stored in the fragment's arguments, where getPageTitle reads it.
	    Bundle args = fragment.getArguments();
	    if(args == null)
	    {
	        args = new Bundle();
	        fragment.setArguments(args);
	    }
	    args.putString("title", title);
	    fragments.add(fragment);
	    notifyDataSetChanged();
	}
	
	@Override
    public CharSequence getPageTitle(int position) 
	{
        // getArguments() is null for a fragment created without arguments, which makes this call
        // throw.
        return fragments.get(position).getArguments().getString("title");
    }
	
	/**
	 * Alerts fragment in current position that its page has been shown
	 * 
	 * @param position		position of fragment that has been shown
	 */
	public void OnPageShown(int position)
	{
		// Positions past the end are ignored, but a negative position still throws.
		if(position < fragments.size())
			fragments.get(position).OnPageShown();
	}
}
