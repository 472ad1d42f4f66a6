/*
 * Schedules one ad at an offset string, with an ad type that defaults to LINEAR. parseJson reads
 * the offset and the optional type. It takes the ad from a nested "ad" object or from the break
 * object itself, and relies on Ad.parseJson for source and tag. toJson always writes the nested
 * form, and the copy constructor and cloneList make deep copies of breaks.
 */
package com.longtailvideo.jwplayer.media.ads;

import android.support.annotation.NonNull;
import android.support.annotation.Nullable;

import com.longtailvideo.jwplayer.utils.JsonSerializable;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import org.json.JSONException;
import org.json.JSONObject;

public class AdBreak implements JsonSerializable {
    private static final AdType DEFAULT_TYPE = AdType.LINEAR;

    private String offset;
    private Ad ad;
    @NonNull private AdType adType;

    public AdBreak() {
        this (null, null, DEFAULT_TYPE);
    }

    public AdBreak(String offset, Ad ad) {
        this(offset, ad, DEFAULT_TYPE);
    }

    public AdBreak(String offset, Ad ad, @NonNull AdType adType) {
        this.offset = offset;
        this.ad = ad;
        this.adType = adType;
    }

    public AdBreak(AdBreak ab) {
        // Makes a deep copy that also copies the ad when ab has one.
        this(ab.offset, ab.ad != null ? new Ad(ab.ad) : null, ab.adType);
    }

    @Nullable
    public String getOffset() {
        return offset;
    }

    @Nullable
    public Ad getAd() {
        return ad;
    }

    @NonNull
    public AdType getAdType() {
        // setAdType accepts null, so the getter falls back to LINEAR instead of returning null.
        return adType != null ? adType : DEFAULT_TYPE;
    }

    public void setOffset(String offset) {
        this.offset = offset;
    }

    public void setAd(Ad ad) {
        this.ad = ad;
    }

    public void setAdType(AdType adType) {
        this.adType = adType;
    }

    public static AdBreak parseJson(JSONObject json) throws JSONException {
        String offset = json.getString("offset");
        // type is optional and upper-cased before valueOf, so "nonlinear" maps to NONLINEAR; an
        // unknown name throws IllegalArgumentException to the caller.
        String typeString = json.optString("type", null);
        AdType adType = typeString != null
                ? AdType.valueOf(typeString.toUpperCase(Locale.US))
                : DEFAULT_TYPE;

        // The flat form lets a break carry source and tag beside offset; if Ad.parseJson fails,
        // the break holds a null ad rather than failing.
        Ad ad = json.has("ad") ? Ad.parseJson(json.getJSONObject("ad")) : Ad.parseJson(json);
        return new AdBreak(offset, ad, adType);
    }

    public static AdBreak parseJson(String json) throws JSONException {
        return parseJson(new JSONObject(json));
    }

    @Override
    public JSONObject toJson() {
        JSONObject json = new JSONObject();
        try {
            json.put("offset", offset);
            // put with a null value removes the key, so a break with no ad or offset has no such
            // entry in the output.
            json.put("ad", ad != null ? ad.toJson() : null);
            json.put("type", getAdType().toString().toLowerCase(Locale.US));
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return json;
    }

    /**
     * A null list gives null; each element is copied with the copy constructor, so a null element
     * throws NullPointerException.
     */
    public static List<AdBreak> cloneList(List<AdBreak> adbreaks) {
        List<AdBreak> clone;
        if (adbreaks == null) {
            clone = null;
        } else {
            clone = new ArrayList<AdBreak>();
            for (AdBreak adBreak : adbreaks) {
                clone.add(new AdBreak(adBreak));
            }
        }
        return clone;
    }
}
