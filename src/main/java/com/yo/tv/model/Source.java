/*
 * Holds one TV source record as read from JSON by Jackson. Each annotated private field takes the
 * value of the capitalised key named in its @JsonProperty, and list-like keys arrive as raw
 * LinkedHashMap structures rather than typed objects. The public m-prefixed fields further down
 * carry no annotation and are read and written through their own accessor pairs. Identity rests on
 * mCluId alone: equals and hashCode ignore every other field, so hash-based collections treat two
 * records with the same mCluId as one.
 */
package com.yo.tv.model;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonProperty;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.LinkedHashMap;

/**
 * Keys in the incoming JSON with no matching property are skipped instead of making
 * deserialization fail.
 */
@JsonIgnoreProperties(ignoreUnknown = true)
public class Source implements Serializable{
	private static final long serialVersionUID = 1L;
	@JsonProperty("Affiliation1")
	private String mAffiliation1;
	@JsonProperty("AnalogPartnerId")
	private String mAnalogPartnerId;
	@JsonProperty("CallLetters")
	private String mCallLetters;
	@JsonProperty("City")
	private String mCity;
	@JsonProperty("Country")
	private String mCountry;
	@JsonProperty("DigitalChannelNumber")
	private String mDigitalChannelNumber;
	@JsonProperty("Flags")
	private String mFlags;
	@JsonProperty("FullName")
	private String mFullName;
	/**
	 * Each image entry is a JSON object that Jackson, given only the raw LinkedHashMap type, keeps
	 * as a generic key-to-value map, so callers read it by key.
	 */
	@JsonProperty("ImageFileList")
	private ArrayList<LinkedHashMap> imageFileList;
	@JsonProperty("ImageFileURL")
	private String imageFileURL;
	@JsonProperty("OfficialCallSign")
	private String mOfficialCallSign;
	@JsonProperty("OtaChannelNumber")
	private String mOtaChannelNumber;
	@JsonProperty("PrimaryLanguage")
	private String mPrimaryLanguage;
	/**
	 * Raw map holding the whole ScheduleList object as nested maps and lists; no typed schedule
	 * model is built here.
	 */
	@JsonProperty("ScheduleList")
	private LinkedHashMap scheduleList;
	@JsonProperty("ShortName")
	private String mShortName;
	@JsonProperty("SourceGenreList")
	private LinkedHashMap sourceGenreList;
	/**
	 * A primitive int, so a missing key leaves it at 0.
	 */
	@JsonProperty("SourceId")
	private int mSourceId;
	@JsonProperty("SourceType")
	private String sourceType;
	@JsonProperty("State")
	private String mState;
	@JsonProperty("TimeZone")
	private String mTimeZone;
	@JsonProperty("VirtualChannelNumber")
	private String mVirtualChannelNumber;
	/**
	 * Typed as Object, so any JSON shape under this key is accepted as maps, lists or scalars.
	 */
	@JsonProperty("missingFields")
	public Object missingFields;
	public String mChannelNumber;
	public String mStreamURL;
	public String mDisabledByDefault;
	/**
	 * Sole key for equals and hashCode; an unset value is 0, so all records that never had it
	 * assigned compare equal to one another.
	 */
	public int mCluId;
	public String mImgURL = null;
	public String mHeadendId = null;
	public String mRegionId = null;


	
	public String getAffiliation1() {
		return mAffiliation1;
	}
	public void setAffiliation1(String affiliation1) {
		mAffiliation1 = affiliation1;
	}
	public String getAnalogPartnerId() {
		return mAnalogPartnerId;
	}
	public void setAnalogPartnerId(String analogPartnerId) {
		mAnalogPartnerId = analogPartnerId;
	}
	public String getCallLetters() {
		return mCallLetters;
	}
	public void setCallLetters(String callLetters) {
		mCallLetters = callLetters;
	}
	public String getCity() {
		return mCity;
	}
	public void setCity(String city) {
		mCity = city;
	}
	public String getCountry() {
		return mCountry;
	}
	public void setCountry(String country) {
		mCountry = country;
	}
	public String getDigitalChannelNumber() {
		return mDigitalChannelNumber;
	}
	public void setDigitalChannelNumber(String digitalChannelNumber) {
		mDigitalChannelNumber = digitalChannelNumber;
	}
	public String getFlags() {
		return mFlags;
	}
	public void setFlags(String flags) {
		mFlags = flags;
	}
	public String getFullName() {
		return mFullName;
	}
	public void setFullName(String fullName) {
		mFullName = fullName;
	}
    public ArrayList<LinkedHashMap> getImageFileList() {
        return imageFileList;
    }
    public void setImageFileList(ArrayList<LinkedHashMap> imageFileList) {
        this.imageFileList = imageFileList;
    }
    public String getImageFileURL() {
        return imageFileURL;
    }
    public void setImageFileURL(String imageFileURL) {
        this.imageFileURL = imageFileURL;
    }
	public String getOfficialCallSign() {
		return mOfficialCallSign;
	}
	public void setOfficialCallSign(String officialCallSign) {
		mOfficialCallSign = officialCallSign;
	}
	public String getOtaChannelNumber() {
		return mOtaChannelNumber;
	}
	public void setOtaChannelNumber(String otaChannelNumber) {
		mOtaChannelNumber = otaChannelNumber;
	}
	public String getPrimaryLanguage() {
		return mPrimaryLanguage;
	}
	public void setPrimaryLanguage(String primaryLanguage) {
		mPrimaryLanguage = primaryLanguage;
	}
	public LinkedHashMap getScheduleList() {
		return scheduleList;
	}
	public void setScheduleList(LinkedHashMap scheduleList) {
		this.scheduleList = scheduleList;
	}
	public String getShortName() {
		return mShortName;
	}
	public void setShortName(String shortName) {
		mShortName = shortName;
	}
	public LinkedHashMap getSourceGenreList() {
		return sourceGenreList;
	}
	public void setSourceGenreList(LinkedHashMap sourceGenreList) {
		this.sourceGenreList = sourceGenreList;
	}
	public int getSourceId() {
		return mSourceId;
	}
	public void setSourceId(int sourceId) {
		mSourceId = sourceId;
	}
	public String getSourceType() {
		return sourceType;
	}
	public void setSourceType(String sourceType) {
		this.sourceType = sourceType;
	}
	public String getState() {
		return mState;
	}
	public void setState(String state) {
		mState = state;
	}
	public String getTimeZone() {
		return mTimeZone;
	}
	public void setTimeZone(String timeZone) {
		mTimeZone = timeZone;
	}
	public String getVirtualChannelNumber() {
		return mVirtualChannelNumber;
	}
	public void setVirtualChannelNumber(String virtualChannelNumber) {
		mVirtualChannelNumber = virtualChannelNumber;
	}
	public LinkedHashMap get__metadata() {
		return __metadata;
	}
	public void set__metadata(LinkedHashMap __metadata) {
		this.__metadata = __metadata;
	}
	/**
	 * Declared after its accessors, which Java allows; holds the __metadata object as a raw map.
	 */
	@JsonProperty("__metadata")
	private LinkedHashMap __metadata;
	public String getmDisabledByDefault() {
		return mDisabledByDefault;
	}
	public void setmDisabledByDefault(String mDisabledByDefault) {
		this.mDisabledByDefault = mDisabledByDefault;
	}
	public int getmCluId() {
		return mCluId;
	}
	public void setmCluId(int mCluId) {
		this.mCluId = mCluId;
	}
	public String getmImgURL() {
		return mImgURL;
	}

	public void setmImgURL(String mImgURL) {
		this.mImgURL = mImgURL;
	}

	public String getmChannelNumber() {
		return mChannelNumber;
	}
	public void setmChannelNumber(String mChannelNumber) {
		this.mChannelNumber = mChannelNumber;
	}
	public String getmStreamURL() {
		return mStreamURL;
	}
	public void setmStreamURL(String mStreamURL) {
		this.mStreamURL = mStreamURL;
	}
	public String getmHeadendId() {
		return mHeadendId;
	}
	public void setmHeadendId(String mHeadendId) {
		this.mHeadendId = mHeadendId;
	}
	public String getmRegionId() {
		return mRegionId;
	}
	public void setmRegionId(String mRegionId) {
		this.mRegionId = mRegionId;
	}
	@Override
	public boolean equals(Object o) {
		// instanceof also rejects null, so equals(null) is false; two records whose mCluId are
		// both 7 are equal even if every other field differs.
		return o instanceof Source && ((Source)o).getmCluId() == getmCluId();
	}

	@Override
	public int hashCode() {
		// Returns mCluId itself, consistent with equals; changing mCluId while the object is in a
		// HashSet or is a HashMap key leaves it in the old hash bucket, where lookups no longer
		// find it.
		return getmCluId();
	}
}
