/*
 * Supplies the two-entry Off/On table for the base lookups, so getValue("on") returns 1 and
 * getDisplay(0) returns "Off".
 */
package com.elvora.control.acstates;

import java.util.Hashtable;

public final class AirConStateBoolean extends AirConStateBase
{
	public class BooleanValues
    {
       	public static final int Off = 0;
   		public static final int On = 1;
    }
	public class BooleanNames
    {
       	public static final String Off = "Off";
   		public static final String On = "On";
    }

	@Override
	protected void init()
	{
		StatesTable = new Hashtable<Integer,String>();
		StatesTable.put(BooleanValues.Off,BooleanNames.Off);
		StatesTable.put(BooleanValues.On,BooleanNames.On);
	}
		
}
