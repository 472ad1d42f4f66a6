/*
 * Fills the base table with eight operating mode names keyed by codes 0 to 7, translated by the
 * inherited lookups.
 */
package com.elvora.control.acstates;

import java.util.Hashtable;

public final class AirConStateModes  extends AirConStateBase
{
	/**
	 * Auto is 0 and Other is 7; Other is an ordinary entry, so getValue("other") returns 7 while
	 * unknown text returns -1.
	 */
	public class ModeValues
    {
        public static final int Auto = 0;  
        public static final int Cool = 1;  
        public static final int Dry = 2;  
        public static final int Fan = 3;  
        public static final int Feel = 4;  
        public static final int Heat = 5;  
        public static final int Smart = 6;
        public static final int Other = 7; 
    }
	public class ModeNames
    {
        public static final String Auto = "Auto";  
        public static final String Cool  = "Cool";  
        public static final String Dry = "Dry";  
        public static final String Fan ="Fan";  
        public static final String Feel = "Feel";  
        public static final String Heat = "Heat";  
        public static final String Smart = "Smart";
        public static final String Other = "Other"; 
    }

	@Override
	protected void init()
	{
		// Lookup ignores case, so "HEAT" and "heat" both give 5; getDisplay(8) gives null because
		// no entry holds 8.
		StatesTable = new Hashtable<Integer,String>();
		StatesTable.put(ModeValues.Auto,ModeNames.Auto);
		StatesTable.put(ModeValues.Cool,ModeNames.Cool);
		StatesTable.put(ModeValues.Dry,ModeNames.Dry);
		StatesTable.put(ModeValues.Fan, ModeNames.Fan);
		StatesTable.put(ModeValues.Feel, ModeNames.Feel);
		StatesTable.put(ModeValues.Heat, ModeNames.Heat);
		StatesTable.put(ModeValues.Smart,ModeNames.Smart);
		StatesTable.put(ModeValues.Other, ModeNames.Other);
	}
		
}
