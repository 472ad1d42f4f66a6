/*
 * Receives a list of MSO objects that Jackson parses from the JSON key d, ignoring all other keys.
 */
package com.yo.tv.wrapper;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonProperty;
import com.yo.tv.model.MSO;

import java.util.ArrayList;

@JsonIgnoreProperties(ignoreUnknown = true)
public class MSOWrapper {

    /**
     * Matched only on the key d; the field name MSOs plays no part in parsing.
     */
    @JsonProperty("d")
    public ArrayList<MSO> MSOs;

    public MSOWrapper() {
    }

    public ArrayList<MSO> getMSOs() {
        return MSOs;
    }

    public void setMSOs(ArrayList<MSO> MSOs) {
        this.MSOs = MSOs;
    }
}
