package com.yo.tv.adapter.onboardingAdapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.yo.tv.R;
import com.yo.tv.Singleton;
import com.yo.tv.database.model.LineupItem;
import com.yo.tv.utils.Util;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * Adapter class used to input channel data into the correct views
 * 
 *
 */
public class SelectAdapter extends ArrayAdapter<LineupItem>
{
	private LayoutInflater  			inflater;
	private ArrayList<LineupItem> 		items;
	final int INVALID_ID = -1; //id returned for positions outside the item list
	HashMap<LineupItem, Integer> mIdMap = new HashMap<LineupItem, Integer>(); //map to store generated id of each lineup item in provided item list
		  
	/**
	 * Constructor
	 * @param context		context of this application
	 * @param resource		default resource
	 * @param objects		list of lineup items to input into corresponding views
	 */
	public SelectAdapter(Context context, int resource, List<LineupItem> objects) 
	{
		super(context, resource, objects); 
		
		// Each item's id is its index at construction. Items that are equal under equals/hashCode
		// share one key, so the later index wins.
		for (int i = 0; i < objects.size(); ++i) 
			mIdMap.put(objects.get(i), i); //generate ids based on index value

		// Callers must pass an ArrayList, because any other List type throws ClassCastException
		// here.
		items = (ArrayList<LineupItem>) objects;		
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) 
	{
		ViewHolder viewHolder;

		if (convertView == null) 
		{
			inflater = (LayoutInflater)getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			convertView = inflater.inflate(R.layout.menu_fragment_sortselect_channel_select_view_item, parent, false);

			viewHolder = new ViewHolder();

			viewHolder.channelImage = (ImageView) convertView.findViewById(R.id.channelImage);
			viewHolder.channelNumber = (TextView) convertView.findViewById(R.id.channelNumber);
			viewHolder.imageReplacement = (TextView) convertView.findViewById(R.id.channelImageReplacement);

			convertView.setTag(R.string.viewHolder, viewHolder);
		}
		else
			viewHolder = (ViewHolder) convertView.getTag(R.string.viewHolder);

		// Every optional view is hidden first so that a recycled row keeps nothing from its
		// previous item.
		hideOptionalElements(viewHolder);

		LineupItem lineup = items.get(position);
		
		if (lineup.get_isDisabled())
			convertView.setAlpha((float)0.3); //makes lineup item appear faded
		else
			convertView.setAlpha((float)1.0); //keeps default item transparency

		if(!Util.isEmpty(lineup.get_ImageURL())) 
		{
			viewHolder.channelImage.setVisibility(View.VISIBLE);
			String imageFile = lineup.get_ImageURL();
			ImageLoader.getInstance().displayImage(imageFile, viewHolder.channelImage);
		}
		if(!Util.isEmpty(lineup.get_FullName())) 
		{
			viewHolder.channelNumber.setVisibility(View.VISIBLE);
			// Shows the channel number and the full name through the R.string.space format.
			viewHolder.channelNumber.setText(Singleton.getInstance().getContext().getResources().getString(R.string.space, lineup.get_ChannelNumberString(), lineup.get_FullName()));
		}
		// The name stands in for the image only when there is no image URL.
		if(Util.isEmpty(lineup.get_ImageURL()) && !Util.isEmpty(lineup.get_FullName())) //show the name in place of a missing image
		{
			viewHolder.imageReplacement.setVisibility(View.VISIBLE);
			viewHolder.imageReplacement.setText(lineup.get_FullName());
		}

		return convertView;
	}

	/**
	 * Helper method that hides view element in order to reset view
	 * @param viewHolder 	view holder to hide ui elements
	 */
	private void hideOptionalElements(ViewHolder viewHolder) 
	{
		viewHolder.channelImage.setVisibility(View.GONE);
		viewHolder.channelNumber.setVisibility(View.GONE);
		viewHolder.imageReplacement.setVisibility(View.GONE);
	}
	
	/**
	 * Removes memory leaks or stray references
	 */
	public void removeReferences()
	{
		inflater = null;
	}

	/**
	 * Inner class that is used to categorize the views
	 * into three main groups containing important information.
	 * Allows specific data to be associated with a given view
	 */
	private static class ViewHolder 
	{
		ImageView channelImage;
		TextView channelNumber;
		TextView imageReplacement;

	}
	
	@Override
	public long getItemId(int position)
	{
		// Bounds come from the id map, whose size is fixed at construction.
		if (position < 0 || position >= mIdMap.size())
			return INVALID_ID;
		
		LineupItem item = getItem(position);

		// Returns the index the item had at construction, so the id follows the item rather than
		// its current position.
		return mIdMap.get(item);
	}
	
	@Override
	public boolean hasStableIds() 
	{
		// True holds because ids come from mIdMap keyed by item, not from positions.
		return true;
	}
}
