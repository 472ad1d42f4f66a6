/*
 * Translates Fahrenheit set points with no table and no named states: getValue accepts only whole
 * numbers 60 to 88, so "72" returns 72 while "59" or "abc" return -1.
 */
package com.elvora.control.acstates;

public final class AirConStateTemperatureFahrenheit extends AirConStateBase
{
    public final class TemperatureFValues
    {
    	public static final int TemperatureMin = 60;
      	public static final int TemperatureMax = 88;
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
				try
				{
					int IntValue = Integer.parseInt( StateString ); 
			        if ( IntValue >= TemperatureFValues.TemperatureMin && IntValue <= TemperatureFValues.TemperatureMax )
			        	VtoPass = IntValue;
				}
				catch( Exception e )
				{
					// Only error we would care about is a bad value, so skip it all...  
				}
			}
		}
	    	return VtoPass; 
	}
	@Override
	public String getDisplay( int value )
	{
		// Any int is shown as its decimal text, including -1 or out-of-range values.
		return Integer.toString(value);
	}
}
