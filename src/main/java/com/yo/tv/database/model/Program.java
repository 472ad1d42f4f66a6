package com.yo.tv.database.model;

import android.os.Parcel;
import android.os.Parcelable;
import android.text.format.DateUtils;

import com.activeandroid.Model;
import com.activeandroid.annotation.Column;
import com.activeandroid.annotation.Table;
import com.activeandroid.query.Delete;
import com.activeandroid.query.Select;
import com.yo.tv.R;
import com.yo.tv.Singleton;
import com.yo.tv.utils.FlagUtil;
import com.yo.tv.utils.Util;

/**
 * A programme of the TV listings (title, episode, ratings, pictures). Schedules point to it, and
 * the listings parser fills it from the positional programme rows (YoTvNowAndNextParser).
 */
@Table(name = "Programs")
public class Program extends Model implements Parcelable {

	@Column(name = "programId", index = true)
	int programId;

	@Column(name = "seriesId")
	int seriesId;

	@Column(name = "longTitle")
	String longTitle;

	@Column(name = "episodeTitle")
	String episodeTitle;

	@Column(name = "releaseYear")
	int releaseYear;

	@Column(name = "flags")
	String flags;

	@Column(name = "episodeSeasonNumber")
	int episodeSeasonNumber;

	@Column(name = "episodeSeasonSequence")
	int episodeSeasonSequence;

	@Column(name = "episodeSeriesSequence")
	int episodeSeriesSequence;

	/**
	 * Number of episodes of the series, 0 for a single programme.
	 */
	@Column(name = "episodeTotal")
	int episodeTotal;

	@Column(name = "programDescription")
	String programDescription;

	/**
	 * First broadcast as yyyyMMdd, e.g. 20150312; 0 when unknown.
	 */
	@Column(name = "originalAirDateInt")
	int originalAirDateInt;

	@Column(name = "ratingSeriesAverage")
	double rating_Series_Average;

	@Column(name = "ratingProgramAverage")
	double rating_Program_Average;

	@Column(name = "pictureUrlProgramId")
	String pictureURL_ProgramID;

	@Column(name = "pictureUrlSeriesId")
	String pictureURL_SeriesID;

	/**
	 * Id of this programme (episode or film) in the search index and the user's lists.
	 */
	@Column(name = "T1")
	String t1;

	/**
	 * Id of the series (T1 for a film) in the search index and the user's lists.
	 */
	@Column(name = "T3")
	String t3;

	public Program() {
	}

	/**
	 * The first stored programme with the id, or null.
	 */
	public static Program getProgramById(int programId) {
		return new Select().from(Program.class).where("programId = ?", programId).executeSingle();
	}

	public static void deleteAllPrograms() {
		new Delete().from(Program.class).execute();
	}

	public int getProgramId() {
		return programId;
	}

	public void setProgramId(int programId) {
		this.programId = programId;
	}

	public String getProgramIdString() {
		return String.valueOf(programId);
	}

	public int getSeriesId() {
		return seriesId;
	}

	public void setSeriesId(int seriesId) {
		this.seriesId = seriesId;
	}

	public String getSeriesIdString() {
		return String.valueOf(seriesId);
	}

	public String getLongTitle() {
		return longTitle;
	}

	public void setLongTitle(String longTitle) {
		this.longTitle = longTitle;
	}

	/**
	 * Never null; a missing episode title is "".
	 */
	public String getEpisodeTitle() {
		return Util.isNonEmptyString(episodeTitle) ? episodeTitle : "";
	}

	public void setEpisodeTitle(String episodeTitle) {
		this.episodeTitle = episodeTitle;
	}

	public int getReleaseYear() {
		return releaseYear;
	}

	public void setReleaseYear(int releaseYear) {
		this.releaseYear = releaseYear;
	}

	public String getFlags() {
		return flags == null ? "" : flags;
	}

	public void setFlags(String flags) {
		this.flags = flags;
	}

	public int getEpisodeSeasonNumber() {
		return episodeSeasonNumber;
	}

	public void setEpisodeSeasonNumber(int episodeSeasonNumber) {
		this.episodeSeasonNumber = episodeSeasonNumber;
	}

	public int getEpisodeSeasonSequence() {
		return episodeSeasonSequence;
	}

	public void setEpisodeSeasonSequence(int episodeSeasonSequence) {
		this.episodeSeasonSequence = episodeSeasonSequence;
	}

	public int getEpisodeSeriesSequence() {
		return episodeSeriesSequence;
	}

	public int getEpisodeTotal() {
		return episodeTotal;
	}

	public void setEpisodeTotal(int episodeTotal) {
		this.episodeTotal = episodeTotal;
	}

	/**
	 * Never null; a missing description is "".
	 */
	public String getProgramDescription() {
		return Util.isNonEmptyString(programDescription) ? programDescription : "";
	}

	public void setProgramDescription(String programDescription) {
		this.programDescription = programDescription;
	}

	public int getOriginalAirDateInt() {
		return originalAirDateInt;
	}

	public void setOriginalAirDateInt(int originalAirDateInt) {
		this.originalAirDateInt = originalAirDateInt;
	}

	public double getRating_Series_Average() {
		return rating_Series_Average;
	}

	public void setRating_Series_Average(double rating_Series_Average) {
		this.rating_Series_Average = rating_Series_Average;
	}

	public double getRating_Program_Average() {
		return rating_Program_Average;
	}

	public void setRating_Program_Average(double rating_Program_Average) {
		this.rating_Program_Average = rating_Program_Average;
	}

	public String getPictureURL_ProgramID() {
		return pictureURL_ProgramID;
	}

	public void setPictureURL_ProgramID(String pictureURL_ProgramID) {
		this.pictureURL_ProgramID = pictureURL_ProgramID;
	}

	public String getPictureURL_SeriesID() {
		return pictureURL_SeriesID;
	}

	public void setPictureURL_SeriesID(String pictureURL_SeriesID) {
		this.pictureURL_SeriesID = pictureURL_SeriesID;
	}

	/**
	 * Never null; "" when unknown.
	 */
	public String getT1() {
		return t1 == null ? "" : t1;
	}

	public void setT1(String t1) {
		this.t1 = t1;
	}

	/**
	 * Never null; "" when unknown.
	 */
	public String getT3() {
		return t3 == null ? "" : t3;
	}

	public void setT3(String t3) {
		this.t3 = t3;
	}

	/**
	 * Show type 2 of the flags means a film.
	 */
	public boolean isMovie() {
		return FlagUtil.getShowType(flags) == 2;
	}

	/**
	 * A programme that belongs to a series.
	 */
	public boolean isSeries() {
		return seriesId != 0;
	}

	/**
	 * True when the programme or its series is on the user's watch list.
	 */
	public boolean getWatched() {
		return Singleton.getInstance().isWatched(getT3(), getT1());
	}

	/**
	 * Text of an alert, e.g. "Show 2-4: Name," for season 2 episode 4 named "Name", or the title
	 * alone when the episode is not known.
	 */
	public String getAlertText() {
		String alertText = longTitle == null ? "" : longTitle;
		if (episodeSeasonNumber != 0 && episodeSeasonSequence != 0 && getEpisodeTitle().length() > 0) {
			alertText = alertText + " " + episodeSeasonNumber + "-" + episodeSeasonSequence + ": " + getEpisodeTitle() + ",";
		}
		return alertText;
	}

	/**
	 * Title of the programme's cell in the schedule grid.
	 */
	public String getGridTitle() {
		return longTitle == null ? "" : longTitle;
	}

	/**
	 * Second line of the grid cell, never null: the year of a film; for an episode its season and
	 * number ("S2 E4") and title.
	 */
	public String getGridDescription() {
		if (isMovie()) {
			return releaseYear != 0 ? String.valueOf(releaseYear) : "";
		}
		StringBuilder description = new StringBuilder();
		if (episodeSeasonNumber != 0 && episodeSeasonSequence != 0) {
			description.append("S").append(episodeSeasonNumber).append(" E").append(episodeSeasonSequence);
		}
		if (getEpisodeTitle().length() > 0) {
			if (description.length() > 0) {
				description.append(" ");
			}
			description.append(getEpisodeTitle());
		}
		return description.toString();
	}

	/**
	 * HTML: a coloured "Season 3 Episode 5" followed by the episode title; the episode title alone
	 * when there is no season. Never null.
	 */
	public String getHeaderText() {
		if (episodeSeasonNumber == 0) {
			return getEpisodeTitle();
		}
		String head = "<font color=\"#2196F3\">" + getString(R.string.Season) + " " + episodeSeasonNumber
				+ " " + getString(R.string.Episode) + " " + episodeSeasonSequence + "</font>";
		if (getEpisodeTitle().length() > 0) {
			head = head + " " + getEpisodeTitle();
		}
		return head;
	}

	/**
	 * "12 Episodes" for a series with a known episode count, else "".
	 */
	public String getSeasonText() {
		if (episodeTotal > 0) {
			return episodeTotal + " " + getString(R.string.Episodes);
		}
		return "";
	}

	/**
	 * The details line of an airing, e.g. "60 min (TV-PG) (Live) (CC) (Stereo) (12 Mar 2015)":
	 * its length, rating and broadcast flags (those of the airing when it has them, else the
	 * programme's), then the original air date or a film's year.
	 */
	public String getFlagText(Schedule schedule) {
		StringBuilder text = new StringBuilder();
		String flagsToShow = flags;
		if (schedule != null) {
			long minutes = (schedule.get_endUnixTimeLong() - schedule.get_startUnixTimeLong()) / DateUtils.MINUTE_IN_MILLIS;
			if (minutes > 0) {
				text.append(minutes).append(" ").append(getString(R.string.min));
			}
			if (Util.isNonEmptyString(schedule.getTvRating())) {
				text.append(" (").append(schedule.getTvRating()).append(")");
			}
			if (Util.isNonEmptyString(schedule.getFlags())) {
				flagsToShow = schedule.getFlags();
			}
		}

		String airingType = FlagUtil.getAiringType(flagsToShow);
		if (Util.isNonEmptyString(airingType) && !airingType.equals(getString(R.string.New))) {
			text.append(" (").append(airingType).append(")");
		}
		appendFlag(text, FlagUtil.getcaptionType(flagsToShow));
		appendFlag(text, FlagUtil.getAudioLevel(flagsToShow));
		appendFlag(text, FlagUtil.getSubtitled(flagsToShow));
		appendFlag(text, FlagUtil.getDescribedAudio(flagsToShow));

		if (isMovie() && releaseYear != 0) {
			text.append(" ").append(releaseYear);
		} else if (originalAirDateInt != 0) {
			text.append(" (").append(Util.calculateOrigAirDate(String.valueOf(originalAirDateInt))).append(")");
		}
		return text.toString().trim();
	}

	private static void appendFlag(StringBuilder text, String flag) {
		if (Util.isNonEmptyString(flag)) {
			text.append(" (").append(flag).append(")");
		}
	}

	private static String getString(int resId) {
		return Singleton.getInstance().getContext().getString(resId);
	}

	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		dest.writeInt(programId);
		dest.writeInt(seriesId);
		dest.writeString(longTitle);
		dest.writeString(episodeTitle);
		dest.writeInt(releaseYear);
		dest.writeString(this.flags);
		dest.writeInt(episodeSeasonNumber);
		dest.writeInt(episodeSeasonSequence);
		dest.writeInt(episodeSeriesSequence);
		dest.writeInt(episodeTotal);
		dest.writeString(programDescription);
		dest.writeInt(originalAirDateInt);
		dest.writeDouble(rating_Series_Average);
		dest.writeDouble(rating_Program_Average);
		dest.writeString(pictureURL_ProgramID);
		dest.writeString(pictureURL_SeriesID);
		dest.writeString(t1);
		dest.writeString(t3);
	}

	/**
	 * Reads the fields in the order writeToParcel writes them.
	 */
	protected Program(Parcel in) {
		programId = in.readInt();
		seriesId = in.readInt();
		longTitle = in.readString();
		episodeTitle = in.readString();
		releaseYear = in.readInt();
		flags = in.readString();
		episodeSeasonNumber = in.readInt();
		episodeSeasonSequence = in.readInt();
		episodeSeriesSequence = in.readInt();
		episodeTotal = in.readInt();
		programDescription = in.readString();
		originalAirDateInt = in.readInt();
		rating_Series_Average = in.readDouble();
		rating_Program_Average = in.readDouble();
		pictureURL_ProgramID = in.readString();
		pictureURL_SeriesID = in.readString();
		t1 = in.readString();
		t3 = in.readString();
	}

	public static final Creator<Program> CREATOR = new Creator<Program>() {
		@Override
		public Program createFromParcel(Parcel in) {
			return new Program(in);
		}

		@Override
		public Program[] newArray(int size) {
			return new Program[size];
		}
	};
}
