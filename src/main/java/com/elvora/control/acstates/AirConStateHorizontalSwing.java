/*
 * Fills the base table with the nineteen horizontal swing states, codes 0 to 18, for the inherited
 * text-to-code and code-to-text lookups.
 */
package com.elvora.control.acstates;

import java.util.Hashtable;

public final class AirConStateHorizontalSwing extends AirConStateBase
{
	/**
	 * Off and Auto take 0 and 1; codes then rise from Left5 at 2 through Left1 at 6, LeftCenter2
	 * at 7, LeftCenter1 at 8, Center at 9, and the right side mirrored up to Right5 at 16.
	 */
	public final class HSwingValues
    {
		public static final int Off = 0;
		public static final int Auto = 1;
		public static final int Left5 = 2;
		public static final int Left4 = 3;
		public static final int Left3 = 4;
		public static final int Left2 = 5;
		public static final int Left1 = 6;
		public static final int LeftCenter2 = 7;
		public static final int LeftCenter1 = 8;
		public static final int Center = 9;
		public static final int RightCenter1 = 10;
		public static final int RightCenter2 = 11;
		public static final int Right1 = 12;
		public static final int Right2 = 13;
		public static final int Right3 = 14;
		public static final int Right4 = 15;
		public static final int Right5 = 16;
		public static final int Chaos = 17;
		public static final int FullSwing = 18;
    }
	/**
	 * Names are the spaced forms of the constants, so getValue("left center 2") returns 7 and
	 * getDisplay(16) returns "Right 5".
	 */
	public final class HSwingNames
    {
		public static final String Off = "Off";
		public static final String Auto = "Auto";
		public static final String Left5 = "Left 5";
		public static final String Left4 = "Left 4";
		public static final String Left3 = "Left 3";
		public static final String Left2 = "Left 2";
		public static final String Left1 = "Left 1";
		public static final String LeftCenter2 = "Left Center 2";
		public static final String LeftCenter1 = "Left Center 1";
		public static final String Center = "Center";
		public static final String RightCenter1 = "Right Center 1";
		public static final String RightCenter2 = "Right Center 2";
		public static final String Right1 = "Right 1";
		public static final String Right2 = "Right 2";
		public static final String Right3 = "Right 3";
		public static final String Right4 = "Right 4";
		public static final String Right5 = "Right 5";
		public static final String Chaos = "Chaos";
		public static final String FullSwing = "Full Swing";
    }

	@Override
	protected void init()
	{
		// Every constant in HSwingValues has one put here; a constant left out gets no name, so
		// getDisplay returns null for its code and no text resolves to it.
		StatesTable = new Hashtable<Integer,String>();
		// Off, Auto and Center share their names and codes with AirConStateVerticalSwing, but Full
		// Swing is 18 here and 19 there.
		StatesTable.put(HSwingValues.Off,HSwingNames.Off);
		StatesTable.put(HSwingValues.Auto,HSwingNames.Auto);
		StatesTable.put(HSwingValues.Left5,HSwingNames.Left5);
		StatesTable.put(HSwingValues.Left4,HSwingNames.Left4);
		StatesTable.put(HSwingValues.Left3, HSwingNames.Left3);
		StatesTable.put(HSwingValues.Left2, HSwingNames.Left2);
		StatesTable.put(HSwingValues.Left1, HSwingNames.Left1);
		StatesTable.put(HSwingValues.LeftCenter2, HSwingNames.LeftCenter2);
		StatesTable.put(HSwingValues.LeftCenter1, HSwingNames.LeftCenter1);
		StatesTable.put(HSwingValues.Center, HSwingNames.Center);
		StatesTable.put(HSwingValues.RightCenter1, HSwingNames.RightCenter1);
		StatesTable.put(HSwingValues.RightCenter2, HSwingNames.RightCenter2);
		StatesTable.put(HSwingValues.Right1, HSwingNames.Right1);
		StatesTable.put(HSwingValues.Right2, HSwingNames.Right2);
		StatesTable.put(HSwingValues.Right3, HSwingNames.Right3);
		StatesTable.put(HSwingValues.Right4, HSwingNames.Right4);
		StatesTable.put(HSwingValues.Right5, HSwingNames.Right5);
		StatesTable.put(HSwingValues.Chaos, HSwingNames.Chaos);
		StatesTable.put(HSwingValues.FullSwing,HSwingNames.FullSwing);
	}
		
}
