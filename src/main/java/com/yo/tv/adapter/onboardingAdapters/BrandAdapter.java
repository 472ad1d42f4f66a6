package com.yo.tv.adapter.onboardingAdapters;

import android.content.Context;
import android.support.v4.content.ContextCompat;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import com.yo.tv.R;
import com.yo.tv.Singleton;
import com.yo.tv.database.remote.Brand;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;

/**
 * Adapter class to filter onboarding brand selections 
 * 
 *
 */
public class BrandAdapter extends ArrayAdapter<Brand> 
{
	private LayoutInflater  		inflater;
	/**
	 * Rows currently shown. masterList keeps every brand so that setFilter and setMoreBrands can
	 * rebuild this list from it.
	 */
	private ArrayList<Brand> 		mContentList;
	private ArrayList<Brand>		masterList;
	private boolean					moreBrands = false;
	private Context 				mContext;
		
	/**
	 * Constructor
	 * @param context
	 * @param textViewResourceId
	 * @param content	list of brands to display
	 */
	public BrandAdapter(Context context, int textViewResourceId, ArrayList<Brand> content) 
	{
		super(context, textViewResourceId, content); 
		mContext = context;
		// masterList is the caller's list object, so the sort in setMoreBrands also reorders the
		// caller's list and the list held by ArrayAdapter.
		masterList = content;
		
		mContentList = new ArrayList<Brand>();
		
		// Only brands with sortOrder below 1000 go in the first, short list. For example,
		// sortOrder 5 is shown now, while 1200 waits for the full list.
		for(Brand brand : masterList)
			if(brand.getSortOrder() < 1000L)
				mContentList.add(brand);
		
		// With nothing under 1000, the full list shows at once and getCount adds no "More Brands"
		// row.
		if(mContentList.size() == 0) //if there are no brands that are part of the filtered brand set
		{
			mContentList.addAll(masterList); //add all the brands
			moreBrands = true;
		}
		else
			moreBrands = false;
	}
	
	@Override
	public int getCount() 
	{
		// While the short list is shown, one extra row at index mContentList.size() holds "More
		// Brands". For example, 12 brands give 13 rows.
		return moreBrands ?
				mContentList.size() : mContentList.size() + 1;
	}	
	
	@Override
	public View getView(int position, View convertView, ViewGroup parent) 
	{
		ViewHolder 	viewHolder;
		
		if(convertView == null)
		{
			inflater = (LayoutInflater)mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			convertView = inflater.inflate(R.layout.onboard_menu_item, parent, false);
			
			viewHolder = new ViewHolder();
			viewHolder.name = (TextView) convertView.findViewById(R.id.name);
			
			convertView.setTag(R.string.viewHolder, viewHolder);
		}
		else
		{
			viewHolder = (ViewHolder) convertView.getTag(R.string.viewHolder);
		}

		if(moreBrands || position != mContentList.size()) //if loading brands not part of the filtered list or not loading the more brands option
		{
			viewHolder.name.setText(mContentList.get(position).getBrand()); //set the current brand name in the content list
			viewHolder.name.setTextColor(ContextCompat.getColor(Singleton.getInstance().getContext(), R.color.white)); //standard color
			
			// The "BRAND" and "MORE" tags let a click handler tell the two row kinds apart. The
			// holder is stored under a separate key, so this tag does not replace it.
			convertView.setTag("BRAND"); //standard tag
		}
		else //if at the very end of the list
		{
			viewHolder.name.setText(R.string.More_Brands);
			viewHolder.name.setTextColor(ContextCompat.getColor(Singleton.getInstance().getContext(), R.color.text_color)); //highlight color
			
			convertView.setTag("MORE"); //"more brands" clickable option tag
		}
		
		return convertView;
	}
	
	@Override
	public Brand getItem(int position)
	{
		return mContentList.get(position); //simply returns item at position
	}
	
	/**
	 * Sets the content of the current brand list to the whole sorted master list. This allows 
	 * the fragment to call this method and sets the adapter to display all brand names 
	 * 
	 * @param moreBrands	boolean flag if the master list has been loaded yet
	 */
	public void setMoreBrands(boolean moreBrands)
	{
		// Does nothing once moreBrands is already true, so the full list is only built once.
		if(!this.moreBrands)
		{
			this.moreBrands = moreBrands;
			
			//refresh data to match entire master list of brands
			mContentList.clear(); //remove all current items in list
			
			// Orders by sortOrder, then by brand name when sortOrder is equal.
			Collections.sort(masterList, new Comparator<Brand>()
		    {
		    	@Override
		    	public int compare(Brand brand1, Brand brand2)
		    	{
		    		return (brand1.getSortOrder() - brand2.getSortOrder()) != 0 ?
		    				(int)(brand1.getSortOrder() - brand2.getSortOrder()) : brand1.getBrand().compareTo(brand2.getBrand());
		    	}
		    });
			
			mContentList.addAll(masterList);
			
	        notifyDataSetChanged(); //update and redraw views
		}
	}
	
	/**
	 * Sets the filter of the current content list. Allows fragment to filter out brands 
	 * that do not match the selected filter and updates the view
	 * 
	 * @param filterString
	 */
	public void setFilter(String filterString)
	{
		// Filtering draws from the whole master list and leaves moreBrands as it is, so the "More
		// Brands" row stays if it was shown.
		mContentList.clear(); //remove all current items in list	
		
		for(Brand brand : masterList)
		{
			// Names shorter than the filter are skipped so substring stays in range. The brand
			// name is lowercased before the prefix compare, so "so" matches "Sony". An empty
			// filter matches every brand.
			if(brand.getBrand().length() >= filterString.length())
			{
				String value = brand.getBrand().toLowerCase().substring(0, filterString.length());
	
				if(value.equals(filterString))
					mContentList.add(brand);
			}
		}
		
        notifyDataSetChanged(); //update and redraw views
	}
	
	/**
	 * Removes memory leaks or stray references
	 */
	public void removeReferences()
	{
		// Call this only after the list stops drawing rows, because getView inflates new rows
		// through mContext.
		mContext = null;
		inflater = null;
	}

	/**
	 * Class to hold onboarding brand view ui 
	 * 
	 *
	 */
	static class ViewHolder 
	{
		TextView name;
	}
}
