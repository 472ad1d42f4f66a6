/*
 * Represents one VMAP ad break as raw type and offset strings plus parsed VMAP info, with JSON
 * conversion. The list readers take either an array or a JSON string holding an "adbreaks" array.
 * The single-break parser builds VMAPInfo from the text of the break's "vmap" value. Bad input
 * gives an empty list or skipped entries rather than an exception.
 */
package com.longtailvideo.jwplayer.media.ads;

import com.longtailvideo.jwplayer.utils.JsonSerializable;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Represents a single ad break of a VMAP: its type, its offset and its VMAP info
 *
 */
public class VMAPAdBreak implements JsonSerializable {

    private String offset;
    private String type;
    private VMAPInfo vmapInfo;

    public VMAPAdBreak(String type, String offset, VMAPInfo vmapInfo) {
        this.type = type;
        this.offset = offset;
        this.vmapInfo = vmapInfo;
    }

    public static List<VMAPAdBreak> listFromJson(JSONArray json) {
        List<VMAPAdBreak> adBreaks = new ArrayList<VMAPAdBreak>();
        // Entries that aren't objects are logged and skipped, so the result can be shorter than
        // the array.
        for (int i = 0; i < json.length(); i++) {
            try {
                VMAPAdBreak adBreak = parseJson(json.getJSONObject(i));
                adBreaks.add(adBreak);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        return adBreaks;
    }

    public static List<VMAPAdBreak> listFromJson(String json) {
        JSONObject jsonObject = null;
        try {
            jsonObject = new JSONObject(json);
        } catch (JSONException e) {
            e.printStackTrace();
        }

        // Unparseable text and a missing adbreaks array both give an empty list, never null.
        JSONArray adBreaks = jsonObject == null ? null : jsonObject.optJSONArray("adbreaks");
        return adBreaks == null ? new ArrayList<VMAPAdBreak>() : listFromJson(adBreaks);
    }

    /**
     * type and offset are optional and become null when missing.
     */
    public static VMAPAdBreak parseJson(JSONObject json) throws JSONException {
        return new VMAPAdBreak(
            json.optString("type", null),
            json.optString("offset", null),
            json.has("vmap") ? VMAPInfo.parseJson(json.getString("vmap")) : null
        );
    }

    public static VMAPAdBreak parseJson(String json) throws JSONException {
        return parseJson(new JSONObject(json));
    }

    @Override
    public JSONObject toJson() {
        JSONObject json = new JSONObject();
        try {
            json.putOpt("type", type);
            json.putOpt("offset", offset);
            // vmap is left out when absent, and putOpt skips a null type or offset.
            if (vmapInfo != null) json.put("vmap", vmapInfo.toJson());
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return json;
    }
}
