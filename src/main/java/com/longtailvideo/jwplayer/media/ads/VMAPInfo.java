/*
 * Carries one VMAP ad break's identifiers between JSON and Java. parseJson reads them, the getters
 * expose them, and toJson writes them back under the same lowercase keys, so a parsed object
 * serializes to matching JSON.
 */
package com.longtailvideo.jwplayer.media.ads;

import android.support.annotation.Nullable;

import com.longtailvideo.jwplayer.utils.JsonSerializable;

import org.json.JSONException;
import org.json.JSONObject;

public class VMAPInfo implements JsonSerializable {
    private String id;
    private Integer item;
    private String breakId;
    private String timeOffset;

    public VMAPInfo(String id, Integer item, String breakId, String timeOffset) {
        this.id = id;
        this.item = item;
        this.breakId = breakId;
        this.timeOffset = timeOffset;
    }

    @Nullable
    public String getId() {
        return id;
    }

    @Nullable
    public Integer getItem() {
        return item;
    }

    @Nullable
    public String getBreakId() {
        return breakId;
    }

    @Nullable
    public String getTimeOffset() {
        return timeOffset;
    }

    public static VMAPInfo parseJson(JSONObject json) throws JSONException {
        String id = json.optString("id", null);
        // The item key is optional: when it is absent, item stays null rather than zero, and
        // getInt throws JSONException if the value is not numeric.
        Integer item = json.has("item") ? Integer.valueOf(json.getInt("item")) : null;
        // breakid and timeoffset are required, because getString throws JSONException when either
        // is missing, so parsing fails instead of building a partial object.
        String breakId = json.getString("breakid");
        String timeOffset = json.getString("timeoffset");
        return new VMAPInfo(id, item, breakId, timeOffset);
    }

    public static VMAPInfo parseJson(String jsonString) throws JSONException {
        JSONObject json = new JSONObject(jsonString);
        return parseJson(json);
    }

    @Override
    public JSONObject toJson() {
        JSONObject jsonObject = new JSONObject();
        try {
            // putOpt skips null values, so an unset id or item is left out rather than written as
            // null.
            jsonObject.putOpt("id", this.id);
            jsonObject.putOpt("item", this.item);
            jsonObject.putOpt("breakid", this.breakId);
            jsonObject.putOpt("timeoffset", this.timeOffset);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return jsonObject;
    }
}
