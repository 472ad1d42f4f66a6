/*
 * Links a program, series or credit to an IMDb title id, filled by Jackson from JSON and passed
 * between components as a Parcel. Besides the accessors, it turns the id into a title page address
 * and into an HTML page that embeds a rating widget, both built by plain string concatenation. _id
 * and _entityKey have no JSON mapping and are set only through setters or the Parcel.
 */
package com.yo.tv.database.model.engage;

import android.os.Parcel;
import android.os.Parcelable;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonProperty;

@JsonIgnoreProperties(ignoreUnknown = true)
public class IMDB_ID implements Parcelable {


    private static final String TAG = IMDB_ID.class.getSimpleName();

    @JsonProperty("CreditId")
    private int _creditId;
    private String _entityKey;
    private int _id;
    /**
     * Mapped from the JSON key named like the class. This text goes unchanged into both generated
     * strings.
     */
    @JsonProperty("IMDB_ID")
    private String _iMDB_ID;
    @JsonProperty("ProgramId")
    private int _programId;
    @JsonProperty("ProviderId")
    private String _providerId;
    @JsonProperty("SeriesId")
    private int _seriesId;

    public int getCreditId() {
        return _creditId;
    }

    public void setCreditId(int _creditId) {
        this._creditId = _creditId;
    }

    public String getEntityKey() {
        return _entityKey;
    }

    public void setEntityKey(String _entityKey) {
        this._entityKey = _entityKey;
    }

    public String getIMDB_ID() {
        return _iMDB_ID;
    }

    public void setIMDB_ID(String _iMDB_ID) {
        this._iMDB_ID = _iMDB_ID;
    }

    public int getProgramId() {
        return _programId;
    }

    public void setProgramId(int _programId) {
        this._programId = _programId;
    }

    public String getProviderId() {
        return _providerId;
    }

    public void setProviderId(String _providerId) {
        this._providerId = _providerId;
    }

    public int getSeriesId() {
        return _seriesId;
    }

    public void setSeriesId(int _seriesId) {
        this._seriesId = _seriesId;
    }

    public int get_id() {
        return _id;
    }

    public void set_id(int _id) {
        this._id = _id;
    }

    public IMDB_ID() {
    }

    /**
     * Reads fields in the same order writeToParcel writes them; the two must change together.
     */
    private IMDB_ID(Parcel in) {
        this._id = in.readInt();
        this._creditId = in.readInt();
        this._entityKey = in.readString();
        this._iMDB_ID = in.readString();
        this._programId = in.readInt();
        this._providerId = in.readString();
        this._seriesId = in.readInt();
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Appends the id with no encoding or checks, so a null id gives an address ending in "null".
     */
    public String getImdbURL() {
        return "http://www.imdb.com/title/" + getIMDB_ID();
    }

    /**
     * Returns a complete HTML document with a dark background and centred content, with the id
     * placed in the span's data-title attribute. The inline script adds the rating script element
     * only when no element with id 'imdb-rating-api' exists yet. Running the snippet twice on one
     * page therefore adds it once, inserted before the first existing script tag.
     */
    public String getImdbData() {
        return "<html><head><title></title></head>" +
                "<body style=\"background-color:#1E1E1E; vertical-align:middle; text-align:center\">" +
                "<span class=\"imdbRatingPlugin\" data-user=\"ur00000000\" data-title=\"" + getIMDB_ID() + "\" data-style=\"p1\">" +
                "<img src=\"http://g-ecx.images-amazon.com/images/G/01/imdb/plugins/rating/images/imdb_46x22.png\" /></span>" +
                "<script>(function(d,s,id){var js,stags=d.getElementsByTagName(s)[0];" +
                "if(d.getElementById(id)){return;}js=d.createElement(s);js.id=id;" +
                "js.src=\"http://g-ec2.images-amazon.com/images/G/01/imdb/plugins/rating/js/rating.min.js\";" +
                "stags.parentNode.insertBefore(js,stags);})(document,'script','imdb-rating-api');</script></body></html>";
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(this._id);
        dest.writeInt(this._creditId);
        dest.writeString(this._entityKey);
        dest.writeString(this._iMDB_ID);
        dest.writeInt(this._programId);
        dest.writeString(this._providerId);
        dest.writeInt(this._seriesId);
    }

    /**
     * Used by the platform to recreate IMDB_ID objects and arrays from a Parcel.
     */
    public static final Creator<IMDB_ID> CREATOR = new Creator<IMDB_ID>() {
        @Override
        public IMDB_ID createFromParcel(Parcel source) {
            return new IMDB_ID(source);
        }

        @Override
        public IMDB_ID[] newArray(int size) {
            return new IMDB_ID[size];
        }
    };
}
