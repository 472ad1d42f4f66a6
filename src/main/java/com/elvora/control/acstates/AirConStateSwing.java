/*
 * Fills the base table with ten swing states: seven numbered stages followed by Fixed Wind,
 * Natural Flow and Swing, codes 0 to 9.
 */
package com.elvora.control.acstates;

import java.util.Hashtable;

public final class AirConStateSwing extends AirConStateBase
{
	/**
	 * Stage numbers are one above their codes, so Stage 1 is 0 and Stage 7 is 6; the three named
	 * states follow at 7, 8 and 9.
	 */
	public final class SwingValues
    {
		public static final int Stage1 = 0;
		public static final int Stage2 = 1;
		public static final int Stage3 = 2;
		public static final int Stage4 = 3;
		public static final int Stage5 = 4;
		public static final int Stage6 = 5;
		public static final int Stage7 = 6;
		public static final int FixedWind = 7;
		public static final int Naturalflow = 8;
		public static final int Swing = 9;

    }
	/**
	 * Naturalflow's name is "Natural Flow" with a space, so getValue("natural flow") returns 8
	 * while "Naturalflow" returns -1.
	 */
	public final class SwingNames
    {
		public static final String Stage1 = "Stage 1";
		public static final String Stage2 = "Stage 2";
		public static final String Stage3 = "Stage 3";
		public static final String Stage4 = "Stage 4";
		public static final String Stage5 = "Stage 5";
		public static final String Stage6 = "Stage 6";
		public static final String Stage7 = "Stage 7";
		public static final String FixedWind = "Fixed Wind";
		public static final String Naturalflow = "Natural Flow";
		public static final String Swing = "Swing";
    }

	@Override
	protected void init()
	{
		// Each constant needs its own put here or its code displays as null.
		StatesTable = new Hashtable<Integer,String>();
		StatesTable.put(SwingValues.Stage1,SwingNames.Stage1);
		StatesTable.put(SwingValues.Stage2,SwingNames.Stage2);
		StatesTable.put(SwingValues.Stage3,SwingNames.Stage3);
		StatesTable.put(SwingValues.Stage4, SwingNames.Stage4);
		StatesTable.put(SwingValues.Stage5, SwingNames.Stage5);
		StatesTable.put(SwingValues.Stage6, SwingNames.Stage6);
		StatesTable.put(SwingValues.Stage7, SwingNames.Stage7);
		StatesTable.put(SwingValues.FixedWind, SwingNames.FixedWind);
		StatesTable.put(SwingValues.Naturalflow, SwingNames.Naturalflow);
		StatesTable.put(SwingValues.Swing, SwingNames.Swing);
	}
		
}
