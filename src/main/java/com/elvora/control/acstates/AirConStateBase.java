/*
 * Translates between integer state codes and display names through StatesTable, which each
 * subclass fills in init; the constructor calls init, so the table exists once construction ends.
 */
package com.elvora.control.acstates;

import java.util.Map;

// Base class, contain the translate function
public abstract class AirConStateBase
{
	protected Map<Integer,String> StatesTable;
	protected abstract void init();
	public static final int InvalidStateValue = -1;
	
	public AirConStateBase()
	{
		StatesTable = null;
		init();
	}
	
	/**
	 * Case-insensitive linear scan; null, empty or unknown text returns InvalidStateValue.
	 */
	public int getValue( String StateString )
	{
		int retval = InvalidStateValue;
		if (StateString != null && StateString.length() > 0 && StatesTable != null )
		{
			for (Integer value: StatesTable.keySet())
			{
				if (StatesTable.get(value).compareToIgnoreCase( StateString ) == 0 )
				{
					retval = value.intValue();
					break;
				}
			}
		}
		return retval;
	}

	public String getDisplay( int Value )
	{
		String DisplayValue = "";
		if (StatesTable != null )
		{
			// An unknown code yields null here, not the empty string.
			DisplayValue = StatesTable.get(Value);
		}

		return DisplayValue;
	}

}
