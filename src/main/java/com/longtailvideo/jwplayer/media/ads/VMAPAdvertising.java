package com.longtailvideo.jwplayer.media.ads;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Support for VMAP advertising within a media item.
 */
public class VMAPAdvertising extends AdvertisingBase {
    private String tag;

    /**
     * <p>
     * Getter for this advertising's VMAP tag.
     * </p>
     *
     * @return This advertising's VMAP tag.
     */
    public String getTag() {
        return tag;
    }

    /**
     * <p>
     * Setter for this advertising's VMAP tag.
     * </p>
     *
     * @param tag The VMAP tag.
     */
    public void setTag(String tag) {
        this.tag = tag;
    }

    /**
     * <p>
     * Creates a copy of this Advertising object.
     *
     * @return The copy.
     */
    @Override
    public AdvertisingBase copy() {
        return new VMAPAdvertising(this);
    }

    /**
     * <p>
     * Creates a Json object from this AdvertisingBase.
     * </p>
     *
     * @return The JSONObject generated from this object.
     */
    @Override
    public JSONObject toJson() {
        JSONObject jsonBase = super.toJson();

        // super.toJson() may return null; nothing is added then and null is passed straight back.
        if (jsonBase != null) {
            try {
                // putOpt skips a null value, so a null tag leaves the "schedule" key out entirely.
                jsonBase.putOpt("schedule", tag);
            } catch (JSONException exception) {
                exception.printStackTrace();
            }
        }
        return jsonBase;
    }

    /**
     * <p>
     * Constructor
     * </p>
     *
     * @param client The ad source.
     * @param tag    VMAP tag
     */
    public VMAPAdvertising(AdSource client, String tag) {
        super(client);
        this.tag = tag;
    }

    /**
     * <p>
     * Copy Constructor
     * </p>
     *
     * @param vmapAdvertising AdvertisingBase object to copy from.
     */
    public VMAPAdvertising(VMAPAdvertising vmapAdvertising) {
        super(vmapAdvertising);
        // Strings are immutable, so sharing the reference keeps the copy independent of the
        // source's tag.
        this.tag = vmapAdvertising.tag;
    }
}
