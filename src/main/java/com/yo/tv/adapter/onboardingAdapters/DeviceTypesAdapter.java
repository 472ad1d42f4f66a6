package com.yo.tv.adapter.onboardingAdapters;

import android.content.Context;

import com.yo.tv.database.remote.DeviceType;
import com.yo.tv.utils.OnBoardingUtil;

import java.util.ArrayList;

/**
 * Adapter class to display the remote set-up device type grid: one cell per device type, showing its
 * picture and type name. The device type itself is the row's item, so a click handler reads it with getItemAtPosition.
 */
public class DeviceTypesAdapter extends NameRowAdapter<DeviceType>
{
	/**
	 * Constructor
	 * @param context
	 * @param textViewResourceId	row layout, holding an ImageView with id image and a TextView with id name
	 * @param content				device types to display
	 */
	public DeviceTypesAdapter(Context context, int textViewResourceId, ArrayList<DeviceType> content)
	{
		super(context, textViewResourceId, content);
	}

	@Override
	void bind(ViewHolder viewHolder, DeviceType item)
	{
		viewHolder.image.setImageResource(OnBoardingUtil.getDeviceDrawable(item.getYoTypeId()));
		viewHolder.name.setText(item.getType());
	}
}
