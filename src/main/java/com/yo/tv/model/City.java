/*
 * Holds one entry of a state and city list: state and city names, each with a separate lower-case
 * copy, a postal code, and a flag that marks the entry as a header. Entries are filled through
 * setters. Serializable is needed because Headend holds a City field and Headend is itself
 * serializable.
 */
package com.yo.tv.model;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;

import java.io.Serializable;

/**
 * Extra JSON keys are skipped instead of failing the parse.
 */
@JsonIgnoreProperties(ignoreUnknown = true)
public class City implements Serializable {

    /**
     * A fixed version id keeps serialized instances readable as long as the fields stay
     * compatible.
     */
    private static final long serialVersionUID = 1L;
    public boolean mIsCityHeader;
    public String mHeadendStateString;
    public String mHeadendStateStringLower;
    public String mHeadendCityString;
    public String mHeadendCityStringLower;
    public String mPostCode;

    /**
     * When set, the entry is a header row, not a city.
     */
    public void setCityHeaderFlag(boolean flag) {
        mIsCityHeader = flag;
    }

    public boolean isCityHeader() {
        return mIsCityHeader;
    }

    public void setPostCode(String postalcode) {
        mPostCode = postalcode;
    }

    public String getPostalCode() {
        return mPostCode;
    }

    public void setHeandendStateString(String headendStateString) {
        mHeadendStateString = headendStateString;
    }

    public String getHeadendStateString() {
        return mHeadendStateString;
    }

    public String getHeadendStateStringLower() {
        return mHeadendStateStringLower;
    }

    public void setHeadendStateStringLower(String headendStateString) {

        mHeadendStateStringLower = headendStateString;
    }

    public String getHeadendCityString() {
        return mHeadendCityString;
    }

    public void setHeadendCityString(String headendcitystring) {
        mHeadendCityString = headendcitystring;
    }

    public void setHeadendCityStringLower(String headendcitystring) {
        mHeadendCityStringLower = headendcitystring;
    }


}
