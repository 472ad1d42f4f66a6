/*
 * Holds one ad request: its source (VAST or IMA) and one or more tag strings, with JSON conversion
 * in both directions. parseJson accepts the tag as a string or an array and maps the alias GOOGIMA
 * to IMA. toJson writes a single tag as a plain string and several as an array, so both forms
 * round-trip.
 */
package com.longtailvideo.jwplayer.media.ads;

import com.longtailvideo.jwplayer.utils.JsonSerializable;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Locale;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class Ad implements JsonSerializable {

    private AdSource source;
    private List<String> tag;

    /**
     * The varargs tags are copied into a new mutable list; a null array makes Collections.addAll
     * throw NullPointerException.
     */
    public Ad(AdSource source, String... tag) {
        this.source = source;
        List<String> tagList = new ArrayList<String>();
        Collections.addAll(tagList, tag);
        this.tag = tagList;
    }

    /**
     * Leaves source and tag null, so setTag must run before toJson or the copy constructor, which
     * both read the tag list.
     */
    public Ad() {
    }

    /**
     * The tag list is rebuilt so later setTag calls or list edits on one ad don't affect the
     * other; the source enum value is shared.
     */
    public Ad(Ad ad) {
        this.source = ad.source;
        List<String> tag = ad.tag;
        List<String> newTag = new ArrayList<String>(tag.size());
        for (String s : tag) {
            newTag.add(s);
        }
        this.tag = newTag;
    }

    public AdSource getSource() {
        return source;
    }

    /**
     * Returns the live list, so changes by the caller alter this ad.
     */
    public List<String> getTag() {
        return tag;
    }

    public void setSource(AdSource source) {
        this.source = source;
    }

    public void setTag(String... tag) {
        List<String> tagList = new ArrayList<String>();
        Collections.addAll(tagList, tag);
        this.tag = tagList;
    }

    public static Ad parseJson(JSONObject json) {
        Ad ad;
        try {
            // source is required and case-insensitive; an unknown name makes valueOf throw
            // IllegalArgumentException, which is caught below and gives null.
            String sourceString = json.getString("source").toUpperCase(Locale.US);

            // Replace GOOGIMA with IMA
            if (sourceString.equals("GOOGIMA")) {
                sourceString = "IMA";
            }

            AdSource source = AdSource.valueOf(sourceString);
            String singleTag;
            List<String> tagList;
            // For a string tag, optJSONArray gives null and getString is used instead; a missing
            // tag throws and the result is null.
            JSONArray arr = json.optJSONArray("tag");
            if (arr != null) {
                tagList = new ArrayList<String>();
                for (int i = 0; i < arr.length(); i++) {
                    tagList.add(arr.getString(i));
                }
                ad = new Ad(source, tagList.toArray(new String[tagList.size()]));
            } else {
                singleTag = json.getString("tag");
                ad = new Ad(source, singleTag);
            }
        } catch (JSONException | IllegalArgumentException e) {
            e.printStackTrace();
            ad = null;
        }
        return ad;
    }

    public static Ad parseJson(String json) throws JSONException {
        return parseJson(new JSONObject(json));
    }

    @Override
    public JSONObject toJson() {
        JSONObject json = new JSONObject();
        try {
            json.put("source", source == null ? null : source.toString().toLowerCase(Locale.US));
            // Exactly one tag is written as a string; an empty list makes get(0) throw
            // IndexOutOfBoundsException, which this catch does not handle.
            if (tag.size() > 1) {
                JSONArray tagsArray = new JSONArray();
                for (String singleTag : tag) {
                    tagsArray.put(singleTag);
                }
                json.put("tag", tagsArray);
            } else {
                json.put("tag", tag.get(0));
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return json;
    }
}
