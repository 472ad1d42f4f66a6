/*
 * Describes one selectable video quality: its size, bitrate, optional label and its position in a
 * playlist or track list. It also converts levels to and from JSON. NO_VALUE (-1) marks any
 * unknown number. isAuto decides from the two position fields whether a level is the automatic
 * choice, which shapes both toString and compareTo. fromJson builds levels through
 * QualityLevelFactory, and parseJson applies it to every element of a "levels" array.
 */
package com.longtailvideo.jwplayer.media.adaptive;

import android.support.annotation.NonNull;
import android.support.annotation.Nullable;

import com.longtailvideo.jwplayer.utils.JsonSerializable;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Levels of quality
 *
 */
public class QualityLevel implements JsonSerializable, Comparable<QualityLevel> {

    /**
     * Sentinel for any unknown numeric field; isAuto also compares the position fields against it.
     */
    public static final int NO_VALUE = -1;
    public static final String AUTO_LABEL = "Auto";
    private String label;

    /**
     * Field initializers further down run before this body, so these arguments override their
     * NO_VALUE defaults.
     */
    public QualityLevel(int width, int height, int bitrate, String label, int playlistPosition,
            int trackIndex) {
        this.bitrate = bitrate;
        this.height = height;
        this.label = label;
        this.playlistPosition = playlistPosition;
        this.trackIndex = trackIndex;
        this.width = width;
    }

    public int getPlaylistPosition() {
        return playlistPosition;
    }

    public int getBitrate() {
        return bitrate;
    }

    @Nullable
    public String getLabel() {
        return label;
    }

    public int getHeight() {
        return height;
    }

    public int getWidth() {
        return width;
    }

    public int getTrackIndex() {
        return trackIndex;
    }

    /**
     * Changing the index can change isAuto and so ordering and the default label; e.g. setting 0
     * while playlistPosition is NO_VALUE makes the level auto.
     */
    public void setTrackIndex(int index) {
        trackIndex = index;
    }

    private int playlistPosition = NO_VALUE;
    private int trackIndex = NO_VALUE;
    private int bitrate = NO_VALUE;
    private int height = NO_VALUE;
    private int width = NO_VALUE;

    @Override
    public JSONObject toJson() {
        JSONObject object = new JSONObject();
        try {
            // The label written is toString(), not the raw field, so an unlabeled level serializes
            // as e.g. "720p" or "2500 kbps", and an auto one as "Auto".
            object.putOpt("label",toString());
            object.putOpt("bitrate",bitrate);
            object.putOpt("height",height);
            object.putOpt("width",width);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return object;
    }

    public static QualityLevel fromJson(JSONObject json) {
        QualityLevel level = null;
        try {
            // label is required; if it is missing, the JSONException is caught and null is
            // returned.
            String label =json.getString("label");

            int bitrate = json.has("bitrate")? json.getInt("bitrate") : NO_VALUE;
            int width = json.has("width")? json.getInt("width") : NO_VALUE;
            int height = json.has("height")? json.getInt("height") : NO_VALUE;

            // An "Auto" label yields a fresh auto level and discards the bitrate, width and height
            // read above; position and track index are never read from JSON.
            if(label.equals(AUTO_LABEL)) {
                level = QualityLevelFactory.constructAutoQualityLevel();
            }
            else {
                level = QualityLevelFactory.constructSimpleQualityLevelLabel(width, height,
                        bitrate, label);
            }

        } catch (JSONException e) {
            e.printStackTrace();
        }
        return level;
    }

    /**
     * Returns an empty list when "levels" is absent and null when an element is not an object;
     * elements that fromJson cannot parse are added as null entries.
     */
    public static List<QualityLevel> parseJson(JSONObject levelsJsonObj) {
        List<QualityLevel> qualityLevels = new ArrayList<QualityLevel>();
        JSONArray levelsJsonArray = levelsJsonObj.optJSONArray("levels");
        if (levelsJsonArray != null) {
            try {
                for (int i = 0; i < levelsJsonArray.length(); i++) {
                    JSONObject singleLevelJsonObject = levelsJsonArray.getJSONObject(i);
                    QualityLevel qualityLevel = QualityLevel.fromJson(singleLevelJsonObject);
                    qualityLevels.add(qualityLevel);
                }
            } catch (JSONException e) {
                e.printStackTrace();
                return null;
            }
        }
        return qualityLevels;
    }

    /**
     * Two auto levels also fall through to bitrate, usually both NO_VALUE, giving 0.
     */
    @Override
    public int compareTo(@NonNull QualityLevel q) {
        // Auto levels sort after all others. Levels on the same side sort by ascending bitrate.
        return isAuto() && !q.isAuto() ? 1 : !isAuto() && q.isAuto() ? -1 :
                Integer.valueOf(this.bitrate).compareTo(q.getBitrate());
    }

    @Override
    public String toString() {
        String quality = "";

        // Precedence is explicit label, then "Auto", then height, then bitrate in whole kbps; e.g.
        // 2500000 gives "2500 kbps", and an unknown bitrate of -1 gives "0 kbps" because integer
        // division truncates.
        if (label == null && isAuto()) {
            quality += AUTO_LABEL;
        } else if (label != null) {
            quality += label;
        } else if (height > 0) {
            quality += height + "p";
        } else {
            quality += (bitrate / 1000) + " kbps";
        }
        return quality;
    }

    private boolean isAuto() {
        // Either no position data at all, or track index 0 with no playlist position. Levels from
        // the factory's auto and simple builders both have -1 and -1 and so count as auto; an HLS
        // level at position 2 does not.
        return (playlistPosition < 0 && trackIndex == NO_VALUE) || (trackIndex == 0 && playlistPosition == NO_VALUE);
    }

}
