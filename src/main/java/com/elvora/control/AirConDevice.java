/*
 * Holds one air-conditioner device's identity text and its list of functions, rebuilds them from a
 * Parcel, and exposes them through the IDevice getters. The Parcel constructor first runs the
 * default constructor so every field has a non-null default, then readFromParcel overwrites fields
 * in a fixed order. getFunctionById searches the resulting list.
 */
package com.elvora.control;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;
import java.util.List;

public class AirConDevice implements Parcelable, IDevice {

	public String Name;
	public String Brand;
	public String Model;
	public String DeviceTypeName;
	public String Version;
	public int    Id;
	public List<AirConFunction> AirConFunctions;
	public Device.DeviceTypes DeviceType;
	
	public AirConDevice()
	{
		Name = "";
		Brand = "";
		Model = "";
		DeviceTypeName = "";
		Version = "";
		Id = 0;			
		AirConFunctions = new ArrayList<AirConFunction>();
		DeviceType = Device.DeviceTypes.AirConDevice;
	}
	
	@Override
	public int describeContents() 
	{
		return 0;
	}

	  public static final Parcelable.Creator<AirConDevice> CREATOR
      = new Parcelable.Creator<AirConDevice>() {
          public AirConDevice createFromParcel(Parcel in) {
              return new AirConDevice(in);
          }

          public AirConDevice[] newArray(int size) {
              return new AirConDevice[size];
          }
      };
	
      /**
       * Defaults must be set before reading, because a failed read leaves the remaining fields as
       * they were.
       */
      protected AirConDevice(Parcel in) 
      {
    	  this();
    	  readFromParcel(in);
      }
      
      /**
       * Scans in list order and returns the first function whose Id matches, skipping null
       * entries; returns null when nothing matches or the list is null.
       */
      public AirConFunction getFunctionById(int id)
      {
    	  AirConFunction af = null;
    	  if (AirConFunctions != null)
    	  {
    		  for (AirConFunction f : AirConFunctions)
    		  {
    			  if (f != null && f.Id == id)
    			  {
    				  af = f;
    				  break;
    			  }
    		  }
    	  }
    	  return af;
      }
	@Override
	public void writeToParcel(Parcel dest, int flags) 
	{
	}
	/**
	 * Reads Id, five strings and a function count, then reads a Parcelable array of AirConFunction
	 * only when the count is positive; the writer must use this same order. Read functions are
	 * appended, so a second call adds to the list rather than replacing it. Any exception is
	 * printed and swallowed, and fields already read keep their values.
	 */
	public void readFromParcel(Parcel in)
	{
		try
		{
			Id = in.readInt();
			Name = in.readString();
			Brand = in.readString();
			Model = in.readString();
			DeviceTypeName = in.readString();
			Version = in.readString();
			int size = in.readInt();
			if (size > 0)
			{
				try
				{
					Parcelable[] pa = in.readParcelableArray(AirConFunction.class.getClassLoader());
					if (pa != null)
					{
						for (Parcelable p : pa)
						{
							AirConFunctions.add((AirConFunction)p);
						}
					}
				}
				catch (Exception ex)
				{
					ex.printStackTrace();
				}
			}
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
	@Override
	public String getName() {		
		return Name;
	}
	@Override
	public String getBrand() {
		return Brand;
	}
	@Override
	public String getModel() {
		return Model;
	}
	@Override
	public String getDeviceTypeName() {
		return DeviceTypeName;
	}
	@Override
	public int getId() {
		return Id;
	}
	@Override
	public String getVersion() {
		return Version;
	}
	@Override
	public Device.DeviceTypes getType() {
		return DeviceType;
	}
}
