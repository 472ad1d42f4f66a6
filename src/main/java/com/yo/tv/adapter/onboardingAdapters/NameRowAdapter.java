package com.yo.tv.adapter.onboardingAdapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.yo.tv.R;

import java.util.ArrayList;

/**
 * Adapter class for the onboarding and set-up selection lists: one row per item of the given row
 * layout, holding a TextView with id name (and an ImageView with id image where the layout has one).
 * The item itself is the row's item, so a click handler reads it with getItemAtPosition.
 */
abstract class NameRowAdapter<T> extends ArrayAdapter<T>
{
	private LayoutInflater			inflater;
	private Context 				mContext;
	private int						mResource;

	/**
	 * Constructor
	 * @param context
	 * @param textViewResourceId	row layout
	 * @param content				items to display, in display order
	 */
	NameRowAdapter(Context context, int textViewResourceId, ArrayList<T> content)
	{
		super(context, textViewResourceId, content);
		mContext = context;
		mResource = textViewResourceId;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent)
	{
		ViewHolder viewHolder;

		if(convertView == null)
		{
			inflater = (LayoutInflater)mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			convertView = inflater.inflate(mResource, parent, false);

			viewHolder = new ViewHolder();
			viewHolder.image = (ImageView) convertView.findViewById(R.id.image);
			viewHolder.name = (TextView) convertView.findViewById(R.id.name);

			convertView.setTag(R.string.viewHolder, viewHolder);
		}
		else
		{
			viewHolder = (ViewHolder) convertView.getTag(R.string.viewHolder);
		}

		bind(viewHolder, getItem(position));

		return convertView;
	}

	/**
	 * Shows the item in its row's views
	 */
	abstract void bind(ViewHolder viewHolder, T item);

	/**
	 * Removes memory leaks or stray references
	 */
	public void removeReferences()
	{
		mContext = null;
		inflater = null;
	}

	/**
	 * Class to hold a selection row's ui
	 */
	static class ViewHolder
	{
		ImageView image;
		TextView name;
	}
}
