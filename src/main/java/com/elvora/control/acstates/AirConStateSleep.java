/*
 * Fills the base table with sleep settings whose code is not the number shown: Off is 0, the half
 * step is 1, and each whole number n is stored as n + 1.
 */
package com.elvora.control.acstates;

import java.util.Hashtable;

public final class AirConStateSleep extends AirConStateBase
{
	/**
	 * Codes run 0 to 11 without gaps; for example Three is 4 and Ten is 11.
	 */
	public class SleepValues
    {
        public static final int Off = 0;  
        public static final int Half = 1;  
        public static final int One = 2;  
        public static final int Two = 3;  
        public static final int Three = 4;  
        public static final int Four = 5;  
        public static final int Five = 6;
        public static final int Six = 7; 
        public static final int Seven = 8;
        public static final int Eight = 9; 
        public static final int Nine = 10; 
        public static final int Ten = 11; 
    }
	/**
	 * Names are the digits themselves plus "1/2" for the half step, so getValue("3") returns 4,
	 * not 3, and getDisplay(11) returns "10".
	 */
	public class SleepNames
    {
        public static final String Off = "Off";  
        public static final String Half  = "1/2";  
        public static final String One = "1";  
        public static final String Two ="2";  
        public static final String Three = "3";  
        public static final String Four = "4";  
        public static final String Five = "5";
        public static final String Six = "6"; 
        public static final String Seven = "7";
        public static final String Eight = "8"; 
        public static final String Nine = "9"; 
        public static final String Ten = "10"; 
    }

	@Override
	protected void init()
	{
		// Only these twelve strings resolve; "0" or "11" are unmatched and give -1, and any code
		// above 11 displays as null.
		StatesTable = new Hashtable<Integer,String>();
		StatesTable.put(SleepValues.Off,SleepNames.Off);
		StatesTable.put(SleepValues.Half,SleepNames.Half);
		StatesTable.put(SleepValues.One,SleepNames.One);
		StatesTable.put(SleepValues.Two, SleepNames.Two);
		StatesTable.put(SleepValues.Three, SleepNames.Three);
		StatesTable.put(SleepValues.Four, SleepNames.Four);
		StatesTable.put(SleepValues.Five,SleepNames.Five);
		StatesTable.put(SleepValues.Six, SleepNames.Six);
		StatesTable.put(SleepValues.Seven, SleepNames.Seven);
		StatesTable.put(SleepValues.Eight, SleepNames.Eight);
		StatesTable.put(SleepValues.Nine, SleepNames.Nine);
		StatesTable.put(SleepValues.Ten, SleepNames.Ten);
	}
		
}
