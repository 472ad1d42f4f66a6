/*
 * Stores one program listing from search results, a table row that can also carry ad fields, and
 * builds the display strings and flags the screens show for it. ActiveAndroid maps the annotated
 * fields to columns of the "SOLRResults" table, and the static queries read or clear that table.
 * The same fields also travel between components through Parcelable. In that case writeToParcel
 * and the Parcel constructor must keep one shared field order. Most text and status methods work
 * from the start and end search-time strings, the two flag strings _PFlags and _SFlags (read
 * through FlagUtil), and the season and episode numbers. The watched, seen and rating getters
 * first check per-show overrides held in the Singleton and use the stored values only when none
 * exist.
 */
package com.yo.tv.database.model;

import android.os.Parcel;
import android.os.Parcelable;
import android.support.v4.content.ContextCompat;
import android.text.format.DateUtils;

import com.activeandroid.Model;
import com.activeandroid.annotation.Column;
import com.activeandroid.annotation.Table;
import com.activeandroid.query.Delete;
import com.activeandroid.query.Select;
import com.crashlytics.android.Crashlytics;
import com.utility.android.base.logging.AndroidLog;
import com.yo.tv.Constants;
import com.yo.tv.R;
import com.yo.tv.Singleton;
import com.yo.tv.database.VODObject;
import com.yo.tv.database.model.engage.AlertFavorite;
import com.yo.tv.utils.FlagUtil;
import com.yo.tv.utils.SharedPreferencesUtil;
import com.yo.tv.utils.UnixTimeStamp;
import com.yo.tv.utils.Util;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;

@Table(name = "SOLRResults")
public class SOLRSearch extends Model implements Parcelable {


	/**
	 * Log tag passed to AndroidLog when a region entry can't be read from JSON.
	 */
	private static final String TAG = SOLRSearch.class.getSimpleName();
	int _id;

	@Column(name = "LongTitle")
	String _LongTitle;

	@Column(name = "EndDateTime")
	String _EndDateTime;

	@Column(name = "ProgramDescriptionList")
	String _ProgramDescriptionList;

	@Column(name = "StartDateTime")
	String _StartDateTime;

	@Column(name = "ScheduleId")
	int _ScheduleId;

	@Column(name = "EpisodeSeasonNumber")
	int _EpisodeSeasonNumber;

	@Column(name = "PFlags")
	String _PFlags;

	@Column(name = "EpisodeSeriesSequence")
	int _EpisodeSeriesSequence;

	/**
	 * Starts as an empty list so that readStringList and add_RegionId_JSONARRAY can append to it
	 * without a null check.
	 */
	@Column(name = "RegionId")
	ArrayList<String> _RegionId = new ArrayList<>();

	@Column(name = "EpisodeSeasonSequence")
	int _EpisodeSeasonSequence;

	@Column(name = "ProgramId")
	int _ProgramId;

	@Column(name = "SFlags")
	String _SFlags;

	@Column(name = "SeriesId")
	int _SeriesId;

	@Column(name = "PictureURL_ProgramID")
	String _PictureURL_ProgramID;

	@Column(name = "EpisodeTitle")
	String _EpisodeTitle;

	@Column(name = "ReleaseYear")
	int _ReleaseYear;

	@Column(name = "Rating_Program_Average")
	String _Rating_Program_Average;

	@Column(name = "Rating_Series_Average")
	String _Rating_Series_Average;

	/**
	 * Starts empty for rows built in code; the Parcel constructor replaces it with the list it
	 * reads.
	 */
	@Column(name = "VODObject")
	ArrayList<VODObject> _VODObject = new ArrayList<>();

	@Column(name = "SourceId")
	int sourceId;

	@Column(name = "AdType")
	int adType;

	@Column(name = "AdPosition")
	int adPosition;

	@Column(name = "AdImageUrl")
	String adImageUrl;

	@Column(name = "AdActionUrl")
	String adActionUrl;

	@Column(name = "AdMediaUrl")
	String adMediaUrl;

	@Column(name = "AdAutoClose")
	long adAutoClose;

	@Column(name = "AdTag")
	String adTag;

	@Column(name = "AdId")
	String adId;

	@Column(name = "AdVODProviderId")
	String adVODProviderId;

	LineupItem lineup;
	
	@Column(name = "Watched")
	boolean watched;

	@Column(name = "Duration")
	int duration;
	
	@Column(name = "T3")
	String t3;

	@Column(name = "DisplayYear")
	String displayYear;

	//number of episodes for tv show, 0 for movie
	@Column(name = "EpisodeTotal")
	int episodeTotal;
	
	@Column(name = "Trailer")
	String trailer;

	@Column(name = "Seen")
	boolean seen;

	@Column(name = "T1")
	String t1;

	@Column(name = "CriticsScore")
	int criticsScore;

	@Column(name = "HasAward")
	int hasAward;

	@Column(name = "criticsRating")
	int criticsRating;

	boolean manualCreation;

	boolean showSpinner;

	@Column(name = "adAcrId")
	String adAcrId;
	@Column(name = "position")
	int position;
	@Column(name = "acrBannerUrl")
	String adAcrBannerUrl;
	@Column(name = "adAcrRefAdId")
	String adAcrRefAdId;

	/**
	 * One hour in milliseconds; the time-until methods use it to step forward in whole hours.
	 */
	private static final long ONE_HOUR_MILLIS = 1000 * 60 * 60;
	/**
	 * Converts the minute counts of duration and of the time-until methods to and from
	 * milliseconds.
	 */
	private static final long MINUTE_TO_MILLIS = 1000 * 60;



	/**
	 * Reads fields in exactly the order writeToParcel writes them; adding, removing or reordering
	 * a field on one side without the other shifts every later read. Each nullable ad string is
	 * preceded by a byte that is 1 only when the string was written, so a 0 leaves the field null.
	 */
	public SOLRSearch(Parcel in) {
		_LongTitle = in.readString();
		_EndDateTime = in.readString();
		_ProgramDescriptionList = in.readString();
		_StartDateTime = in.readString();
		_ScheduleId = in.readInt();
		_EpisodeSeasonNumber = in.readInt();
		_PFlags = in.readString();
		_EpisodeSeriesSequence = in.readInt();
		// Appends into the list set up in the field initializer, so the restored object holds just
		// the parceled regions.
		in.readStringList(_RegionId);
		_EpisodeSeasonSequence = in.readInt();
		_ProgramId = in.readInt();
		_SFlags = in.readString();
		_SeriesId = in.readInt();
		_PictureURL_ProgramID = in.readString();
		_EpisodeTitle = in.readString();
		_ReleaseYear = in.readInt();
		_Rating_Program_Average = in.readString();
		_Rating_Series_Average = in.readString();
		_VODObject = in.createTypedArrayList(VODObject.CREATOR);
		sourceId = in.readInt();
		adType = in.readInt();
		adPosition = in.readInt();
		if(in.readByte() == 1)
			adImageUrl = in.readString();
		if(in.readByte() == 1)
			adActionUrl = in.readString();
		if(in.readByte() == 1)
			adMediaUrl = in.readString();
		adAutoClose = in.readLong();
		if(in.readByte() == 1)
			adTag = in.readString();
		if(in.readByte() == 1)
			adId = in.readString();
		// Booleans travel as one byte each: any nonzero byte reads back as true.
		showSpinner = in.readByte() != 0;
		if(in.readByte() == 1)
			lineup = in.readParcelable(LineupItem.class.getClassLoader());
		// Restores isRecording, declared near the end of the class; it sits here because
		// writeToParcel writes it right after the lineup.
		isRecording = in.readByte() != 0;
		adVODProviderId = in.readString();
		watched = in.readByte() != 0;
		duration = in.readInt();
		t3 = in.readString();
		displayYear = in.readString();
		episodeTotal = in.readInt();
		trailer = in.readString();
		seen = in.readByte() != 0;
		t1 = in.readString();
		criticsScore = in.readInt();
		hasAward = in.readInt();
		criticsRating = in.readInt();
		if(in.readByte() == 1)
			adAcrId = in.readString();
		position = in.readInt();
		if(in.readByte() == 1)
			adAcrBannerUrl = in.readString();
		if(in.readByte() == 1)
			adAcrRefAdId = in.readString();
		manualCreation = in.readByte() != 0;
	}

	/**
	 * Factory Android uses to rebuild instances and arrays of this type from a Parcel.
	 */
	public static final Creator<SOLRSearch> CREATOR = new Creator<SOLRSearch>() {
		@Override
		public SOLRSearch createFromParcel(Parcel in) {
			return new SOLRSearch(in);
		}

		@Override
		public SOLRSearch[] newArray(int size) {
			return new SOLRSearch[size];
		}
	};

	/**
	 * Builds a listing from push-message strings. Integer.valueOf throws NumberFormatException if
	 * an id is null or not a number. The time string is converted by
	 * UnixTimeStamp.parseGCMTimeIntoSearchString into the search-time format the other time
	 * methods parse.
	 */
	public SOLRSearch(String showId, String lineupId, String sourceId, String time) {
		_ProgramId = Integer.valueOf(showId);
		_ScheduleId = Integer.valueOf(lineupId);
		this.sourceId = Integer.valueOf(sourceId);
		_StartDateTime = UnixTimeStamp.parseGCMTimeIntoSearchString(time);
		manualCreation = true;
	}

	/**
	 * Null-tolerant variant: any id passed as null stays 0 rather than throwing, and the show name
	 * becomes the long title.
	 */
	public SOLRSearch(String showId, String lineupId, String sourceId,
			String time, String showName) {
		if(showId != null)
			_ProgramId = Integer.valueOf(showId);
		if(lineupId != null)
			_ScheduleId = Integer.valueOf(lineupId);
		if(sourceId != null)
			this.sourceId = Integer.valueOf(sourceId);
		_StartDateTime = UnixTimeStamp.parseGCMTimeIntoSearchString(time);
		manualCreation = true;
		_LongTitle = showName;
	}

	/**
	 * Used by convertToSOLRSearchFromSchedule and by ActiveAndroid when it builds rows from query
	 * results.
	 */
	public SOLRSearch() {
	}
	
	/**
	 * Returns every row of the SOLRResults table, with no filter and no ordering.
	 */
	public static List<SOLRSearch> getAllSchedules()
	{
		return new Select().from(SOLRSearch.class).execute();
	}

	/**
	 * Copies a Schedule into a new listing. A null schedule yields a blank listing with default
	 * values. Program-level fields are copied only when schedule.program is set, and the
	 * schedule-level times, ids and flags are copied either way. Because the release year and
	 * ratings go through String.valueOf, a release year of 0 becomes displayYear "0", so
	 * getDisplayYear then returns "0" rather than "".
	 */
	public static SOLRSearch convertToSOLRSearchFromSchedule(Schedule schedule)
	{
		SOLRSearch solr = new SOLRSearch();
		if(schedule == null)
			return solr;
		
		if(schedule.program != null)
		{
			solr.set_LongTitle(schedule.program.getLongTitle());
			solr.set_EpisodeSeasonNumber(schedule.program.getEpisodeSeasonNumber());
			solr.set_PFlags(schedule.program.getFlags());
			solr.set_EpisodeSeriesSequence(schedule.program.getEpisodeSeriesSequence());
			solr.set_EpisodeSeasonSequence(schedule.program.getEpisodeSeasonSequence());
			solr.set_ProgramId(schedule.program.getProgramId());
			solr.set_SeriesId(schedule.program.getSeriesId());
			solr.set_EpisodeTitle(schedule.program.getEpisodeTitle());
			solr.setDisplayYear(String.valueOf(schedule.program.getReleaseYear()));
			solr.set_Rating_Program_Average(String.valueOf(schedule.program.getRating_Program_Average()));
			solr.set_Rating_Series_Average(String.valueOf(schedule.program.getRating_Series_Average()));
			solr.set_PictureURL_ProgramID(schedule.getScheduleImage());
			// Stores 1 or 0, enough for isSeries to tell series from non-series but not a real
			// episode count.
			solr.setEpisodeTotal(schedule.program.isSeries() ? 1 : 0);
		}
		// Unix times are turned into search-time strings, the same format that
		// get_startUnixTimeLong and get_endUnixTimeLong parse back.
		solr.set_EndDateTime(UnixTimeStamp.convertUnixTimeIntoSearchTime(schedule.get_endUnixTimeLong()));
		solr.set_ProgramDescriptionList(schedule.getProgramDescription());
		solr.set_StartDateTime(UnixTimeStamp.convertUnixTimeIntoSearchTime(schedule.get_startUnixTimeLong()));
		solr.set_ScheduleId(schedule.getScheduleId());
		solr.set_SFlags(schedule.getFlags());
		solr.set_SFlags(schedule.getFlags());
		solr.setSourceId(schedule.getSourceId());
		solr.setT1(schedule.getT1());
		solr.setT3(schedule.getT3());
		
		return solr;
	}

	/**
	 * Removes every row of the table, not only rows with ad fields set.
	 */
	public static void deleteAllAudibleAds() {
		new Delete().from(SOLRSearch.class).execute();
	}

	/**
	 * Returns the lowest-position row whose AdAcrId matches, or null when none does.
	 */
	public static SOLRSearch getAudibleAd(String adId) 
	{
		return new Select().from(SOLRSearch.class)
				.where("AdAcrId = ?", adId)
				.orderBy("position asc")
				.executeSingle();
	}

	/**
	 * Returns the row with the smallest position, or null when the table is empty.
	 */
	public static SOLRSearch getFirstAudibleAd()
	{
		return new Select().from(SOLRSearch.class)
				.orderBy("position asc")
				.executeSingle();
	}

	/**
	 * Counts all rows in the table, whatever their kind.
	 */
	public static int getAudibleCount() {
		return new Select().from(SOLRSearch.class).count();
	}

	public boolean isManualCreation() {
		return manualCreation;
	}
	
	public void setManualCreation(boolean manual) {
		manualCreation = manual;
	}

	/**
	 * Never returns null. An explicit displayYear wins, then a nonzero release year, then "". For
	 * example, displayYear null and release year 1999 gives "1999".
	 */
	public String getDisplayYear() {
		if(displayYear == null && get_ReleaseYear() != 0)
		{
			return String.valueOf(get_ReleaseYear());
		}
		if(displayYear == null)
			return "";
			
		return displayYear;
	}

	public void setDisplayYear(String displayYear) {
		this.displayYear = displayYear;
	}

	public int getCriticsRating() {
		return criticsRating;
	}

	public void setCriticsRating(int criticsRating) {
		this.criticsRating = criticsRating;
	}

	public int getCriticsScore() {
		return criticsScore;
	}

	public void setCriticsScore(int criticsScore) {
		this.criticsScore = criticsScore;
	}
	
	public int getHasAward() {
		return hasAward;
	}

	public void setHasAward(int hasAward) {
		this.hasAward = hasAward;
	}

	public String getAdAcrId() {
		return adAcrId;
	}

	public void setAdAcrId(String adAcrId) {
		this.adAcrId = adAcrId;
	}

	public int getPosition() {
		return position;
	}

	public void setPosition(int position) {
		this.position = position;
	}

	public String getAdAcrRefAdId() {
		return adAcrRefAdId;
	}

	public void setAdAcrRefAdId( String adAcrRefAdId ) {
		this.adAcrRefAdId = adAcrRefAdId;
	}

	public String getAdAcrBannerUrl() {
		return adAcrBannerUrl;
	}

	public void setAdAcrBannerUrl( String adAcrBannerUrl ) {
		this.adAcrBannerUrl = adAcrBannerUrl;
	}



	public int getDuration() {
		return duration;
	}

	public void setDuration(int duration) {
		this.duration = duration;
	}

	public String getT3() {
		return t3;
	}

	public void setT3(String t3) {
		this.t3 = t3;
	}

	public String getT1() {
		return t1;
	}

	public void setT1(String t1) {
		this.t1 = t1;
	}

	public String getTrailer() {
		return trailer;
	}

	public void setTrailer(String trailer) {
		this.trailer = trailer;
	}

	/**
	 * A temporary entry in the Singleton keyed by getT3() and getT1() overrides the stored flag;
	 * the stored value is used only when no such entry exists.
	 */
	public boolean getWatched() {
		if(Singleton.getInstance().isTempWatchedExists(getT3(), getT1()))
			return Singleton.getInstance().isTempWatched(getT3(), getT1());
		
		return watched;
	}

	public void setWatched(boolean watched) {
		this.watched = watched;
	}
	
	/**
	 * Looks up the override by getT3() alone; with no override it falls back to the same
	 * episode-level watched field that getWatched uses.
	 */
	public boolean getSeriesWatched() {
		if(Singleton.getInstance().isTempSeriesWatchedExists(getT3()))
			return Singleton.getInstance().isSeriesWatched(getT3());
		
		return watched;
	}
	
	/**
	 * Same override scheme as getWatched, applied to the seen flag.
	 */
	public boolean getSeen() {
		if(Singleton.getInstance().isTempSeenExists(getT3(), getT1()))
			return Singleton.getInstance().isTempSeen(getT3(), getT1());
		
		return seen;
	}

	public void setSeen(boolean seen) {
		this.seen = seen;
	}
	
	/**
	 * Series-level seen override keyed by getT3() only; otherwise falls back to the stored seen
	 * flag.
	 */
	public boolean getSeriesSeen() {
		if(Singleton.getInstance().isTempSeriesSeenExists(getT3()))
			return Singleton.getInstance().isSeriesSeen(getT3());
		
		return seen;
	}

	public String get_LongTitle() {
		return _LongTitle;
	}

	public void set_LongTitle(String _LongTitle) {
		this._LongTitle = _LongTitle;
	}

	public String get_EndDateTime() {
		return _EndDateTime;
	}

	public void set_EndDateTime(String _EndDateTime) {
		this._EndDateTime = _EndDateTime;
	}

	/**
	 * Prefers the stored end time. Without one, it adds the duration in minutes to the start, so a
	 * 30-minute listing starting at 0 ms ends at 1,800,000 ms. A missing start counts as 0 in that
	 * case.
	 */
	public long get_endUnixTimeLong() {
		if(_EndDateTime != null)
		{
			return UnixTimeStamp.parseSearchTimeIntoUnixTime(_EndDateTime);
		}
		else
		{
			return get_startUnixTimeLong() + (MINUTE_TO_MILLIS * getDuration());
		}
		
	}

	public String get_ProgramDescriptionList() {
		return _ProgramDescriptionList;
	}

	public void set_ProgramDescriptionList(String _ProgramDescriptionList) {
		this._ProgramDescriptionList = _ProgramDescriptionList;
	}

	public String get_StartDateTime() {
		return _StartDateTime;
	}

	public void set_StartDateTime(String _StartDateTime) {
		this._StartDateTime = _StartDateTime;
	}

	public long get_startUnixTimeLong() {
		// A missing start string maps to 0, which the display and alert methods treat as having no
		// start time.
		return _StartDateTime == null ? 0 : UnixTimeStamp.parseSearchTimeIntoUnixTime(_StartDateTime);
	}

	public int get_ScheduleId() {
		return _ScheduleId;
	}

	public void set_ScheduleId(int _ScheduleId) {
		this._ScheduleId = _ScheduleId;
	}


	public String get_ScheduleIdString()
	{
		return String.valueOf(_ScheduleId);
	}

	public int get_EpisodeSeasonNumber() {
		return _EpisodeSeasonNumber;
	}

	public void set_EpisodeSeasonNumber(int _EpisodeSeasonNumber) {
		this._EpisodeSeasonNumber = _EpisodeSeasonNumber;
	}

	/**
	 * Adds the season and episode only when both are nonzero. For example, season 2, episode 5
	 * gives the localized Watch text followed by " S2:E5".
	 */
	public String getWatchString()
	{
		if(get_EpisodeSeasonNumber() == 0 || get_EpisodeSeasonSequence() == 0)
		{
			return Singleton.getInstance().getContext().getResources().getString(R.string.Watch);
		}
		else
		{
			return Singleton.getInstance().getContext().getResources().getString(R.string.Watch) + " S" + get_EpisodeSeasonNumber() + ":E" + get_EpisodeSeasonSequence();
		}
	}
	
	public String get_PFlags() {
		return _PFlags;
	}

	public void set_PFlags(String _PFlags) {
		this._PFlags = _PFlags;
	}

	/**
	 * Returns FlagUtil's category value for the program flags.
	 */
	public int showGenreLine() {
		return FlagUtil.getCategory(_PFlags);
	}

	public int get_EpisodeSeriesSequence() {
		return _EpisodeSeriesSequence;
	}

	public void set_EpisodeSeriesSequence(int _EpisodeSeriesSequence) {
		this._EpisodeSeriesSequence = _EpisodeSeriesSequence;
	}
	
	public boolean notYetAired()
	{
		// False when there is no start string; otherwise true only while the current time is
		// before the parsed start.
		return get_StartDateTime() != null && System.currentTimeMillis() < UnixTimeStamp.parseSearchTimeIntoUnixTime(get_StartDateTime()); 
	}
	
	public List<String> get_RegionId() {
		return _RegionId;
	}

	public void set_RegionId(ArrayList<String> _RegionId) {
		this._RegionId = _RegionId;
	}

	/**
	 * Picks one region. With no region list, it uses homeRegion, or the "region" preference when
	 * homeRegion is null. A single-entry list returns that entry whatever the preferences say.
	 * With several entries, it tries the "forcedRegion" preference, then the "region" preference,
	 * then the first entry. For example, the list [A, B] with forcedRegion unset and region B
	 * gives B.
	 */
	public String getBestRegion(String homeRegion) {
		String bestRegion;
		if (Util.isEmpty(get_RegionId())) {
			if (homeRegion != null)
				bestRegion = homeRegion;
			else
				bestRegion = SharedPreferencesUtil.loadPreferenceString("region", Singleton.getInstance().getContext());
		} else if (get_RegionId().size() == 1) {
			bestRegion = get_RegionId().get(0);
		} else {
			int bestLocation = get_RegionId().indexOf(SharedPreferencesUtil.loadPreferenceString("forcedRegion", Singleton.getInstance().getContext()));
			if (bestLocation != -1) {
				bestRegion = get_RegionId().get(bestLocation);
			} else {
				int location = get_RegionId().indexOf(SharedPreferencesUtil.loadPreferenceString("region", Singleton.getInstance().getContext()));
				if (location != -1)
					bestRegion = get_RegionId().get(location);
				else
					bestRegion = get_RegionId().get(0);
			}
		}

		return bestRegion;
	}





	public int get_EpisodeSeasonSequence() {
		return _EpisodeSeasonSequence;
	}

	public void set_EpisodeSeasonSequence(int _EpisodeSeasonSequence) {
		this._EpisodeSeasonSequence = _EpisodeSeasonSequence;
	}

	public int get_ProgramId() {
		return _ProgramId;
	}

	public void set_ProgramId(int _ProgramId) {
		this._ProgramId = _ProgramId;
	}
	
	public String get_ProgramIdString()
	{
		return String.valueOf(get_ProgramId());
	}

	public String get_SFlags() {
		return _SFlags;
	}

	public void set_SFlags(String _SFlags) {
		this._SFlags = _SFlags;
	}

	public int get_SeriesId() {
		return _SeriesId;
	}

	public void set_SeriesId(int _SeriesId) {
		this._SeriesId = _SeriesId;
	}

	public String get_SeriesIdString() {
		return String.valueOf(get_SeriesId());
	}

	public String get_PictureURL_ProgramID() {
		return _PictureURL_ProgramID;
	}

	public void set_PictureURL_ProgramID(String _PictureURL_ProgramID) {
		this._PictureURL_ProgramID = _PictureURL_ProgramID;
	}

	public String get_EpisodeTitle() {
		// Never returns null, so callers such as getAlertText can call isEmpty on the result
		// directly.
		if(_EpisodeTitle == null)
			return "";
		return _EpisodeTitle;
	}

	public void set_EpisodeTitle(String _EpisodeTitle) {
		this._EpisodeTitle = _EpisodeTitle;
	}

	public int get_ReleaseYear() {
		return _ReleaseYear;
	}

	public void set_ReleaseYear(int _ReleaseYear) {
		this._ReleaseYear = _ReleaseYear;
	}

	public String get_Rating_Program_Average() {
		return _Rating_Program_Average;
	}

	public void set_Rating_Program_Average(String _Rating_Program_Average) {
		this._Rating_Program_Average = _Rating_Program_Average;
	}

	public String get_Rating_Series_Average() {
		return _Rating_Series_Average;
	}

	public void set_Rating_Series_Average(String _Rating_Series_Average) {
		this._Rating_Series_Average = _Rating_Series_Average;
	}

	public double getSeriesRating()
	{
		// Double.valueOf throws NumberFormatException if the stored string is not numeric; only
		// null maps to 0.0.
		return _Rating_Series_Average == null ? 0.0 : Double.valueOf(_Rating_Series_Average);
	}


	public double getProgramRating()
	{
		return _Rating_Program_Average == null ? 0.0 : Double.valueOf(_Rating_Program_Average);
	}
	
	public int getEpisodeTotal() {
		return episodeTotal;
	}
	
	public void setEpisodeTotal(int episodeTotal) {
		this.episodeTotal = episodeTotal;
	}
	
	public ArrayList<VODObject> get_VODObject() {
		return _VODObject;
	}

	public void set_VODObject(ArrayList<VODObject> _VODObject) {
		this._VODObject = _VODObject;
	}

	/**
	 * The input holds entries separated by "~", each made of ";"-separated fields passed to the
	 * VODObject constructor. For example, "a;b~c;d" adds two objects. The whole list, including
	 * entries that were already there, is then re-sorted with vodObjectComparator.
	 */
	public void add_VODObject_String(String _VODObject,	ArrayList<VODProvider> vodProviders) {

		String[] vodObjectList = _VODObject.split("~");
		for (String vod: vodObjectList)
		{
			String[] vodArray = vod.split(";");

			VODObject currentVod = new VODObject(vodArray, vodProviders);
			
			this._VODObject.add(currentVod);
		}
		Collections.sort(this._VODObject, vodObjectComparator);
	}

	/**
	 * Puts selected objects before unselected ones. Next, when both types are non-null, the "free"
	 * type comes before any other type. Ties fall back to ascending getSortOrder.
	 */
	private Comparator<VODObject> vodObjectComparator = new Comparator<VODObject>() {
		@Override
		public int compare(VODObject lhs, VODObject rhs) {
			if(lhs.isSelected() && !rhs.isSelected())
				return -1;
			if(!lhs.isSelected() && rhs.isSelected())
				return 1;
			if(lhs.getvODType() != null && rhs.getvODType() != null && lhs.getvODType().equals("free") && !rhs.getvODType().equals("free"))
				return -1;
			if(lhs.getvODType() != null && rhs.getvODType() != null && !lhs.getvODType().equals("free") && rhs.getvODType().equals("free"))
				return 1;

			return lhs.getSortOrder() - rhs.getSortOrder();
		}
	};

	/**
	 * Appends to the existing list without clearing it first; an entry that getString can't read
	 * is logged and skipped, and the loop goes on with the next one.
	 */
	public void add_RegionId_JSONARRAY(JSONArray _RegionId) {
		for(int i = 0; i < _RegionId.length(); i++)
			try {
				this._RegionId.add(_RegionId.getString(i));
			} catch (JSONException e) {
				AndroidLog.printStackTrace(TAG, e);
			}
	}
	
	public boolean displayStream()
	{
		// Requires the listing to be airing now and to have a lineup with a non-empty stream URL.
		return isPlaying() && !Util.isEmpty(getLineup()) && !Util.isEmpty(getLineup().get_StreamURL());
	}
	
	public boolean isPlaying()
	{
		// Treats the airing as a half-open span: true from the start millisecond up to, but not
		// including, the end.
		return get_startUnixTimeLong() <= System.currentTimeMillis() && get_endUnixTimeLong() > System.currentTimeMillis();
	}	

	/**
	 * For example, season 3, episode 4 with title "Pilot" gives "3-4 Pilot". With season 0, only
	 * the episode title, if any, is returned.
	 */
	public String getEpisodeSeason()
	{
		StringBuilder season = new StringBuilder();
		
		if(get_EpisodeSeasonNumber() != 0 && !Util.isEmpty(get_EpisodeSeasonSequence()))
		{
			season.append(get_EpisodeSeasonNumber());
			if(!Util.isEmpty(get_EpisodeSeasonSequence()))
				season.append("-").append(get_EpisodeSeasonSequence()).append(" ");
		}

		if(Util.isNonEmptyString(get_EpisodeTitle()))
		{
			season.append(get_EpisodeTitle());
		}


		return season.toString();
	}

	/**
	 * Builds HTML with font-colour tags for an HTML-capable text view. The rating part is left out
	 * when the rating is empty or exactly "0", so a stored "0.0" would still be shown.
	 */
	public String getSeasonDesc() {
		StringBuilder season = new StringBuilder();

		if (get_EpisodeSeasonNumber() != 0 && !Util.isEmpty(get_EpisodeSeasonSequence())) {
			season.append("<font color=\"#808080\">Season ").append(get_EpisodeSeasonNumber()).append(" ");
			if (!Util.isEmpty(get_EpisodeSeasonSequence()))
				season.append("Episode ").append(get_EpisodeSeasonSequence()).append("</font> ");
		}

		if (Util.isNonEmptyString(get_EpisodeTitle())) {
			season.append("<font color=\"#FFFFFF\">").append(get_EpisodeTitle()).append("</font> ");
		}

		if (Util.isNonEmptyString(get_Rating_Program_Average()) && !get_Rating_Program_Average().equals("0")) {
			season.append("<font color=\"#2196F3\">Episode Rating ").append(get_Rating_Program_Average()).append("</font>");
		}

		return season.toString();
		
	}
	
	/**
	 * Empty unless episodeTotal is positive, in which case it gives the count followed by the
	 * localized Episodes word.
	 */
	public String getSeasonText()
	{
		
		String head = "";
		if(getEpisodeTotal() > 0)
		{
			head = getEpisodeTotal() + " " + Singleton.getInstance().getContext().getString(R.string.Episodes);
		}
		
		return head;
	}
	
	/**
	 * Comparing the season number's string to "0" amounts to checking for a nonzero season. The
	 * episode title is used only when there is no season.
	 */
	public String getAlsoOnText()
	{
		String head = "";
		
		if(!String.valueOf(get_EpisodeSeasonNumber()).equals("0"))
		{
			head = Singleton.getInstance().getContext().getString(R.string.Season) + " ";
			head = head.concat(String.valueOf(get_EpisodeSeasonNumber()));
			head = head.concat(" " + Singleton.getInstance().getContext().getString(R.string.Episode) + " ");
			head = head.concat(String.valueOf(get_EpisodeSeasonSequence()));
		}
		else if(!Util.isEmpty(_EpisodeTitle))
		{
			head = _EpisodeTitle;
		}
		
		
		return head;
	}
	
	
	/**
	 * The result starts with a space and omits the season; it is empty for season 0.
	 */
	public String getEpisodeGuideText()
	{
		String head = "";
		
		if(!String.valueOf(get_EpisodeSeasonNumber()).equals("0"))
		{
			head = head.concat(" " + Singleton.getInstance().getContext().getString(R.string.Episode) + " ");
			head = head.concat(String.valueOf(get_EpisodeSeasonSequence()));
		}
		
		
		return head;
	}

	/**
	 * Gives HTML with the season and episode inside a font tag and the episode title after it; it
	 * is empty when the season is 0, even if a title exists.
	 */
	public String getHeaderText()
	{
		String head = "";
		
		if(!String.valueOf(get_EpisodeSeasonNumber()).equals("0"))
		{
			head = "<font color=\"#2196F3\">" + Singleton.getInstance().getContext().getString(R.string.Season) + " ";
			head = head.concat(String.valueOf(get_EpisodeSeasonNumber()));
			head = head.concat(" " + Singleton.getInstance().getContext().getString(R.string.Episode) + " ");
			head = head.concat(String.valueOf(get_EpisodeSeasonSequence()));
			head = head.concat("</font>");
			if(Util.isNonEmptyString(get_EpisodeTitle()))
			{
				head = head.concat(" " + get_EpisodeTitle());
			}
		}
		
		return head;
	}
	
	public String getFullEpisodeTitle()
	{
		// Has no zero checks: season 0, episode 0 and no title give "0-0 ".
		return get_EpisodeSeasonNumber() + "-" + get_EpisodeSeasonSequence() + " " + get_EpisodeTitle();
	}
		
	/**
	 * Starts from getEngageMovieFlagText and adds the display year whenever it is non-empty,
	 * whether or not schedule flags are set.
	 */
	public String getFlagText()
	{
		StringBuilder flags = new StringBuilder(getEngageMovieFlagText());
		
		if(_SFlags == null)
		{
			if(!Util.isEmpty(getDisplayYear()))
			{
				flags.append(" ").append(getDisplayYear());
			}
		}
		else if(_SFlags != null)
		{
			if(!Util.isEmpty(getDisplayYear()))
			{
				flags.append(" ").append(getDisplayYear());
			}
		}
		
		return flags.toString();
	}
	
	/**
	 * Starts with the duration, for example "45 min", and then adds bracketed flag labels. When
	 * schedule flags exist, they alone supply the labels: airing type (except the localized New),
	 * captions, audio, subtitles and described audio. Otherwise, only captions and audio are read
	 * from the program flags.
	 */
	public String getEngageMovieFlagText()
	{
		StringBuilder flags = new StringBuilder();
		if(getDuration() != 0)
		{
			flags.append(getDuration()).append(" ").append(Singleton.getInstance().getContext().getResources().getString(R.string.min));
		}
		
		if(_SFlags == null)
		{

			if(Util.isNonEmptyString(FlagUtil.getcaptionType(_PFlags)))
			{
				flags.append(" (").append(FlagUtil.getcaptionType(_PFlags)).append(")");
			}
			if(Util.isNonEmptyString(FlagUtil.getAudioLevel(_PFlags)))
			{
				flags.append(" (").append(FlagUtil.getAudioLevel(_PFlags)).append(")");
			}
			
		}
		else if(_SFlags != null)
		{
			// The localized New airing type is left out here; isNew and getTitleTag report it
			// instead.
			if(Util.isNonEmptyString(FlagUtil.getAiringType(_SFlags)) && !FlagUtil.getAiringType(_SFlags).equals(Singleton.getInstance().getContext().getString(R.string.New)))
			{
				flags.append(" (").append(FlagUtil.getAiringType(_SFlags)).append(")");
			}
			if(Util.isNonEmptyString(FlagUtil.getcaptionType(_SFlags)))
			{
				flags.append(" (").append(FlagUtil.getcaptionType(_SFlags)).append(")");
			}
			if(Util.isNonEmptyString(FlagUtil.getAudioLevel(_SFlags)))
			{
				flags.append(" (").append(FlagUtil.getAudioLevel(_SFlags)).append(")");
			}
			if(Util.isNonEmptyString(FlagUtil.getSubtitled(_SFlags)))
			{
				flags.append(" (").append(FlagUtil.getSubtitled(_SFlags)).append(")");
			}
			if(Util.isNonEmptyString(FlagUtil.getDescribedAudio(_SFlags)))
			{
				flags.append(" (").append(FlagUtil.getDescribedAudio(_SFlags)).append(")");
			}
		}
		
		return flags.toString();
	}
	

	
	public String getTitleText()
	{
		// getDisplayYear never returns null, so every movie gets a space and the year appended,
		// and a movie with no year ends in a trailing space.
		String title; 
		if(isMovie() && getDisplayYear() != null)
			title = get_LongTitle() + " " + getDisplayYear();
		else
			title = get_LongTitle();
		
		
		return title;
	}
	
	/**
	 * Schedule flags win whenever they are non-null; program flags are the fallback.
	 */
	public String getFlags()
	{
		if(_SFlags != null)
		{
			return _SFlags;
		}
		else
			return _PFlags;
	}
	
	public boolean isMovie()
	{
		// True only when FlagUtil.getShowType of the program flags returns 2.
		return FlagUtil.getShowType(get_PFlags()) != 0 && FlagUtil.getShowType(get_PFlags()) == 2;
	}
	
	
	/**
	 * For example, title "Show", season 1, episode 2 and episode title "Rise" give "Show 1-2:
	 * Rise,", ending in a comma. Without all three episode parts, only the title, or "", is
	 * returned.
	 */
	public String getAlertText()
	{

		String alertText = "";
		
		if(get_LongTitle() != null)
			alertText = get_LongTitle();
	
		if(get_EpisodeSeasonNumber() != 0  &&  get_EpisodeSeasonSequence() != 0 && !get_EpisodeTitle().isEmpty())
			alertText = alertText + " " + String.valueOf(get_EpisodeSeasonNumber()) + "-" + 
					get_EpisodeSeasonSequence() + ": " + get_EpisodeTitle() + ",";
		
	
		return alertText;
	}
	
	public LineupItem getLineup() {
		return lineup;
	}
	
	public void setLineup(LineupItem lineup) {
		this.lineup = lineup;
	}
	
	public int getSourceId() {
		return sourceId;
	}
	
	public void setSourceId(int sourceId) {
		this.sourceId = sourceId;
	}
	
	public String getSourceIdString()
	{
		return String.valueOf(sourceId);
	}
	
	public int getAdType() {
		return adType;
	}
	
	public void setAdType(int adType) {
		this.adType = adType;
	}
	
	public int getAdPosition() {
		return adPosition;
	}
	
	public void setAdPosition(int adPosition) {
		this.adPosition = adPosition;
	}
	
	public String getAdImageUrl() {
		return adImageUrl;
	}
	
	public void setAdImageUrl(String adImageUrl) {
		this.adImageUrl = adImageUrl;
	}
	
	public String getAdActionUrl() {
		return adActionUrl;
	}
	
	public void setAdActionUrl(String adActionUrl) {
		this.adActionUrl = adActionUrl;
	}
	
	public String getAdMediaUrl() {
		return adMediaUrl;
	}
	
	public void setAdMediaUrl(String adMediaUrl) {
		this.adMediaUrl = adMediaUrl;
	}

	public Boolean getShowSpinner()
	{
		return showSpinner;
	}

	public void setShowSpinner( Boolean isPreload )
	{
		this.showSpinner = isPreload;
	}

	public long getAdAutoClose() {
		return adAutoClose;
	}
	
	public void setAdAutoClose(Long adAutoClose) {
		this.adAutoClose = adAutoClose;
	}

	/**
	 * Treats adAutoClose as seconds and returns the absolute value in milliseconds: -5 and 5 both
	 * give 5000.
	 */
	public long getAdAutoCloseAbsoluteMillis()
	{
		return adAutoClose < 0 ? adAutoClose * - 1000 : adAutoClose * 1000;
	}
	
	public String getAdTag() {
		return adTag;
	}
	
	public void setAdTag(String adTag) {
		this.adTag = adTag;
	}

	public String getAdId() {
		return adId;
	}
	
	public void setAdId(String adId) {
		this.adId = adId;
	}
	
	public boolean showAlertIcon()
	{
		// Looks up an alert stored for this listing's schedule id.
		return AlertFavorite.alertExists(get_ScheduleIdString());
	}

	public boolean showAlertButton()
	{
		// A missing start time parses to 0, so this is false for listings without a start.
		return get_startUnixTimeLong() >= System.currentTimeMillis();
	}
	
	public boolean showFavoriteIcon()
	{
		// Checks for a favourite on the series id (flagged true) or on the program id (flagged
		// false).
		return AlertFavorite.favoriteExists(get_SeriesIdString(), true) || AlertFavorite.favoriteExists(get_ProgramIdString(), false);
	}
	
	/**
	 * Gives the minutes until start, cut toward zero by the int cast. Exactly 0 shows the
	 * localized Now. Values from -10 to 170 use a DateUtils relative span. Anything else shows the
	 * guide time and date, or "" with a Crashlytics report when the start string is missing.
	 */
	public String getTimeUntilShowing()
	{
		String time;
	    int timeuntil = (int) ((get_startUnixTimeLong() - System.currentTimeMillis()) / MINUTE_TO_MILLIS );
	    
	    if(timeuntil == 0)
			time = Singleton.getInstance().getContext().getString(R.string.Now);
		else if(timeuntil <= 170 && timeuntil >= -10)
		{
			time = String.valueOf(
	    			DateUtils.getRelativeTimeSpanString(get_startUnixTimeLong(), System.currentTimeMillis(), 
	    				DateUtils.SECOND_IN_MILLIS, DateUtils.FORMAT_ABBREV_RELATIVE));

			// Past one hour, the loop walks forward in whole hours to find the leftover minutes.
			// Starting 150 minutes away, it stops at now+120, so " 30 min" is appended.
			if(timeuntil > 60)
			{
				long timeToUse = System.currentTimeMillis();
				while(timeToUse + ONE_HOUR_MILLIS < get_startUnixTimeLong())
				{
					timeToUse += ONE_HOUR_MILLIS;
				}
				timeuntil = (int) ((get_startUnixTimeLong() - timeToUse) / MINUTE_TO_MILLIS);
				time += " " + timeuntil + " " + Singleton.getInstance().getContext().getResources().getString(R.string.min);
		    }
		    
		}
		else
		{
			if(!Util.isEmpty(get_StartDateTime()))
				time = getEpisodeGuideTime() + " " + getEpisodeGuideDate();
			else
			{
				Crashlytics.logException(new Throwable("StartDateTime is null: " + get_LongTitle() + " " + getT3()));

				time = "";
			}
		}
	    
	    return time;
	}
	
	/**
	 * Same windows as getTimeUntilShowing. It returns "" straight away when the start is missing
	 * or parses to 0, and uses a day string outside the window instead of time and date.
	 */
	public String getHomeScreenTimeUntilShowing()
	{
		String time = "";
		
		if(get_StartDateTime() == null || get_startUnixTimeLong() == 0)
			return time;

	    int timeuntil = (int) ((get_startUnixTimeLong() - System.currentTimeMillis()) / MINUTE_TO_MILLIS );
		if(timeuntil == 0)
			time = Singleton.getInstance().getContext().getString(R.string.Now);
		else if(timeuntil <= 170 && timeuntil >= -10)
		{
			time = String.valueOf(
	    			DateUtils.getRelativeTimeSpanString(get_startUnixTimeLong(), System.currentTimeMillis(), 
	    				DateUtils.SECOND_IN_MILLIS, DateUtils.FORMAT_ABBREV_RELATIVE));

			if(timeuntil > 60)
			{
				long timeToUse = System.currentTimeMillis();
				while(timeToUse + ONE_HOUR_MILLIS < get_startUnixTimeLong())
				{
					timeToUse += ONE_HOUR_MILLIS;
				}
				timeuntil = (int) ((get_startUnixTimeLong() - timeToUse) / MINUTE_TO_MILLIS);
				time += " " + timeuntil + " " + Singleton.getInstance().getContext().getResources().getString(R.string.min);
		    }
		    
		}
		else
		{
			time =  UnixTimeStamp.parseSearchTimeIntoDayString(get_StartDateTime());
		}
		
		return time;
	}
	
	/**
	 * Uses the same -10 to 170 minute window as the time-until texts: the normal text colour
	 * inside it, light grey outside.
	 */
	public int getAirTimeColor()
	{
		int timeuntil = (int) ((get_startUnixTimeLong() - System.currentTimeMillis()) / MINUTE_TO_MILLIS );
		if(timeuntil <= 170 && timeuntil >= -10)
			return ContextCompat.getColor(Singleton.getInstance().getContext(), R.color.text_color);
		else
			return ContextCompat.getColor(Singleton.getInstance().getContext(), R.color.lightgrey);
			
	}
	
	public String getHomeScreenData()
	{
		
		String data = "";
		
		// getDisplayYear is never null, so for a movie this is its year or "", and for anything
		// else it is "".
		if(isMovie() && getDisplayYear() != null)
			data = data + getDisplayYear();
		
		return data;
	}
	
	
	public String getEngageInfo()
	{
		String data = "";
		
		// Season and episode text only for non-movies with a nonzero season.
		if(!isMovie() && !String.valueOf(get_EpisodeSeasonNumber()).equals("0"))
		{
			data = Singleton.getInstance().getContext().getString(R.string.Season) + " " + get_EpisodeSeasonNumber() + " " + Singleton.getInstance().getContext().getString(R.string.Episode) + " " + get_EpisodeSeasonSequence();
		}
		
		return data;
	}
	
	public String getHomeScreenTitle()
	{

		// Pairs the title with the home-screen data in two font tags, so it needs an HTML-aware
		// view.
		return "<font color=\"#FFFFFF\">" + getTitleText() + "</font> <font color=\"#808080\">" + getHomeScreenData() + "</font>";
	}
	
	
	/**
	 * Returns elapsed time divided by total length. Thirty minutes into a 60-minute airing gives
	 * 0.5. The value is negative before the start and above 1 after the end, and it is 0.0 only
	 * when the end time resolves to 0.
	 */
	public double getPercentFinished()
	{
		if(get_endUnixTimeLong() == 0)
			return 0.0;
		
		double timeSinceStart = System.currentTimeMillis() * 1.0d - get_startUnixTimeLong();
		double totalTime = get_endUnixTimeLong() - get_startUnixTimeLong();
		return timeSinceStart/totalTime;
				
	}

	
	public boolean isSeries()
	{
		// Nonzero episodeTotal marks a series; convertToSOLRSearchFromSchedule sets it to 1 for
		// series.
		return getEpisodeTotal() != 0;
	}
	
	
	public String getEpisodeGuideTime()
	{
		return UnixTimeStamp.parseSearchTimeIntoTimeString(get_StartDateTime());
	}

	public boolean isLive()
	{
		// Matches the airing type from getFlags() against the localized Live string.
		return !Util.isEmpty(FlagUtil.getAiringType(getFlags())) && FlagUtil.getAiringType(getFlags()).equals(Singleton.getInstance().getContext().getString(R.string.Live));
	}

	public boolean isNewOrLive()
	{
		// Also true when a show-type tag exists, so a non-movie with such a tag counts here
		// without being new or live.
		return isNew() || isLive() || isShowType();
	}

	public boolean isShowType()
	{
		// Movies never count; otherwise FlagUtil must find a show-type tag in the schedule flags.
		return !isMovie() && FlagUtil.getProgramShowType(get_SFlags()) != null;
	}

	public boolean isSport() 
	{
		// Compares the category from the program flags with Constants.PROGRAM_CATEGORY_SPORT.
		return FlagUtil.getCategory(get_PFlags()) != 0 && FlagUtil.getCategory(get_PFlags()) == Constants.PROGRAM_CATEGORY_SPORT;
	}
	
	public boolean isNew()
	{
		// The airing type comes from getFlags(), so schedule flags win over program flags here as
		// well.
		return !Util.isEmpty(FlagUtil.getAiringType(getFlags())) &&
				FlagUtil.getAiringType(getFlags()).equals(Singleton.getInstance().getContext().getString(R.string.New));
	}
	
	public boolean isFirstSeasonFirstEpisode()
	{
		return get_EpisodeSeasonSequence() == 1 && get_EpisodeSeasonNumber() == 1;
	}
	
	public boolean isFirstEpisodeOfSeason()
	{
		return get_EpisodeSeasonSequence() == 1;
	}
	
	public String getNewVodString()
	{
		// Checks in order: season 1 episode 1 gives Premiere, any episode 1 gives Season Premiere,
		// a series gives New Episodes, and anything else gives New.
		return isFirstSeasonFirstEpisode() ? Singleton.getInstance().getContext().getString(R.string.Premiere) : isFirstEpisodeOfSeason() ? Singleton.getInstance().getContext().getString(R.string.Season_Premiere) : 
			isSeries() ? Singleton.getInstance().getContext().getString(R.string.New_Episodes) : Singleton.getInstance().getContext().getString(R.string.New);				
	}
	
	public String getTitleTag()
	{
		// For non-movies, a show-type tag from the schedule flags wins. Otherwise, a new airing
		// gets getNewVodString, and anything else gets the plain airing type, which can be null or
		// empty.
		String tag;
		if(!isMovie())
		{
			tag = FlagUtil.getProgramShowType(get_SFlags());
			if(tag != null)
				return tag;
		}
		
		if(isNew())
		{
			tag = getNewVodString();
		}
		else
		{
			tag = FlagUtil.getAiringType(getFlags());
		}
		
		return tag;	
	}
	
	
	public String getEpisodeGuideTitleTag()
	{		
		// Applies only to listings without schedule flags but with VOD entries. isNew stays true
		// only if every selected entry is a new VOD, and at least one entry must be selected. For
		// example, two selected new entries give New, while one selected non-new entry falls
		// through to getTitleTag.
		if(Util.isEmpty(_SFlags) && !Util.isEmpty(_VODObject))
		{
			boolean isNew = true;
			int countSelected = 0;
			for(VODObject vodObj : _VODObject)
			{
				if(vodObj.isNewVOD() || !vodObj.isSelected())
				{
					if(vodObj.isSelected())
						countSelected++;
				}
				else
				{
					isNew = false;
				}
			}
			
			if(isNew && countSelected > 0)
				return Singleton.getInstance().getContext().getString(R.string.New);
		}
		
		return getTitleTag();
	}
	
	public String getGroupTitleTag()
	{
		
		// Like getEpisodeGuideTitleTag, except that selected paid entries also count, and a match
		// returns getNewVodString rather than plain New.
		if(Util.isEmpty(_SFlags) && !Util.isEmpty(_VODObject))
		{
			boolean isNew = true;
			int countSelected = 0;
			for(VODObject vodObj : _VODObject)
			{
				if(vodObj.isPaid() || vodObj.isNewVOD() || !vodObj.isSelected())
				{
					if(vodObj.isSelected())
						countSelected++;
				}
				else
				{
					isNew = false;
				}
			}
			
			if(isNew && countSelected > 0)
				return getNewVodString();
		}
		
		return getTitleTag();
	}
	
	public String getEpisodeGuideDate()
	{
		return UnixTimeStamp.parseSearchTimeIntoDateString(get_StartDateTime());
	}

	public double getRating() {
		// Series rating wins when positive; otherwise the program rating, which may be 0.0.
		return getSeriesRating() > 0 ? getSeriesRating() : getProgramRating();
	}

	boolean isRecording;

	public String getShowImage() {
		return get_PictureURL_ProgramID();
	}

	/**
	 * Returns 0 because the parcel carries no file descriptors.
	 */
	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		// Write order must match the Parcel constructor read for read.
		dest.writeString(_LongTitle);
		dest.writeString(_EndDateTime);
		dest.writeString(_ProgramDescriptionList);
		dest.writeString(_StartDateTime);
		dest.writeInt(_ScheduleId);
		dest.writeInt(_EpisodeSeasonNumber);
		dest.writeString(_PFlags);
		dest.writeInt(_EpisodeSeriesSequence);
		dest.writeStringList(_RegionId);
		dest.writeInt(_EpisodeSeasonSequence);
		dest.writeInt(_ProgramId);
		dest.writeString(_SFlags);
		dest.writeInt(_SeriesId);
		dest.writeString(_PictureURL_ProgramID);
		dest.writeString(_EpisodeTitle);
		dest.writeInt(_ReleaseYear);
		dest.writeString(_Rating_Program_Average);
		dest.writeString(_Rating_Series_Average);
		dest.writeTypedList(_VODObject);
		dest.writeInt(sourceId);
		dest.writeInt(adType);
		dest.writeInt(adPosition);
		// For each nullable ad string, a presence byte comes first and the string follows only
		// when it is non-null, matching the Parcel constructor's readByte checks.
		dest.writeByte((byte) (adImageUrl == null ? 0 : 1));
		if(adImageUrl != null)
			dest.writeString(adImageUrl);

		dest.writeByte((byte) (adActionUrl == null ? 0 : 1));
		if(adActionUrl != null)
			dest.writeString(adActionUrl);

		dest.writeByte((byte) (adMediaUrl == null ? 0 : 1));
		if(adMediaUrl != null)
			dest.writeString(adMediaUrl);

		dest.writeLong(adAutoClose);
		dest.writeByte((byte) (adTag == null ? 0 : 1));
		if(adTag != null)
			dest.writeString(adTag);

		dest.writeByte((byte) (adId == null ? 0 : 1));
		if(adId != null)
			dest.writeString(adId);

		dest.writeByte((byte) (showSpinner ? 1 : 0));
		// Writes the lineup with the same flags passed in, behind its own presence byte.
		dest.writeByte((byte) (lineup == null ? 0 : 1));
		if(lineup != null)
			dest.writeParcelable(lineup, flags);

		dest.writeByte((byte) (isRecording ? 1 : 0));
		dest.writeString(adVODProviderId);
		dest.writeByte((byte) (watched ? 1 : 0));
		dest.writeInt(duration);
		dest.writeString(t3);
		dest.writeString(displayYear);
		dest.writeInt(episodeTotal);
		dest.writeString(trailer);
		dest.writeByte((byte) (seen ? 1 : 0));
		dest.writeString(t1);
		dest.writeInt(criticsScore);
		dest.writeInt(hasAward);
		dest.writeInt(criticsRating);

		dest.writeByte((byte) (adAcrId == null ? 0 : 1));
		if(adAcrId != null)
			dest.writeString(adAcrId);
		dest.writeInt(position);
		dest.writeByte((byte) (adAcrBannerUrl == null ? 0 : 1));
		if(adAcrBannerUrl != null)
			dest.writeString(adAcrBannerUrl);
		dest.writeByte((byte) (adAcrRefAdId == null ? 0 : 1));
		if(adAcrRefAdId != null)
			dest.writeString(adAcrRefAdId);
		dest.writeByte((byte) (manualCreation ? 1 : 0));


	}

	public String getAdVODProviderId()
    {
        return adVODProviderId;
    }

    public void setAdVODProviderId( String adVODProviderId )
    {
        this.adVODProviderId = adVODProviderId;
    }

	public boolean isLoved()
	{
		// True only when the Singleton's rating for getT3() and getT1() equals 1.
		return Singleton.getInstance().getUserRatingForShow(getT3(), getT1()) == 1;
	}

	public boolean isHated()
	{
		// True only when the Singleton's rating for getT3() and getT1() equals 2.
		return Singleton.getInstance().getUserRatingForShow(getT3(), getT1()) == 2;
	}



}
