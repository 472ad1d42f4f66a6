/*
 * Holds one entry parsed from JSON by Jackson and passes it between Android components as a
 * Parcelable. equals and hashCode depend only on the episode URL, so collections treat entries
 * with the same URL as duplicates. The public Parcel constructor and writeToParcel share one field
 * order, id first. CREATOR calls that constructor to rebuild entries.
 */
package com.yo.tv.database.model.engage;

import android.os.Parcel;
import android.os.Parcelable;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonProperty;

@JsonIgnoreProperties(ignoreUnknown = true)
public class ImagesSeries implements Parcelable {
	
	private static final String TAG = ImagesSeries.class.getSimpleName();

	private String _entityKey;

    @JsonProperty("EpisodeSeasonNumber")
    private int _episodeSeasonNumber;

    @JsonProperty("Episode_URL")
    private String _episode_URL;

    @JsonProperty("IMDB_ID")
    private String _iMDB_Id;

    @JsonProperty("ProgramId")
    private int _programId;

    @JsonProperty("ProviderId")
    private String _providerId;

    @JsonProperty("SeriesId")
    private int _seriesId;



    /**
     * Has no JSON key annotation; it travels first in the parcel.
     */
    private int _id;

    public ImagesSeries(){

    }

    /**
     * Sets only the episode URL, which alone decides equals and hashCode, so this instance can
     * match any entry with that URL in a collection lookup.
     */
    public ImagesSeries(String episode_URL){
        _episode_URL=episode_URL;
    }

    /**
     * Reads in exactly the order writeToParcel writes. Parcel values are unnamed, so a mismatch
     * shifts every later read onto the wrong value.
     */
    public ImagesSeries(Parcel source){
        _id=source.readInt();
        _entityKey=source.readString();
        _episodeSeasonNumber=source.readInt();
        _episode_URL=source.readString();
        _iMDB_Id=source.readString();
        _programId=source.readInt();
        _providerId=source.readString();
        _seriesId=source.readInt();
    }

    public String getEntityKey(){
		   return _entityKey;
		}

		public void setEntityKey(String entityKey){
		   _entityKey=entityKey;
		}
	
			

		public int getEpisodeSeasonNumber(){
		   return _episodeSeasonNumber;
		}

		public void setEpisodeSeasonNumber(int episodeSeasonNumber){
		   _episodeSeasonNumber=episodeSeasonNumber;
		}
	
			

		public String getEpisode_URL(){
		   return _episode_URL;
		}

		public void setEpisode_URL(String episode_URL){
		   _episode_URL=episode_URL;
		}
	
			

		public String getIMDB_Id(){
		   return _iMDB_Id;
		}

		public void setIMDB_Id(String iMDB_Id){
		   _iMDB_Id=iMDB_Id;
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
	
			

		public int getSeriesId(){
		   return _seriesId;
		}

		public void setSeriesId(int seriesId){
		   _seriesId=seriesId;
		}


    /**
     * Compares episode URLs only and ignores all other fields. A null URL on either side gives
     * false, as in ImagesMovies.
     */
    @Override
    public boolean equals(Object o) {
        if(o instanceof ImagesSeries){
            // Checking this side for null first avoids calling equals on null. String.equals
            // returns false for a null argument, so a null URL on the other side also fails here.
            if(this.getEpisode_URL() != null && this.getEpisode_URL().equals(((ImagesSeries) o).getEpisode_URL()))return true;
            else  return false;
        }else
            return false;
    }

    @Override
    public int hashCode() {
        // 0 stands for a null URL; equal entries share a non-null URL and therefore the same hash.
        return _episode_URL == null ? 0 : _episode_URL.hashCode();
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
        // Id first, then the fields in the order the Parcel constructor reads them.
        dest.writeInt(this._id);
        dest.writeString(this._entityKey);
        dest.writeInt(this._episodeSeasonNumber);
        dest.writeString(this._episode_URL);
        dest.writeString(this._iMDB_Id);
        dest.writeInt(this._programId);
        dest.writeString(this._providerId);
        dest.writeInt(this._seriesId);

    }

    /**
     * Android uses this to rebuild entries; newArray only allocates an array of nulls.
     */
    public static final Creator<ImagesSeries> CREATOR=new Creator<ImagesSeries>() {
        @Override
        public ImagesSeries createFromParcel(Parcel source) {
            return new ImagesSeries(source);
        }

        @Override
        public ImagesSeries[] newArray(int size) {
            return new ImagesSeries[size];
        }
    };
}
