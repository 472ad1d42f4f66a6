/*
 * Pairs a widget id and name with an enabled flag, so a state callback can report which controls
 * may be used, and rebuilds it from a Parcel.
 */
package com.elvora.control;

import android.os.Parcel;
import android.os.Parcelable;

public class AirConWidgetStatus implements Parcelable 
{
	public AirConWidgetStatus()
	{
		Id = 0;
		Name = "";
		Enabled = true;
	}
	
	/**
	 * Unlike AirConFunction's constructor, this one lets the caller choose the enabled flag.
	 */
	public AirConWidgetStatus(int paramId, String paramName, boolean paramEnabled)
	{
		Id = paramId;
		Name = paramName;
		Enabled = paramEnabled;
	}
	
	public String Name;
	public int Id;
	public boolean Enabled;
	

	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) 
	{
		
	}
	
	 public static final Parcelable.Creator<AirConWidgetStatus> CREATOR
     = new Parcelable.Creator<AirConWidgetStatus>() {
         public AirConWidgetStatus createFromParcel(Parcel in) {
             return new AirConWidgetStatus(in);
         }

         public AirConWidgetStatus[] newArray(int size) {
             return new AirConWidgetStatus[size];
         }
     };

 	  private AirConWidgetStatus(Parcel in) 
 	  {
 		  this();
 		  readFromParcel(in);
 	  }

	  /**
	   * Reads Id, Name, then Enabled, where only an int of 1 means true; an exception is printed
	   * and leaves later fields at their defaults.
	   */
	  public void readFromParcel(Parcel in)
		{
			try
			{
				Id = in.readInt();
				Name = in.readString();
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
		  return Name;
	  }
}
