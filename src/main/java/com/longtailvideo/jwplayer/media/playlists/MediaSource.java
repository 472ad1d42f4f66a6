/*
 * Describes one playable source: its address, label, default flag, media type and optional HTTP
 * headers. Instances come from the builder, the constructors or parseJson, which infers the type
 * from the file extension when no "type" key is given. toJson writes the same keys back, with the
 * type lowercased so parseJson can read it again. The copy constructor and cloneList give each
 * copy its own header map, and typeAsMediaType maps a type name onto MediaType, with "m3u8"
 * treated as HLS.
 */
package com.longtailvideo.jwplayer.media.playlists;

import android.support.annotation.Nullable;

import com.longtailvideo.jwplayer.utils.JsonSerializable;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.json.JSONException;
import org.json.JSONObject;

public class MediaSource implements JsonSerializable {
    private String file;
    private String label;
    private boolean defaultEnabled;
    private MediaType type;
    @Nullable
    private Map<String, String> httpHeaders;

    /**
     * Collects the fields one call at a time and passes them to the five-argument constructor in
     * build; nothing is checked, so fields that were never set stay null or false.
     */
    public static class Builder {
        private String file;
        private String label;
        private boolean defaultEnabled;
        private MediaType type;
        @Nullable private Map<String, String> httpHeaders;

        public Builder file(String file) {
            this.file = file;
            return this;
        }

        public Builder label(String label) {
            this.label = label;
            return this;
        }

        public Builder isdefault(boolean isDefault) {
            this.defaultEnabled = isDefault;
            return this;
        }

        public Builder type(MediaType type) {
            this.type = type;
            return this;
        }

        public Builder httpHeaders(Map<String, String> httpHeaders) {
            this.httpHeaders = httpHeaders;
            return this;
        }

        public MediaSource build() {
            return new MediaSource(this);
        }
    }

    private MediaSource(Builder builder) {
        this(builder.file, builder.label, builder.defaultEnabled, builder.type, builder.httpHeaders);
    }

    public MediaSource(String file) {
        this.file = file;
    }

    public MediaSource(String file, String label, boolean defaultEnabled, MediaType type, Map<String, String> httpHeaders) {
        this.file = file;
        this.label = label;
        this.defaultEnabled = defaultEnabled;
        this.type = type;
        this.httpHeaders = httpHeaders;
    }

    public MediaSource() {

    }

    /**
     * Copies field by field, but rebuilds the header map as a new HashMap so edits to the copy's
     * headers leave the original untouched; a null map stays null.
     */
    public MediaSource(MediaSource mediaSource) {
        this.file = mediaSource.file;
        this.label = mediaSource.label;
        this.defaultEnabled = mediaSource.defaultEnabled;
        this.type = mediaSource.type;

        Map<String, String> httpHeaders = null;
        if (mediaSource.getHttpHeaders() != null) {
            httpHeaders = new HashMap<>();
            for (Map.Entry<String, String> entrySet : mediaSource.getHttpHeaders().entrySet()) {
                httpHeaders.put(entrySet.getKey(), entrySet.getValue());
            }
        }
        this.httpHeaders = httpHeaders;
    }

    @Nullable
    public String getFile() {
        return file;
    }

    @Nullable
    public String getLabel() {
        return label;
    }

    public boolean getDefault() {
        return defaultEnabled;
    }

    public MediaType getType() {
        return type;
    }

    @Nullable
    public Map<String, String> getHttpHeaders() {
        return httpHeaders;
    }

    public void setFile(String file) {
        this.file = file;
    }

    public void setLabel(String label) {
        this.label = label;
    }

    public void setDefault(boolean defaultEnabled) {
        this.defaultEnabled = defaultEnabled;
    }

    public void setType(MediaType type) {
        this.type = type;
    }

    public void setHttpHeaders(Map<String, String> httpHeaders) {
        this.httpHeaders = httpHeaders;
    }

    /**
     * The "file" key is required, and getString throws JSONException without it, while label falls
     * back to null and default to false. Each header value is read with getString, so the
     * "httpheaders" value must be a JSON object.
     */
    public static MediaSource parseJson(JSONObject json) throws JSONException {
        String file = json.getString("file");
        String label = json.optString("label", null);
        boolean defaultEnabled = json.optBoolean("default", false);

        MediaType type;

        // An explicit type wins over the extension; e.g. {"type":"hls"} becomes "HLS" and maps to
        // MediaType.HLS, and a name that matches no constant gives a null type.
        if(json.has("type")) {
            type = typeAsMediaType(json.getString("type").toUpperCase(Locale.US));
        } else {
            type = parseTypeFromFile(file);
        }

        Map<String, String> httpHeaders = null;
        if (json.has("httpheaders")) {
            httpHeaders = new HashMap<>();
            JSONObject jsonHeaders = json.getJSONObject("httpheaders");
            Iterator<String> iterator = jsonHeaders.keys();
            while (iterator.hasNext()) {
                String key = iterator.next();
                httpHeaders.put(key, jsonHeaders.getString(key));
            }
        }

        return new MediaSource(file, label, defaultEnabled, type, httpHeaders);
    }

    public static MediaSource parseJson(String json) throws JSONException {
        return parseJson(new JSONObject(json));
    }


    @Override
    public JSONObject toJson() {
        JSONObject json = new JSONObject();
        try {
            json.putOpt("file", file);
            json.putOpt("label", label);
            json.put("default", defaultEnabled);
            // The type is written lowercase, e.g. HLS as "hls", which parseJson uppercases again
            // on read.
            json.putOpt("type", type != null ? type.toString().toLowerCase(Locale.US) : null);

            if (httpHeaders != null) {
                json.put("httpheaders"  , new JSONObject(httpHeaders));
            } else {
                // org.json removes the key when put is given null, so a source without headers has
                // no "httpheaders" entry.
                json.put("httpheaders", null);
            }
        } catch (JSONException e) {
            // A JSONException is only logged, and the partly filled object is still returned.
            e.printStackTrace();
        }
        return json;
    }

    /**
     * Null in gives null out; otherwise each element is copied with the copy constructor into a
     * new ArrayList.
     */
    public static List<MediaSource> cloneList(List<MediaSource> list) {
        List<MediaSource> newList = list == null ? null : new ArrayList<MediaSource>();
        if (list != null) {
            for (MediaSource entry : list) {
                newList.add(new MediaSource(entry));
            }
        }
        return newList;
    }

    /**
     * Example: "clip.mp4?token=a" captures "mp4", which maps to MP4, and "live/stream.m3u8"
     * captures "m3u8", which typeAsMediaType turns into HLS. A file without a dotted extension, or
     * with one that MediaType does not name, yields null.
     */
    public static MediaType parseTypeFromFile(final String file) {
        // Captures the file extension, ignoring any trailing query or fragment
        Pattern extensionPattern = Pattern.compile("[^?#]+\\.([a-zA-Z0-9_]+)[\\?|#]?.*$");
        Matcher matcher = extensionPattern.matcher(file);
        return !matcher.find() ? null : typeAsMediaType(matcher.group(1).toUpperCase());
    }

    /**
     * Matching ignores case. "m3u8" is caught before the enum scan, so this method returns HLS for
     * it and never returns the deprecated M3U8 constant; names that match no constant give null.
     */
    public static MediaType typeAsMediaType(String type) {
        MediaType mt;

        if (type.equalsIgnoreCase("m3u8")) {
            mt = MediaType.HLS;
        } else {
            mt = null;
            MediaType[] mediaTypeArr = MediaType.values();
            int size = mediaTypeArr.length;
            for (int i = 0; i < size; i++) {
                MediaType entry = mediaTypeArr[i];
                if (entry.name().equalsIgnoreCase(type)) {
                    mt = entry;
                    break;
                }
            }
        }
        return mt;
    }
}
