/*
 * Holds one trivia item for a program: its text, a link and image, credit and series ids, and
 * timing and approval fields. Jackson fills it from JSON, and it is passed between Android
 * components as a Parcelable. The private parcel constructor reads fields in exactly the order
 * writeToParcel writes them, with _id first.
 */
package com.yo.tv.database.model.engage;

import android.os.Parcel;
import android.os.Parcelable;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonProperty;

/**
 * Unknown JSON keys are skipped instead of failing deserialization.
 */
@JsonIgnoreProperties(ignoreUnknown = true)
public class Trivia implements Parcelable {

    private static final String TAG = Trivia.class.getSimpleName();
    @JsonProperty("TriviaId")
    private int _triviaId;
    @JsonProperty("LinkURL")
    private String _linkURL;
    @JsonProperty("TriviaText")
    private String _triviaText;
    @JsonProperty("Image")
    private String _image;
    @JsonProperty("CreditId")
    private int _creditId;
    @JsonProperty("SeriesId")
    private int _seriesId;
    /**
     * Kept as the raw string from JSON; nothing in this class parses it.
     */
    @JsonProperty("TimefromStart")
    private String _timefromStart;
    /**
     * Approved is a number here and is parceled with writeInt and readInt, matching its position
     * in both parcel methods.
     */
    @JsonProperty("Approved")
    private int _approved;
    @JsonProperty("Lastmodified")
    private String _lastmodified;
    @JsonProperty("ProgramId")
    private int _programId;
    @JsonProperty("ProviderId")
    private String _providerId;
    /**
     * _id has no JSON key; it is set through set_id or restored from a parcel.
     */
    private int _id;

    public Trivia() {
    }

    /**
     * Reads _id first, then the trivia fields in declaration order, exactly matching
     * writeToParcel; a mismatch shifts every later value into the wrong field.
     */
    private Trivia(Parcel in) {
        _id = in.readInt();
        _triviaId = in.readInt();
        _linkURL = in.readString();
        _triviaText = in.readString();
        _image = in.readString();
        _creditId = in.readInt();
        _seriesId = in.readInt();
        _timefromStart = in.readString();
        _approved = in.readInt();
        _lastmodified = in.readString();
        _programId = in.readInt();
        _providerId = in.readString();
    }

    public int get_triviaId() {
        return _triviaId;
    }

    public void set_triviaId(int _triviaId) {
        this._triviaId = _triviaId;
    }

    public int get_id() {
        return _id;
    }

    public void set_id(int _id) {
        this._id = _id;
    }

    public String get_linkURL() {
        return _linkURL;
    }

    public void set_linkURL(String _linkURL) {
        this._linkURL = _linkURL;
    }

    public String get_triviaText() {
        return _triviaText;
    }

    public void set_triviaText(String _triviaText) {
        this._triviaText = _triviaText;
    }

    public String get_image() {
        return _image;
    }

    public void set_image(String _image) {
        this._image = _image;
    }

    public int get_creditId() {
        return _creditId;
    }

    public void set_creditId(int _creditId) {
        this._creditId = _creditId;
    }

    public int get_seriesId() {
        return _seriesId;
    }

    public void set_seriesId(int _seriesId) {
        this._seriesId = _seriesId;
    }

    public String get_timefromStart() {
        return _timefromStart;
    }

    public void set_timefromStart(String _timefromStart) {
        this._timefromStart = _timefromStart;
    }

    public int get_approved() {
        return _approved;
    }

    public void set_approved(int _approved) {
        this._approved = _approved;
    }

    public String get_lastmodified() {
        return _lastmodified;
    }

    public void set_lastmodified(String _lastmodified) {
        this._lastmodified = _lastmodified;
    }

    public int get_programId() {
        return _programId;
    }

    public void set_programId(int _programId) {
        this._programId = _programId;
    }

    public String get_providerId() {
        return _providerId;
    }

    public void set_providerId(String _providerId) {
        this._providerId = _providerId;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(_id);
        dest.writeInt(_triviaId);
        dest.writeString(_linkURL);
        dest.writeString(_triviaText);
        dest.writeString(_image);
        dest.writeInt(_creditId);
        dest.writeInt(_seriesId);
        dest.writeString(_timefromStart);
        dest.writeInt(_approved);
        dest.writeString(_lastmodified);
        dest.writeInt(_programId);
        dest.writeString(_providerId);
    }

    /**
     * Lets Android rebuild single instances and typed arrays from a parcel.
     */
    public static final Parcelable.Creator<Trivia> CREATOR = new Parcelable.Creator<Trivia>() {
        public Trivia createFromParcel(Parcel source) {
            return new Trivia(source);
        }

        public Trivia[] newArray(int size) {
            return new Trivia[size];
        }
    };
}
