package com.yo.tv.adapter.onboardingAdapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import com.yo.tv.R;
import com.yo.tv.model.Region;

import java.util.ArrayList;
import java.util.LinkedHashMap;

/**
 * Adapter class to display onboarding region selection information 
 * 
 *
 */
public class RegionAdapter extends ArrayAdapter<Region> 
{
	private LayoutInflater  		inflater;
	/**
	 * Each Region adds one row per headend city, and rows are numbered across regions in list
	 * order.
	 */
	private ArrayList<Region> 	mContentList;
	private Context 		mContext;
		
	/**
	 * Constructor
	 * @param context
	 * @param textViewResourceId
	 * @param content
	 */
	public RegionAdapter(Context context, int textViewResourceId, ArrayList<Region> content) 
	{
		super(context, textViewResourceId, content); 
		
		mContext = context;
		mContentList = content;
	}
	
	@Override 
	public View getView(int position, View convertView, ViewGroup parent) 
	{
		ViewHolder 			viewHolder;
		int 				i = 0;
		// positionInRegion starts as the flat row index and shrinks region by region. For example,
		// with regions of 3 and 4 cities, position 5 skips 3 and lands at i = 1,
		// positionInRegion = 2. position must be below getCount().
		int 				positionInRegion = position;
		
		//locates current region in the array list based on current view position, positionInRegion becomes the position inside that region
		while(positionInRegion >= mContentList.get(i).getHeadendCityList().size()) 
		{
			positionInRegion -= mContentList.get(i).getHeadendCityList().size();
			i++;
		}
		
		if (convertView == null)
		{
			// Section headers appear only when there is more than one region. A single region
			// lists its cities without a header.
			if(positionInRegion == 0 && mContentList.size() > 1) //first view of a region is a header view
			{
				inflater = (LayoutInflater)mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
				convertView = inflater.inflate(R.layout.onboard_menu_headeritem, parent, false);

				viewHolder = new ViewHolder();
				viewHolder.name = (TextView) convertView.findViewById(R.id.name);
				viewHolder.section_header = (TextView) convertView.findViewById(R.id.section_header);
				
				convertView.setTag(R.string.viewHolder, viewHolder);
			}
			else 
			{
				inflater = (LayoutInflater)mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
				convertView = inflater.inflate(R.layout.onboard_menu_item, parent, false);

				viewHolder = new ViewHolder();
				viewHolder.name = (TextView) convertView.findViewById(R.id.name);
				
				convertView.setTag(R.string.viewHolder, viewHolder);
			}
		} 
		else
		{
			viewHolder = (ViewHolder) convertView.getTag(R.string.viewHolder);
			
			// A recycled view with no holder under this key gets a fresh layout built for it.
			if(viewHolder == null) 
			{
				if(positionInRegion == 0 && mContentList.size() > 1) //present a header view
				{
					inflater = (LayoutInflater)mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
					convertView = inflater.inflate(R.layout.onboard_menu_headeritem, parent, false);

					viewHolder = new ViewHolder();
					viewHolder.name = (TextView) convertView.findViewById(R.id.name);
					viewHolder.section_header = (TextView) convertView.findViewById(R.id.section_header);
				}
				else 
				{
					inflater = (LayoutInflater)mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
					convertView = inflater.inflate(R.layout.onboard_menu_item, parent, false);

					viewHolder = new ViewHolder();
					viewHolder.name = (TextView) convertView.findViewById(R.id.name);
				}	
			}
			
			//based on viewHolder, if the previous item is a header or if there is a header item currently present, we need to substitute items so headers and content match
			if(positionInRegion == 0 && viewHolder.section_header == null && mContentList.size() > 1) //substitute header view in place of content view
			{
				//switch to header view
				inflater = 	(LayoutInflater)mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
				// A recycled plain row has no section_header, so the first city of a region gets a
				// header layout inflated instead.
				convertView = inflater.inflate(R.layout.onboard_region_headeritem, parent, false);

				viewHolder = new ViewHolder();
				viewHolder.name = (TextView) convertView.findViewById(R.id.name);
				viewHolder.section_header = (TextView) convertView.findViewById(R.id.section_header);
			}
			else if((positionInRegion == 0 || viewHolder.section_header != null) && positionInRegion != 0 && viewHolder.section_header != null) //substitute content view in place of header view
			{
				//switch to content view
				inflater = (LayoutInflater)mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
				// A recycled header row is swapped for a plain row when the city is not the first
				// of its region.
				convertView = inflater.inflate(R.layout.onboard_region_item, parent, false);

				viewHolder = new ViewHolder();
				viewHolder.name = (TextView) convertView.findViewById(R.id.name);
			}
		}
		
		LinkedHashMap linkedHMap;
		
		//arrayList to contain a number of maps - each map contains information relevant to each position of the component (view)
		linkedHMap = (LinkedHashMap) mContentList.get(i).getHeadendCityList().get(positionInRegion); 

		// Each city entry is a map, and its "HeadendCityString" value is the row text.
		String data = (String) linkedHMap.get("HeadendCityString");
		
		viewHolder.name.setText(data); //put title of city in the corresponding location
		// The region's state string is stored on the name view's tag so it can be read back from
		// the row.
		viewHolder.name.setTag(mContentList.get(i).getHeadendStateString());
		
		// section_header is set only under this same condition, which is why it is non-null here.
		if(positionInRegion == 0 && mContentList.size() > 1) //a header per region to display the current region
			viewHolder.section_header.setText(mContentList.get(i).getHeadendStateString()); 
		return convertView;
	}
	
	/**
	 * Removes memory leaks or stray references
	 */
	public void removeReferences()
	{
		mContext = null;
		inflater = null;
	}

	/**
	 * Region view data class
	 * 
	 *
	 */
	static class ViewHolder 
	{
		TextView 	name;
		TextView	section_header;
	}
	
	@Override
	public int getCount() 
	{
		// The row total is the sum of city counts over all regions, so 3 + 4 gives 7. A null list
		// gives 0.
		int count = 0;
		
		if (mContentList != null)
			for (Region item : mContentList)
				count += item.getHeadendCityList().size();
			 
		return count;
	}
}
