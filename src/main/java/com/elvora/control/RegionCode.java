/*
 * Holds the int codes 1 through 10 that name world regions. The class has only constants and no
 * lookup or range check, so callers pass these ints as they are.
 */
package com.elvora.control;

/**
 * Zero and values above 10 have no name here.
 */
public class RegionCode 
{
	//************************************************************************************************
	// Public constants
	//************************************************************************************************

	/**
	 * "USA"
	 */
	public static final int USA = 1;
	
	/**
	 * "Europe"
	 */	
	public static final int EUROPE = 2;
	
	/**
	 * "Middle East / Africa"
	 */	
	public static final int MIDDLEEAST_AFERICA = 3;
	
	/**
	 * "Asia Pacific"
	 */
	public static final int ASIAPACIFIC = 4;
	
	/**
	 * "Latin America"
	 */	
	public static final int LATINAMERICA = 5;

	/**
	 * "Korea"
	 */	
	public static final int KOREA = 6;
	
	/**
	 * "Japan"
	 */	
	public static final int JAPAN = 7;
	
	/**
	 * "China"
	 */	
	public static final int CHINA = 8;	
	
	/**
	 * "Australia/Oceania"
	 */	
	public static final int AUSTRALIA_OCEANIA = 9;
	
	/**
	 * "Russia"
	 */
	public static final int RUSSIA = 10;
}
