/*
 * Fills the base table with twelve fan speed names keyed by codes 0 to 11, so text and codes
 * convert through the inherited getValue and getDisplay.
 */
package com.elvora.control.acstates;

import java.util.Hashtable;

public final class AirConStateFanSpeed extends AirConStateBase
{
	/**
	 * Codes run without gaps from Auto at 0 to Static at 11; each must keep a matching put in init
	 * or it cannot be translated.
	 */
	public class FanSpeedValues
    {
		public static final int Auto = 0;
		public static final int VeryLow = 1;
		public static final int Low = 2;
		public static final int Medium = 3;
		public static final int LowHigh = 4;
		public static final int High = 5;
		public static final int VeryHigh = 6;
		public static final int Quiet = 7;
		public static final int SuperQuiet = 8;
		public static final int Breeze = 9;
		public static final int Long = 10;
		public static final int Static = 11;
    }
	/**
	 * Multi-word names keep their space, so getValue("very low") returns 1 but "VeryLow" returns
	 * -1, since matching ignores only case.
	 */
	public class FanSpeedNames
    {
		public static final String Auto = "Auto";
		public static final String VeryLow = "Very Low";
		public static final String Low = "Low";
		public static final String Medium = "Medium";
		public static final String LowHigh = "Low High";
		public static final String High = "High";
		public static final String VeryHigh = "Very High";
		public static final String Quiet = "Quiet";
		public static final String SuperQuiet = "Super Quiet";
		public static final String Breeze = "Breeze";
		public static final String Long = "Long";
		public static final String Static = "Static";
    }

	@Override
	protected void init()
	{
		// Each instance builds its own table; putting the same code a second time would replace
		// the earlier name.
		StatesTable = new Hashtable<Integer,String>();
		StatesTable.put(FanSpeedValues.Auto,FanSpeedNames.Auto);
		StatesTable.put(FanSpeedValues.VeryLow,FanSpeedNames.VeryLow);
		StatesTable.put(FanSpeedValues.Low,FanSpeedNames.Low);
		StatesTable.put(FanSpeedValues.Medium, FanSpeedNames.Medium);
		StatesTable.put(FanSpeedValues.LowHigh, FanSpeedNames.LowHigh);
		StatesTable.put(FanSpeedValues.High, FanSpeedNames.High);
		StatesTable.put(FanSpeedValues.VeryHigh, FanSpeedNames.VeryHigh);
		StatesTable.put(FanSpeedValues.Quiet,FanSpeedNames.Quiet);
		StatesTable.put(FanSpeedValues.SuperQuiet,FanSpeedNames.SuperQuiet);
		StatesTable.put(FanSpeedValues.Breeze, FanSpeedNames.Breeze);
		StatesTable.put(FanSpeedValues.Long, FanSpeedNames.Long);
		StatesTable.put(FanSpeedValues.Static, FanSpeedNames.Static);
	}
		
}
