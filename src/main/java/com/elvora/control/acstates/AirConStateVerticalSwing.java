/*
 * Fills the base table with twenty vertical swing states, codes 0 to 19, used by the inherited
 * lookups to move between state names and codes.
 */
package com.elvora.control.acstates;

import java.util.Hashtable;

public final class AirConStateVerticalSwing extends AirConStateBase
{
	/**
	 * Off and Auto are 0 and 1; codes then rise from Down5 at 2 through Down1 at 6, DownCenter2 at
	 * 7, DownCenter1 at 8, Center at 9, UpCenter1 at 10, UpCenter2 at 11, then Up1 at 12 through
	 * Up5 at 16.
	 */
	public final class VSwingValues
    {
		public static final int Off = 0;
		public static final int Auto = 1;
		public static final int Down5 = 2;
		public static final int Down4 = 3;
		public static final int Down3 = 4;
		public static final int Down2 = 5;
		public static final int Down1 = 6;
		public static final int DownCenter2 = 7;
		public static final int DownCenter1 = 8;
		public static final int Center = 9;
		public static final int UpCenter1 = 10;
		public static final int UpCenter2 = 11;
		public static final int Up1 = 12;
		public static final int Up2 = 13;
		public static final int Up3 = 14;
		public static final int Up4 = 15;
		public static final int Up5 = 16;
		public static final int FullUp = 17;
		public static final int FullDown = 18;
		public static final int FullSwing = 19;
    }
	/**
	 * Names are the spaced constants, so getValue("down center 1") returns 8 and getDisplay(19)
	 * returns "Full Swing", while the same text gives 18 in AirConStateHorizontalSwing.
	 */
	public final class VSwingNames
    {
		public static final String Off = "Off";
		public static final String Auto = "Auto";
		public static final String Down5 = "Down 5";
		public static final String Down4 = "Down 4";
		public static final String Down3 = "Down 3";
		public static final String Down2 = "Down 2";
		public static final String Down1 = "Down 1";
		public static final String DownCenter2 = "Down Center 2";
		public static final String DownCenter1 = "Down Center 1";
		public static final String Center = "Center";
		public static final String UpCenter1 = "Up Center 1";
		public static final String UpCenter2 = "Up Center 2";
		public static final String Up1 = "Up 1";
		public static final String Up2 = "Up 2";
		public static final String Up3 = "Up 3";
		public static final String Up4 = "Up 4";
		public static final String Up5 = "Up 5";
		public static final String FullUp = "Full Up";
		public static final String FullDown = "Full Down";
		public static final String FullSwing = "Full Swing";
    }

	@Override
	protected void init()
	{
		// Every constant has one put; one left out would display as null and its name would return
		// -1. Lookup ignores case but not spacing, so "FullUp" returns -1 while "full up" returns
		// 17.
		StatesTable = new Hashtable<Integer,String>();
		StatesTable.put(VSwingValues.Off,VSwingNames.Off);
		StatesTable.put(VSwingValues.Auto,VSwingNames.Auto);
		StatesTable.put(VSwingValues.Down5,VSwingNames.Down5);
		StatesTable.put(VSwingValues.Down4,VSwingNames.Down4);
		StatesTable.put(VSwingValues.Down3, VSwingNames.Down3);
		StatesTable.put(VSwingValues.Down2, VSwingNames.Down2);
		StatesTable.put(VSwingValues.Down1, VSwingNames.Down1);
		StatesTable.put(VSwingValues.DownCenter2, VSwingNames.DownCenter2);
		StatesTable.put(VSwingValues.DownCenter1, VSwingNames.DownCenter1);
		StatesTable.put(VSwingValues.Center, VSwingNames.Center);
		StatesTable.put(VSwingValues.UpCenter1, VSwingNames.UpCenter1);
		StatesTable.put(VSwingValues.UpCenter2, VSwingNames.UpCenter2);
		StatesTable.put(VSwingValues.Up1, VSwingNames.Up1);
		StatesTable.put(VSwingValues.Up2,VSwingNames.Up2);
		StatesTable.put(VSwingValues.Up3, VSwingNames.Up3);
		StatesTable.put(VSwingValues.Up4, VSwingNames.Up4);
		StatesTable.put(VSwingValues.Up5, VSwingNames.Up5);
		StatesTable.put(VSwingValues.FullUp, VSwingNames.FullUp);
		StatesTable.put(VSwingValues.FullDown, VSwingNames.FullDown);
		StatesTable.put(VSwingValues.FullSwing, VSwingNames.FullSwing);
	}
		
}
