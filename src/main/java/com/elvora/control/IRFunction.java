package com.elvora.control;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * One key function of a device, carried inside Device.KeyFunctions. LearnedCode is boxed and may
 * be null.
 */
public class IRFunction implements Parcelable
{
	public int Id = 0;
	public String Name = "";
	public boolean IsLearned = false;
	public Short LearnedCode = 0;

	public IRFunction()
	{
	}

	private IRFunction(Parcel in)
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
	 * Id, Name, IsLearned as an int (1 or 0), then LearnedCode as a presence flag followed by its
	 * value when present.
	 */
	@Override
	public void writeToParcel(Parcel dest, int flags)
	{
		dest.writeInt(Id);
		dest.writeString(Name);
		dest.writeInt(IsLearned ? 1 : 0);
		if (LearnedCode != null)
		{
			dest.writeInt(1);
			dest.writeInt(LearnedCode);
		}
		else
		{
			dest.writeInt(0);
		}
	}

	public void readFromParcel(Parcel in)
	{
		Id = in.readInt();
		Name = in.readString();
		IsLearned = in.readInt() == 1;
		LearnedCode = (in.readInt() != 0) ? Short.valueOf((short) in.readInt()) : null;
	}

	public static final Parcelable.Creator<IRFunction> CREATOR = new Parcelable.Creator<IRFunction>()
	{
		public IRFunction createFromParcel(Parcel in)
		{
			return new IRFunction(in);
		}

		public IRFunction[] newArray(int size)
		{
			return new IRFunction[size];
		}
	};
}
