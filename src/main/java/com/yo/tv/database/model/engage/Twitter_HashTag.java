/*
 * Holds one hash tag string linked to credit, program, series and provider ids. Jackson fills it
 * from the JSON keys named in the @JsonProperty annotations and ignores unknown keys, and it is
 * passed between Android components as a Parcelable. writeToParcel and the private Parcel
 * constructor must keep the same seven-value order: _id, _creditId, _entityKey, _programId,
 * _providerId, _seriesId, _hashTag. Android rebuilds instances through CREATOR.
 */
package com.yo.tv.database.model.engage;

import android.os.Parcel;
import android.os.Parcelable;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonProperty;

@JsonIgnoreProperties(ignoreUnknown = true)
public class Twitter_HashTag implements Parcelable {

    private static final String TAG = Twitter_HashTag.class.getSimpleName();

    /**
     * _id has no JSON key and is the first value in the Parcel.
     */
    private int _id;

    @JsonProperty("CreditId")
    private int _creditId;
    private String _entityKey;
    @JsonProperty("ProgramId")
    private int _programId;
    @JsonProperty("ProviderId")
    private String _providerId;
    @JsonProperty("SeriesId")
    private int _seriesId;
    /**
     * _hashTag is declared last and is also the last value written and read. A field added after
     * it must be appended in both Parcel methods.
     */
    @JsonProperty("HashTag")
    private String _hashTag;

    public Twitter_HashTag() {
    }


    public int getCreditId() {
        return _creditId;
    }

    public void setCreditId(int creditId) {
        _creditId = creditId;
    }

    public String getEntityKey() {
        return _entityKey;
    }

    public void setEntityKey(String entityKey) {
        _entityKey = entityKey;
    }

    public String getHashTag() {
        return _hashTag;
    }

    public void setHashTag(String hashTag) {
        _hashTag = hashTag;
    }

    public int getProgramId() {
        return _programId;
    }

    public void setProgramId(int programId) {
        _programId = programId;
    }

    public String getProviderId() {
        return _providerId;
    }

    public void setProviderId(String providerId) {
        _providerId = providerId;
    }


    public int getSeriesId() {
        return _seriesId;
    }

    public void setSeriesId(int seriesId) {
        _seriesId = seriesId;
    }


    public int get_id() {
        return _id;
    }

    public void set_id(int _id) {
        this._id = _id;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(this._id);
        dest.writeInt(this._creditId);
        dest.writeString(this._entityKey);
        dest.writeInt(this._programId);
        dest.writeString(this._providerId);
        dest.writeInt(this._seriesId);
        dest.writeString(this._hashTag);
    }

    /**
     * Reads back in writeToParcel's order: ints with readInt and Strings with readString. Swapping
     * any two of these calls would misplace every later value.
     */
    private Twitter_HashTag(Parcel in) {
        this._id = in.readInt();
        this._creditId = in.readInt();
        this._entityKey = in.readString();
        this._programId = in.readInt();
        this._providerId = in.readString();
        this._seriesId = in.readInt();
        this._hashTag = in.readString();
    }

    /**
     * Android uses this CREATOR to rebuild objects and arrays of them from a Parcel.
     */
    public static final Parcelable.Creator<Twitter_HashTag> CREATOR = new Parcelable.Creator<Twitter_HashTag>() {
        public Twitter_HashTag createFromParcel(Parcel source) {
            return new Twitter_HashTag(source);
        }

        public Twitter_HashTag[] newArray(int size) {
            return new Twitter_HashTag[size];
        }
    };
}
