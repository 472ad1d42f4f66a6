/*
 * Receives the list of programs that Jackson parses from the EpisodeGuide key of a JSON response,
 * ignoring any other keys.
 */
package com.yo.tv.wrapper;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonProperty;
import com.yo.tv.database.model.engage.Program;

import java.util.ArrayList;

@JsonIgnoreProperties(ignoreUnknown = true)
public class EpisodeGuideWrapper {
    /**
     * Left null when the JSON has no EpisodeGuide key.
     */
    @JsonProperty("EpisodeGuide")
    public ArrayList<Program> episodeguides;

    public EpisodeGuideWrapper() {

    }

    public ArrayList<Program> getEpisodeguides() {
        return episodeguides;
    }

    public void setEpisodeguides(ArrayList<Program> episodeguides) {
        this.episodeguides = episodeguides;
    }
}
