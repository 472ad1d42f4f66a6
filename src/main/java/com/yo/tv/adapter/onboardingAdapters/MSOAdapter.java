package com.yo.tv.adapter.onboardingAdapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import com.yo.tv.R;
import com.yo.tv.model.MSO;

import java.util.ArrayList;

/**
 * Adapter class to display the onboarding TV provider selection: one row per provider, showing its
 * system name. The MSO itself is the row's item, so a click handler reads it with getItemAtPosition.
 */
public class MSOAdapter extends ArrayAdapter<MSO>
{
	private LayoutInflater			inflater;
	private Context 				mContext;
	private int						mResource;

	/**
	 * Constructor
	 * @param context
	 * @param textViewResourceId	row layout, holding a TextView with id name
	 * @param content				TV providers (systems) to display
	 */
	public MSOAdapter(Context context, int textViewResourceId, ArrayList<MSO> content)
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
			viewHolder.name = (TextView) convertView.findViewById(R.id.name);

			convertView.setTag(R.string.viewHolder, viewHolder);
		}
		else
		{
			viewHolder = (ViewHolder) convertView.getTag(R.string.viewHolder);
		}

		viewHolder.name.setText(getItem(position).getmSystemName());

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
	 * Class to hold onboarding provider view ui
	 */
	static class ViewHolder
	{
		TextView name;
	}
}
