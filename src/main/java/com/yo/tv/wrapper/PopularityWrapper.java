package com.yo.tv.wrapper;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonProperty;
import com.yo.tv.database.model.Popularity;

import java.util.ArrayList;

/**
 * Popularity of the airings (schedule id, source, programme, popularity), read from the JSON
 * key "d" of the server's answer; other keys are ignored, and the list stays null when "d" is absent.
 */
@JsonIgnoreProperties(ignoreUnknown = true)
public class PopularityWrapper {

    @JsonProperty("d")
    public ArrayList<Popularity> d;

    public ArrayList<Popularity> getD() {
        return d;
    }
}
