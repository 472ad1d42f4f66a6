/*
 * Shared settings for an ad setup: the ad client plus optional texts, a skip offset and a VPAID
 * controls flag. The setters for the five text and skip fields throw AdvertisingException when the
 * client is IMA, so the client must be settled before they are called. parseJson reads the
 * configuration JSON and infers the client from the first scheduled ad when none is given. It
 * builds VMAPAdvertising when a tag or a string schedule is present, and otherwise Advertising
 * with the parsed breaks.
 */
package com.longtailvideo.jwplayer.media.ads;

import android.support.annotation.NonNull;
import android.support.annotation.Nullable;

import com.longtailvideo.jwplayer.utils.JsonSerializable;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public abstract class AdvertisingBase implements JsonSerializable {

    private @NonNull AdSource client;
    private String adMessage, cueText, skipText, skipMessage;
    /**
     * -1 means no skip offset; toJson then omits the key and parseJson treats -1 as absent.
     */
    private int skipOffset = -1;
    private Boolean vpaidControls;

    public AdvertisingBase(@NonNull AdSource client) {
        this.client = client;
    }

    /**
     * Copies every field directly, bypassing the IMA checks in the setters.
     */
    public AdvertisingBase(AdvertisingBase advertising) {
        this.adMessage = advertising.adMessage;
        this.skipOffset = advertising.skipOffset;
        this.cueText = advertising.cueText;
        this.skipText = advertising.skipText;
        this.skipMessage = advertising.skipMessage;
        this.client = advertising.client;
        this.vpaidControls = advertising.vpaidControls;
    }

    @NonNull
    public AdSource getClient() {
        return client;
    }

    public void setClient(@NonNull AdSource client) {
        this.client = client;
    }

    public String getSkipText() {
        return skipText;
    }

    public void setSkipText(String skipText) throws AdvertisingException {
        if(client == AdSource.IMA)
            throw new AdvertisingException("Setting the Skip Text is not supported for Google IMA Ads!");
        this.skipText = skipText;
    }

    public String getSkipMessage() {
        return skipMessage;
    }

    public void setSkipMessage(String skipMessage) throws AdvertisingException {
        if(client == AdSource.IMA)
            throw new AdvertisingException("Setting the Skip Message is not supported for Google IMA Ads!");
        this.skipMessage = skipMessage;
    }

    public int getSkipOffset() {
        return skipOffset;
    }

    public void setSkipOffset(int skipOffset) throws AdvertisingException {
        if(client == AdSource.IMA)
            throw new AdvertisingException("Setting the Skip Offset is not supported for Google IMA Ads!");
        this.skipOffset = skipOffset;
    }

    public String getAdMessage() {
        return adMessage;
    }

    public void setAdMessage(String adMessage) throws AdvertisingException {
        if(client == AdSource.IMA)
            throw new AdvertisingException("Setting the Ad Message is not supported for Google IMA Ads!");
        this.adMessage = adMessage;
    }

    public String getCueText() {
        return cueText;
    }

    public void setCueText(String cueText) throws AdvertisingException {
        if(client == AdSource.IMA)
            throw new AdvertisingException("Setting the Cue Text is not supported for Google IMA Ads!");
        this.cueText = cueText;
    }

    public void setVpaidControls(Boolean hasVpaidControls) {
        this.vpaidControls = hasVpaidControls;
    }

    @Nullable
    public Boolean getVpaidControls() {
        return vpaidControls;
    }

    public static AdvertisingBase parseJson(JSONObject json) {
        AdvertisingBase advertising = null;
        String advertisingTag = json.optString("tag", null);
        String adMessage = json.optString("admessage", null);
        // A literal skipoffset of -1 looks the same as a missing one and is dropped; the boxed
        // value lets null mean "not set".
        Integer skipOffset = json.optInt("skipoffset", -1);
        if(skipOffset == -1) skipOffset = null;
        String cueText = json.optString("cuetext", null);
        String skipText = json.optString("skiptext", null);
        String skipMessage = json.optString("skipmessage", null);
        String clientString = json.optString("client", null);
        AdSource client = null;
        if (clientString != null) {
            clientString = clientString.toUpperCase(Locale.US);
            // Replace GOOGIMA with IMA
            if (clientString.equals("GOOGIMA")) {
                clientString = "IMA";
            }
            // valueOf throws IllegalArgumentException for any other name, and nothing in this
            // method catches it.
            client = AdSource.valueOf(clientString);
        }

        // optBoolean gives false for a value it can't read as a boolean.
        Boolean vpaidControls = json.has("vpaidcontrols") ? json.optBoolean("vpaidcontrols") : null;

        List<AdBreak> schedule = null;
        try {
            if (json.has("schedule")) {
                // A string schedule is used as the ad tag, overriding any "tag" key, and leads to
                // VMAPAdvertising below.
                if (json.get("schedule") instanceof String) {
                    advertisingTag = json.getString("schedule");
                } else {
                    schedule = new ArrayList<AdBreak>();
                    JSONArray scheduleArr = json.optJSONArray("schedule");
                    // Both array and object forms are accepted; for an object each value is a
                    // break under an arbitrary key, taken in the order keys() yields them.
                    JSONObject scheduleObj = json.optJSONObject("schedule");
                    if (scheduleArr != null) {
                        for (int i = 0; i < scheduleArr.length(); i++) {
                            schedule.add(AdBreak.parseJson(scheduleArr.getJSONObject(i)));
                        }
                    } else if (scheduleObj != null) {
                        for (Iterator<String> it = scheduleObj.keys(); it.hasNext();) {
                            String key = it.next();
                            schedule.add(AdBreak.parseJson(scheduleObj.getJSONObject(key)));
                        }
                    }
                }
            }
        } catch (JSONException e) {
            // A malformed break stops parsing here and the breaks read so far are kept; an unknown
            // break type throws IllegalArgumentException, which this catch does not handle.
            e.printStackTrace();
        }
        // Without a client key, the first break's ad source decides; e.g. a first ad with source
        // "googima" makes the whole setup IMA.
        if (client == null && schedule != null && schedule.size() > 0 && schedule.get(0).getAd() != null && schedule.get(0).getAd().getSource() != null) {
            client = schedule.get(0).getAd().getSource();
        }

        // With no client from either place, the result is null.
        if (client != null) {

            // A tag wins over a schedule when both exist; with neither, null is returned.
            if (advertisingTag != null) {
                advertising = new VMAPAdvertising(client, advertisingTag);
            } else if (schedule != null) {
                advertising = new Advertising(client, schedule);
            } else {
                return null;
            }
            // For IMA, the first text or skip option present throws, and every later step,
            // vpaidControls included, is skipped.
            try {
                if (adMessage != null) advertising.setAdMessage(adMessage);
                if (cueText != null) advertising.setCueText(cueText);
                if (skipMessage != null) advertising.setSkipMessage(skipMessage);
                if (skipText != null) advertising.setSkipText(skipText);
                if (skipOffset != null) advertising.setSkipOffset(skipOffset);
                if (vpaidControls != null) advertising.setVpaidControls(vpaidControls);
            } catch (AdvertisingException e) {
                e.printStackTrace();
            }
        }

        return advertising;
    }

    /**
     * Returns null for text that isn't a JSON object, as well as in every null case of the object
     * overload.
     */
    public static AdvertisingBase parseJson(String json) {
        try {
            return parseJson(new JSONObject(json));
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return null;
    }

    @Override
    public JSONObject toJson() {
        JSONObject json = new JSONObject();
        try {
            // The client is lower-cased, so IMA becomes "ima" and parses back without the GOOGIMA
            // alias; putOpt skips the null text fields.
            json.putOpt("client", client.toString().toLowerCase(Locale.US));
            json.putOpt("admessage", adMessage);
            if (skipOffset != -1) json.putOpt("skipoffset", skipOffset);
            json.putOpt("cuetext", cueText);
            json.putOpt("skiptext", skipText);
            json.putOpt("skipmessage", skipMessage);
            json.putOpt("vpaidcontrols", vpaidControls);
        } catch (JSONException e) {
            e.printStackTrace();
            // Subclasses must handle this null, as Advertising.toJson does.
            return null;

        }
        return json;
    }

    /**
     * Each subclass returns a copy of its own concrete type.
     */
    public abstract AdvertisingBase copy();
}
