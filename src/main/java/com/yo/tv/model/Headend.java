/*
 * Maps one headend record from JSON into typed fields. All ids here are strings, unlike MSO, which
 * stores HeadendId and MSOId as int, so any code that moves values between the two must convert
 * them. The nested "City" object is bound to City, while "Mso", "LineupList" and "__metadata" stay
 * as untyped maps. Headend is Serializable so that MSO can write its headend list into a Parcel.
 */
package com.yo.tv.model;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonProperty;

import java.io.Serializable;
import java.util.LinkedHashMap;

/**
 * Unknown JSON keys are ignored, so new fields on the server side do not break parsing.
 */
@JsonIgnoreProperties(ignoreUnknown = true)
public class Headend implements Serializable {

    /**
     * The fixed version id keeps serialized headends readable across builds while the fields stay
     * compatible.
     */
    private static final long serialVersionUID = 1L;
    @JsonProperty("Country")
    public String mCountry;

    @JsonProperty("RegionId")
    public String mRegionId;

    @JsonProperty("CountryId")
    public String mCountryId;

    /**
     * Kept as a String even though MSO stores its HeadendId as an int.
     */
    @JsonProperty("HeadendId")
    public String mHeadendId;

    @JsonProperty("SystemName")
    public String mSystemName;

    @JsonProperty("HeadendCity")
    public String mHeadendCity;

    @JsonProperty("HeadendName")
    public String mHeadendName;

    @JsonProperty("HeadendTimeZone")
    public String mHeadendTimeZone;

    @JsonProperty("MsoId")
    public String mMsoId;

    @JsonProperty("ChannelDevice")
    public String mChannelDevice;

    @JsonProperty("Flags")
    public String mFlags;

    /**
     * Bound as a nested City object; City must stay Serializable for this class to serialize.
     */
    @JsonProperty("City")
    public City mCity;

    /**
     * Raw LinkedHashMap, so Jackson stores the nested object as plain key and value maps with no
     * typed model; callers read entries by key.
     */
    @JsonProperty("Mso")
    public LinkedHashMap mMso;

    @JsonProperty("LineupList")
    public LinkedHashMap mLineupList;

    /**
     * The JSON key starts with two underscores, which is why the explicit property name is needed.
     */
    @JsonProperty("__metadata")
    public LinkedHashMap mmetadata;

    @JsonProperty("HeadendState")
    public String mHeadendState;


    public String getCountry() {
        return mCountry;
    }

    public void setCountry(String country) {
        mCountry = country;
    }

    public String getRegionId() {
        return mRegionId;
    }

    public void setRegionId(String regionId) {
        mRegionId = regionId;
    }

    public String getCountryId() {
        return mCountryId;
    }

    public void setCountryId(String countryId) {
        mCountryId = countryId;
    }

    public String getHeadendId() {
        return mHeadendId;
    }

    public void setHeadendId(String headendId) {
        mHeadendId = headendId;
    }

    public String getSystemName() {
        return mSystemName;
    }

    public void setSystemName(String systemName) {
        mSystemName = systemName;
    }

    public String getHeadendCity() {
        return mHeadendCity;
    }

    public void setHeadendCity(String headendCity) {
        mHeadendCity = headendCity;
    }

    public String getHeadendName() {
        return mHeadendName;
    }

    public void setHeadendName(String headendName) {
        mHeadendName = headendName;
    }

    public String getHeadendTimeZone() {
        return mHeadendTimeZone;
    }

    public void setHeadendTimeZone(String headendTimeZone) {
        mHeadendTimeZone = headendTimeZone;
    }

    public String getMSOId() {
        return mMsoId;
    }

    public void setMSOID(String msoid) {
        mMsoId = msoid;
    }

    public String getChannelDevice() {
        return mChannelDevice;
    }

    public void setChannelDevice(String channelDevice) {
        mChannelDevice = channelDevice;
    }

    public String getFlags() {
        return mFlags;
    }

    public void setFlags(String flag) {
        mFlags = flag;
    }

    public City getCity() {
        return mCity;
    }

    public void setCity(City city) {
        mCity = city;
    }

    public String getHeadendState() {
        return mHeadendState;
    }

    public void setHeadendState(String headendState) {
        mHeadendState = headendState;
    }

    public LinkedHashMap get_Mso() {
        return mMso;
    }

    public void set_Mso(LinkedHashMap _Mso) {
        mMso = _Mso;
    }

    public LinkedHashMap get_LineupList() {
        return mLineupList;
    }

    public void set_LineupList(LinkedHashMap _LineupList) {
        mLineupList = _LineupList;
    }

    public LinkedHashMap get__metadata() {
        return mmetadata;
    }

    public void set__metadata(LinkedHashMap __metadata) {
        mmetadata = __metadata;
    }

}
