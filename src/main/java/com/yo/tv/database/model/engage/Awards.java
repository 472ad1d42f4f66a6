/*
 * Carries the fields of one awards JSON object, filled by Jackson through the annotated fields and
 * passed between Android components as a Parcelable. Keys with no matching field are ignored when
 * reading. The Parcel constructor reads values back in exactly the order writeToParcel writes
 * them, starting with _id, so the two must change together.
 */
package com.yo.tv.database.model.engage;

import android.os.Parcel;
import android.os.Parcelable;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonProperty;

@JsonIgnoreProperties(ignoreUnknown = true)
public class Awards implements Parcelable {
    public static final String TAG = Awards.class.getSimpleName();

    @JsonProperty("AwardCategoryName")
    private String _awardCategoryName;
    @JsonProperty("AwardMediumName")
    private String _awardMediumName;
    @JsonProperty("AwardNetwork")
    private String _awardNetwork;
    @JsonProperty("AwardTypeId")
    private int _awardTypeId;
    @JsonProperty("AwardTypeName")
    private String _awardTypeName;
    @JsonProperty("AwardYear")
    private int _awardYear;
    @JsonProperty("CreditId")
    private int _creditId;
    @JsonProperty("Details")
    private String _details;
    /**
     * Carries no JSON key annotation, unlike its neighbours, yet is still written to and read from
     * the Parcel.
     */
    private String _entityKey;
    @JsonProperty("FullCreditName")
    private String _fullCreditName;
    @JsonProperty("ImageURL")
    private String _imageURL;
    /**
     * Kept as the raw string from JSON rather than a boolean, and parcelled as a string.
     */
    @JsonProperty("IsWinner")
    private String _isWinner;
    @JsonProperty("NominationId")
    private int _nominationId;
    /**
     * The incoming JSON key has to match this text letter for letter for the field to be filled.
     */
    @JsonProperty("PimaryRecipient")
    private String _primaryRecipient;
    @JsonProperty("ProgramId")
    private int _programId;
    @JsonProperty("ProgramTitle")
    private String _programTitle;
    @JsonProperty("ProviderId")
    private String _providerId;
    @JsonProperty("RecordLanguage")
    private String _recordLanguage;
    /**
     * Has no JSON key; it is set through set_id and is the first value in the Parcel.
     */
    private int _id;



    public String getAwardCategoryName() {
        return _awardCategoryName;
    }

    public void setAwardCategoryName(String awardCategoryName) {
        _awardCategoryName = awardCategoryName;
    }

    public String getAwardMediumName() {
        return _awardMediumName;
    }

    public void setAwardMediumName(String awardMediumName) {
        _awardMediumName = awardMediumName;
    }

    public String getAwardNetwork() {
        return _awardNetwork;
    }

    public void setAwardNetwork(String awardNetwork) {
        _awardNetwork = awardNetwork;
    }

    public int getAwardTypeId() {
        return _awardTypeId;
    }

    public void setAwardTypeId(int awardTypeId) {
        _awardTypeId = awardTypeId;
    }

    public String getAwardTypeName() {
        return _awardTypeName;
    }

    public void setAwardTypeName(String awardTypeName) {
        _awardTypeName = awardTypeName;
    }

    public int getAwardYear() {
        return _awardYear;
    }

    public void setAwardYear(int awardYear) {
        _awardYear = awardYear;
    }

    public int getCreditId() {
        return _creditId;
    }

    public void setCreditId(int creditId) {
        _creditId = creditId;
    }

    public String getDetails() {
        return _details;
    }

    public void setDetails(String details) {
        _details = details;
    }

    public String getEntityKey() {
        return _entityKey;
    }

    public void setEntityKey(String entityKey) {
        _entityKey = entityKey;
    }

    public String getFullCreditName() {
        return _fullCreditName;
    }

    public void setFullCreditName(String fullCreditName) {
        _fullCreditName = fullCreditName;
    }

    public String getImageURL() {
        return _imageURL;
    }

    public void setImageURL(String imageURL) {
        _imageURL = imageURL;
    }

    public String getIsWinner() {
        return _isWinner;
    }

    public void setIsWinner(String isWinner) {
        _isWinner = isWinner;
    }

    public int getNominationId() {
        return _nominationId;
    }

    public void setNominationId(int nominationId) {
        _nominationId = nominationId;
    }

    public String getPrimaryRecipient() {
        return _primaryRecipient;
    }

    public void setPrimaryRecipient(String primaryRecipient) {
        _primaryRecipient = primaryRecipient;
    }

    public int getProgramId() {
        return _programId;
    }

    public void setProgramId(int programId) {
        _programId = programId;
    }

    public String getProgramTitle() {
        return _programTitle;
    }

    public void setProgramTitle(String programTitle) {
        _programTitle = programTitle;
    }

    public String getProviderId() {
        return _providerId;
    }

    public void setProviderId(String providerId) {
        _providerId = providerId;
    }

    public String getRecordLanguage() {
        return _recordLanguage;
    }

    public void setRecordLanguage(String recordLanguage) {
        _recordLanguage = recordLanguage;
    }

    public int get_id() {
        return _id;
    }

    public void set_id(int _id) {
        this._id = _id;
    }

    /**
     * Public no-argument constructor, needed by Jackson to create an instance before filling its
     * fields.
     */
    public Awards() {
    }

    /**
     * Parcel reads are positional, so this sequence has to mirror writeToParcel; swapping two
     * lines would shift every later field into the wrong slot.
     */
    private Awards(Parcel parcel){
        _id = parcel.readInt();
        _awardCategoryName = parcel.readString();
        _awardMediumName = parcel.readString();
        _awardNetwork = parcel.readString();
        _awardTypeId = parcel.readInt();
        _awardTypeName = parcel.readString();
        _awardYear = parcel.readInt();
        _creditId = parcel.readInt();
        _details = parcel.readString();
        _entityKey = parcel.readString();
        _fullCreditName = parcel.readString();
        _imageURL = parcel.readString();
        _isWinner = parcel.readString();
        _nominationId = parcel.readInt();
        _primaryRecipient = parcel.readString();
        _programId = parcel.readInt();
        _programTitle = parcel.readString();
        _providerId = parcel.readString();
        _recordLanguage = parcel.readString();
    }

    /**
     * Required by Parcelable: Android calls createFromParcel to rebuild an instance and newArray
     * to allocate arrays of them.
     */
    public static final Creator<Awards> CREATOR = new Creator<Awards>() {

        @Override
        public Awards createFromParcel(Parcel source) {
            return new Awards(source);
        }

        @Override
        public Awards[] newArray(int size) {
            return new Awards[size];
        }
    };

    /**
     * 0 because nothing written here is a file descriptor.
     */
    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Writes _id first, then every other field in declaration order, using writeInt for the int
     * fields and writeString for the rest; each call lines up with the matching read in the Parcel
     * constructor.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(_id);
        dest.writeString(_awardCategoryName);
        dest.writeString(_awardMediumName);
        dest.writeString(_awardNetwork);
        dest.writeInt(_awardTypeId);
        dest.writeString(_awardTypeName);
        dest.writeInt(_awardYear);
        dest.writeInt(_creditId);
        dest.writeString(_details);
        dest.writeString(_entityKey);
        dest.writeString(_fullCreditName);
        dest.writeString(_imageURL);
        dest.writeString(_isWinner);
        dest.writeInt(_nominationId);
        dest.writeString(_primaryRecipient);
        dest.writeInt(_programId);
        dest.writeString(_programTitle);
        dest.writeString(_providerId);
        dest.writeString(_recordLanguage);
    }
}
