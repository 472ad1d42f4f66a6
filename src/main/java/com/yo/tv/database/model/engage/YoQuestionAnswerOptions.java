/*
 * Holds one answer option of a question: its text, image and link, approval and correctness values
 * stored as ints, a hit count, and option, question and program ids. Jackson fills these from the
 * @JsonProperty keys. Two extra fields, selected and totalhits, have no @JsonProperty key and are
 * set through their own setters. writeToParcel writes the thirteen other values, then selected as
 * one byte and totalhits as a double. The private Parcel constructor reads them back in that same
 * order.
 */
package com.yo.tv.database.model.engage;

import android.os.Parcel;
import android.os.Parcelable;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonProperty;

@JsonIgnoreProperties(ignoreUnknown = true)
public class YoQuestionAnswerOptions implements Parcelable {

    private static final String TAG = YoQuestionAnswerOptions.class.getSimpleName();

    /**
     * _id has no JSON key and is the first value in the Parcel.
     */
    private int _id;
    @JsonProperty("AnswerText")
    private String _answerText;
    /**
     * _approved and _correct are ints rather than booleans, so any number from JSON is kept as it
     * is.
     */
    @JsonProperty("Approved")
    private int _approved;
    @JsonProperty("Correct")
    private int _correct;
    private String _entityKey;
    @JsonProperty("Image")
    private String _image;
    @JsonProperty("Language")
    private String _language;
    @JsonProperty("LinkURL")
    private String _linkURL;
    @JsonProperty("NumbOfHits")
    private int _numbOfHits;
    @JsonProperty("ProgramId")
    private int _programId;
    @JsonProperty("ProviderId")
    private String _providerId;
    @JsonProperty("YoQuestionAnswerOptionId")
    private int _yoQuestionAnswerOptionId;
    @JsonProperty("YoQuestionId")
    private int _yoQuestionId;

    /**
     * Starts false and is parcelled as one byte, 1 for true and 0 for false; the reader treats
     * only 1 as true.
     */
    private boolean selected = false;
    /**
     * Primitive double defaulting to 0.0, while its accessors use the boxed Double type.
     */
    private double totalhits;

    public YoQuestionAnswerOptions() {
    }

    public String getAnswerText() {
        return _answerText;
    }

    public void setAnswerText(String answerText) {
        _answerText = answerText;
    }

    public int getApproved() {
        return _approved;
    }

    public void setApproved(int approved) {
        _approved = approved;
    }

    public int getCorrect() {
        return _correct;
    }

    public void setCorrect(int correct) {
        _correct = correct;
    }

    public String getEntityKey() {
        return _entityKey;
    }

    public void setEntityKey(String entityKey) {
        _entityKey = entityKey;
    }

    public String getImage() {
        return _image;
    }

    public void setImage(String image) {
        _image = image;
    }

    public String getLanguage() {
        return _language;
    }

    public void setLanguage(String language) {
        _language = language;
    }

    public String getLinkURL() {
        return _linkURL;
    }

    public void setLinkURL(String linkURL) {
        _linkURL = linkURL;
    }

    public int getNumbOfHits() {
        return _numbOfHits;
    }

    public void setNumbOfHits(int numbOfHits) {
        _numbOfHits = numbOfHits;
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

    public int getYoQuestionAnswerOptionId() {
        return _yoQuestionAnswerOptionId;
    }

    public void setYoQuestionAnswerOptionId(int yoQuestionAnswerOptionId) {
        _yoQuestionAnswerOptionId = yoQuestionAnswerOptionId;
    }

    public int getYoQuestionId() {
        return _yoQuestionId;
    }

    public void setYoQuestionId(int yoQuestionId) {
        _yoQuestionId = yoQuestionId;
    }

    public boolean isSelected() {
        return selected;
    }

    public void setSelected(boolean selected) {
        this.selected = selected;
    }

    /**
     * Boxes the primitive, so the result is never null; a fresh object returns 0.0.
     */
    public Double getTotalhits() {
        return totalhits;
    }

    /**
     * Unboxes the argument, so passing null throws NullPointerException instead of clearing the
     * value.
     */
    public void setTotalhits(Double totalhits) {
        this.totalhits = totalhits;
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
        dest.writeString(this._answerText);
        dest.writeInt(this._approved);
        dest.writeInt(this._correct);
        dest.writeString(this._entityKey);
        dest.writeString(this._image);
        dest.writeString(this._language);
        dest.writeString(this._linkURL);
        dest.writeInt(this._numbOfHits);
        dest.writeInt(this._programId);
        dest.writeString(this._providerId);
        dest.writeInt(this._yoQuestionAnswerOptionId);
        dest.writeInt(this._yoQuestionId);
        // selected is stored as a single byte of 1 or 0, matching the readByte() == 1 check in the
        // constructor.
        dest.writeByte((byte) (selected ? 1 : 0));
        // totalhits is the final value and is written with writeDouble. It must stay last and be
        // read with readDouble, or the preceding values would shift.
        dest.writeDouble(totalhits);

    }

    /**
     * Mirrors writeToParcel: thirteen values, then the selected byte, then the totalhits double.
     * Reordering any call here without the same change there corrupts every later field.
     */
    private YoQuestionAnswerOptions(Parcel in) {
        this._id = in.readInt();
        this._answerText = in.readString();
        this._approved = in.readInt();
        this._correct = in.readInt();
        this._entityKey = in.readString();
        this._image = in.readString();
        this._language = in.readString();
        this._linkURL = in.readString();
        this._numbOfHits = in.readInt();
        this._programId = in.readInt();
        this._providerId = in.readString();
        this._yoQuestionAnswerOptionId = in.readInt();
        this._yoQuestionId = in.readInt();
        this.selected = in.readByte() == 1;
        this.totalhits = in.readDouble();
    }

    /**
     * Android uses this CREATOR to rebuild answer options, and arrays of them, from a Parcel.
     */
    public static final Parcelable.Creator<YoQuestionAnswerOptions> CREATOR = new Parcelable.Creator<YoQuestionAnswerOptions>() {
        public YoQuestionAnswerOptions createFromParcel(Parcel source) {
            return new YoQuestionAnswerOptions(source);
        }

        public YoQuestionAnswerOptions[] newArray(int size) {
            return new YoQuestionAnswerOptions[size];
        }
    };
}
