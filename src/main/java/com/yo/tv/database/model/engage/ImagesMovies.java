/*
 * Holds one image entry parsed from JSON by Jackson and passes it between Android components as a
 * Parcelable. Identity rests on the picture URL alone: equals and hashCode both read only that
 * field. As a result, lists and sets treat two entries with the same URL as one, whatever their
 * other fields hold. writeToParcel and the private Parcel constructor, reached through CREATOR,
 * share one field order that starts with the id.
 */
package com.yo.tv.database.model.engage;

import android.os.Parcel;
import android.os.Parcelable;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonProperty;

@JsonIgnoreProperties(ignoreUnknown = true)
public class ImagesMovies implements Parcelable {
	
	private static final String TAG = ImagesMovies.class.getSimpleName();
	
	private String _entityKey;

    @JsonProperty("IMDB_Id")
    private String _iMDB_Id;

    @JsonProperty("Language")
    private String _language;

    @JsonProperty("PictureURL")
    private String _pictureURL;

    @JsonProperty("ProgramId")
    private int _programId;

    @JsonProperty("ProviderId")
    private String _providerId;

    @JsonProperty("type")
    private String _type;

    private int _id;

    public ImagesMovies(){}



    /**
     * Sets only the URL, the one field equals and hashCode look at, which is enough for this
     * instance to match a fully filled entry with the same URL.
     */
    public ImagesMovies(String pictureURL){
        _pictureURL=pictureURL;
    }
    public String getEntityKey(){
		   return _entityKey;
		}

		public void setEntityKey(String entityKey){
		   _entityKey=entityKey;
		}
	
			

		public String getIMDB_Id(){
		   return _iMDB_Id;
		}

		public void setIMDB_Id(String iMDB_Id){
		   _iMDB_Id=iMDB_Id;
		}
	
			

		public String getLanguage(){
		   return _language;
		}

		public void setLanguage(String language){
		   _language=language;
		}
	
			

		public String getPictureURL(){
		   return _pictureURL;
		}

		public void setPictureURL(String pictureURL){
		   _pictureURL=pictureURL;
		}
	
			

		public int getProgramId(){
		   return _programId;
		}

		public void setProgramId(int programId){
		   _programId=programId;
		}
	
			

		public String getProviderId(){
		   return _providerId;
		}

		public void setProviderId(String providerId){
		   _providerId=providerId;
		}
	
			

		public String getType(){
		   return _type;
		}

		public void setType(String type){
		   _type=type;
		}

    /**
     * Private, so instances come from a parcel only through CREATOR; the read order must match
     * writeToParcel field for field.
     */
    private ImagesMovies(Parcel in){
        _id=in.readInt();
        _entityKey = in.readString();
        _iMDB_Id=in.readString();
        _language=in.readString();
        _pictureURL=in.readString();
        _programId=in.readInt();
        _providerId=in.readString();
        _type=in.readString();
    }

    public static final Creator<ImagesMovies> CREATOR = new Creator<ImagesMovies>() {
        @Override
        public ImagesMovies createFromParcel(Parcel source) {
            return new ImagesMovies(source);
        }

        @Override
        public ImagesMovies[] newArray(int size) {
            return new ImagesMovies[size];
        }
    };

    @Override
    public boolean equals(Object o) {
        // Any other type, and null, is never equal.
        if(!(o instanceof ImagesMovies))
            return false;
        // A null URL on either side gives false, so an entry without a URL matches no entry.
        if(((ImagesMovies) o).getPictureURL() == null)
            return false;
        if(this.getPictureURL() == null)
            return false;
        return this.getPictureURL().equals(((ImagesMovies) o).getPictureURL());
    }

    @Override
    public int hashCode() {
        // Uses 0 for a null URL; entries that are equal share a non-null URL and so share a hash.
        return _pictureURL == null ? 0 : _pictureURL.hashCode();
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
        // The id leads, then the fields follow in the same order the Parcel constructor reads
        // them.
        dest.writeInt(this._id);
        dest.writeString(this._entityKey);
        dest.writeString(this._iMDB_Id);
        dest.writeString(this._language);
        dest.writeString(this._pictureURL);
        dest.writeInt(this._programId);
        dest.writeString(this._providerId);
        dest.writeString(this._type);

    }
}
