package com.yo.tv.wrapper;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonProperty;
import com.yo.tv.database.model.VODProvider;

import java.util.ArrayList;

/**
 * On-demand providers the app can offer, read from the JSON key "d" of the
 * server's answer; other keys are ignored, and the list stays null when "d" is absent.
 */
@JsonIgnoreProperties(ignoreUnknown = true)
public class VODProviderWrapper {

    @JsonProperty("d")
    public ArrayList<VODProvider> vodProviders;

    public ArrayList<VODProvider> getVodProviders() {
        return vodProviders;
    }
}
