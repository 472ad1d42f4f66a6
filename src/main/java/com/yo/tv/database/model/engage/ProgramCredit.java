/*
 * Holds one credit record parsed from JSON by Jackson, optionally linked to a Wiki that links back
 * to it, and passes both through an Android Parcel. writeToParcel sets the parceled flag around
 * its own write. Because of this, the Wiki's write of its back link emits a single marker byte
 * instead of the whole credit again. The private Parcel constructor reads the leading marker, the
 * fields in write order, and a trailing flag that says whether a Wiki follows, then relinks that
 * Wiki to the rebuilt credit. Both sides must keep the same byte order for the round trip to work.
 */
package com.yo.tv.database.model.engage;

import android.os.Parcel;
import android.os.Parcelable;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonProperty;

@JsonIgnoreProperties(ignoreUnknown = true)
public class ProgramCredit implements Parcelable {

	public static final String TAG = ProgramCredit.class.getSimpleName();
	private String _entityKey;
	/**
	 * Set while writeToParcel writes this credit. Its Wiki links back to it, so a nested call
	 * writes only a 0 byte instead of recursing.
	 */
	boolean parceled = false;

	@JsonProperty("CreditId")
	private int _creditId;

	@JsonProperty("CreditType")
	private String _creditType;

	@JsonProperty("FirstName")
	private String _firstName;

	@JsonProperty("FullCreditName")
	private String _fullCreditName;

	@JsonProperty("LastNameSingleNameOrName")
	private String _lastNameSingleNameOrgName;

	@JsonProperty("PartName")
	private String _partName;

	@JsonProperty("ProgramId")
	private int _programId;

	@JsonProperty("ProviderId")
	private String _providerId;

	@JsonProperty("RecordLanguage")
	private String _recordLanguage;

	@JsonProperty("SequenceNumber")
	private int _sequenceNumber;

	/**
	 * No JSON key annotation; written right after the leading marker byte.
	 */
	private int _id;

	@JsonProperty("imageURL")
	private String imageUrl;

	/**
	 * Not annotated; travels in the parcel behind a one-byte presence flag.
	 */
	private Wiki wiki;

	public ProgramCredit() {
	}


	public Wiki getWiki() {
		return wiki;
	}

	public void setWiki(Wiki wiki) {
		this.wiki = wiki;
	}

	/**
	 * The first byte is 1 for a full record, followed by the fields in write order. A trailing
	 * byte of 1 means a Wiki follows. A first byte of 0 is the Wiki's link back to the credit
	 * being read; that Wiki is linked to the rebuilt credit below.
	 */
	private ProgramCredit(Parcel source) {
		// Returning here yields a blank credit with every field at 0 or null, which stands only
		// until the outer credit links its Wiki to itself.
		if (source.readByte() == 0)
			return;
		_id = source.readInt();
		_creditId = source.readInt();
		_creditType = source.readString();
		_firstName = source.readString();
		_fullCreditName = source.readString();
		_lastNameSingleNameOrgName = source.readString();
		_partName = source.readString();
		_programId = source.readInt();
		_providerId = source.readString();
		_recordLanguage = source.readString();
		_sequenceNumber = source.readInt();
		imageUrl = source.readString();
		_entityKey = source.readString();
		// Mirrors the presence byte written before the Wiki; a 0 leaves wiki null.
		if (source.readByte() == 1) {
			wiki = source.readParcelable(Wiki.class.getClassLoader());
			wiki.setCredit(this);
		}
	}

	/**
	 * Boxes the primitive, so it never returns null. The setter below unboxes, so passing null
	 * there throws NullPointerException.
	 */
	public Integer getCreditId() {
		return _creditId;
	}

	public void setCreditId(Integer creditId) {
		_creditId = creditId;
	}

	public String getCreditType() {
		return _creditType;
	}

	public void setCreditType(String creditType) {
		_creditType = creditType;
	}

	public String getEntityKey() {
		return _entityKey;
	}

	public void setEntityKey(String entityKey) {
		_entityKey = entityKey;
	}

	public String getFirstName() {
		return _firstName;
	}

	public void setFirstName(String firstName) {
		_firstName = firstName;
	}

	public String getFullCreditName() {
		return _fullCreditName;
	}

	public void setFullCreditName(String fullCreditName) {
		_fullCreditName = fullCreditName;
	}

	public String getLastNameSingleNameOrgName() {
		return _lastNameSingleNameOrgName;
	}

	public void setLastNameSingleNameOrgName(String lastNameSingleNameOrgName) {
		_lastNameSingleNameOrgName = lastNameSingleNameOrgName;
	}

	public String getPartName() {
		return _partName;
	}

	public void setPartName(String partName) {
		_partName = partName;
	}

	public int getProgramId() {
		return _programId;
	}

	public void setProgramId(int programId) {
		_programId = programId;
	}

	public String getProviderId() {
		return _providerId;
	}

	public void setProviderId(String providerId) {
		_providerId = providerId;
	}

	public String getRecordLanguage() {
		return _recordLanguage;
	}

	public void setRecordLanguage(String recordLanguage) {
		_recordLanguage = recordLanguage;
	}

	public int getSequenceNumber() {
		return _sequenceNumber;
	}

	public void setSequenceNumber(int sequenceNumber) {
		_sequenceNumber = sequenceNumber;
	}

	public int get_id() {
		return _id;
	}

	public void set_id(int _id) {
		this._id = _id;
	}

	@Override
	public int describeContents() {
		return 0;
	}

	public String getImageUrl() {
		return imageUrl;
	}

	public void setImageUrl(String imageUrl) {
		this.imageUrl = imageUrl;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		// A call nested in this credit's own write (through its Wiki) writes only a 0 byte.
		if (parceled) {
			dest.writeByte((byte) 0);
			return;
		}
		// Set before any field is written, so the nested write reached through the Wiki already
		// sees it.
		parceled = true;
		// 1 tells the constructor that a full record follows.
		dest.writeByte((byte) 1);
		dest.writeInt(this._id);
		dest.writeInt(this._creditId);
		dest.writeString(this._creditType);
		dest.writeString(this._firstName);
		dest.writeString(this._fullCreditName);
		dest.writeString(this._lastNameSingleNameOrgName);
		dest.writeString(this._partName);
		dest.writeInt(this._programId);
		dest.writeString(this._providerId);
		dest.writeString(this._recordLanguage);
		dest.writeInt(this._sequenceNumber);
		dest.writeString(this.imageUrl);
		dest.writeString(this._entityKey);
		// Written before the Wiki so the constructor knows whether to read one. For example, a
		// credit with a Wiki writes 1, the fields, 1, then the Wiki, whose nested write of this
		// credit adds only a 0.
		dest.writeByte((byte) (wiki == null ? 0 : 1));
		if (wiki != null)
			dest.writeParcelable(wiki, flags);
		// Cleared after the write, so a later, separate write of the same credit emits the full
		// record again.
		parceled = false;
	}

	/**
	 * Android uses this to rebuild credits; newArray only allocates an array of nulls.
	 */
	public static final Creator<ProgramCredit> CREATOR = new Creator<ProgramCredit>() {
		@Override
		public ProgramCredit createFromParcel(Parcel source) {
			return new ProgramCredit(source);
		}

		@Override
		public ProgramCredit[] newArray(int size) {
			return new ProgramCredit[size];
		}
	};
}
