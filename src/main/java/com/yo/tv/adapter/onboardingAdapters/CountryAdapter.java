package com.yo.tv.adapter.onboardingAdapters;

import android.content.Context;

import com.yo.tv.model.Country;

import java.util.ArrayList;

/**
 * Adapter class to display the onboarding country selection: one row per country, showing its
 * name. The country itself is the row's item, so a click handler reads it with getItemAtPosition.
 */
public class CountryAdapter extends NameRowAdapter<Country>
{
	/**
	 * Constructor
	 * @param context
	 * @param textViewResourceId	row layout, holding a TextView with id name
	 * @param content				countries to display, in display order
	 */
	public CountryAdapter(Context context, int textViewResourceId, ArrayList<Country> content)
	{
		super(context, textViewResourceId, content);
	}

	@Override
	void bind(ViewHolder viewHolder, Country item)
	{
		viewHolder.name.setText(item.getCountryName());
	}
}
