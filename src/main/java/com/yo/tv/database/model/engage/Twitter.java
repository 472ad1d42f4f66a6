/*
 * Holds one social profile record (name, screen name, language, location, follower, friend and
 * status counts, image locations, web site) linked to credit, program and series ids. Jackson
 * fills it from JSON, using the capitalized keys named in the @JsonProperty annotations and
 * dropping any unknown keys. It can also be passed between Android components as a Parcelable.
 * Between those two paths it is a plain bag of fields with getters and setters and no validation.
 * writeToParcel and the private Parcel constructor share one fixed field order, and Android
 * rebuilds instances from a Parcel through CREATOR.
 */
package com.yo.tv.database.model.engage;

import android.os.Parcel;
import android.os.Parcelable;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonProperty;

@JsonIgnoreProperties(ignoreUnknown = true)
public class Twitter implements Parcelable {

    private static final String TAG = Twitter.class.getSimpleName();

    private int _id;

    @JsonProperty("CreditId")
    private int _creditId;
    private String _entityKey;
    @JsonProperty("Language")
    private String _language;
    @JsonProperty("Location")
    private String _location;
    @JsonProperty("Name")
    private String _name;
    @JsonProperty("NumberOfFollowers")
    private int _numberOfFollowers;
    @JsonProperty("NumberOfFriends")
    private int _numberOfFriends;
    @JsonProperty("NumberOfStatuses")
    private int _numberOfStatuses;
    @JsonProperty("ProfileBackgroundImageLocation")
    private String _profileBackgroundImageLocation;
    @JsonProperty("ProfileImageLocation")
    private String _profileImageLocation;
    @JsonProperty("ProgramId")
    private int _programId;
    @JsonProperty("ProviderId")
    private String _providerId;
    @JsonProperty("ScreenName")
    private String _screenName;
    @JsonProperty("SeriesId")
    private int _seriesId;
    /**
     * _verified is kept as an int rather than a boolean and is parcelled with writeInt, so
     * whatever number arrives is passed on unchanged.
     */
    @JsonProperty("Verified")
    private int _verified;
    @JsonProperty("WebSite")
    private String _webSite;

    /**
     * Public no-argument constructor that Jackson needs to create the object before filling it;
     * every int starts at 0 and every String at null.
     */
    public Twitter() {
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

    public String getLocation() {
        return _location;
    }

    public void setLocation(String location) {
        _location = location;
    }

    public String getName() {
        return _name;
    }

    public void setName(String name) {
        _name = name;
    }

    public int getNumberOfFollowers() {
        return _numberOfFollowers;
    }

    public void setNumberOfFollowers(int numberOfFollowers) {
        _numberOfFollowers = numberOfFollowers;
    }

    public int getNumberOfFriends() {
        return _numberOfFriends;
    }

    public void setNumberOfFriends(int numberOfFriends) {
        _numberOfFriends = numberOfFriends;
    }

    public int getNumberOfStatuses() {
        return _numberOfStatuses;
    }

    public void setNumberOfStatuses(int numberOfStatuses) {
        _numberOfStatuses = numberOfStatuses;
    }

    public String getProfileBackgroundImageLocation() {
        return _profileBackgroundImageLocation;
    }

    public void setProfileBackgroundImageLocation(String profileBackgroundImageLocation) {
        _profileBackgroundImageLocation = profileBackgroundImageLocation;
    }

    public String getProfileImageLocation() {
        return _profileImageLocation;
    }

    public void setProfileImageLocation(String profileImageLocation) {
        _profileImageLocation = profileImageLocation;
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

    public String getScreenName() {
        return _screenName;
    }

    public void setScreenName(String screenName) {
        _screenName = screenName;
    }

    public int getSeriesId() {
        return _seriesId;
    }

    public void setSeriesId(int seriesId) {
        _seriesId = seriesId;
    }

    public int getVerified() {
        return _verified;
    }

    public void setVerified(int verified) {
        _verified = verified;
    }

    public String getWebSite() {
        return _webSite;
    }

    public void setWebSite(String webSite) {
        _webSite = webSite;
    }

    public int get_id() {
        return _id;
    }

    public void set_id(int _id) {
        this._id = _id;
    }

    @Override
    public int describeContents() {
        // Returns 0 because no field is a file descriptor, so the Parcel needs no special content
        // flags.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Fields are written in a fixed order that mixes writeInt and writeString. The private
        // Parcel constructor must read them back in exactly this order and with the same types;
        // otherwise every later value lands in the wrong field. A new field has to be added at the
        // same position in both places.
        dest.writeInt(this._id);
        dest.writeInt(this._creditId);
        dest.writeString(this._entityKey);
        dest.writeString(this._language);
        dest.writeString(this._location);
        dest.writeString(this._name);
        dest.writeInt(this._numberOfFollowers);
        dest.writeInt(this._numberOfFriends);
        dest.writeInt(this._numberOfStatuses);
        dest.writeString(this._profileBackgroundImageLocation);
        dest.writeString(this._profileImageLocation);
        dest.writeInt(this._programId);
        dest.writeString(this._providerId);
        dest.writeString(this._screenName);
        dest.writeInt(this._seriesId);
        dest.writeInt(this._verified);
        dest.writeString(this._webSite);
    }

    /**
     * Rebuilds an instance by reading values in the order writeToParcel wrote them. Null Strings
     * come back as null, because writeString and readString carry null through.
     */
    private Twitter(Parcel in) {
        this._id = in.readInt();
        this._creditId = in.readInt();
        this._entityKey = in.readString();
        this._language = in.readString();
        this._location = in.readString();
        this._name = in.readString();
        this._numberOfFollowers = in.readInt();
        this._numberOfFriends = in.readInt();
        this._numberOfStatuses = in.readInt();
        this._profileBackgroundImageLocation = in.readString();
        this._profileImageLocation = in.readString();
        this._programId = in.readInt();
        this._providerId = in.readString();
        this._screenName = in.readString();
        this._seriesId = in.readInt();
        this._verified = in.readInt();
        this._webSite = in.readString();
    }

    /**
     * Android looks up this public static CREATOR field to create instances from a Parcel.
     * newArray only allocates an array of the requested size with every slot null.
     */
    public static final Parcelable.Creator<Twitter> CREATOR = new Parcelable.Creator<Twitter>() {
        public Twitter createFromParcel(Parcel source) {
            return new Twitter(source);
        }

        public Twitter[] newArray(int size) {
            return new Twitter[size];
        }
    };
}
