package com.elvora.control;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;
import java.util.List;

/**
 * A device set up in the control service (TV, set-top box, ...), as IControl and ISetup receive
 * it. Functions holds the ids of its functions; KeyFunctions describes its key functions.
 */
public class Device implements Parcelable
{
	/**
	 * Kind of device object. AirConDevice marks the air conditioners of AirConDevice.
	 */
	public enum DeviceTypes
	{
		AirConDevice
	}

	public String Name = "";
	public String Brand = "";
	public String Model = "";
	public String DeviceTypeName = "";
	public int Id = 0;
	public int[] Functions = null;
	public String Tag = "";
	public List<IRFunction> KeyFunctions = new ArrayList<IRFunction>();

	public Device()
	{
	}

	private Device(Parcel in)
	{
		this();
		readFromParcel(in);
	}

	@Override
	public int describeContents()
	{
		return 0;
	}

	/**
	 * Id, Name, Brand, Model, DeviceTypeName, Tag, the Functions array, then KeyFunctions as a
	 * typed list. Null arrays and lists go out as length -1 and come back as null.
	 */
	@Override
	public void writeToParcel(Parcel dest, int flags)
	{
		dest.writeInt(Id);
		dest.writeString(Name);
		dest.writeString(Brand);
		dest.writeString(Model);
		dest.writeString(DeviceTypeName);
		dest.writeString(Tag);
		dest.writeIntArray(Functions);
		dest.writeTypedList(KeyFunctions);
	}

	public void readFromParcel(Parcel in)
	{
		Id = in.readInt();
		Name = in.readString();
		Brand = in.readString();
		Model = in.readString();
		DeviceTypeName = in.readString();
		Tag = in.readString();
		Functions = in.createIntArray();
		KeyFunctions = in.createTypedArrayList(IRFunction.CREATOR);
	}

	public static final Parcelable.Creator<Device> CREATOR = new Parcelable.Creator<Device>()
	{
		public Device createFromParcel(Parcel in)
		{
			return new Device(in);
		}

		public Device[] newArray(int size)
		{
			return new Device[size];
		}
	};
}
