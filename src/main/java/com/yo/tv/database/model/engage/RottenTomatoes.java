/*
 * Holds one movie's review-site data, filled by Jackson from JSON and passed between Android
 * components as a Parcelable. Scores, ratings and text fields map one-to-one from JSON keys, and
 * the nested review list is rebuilt through RottenTomatoes_Review's own CREATOR. The fresh and
 * rotten review counts are computed lazily from that list on the first getFresh or getRotten call.
 * They are then cached in fields that are also written to the parcel. The private parcel
 * constructor must read fields in exactly the order writeToParcel writes them.
 */
package com.yo.tv.database.model.engage;

import android.os.Parcel;
import android.os.Parcelable;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonProperty;

import java.util.ArrayList;

/**
 * Unknown JSON keys are skipped instead of failing deserialization, so extra server fields don't
 * break parsing.
 */
@JsonIgnoreProperties(ignoreUnknown = true)
public class RottenTomatoes implements Parcelable {

    private static final String TAG = RottenTomatoes.class.getSimpleName();
    @JsonProperty("Approved")
    private String _approved;
    /**
     * Unlike its neighbours, _entityKey has no JsonProperty annotation; it still travels through
     * the parcel.
     */
    private String _entityKey;
    @JsonProperty("Language")
    private String _language;
    @JsonProperty("Lastmodified")
    private String _lastmodified;
    @JsonProperty("ProgramId")
    private int _programId;
    @JsonProperty("ProviderId")
    private String _providerId;
    @JsonProperty("TimefromStart")
    private String _timefromStart;
    @JsonProperty("audience_rating")
    private String _audience_rating;
    @JsonProperty("audience_score")
    private int _audience_score;
    @JsonProperty("critics_rating")
    private String _critics_rating;
    @JsonProperty("critics_score")
    private int _critics_score;
    @JsonProperty("detailed")
    private String _detailed;
    @JsonProperty("mpaa_rating")
    private String _mpaa_rating;
    @JsonProperty("original")
    private String _original;
    @JsonProperty("profile")
    private String _profile;
    @JsonProperty("runtime")
    private int _runtime;
    @JsonProperty("thumbnail")
    private String _thumbnail;
    @JsonProperty("title")
    private String _title;
    /**
     * Reviews come from this key; if the key is absent the list stays null, which
     * calculateFreshRotten treats as zero reviews.
     */
    @JsonProperty("vw_EngagePanels_RottenTomatoes_Review")
    private ArrayList<RottenTomatoes_Review> rottentomatoes_reviews;
    /**
     * _id is not bound to any JSON key; it is set through set_id or restored from a parcel.
     */
    private int _id;
    /**
     * -1 marks a count that has not been computed yet, since real counts are never negative;
     * getFresh and getRotten use it to trigger calculateFreshRotten.
     */
    private int fresh = -1;
    private int rotten = -1;

    /**
     * No-arg constructor that Jackson uses to create the instance before filling the annotated
     * fields.
     */
    public RottenTomatoes() {
    }

    /**
     * Reads in the same order writeToParcel writes, starting with _id even though it is declared
     * last. Reordering either side shifts every later value into the wrong field.
     */
    private RottenTomatoes(Parcel in) {
        _id = in.readInt();
        _approved = in.readString();
        _entityKey = in.readString();
        _language = in.readString();
        _lastmodified = in.readString();
        _programId = in.readInt();
        _providerId = in.readString();
        _timefromStart = in.readString();
        _audience_rating = in.readString();
        _audience_score = in.readInt();
        _critics_rating = in.readString();
        _critics_score = in.readInt();
        _detailed = in.readString();
        _mpaa_rating = in.readString();
        _original = in.readString();
        _profile = in.readString();
        _runtime = in.readInt();
        _thumbnail = in.readString();
        _title = in.readString();
        // Paired with writeTypedList: a null list written there comes back as null here, and each
        // element is rebuilt by the review's CREATOR.
        rottentomatoes_reviews = in.createTypedArrayList(RottenTomatoes_Review.CREATOR);
        // Restores the cached counts, so a copy whose counts were never computed still holds -1
        // and computes them on demand.
        fresh = in.readInt();
        rotten = in.readInt();
    }

    public String getApproved() {
        return _approved;
    }

    public void setApproved(String approved) {
        this._approved = approved;
    }

    public String getEntityKey() {
        return _entityKey;
    }

    public void setEntityKey(String entityKey) {
        this._entityKey = entityKey;
    }

    public String getLanguage() {
        return _language;
    }

    public void setLanguage(String language) {
        this._language = language;
    }

    public String getLastmodified() {
        return _lastmodified;
    }

    public void setLastmodified(String lastmodified) {
        this._lastmodified = lastmodified;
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

    public String getTimefromStart() {
        return _timefromStart;
    }

    public void setTimefromStart(String timefromStart) {
        this._timefromStart = timefromStart;
    }

    public String getAudience_rating() {
        return _audience_rating;
    }

    public void setAudience_rating(String audience_rating) {
        this._audience_rating = audience_rating;
    }

    public int getAudience_score() {
        return _audience_score;
    }

    public void setAudience_score(int audience_score) {
        this._audience_score = audience_score;
    }

    public String getCritics_rating() {
        return _critics_rating;
    }

    public void setCritics_rating(String critics_rating) {
        this._critics_rating = critics_rating;
    }

    public int getCritics_score() {
        return _critics_score;
    }

    public void setCritics_score(int critics_score) {
        this._critics_score = critics_score;
    }

    public String getDetailed() {
        return _detailed;
    }

    public void setDetailed(String detailed) {
        this._detailed = detailed;
    }

    public String getMpaa_rating() {
        return _mpaa_rating;
    }

    public void setMpaa_rating(String mpaa_rating) {
        this._mpaa_rating = mpaa_rating;
    }

    public String getOriginal() {
        return _original;
    }

    public void setOriginal(String original) {
        this._original = original;
    }

    public String getProfile() {
        return _profile;
    }

    public void setProfile(String profile) {
        this._profile = profile;
    }

    public int getRuntime() {
        return _runtime;
    }

    public void setRuntime(int runtime) {
        this._runtime = runtime;
    }

    public String getThumbnail() {
        return _thumbnail;
    }

    public void setThumbnail(String thumbnail) {
        this._thumbnail = thumbnail;
    }

    public String getTitle() {
        return _title;
    }

    public void setTitle(String title) {
        this._title = title;
    }

    public ArrayList<RottenTomatoes_Review> getRottentomatoes_reviews() {
        return rottentomatoes_reviews;
    }

    public void setRottentomatoes_reviews(ArrayList<RottenTomatoes_Review> rottentomatoes_reviews) {
        this.rottentomatoes_reviews = rottentomatoes_reviews;
    }

    public int get_id() {
        return _id;
    }

    public void set_id(int _id) {
        this._id = _id;
    }

    /**
     * Lazily computed count of reviews marked fresh. Once computed the value is cached, so
     * replacing the review list later does not change what this returns.
     */
    public int getFresh() {
        if (fresh == -1) {
            calculateFreshRotten();
        }
        return fresh;
    }

    /**
     * Both counts come from one calculateFreshRotten pass, so calling either getter fills both.
     */
    public int getRotten() {
        if (rotten == -1) {
            calculateFreshRotten();
        }
        return rotten;
    }

    /**
     * Counts reviews whose freshness equals "Fresh" ignoring case, then sets rotten to the
     * remainder. Example: five reviews, with "Fresh", "fresh" and "FRESH" on three of them and
     * "Rotten" on two, gives fresh 3 and rotten 2. A null or empty list gives 0 and 0.
     */
    private void calculateFreshRotten() {
        fresh = 0;
        if (getRottentomatoes_reviews() != null)
            for (int i = 0; i < getRottentomatoes_reviews().size(); i++)
                if (getRottentomatoes_reviews().get(i).getFreshness().equalsIgnoreCase("Fresh"))
                    fresh++;

        // Rotten is found by subtraction, so any freshness value other than "Fresh", including
        // unexpected strings, is counted as rotten.
        if (getRottentomatoes_reviews() != null)
            rotten = getRottentomatoes_reviews().size() - fresh;
        else
            rotten = 0;
    }

    @Override
    public int describeContents() {
        // No file descriptors are written, so no special content flags are reported.
        return 0;
    }

    /**
     * The write order defines the parcel format that the private constructor reads, so a new field
     * must be added at the same position in both.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(_id);
        dest.writeString(_approved);
        dest.writeString(_entityKey);
        dest.writeString(_language);
        dest.writeString(_lastmodified);
        dest.writeInt(_programId);
        dest.writeString(_providerId);
        dest.writeString(_timefromStart);
        dest.writeString(_audience_rating);
        dest.writeInt(_audience_score);
        dest.writeString(_critics_rating);
        dest.writeInt(_critics_score);
        dest.writeString(_detailed);
        dest.writeString(_mpaa_rating);
        dest.writeString(_original);
        dest.writeString(_profile);
        dest.writeInt(_runtime);
        dest.writeString(_thumbnail);
        dest.writeString(_title);
        dest.writeTypedList(rottentomatoes_reviews);
        dest.writeInt(fresh);
        dest.writeInt(rotten);
    }

    /**
     * Lets Android rebuild single instances and typed arrays from a parcel.
     */
    public static final Parcelable.Creator<RottenTomatoes> CREATOR = new Parcelable.Creator<RottenTomatoes>() {
        public RottenTomatoes createFromParcel(Parcel source) {
            return new RottenTomatoes(source);
        }

        public RottenTomatoes[] newArray(int size) {
            return new RottenTomatoes[size];
        }
    };
}
