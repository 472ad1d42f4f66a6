/*
 * Ad setup driven by an explicit list of ad breaks, added on top of the shared settings in
 * AdvertisingBase. Copying deep-copies the breaks through AdBreak.cloneList, and toJson adds them
 * as a "schedule" entry to the base JSON.
 */
package com.longtailvideo.jwplayer.media.ads;

import com.longtailvideo.jwplayer.utils.JsonUtil;

import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class Advertising extends AdvertisingBase {
    private List<AdBreak> schedule;

    public Advertising(AdSource client, List<AdBreak> schedule) {
        super(client);
        this.schedule = schedule;
    }

    public Advertising(Advertising advertising) {
        super(advertising);
        this.schedule = AdBreak.cloneList(advertising.schedule);
    }

    public List<AdBreak> getSchedule() {
        return schedule;
    }

    public void setSchedule(List<AdBreak> schedule) {
        this.schedule = schedule;
    }

    @Override
    public AdvertisingBase copy() {
        return new Advertising(this);
    }

    @Override
    public JSONObject toJson() {
        JSONObject json = super.toJson();
        // The base returns null when its own serialization failed, and the schedule is added only
        // when it produced an object.
        if (json != null) {
            try {
                json.putOpt("schedule", JsonUtil.toJsonArray(schedule));
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        return json;
    }
}
