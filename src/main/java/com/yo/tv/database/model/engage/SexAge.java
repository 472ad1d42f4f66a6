/*
 * Holds the popularity of a program among women and men in one age bucket, filled by Jackson from
 * JSON and passed between Android components as a Parcelable whose fields are written and read in
 * one shared order.
 */
package com.yo.tv.database.model.engage;

import android.os.Parcel;
import android.os.Parcelable;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonProperty;

/**
 * Unknown JSON keys are ignored rather than failing the parse.
 */
@JsonIgnoreProperties(ignoreUnknown = true)
public class SexAge implements Parcelable{

    public static final String TAG = SexAge.class.getSimpleName();

    @JsonProperty("AgeBucket")
    private String _ageBucket;
    /**
     * Popularity values are doubles and are parceled with writeDouble and readDouble, so
     * fractional parts survive the round trip.
     */
    @JsonProperty("FemalePopularity")
    private double _femalePopularity;
    @JsonProperty("MalePopularity")
    private double _malePopularity;
    /**
     * _id has no JSON key; it is set through set_id or restored from a parcel.
     */
    private int _id;

    public SexAge() {
    }

    /**
     * Reads _id first, then the bucket and the two popularity values, exactly as writeToParcel
     * writes them.
     */
    private SexAge(Parcel in) {
        _id = in.readInt();
        _ageBucket = in.readString();
        _femalePopularity = in.readDouble();
        _malePopularity = in.readDouble();
    }

    public String getAgeBucket() {
        return _ageBucket;
    }

    public void setAgeBucket(String ageBucket) {
        this._ageBucket = ageBucket;
    }

    public double getFemalePopularity() {
        return _femalePopularity;
    }

    public void setFemalePopularity(double femalePopularity) {
        this._femalePopularity = femalePopularity;
    }

    public double getMalePopularity() {
        return _malePopularity;
    }

    public void setMalePopularity(double malePopularity) {
        this._malePopularity = malePopularity;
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
        dest.writeString(_ageBucket);
        dest.writeDouble(_femalePopularity);
        dest.writeDouble(_malePopularity);
    }

    public static final Parcelable.Creator<SexAge> CREATOR = new Parcelable.Creator<SexAge>() {
        public SexAge createFromParcel(Parcel source) {
            return new SexAge(source);
        }

        public SexAge[] newArray(int size) {
            return new SexAge[size];
        }
    };
}
