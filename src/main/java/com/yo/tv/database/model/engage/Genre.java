/*
 * Holds up to four genre labels for one program, along with its title, provider, language and show
 * type, filled by Jackson from JSON with unknown keys ignored. _entityKey and _id have no JSON
 * mapping: _entityKey is set through setEntityKey, and _id is assigned only when reading a Parcel.
 * writeToParcel and the private constructor share one field order that both must keep.
 */
package com.yo.tv.database.model.engage;

import android.os.Parcel;
import android.os.Parcelable;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonProperty;

@JsonIgnoreProperties(ignoreUnknown = true)
public class Genre implements Parcelable {


    private static final String TAG = Genre.class.getSimpleName();


    /**
     * The four genre slots are independent Strings, and each stays null when its key is absent
     * from the JSON.
     */
    @JsonProperty("Genre1")
    private String _genre1;

    @JsonProperty("Genre2")
    private String _genre2;

    @JsonProperty("Genre3")
    private String _genre3;

    @JsonProperty("Genre4")
    private String _genre4;

    private String _entityKey;

    @JsonProperty("LongTitle")
    private String _longTitle;

    @JsonProperty("ProgramId")
    private int _programId;

    @JsonProperty("ProviderId")
    private String _providerId;

    @JsonProperty("RecordLanguage")
    private String _recordLanguage;

    /**
     * Mapped from lower-case "showtype" while the other keys are capitalised; the JSON key must
     * match that spelling exactly.
     */
    @JsonProperty("showtype")
    private String _showtype;

    private int _id;

    /**
     * Returns _id, which keeps its default of 0 unless the object came from a Parcel, since this
     * class has no setter for it.
     */
    public int get$id() {
        return _id;
    }

    /**
     * _entityKey has only this setter here; its value leaves the object only through
     * writeToParcel.
     */
    public void setEntityKey(String _entityKey) {
        this._entityKey = _entityKey;
    }

    public String getGenre1() {
        return _genre1;
    }

    public void setGenre1(String _genre1) {
        this._genre1 = _genre1;
    }

    public String getGenre2() {
        return _genre2;
    }

    public void setGenre2(String _genre2) {
        this._genre2 = _genre2;
    }

    public String getGenre3() {
        return _genre3;
    }

    public void setGenre3(String _genre3) {
        this._genre3 = _genre3;
    }

    public String getGenre4() {
        return _genre4;
    }

    public void setGenre4(String _genre4) {
        this._genre4 = _genre4;
    }

    public String getLongTitle() {
        return _longTitle;
    }

    public void setLongTitle(String _longTitle) {
        this._longTitle = _longTitle;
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

    public String getRecordLanguage() {
        return _recordLanguage;
    }

    public void setRecordLanguage(String _recordLanguage) {
        this._recordLanguage = _recordLanguage;
    }

    public String getShowtype() {
        return _showtype;
    }

    public void setShowtype(String _showtype) {
        this._showtype = _showtype;
    }


    /**
     * No-argument constructor that Jackson uses to build an instance before filling the annotated
     * fields.
     */
    public Genre() {

    }


    /**
     * Reads _id, _entityKey, the four genres, title, program id, provider, language and show type,
     * mirroring writeToParcel one to one.
     */
    private Genre(Parcel in) {
        this._id = in.readInt();
        this._entityKey = in.readString();
        this._genre1 = in.readString();
        this._genre2 = in.readString();
        this._genre3 = in.readString();
        this._genre4 = in.readString();
        this._longTitle = in.readString();
        this._programId = in.readInt();
        this._providerId = in.readString();
        this._recordLanguage = in.readString();
        this._showtype = in.readString();

    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(this._id);
        dest.writeString(this._entityKey);
        dest.writeString(this._genre1);
        dest.writeString(this._genre2);
        dest.writeString(this._genre3);
        dest.writeString(this._genre4);
        dest.writeString(this._longTitle);
        dest.writeInt(this._programId);
        dest.writeString(this._providerId);
        dest.writeString(this._recordLanguage);
        dest.writeString(this._showtype);
    }

    /**
     * Used by the platform to recreate Genre objects and arrays from a Parcel.
     */
    public static final Creator<Genre> CREATOR = new Creator<Genre>() {
        @Override
        public Genre createFromParcel(Parcel source) {
            return new Genre(source);
        }

        @Override
        public Genre[] newArray(int size) {
            return new Genre[size];
        }
    };
}
