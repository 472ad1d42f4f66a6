/*
 * Models a page record with name, username, website, like and talking-about counts, linked to
 * program, series and credit ids. Jackson fills it from JSON and skips unknown keys. Most fields
 * map to capitalised keys, but likes, name, talking_about_count, username and website use
 * lower-case keys, and the page id comes from "Id". _id and _entityKey have no annotation and are
 * set through their setters or restored from a Parcel. The private constructor and writeToParcel
 * must keep one shared field order.
 */
package com.yo.tv.database.model.engage;

import android.os.Parcel;
import android.os.Parcelable;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonProperty;

@JsonIgnoreProperties(ignoreUnknown = true)
public class Facebook implements Parcelable {


    private static final String TAG = Facebook.class.getSimpleName();

    /**
     * Typed as String rather than boolean, so any check on this value has to compare text.
     */
    @JsonProperty("Approved")
    private String _approved;
    @JsonProperty("Category")
    private String _category;
    @JsonProperty("CreditId")
    private int _creditId;
    private String _entityKey;
    private int _id;
    @JsonProperty("Language")
    private String _language;
    /**
     * Stored as an unparsed String; no date parsing happens in this class.
     */
    @JsonProperty("Lastmodified")
    private String _lastmodified;
    @JsonProperty("ProgramId")
    private int _programId;
    @JsonProperty("ProviderId")
    private String _providerId;
    @JsonProperty("SeriesId")
    private int _seriesId;
    /**
     * Also kept as raw text, with no numeric or time conversion here.
     */
    @JsonProperty("TimefromStart")
    private String _timefromStart;
    @JsonProperty("likes")
    private int _likes;
    @JsonProperty("name")
    private String _name;
    @JsonProperty("talking_about_count")
    private int _talking_about_count;
    @JsonProperty("username")
    private String _username;
    @JsonProperty("website")
    private String _website;
    /**
     * Mapped from the JSON key "Id", which is separate from _id; _id has no JSON mapping, and the
     * two values never affect each other here.
     */
    @JsonProperty("Id")
    private String pageId;

    public String getApproved() {
        return _approved;
    }

    public void setApproved(String _approved) {
        this._approved = _approved;
    }

    public String getCategory() {
        return _category;
    }

    public void setCategory(String _category) {
        this._category = _category;
    }

    public int getCreditId() {
        return _creditId;
    }

    public void setCreditId(int _creditId) {
        this._creditId = _creditId;
    }

    public String getEntityKey() {
        return _entityKey;
    }

    public void setEntityKey(String _entityKey) {
        this._entityKey = _entityKey;
    }

    public String getLanguage() {
        return _language;
    }

    public void setLanguage(String _language) {
        this._language = _language;
    }

    public String getLastmodified() {
        return _lastmodified;
    }

    public void setLastmodified(String _lastmodified) {
        this._lastmodified = _lastmodified;
    }

    public int getProgramId() {
        return _programId;
    }

    public void setProgramId(int _programId) {
        this._programId = _programId;
    }

    public String getProviderId() {
        return _providerId;
    }

    public void setProviderId(String _providerId) {
        this._providerId = _providerId;
    }

    public int getSeriesId() {
        return _seriesId;
    }

    public void setSeriesId(int _seriesId) {
        this._seriesId = _seriesId;
    }

    public String getTimefromStart() {
        return _timefromStart;
    }

    public void setTimefromStart(String _timefromStart) {
        this._timefromStart = _timefromStart;
    }

    public int getLikes() {
        return _likes;
    }

    public void setLikes(int _likes) {
        this._likes = _likes;
    }

    public String getName() {
        return _name;
    }

    public void setName(String _name) {
        this._name = _name;
    }

    public int getTalking_about_count() {
        return _talking_about_count;
    }

    public void setTalking_about_count(int _talking_about_count) {
        this._talking_about_count = _talking_about_count;
    }

    public String getUsername() {
        return _username;
    }

    public void setUsername(String _username) {
        this._username = _username;
    }

    public String getWebsite() {
        return _website;
    }

    public void setWebsite(String _website) {
        this._website = _website;
    }

    public String getPageId() {
        return pageId;
    }

    public void setPageId(String pageId) {
        this.pageId = pageId;
    }


    /**
     * Unlike the other accessors here, this pair keeps the underscore prefix; it is the only way
     * to read or set _id outside a Parcel.
     */
    public int get_id() {
        return _id;
    }

    public void set_id(int _id) {
        this._id = _id;
    }

    /**
     * Gives Jackson a no-argument constructor to instantiate the class before it fills the
     * annotated fields.
     */
    public Facebook() {
    }

    /**
     * Reads _id, then pageId, then the rest in the sequence writeToParcel uses, which differs from
     * declaration order. Both methods must change together, or later values land in the wrong
     * fields.
     */
    private Facebook(Parcel in) {
        this._id = in.readInt();
        this.pageId = in.readString();
        this._approved = in.readString();
        this._category = in.readString();
        this._creditId = in.readInt();
        this._entityKey = in.readString();
        this._language = in.readString();
        this._lastmodified = in.readString();
        this._programId = in.readInt();
        this._providerId = in.readString();
        this._seriesId = in.readInt();
        this._timefromStart = in.readString();
        this._likes = in.readInt();
        this._name = in.readString();
        this._talking_about_count = in.readInt();
        this._username = in.readString();
        this._website = in.readString();
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(this._id);
        dest.writeString(this.pageId);
        dest.writeString(this._approved);
        dest.writeString(this._category);
        dest.writeInt(this._creditId);
        dest.writeString(this._entityKey);
        dest.writeString(this._language);
        dest.writeString(this._lastmodified);
        dest.writeInt(this._programId);
        dest.writeString(this._providerId);
        dest.writeInt(this._seriesId);
        dest.writeString(this._timefromStart);
        dest.writeInt(this._likes);
        dest.writeString(this._name);
        dest.writeInt(this._talking_about_count);
        dest.writeString(this._username);
        dest.writeString(this._website);
    }

    /**
     * Used by the platform to recreate Facebook objects and arrays from a Parcel.
     */
    public static final Creator<Facebook> CREATOR = new Creator<Facebook>() {
        @Override
        public Facebook createFromParcel(Parcel source) {
            return new Facebook(source);
        }

        @Override
        public Facebook[] newArray(int size) {
            return new Facebook[size];
        }
    };
}
