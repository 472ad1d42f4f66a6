/*
 * Holds the options for one player setup and turns them into, and back from, the JSON setup
 * object. Each option is a boxed or nullable field in which null means "not set". The getters
 * replace null with the DEFAULT_* constants, while toJson writes only the fields that are set,
 * plus a few fixed keys. Builder gathers values from code, from parsed JSON (parseJson) or from
 * XML attributes in a TypedArray, and build() hands them to the private constructor. After that
 * the setters change the instance in place. The copy constructor gives an instance whose playlist
 * and advertising are separate from the source's.
 */
package com.longtailvideo.jwplayer.configuration;

import android.content.res.TypedArray;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;

import com.longtailvideo.jwplayer.analytics.AnalyticsConfig;
import com.longtailvideo.jwplayer.common.R;
import com.longtailvideo.jwplayer.utils.JsonUtil;
import com.longtailvideo.jwplayer.utils.JsonSerializable;
import com.longtailvideo.jwplayer.utils.ParseUtil;
import com.longtailvideo.jwplayer.media.ads.AdSource;
import com.longtailvideo.jwplayer.media.ads.Advertising;
import com.longtailvideo.jwplayer.media.ads.AdvertisingBase;
import com.longtailvideo.jwplayer.media.playlists.PlaylistItem;

import java.util.Iterator;
import java.util.List;
import java.util.Locale;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * The instance is mutable through its setters, so holders that share one instance see each other's
 * changes. Use the copy constructor when one holder must change its options without affecting
 * another.
 */
public final class PlayerConfig implements JsonSerializable {

    public static final int CAPTION_DEFAULT_FONT_SIZE = 14;

    /**
     * These are the edge style strings that appear under the captions "edgeStyle" key.
     * setCaptionsEdgeStyle and the builder accept any string, so these values are not enforced
     * here.
     */
    public static final String CAPTION_EDGE_STYLE_NONE = "none";
    public static final String CAPTION_EDGE_STYLE_DROP_SHADOW = "dropshadow";
    public static final String CAPTION_EDGE_STYLE_RAISED = "raised";
    public static final String CAPTION_EDGE_STYLE_DEPRESSED = "depressed";
    public static final String CAPTION_EDGE_STYLE_UNIFORM = "uniform";

    /**
     * These defaults are applied only by the getters. toJson writes the raw fields, so an unset
     * option is left out of the JSON rather than written with its default value.
     */
    public static final String DEFAULT_SKIN_NAME = "seven";
    public static final String DEFAULT_RELATED_ON_COMPLETE = "show";
    public static final String DEFAULT_LOGO_POSITION = "top-right";
    public static final String DEFAULT_LOGO_STRETCHING = "uniform";

    /**
     * Skin colour defaults are kept as strings and returned unchanged by the skin getters. This
     * class never parses them.
     */
    public static final String DEFAULT_SKIN_ACTIVE = "#ff0046";
    public static final String DEFAULT_SKIN_INACTIVE = "#ffffff";
    public static final String DEFAULT_SKIN_BACKGROUND = "#000000";

    /**
     * DEFAULT_PRELOAD is true, which matches toJson: an unset preload field is written as "auto",
     * the same value that preload true produces.
     */
    public static final boolean DEFAULT_CONTROLS = true;
    public static final boolean DEFAULT_AUTOSTART = false;
    public static final boolean DEFAULT_REPEAT = false;
    public static final boolean DEFAULT_MUTE = false;
    public static final boolean DEFAULT_LOGO_HIDE = false;
    public static final boolean DEFAULT_PRELOAD = true;

    /**
     * DEFAULT_RELATED_AUTO_PLAY_TIMER has three uses. It is the getter fallback, the optInt
     * fallback in parseJson and the getInteger fallback in the TypedArray builder.
     */
    public static final int DEFAULT_LOGO_MARGIN = 8;
    public static final int DEFAULT_RELATED_AUTO_PLAY_TIMER = 10;

    /**
     * The opacity defaults are plain ints with no range check: 0 for the window and 100 for font
     * and background. A setter can store any Integer, negative or above 100.
     */
    public static final String DEFAULT_CAPTIONS_WINDOW_COLOR = "#000000";
    public static final int DEFAULT_CAPTIONS_FONT_SIZE = 15;
    public static final String DEFAULT_CAPTIONS_COLOR = "#ffffff";
    public static final String DEFAULT_CAPTIONS_BACKGROUND_COLOR = "#000000";
    public static final String DEFAULT_CAPTIONS_FONT_FAMILY = "sans";
    public static final String DEFAULT_CAPTIONS_EDGE_STYLE = CAPTION_EDGE_STYLE_NONE;
    public static final int DEFAULT_CAPTIONS_WINDOW_OPACITY = 0;
    public static final int DEFAULT_CAPTIONS_FONT_OPACITY = 100;
    public static final int DEFAULT_CAPTIONS_BACKGROUND_OPACITY = 100;

    /**
     * getSkin returns this constant both when no skin name is set and when the stored name matches
     * no Skin constant.
     */
    public static final Skin DEFAULT_SKIN = Skin.SEVEN;

    // Common
    private Boolean controls;
    private Boolean autostart;
    private Boolean repeat;
    private String image;
    private String file;
    private Boolean mute;
    private Boolean preload;

    // Captions
    private String captionsColor;
    private Integer captionsFontSize;
    private String captionsFontFamily;
    private Integer captionsFontOpacity;
    private String captionsBackgroundColor;
    private Integer captionsBackgroundOpacity;
    private String captionsEdgeStyle;
    private String captionsWindowColor;
    private Integer captionsWindowOpacity;

    // Logo
    private String logoFile;
    private Boolean logoHide;
    private String logoLink;
    private Integer logoMargin;
    private String logoPosition;
    private String stretching;

    // Skins
    private String skinName;
    private String skinActive;
    private String skinInactive;
    private String skinBackground;
    private String skinUrl;

    /**
     * When null, the playlist counts as empty for usesAdvertising, usesCaptions and usesDrm. The
     * list is kept by reference, so changes made to it outside this class are seen by those
     * checks.
     */
    private List<PlaylistItem> playlist;
    /**
     * A null value here does not mean "no advertising block" in JSON. toJson then writes the JSON
     * of a VAST Advertising built with a null second argument.
     */
    private AdvertisingBase advertising;
    /**
     * This field has no default. Its getter returns the raw Boolean, which can be null.
     */
    private Boolean timeSliderAbove;

    // Related content
    private String relatedFile;
    private String relatedOnComplete;
    private String relatedHeading;
    private String relatedAutoplayMessage;
    private Integer relatedAutoPlayTimer;

    /**
     * Each field is copied straight from the builder. The playlist list and the advertising object
     * are shared by reference with the builder. If build() is called twice, both configs hold the
     * same list.
     */
    private PlayerConfig(Builder builder) {
        this.controls = builder.controls;
        this.autostart = builder.autostart;
        this.repeat = builder.repeat;
        this.image = builder.image;
        this.file = builder.file;
        this.mute = builder.mute;
        this.preload = builder.preload;

        this.captionsColor = builder.captionsColor;
        this.captionsFontSize = builder.captionsFontSize;
        this.captionsFontFamily = builder.captionsFontFamily;
        this.captionsFontOpacity = builder.captionsFontOpacity;
        this.captionsBackgroundColor = builder.captionsBackgroundColor;
        this.captionsBackgroundOpacity = builder.captionsBackgroundOpacity;
        this.captionsEdgeStyle = builder.captionsEdgeStyle;
        this.captionsWindowColor = builder.captionsWindowColor;

        this.captionsEdgeStyle = builder.captionsEdgeStyle;
        this.captionsWindowColor = builder.captionsWindowColor;
        this.captionsWindowOpacity = builder.captionsWindowOpacity;

        this.logoFile = builder.logoFile;
        this.logoHide = builder.logoHide;
        this.logoLink = builder.logoLink;
        this.logoMargin = builder.logoMargin;
        this.logoPosition = builder.logoPosition;

        this.playlist = builder.playlist;
        this.advertising = builder.advertising;

        this.stretching = builder.stretching;
        this.skinName = builder.skinName;
        this.skinActive = builder.skinActive;
        this.skinInactive = builder.skinInactive;
        this.skinBackground = builder.skinBackground;
        this.skinUrl = builder.skinUrl;

        this.relatedFile = builder.relatedFile;
        this.relatedHeading = builder.relatedHeading;
        this.relatedOnComplete = builder.relatedOnComplete;
        this.relatedAutoplayMessage = builder.relatedAutoPlayMessage;
        this.relatedAutoPlayTimer = builder.relatedAutoPlayTimer;

        this.timeSliderAbove = builder.timeSliderAbove;
    }

    /**
     * Playlist and advertising are copied through PlaylistItem.cloneList and AdvertisingBase.copy,
     * so edits to them on either instance do not reach the other. A null advertising stays null.
     * The other fields are Strings or boxed primitives, which cannot be changed, so copying their
     * references is enough.
     */
    public PlayerConfig(PlayerConfig other) {
        this.controls = other.controls;
        this.autostart = other.autostart;
        this.repeat = other.repeat;
        this.image = other.image;
        this.file = other.file;
        this.mute = other.mute;
        this.preload = other.preload;

        this.captionsColor = other.captionsColor;
        this.captionsFontSize = other.captionsFontSize;
        this.captionsFontFamily = other.captionsFontFamily;
        this.captionsFontOpacity = other.captionsFontOpacity;
        this.captionsBackgroundColor = other.captionsBackgroundColor;
        this.captionsBackgroundOpacity = other.captionsBackgroundOpacity;
        this.captionsEdgeStyle = other.captionsEdgeStyle;
        this.captionsWindowColor = other.captionsWindowColor;
        this.captionsWindowOpacity = other.captionsWindowOpacity;

        this.logoFile = other.logoFile;
        this.logoHide = other.logoHide;
        this.logoLink = other.logoLink;
        this.logoMargin = other.logoMargin;
        this.logoPosition = other.logoPosition;

        this.playlist = PlaylistItem.cloneList(other.playlist);
        this.advertising = other.advertising != null ? other.advertising.copy() : null;

        this.stretching = other.stretching;
        this.skinName = other.skinName;
        this.skinActive = other.skinActive;
        this.skinInactive = other.skinInactive;
        this.skinBackground = other.skinBackground;
        this.skinUrl = other.skinUrl;

        this.relatedFile = other.relatedFile;
        this.relatedHeading = other.relatedHeading;
        this.relatedOnComplete = other.relatedOnComplete;
        this.relatedAutoplayMessage = other.relatedAutoplayMessage;
        this.relatedAutoPlayTimer = other.relatedAutoPlayTimer;

        this.timeSliderAbove = other.timeSliderAbove;
    }

    /**
     * Passing null to any setter makes the option unset again: its getter goes back to the default
     * and toJson leaves out its key.
     */
    public void setControls(Boolean controls) {
        this.controls = controls;
    }

    public void setAutostart(Boolean autostart) {
        this.autostart = autostart;
    }

    public void setRepeat(Boolean repeat) {
        this.repeat = repeat;
    }

    public void setImage(String image) {
        this.image = image;
    }

    public void setFile(String file) {
        this.file = file;
    }

    public void setMute(Boolean mute) {
        this.mute = mute;
    }

    public void setPreload(Boolean preload) {
        this.preload = preload;
    }

    public void setCaptionsColor(String captionsColor) {
        this.captionsColor = captionsColor;
    }

    public void setCaptionsFontSize(Integer captionsFontSize) {
        this.captionsFontSize = captionsFontSize;
    }

    public void setCaptionsFontFamily(String captionsFontFamily) {
        this.captionsFontFamily = captionsFontFamily;
    }

    public void setCaptionsFontOpacity(Integer captionsFontOpacity) {
        this.captionsFontOpacity = captionsFontOpacity;
    }

    public void setCaptionsBackgroundColor(String captionsBackgroundColor) {
        this.captionsBackgroundColor = captionsBackgroundColor;
    }

    public void setCaptionsBackgroundOpacity(Integer captionsBackgroundOpacity) {
        this.captionsBackgroundOpacity = captionsBackgroundOpacity;
    }

    public void setCaptionsEdgeStyle(String captionsEdgeStyle) {
        this.captionsEdgeStyle = captionsEdgeStyle;
    }

    public void setCaptionsWindowColor(String captionsWindowColor) {
        this.captionsWindowColor = captionsWindowColor;
    }

    public void setCaptionsWindowOpacity(Integer captionsWindowOpacity) {
        this.captionsWindowOpacity = captionsWindowOpacity;
    }

    public void setLogoFile(String logoFile) {
        this.logoFile = logoFile;
    }

    public void setLogoHide(Boolean logoHide) {
        this.logoHide = logoHide;
    }

    public void setLogoLink(String logoLink) {
        this.logoLink = logoLink;
    }

    public void setLogoMargin(Integer logoMargin) {
        this.logoMargin = logoMargin;
    }

    public void setLogoPosition(String logoPosition) {
        this.logoPosition = logoPosition;
    }

    /**
     * Only the reference is stored, with no copy, unlike the copy constructor.
     */
    public void setPlaylist(List<PlaylistItem> playlist) {
        this.playlist = playlist;
    }

    /**
     * Setting null makes usesAdvertising depend only on the playlist items' ad schedules.
     */
    public void setAdvertising(AdvertisingBase advertising) {
        this.advertising = advertising;
    }

    public void setStretching(String stretching) {
        this.stretching = stretching;
    }

    public void setSkinName(String skinName) {
        this.skinName = skinName;
    }

    public void setSkinActive(String skinActive) {
        this.skinActive = skinActive;
    }

    public void setSkinInactive(String skinInactive) {
        this.skinInactive = skinInactive;
    }

    public void setSkinBackground(String skinBackground) {
        this.skinBackground = skinBackground;
    }

    public void setSkinUrl(String skinUrl) {
        this.skinUrl = skinUrl;
    }

    public void setRelatedFile(String relatedFile) {
        this.relatedFile = relatedFile;
    }

    public void setRelatedHeading(String relatedHeading) {
        this.relatedHeading = relatedHeading;
    }

    public void setRelatedOnComplete(String relatedOnComplete) {
        this.relatedOnComplete = relatedOnComplete;
    }

    public void setRelatedAutoPlayMessage(String relatedAutoplayMessage) {
        this.relatedAutoplayMessage = relatedAutoplayMessage;
    }

    public void setRelatedAutoPlayTimer(Integer relatedAutoPlayTimer) {
        this.relatedAutoPlayTimer = relatedAutoPlayTimer;
    }

    public void setTimeSliderAbove(Boolean timeSliderAbove) {
        this.timeSliderAbove = timeSliderAbove;
    }

    /**
     * Each boolean getter unboxes the stored value or falls back to its DEFAULT_* constant, so it
     * can never throw on an unset field.
     */
    public boolean getControls() {
        return controls != null ? controls : DEFAULT_CONTROLS;
    }

    public boolean getAutostart() {
        return autostart != null ? autostart : DEFAULT_AUTOSTART;
    }

    public boolean getRepeat() {
        return repeat != null ? repeat : DEFAULT_REPEAT;
    }

    /**
     * The image has no default, so null is returned when it is unset.
     */
    @Nullable
    public String getImage() {
        return image;
    }

    @Nullable
    public String getFile() {
        return file;
    }

    public boolean getMute() {
        return mute != null ? mute : DEFAULT_MUTE;
    }

    /**
     * This getter agrees with toJson's preload mapping: both treat null as true.
     */
    public boolean getPreload() {
        return preload != null ? preload : DEFAULT_PRELOAD;
    }

    @NonNull
    public String getCaptionsColor() {
        return captionsColor != null ? captionsColor : DEFAULT_CAPTIONS_COLOR;
    }

    /**
     * An example: with captionsFontSize unset the getter returns 15, and toJson writes no
     * "fontSize" key at all.
     */
    public int getCaptionsFontSize() {
        return captionsFontSize != null ? captionsFontSize : DEFAULT_CAPTIONS_FONT_SIZE;
    }

    @NonNull
    public String getCaptionsFontFamily() {
        return captionsFontFamily != null ? captionsFontFamily : DEFAULT_CAPTIONS_FONT_FAMILY;
    }

    public int getCaptionsFontOpacity() {
        return captionsFontOpacity != null ? captionsFontOpacity : DEFAULT_CAPTIONS_FONT_OPACITY;
    }

    @NonNull
    public String getCaptionsBackgroundColor() {
        return captionsBackgroundColor != null ? captionsBackgroundColor : DEFAULT_CAPTIONS_BACKGROUND_COLOR;
    }

    public int getCaptionsBackgroundOpacity() {
        return captionsBackgroundOpacity != null ? captionsBackgroundOpacity : DEFAULT_CAPTIONS_BACKGROUND_OPACITY;
    }

    @NonNull
    public String getCaptionsEdgeStyle() {
        return captionsEdgeStyle != null ? captionsEdgeStyle : DEFAULT_CAPTIONS_EDGE_STYLE;
    }

    @NonNull
    public String getCaptionsWindowColor() {
        return captionsWindowColor != null ? captionsWindowColor : DEFAULT_CAPTIONS_WINDOW_COLOR;
    }

    public int getCaptionsWindowOpacity() {
        return captionsWindowOpacity != null ? captionsWindowOpacity : DEFAULT_CAPTIONS_WINDOW_OPACITY;
    }

    @Nullable
    public String getLogoFile() {
        return logoFile;
    }

    public boolean getLogoHide() {
        return logoHide != null ? logoHide : DEFAULT_LOGO_HIDE;
    }

    @Nullable
    public String getLogoLink() {
        return logoLink;
    }

    public int getLogoMargin() {
        return logoMargin != null ? logoMargin : DEFAULT_LOGO_MARGIN;
    }

    @NonNull
    public String getLogoPosition() {
        return logoPosition != null ? logoPosition : DEFAULT_LOGO_POSITION;
    }

    @Nullable
    public List<PlaylistItem> getPlaylist() {
        return playlist;
    }

    @Nullable
    public AdvertisingBase getAdvertising() {
        return advertising;
    }

    /**
     * The fallback is DEFAULT_LOGO_STRETCHING ("uniform"). That is the same string as
     * STRETCHING_UNIFORM, even though the field is the general stretching option.
     */
    @NonNull
    public String getStretching() {
        return stretching != null ? stretching : DEFAULT_LOGO_STRETCHING;
    }

    @NonNull
    public Skin getSkin() {
        if (skinName == null) {
            return DEFAULT_SKIN;
        }

        Skin skin = null;
        try {
            // The stored name is upper-cased with Locale.US before Skin.valueOf matches it against
            // the enum constant names. Any name it rejects falls back to DEFAULT_SKIN, so getSkin()
            // and getSkinName() can report different skins for the same field.
            skin = Skin.valueOf(skinName.toUpperCase(Locale.US));
        } catch (IllegalArgumentException e) {
            // Unknown skin names fall back to the default below
        }

        // Skin.valueOf either returns a constant or throws, so skin is null here only when the
        // catch block ran. For example, "seven" becomes "SEVEN", which matches, while "foo"
        // becomes "FOO", which throws and falls back to DEFAULT_SKIN.
        if (skin == null) {
            skin = DEFAULT_SKIN;
        }

        return skin;
    }

    /**
     * The stored string is returned unchanged, not normalised. A name set as "Seven" comes back as
     * "Seven", even though getSkin resolves it to Skin.SEVEN.
     */
    @NonNull
    public String getSkinName() {
        return skinName != null ? skinName : DEFAULT_SKIN_NAME;
    }

    @NonNull
    public String getSkinActive() {
        return skinActive != null ? skinActive : DEFAULT_SKIN_ACTIVE;
    }

    @NonNull
    public String getSkinInactive() {
        return skinInactive != null ? skinInactive : DEFAULT_SKIN_INACTIVE;
    }

    @NonNull
    public String getSkinBackground() {
        return skinBackground != null ? skinBackground : DEFAULT_SKIN_BACKGROUND;
    }

    @Nullable
    public String getSkinUrl() {
        return skinUrl;
    }

    /**
     * The related file has no default, so this returns null when none was set.
     */
    public String getRelatedFile() {
        return relatedFile;
    }

    @NonNull
    public String getRelatedOnComplete() {
        return relatedOnComplete != null ? relatedOnComplete : DEFAULT_RELATED_ON_COMPLETE;
    }

    @Nullable
    public String getRelatedHeading() {
        return relatedHeading;
    }

    @Nullable
    public String getRelatedAutoplayMessage() {
        return relatedAutoplayMessage;
    }

    /**
     * The return type is a boxed Integer, but it is never null, because an unset timer falls back
     * to 10.
     */
    @NonNull
    public Integer getRelatedAutoPlayTimer() {
        return relatedAutoPlayTimer != null ? relatedAutoPlayTimer : DEFAULT_RELATED_AUTO_PLAY_TIMER;
    }

    /**
     * Unlike the boolean getters, this returns null when the value is unset. Check for null before
     * unboxing it.
     */
    @Nullable
    public Boolean getTimeSliderAbove() {
        return timeSliderAbove;
    }

    /**
     * Returns true either for config-level advertising or for the first playlist item that has an
     * ad schedule, and stops at that first match. A null or empty playlist with no advertising
     * gives false.
     */
    public boolean usesAdvertising() {
        if (advertising != null) {
            return true;
        }

        if (playlist != null) {
            for (PlaylistItem playlistItem : playlist) {
                if (playlistItem.getAdSchedule() != null) {
                    return true;
                }
            }
        }

        return false;
    }

    /**
     * Calls size() directly on each item's track list, so it relies on getTracks() returning a
     * list rather than null. It returns true at the first item that has one or more tracks.
     */
    public boolean usesCaptions() {
        if (playlist != null) {
            for (PlaylistItem playlistItem : playlist) {
                if (playlistItem.getTracks().size() > 0) {
                    return true;
                }
            }
        }

        return false;
    }

    /**
     * Only playlist items are consulted: the result is true as soon as one item has a DRM
     * callback, and false for a null or empty playlist.
     */
    public boolean usesDrm() {
        if (playlist != null) {
            for (PlaylistItem playlistItem : playlist) {
                if (playlistItem.getMediaDrmCallback() != null) {
                    return true;
                }
            }
        }

        return false;
    }

    /**
     * Once all five skin fields are null, the skin getters return their defaults. toJson then
     * finds the skin object empty and leaves out the "skin" key entirely.
     */
    public void clearSkinConfig() {
        this.skinName = null;
        this.skinActive = null;
        this.skinInactive = null;
        this.skinBackground = null;
        this.skinUrl = null;
    }

    /**
     * Builds a fresh JSON object on each call, including the default advertising block, so it
     * costs as much as toJson.
     */
    @Override
    public String toString() {
        return toJson().toString();
    }

    /**
     * putOpt skips null values, so unset fields produce no key. The keys mobileSdk, base,
     * sdkplatform, preload, advertising, height, width and cookies are always written. For
     * example, a config with only logoMargin set to 8 gets "logo":{"margin":8} and no "captions",
     * "skin" or "related" keys.
     */
    @Override
    public JSONObject toJson() {
        JSONObject json = new JSONObject();
        try {
            json.put("mobileSdk", true);
            json.put("base", ".");
            json.put("sdkplatform", "1");
            json.putOpt("file", file);
            json.putOpt("controls", controls);
            json.putOpt("repeat", repeat);
            json.putOpt("image", image);
            json.putOpt("autostart", autostart);
            json.putOpt("mute", mute);
            // Null and true both map to "auto", and only an explicit false gives "none". parseJson
            // reverses this: any value other than "none" becomes true.
            json.put("preload", preload == null || preload ? "auto" : "none");

            JSONObject captionsConfig = new JSONObject();
            captionsConfig.putOpt("color", captionsColor);
            captionsConfig.putOpt("fontSize", captionsFontSize);
            captionsConfig.putOpt("fontFamily", captionsFontFamily);
            captionsConfig.putOpt("fontOpacity", captionsFontOpacity);
            captionsConfig.putOpt("backgroundColor", captionsBackgroundColor);
            captionsConfig.putOpt("backgroundOpacity", captionsBackgroundOpacity);
            captionsConfig.putOpt("edgeStyle", captionsEdgeStyle);
            captionsConfig.putOpt("windowColor", captionsWindowColor);
            captionsConfig.putOpt("windowOpacity", captionsWindowOpacity);
            // A captions object is added only when at least one caption field is set, so an
            // all-default config has no "captions" key.
            if (captionsConfig.length() > 0) {
                json.put("captions", captionsConfig);
            }

            JSONObject logoConfig = new JSONObject();
            logoConfig.putOpt("file", logoFile);
            logoConfig.putOpt("hide", logoHide);
            logoConfig.putOpt("link", logoLink);
            logoConfig.putOpt("margin", logoMargin);
            logoConfig.putOpt("position", logoPosition);
            if (logoConfig.length() > 0) {
                json.put("logo", logoConfig);
            }

            JSONObject skinConfig = new JSONObject();
            skinConfig.putOpt("name", skinName);
            skinConfig.putOpt("active", skinActive);
            skinConfig.putOpt("inactive", skinInactive);
            skinConfig.putOpt("background", skinBackground);
            skinConfig.putOpt("url", skinUrl);
            if (skinConfig.length() > 0) {
                json.put("skin", skinConfig);
            }

            // If JsonUtil.listToJson returns null, for example for a null playlist, putOpt leaves
            // the "playlist" key out.
            json.putOpt("playlist", JsonUtil.listToJson(playlist));
            // The advertising key is always present. When advertising is null, the JSON of a new
            // VAST Advertising with a null second argument is written in its place.
            json.putOpt("advertising", advertising != null ? advertising.toJson() : new Advertising(AdSource.VAST, null).toJson());
            json.putOpt("stretching", stretching);
            json.putOpt("timeSliderAbove", timeSliderAbove);
            json.put("height", "100%");
            json.put("width", "100%");
            json.put("cookies", false);

            // The related block depends only on a non-empty relatedFile. Its other keys appear
            // only if their fields are set, and the getter defaults, such as "show" or 10, are not
            // filled in here.
            if (relatedFile != null && !(relatedFile.isEmpty())) {
                JSONObject jsonRelated = new JSONObject();
                jsonRelated.put("file", relatedFile);
                jsonRelated.putOpt("autoplaytimer", relatedAutoPlayTimer);
                jsonRelated.putOpt("autoplaymessage", relatedAutoplayMessage);
                jsonRelated.putOpt("oncomplete", relatedOnComplete);
                jsonRelated.putOpt("heading", relatedHeading);
                json.put("related", jsonRelated);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }

        return json;
    }

    /**
     * Reverses toJson. Keys that are absent leave the builder field null, so the result reports
     * defaults only through its getters. Malformed JSON, a wrongly typed value read with
     * getBoolean, getInt or getJSONObject, or a related block without "file" raises a
     * JSONException. That exception is caught and the method returns null instead of a config.
     */
    public static PlayerConfig parseJson(String json) {
        try {
            JSONObject obj = new JSONObject(json);
            Builder builder = new Builder();
            // optString with a null fallback keeps an absent key as null, which is "unset", rather
            // than turning it into an empty string.
            builder.file(obj.optString("file", null));

            if (obj.has("controls")) {
                builder.controls(obj.getBoolean("controls"));
            }

            if (obj.has("repeat")) {
                builder.repeat(obj.getBoolean("repeat"));
            }

            builder.image(obj.optString("image", null));

            if (obj.has("autostart")) {
                builder.autostart(obj.getBoolean("autostart"));
            }

            if (obj.has("mute")) {
                builder.mute(obj.getBoolean("mute"));
            }

            // Any preload string other than "none" counts as true. For example, "auto" gives true,
            // "none" gives false and "metadata" gives true.
            if (obj.has("preload")) {
                builder.preload(!obj.optString("preload", "auto").equals("none"));
            }

            if (obj.has("timeSliderAbove")) {
                builder.timeSliderAbove(obj.getBoolean("timeSliderAbove"));
            }

            // getJSONObject throws when "captions" is present but not an object. That throw makes
            // the whole parse return null.
            if (obj.has("captions")) {
                JSONObject captions = obj.getJSONObject("captions");
                builder.captionsColor(captions.optString("color", null));

                if (captions.has("fontSize")) {
                    builder.captionsFontSize(captions.getInt("fontSize"));
                }

                builder.captionsFontFamily(captions.optString("fontFamily", null));

                if (captions.has("fontOpacity")) {
                    builder.captionsFontOpacity(captions.getInt("fontOpacity"));
                }

                builder.captionsBackgroundColor(captions.optString("backgroundColor",null));

                if (captions.has("backgroundOpacity")) {
                    builder.captionsBackgroundOpacity(captions.getInt("backgroundOpacity"));
                }

                builder.captionsEdgeStyle(captions.optString("edgeStyle", null));
                builder.captionsWindowColor(captions.optString("windowColor", null));

                if (captions.has("windowOpacity")) {
                    builder.captionsWindowOpacity(captions.getInt("windowOpacity"));
                }
            }

            if (obj.has("logo")) {
                JSONObject logo = obj.getJSONObject("logo");
                builder.logoFile(logo.optString("file", null));

                if (logo.has("hide")) {
                    builder.logoHide(logo.getBoolean("hide"));
                }

                builder.logoLink(logo.optString("link", null));

                if (logo.has("margin")) {
                    builder.logoMargin(logo.getInt("margin"));
                }

                builder.logoPosition(logo.optString("position", null));
            }

            if (obj.has("stretching")) {
                // optString reads the value as a string, so a missing or non-string value here
                // does not abort the parse.
                builder.stretching(obj.optString("stretching", null));
            }

            if (obj.has("skin")) {
                JSONObject skin = obj.getJSONObject("skin");
                builder.skinName(skin.optString("name", null));
                builder.skinActive(skin.optString("active", null));
                builder.skinInactive(skin.optString("inactive", null));
                builder.skinBackground(skin.optString("background", null));
                builder.skinUrl(skin.optString("url", null));
            }

            // The array is handed to PlaylistItem.listFromJson. A "playlist" value that is not an
            // array makes getJSONArray throw, and the parse returns null.
            if (obj.has("playlist")) {
                builder.playlist(PlaylistItem.listFromJson(obj.getJSONArray("playlist")));
            }

            // optJSONObject returns null both when the key is missing and when its value is not an
            // object. In either case no advertising is set, and the parse goes on instead of
            // failing.
            JSONObject advertisingObject = obj.optJSONObject("advertising");
            if (advertisingObject != null) {
                AdvertisingBase advertising = AdvertisingBase.parseJson(advertisingObject);
                builder.advertising(advertising);
            }

            if (obj.has("related")) {
                JSONObject related = obj.getJSONObject("related");
                // "file" is read with getString, so a related block without it throws and the
                // whole config parse returns null.
                builder.relatedFile(related.getString("file"));
                builder.relatedHeading(related.optString("heading", null));
                builder.relatedOnComplete(related.optString("oncomplete", null));
                builder.relatedAutoPlayMessage(related.optString("autoplaymessage", null));

                if (related.has("autoplaytimer")) {
                    // The key is present but may not be numeric. optInt then falls back to 10,
                    // which is also what the getter returns.
                    builder.relatedAutoPlayTimer(related.optInt("autoplaytimer", DEFAULT_RELATED_AUTO_PLAY_TIMER));
                }
            }

            return builder.build();
        } catch (JSONException e) {
            e.printStackTrace();
        }

        return null;
    }

    /**
     * Returns the player setup block, with the analytics configuration added, as a string.
     *
     * @param analyticsConfig Config for analytics service
     * @return The stringified setup block
     */
    public String toPlayerSetupBlock(AnalyticsConfig analyticsConfig) {
        // Builds on toJson and adds an "analytics" key. analyticsConfig must not be null, because
        // toJson is called on it. If the put throws, the string is returned without analytics.
        JSONObject json = toJson();
        try {
            json.put("analytics", analyticsConfig.toJson());
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return json.toString();
    }

    /**
     * Mirrors every field of PlayerConfig, with each one null until set. build() applies no
     * checks, so any combination of set and unset fields is accepted.
     */
    public static class Builder {

        // Common
        private Boolean controls;
        private Boolean autostart;
        private Boolean repeat;
        private String image;
        private String file;
        private Boolean mute;
        private Boolean preload;

        // Captions
        private String captionsColor;
        private Integer captionsFontSize;
        private String captionsFontFamily;
        private Integer captionsFontOpacity;
        private String captionsBackgroundColor;
        private Integer captionsBackgroundOpacity;
        private String captionsEdgeStyle;
        private String captionsWindowColor;
        private Integer captionsWindowOpacity;

        // Logo
        private String logoFile;
        private Boolean logoHide;
        private String logoLink;
        private Integer logoMargin;
        private String logoPosition;
        private String stretching;

        // Skins
        private String skinName;
        private String skinActive;
        private String skinInactive;
        private String skinBackground;
        private String skinUrl;

        private List<PlaylistItem> playlist;
        private AdvertisingBase advertising;
        private Boolean timeSliderAbove;

        // Related content
        private String relatedFile;
        private String relatedOnComplete;
        private String relatedHeading;
        private String relatedAutoPlayMessage;
        private Integer relatedAutoPlayTimer;

        public Builder() {
        }

        /**
         * Each attribute is read as a string. Booleans and integers are turned into values by
         * ParseUtil, and strings are stored as they are. An attribute missing from the TypedArray
         * gives null from getString, which leaves that option unset.
         */
        public Builder(TypedArray a) {
            this.controls = ParseUtil.parseBoolean(a.getString(R.styleable.JWPlayerView_jw_controls));
            this.autostart = ParseUtil.parseBoolean(a.getString(R.styleable.JWPlayerView_jw_autostart));
            this.repeat = ParseUtil.parseBoolean(a.getString(R.styleable.JWPlayerView_jw_repeat));
            this.image = a.getString(R.styleable.JWPlayerView_jw_image);
            this.file = a.getString(R.styleable.JWPlayerView_jw_file);
            this.mute = ParseUtil.parseBoolean(a.getString(R.styleable.JWPlayerView_jw_mute));
            this.preload = ParseUtil.parseBoolean(a.getString(R.styleable.JWPlayerView_jw_preload));

            this.captionsColor = a.getString(R.styleable.JWPlayerView_jw_captions_color);
            this.captionsFontSize = ParseUtil.parseInteger(a.getString(R.styleable.JWPlayerView_jw_captions_fontSize));
            this.captionsFontFamily = a.getString(R.styleable.JWPlayerView_jw_captions_fontFamily);
            this.captionsFontOpacity = ParseUtil.parseInteger(a.getString(R.styleable.JWPlayerView_jw_captions_fontOpacity));
            this.captionsBackgroundColor = a.getString(R.styleable.JWPlayerView_jw_captions_backgroundColor);
            this.captionsBackgroundOpacity = ParseUtil.parseInteger(a.getString(R.styleable.JWPlayerView_jw_captions_backgroundOpacity));
            this.captionsEdgeStyle = a.getString(R.styleable.JWPlayerView_jw_captions_edgeStyle);
            this.captionsWindowColor = a.getString(R.styleable.JWPlayerView_jw_captions_windowColor);
            this.captionsWindowOpacity = ParseUtil.parseInteger(a.getString(R.styleable.JWPlayerView_jw_captions_windowOpacity));

            this.logoFile = a.getString(R.styleable.JWPlayerView_jw_logo_file);
            this.logoHide = ParseUtil.parseBoolean(a.getString(R.styleable.JWPlayerView_jw_logo_hide));
            this.logoLink = a.getString(R.styleable.JWPlayerView_jw_logo_link);
            this.logoMargin = ParseUtil.parseInteger(a.getString(R.styleable.JWPlayerView_jw_logo_margin));
            this.logoPosition = a.getString(R.styleable.JWPlayerView_jw_logo_position);
            this.stretching = a.getString(R.styleable.JWPlayerView_jw_stretching);

            this.skinName = a.getString(R.styleable.JWPlayerView_jw_skin_name);
            this.skinActive = a.getString(R.styleable.JWPlayerView_jw_skin_active);
            this.skinInactive = a.getString(R.styleable.JWPlayerView_jw_skin_inactive);
            this.skinBackground = a.getString(R.styleable.JWPlayerView_jw_skin_background);
            this.skinUrl = a.getString(R.styleable.JWPlayerView_jw_skin_url);

            // Related attributes are read only when a related file attribute is present. Without
            // one, onComplete, heading, message and timer stay unset even if they are declared.
            if (a.hasValue(R.styleable.JWPlayerView_jw_related_file)) {
                this.relatedFile = a.getString(R.styleable.JWPlayerView_jw_related_file);
                this.relatedOnComplete = a.getString(R.styleable.JWPlayerView_jw_related_onComplete);
                this.relatedHeading = a.getString(R.styleable.JWPlayerView_jw_related_heading);
                this.relatedAutoPlayMessage = a.getString(R.styleable.JWPlayerView_jw_related_autoplayMessage);

                if (a.hasValue(R.styleable.JWPlayerView_jw_related_autoplayTimer)) {
                    // The timer is read as an integer only when present, and 10 is the fallback
                    // when it cannot be read as one.
                    this.relatedAutoPlayTimer = a.getInteger(R.styleable.JWPlayerView_jw_related_autoplayTimer, DEFAULT_RELATED_AUTO_PLAY_TIMER);
                }
            }

            this.timeSliderAbove = ParseUtil.parseBoolean(a.getString(R.styleable.JWPlayerView_jw_time_slider_above));
        }

        /**
         * Each builder method stores its argument, null included, and returns this so that calls
         * can be chained.
         */
        public Builder controls(Boolean controls) {
            this.controls = controls;

            return this;
        }

        public Builder autostart(Boolean autostart) {
            this.autostart = autostart;

            return this;
        }

        public Builder repeat(Boolean repeat) {
            this.repeat = repeat;

            return this;
        }

        public Builder image(String image) {
            this.image = image;

            return this;
        }

        public Builder file(String file) {
            this.file = file;

            return this;
        }

        public Builder mute(Boolean mute) {
            this.mute = mute;

            return this;
        }

        public Builder preload(Boolean preload) {
            this.preload = preload;

            return this;
        }

        public Builder captionsColor(String captionsColor) {
            this.captionsColor = captionsColor;

            return this;
        }

        public Builder captionsFontSize(Integer captionsFontSize) {
            this.captionsFontSize = captionsFontSize;

            return this;
        }

        public Builder captionsFontFamily(String captionsFontFamily) {
            this.captionsFontFamily = captionsFontFamily;

            return this;
        }

        public Builder captionsFontOpacity(Integer captionsFontOpacity) {
            this.captionsFontOpacity = captionsFontOpacity;

            return this;
        }

        public Builder captionsBackgroundColor(String captionsBackgroundColor) {
            this.captionsBackgroundColor = captionsBackgroundColor;

            return this;
        }

        public Builder captionsBackgroundOpacity(Integer captionsBackgroundOpacity) {
            this.captionsBackgroundOpacity = captionsBackgroundOpacity;

            return this;
        }

        public Builder captionsEdgeStyle(String captionsEdgeStyle) {
            this.captionsEdgeStyle = captionsEdgeStyle;

            return this;
        }

        public Builder captionsWindowColor(String captionsWindowColor) {
            this.captionsWindowColor = captionsWindowColor;

            return this;
        }

        public Builder captionsWindowOpacity(Integer captionsWindowOpacity) {
            this.captionsWindowOpacity = captionsWindowOpacity;

            return this;
        }

        public Builder logoFile(String logoFile) {
            this.logoFile = logoFile;

            return this;
        }

        public Builder logoHide(Boolean logoHide) {
            this.logoHide = logoHide;

            return this;
        }

        public Builder logoLink(String logoLink) {
            this.logoLink = logoLink;

            return this;
        }

        public Builder logoMargin(Integer logoMargin) {
            this.logoMargin = logoMargin;

            return this;
        }

        public Builder logoPosition(String logoPosition) {
            this.logoPosition = logoPosition;

            return this;
        }

        public Builder stretching(String stretching) {
            this.stretching = stretching;

            return this;
        }

        /**
         * Stores the lower-cased toString() of the constant. getSkin upper-cases it with the same
         * Locale.US to find the constant again. For example, SEVEN is stored as "seven" and read
         * back as SEVEN, as long as toString() returns the constant name.
         */
        public Builder skin(Skin skin) {
            this.skinName = skin.toString().toLowerCase(Locale.US);

            return this;
        }

        public Builder skinName(String skinName) {
            this.skinName = skinName;

            return this;
        }

        public Builder skinActive(String skinActive) {
            this.skinActive = skinActive;

            return this;
        }

        public Builder skinInactive(String skinInactive) {
            this.skinInactive = skinInactive;

            return this;
        }

        public Builder skinBackground(String skinBackground) {
            this.skinBackground = skinBackground;

            return this;
        }

        public Builder skinUrl(String skinUrl) {
            this.skinUrl = skinUrl;

            return this;
        }

        public Builder playlist(List<PlaylistItem> playlist) {
            this.playlist = playlist;

            return this;
        }

        public Builder advertising(AdvertisingBase advertising) {
            this.advertising = advertising;

            return this;
        }

        public Builder relatedFile(String relatedFile) {
            this.relatedFile = relatedFile;

            return this;
        }

        public Builder relatedOnComplete(String relatedOnComplete) {
            this.relatedOnComplete = relatedOnComplete;

            return this;
        }

        public Builder relatedHeading(String relatedHeading) {
            this.relatedHeading = relatedHeading;

            return this;
        }

        public Builder relatedAutoPlayMessage(String relatedAutoPlayMessage) {
            this.relatedAutoPlayMessage = relatedAutoPlayMessage;

            return this;
        }

        public Builder relatedAutoPlayTimer(Integer relatedAutoPlayTimer) {
            this.relatedAutoPlayTimer = relatedAutoPlayTimer;

            return this;
        }

        public Builder timeSliderAbove(Boolean timeSliderAbove) {
            this.timeSliderAbove = timeSliderAbove;

            return this;
        }

        /**
         * Each call returns a new PlayerConfig, but the builder's playlist list and advertising
         * object are passed on without being copied.
         */
        public PlayerConfig build() {
            return new PlayerConfig(this);
        }
    }

    /**
     * These are the values meant for setStretching. Nothing in this class checks them, and
     * getStretching falls back to the same string as STRETCHING_UNIFORM.
     */
    public static final String STRETCHING_NONE = "none";
    public static final String STRETCHING_EXACT_FIT = "exactfit";
    public static final String STRETCHING_UNIFORM = "uniform";
    public static final String STRETCHING_FILL = "fill";

    /**
     * These are the values for the related "oncomplete" key. DEFAULT_RELATED_ON_COMPLETE holds the
     * same string as RELATED_ONCOMPLETE_SHOW.
     */
    public static final String RELATED_ONCOMPLETE_AUTOPLAY = "autoplay";
    public static final String RELATED_ONCOMPLETE_HIDE = "hide";
    public static final String RELATED_ONCOMPLETE_SHOW = "show";

    /**
     * These are the values for the logo "position" key. DEFAULT_LOGO_POSITION holds the same
     * string as LOGO_POSITION_TOP_RIGHT, and setLogoPosition does not check its input against this
     * list.
     */
    public static final String LOGO_POSITION_TOP_RIGHT = "top-right";
    public static final String LOGO_POSITION_TOP_LEFT = "top-left";
    public static final String LOGO_POSITION_BOTTOM_RIGHT = "bottom-right";
    public static final String LOGO_POSITION_BOTTOM_LEFT = "bottom-left";
}
