/*
 * Holds a companion ad: click target, resource, pixel size, companion type and a list of
 * creative-view strings. It is built from JSON by parseJson, which requires click, resource,
 * height and width, leaves the type to JsonUtil and treats creativeview as optional.
 */
package com.longtailvideo.jwplayer.media.ads;

import com.longtailvideo.jwplayer.utils.JsonUtil;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class AdCompanion {
    private String click, resource;
    private int width, height;
    private AdCompanionType type;
    private List<String> creativeViews;

    /**
     * Height comes before width in this argument list; the list is stored as given, not copied.
     */
    public AdCompanion(String click, int height, int width, String resource, AdCompanionType type, List<String> creativeViews) {
        this.click = click;
        this.height = height;
        this.width = width;
        this.resource = resource;
        this.type = type;
        this.creativeViews = creativeViews;
    }

    public String getClick() {
        return click;
    }

    public int getHeight() {
        return height;
    }

    public int getWidth() {
        return width;
    }

    public String getResource() {
        return resource;
    }

    public AdCompanionType getType() {
        return type;
    }

    public List<String> getCreativeViews() {
        return creativeViews;
    }

    public static AdCompanion parseJson(JSONObject json) {
        AdCompanion companion = null;
        try {
            String click = json.getString("click");
            String resource = json.getString("resource");
            AdCompanionType type = JsonUtil.parseCompanionType(json);
            int height = json.getInt("height");
            int width = json.getInt("width");
            List<String> creativeViews;
            // Without creativeview the list is the immutable empty list, so adding to it throws;
            // with it, a new ArrayList is filled.
            if (json.has("creativeview")) {
                creativeViews = new ArrayList<String>();
                JSONArray arr = json.getJSONArray("creativeview");
                for (int i = 0; i < arr.length(); i++) {
                    creativeViews .add(arr.getString(i));
                }
            } else {
                creativeViews = Collections.emptyList();
            }
            companion = new AdCompanion(click, height, width, resource, type, creativeViews);
        } catch (JSONException e) {
        }
        // Any JSONException, such as a missing required key, is dropped without logging and null
        // is returned.
        return companion;
    }
}
