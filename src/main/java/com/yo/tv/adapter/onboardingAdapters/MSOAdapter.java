package com.yo.tv.adapter.onboardingAdapters;

import android.content.Context;

import com.yo.tv.model.MSO;

import java.util.ArrayList;

/**
 * Adapter class to display the onboarding TV provider selection: one row per provider, showing its
 * system name. The MSO itself is the row's item, so a click handler reads it with getItemAtPosition.
 */
public class MSOAdapter extends NameRowAdapter<MSO>
{
	/**
	 * Constructor
	 * @param context
	 * @param textViewResourceId	row layout, holding a TextView with id name
	 * @param content				TV providers (systems) to display
	 */
	public MSOAdapter(Context context, int textViewResourceId, ArrayList<MSO> content)
	{
		super(context, textViewResourceId, content);
	}

	@Override
	void bind(ViewHolder viewHolder, MSO item)
	{
		viewHolder.name.setText(item.getmSystemName());
	}
}
