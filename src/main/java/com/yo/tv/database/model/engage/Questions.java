/*
 * Holds one question parsed from JSON by Jackson, including its list of answer options under a
 * nested key, plus a local answered flag. It passes between Android components as a Parcelable.
 * writeToParcel writes the id, the scalar fields, the option list and finally the answered flag.
 * The private Parcel constructor, reached through CREATOR, reads them back in the same order. The
 * options travel through the typed-list calls, which rebuild each element with
 * YoQuestionAnswerOptions.CREATOR.
 */
package com.yo.tv.database.model.engage;

import android.os.Parcel;
import android.os.Parcelable;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonProperty;

import java.util.ArrayList;
import java.util.List;

@JsonIgnoreProperties(ignoreUnknown = true)
public class Questions implements Parcelable {
	
	private static final String TAG = Questions.class.getSimpleName();

    @JsonProperty("Approved")
    private int approved;

    @JsonProperty("Correct")
    private String correct;

    @JsonProperty("CreditId")
    private int creditId;

    private String entityKey;

    @JsonProperty("IfPoll")
    private int ifPoll;

    @JsonProperty("ImageURL")
    private String imageURL;

    @JsonProperty("Language")
    private String language;

    @JsonProperty("LastModified")
    private String lastModified;

    @JsonProperty("LinkURL")
    private String linkURL;

    @JsonProperty("ProgramId")
    private int programId;

    @JsonProperty("ProviderId")
    private String providerId;

    @JsonProperty("QuestionText")
    private String questionText;

    @JsonProperty("SeriesId")
    private int seriesId;

    @JsonProperty("TimefromStart")
    private String timefromStart;

    @JsonProperty("YoQuestionId")
    private int yoQuestionId;

    /**
     * Maps the nested key to an ArrayList of option records; it stays null until JSON, the setter
     * or the parcel fills it.
     */
    @JsonProperty("vw_EngagePanels_YoQuestionAnswerOptions")
    private ArrayList<YoQuestionAnswerOptions> answerOptions;

    /**
     * No JSON key annotation; starts false and is carried in the parcel as one byte.
     */
    private boolean answered=false;

    /**
     * Not annotated; written first in the parcel.
     */
    private int _id;



    public Questions(){}

    /**
     * Private, so parcels are read only through CREATOR; each read must line up with the matching
     * write in writeToParcel.
     */
    private Questions(Parcel source){
        _id = source.readInt();
        approved=source.readInt();
        correct = source.readString();
        creditId = source.readInt();
        entityKey = source.readString();
        ifPoll = source.readInt();
        imageURL = source.readString();
        language = source.readString();
        lastModified = source.readString();
        linkURL = source.readString();
        programId = source.readInt();
        providerId = source.readString();
        questionText = source.readString();
        seriesId = source.readInt();
        timefromStart = source.readString();
        yoQuestionId = source.readInt();
        // createTypedArrayList reads the length written by writeTypedList and rebuilds each
        // element with the given CREATOR. A null list, written as -1, comes back as null.
        answerOptions = source.createTypedArrayList(YoQuestionAnswerOptions.CREATOR);
        // The flag is one byte, 1 for true, so any other value reads as false.
        answered = source.readByte() == 1;
    }

    public int getApproved() {
        return approved;
    }

    public void setApproved(int approved) {
        this.approved = approved;
    }

    public String getCorrect() {
        return correct;
    }

    public void setCorrect(String correct) {
        this.correct = correct;
    }

    public int getCreditId() {
        return creditId;
    }

    public void setCreditId(int creditId) {
        this.creditId = creditId;
    }

    public String getEntityKey() {
        return entityKey;
    }

    public void setEntityKey(String entityKey) {
        this.entityKey = entityKey;
    }

    public int getIfPoll() {
        return ifPoll;
    }

    public void setIfPoll(int ifPoll) {
        this.ifPoll = ifPoll;
    }

    public String getImageURL() {
        return imageURL;
    }

    public void setImageURL(String imageURL) {
        this.imageURL = imageURL;
    }

    public String getLanguage() {
        return language;
    }

    public void setLanguage(String language) {
        this.language = language;
    }

    public String getLastModified() {
        return lastModified;
    }

    public void setLastModified(String lastModified) {
        this.lastModified = lastModified;
    }

    public String getLinkURL() {
        return linkURL;
    }

    public void setLinkURL(String linkURL) {
        this.linkURL = linkURL;
    }

    public int getProgramId() {
        return programId;
    }

    public void setProgramId(int programId) {
        this.programId = programId;
    }

    public String getProviderId() {
        return providerId;
    }

    public void setProviderId(String providerId) {
        this.providerId = providerId;
    }

    public String getQuestionText() {
        return questionText;
    }

    public void setQuestionText(String questionText) {
        this.questionText = questionText;
    }

    public int getSeriesId() {
        return seriesId;
    }

    public void setSeriesId(int seriesId) {
        this.seriesId = seriesId;
    }

    public String getTimefromStart() {
        return timefromStart;
    }

    public void setTimefromStart(String timefromStart) {
        this.timefromStart = timefromStart;
    }

    public int getYoQuestionId() {
        return yoQuestionId;
    }

    public void setYoQuestionId(int yoQuestionId) {
        this.yoQuestionId = yoQuestionId;
    }

    /**
     * Returns the stored list itself, not a copy, so changes made through it change this question;
     * it can be null.
     */
    public List<YoQuestionAnswerOptions> getYoQuestionAnswerOptions() {
        return answerOptions;
    }

    /**
     * Replaces the current list with a new list holding the given items.
     */
    public void setYoQuestionAnswerOptions(List<YoQuestionAnswerOptions> yoQuestionAnswerOptions) {
            // Because of the copy, later changes to the caller's list don't reach this one. A null
            // argument makes the ArrayList constructor throw NullPointerException.
            this.answerOptions = new ArrayList<>(yoQuestionAnswerOptions);
    }

    public boolean isAnswered() {
        return answered;
    }

    public void setAnswered(boolean answered) {
        this.answered = answered;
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
        // Id first; every following write has a read at the same position in the Parcel
        // constructor.
        dest.writeInt(this._id);
        dest.writeInt(this.approved);
        dest.writeString(this.correct);
        dest.writeInt(this.creditId);
        dest.writeString(this.entityKey);
        dest.writeInt(this.ifPoll);
        dest.writeString(this.imageURL);
        dest.writeString(this.language);
        dest.writeString(this.lastModified);
        dest.writeString(this.linkURL);
        dest.writeInt(this.programId);
        dest.writeString(this.providerId);
        dest.writeString(this.questionText);
        dest.writeInt(this.seriesId);
        dest.writeString(this.timefromStart);
        dest.writeInt(this.yoQuestionId);
        // Writes the size, or -1 for a null list, then each option through its own writeToParcel.
        dest.writeTypedList(this.answerOptions);
        // Kept last to match the final read in the constructor; true becomes 1, false 0.
        dest.writeByte((byte) (this.answered?1:0));

    }

    /**
     * Android calls this to rebuild questions; newArray only allocates an array of nulls.
     */
    public static final Creator<Questions> CREATOR = new Creator<Questions>() {
        @Override
        public Questions createFromParcel(Parcel source) {
            return new Questions(source);
        }

        @Override
        public Questions[] newArray(int size) {
            return new Questions[size];
        }
    };
}
