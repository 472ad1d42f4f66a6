/*
 * Fills the base table with fifteen relative temperature levels, Standard in the middle with seven
 * steps down and seven up, for the inherited lookups.
 */
package com.elvora.control.acstates;

import java.util.Hashtable;

public final class AirConStateTemperatureLevel extends AirConStateBase
{
    /**
     * Codes rise with the level, so the signed offset from Standard is the code minus 7: Down 3 is
     * code 4 (4 - 7 = -3), Up 2 is code 9 (9 - 7 = 2), Down7 is 0 and Up7 is 14.
     */
    public class TemperatureLevelValues
    {
        public static final int Down1 = 6;  
        public static final int Down2 = 5;  
        public static final int Down3 = 4;  
        public static final int Down4 = 3;  
        public static final int Down5 = 2;  
        public static final int Down6 = 1;  
        public static final int Down7 = 0;
        public static final int Standard = 7; 
        public static final int Up1 = 8;
        public static final int Up2 = 9; 
        public static final int Up3 = 10; 
        public static final int Up4 = 11; 
        public static final int Up5 = 12;
        public static final int Up6 = 13; 
        public static final int Up7 = 14; 
    }
	/**
	 * Declaration order here differs from the values but does not matter, since init pairs by
	 * constant name; names keep their space, so getValue("up 7") returns 14.
	 */
	public class TemperatureLevelNames
    {
        public static final String Standard = "Standard";  
        public static final String Down1 = "Down 1";  
        public static final String Down2 = "Down 2";  
        public static final String Down3 ="Down 3";  
        public static final String Down4 = "Down 4";  
        public static final String Down5 = "Down 5";  
        public static final String Down6 = "Down 6";
        public static final String Down7 = "Down 7";
        public static final String Up1 = "Up 1";
        public static final String Up2 = "Up 2"; 
        public static final String Up3 = "Up 3"; 
        public static final String Up4 = "Up 4";
        public static final String Up5 = "Up 5";
        public static final String Up6 = "Up 6"; 
        public static final String Up7 = "Up 7"; 
    }

	@Override
	protected void init()
	{
		// Puts run from code 0 upward, but a Hashtable keeps no order, so only each key-name pair
		// matters; "Up 1" also names code 12 in AirConStateVerticalSwing, yet each class has its
		// own table.
		StatesTable = new Hashtable<Integer,String>();
		StatesTable.put(TemperatureLevelValues.Down7,TemperatureLevelNames.Down7);
		StatesTable.put(TemperatureLevelValues.Down6,TemperatureLevelNames.Down6);
		StatesTable.put(TemperatureLevelValues.Down5,TemperatureLevelNames.Down5);
		StatesTable.put(TemperatureLevelValues.Down4, TemperatureLevelNames.Down4);
		StatesTable.put(TemperatureLevelValues.Down3, TemperatureLevelNames.Down3);
		StatesTable.put(TemperatureLevelValues.Down2, TemperatureLevelNames.Down2);
		StatesTable.put(TemperatureLevelValues.Down1, TemperatureLevelNames.Down1);
		StatesTable.put(TemperatureLevelValues.Standard, TemperatureLevelNames.Standard);
		StatesTable.put(TemperatureLevelValues.Up1, TemperatureLevelNames.Up1);
		StatesTable.put(TemperatureLevelValues.Up2, TemperatureLevelNames.Up2);
		StatesTable.put(TemperatureLevelValues.Up3, TemperatureLevelNames.Up3);
		StatesTable.put(TemperatureLevelValues.Up4, TemperatureLevelNames.Up4);
		StatesTable.put(TemperatureLevelValues.Up5,TemperatureLevelNames.Up5);
		StatesTable.put(TemperatureLevelValues.Up6, TemperatureLevelNames.Up6);
		StatesTable.put(TemperatureLevelValues.Up7,TemperatureLevelNames.Up7);
	}
		
}
