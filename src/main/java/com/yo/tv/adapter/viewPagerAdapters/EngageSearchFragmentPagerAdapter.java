/*
 * Pages a ViewPager through a caller-supplied list of search fragments, held by reference so
 * getItem returns stored instances rather than building new ones. The add methods append and call
 * notifyDataSetChanged so the pager rereads getCount, and the titled add puts the title in the
 * fragment's arguments for getPageTitle.
 */
package com.yo.tv.adapter.viewPagerAdapters;

import android.os.Bundle;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;

import com.yo.tv.fragments.engageViewPagerFragments.EngageFragment;
import com.yo.tv.fragments.engageViewPagerFragments.EngageSearchFragment;

import java.util.ArrayList;

public class EngageSearchFragmentPagerAdapter extends FragmentStatePagerAdapter 
{
	private ArrayList<EngageSearchFragment> fragments;
 
	/**
	 * Constructor
	 * @param fm
	 * @param fragments
	 */
	public EngageSearchFragmentPagerAdapter(FragmentManager fm, ArrayList<EngageSearchFragment> fragments) 
	{
		super(fm);
		this.fragments = fragments;
	}
	
	/**
	 * Linear scan that returns the first fragment whose class tag equals className, so duplicate
	 * tags resolve to the lowest index; -1 when none match.
	 */
	public int getPositionOfFragment(String className)
	{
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
	
	public void add(EngageSearchFragment fragment) 
	{
	    fragments.add(fragment);
	    notifyDataSetChanged();
	}
	
	/**
	 * title is stored as the fragment's "title" argument, where page titles come from.
	 */
	public void add(EngageSearchFragment fragment, String title) 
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
        return fragments.get(position).getArguments().getString("title");
    }
	
	public void OnPageShown(int position)
	{
		if(position < fragments.size())
			fragments.get(position).OnPageShown();
	}
}
