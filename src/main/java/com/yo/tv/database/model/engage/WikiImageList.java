/*
 * Holds one image entry (title, caption, url, page and program ids, language and last-modified
 * text) of the kind Wiki collects in its list. Jackson fills it through the @JsonProperty keys,
 * and it moves across Android components as a Parcelable. Besides plain accessors,
 * getUrlSmallImage derives a second URL from _url by splicing text in at fixed character
 * positions. writeToParcel and the private Parcel constructor share one nine-value order.
 */
package com.yo.tv.database.model.engage;

import android.os.Parcel;
import android.os.Parcelable;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonProperty;

@JsonIgnoreProperties(ignoreUnknown = true)
public class WikiImageList implements Parcelable {

    private static final String TAG = WikiImageList.class.getSimpleName();

    /**
     * _id has no JSON key and is written first to the Parcel.
     */
    private int _id;

    private String _entityKey;
    /**
     * Kept as the raw string from JSON; nothing here parses it as a date.
     */
    @JsonProperty("Lastmodified")
    private String _lastmodified;
    @JsonProperty("PageId")
    private int _pageId;
    @JsonProperty("ProgramId")
    private int _programId;
    @JsonProperty("caption")
    private String _caption;
    @JsonProperty("Language")
    private String _language;
    @JsonProperty("title")
    private String _title;
    @JsonProperty("url")
    private String _url;

    public WikiImageList() {
    }

    public String getEntityKey() {
        return _entityKey;
    }

    public void setEntityKey(String entityKey) {
        _entityKey = entityKey;
    }

    public String getLastmodified() {
        return _lastmodified;
    }

    public void setLastmodified(String lastmodified) {
        _lastmodified = lastmodified;
    }

    public int getPageId() {
        return _pageId;
    }

    public void setPageId(int pageId) {
        _pageId = pageId;
    }

    public int getProgramId() {
        return _programId;
    }

    public void setProgramId(int programId) {
        _programId = programId;
    }

    public String getCaption() {
        return _caption;
    }

    public void setCaption(String caption) {
        _caption = caption;
    }

    public String getLanguage() {
        return _language;
    }

    public void setLanguage(String language) {
        _language = language;
    }

    public String getTitle() {
        return _title;
    }

    public void setTitle(String title) {
        _title = title;
    }

    // Builds the thumbnail URL by inserting the "thumb/" path and a "404px-" file name prefix at fixed offsets
    public String getUrlSmallImage() {
        // Worked example: for a 60-character url, the result is characters 0 to 45, then "thumb/",
        // then characters 46 to 59, then "/404px-", then characters 51 to 59. The stretch from 51
        // onward therefore appears twice. _url must be non-null and at least 51 characters long,
        // or substring throws.
        return _url.substring(0,46) + "thumb/" + _url.substring(46) + "/" + "404px-" + _url.substring(51) ;
    }

    public String getUrl() {
        return _url;
    }

    public void setUrl(String url) {
        _url = url;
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
        // Nine values in a fixed order ending with _url. The private constructor below must read
        // them in the same order and with the same types.
        dest.writeInt(this._id);
        dest.writeString(this._entityKey);
        dest.writeString(this._lastmodified);
        dest.writeInt(this._pageId);
        dest.writeInt(this._programId);
        dest.writeString(this._caption);
        dest.writeString(this._language);
        dest.writeString(this._title);
        dest.writeString(this._url);
    }

    private WikiImageList(Parcel in) {
        this._id = in.readInt();
        this._entityKey = in.readString();
        this._lastmodified = in.readString();
        this._pageId = in.readInt();
        this._programId = in.readInt();
        this._caption = in.readString();
        this._language = in.readString();
        this._title = in.readString();
        this._url = in.readString();
    }

    /**
     * Wiki passes this CREATOR to createTypedArrayList to rebuild its image list from a Parcel.
     */
    public static final Parcelable.Creator<WikiImageList> CREATOR = new Parcelable.Creator<WikiImageList>() {
        public WikiImageList createFromParcel(Parcel source) {
            return new WikiImageList(source);
        }

        public WikiImageList[] newArray(int size) {
            return new WikiImageList[size];
        }
    };
}
