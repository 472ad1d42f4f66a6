/*
 * Maps a country record from JSON through the @JsonProperty names, which differ from the Java
 * field names. It carries the country and region ids, the channel device, the keyboard layout,
 * numeric lookup values and MSO and headend ids. mPartialPostCode has no JSON name and is only set
 * in code.
 */
package com.yo.tv.model;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonProperty;

/**
 * Keys not listed here are skipped during parsing instead of causing an error.
 */
@JsonIgnoreProperties(ignoreUnknown = true)
public class Country {
    @JsonProperty("CountryName")
    public String mCountryName;
    @JsonProperty("CountryId")
    public String mCountryId;
    @JsonProperty("Regionid")
    public String mRegionId;
    @JsonProperty("ChannelDevice")
    public String mChannelDevice;
    @JsonProperty("KeyboardLayout")
    public String mKeyboardLayout;
    /**
     * The numeric lookup and id fields are Integer, so a key missing from the JSON leaves them
     * null, not 0; callers must check for null before unboxing.
     */
    @JsonProperty("PostcodeLookup")
    public Integer mPostcodeLookup;
    @JsonProperty("HeadendCityLookup")
    public Integer mHeadendCityLookup;
    @JsonProperty("MSOID")
    public Integer mMSOID;
    @JsonProperty("MSOLookup")
    public Integer mMSOLookup;
    @JsonProperty("HeadendID")
    public Integer mHeadendId;
    /**
     * Unlike the Integer fields this is a primitive int, so a missing "VOD_Only" key reads as 0.
     */
    @JsonProperty("VOD_Only")
    public int vOD_Only;

    /**
     * Starts as an empty string, so reading it before any set returns "" and not null.
     */
    public String mPartialPostCode = "";
    public Integer getMSOID() {
        return mMSOID;
    }

    public void setMSOID(Integer msoid) {
        mMSOID = msoid;
    }

    public String getChannelDevice() {
        return mChannelDevice;
    }

    public void setChannelDevice(String channeldevice) {
        mChannelDevice = channeldevice;
    }

    public String getKeyboardLayout() {
        return mKeyboardLayout;
    }

    public void setKeyboardLayout(String keyboardLayout) {
        mKeyboardLayout = keyboardLayout;
    }

    public String getPartialPostalCode() {
        return mPartialPostCode;
    }

    public void setPartialPostalCode(String partialpostalcode) {
        mPartialPostCode = partialpostalcode;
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

    public String getCountryName() {
        return mCountryName;
    }

    public void setCountryName(String countryName) {
        mCountryName = countryName;
    }

    public Integer getPostalCodeLookup() {
        return mPostcodeLookup;
    }

    public void setPostalCodeLookup(Integer postalcode) {
        mPostcodeLookup = postalcode;
    }

    public Integer getHeadendCityLookup() {
        return mHeadendCityLookup;
    }

    public void setHeadendCityLookup(Integer headendCity) {
        mHeadendCityLookup = headendCity;
    }

    public Integer getMSOLookup() {
        return mMSOLookup;
    }

    public void setMsoLookUp(Integer msoLookup) {
        mMSOLookup = msoLookup;
    }

    public Integer getHeadendId() {
        return mHeadendId;
    }

    public void setHeadendId(Integer headendId) {
        mHeadendId = headendId;
    }

    public int getvOD_Only() {
        return vOD_Only;
    }

    public void setvOD_Only(int vOD_Only) {
        this.vOD_Only = vOD_Only;
    }
}
