package com.elvora.control;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * One IR command for the control service: which device, which function, and how long to send it
 * (ms). Sent by IControl.sendIR, sendIRMacro, executeAirConState (after a presence flag) and
 * sendIRList (as a typed list).
 */
public class IRAction implements Parcelable
{
	public int DeviceId = 0;
	public int Function = 0;
	public int Duration = 0;

	public IRAction(int deviceId, int function, int duration)
	{
		DeviceId = deviceId;
		Function = function;
		Duration = duration;
	}

	@Override
	public int describeContents()
	{
		return 0;
	}

	/**
	 * Three ints: DeviceId, Function, Duration. The constructor from a Parcel reads them in the
	 * same order.
	 */
	@Override
	public void writeToParcel(Parcel dest, int flags)
	{
		dest.writeInt(DeviceId);
		dest.writeInt(Function);
		dest.writeInt(Duration);
	}

	public static final Parcelable.Creator<IRAction> CREATOR = new Parcelable.Creator<IRAction>()
	{
		public IRAction createFromParcel(Parcel in)
		{
			return new IRAction(in.readInt(), in.readInt(), in.readInt());
		}

		public IRAction[] newArray(int size)
		{
			return new IRAction[size];
		}
	};
}
