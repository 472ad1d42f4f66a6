/*
 * Turns numeric air-conditioner state codes into display text, and holds the code constants the
 * rest of the package shares. Nested classes define integer codes for a state's data kind
 * (StateDataTypes) and for a state's function (StateTypesValues), labels for those functions
 * (StateTypeNames), and widget kinds. The class extends AirConStateBase, fills its StatesTable
 * with a label for each function code, and owns one lookup object per state kind. The static
 * getStateDisplay creates a shared instance on first use. It picks a lookup object first by the
 * state's data kind and, for ranges, by the caller's function code.
 */
package com.elvora.control;

import com.elvora.control.acstates.AirConStateBase;
import com.elvora.control.acstates.AirConStateBoolean;
import com.elvora.control.acstates.AirConStateFanSpeed;
import com.elvora.control.acstates.AirConStateHorizontalSwing;
import com.elvora.control.acstates.AirConStateModes;
import com.elvora.control.acstates.AirConStateSleep;
import com.elvora.control.acstates.AirConStateSwing;
import com.elvora.control.acstates.AirConStateTemperatureCelsius;
import com.elvora.control.acstates.AirConStateTemperatureFahrenheit;
import com.elvora.control.acstates.AirConStateTemperatureLevel;
import com.elvora.control.acstates.AirConStateVerticalSwing;

import java.util.Hashtable;

public class AirConDefines extends AirConStateBase
{
	/**
	 * Codes stored in AirConState.StateDataType and switched on by getStateDisplay; INVALID,
	 * SINGLE and TEMPERATURE_LEVEL have no case there, so they reach its default branch and yield
	 * an empty string.
	 */
	public class StateDataTypes	
	{
		public static final int 	INVALID 				= -1;
		public static final int 	NONE 					= 0;
		public static final int 	MODE 					= 1;
		public static final int 	TEMPERATURE_CELSIUS		= 2;
		public static final int		TEMPERATURE_FAHRENHEIT 	= 3;
		public static final int 	TIME					= 4;
		public static final int 	RANGE					= 5;
		public static final int     BOOLEAN					= 6;
		public static final int     SINGLE					= 7;
		public static final int     TEMPERATURE_LEVEL		= 8;
		
		
	}
	
	/**
	 * Function codes passed as the type argument of getStateDisplay and used as keys in
	 * StatesTable; no constant here uses 12.
	 */
	public class StateTypesValues
	{
		public static final int None 			= 0;
		public static final int Other			= 1;
		public static final int Clean 			= 2;
		public static final int Filter 			= 3;
		public static final int Power 			= 4;
		public static final int Sleep			= 5;
		public static final int Speed			= 6;
		public static final int Swing			= 7;
		public static final int Temperature 	= 8;
		public static final int Timer			= 9;
		public static final int Select			= 10;
		public static final int Mode			= 11;
		public static final int SwingHorizontal = 13;
		public static final int SwingVertical	= 14;
		public static final int TemperatureHeat	= 15;
		public static final int Turbo			= 16;
		public static final int TemperatureLevel = 17;
		public static final int Plasma           = 18;
	}
	
	/**
	 * Labels paired with StateTypesValues codes in init; SwingDirection has no matching code and
	 * is never put in the table.
	 */
	public final class StateTypeNames
	{
		public static final String Other 			= "Other";
		public static final String Clean 			= "Clean";
		public static final String Filter 			= "Filter";
		public static final String Power 			= "Power";
		public static final String Sleep			= "Sleep";
		public static final String Speed			= "Speed";
		public static final String Swing			= "Swing";
		public static final String Temperature 	= "Temp";
		public static final String Timer			= "Timer";
		public static final String Select			= "Select";
		public static final String Mode				= "Mode";
		
		public static final String SwingVertical	= "Swing V";
		public static final String SwingHorizontal	= "Swing H";
		
		public static final String Turbo             = "Turbo";
		public static final String SwingDirection    = "Swing Direction";
        public static final String TemperatureLevel  = "Temp Level";
        public static final String TemperatureHeat   = "Temp Heat";
        public static final String Plasma            = "Plasma";
		
	}
	
	/**
	 * Shared instance read by getStateDisplay, created on demand by initialize.
	 */
	static private AirConDefines _singleton = null;
	
	/**
	 * One lookup object per state kind; initStates builds all of them from the constructor, so
	 * getStateDisplay can use them without null checks.
	 */
	private AirConStateBoolean 			    _BooleanStates              = null;
	private AirConStateFanSpeed		 		_FanSpeedStates				= null;
	private AirConStateHorizontalSwing      _HorizontalSwingStates      = null;
	private AirConStateVerticalSwing        _VerticalSwingStates        =  null;
	private AirConStateModes 				_Modes 				        = null;
	private AirConStateSleep     			_SleepStates 	            = null;
	private AirConStateSwing     		    _SwingStates 	            = null;
	private AirConStateTemperatureCelsius 	_TemperatureCStates 		= null;
	private AirConStateTemperatureFahrenheit  _TemperatureFStates 		= null;
	private AirConStateTemperatureLevel 	  _TemperatureLevelStates 	= null;

	/**
	 * Replaces any existing shared instance with a new one, which rebuilds every lookup object.
	 */
	static void initialize()
	{
		_singleton = new AirConDefines();
	}
	
	/**
	 * Public, so each new instance builds its own lookup objects; getStateDisplay uses only the
	 * shared one.
	 */
	public AirConDefines()
	{
		initStates();
		
	}
	
	@Override
	protected void init()
	{
		StatesTable = new Hashtable<Integer, String>();
		
		StatesTable.put(StateTypesValues.Other, 	 StateTypeNames.Other);
		StatesTable.put(StateTypesValues.Clean, 	 StateTypeNames.Clean);
		StatesTable.put(StateTypesValues.Filter, 	 StateTypeNames.Filter);
		StatesTable.put(StateTypesValues.Power, 	 StateTypeNames.Power);
		StatesTable.put(StateTypesValues.Sleep, 	 StateTypeNames.Sleep);
		StatesTable.put(StateTypesValues.Speed, 	 StateTypeNames.Speed);
		StatesTable.put(StateTypesValues.Swing, 	 StateTypeNames.Swing);
		StatesTable.put(StateTypesValues.Timer, 	 StateTypeNames.Timer);
		StatesTable.put(StateTypesValues.Temperature, StateTypeNames.Temperature);
		StatesTable.put(StateTypesValues.Select, 	 StateTypeNames.Select);
		StatesTable.put(StateTypesValues.Mode, 		 StateTypeNames.Mode);
		StatesTable.put(StateTypesValues.SwingHorizontal, 	 StateTypeNames.SwingHorizontal);
		StatesTable.put(StateTypesValues.SwingVertical, 	 StateTypeNames.SwingVertical);
		StatesTable.put(StateTypesValues.TemperatureHeat, 	 StateTypeNames.TemperatureHeat);
		StatesTable.put(StateTypesValues.TemperatureLevel, 	 StateTypeNames.TemperatureLevel);
        StatesTable.put(StateTypesValues.Turbo, 	         StateTypeNames.Turbo);
        StatesTable.put(StateTypesValues.Plasma, 	         StateTypeNames.Plasma);
	}
	
	private void initStates()
	{
		_Modes 						= new AirConStateModes();  
		_BooleanStates 				= new AirConStateBoolean();
		_SleepStates 				= new AirConStateSleep();
		_SwingStates 				= new AirConStateSwing();
		_TemperatureCStates 		= new AirConStateTemperatureCelsius();
		_TemperatureFStates 		= new AirConStateTemperatureFahrenheit();
		_TemperatureLevelStates 	= new AirConStateTemperatureLevel();
		_FanSpeedStates 			= new AirConStateFanSpeed();
		_HorizontalSwingStates      = new AirConStateHorizontalSwing();
		_VerticalSwingStates        = new AirConStateVerticalSwing();
	}
	
	/**
	 * Accepts an optional sign, digits and an optional fraction, so "24", "-3" and "21.5" match
	 * while "21." and "Low" do not; null returns false instead of throwing.
	 */
	public static boolean isNumeric(String str)
	{
	    return str != null ? str.matches("[+-]?\\d*(\\.\\d+)?") : false;
	}
	
	
	/**
	 * Returns an empty string for a null state and for data kinds that have no case here. For a
	 * Celsius state whose lookup returns "24" the result is "24 C", while non-numeric text such as
	 * "Auto" gets no suffix. Fahrenheit text is returned without a unit.
	 */
	public static String getStateDisplay(int type, AirConState state)
	{
		String displayText = "";
		
		// Created lazily, so callers need not call initialize first.
		if (_singleton == null)
			initialize();
		
		if (state != null)
		{
			// A value of -1 marks a state whose display text is taken as is
			if (state.Value == -1)
				return state.Display;

			
			switch (state.StateDataType)
			{
				case StateDataTypes.NONE:
					displayText = "";
					break;
										
				case StateDataTypes.MODE:
					displayText = _singleton._Modes.getDisplay(state.Value);
					break;
					
					
				case StateDataTypes.TEMPERATURE_CELSIUS:
					displayText = _singleton._TemperatureCStates.getDisplay(state.Value); 
					if (isNumeric(displayText))
						displayText += " C";
					break;
										
				case StateDataTypes.TEMPERATURE_FAHRENHEIT:
					displayText = _singleton._TemperatureFStates.getDisplay(state.Value);
					break;
					
								
				case StateDataTypes.TIME:
					// Time states use the state's own text rather than a table, so "7" becomes
					// "7:00".
					displayText = state.Display+":00";
					break;
					
				case StateDataTypes.BOOLEAN:
					displayText = _singleton._BooleanStates.getDisplay(state.Value);
					break;
	
					
				// A range value only has meaning together with the function it belongs to, so type
				// selects the table: with type Speed, the fan speed table decodes state.Value. Any
				// other type, such as Timer, leaves stateBase null, and the state's own Display is
				// used instead.
				case StateDataTypes.RANGE:
					AirConStateBase stateBase = null;
					switch(type)
					{
						case StateTypesValues.Speed:
							stateBase = _singleton._FanSpeedStates;
							break;
						case StateTypesValues.Sleep:
							stateBase = _singleton._SleepStates;
							break;
						case StateTypesValues.Swing:
							stateBase = _singleton._SwingStates;
							break;
						case StateTypesValues.TemperatureLevel:
							stateBase = _singleton._TemperatureLevelStates;
							break;
						case StateTypesValues.SwingHorizontal:
							stateBase = _singleton._HorizontalSwingStates;
							break;
						case StateTypesValues.SwingVertical:
							stateBase = _singleton._VerticalSwingStates;
							break;
						default:
							break;
					}
					if (stateBase != null)
						displayText = stateBase.getDisplay(state.Value);
					else
						displayText = state.Display;
					break;
				default:
					break;				
			}
		}
		return displayText;
	}
	
	
	/**
	 * Kinds of control widget; AirConFunction defaults to BUTTON.
	 */
	public class WidgetTypes
	{
		public static final int INVALID = 0;
		public static final int BUTTON = 1;
		public static final int STATE = 2;
	};
}
