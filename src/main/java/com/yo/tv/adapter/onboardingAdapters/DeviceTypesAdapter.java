package com.yo.tv.adapter.onboardingAdapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.yo.tv.R;
import com.yo.tv.database.remote.DeviceType;
import com.yo.tv.utils.OnBoardingUtil;

import java.util.ArrayList;

/**
 * Adapter class to display the remote set-up device type grid: one cell per device type, showing its
 * picture and type name. The device type itself is the row's item, so a click handler reads it with getItemAtPosition.
 */
public class DeviceTypesAdapter extends ArrayAdapter<DeviceType>
{
	private LayoutInflater			inflater;
	private Context 				mContext;
	private int						mResource;

	/**
	 * Constructor
	 * @param context
	 * @param textViewResourceId	row layout, holding an ImageView with id image and a TextView with id name
	 * @param content				device types to display
	 */
	public DeviceTypesAdapter(Context context, int textViewResourceId, ArrayList<DeviceType> content)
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

		viewHolder.image.setImageResource(OnBoardingUtil.getDeviceDrawable(getItem(position).getYoTypeId()));
		viewHolder.name.setText(getItem(position).getType());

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
	 * Class to hold device type view ui
	 */
	static class ViewHolder
	{
		ImageView image;
		TextView name;
	}
}
