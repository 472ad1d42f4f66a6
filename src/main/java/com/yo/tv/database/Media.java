/*
 * A Jackson-mapped media entry that holds a media URL, its HTTPS variant and a type string.
 * Unknown JSON properties are ignored, so extra fields in the payload do not cause binding errors.
 */
package com.yo.tv.database;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonProperty;

@JsonIgnoreProperties(ignoreUnknown = true)
public class Media {
    @JsonProperty("media_url")
    public String url;

    @JsonProperty("media_url_https")
    public String url_https;

    @JsonProperty("type")
    public String type;

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public String getUrl_https() {
        return url_https;
    }

    public void setUrl_https(String url_https) {
        this.url_https = url_https;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }
}
