/*
 * Maps a state-level region from JSON: the state name, a lower-case copy of it, and the list of
 * cities in that state. Serializable, with a fixed version id, so regions can be written and read
 * back while the fields stay compatible.
 */
package com.yo.tv.model;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonProperty;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.LinkedHashMap;

@JsonIgnoreProperties(ignoreUnknown = true)
public class Region implements Serializable {

    private static final long serialVersionUID = 1L;
    /**
     * Each city is kept as a raw LinkedHashMap, not a City, so callers read the city fields by key
     * from the JSON.
     */
    @JsonProperty("HeadendCityList")
    public ArrayList<LinkedHashMap> mHeadendCityList;

    @JsonProperty("HeadendStateString")
    public String mHeadendStateString;

    @JsonProperty("HeadendStateStringLower")
    public String mHeadendStateStringLower;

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

    public ArrayList<LinkedHashMap> getHeadendCityList() {
        return mHeadendCityList;
    }

    public void setHeadendCityList(ArrayList<LinkedHashMap> headendcitystring) {
        mHeadendCityList = headendcitystring;
    }


}
