package com.yo.tv.adapter.viewPagerAdapters;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

import com.yo.tv.database.SolrSearchConfig;
import com.yo.tv.fragments.ListViewFilterFragment;

import java.util.ArrayList;

/**
 * Adapter class for filter fragments 
 * 
 *
 */
public class FilterFragmentPagerAdapter extends FragmentPagerAdapter 
{
	private ArrayList<ListViewFilterFragment> fragments;
	/**
	 * This list runs parallel to fragments: config i supplies the title for page i, so both lists
	 * must stay the same length.
	 */
	private ArrayList<SolrSearchConfig> 	  searchConfigs;
	
	/**
	 * Constructor
	 * @param fm
	 * @param fragments
	 * @param searchConfigs
	 */
	public FilterFragmentPagerAdapter(FragmentManager fm, ArrayList<ListViewFilterFragment> fragments, ArrayList<SolrSearchConfig> searchConfigs) 
	{
		
		super(fm);
		this.fragments = fragments;
		this.searchConfigs = searchConfigs;
	}
	
	@Override
	public int getCount() 
	{
		return fragments.size();
	}

	@Override
	public Fragment getItem(int position) 
	{
		return fragments.get(position);
	}
	
	/**
	 * Adds a filter fragment to the current list of fragments that 
	 * the viewpager adapter contains 
	 * @param fragment
	 */
	public void add(ListViewFilterFragment fragment) 
	{
	    fragments.add(fragment);
	    notifyDataSetChanged();
	}
	
	/**
	 * Adds a filter fragment to the current list of fragments that 
	 * the viewpager adapter contains 
	 * @param fragment
	 * @param title
	 */
	public void add(ListViewFilterFragment fragment, String title) 
	{
	    // Only fragments grows here. A matching config must also go into searchConfigs, or
	    // getPageTitle goes out of range for the new page.
	    fragments.add(fragment);
	    notifyDataSetChanged();
	}
	
	@Override
    public CharSequence getPageTitle(int position) 
	{
        // Uses the "en" entry of the config's names map as the tab title.
        return searchConfigs.get(position).getNames().get("en");
    }
	
	/**
	 * Refreshes the filter of every fragment in the adapter 
	 */
	public void refreshFilters()
	{
		for(int i = 0; i < fragments.size(); i++)
			fragments.get(i).refreshFilter();
	}
}
