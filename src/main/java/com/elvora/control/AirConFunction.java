/*
 * Describes one control a device offers, with its widget kind, its function code, and enabled and
 * fixed flags, and rebuilds it from a Parcel.
 */
package com.elvora.control;

import android.os.Parcel;
import android.os.Parcelable;

public class AirConFunction implements Parcelable 
{
	/**
	 * Defaults to an enabled, fixed button with id 0.
	 */
	public AirConFunction()
	{
		Id = 0;
		Name = "";
		WidgetType = AirConDefines.WidgetTypes.BUTTON;
		FunctionType = 0;
		Enabled = true;
		Fixed = true;
	}
	
	/**
	 * Enabled always starts true here; only a parcel read can set it to false.
	 */
	public AirConFunction(int paramId, String paramName, int paramWidgetType, int paramFunctionType, boolean paramFixed)
	{
		Id = paramId;
		Name = paramName;
		WidgetType = paramWidgetType;
		FunctionType = paramFunctionType;
		Enabled = true;
		Fixed = paramFixed;
	}
	
	public String Name;
	public int Id;
	public int WidgetType;
	public int FunctionType;
	public boolean Enabled;
	public boolean Fixed;
	
	@Override
	public int describeContents() {
		return 0;
	}
	@Override
	public void writeToParcel(Parcel dest, int flags) 
	{
	}
	
	 public static final Parcelable.Creator<AirConFunction> CREATOR
     = new Parcelable.Creator<AirConFunction>() {
         public AirConFunction createFromParcel(Parcel in) {
             return new AirConFunction(in);
         }

         public AirConFunction[] newArray(int size) {
             return new AirConFunction[size];
         }
     };

 	  private AirConFunction(Parcel in) 
 	  {
 		  this();
 		  readFromParcel(in);
 	  }

	  /**
	   * Reads Id, Name, WidgetType, FunctionType, Enabled and Fixed in that order; a flag is true
	   * only when its int is 1, so 2 reads as false. On an exception, fields already read keep
	   * their values and the rest keep their defaults.
	   */
	  public void readFromParcel(Parcel in)
		{
			try
			{
				Id = in.readInt();
				Name = in.readString();
				WidgetType = in.readInt();
				FunctionType = in.readInt();
				Enabled = in.readInt() == 1;
				Fixed = in.readInt() == 1;
			}
			catch (Exception ex)
			{
				
				ex.printStackTrace();
			}
		}
	  @Override
	  public String toString()
	  {
		  return Name;
	  }
}
