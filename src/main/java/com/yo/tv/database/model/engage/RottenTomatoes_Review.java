/*
 * Holds one critic review, read from JSON by Jackson and parceled so that it can travel inside
 * RottenTomatoes's review list. Its freshness string is what RottenTomatoes counts to produce its
 * fresh and rotten totals, matching "Fresh" without regard to case. Fields are written and read in
 * one fixed order, with _id first.
 */
package com.yo.tv.database.model.engage;

import android.os.Parcel;
import android.os.Parcelable;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonProperty;

/**
 * Unknown keys are ignored, so extra review fields in the JSON don't abort parsing.
 */
@JsonIgnoreProperties(ignoreUnknown = true)
public class RottenTomatoes_Review implements Parcelable {
    private static final String TAG = RottenTomatoes.class.getSimpleName();
    /**
     * _id and _entityKey have no JsonProperty binding; they are set through setters or restored
     * from a parcel.
     */
    private int _id;
    private String _entityKey;
    @JsonProperty("ProgramId")
    private int _programId;
    @JsonProperty("ProviderId")
    private String _providerId;
    @JsonProperty("ReviewId")
    private int _reviewId;
    @JsonProperty("critic")
    private String _critic;
    @JsonProperty("date")
    private String _date;
    /**
     * RottenTomatoes compares this with "Fresh" ignoring case, and any other value is tallied as
     * rotten.
     */
    @JsonProperty("freshness")
    private String _freshness;
    @JsonProperty("linkURL")
    private String _linkURL;
    /**
     * Kept as text rather than a number, so the score passes through in whatever format the JSON
     * gives.
     */
    @JsonProperty("original_score")
    private String _original_score;
    @JsonProperty("publication")
    private String _publication;
    @JsonProperty("quote")
    private String _quote;

    public RottenTomatoes_Review() {
    }

    /**
     * Must mirror writeToParcel field for field. This parcel is read in the middle of the
     * enclosing RottenTomatoes parcel, so a missing or extra read misaligns this review, the
     * reviews after it and the parent's fresh and rotten counts.
     */
    private RottenTomatoes_Review(Parcel in) {
        _id = in.readInt();
        _entityKey = in.readString();
        _programId = in.readInt();
        _providerId = in.readString();
        _reviewId = in.readInt();
        _critic = in.readString();
        _date = in.readString();
        _freshness = in.readString();
        _linkURL = in.readString();
        _original_score = in.readString();
        _publication = in.readString();
        _quote = in.readString();
    }

    public String getEntityKey() {
        return _entityKey;
    }

    public void setEntityKey(String entityKey) {
        this._entityKey = entityKey;
    }

    public int getProgramId() {
        return _programId;
    }

    public void setProgramId(int programId) {
        this._programId = programId;
    }

    public String getProviderId() {
        return _providerId;
    }

    public void setProviderId(String providerId) {
        this._providerId = providerId;
    }

    public int getReviewId() {
        return _reviewId;
    }

    public void setReviewId(int reviewId) {
        this._reviewId = reviewId;
    }

    public String getCritic() {
        return _critic;
    }

    public void setCritic(String critic) {
        this._critic = critic;
    }

    public String getDate() {
        return _date;
    }

    public void setDate(String date) {
        this._date = date;
    }

    public String getFreshness() {
        return _freshness;
    }

    public void setFreshness(String freshness) {
        this._freshness = freshness;
    }

    public String getLinkURL() {
        return _linkURL;
    }

    public void setLinkURL(String linkURL) {
        this._linkURL = linkURL;
    }

    public String getOriginal_score() {
        return _original_score;
    }

    public void setOriginal_score(String original_score) {
        this._original_score = original_score;
    }

    public String getPublication() {
        return _publication;
    }

    public void setPublication(String publication) {
        this._publication = publication;
    }

    public String getQuote() {
        return _quote;
    }

    public void setQuote(String quote) {
        this._quote = quote;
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
        dest.writeString(_entityKey);
        dest.writeInt(_programId);
        dest.writeString(_providerId);
        dest.writeInt(_reviewId);
        dest.writeString(_critic);
        dest.writeString(_date);
        dest.writeString(_freshness);
        dest.writeString(_linkURL);
        dest.writeString(_original_score);
        dest.writeString(_publication);
        dest.writeString(_quote);
    }

    /**
     * RottenTomatoes uses this through createTypedArrayList to rebuild each review in its list.
     */
    public static final Parcelable.Creator<RottenTomatoes_Review> CREATOR = new Parcelable.Creator<RottenTomatoes_Review>() {
        public RottenTomatoes_Review createFromParcel(Parcel source) {
            return new RottenTomatoes_Review(source);
        }

        public RottenTomatoes_Review[] newArray(int size) {
            return new RottenTomatoes_Review[size];
        }
    };
}
