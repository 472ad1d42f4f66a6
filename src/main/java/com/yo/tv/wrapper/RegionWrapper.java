package com.yo.tv.wrapper;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonProperty;
import com.yo.tv.model.Region;

import java.util.ArrayList;

/**
 * Regions (states with their cities) of a country, read from the JSON key "d" of the
 * server's answer; other keys are ignored, and the list stays null when "d" is absent.
 */
@JsonIgnoreProperties(ignoreUnknown = true)
public class RegionWrapper {

    @JsonProperty("d")
    public ArrayList<Region> regions;

    public ArrayList<Region> getRegions() {
        return regions;
    }
}
