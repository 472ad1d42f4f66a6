/*
 * Holds one TV stream described by a JSON record: its URLs, logos, ids and sort order, plus a list
 * of Schedule entries that has no JSON key of its own. Jackson fills the annotated fields by key
 * and skips unknown keys. The Parcel constructor and writeToParcel copy every field in one fixed
 * order, so a Stream can be passed between Android components. getBestStreamUrl picks the playable
 * URL by preference, and getSchedules hands out a list created on first use.
 */
package com.yo.tv.database.model;

import android.os.Parcel;
import android.os.Parcelable;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonProperty;
import com.yo.tv.utils.Util;

import java.util.ArrayList;

@JsonIgnoreProperties(ignoreUnknown = true)
public class Stream implements Parcelable {

    @JsonProperty(value = "Yo_StreamId")
    private long Yo_StreamId;

    @JsonProperty(value = "Fullname")
    private String Fullname;

    @JsonProperty(value = "StreamHighURL")
    private String StreamHighURL;

    @JsonProperty(value = "StreamLowURL")
    private String StreamLowURL;

    @JsonProperty(value = "WebStreamURL")
    private String WebStreamURL;

    @JsonProperty(value = "PrimarySourceId")
    private Integer PrimarySourceId;

    @JsonProperty(value = "StreamLogoURL")
    private String StreamLogoURL;

    @JsonProperty(value = "DeviceTypeId")
    private long DeviceTypeId;

    @JsonProperty(value = "CountryId")
    private String CountryId;

    @JsonProperty(value = "PrimaryRegionId")
    private String PrimaryRegionId;

    @JsonProperty(value = "SourceLogoURL")
    private String SourceLogoURL;

    @JsonProperty(value = "SortOrder")
    private long SortOrder;

    @JsonProperty(value = "StreamSubtitleURL")
    private String StreamSubtitleURL;

    /**
     * Carries no JsonProperty key, and it can be null until getSchedules first runs, including
     * after unparceling an instance whose list was null when written.
     */
    private ArrayList<Schedule> schedules;



    public Stream() {
    }

    /**
     * Reads fields in exactly the order writeToParcel writes them; a Parcel stores no field names,
     * so adding, moving or removing one read without the matching write shifts every later value
     * into the wrong field.
     */
    public Stream(Parcel in) {
        Yo_StreamId = in.readLong();
        Fullname = in.readString();
        StreamHighURL = in.readString();
        StreamLowURL = in.readString();
        WebStreamURL = in.readString();
        // readValue pairs with writeValue so that a null PrimarySourceId survives the round trip,
        // which a plain readInt could not express.
        PrimarySourceId = (Integer) in.readValue(Integer.class.getClassLoader());
        StreamLogoURL = in.readString();
        DeviceTypeId = in.readLong();
        CountryId = in.readString();
        PrimaryRegionId = in.readString();
        SourceLogoURL = in.readString();
        SortOrder = in.readLong();
        // Schedules come before StreamSubtitleURL both here and in writeToParcel; a list written
        // as null is read back as null.
        schedules = in.createTypedArrayList(Schedule.CREATOR);
        StreamSubtitleURL = in.readString();
        }

    /**
     * Lets Android rebuild Stream objects and arrays of them from a Parcel; the framework looks
     * this object up by the field name CREATOR.
     */
    public static final Creator<Stream> CREATOR = new Creator<Stream>() {
        @Override
        public Stream createFromParcel(Parcel in) {
            return new Stream(in);
        }

        @Override
        public Stream[] newArray(int size) {
            return new Stream[size];
        }
    };

    public String getStreamSubtitleURL() {
        return StreamSubtitleURL;
    }

    public void setStreamSubtitleURL(String streamSubtitleURL) {
        this.StreamSubtitleURL = streamSubtitleURL;
    }

    public long getYo_StreamId() {
        return Yo_StreamId;
    }


    public void setYo_StreamId(long yo_StreamId) {
        Yo_StreamId = yo_StreamId;
    }

    public String getFullname() {
        return Fullname;
    }

    public void setFullname(String fullname) {
        Fullname = fullname;
    }

    public String getStreamHighURL() {
        return StreamHighURL;
    }


    public void setStreamHighURL(String streamHighURL) {
        StreamHighURL = streamHighURL;
    }

    public String getStreamLowURL() {
        return StreamLowURL;
    }

    public void setStreamLowURL(String streamLowURL) {
        StreamLowURL = streamLowURL;
    }

    public String getWebStreamURL() {
        return WebStreamURL;
    }

    public void setWebStreamURL(String webStreamURL) {
        WebStreamURL = webStreamURL;
    }

    public Integer getPrimarySourceId() {
        return PrimarySourceId;
    }

    public void setPrimarySourceId(Integer primarySourceId) {
        PrimarySourceId = primarySourceId;
    }

    public String getStreamLogoURL() {
        return StreamLogoURL;
    }

    public void setStreamLogoURL(String streamLogoURL) {
        StreamLogoURL = streamLogoURL;
    }

    public long getDeviceTypeId() {
        return DeviceTypeId;
    }

    public void setDeviceTypeId(long deviceTypeId) {
        DeviceTypeId = deviceTypeId;
    }

    public String getCountryId() {
        return CountryId;
    }

    public void setCountryId(String countryId) {
        CountryId = countryId;
    }

    public String getPrimaryRegionId() {
        return PrimaryRegionId;
    }

    public void setPrimaryRegionId(String primaryRegionId) {
        PrimaryRegionId = primaryRegionId;
    }

    public String getSourceLogoURL() {
        return SourceLogoURL;
    }

    public void setSourceLogoURL(String sourceLogoURL) {
        SourceLogoURL = sourceLogoURL;
    }

    public long getSortOrder() {
        return SortOrder;
    }

    public void setSortOrder(long sortOrder) {
        SortOrder = sortOrder;
    }

    /**
     * Returns the first of StreamHighURL, StreamLowURL and WebStreamURL for which Util.isEmpty is
     * false, and otherwise an empty string. For example, with the high URL empty and the low URL
     * set, the low URL is returned even when a web URL also exists.
     */
    public String getBestStreamUrl(){
        if(!Util.isEmpty(StreamHighURL))
            return StreamHighURL;
        else if(!Util.isEmpty(StreamLowURL))
            return StreamLowURL;
        else if(!Util.isEmpty(WebStreamURL))
            return WebStreamURL;
        else
            return "";
    }

    /**
     * Creates and stores an empty list on the first call so that callers can add to the result;
     * later calls return that same list object.
     */
    public ArrayList<Schedule> getSchedules() {
        if(schedules == null)
            schedules = new ArrayList<Schedule>();

        return schedules;
    }


    /**
     * Zero means the parcel holds no file descriptors.
     */
    @Override
    public int describeContents() {
        return 0;
    }


    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeLong(Yo_StreamId);
        dest.writeString(Fullname);
        dest.writeString(StreamHighURL);
        dest.writeString(StreamLowURL);
        dest.writeString(WebStreamURL);
        dest.writeValue(PrimarySourceId);
        dest.writeString(StreamLogoURL);
        dest.writeLong(DeviceTypeId);
        dest.writeString(CountryId);
        dest.writeString(PrimaryRegionId);
        dest.writeString(SourceLogoURL);
        dest.writeLong(SortOrder);
        // Pairs with createTypedArrayList in the constructor and needs Schedule to be Parcelable;
        // it must stay between SortOrder and StreamSubtitleURL.
        dest.writeTypedList(schedules);
        dest.writeString(StreamSubtitleURL);
    }

}
