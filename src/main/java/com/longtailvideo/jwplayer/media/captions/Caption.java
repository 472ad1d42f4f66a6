package com.longtailvideo.jwplayer.media.captions;

import android.support.annotation.NonNull;
import android.support.annotation.Nullable;

import com.longtailvideo.jwplayer.utils.JsonSerializable;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * <p>
 * Describes a captions track.
 * </p>
 */
public class Caption implements JsonSerializable {
    public static final CaptionType DEFAULT_KIND = CaptionType.CAPTIONS;
    public static final boolean DEFAULT_IS_DEFAULT = false;

    private String file;
    private CaptionType kind;
    private String label;
    /**
     * Boxed so that "never set" stays distinct from false. isDefault treats null as false, and
     * toJson omits "default" while it is null.
     */
    private Boolean defaultValue;

    public Caption(String file) {
        this.file = file;
    }

    /**
     * Constructs a captions track object.
     *
     * @param builder builder used for all constructor parameters.
     */
    private Caption(Builder builder) {
        // Builder fields pass through unchanged. A kind or default left unset stays null.
        this(builder.file, builder.kind, builder.label, builder.defaultValue);
    }

    public Caption(String file, CaptionType kind, String label, Boolean defaultValue) {
        this.file = file;
        this.kind = kind;
        this.label = label;
        this.defaultValue = defaultValue;
    }

    public Caption() {

    }

    public Caption(Caption copy) {
        this(copy.file, copy.kind, copy.label, copy.defaultValue);
    }

    /**
     * <p>
     * Getter for the Caption track's file property.
     * </p>
     *
     * @return The source of this caption track.
     */
    @Nullable
    public String getFile() {
        return file;
    }

    /**
     * <p>
     * Getter for the Caption track's kind property.
     * </p>
     *
     * @return The CaptionsKind of this caption track. If not defined, a default CaptionsKind will be returned.
     * @see CaptionType for kinds of supported captions.
     */
    @NonNull
    public CaptionType getKind() {
        // Returns CAPTIONS for a null kind but leaves the field null, so toJson still omits
        // "kind".
        return (this.kind != null) ? this.kind : CaptionType.CAPTIONS;
    }

    /**
     * <p>
     * Getter for the Caption track's label property.
     * </p>
     *
     * @return The name that this caption track will be displayed as.
     */
    @Nullable
    public String getLabel() {
        return label;
    }

    /**
     * <p>
     * Getter for the Caption track's "default" property.
     * </p>
     *
     * @return Whether this is the default captions track for playback.
     */
    public boolean isDefault() {
        return (defaultValue != null) ? defaultValue.booleanValue() : DEFAULT_IS_DEFAULT;
    }

    public void setFile(String file) {
        this.file = file;
    }

    public void setKind(CaptionType kind) {
        this.kind = kind;
    }

    public void setLabel(String label) {
        this.label = label;
    }

    public void setDefault(boolean deflt) {
        this.defaultValue = deflt;
    }

    public static Caption parseJson(JSONObject json) throws JSONException {
        // "id" wins over "file". The file key is read only when id is absent.
        String file = json.optString("id", null);
        if (file == null) file = json.optString("file", null);
        // Upper-cased with Locale.US to match the enum names regardless of device locale. An
        // unknown kind makes valueOf throw IllegalArgumentException, which is not a JSONException.
        CaptionType kind = json.has("kind") ? CaptionType.valueOf(json.getString("kind").toUpperCase(Locale.US)) : null;
        String label = json.optString("label", null);
        // Always yields a value (false when absent), so a parsed caption always writes "default"
        // back out.
        boolean def = json.optBoolean("default", false);
        return new Caption(file, kind, label, def);
    }

    public static Caption parseJson(String jsonString) throws JSONException {
        JSONObject json = new JSONObject(jsonString);
        return parseJson(json);
    }

    /**
     * A null array gives null, not an empty list. Entries that fail with JSONException are logged
     * and skipped.
     */
    public static List<Caption> listFromJson(JSONArray json) {
        List<Caption> list = null;
        if (json != null) {
            list = new ArrayList<>();
            for (int i = 0; i < json.length(); i++) {
                try {
                    list.add(Caption.parseJson(json.getJSONObject(i)));
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }
        return list;
    }

    /**
     * Accepts either an object holding a "tracks" array or a bare array. The bare-array parse is
     * tried only when the text is not an object. An object without "tracks" gives null.
     */
    public static List<Caption> listFromJson(String jsonString) {
        JSONArray array = null;
        JSONObject json;
        try {
            json = new JSONObject(jsonString);
            array = json.optJSONArray("tracks");
        } catch (JSONException e) {
            e.printStackTrace();
            json = null;
        }

        if (json == null) {
            try {
                array = new JSONArray(jsonString);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }

        return listFromJson(array);
    }

    /**
     * Null in gives null out. Each caption is rebuilt through the copy constructor, so setters on
     * the clone leave the originals untouched.
     */
    public static List<Caption> cloneList(List<Caption> captions) {
        List<Caption> clone = null;
        if (captions != null) {
            clone = new ArrayList<>();
            for (Caption c : captions) {
                clone.add(new Caption(c));
            }
        }
        return clone;
    }

    /**
     * <p>
     * Creates a Json object from this CaptionsTrack.
     * </p>
     *
     * @return The JSONObject generated from this object.
     */
    @Override
    public JSONObject toJson() {
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.putOpt("file", this.file);
            // Written lower-case, and parseJson upper-cases it again when reading.
            jsonObject.putOpt("kind", (this.kind != null) ? this.kind.toString().toLowerCase(Locale.US) : null);
            jsonObject.putOpt("label", this.label);
            jsonObject.putOpt("default", this.defaultValue);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return jsonObject;
    }

    /**
     * Builder for {@link Caption}s.
     */
    public static class Builder {
        private String file;
        private CaptionType kind;
        private String label;
        private Boolean defaultValue;

        public Builder file(String file) {
            this.file = file;
            return this;
        }

        public Builder kind(CaptionType kind) {
            this.kind = kind;
            return this;
        }

        public Builder label(String label) {
            this.label = label;
            return this;
        }

        /**
         * Only this sets a default. A builder that never calls it builds a caption with null
         * default.
         */
        public Builder isdefault(boolean def) {
            this.defaultValue = def;
            return this;
        }

        public Caption build() {
            return new Caption(this);
        }
    }
}
