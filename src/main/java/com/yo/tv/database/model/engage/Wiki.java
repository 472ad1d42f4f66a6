/*
 * Holds a text extract and title for a credit, program or series. An ordered list of WikiImageList
 * entries and an optional ProgramCredit are attached to it. The scalar fields come from JSON
 * through the @JsonProperty keys, while the image list and credit are attached afterwards with
 * addWikiImage and setCredit. For Parcel transport, the scalars go first in a fixed order. Next
 * come a presence byte and the typed image list, then a presence byte and the credit. The private
 * Parcel constructor mirrors that exact sequence.
 */
package com.yo.tv.database.model.engage;

import android.os.Parcel;
import android.os.Parcelable;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonProperty;

import java.util.ArrayList;

@JsonIgnoreProperties(ignoreUnknown = true)
public class Wiki implements Parcelable {

    private static final String TAG = Wiki.class.getSimpleName();

    private int _id;

    @JsonProperty("CreditId")
    private int _creditId;
    private String _entityKey;
    @JsonProperty("Language")
    private String _language;
    @JsonProperty("PageId")
    private int _pageId;
    @JsonProperty("ProgramId")
    private int _programId;
    @JsonProperty("ProviderId")
    private String _providerId;
    @JsonProperty("SeriesId")
    private int _seriesId;
    @JsonProperty("TimeFromStart")
    private String _timeFromStart;
    @JsonProperty("extract")
    private String _extract;
    @JsonProperty("title")
    private String _title;
    /**
     * _objType has no JSON key; it is stored, returned and parcelled as an opaque String.
     */
    private String _objType;


    /**
     * Starts as an empty list, so a freshly built object never returns null from getWikiImages.
     * When the Parcel marks the list absent, the reading constructor keeps this empty list.
     */
    private ArrayList<WikiImageList> wikiImages = new ArrayList<WikiImageList>();
    private ProgramCredit credit;

    public Wiki() {
    }

    /**
     * Creates an object keyed only by credit id; every other field keeps its default and the image
     * list is empty.
     */
    public Wiki(int creditId) {
        _creditId = creditId;
    }

    public ProgramCredit getCredit() {
        return credit;
    }

    public void setCredit(ProgramCredit credit) {
        this.credit = credit;
    }

    /**
     * Appends without checking for duplicates, so the same entry added twice is stored twice.
     */
    public void addWikiImage(WikiImageList wikiImage) {
        wikiImages.add(wikiImage);
    }

    /**
     * Returns the live list, not a copy. Changes the caller makes show up in this object and in
     * what writeToParcel later writes.
     */
    public ArrayList<WikiImageList> getWikiImages() {
        return wikiImages;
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

    public String getLanguage() {
        return _language;
    }

    public void setLanguage(String language) {
        _language = language;
    }

    public int getPageId() {
        return _pageId;
    }

    public void setPageId(int pageId) {
        _pageId = pageId;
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

    public String getTimeFromStart() {
        return _timeFromStart;
    }

    public void setTimeFromStart(String timeFromStart) {
        _timeFromStart = timeFromStart;
    }

    public String getExtract() {
        return _extract;
    }

    public void setExtract(String extract) {
        _extract = extract;
    }

    public String getTitle() {
        return _title;
    }

    public void setTitle(String title) {
        _title = title;
    }

    public String get_objType() {
        return _objType;
    }

    public void set_objType(String _objType) {
        this._objType = _objType;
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
        dest.writeString(this._language);
        dest.writeInt(this._pageId);
        dest.writeInt(this._programId);
        dest.writeString(this._providerId);
        dest.writeInt(this._seriesId);
        dest.writeString(this._timeFromStart);
        dest.writeString(this._extract);
        dest.writeString(this._title);
        dest.writeString(this._objType);
        // Byte 1 tells the reader that a typed list follows. writeTypedList stores the size and
        // then each WikiImageList through its own writeToParcel.
        dest.writeByte((byte) (wikiImages != null ? 1 : 0));
        if (wikiImages != null) dest.writeTypedList(wikiImages);

        dest.writeByte((byte) (credit == null ? 0 : 1));     // presence flag, then the credit itself
        if (credit != null) dest.writeParcelable(credit, flags);
    }

    private Wiki(Parcel in) {
        this._id = in.readInt();
        this._creditId = in.readInt();
        this._entityKey = in.readString();
        this._language = in.readString();
        this._pageId = in.readInt();
        this._programId = in.readInt();
        this._providerId = in.readString();
        this._seriesId = in.readInt();
        this._timeFromStart = in.readString();
        this._extract = in.readString();
        this._title = in.readString();
        this._objType = in.readString();
        // Compares with 0x01 while the credit check below compares with 1; both are the same
        // value, so either form matches what writeByte stored.
        if (in.readByte() == 0x01) {
            wikiImages = in.createTypedArrayList(WikiImageList.CREATOR);
        }


        if (in.readByte() == 1) {
            // readParcelable reads the class name that writeParcelable stored and resolves it with
            // ProgramCredit's class loader. When the flag byte is 0, credit stays null.
            credit = in.readParcelable(ProgramCredit.class.getClassLoader());
        }
    }

    /**
     * Android calls this CREATOR to rebuild a Wiki, including its images and credit, from a
     * Parcel.
     */
    public static final Parcelable.Creator<Wiki> CREATOR = new Parcelable.Creator<Wiki>() {
        public Wiki createFromParcel(Parcel source) {
            return new Wiki(source);
        }

        public Wiki[] newArray(int size) {
            return new Wiki[size];
        }
    };
}
