/*
 * Holds one video or trailer record for an engage panel, filled by Jackson from JSON and rebuilt
 * across Android components through Parcelable. Most fields take their values from the JSON key
 * named in their annotation. The private Parcel constructor and writeToParcel move the same twenty
 * fields in the same fixed order, so the two must always be changed together. As an EngagePanel,
 * it supplies the trailer layout id, hands drawing to ReworkedEngageBuilder.DisplayYouTubeTrailer,
 * and reports that it does not need refreshing. getImageFile builds the picture address from the
 * string resource youtube_trailer_picture and the v value.
 */
package com.yo.tv.database.model.engage;

import android.os.Parcel;
import android.os.Parcelable;
import android.support.v7.widget.RecyclerView;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonProperty;
import com.yo.tv.R;
import com.yo.tv.Singleton;
import com.yo.tv.utils.ReworkedEngageBuilder;
import com.yo.tv.viewHolders.reworkedEngageHolders.EngagePanel;
import com.yo.tv.viewHolders.reworkedEngageHolders.TrailerHolder;

/**
 * JSON keys with no matching property are skipped, so extra server fields do not make
 * deserialization fail.
 */
@JsonIgnoreProperties(ignoreUnknown = true)
public class YouTube implements Parcelable, EngagePanel
{
    private static final String TAG =  YouTube.class.getSimpleName();

    @JsonProperty("CreditId")
    private int creditId;

    @JsonProperty("Duration")
    private int duration;

    @JsonProperty("EngagePanels_Youtube_ID")
    private int engagePanels_Youtube_ID;

    /**
     * Has no JSON annotation, so Jackson can bind it only through its default detection of the
     * setEntityKey/getEntityKey pair; it still travels in the parcel.
     */
    private String entityKey;

    @JsonProperty("Format")
    private int format;

    @JsonProperty("ITMBD_Id")
    private int iTMBD_Id;

    @JsonProperty("LastModified")
    private String lastModified;

    @JsonProperty("NumRaters")
    private String numRaters;

    @JsonProperty("Priority")
    private String priority;

    @JsonProperty("ProgramId")
    private int programId;

    @JsonProperty("ProviderId")
    private String providerId;

    /**
     * The only double field, so it is the one value moved with readDouble/writeDouble; reading it
     * with readInt would misalign every later field.
     */
    @JsonProperty("RatingAverage")
    private double ratingAverage;

    @JsonProperty("URL")
    private String uRL;

    @JsonProperty("Title")
    private String title;

    @JsonProperty("description")
    private String description;

    @JsonProperty("language")
    private String language;

    @JsonProperty("name")
    private String name;

    @JsonProperty("v")
    private String v;

    /**
     * Not mapped by annotation, yet it is the first value written to and read from the parcel.
     */
    private int _id;

    @JsonProperty("Trailer")
    private int trailer;



    /**
     * Jackson needs a no-argument constructor to create the object before it sets fields; without
     * it, the private Parcel constructor would be the only one.
     */
    public YouTube()
    {
    }

    /**
     * A Parcel stores values without names, so each read here must match writeToParcel's write at
     * the same position. For example, swapping the title and uRL reads only on this side would put
     * the URL into title and the title into uRL after unparceling.
     */
    private YouTube(Parcel in)
    {
        _id = in.readInt();
        creditId = in.readInt();
        duration = in.readInt();
        engagePanels_Youtube_ID = in.readInt();
        entityKey = in.readString();
        format = in.readInt();
        iTMBD_Id = in.readInt();
        lastModified = in.readString();
        numRaters = in.readString();
        priority = in.readString();
        programId = in.readInt();
        providerId = in.readString();
        ratingAverage = in.readDouble();
        title = in.readString();
        uRL = in.readString();
        description = in.readString();
        language = in.readString();
        name = in.readString();
        trailer = in.readInt();
        v = in.readString();
    }

    public int getCreditId() {
        return creditId;
    }

    public void setCreditId(int creditId) {
        this.creditId = creditId;
    }

    public int getDuration() {
        return duration;
    }

    public void setDuration(int duration) {
        this.duration = duration;
    }

    public int getEngagePanels_Youtube_ID() {
        return engagePanels_Youtube_ID;
    }

    public void setEngagePanels_Youtube_ID(int engagePanels_Youtube_ID) {
        this.engagePanels_Youtube_ID = engagePanels_Youtube_ID;
    }

    public String getEntityKey() {
        return entityKey;
    }

    public void setEntityKey(String entityKey) {
        this.entityKey = entityKey;
    }

    public int getFormat() {
        return format;
    }

    public void setFormat(int format) {
        this.format = format;
    }

    public int getITMBD_Id() {
        return iTMBD_Id;
    }

    public void setITMBD_Id(int iTMBD_Id) {
        this.iTMBD_Id = iTMBD_Id;
    }

    public String getLastModified() {
        return lastModified;
    }

    public void setLastModified(String lastModified) {
        this.lastModified = lastModified;
    }

    public String getNumRaters() {
        return numRaters;
    }

    public void setNumRaters(String numRaters) {
        this.numRaters = numRaters;
    }

    public String getPriority() {
        return priority;
    }

    public void setPriority(String priority) {
        this.priority = priority;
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

    public double getRatingAverage() {
        return ratingAverage;
    }

    public void setRatingAverage(double ratingAverage) {
        this.ratingAverage = ratingAverage;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getURL() {
        return uRL;
    }

    public void setURL(String uRL) {
        this.uRL = uRL;
    }


    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public String getLanguage() {
        return language;
    }

    public void setLanguage(String language) {
        this.language = language;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getV() {
        return v;
    }

    public void setV(String v) {
        this.v = v;
    }

    public int get_id() {
        return _id;
    }

    public void set_id(int _id) {
        this._id = _id;
    }

    /**
     * Formats the youtube_trailer_picture string resource with v as its argument. This needs the
     * Singleton to already hold a Context, and it resolves the resource on every call rather than
     * caching the result.
     */
    public String getImageFile()
    {
        return Singleton.getInstance().getContext().getString(R.string.youtube_trailer_picture, getV());
    }

    public int getTrailer() {
        return trailer;
    }

    public void setTrailer(int trailer) {
        this.trailer = trailer;
    }

    /**
     * Returns 0 because the parcel holds only primitives and strings, with no file descriptors.
     */
    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * The write order must stay in step with the Parcel constructor's read order. flags is not
     * used.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(_id);
        dest.writeInt(creditId);
        dest.writeInt(duration);
        dest.writeInt(engagePanels_Youtube_ID);
        dest.writeString(entityKey);
        dest.writeInt(format);
        dest.writeInt(iTMBD_Id);
        dest.writeString(lastModified);
        dest.writeString(numRaters);
        dest.writeString(priority);
        dest.writeInt(programId);
        dest.writeString(providerId);
        dest.writeDouble(ratingAverage);
        dest.writeString(title);
        dest.writeString(uRL);
        dest.writeString(description);
        dest.writeString(language);
        dest.writeString(name);
        dest.writeInt(trailer);
        dest.writeString(v);
    }

    /**
     * The cast assumes the holder was created for the layout from getViewHolderLayoutId and is a
     * TrailerHolder; any other holder type throws ClassCastException here.
     */
    @Override
    public void getView(ReworkedEngageBuilder efb, RecyclerView.ViewHolder wrapper)
    {
        efb.DisplayYouTubeTrailer((TrailerHolder)wrapper, this);
    }

    @Override
    public int getViewHolderLayoutId()
    {
        return R.layout.engage_panel_trailer;
    }

    /**
     * Always false, so the panel's displayed data is never marked for reloading.
     */
    @Override
    public boolean shouldRefresh()
    {
        return false;
    }

    /**
     * Android finds this public static field named CREATOR by reflection to unparcel YouTube
     * objects. createFromParcel passes the Parcel to the private constructor.
     */
    public static final Parcelable.Creator<YouTube> CREATOR = new Parcelable.Creator<YouTube>()
    {
        @Override
        public YouTube createFromParcel(Parcel source)
        {
            return new YouTube(source);
        }

        @Override
        public YouTube[] newArray(int size)
        {
            return new YouTube[size];
        }
    };
}
