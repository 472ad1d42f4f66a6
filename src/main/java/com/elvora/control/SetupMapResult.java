package com.elvora.control;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * Information for the current setup map result
 */
public class SetupMapResult implements Parcelable
{
	/**
	 * Every int defaults to -1, so Status starts as SetupMapStatusCode.NOT_INITIALIZED.
	 */
	public SetupMapResult()
	{
		Status = -1;
		FunctionId = -1;
		CurrentBestMatchCodeIndex = -1;
		CurrentTestKeyIndex = -1;
		CurrentCandidatesCount = -1;
		FunctionLabel = "";
	}
	
	/**
	 * Object initializer
	 * @param status Setup map status (see SetupMapStatusCode)
	 * @param functId Function id
	 * @param currBestCodeIndex Current best match code index
	 * @param currTestIndex Current test key index
	 * @param currCndts Current number of candidates
	 * @param funcLabel Function label
	 */
	public SetupMapResult(int status, int functId, int currBestCodeIndex, int currTestIndex, int currCndts, String funcLabel)
	{
		Status = status;
		FunctionId = functId;
		CurrentBestMatchCodeIndex = currBestCodeIndex;
		CurrentTestKeyIndex = currTestIndex;
		CurrentCandidatesCount = currCndts;
		// funcLabel is stored unchecked, so FunctionLabel may be null here even though it defaults
		// to "".
		FunctionLabel = funcLabel;
	}
	
	public int Status = -1;
	public int FunctionId = -1;
	public int CurrentBestMatchCodeIndex = -1;
	public int CurrentTestKeyIndex = -1;
	public int CurrentCandidatesCount = -1;
	public String FunctionLabel = "";

	// Parcel 
	@Override
	public int describeContents() 
	{
		return 0;
	} 

	@Override
	public void writeToParcel(Parcel dest, int flags) 
	{
		// Five ints followed by one string. readFromParcel must read them in exactly this order
		// and count.
		dest.writeInt(Status);
		dest.writeInt(FunctionId);
		dest.writeInt(CurrentBestMatchCodeIndex);
		dest.writeInt(CurrentTestKeyIndex);
		dest.writeInt(CurrentCandidatesCount);
		dest.writeString(FunctionLabel);
	}

	public static final Parcelable.Creator<SetupMapResult> CREATOR = new Parcelable.Creator<SetupMapResult>() 
	{
		public SetupMapResult createFromParcel(Parcel in) 
		{
			return new SetupMapResult(in);
		}

		public SetupMapResult[] newArray(int size) 
		{
			return new SetupMapResult[size];
		}
	};

	/**
	 * The field initializers run before readFromParcel. If reading stops early, the unread fields
	 * keep -1 or "".
	 */
	public SetupMapResult(Parcel in) 
	{
		readFromParcel(in);
	}
	
	public void readFromParcel(Parcel in) 
	{ 
		// Exceptions are printed, not rethrown. Fields read before the failure keep their new
		// values.
		try
		{						
			Status = in.readInt();
			FunctionId = in.readInt();
			CurrentBestMatchCodeIndex = in.readInt();
			CurrentTestKeyIndex = in.readInt();
			CurrentCandidatesCount = in.readInt();
			// Returns null if a null label was written.
			FunctionLabel = in.readString();						
		}
		catch(Exception ex)
		{ 
			ex.printStackTrace(); 
		}
	} 
}
