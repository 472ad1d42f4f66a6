package com.elvora.control;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * Information for the learned IR data
 */
public class LearnedIRData implements Parcelable
{
	//*************************************************************************************************
	// Public fields
	//*************************************************************************************************
	/**
	 * Id: Learned IR data id (NOTE: it is not the id in the database)<br>
	 * Data: Learned IR data in byte array format 
	 */
	public int Id = 0;
	/**
	 * Never null after the public constructor, though the public field can still be set to null
	 * afterwards.
	 */
	public byte[] Data = null;
	
	/**
	 * 
	 * @param id: Learned IR data order id (for learned IR data ready)
	 * @param data: Learned IR data in byte array format
	 */
	public LearnedIRData(int id, byte[] data)
	{
		Id = id;
		Data = data;
		
		//We need to handle the case where data is null
		if (Data == null)
		{
			// A null argument becomes an empty array, so a round trip yields a zero-length array
			// rather than null.
			Data = new byte[0];
		}
	}

	// Parcel 
	@Override
	public int describeContents() {
		return 0;
	} 

	@Override
	public void writeToParcel(Parcel dest, int flags) 
	{
		try
		{
			dest.writeInt(Id);
			// Id is written before Data. readFromParcel must read them in the same order.
			dest.writeByteArray(Data);
		}
		catch(Exception ex)
		{ 
			ex.printStackTrace(); 
		}
	}

	public static final Parcelable.Creator<LearnedIRData> CREATOR = new Parcelable.Creator<LearnedIRData>() {
		public LearnedIRData createFromParcel(Parcel in) 
		{
			return new LearnedIRData(in);
		}

		public LearnedIRData[] newArray(int size) 
		{
			return new LearnedIRData[size];
		}
	};

	private LearnedIRData(Parcel in) 
	{
		readFromParcel(in);
	}
	
	public void readFromParcel(Parcel in) 
	{ 
		try
		{
			Id = in.readInt();
			// Returns null if a null Data was written. That happens only when the field was set to
			// null after construction.
			Data = in.createByteArray();
		}
		catch(Exception ex)
		{ 
			ex.printStackTrace(); 
		}
	} 
}
