/*
 * Holds one record parsed from JSON by Jackson and passes it between Android components as a
 * Parcelable. Each annotated field takes the value of its named key, and keys with no matching
 * field are skipped instead of failing the parse. writeToParcel writes the id and then every other
 * field in a fixed order. The Parcel constructor, reached through CREATOR, reads them back in that
 * same order. Number fields are primitives, so an absent key leaves them at 0 rather than null.
 */
package com.yo.tv.database.model.engage;

import android.os.Parcel;
import android.os.Parcelable;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonProperty;

@JsonIgnoreProperties(ignoreUnknown = true)
public class IPlayer implements Parcelable {
	private static final String TAG = IPlayer.class.getSimpleName();
	@JsonProperty("Content")
	private String _content;

	/**
	 * Has no JSON key annotation, and neither does _id below; both still travel through the
	 * parcel.
	 */
	private String _entityKey;

	@JsonProperty("EpisodeNumber")
	private int _episodeNumber;

	@JsonProperty("ImageURL")
	private String _imageURL;

	@JsonProperty("Link_Alternate")
	private String _link_Alternate;

	@JsonProperty("Link_Alternate_Web")
	private String _link_Alternate_Web;

	@JsonProperty("ProgramId")
	private int _programId;

	@JsonProperty("ProviderId")
	private String _providerId;

	@JsonProperty("Rss_Id")
	private String _rss_Id;

	@JsonProperty("SeriesId")
	private int _seriesId;

	@JsonProperty("SeriesNumber")
	private int _seriesNumber;

	@JsonProperty("Title")
	private String _title;

	@JsonProperty("VODProviderID")
	private int _vODProviderID;

	@JsonProperty("VOD_App_URI")
	private String _vOD_App_URI;

	@JsonProperty("VODlogo")
	private String _vODlogo;

	@JsonProperty("GooglePlayStoreURL")
	private String _googlePlayStoreURL;

	/**
	 * Written first and read first in the parcel, ahead of every mapped field.
	 */
	private int _id;

	public IPlayer() {
	}

	/**
	 * Reads fields in exactly the order writeToParcel writes them. Parcel values carry no names,
	 * so moving or adding a field on one side only shifts every later read onto the wrong value.
	 */
	public IPlayer(Parcel source) {
		this._id = source.readInt();
		this._content = source.readString();
		this._entityKey = source.readString();
		this._episodeNumber = source.readInt();
		this._imageURL = source.readString();
		this._link_Alternate = source.readString();
		this._link_Alternate_Web = source.readString();
		this._programId = source.readInt();
		this._providerId = source.readString();
		this._rss_Id = source.readString();
		this._seriesId = source.readInt();
		this._seriesNumber = source.readInt();
		this._title = source.readString();
		this._vODProviderID = source.readInt();
		this._vOD_App_URI = source.readString();
		this._vODlogo = source.readString();
		this._googlePlayStoreURL = source.readString();

	}

	public String getContent() {
		return _content;
	}

	public void setContent(String content) {
		_content = content;
	}

	public String getEntityKey() {
		return _entityKey;
	}

	public void setEntityKey(String entityKey) {
		_entityKey = entityKey;
	}

	/**
	 * Boxes the primitive, so this never returns null; an absent key reads as 0.
	 */
	public Integer getEpisodeNumber() {
		return _episodeNumber;
	}

	/**
	 * Unboxes the argument, so passing null throws NullPointerException; the same holds for every
	 * Integer setter in this class.
	 */
	public void setEpisodeNumber(Integer episodeNumber) {
		_episodeNumber = episodeNumber;
	}

	public String getImageURL() {
		return _imageURL;
	}

	public void setImageURL(String imageURL) {
		_imageURL = imageURL;
	}

	public String getLink_Alternate() {
		return _link_Alternate;
	}

	public void setLink_Alternate(String link_Alternate) {
		_link_Alternate = link_Alternate;
	}

	public String getLink_Alternate_Web() {
		return _link_Alternate_Web;
	}

	public void setLink_Alternate_Web(String link_Alternate_Web) {
		_link_Alternate_Web = link_Alternate_Web;
	}

	public Integer getProgramId() {
		return _programId;
	}

	public void setProgramId(Integer programId) {
		_programId = programId;
	}

	/**
	 * Converts the boxed id: a program id of 42 gives "42" and an unset one gives "0", never
	 * "null".
	 */
	public String getProgramIdString() {
		return String.valueOf(getProgramId());
	}

	public String getProviderId() {
		return _providerId;
	}

	public void setProviderId(String providerId) {
		_providerId = providerId;
	}

	public String getRss_Id() {
		return _rss_Id;
	}

	public void setRss_Id(String rss_Id) {
		_rss_Id = rss_Id;
	}

	public Integer getSeriesId() {
		return _seriesId;
	}

	public void setSeriesId(Integer seriesId) {
		_seriesId = seriesId;
	}

	public Integer getSeriesNumber() {
		return _seriesNumber;
	}

	public void setSeriesNumber(Integer seriesNumber) {
		_seriesNumber = seriesNumber;
	}

	public String getTitle() {
		return _title;
	}

	public void setTitle(String title) {
		_title = title;
	}

	public Integer getVODProviderID() {
		return _vODProviderID;
	}

	public void setVODProviderID(Integer vODProviderID) {
		_vODProviderID = vODProviderID;
	}

	public String getVOD_App_URI() {
		return _vOD_App_URI;
	}

	public void setVOD_App_URI(String vOD_App_URI) {
		_vOD_App_URI = vOD_App_URI;
	}

	public String getVODlogo() {
		return _vODlogo;
	}

	public void setVODlogo(String vODlogo) {
		_vODlogo = vODlogo;
	}

	public String get_googlePlayStoreURL() {
		return _googlePlayStoreURL;
	}

	public void set_googlePlayStoreURL(String _googlePlayStoreURL) {
		this._googlePlayStoreURL = _googlePlayStoreURL;
	}

	public int get_id() {
		return _id;
	}

	public void set_id(int _id) {
		this._id = _id;
	}

	@Override
	public int describeContents() {
		// 0 means the parcel carries no file descriptors.
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		// Strings may be null here; writeString and readString carry a null through as null.
		dest.writeInt(this._id);
		dest.writeString(this._content);
		dest.writeString(this._entityKey);
		dest.writeInt(this._episodeNumber);
		dest.writeString(this._imageURL);
		dest.writeString(this._link_Alternate);
		dest.writeString(this._link_Alternate_Web);
		dest.writeInt(this._programId);
		dest.writeString(this._providerId);
		dest.writeString(this._rss_Id);
		dest.writeInt(this._seriesId);
		dest.writeInt(this._seriesNumber);
		dest.writeString(this._title);
		dest.writeInt(this._vODProviderID);
		dest.writeString(this._vOD_App_URI);
		dest.writeString(this._vODlogo);
		dest.writeString(this._googlePlayStoreURL);

	}

	/**
	 * Android uses this to rebuild instances from a parcel; newArray only allocates an array of
	 * nulls.
	 */
	public static final Creator<IPlayer> CREATOR = new Creator<IPlayer>() {
		public IPlayer createFromParcel(Parcel source) {
			return new IPlayer(source);
		}

		public IPlayer[] newArray(int size) {
			return new IPlayer[size];
		}
	};

}
