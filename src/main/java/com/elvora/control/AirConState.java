/*
 * Carries one reported value of a device state, with its display text, data kind and position,
 * rebuilds it from a Parcel, and is rendered by AirConDefines.getStateDisplay.
 */
package com.elvora.control;

import android.os.Parcel;
import android.os.Parcelable;

public class AirConState implements Parcelable
{
	public String Display;
	public int    Id;
	/**
	 * A StateDataTypes code that decides how getStateDisplay decodes Value.
	 */
	public int    StateDataType;
	/**
	 * A value of -1 makes getStateDisplay return Display unchanged.
	 */
	public int    Value;
	public int    StateIndex;
	public int    MaxState;
	public boolean Enabled;
	
	
	public AirConState()
	{
		Display = "";   
		Id = 0;  		
		StateDataType = 0;
		Value = 0;
		StateIndex = 0;
		MaxState = 0;
		Enabled = true;
		
	}
	
	@Override
	public int describeContents() 
	{
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) 
	{
	}
	
	public static final Parcelable.Creator<AirConState> CREATOR
    = new Parcelable.Creator<AirConState>() {
        public AirConState createFromParcel(Parcel in) {
            return new AirConState(in);
        }

        public AirConState[] newArray(int size) {
            return new AirConState[size];
        }
    };

	  private AirConState(Parcel in) 
	  {
		  this();
		  readFromParcel(in);
	  }

	  /**
	   * Reads Id, Display, StateDataType, Value, StateIndex and MaxState, then Enabled as an int
	   * where only 1 means true; an exception is printed and leaves later fields at their
	   * defaults.
	   */
	  public void readFromParcel(Parcel in)
		{
			try
			{
				Id = in.readInt();
				Display = in.readString();
				StateDataType = in.readInt();
				Value = in.readInt();
				StateIndex = in.readInt();
				MaxState = in.readInt();
				Enabled = in.readInt() == 1;
			}
			catch (Exception ex)
			{
				
				ex.printStackTrace();
			}
		}
	  
	  @Override 
	  public String toString()
	  {
		  return Display;
	  }
}
