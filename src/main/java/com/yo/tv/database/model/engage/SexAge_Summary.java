/*
 * Holds a per-program audience summary with a title, male popularity, median age and show type.
 * Jackson fills it from JSON, and it is passed between Android components as a Parcelable, read
 * and written in one shared field order.
 */
package com.yo.tv.database.model.engage;

import android.os.Parcel;
import android.os.Parcelable;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonProperty;

/**
 * Unknown JSON keys are skipped, so extra fields in the payload don't abort deserialization.
 */
@JsonIgnoreProperties(ignoreUnknown = true)
public class SexAge_Summary implements Parcelable {

    private static final String TAG = SexAge_Summary.class.getSimpleName();

    @JsonProperty("LongTitle")
    private String _longTitle;
    /**
     * Declared int, so it is parceled with writeInt and readInt; changing the type means changing
     * both parcel methods together.
     */
    @JsonProperty("MalePopularity")
    private int _malePopularity;
    @JsonProperty("MedianAge")
    private int _medianAge;
    @JsonProperty("ShowType")
    private String _showType;
    /**
     * _id has no JSON key; it is set through set_id or restored from a parcel.
     */
    private int _id;

    public SexAge_Summary() {
    }

    /**
     * Reads _id, title, popularity, median age and show type in the same order writeToParcel
     * writes them; any mismatch misaligns every later field.
     */
    private SexAge_Summary(Parcel in) {
        _id = in.readInt();
        _longTitle = in.readString();
        _malePopularity = in.readInt();
        _medianAge = in.readInt();
        _showType = in.readString();
    }

    public String getLongTitle() {
        return _longTitle;
    }

    public void setLongTitle(String longTitle) {
        this._longTitle = longTitle;
    }

    public int getMalePopularity() {
        return _malePopularity;
    }

    public void setMalePopularity(int malePopularity) {
        this._malePopularity = malePopularity;
    }

    public int getMedianAge() {
        return _medianAge;
    }

    public void setMedianAge(int medianAge) {
        this._medianAge = medianAge;
    }

    public String getShowType() {
        return _showType;
    }

    public void setShowType(String showType) {
        this._showType = showType;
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
        dest.writeInt(_id);
        dest.writeString(_longTitle);
        dest.writeInt(_malePopularity);
        dest.writeInt(_medianAge);
        dest.writeString(_showType);
    }

    /**
     * Lets Android rebuild single instances and typed arrays from a parcel.
     */
    public static final Parcelable.Creator<SexAge_Summary> CREATOR = new Parcelable.Creator<SexAge_Summary>() {
        public SexAge_Summary createFromParcel(Parcel source) {
            return new SexAge_Summary(source);
        }

        public SexAge_Summary[] newArray(int size) {
            return new SexAge_Summary[size];
        }
    };
}
