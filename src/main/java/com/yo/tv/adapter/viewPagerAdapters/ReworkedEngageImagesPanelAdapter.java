package com.yo.tv.adapter.viewPagerAdapters;

import android.os.Bundle;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

import com.yo.tv.database.model.engage.ImagesMovies;
import com.yo.tv.database.model.engage.ImagesSeries;
import com.yo.tv.fragments.engageViewPagerFragments.EngageFragment;
import com.yo.tv.fragments.engageViewPagerFragments.ImagesFragment;

import java.util.ArrayList;

/**
 * 	Adapter to generate the content of each page in the viewpager used by the 
 *  images panel in engage 
 * 
 *
 */
public class ReworkedEngageImagesPanelAdapter extends FragmentPagerAdapter 
{
	/**
	 * This is the caller's list object, so every add here also changes the caller's list.
	 */
	private ArrayList<EngageFragment> fragments;
 
	/**
	 * Constructor
	 * @param fm			fragment manager 
	 * @param fragments		list of engage fragments to add to the viewpager
	 */
	public ReworkedEngageImagesPanelAdapter(FragmentManager fm, ArrayList<EngageFragment> fragments) 
	{
		super(fm);
		this.fragments = fragments;
	}
	
	/**
	 * Get position of fragment based on class tag provided
	 * @param className class tag name to search for
	 * @return position n [0-size] or -1 for invalid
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
	
	/**
	 * Add an engage fragment to the current list of fragments displayed inside the viewpager
	 * @param fragment
	 */
	public void add(EngageFragment fragment) 
	{
	    fragments.add(fragment);
	    notifyDataSetChanged();
	}
	
	/**
	 * Add an engage fragment to the current list of fragments displayed inside the viewpager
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
	
	/**
	 * Adds all of the image series objects to the viewpager adapter as ImagesFragments
	 * @param images
	 */
	public void addAllImagesSeries(ArrayList<ImagesSeries> images)
	{
		// Adds one ImagesFragment per entry, using its episode URL. An empty list adds nothing but
		// still notifies.
		for(ImagesSeries image : images) //for each image in the list
			fragments.add(ImagesFragment.newInstance(image.getEpisode_URL())); //add the image to the list of fragments for the viewpager

	    notifyDataSetChanged();
	}
	
	/**
	 * Adds all of the image movie objects to the viewpager adapter as ImagesFragments
	 * @param images
	 */
	public void addAllImagesMovies(ArrayList<ImagesMovies> images)
	{
		// Adds one ImagesFragment per entry, using its picture URL. An empty list adds nothing but
		// still notifies.
		for(ImagesMovies image : images) //for each image in the list
			fragments.add(ImagesFragment.newInstance(image.getPictureURL())); //add the image to the list of fragments for the viewpager

	    notifyDataSetChanged();
	}
	
	/**
	 * Adds one image url as an ImagesFragment to the viewpager adapter
	 * @param url
	 */
	public void addImage(String url)
	{
		// Pages are only ever appended, so existing positions and class-tag lookups keep their
		// indexes.
		fragments.add(ImagesFragment.newInstance(url));
		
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
	 * Alerts fragment at this position that the viewpager has shown its page
	 * @param position
	 */
	public void OnPageShown(int position)
	{
		// There is no bounds check, so position must be between 0 and getCount() - 1.
		fragments.get(position).OnPageShown();
	}
}
