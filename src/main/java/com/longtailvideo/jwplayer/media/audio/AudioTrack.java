/*
 * Models one audio track's name, language, group id and default and auto-select flags. parseJson
 * builds a list from a "tracks" array in the enclosing object, and toJson writes a single track
 * back using the same lowercase keys.
 */
package com.longtailvideo.jwplayer.media.audio;

import com.longtailvideo.jwplayer.utils.JsonSerializable;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class AudioTrack implements JsonSerializable {
    private String name;
    private String language;
    private String groupId;
    private boolean defaultTrack;
    private boolean autoSelect;

    public AudioTrack() {
        // Default constructor
    }

    public AudioTrack(String name, String language, String groupId, boolean defaultTrack, boolean autoSelect) {
        this.name = name;
        this.language = language;
        this.groupId = groupId;
        this.defaultTrack = defaultTrack;
        this.autoSelect = autoSelect;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setLanguage(String language) {
        this.language = language;
    }

    public void setGroupId(String groupId) {
        this.groupId = groupId;
    }

    public void setDefaultTrack(boolean defaultTrack) {
        this.defaultTrack = defaultTrack;
    }

    public void setAutoSelect(boolean autoSelect) {
        this.autoSelect = autoSelect;
    }

    public String getName() {
        return name;
    }

    public String getLanguage() {
        return language;
    }

    public String getGroupId() {
        return groupId;
    }

    public boolean isDefaultTrack() {
        return defaultTrack;
    }

    public boolean isAutoSelect() {
        return autoSelect;
    }

    /**
     * Takes the enclosing object, not the array. The result is an empty list, not null, when
     * "tracks" is absent or is not an array.
     */
    public static List<AudioTrack> parseJson(JSONObject jsonObject) {
        List<AudioTrack> audioTracks = new ArrayList<>();
        JSONArray tracksJson = jsonObject.optJSONArray("tracks");
        if (tracksJson != null) {
            for (int i = 0; i < tracksJson.length(); i++) {
                // The try sits inside the loop, so an entry that is not a JSON object is logged
                // and skipped and the rest still parse; for example [{"name":"en"}, 5] yields one
                // track.
                try {
                    JSONObject trackJson = tracksJson.getJSONObject(i);
                    // optString returns an empty string for a missing key, so parsed tracks hold
                    // "" rather than null where fields are absent.
                    String name = trackJson.optString("name");
                    String language = trackJson.optString("language");
                    String groupId = trackJson.optString("groupid");
                    // Missing flags default to false.
                    boolean defaultTrack = trackJson.optBoolean("defaulttrack", false);
                    boolean autoSelect = trackJson.optBoolean("autoselect", false);
                    audioTracks.add(new AudioTrack(name, language, groupId, defaultTrack, autoSelect));
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }
        return audioTracks;
    }

    @Override
    public JSONObject toJson() {
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.putOpt("name", name);
            jsonObject.putOpt("language", language);
            jsonObject.putOpt("groupid", groupId);
            // The two booleans are always written; putOpt drops only the null strings.
            jsonObject.putOpt("defaulttrack", defaultTrack);
            jsonObject.putOpt("autoselect", autoSelect);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return jsonObject;
    }
}
