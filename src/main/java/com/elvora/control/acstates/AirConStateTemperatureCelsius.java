/*
 * Translates Celsius set points without a table: init leaves StatesTable null and both lookups are
 * overridden, accepting whole degrees 10 to 32 plus continuous down and up commands.
 */
package com.elvora.control.acstates;

public final class AirConStateTemperatureCelsius extends AirConStateBase
{
    public final class TemperatureCValues
    {
    	/**
    	 * ContDown and ContUp at 0 and 1 lie below TemperatureMin, so no code can mean both a
    	 * command and a temperature.
    	 */
    	public static final int ContDown = 0;
    	public static final int ContUp = 1;
    	public static final int TemperatureMin = 10;
    	public static final int TemperatureMax = 32;
    }
    public final class TemperatureCNames
    {
    	public static final String ContDown = "Cont Down";
    	public static final String ContUp = "Cont Up";
    }

	@Override
	protected void init()
	{
	}

	@Override
	public int getValue( String StateString )
	{
		int VtoPass = InvalidStateValue; 
		if ( StateString != null )
		{
			if ( StateString.length() > 0 )
			{
				if ( StateString.compareToIgnoreCase( TemperatureCNames.ContDown ) == 0 )
					VtoPass = TemperatureCValues.ContDown;
				else if ( StateString.compareToIgnoreCase( TemperatureCNames.ContUp ) == 0 )
					VtoPass = TemperatureCValues.ContUp; 
				else
				{
					// parseInt rejects text like "20.5" or " 20"; the exception is swallowed and
					// -1 returned, the same as for an out-of-range "33".
					try
					{
						int IntValue = Integer.parseInt( StateString ); 
				        if ( IntValue >= TemperatureCValues.TemperatureMin && IntValue <= TemperatureCValues.TemperatureMax )
				        	VtoPass = IntValue; 
					}
					catch( Exception e )
					{
						// Only error we would care about is a bad value, so skip it all...  
					}
				}
			}
		}
	    	return VtoPass; 
	}

	@Override
	public String getDisplay( int value )
	{
		String DisplayedText = ""; 
		// No range check here: getDisplay(25) gives "25" and getDisplay(-1) gives "-1".
		if ( value == TemperatureCValues.ContDown )
			DisplayedText = TemperatureCNames.ContDown; 
		else if ( value == TemperatureCValues.ContUp )
				DisplayedText = TemperatureCNames.ContUp; 
		else 
			DisplayedText = Integer.toString(value);
		return DisplayedText; 
	}
}
