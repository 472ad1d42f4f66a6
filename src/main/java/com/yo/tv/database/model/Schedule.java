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
import com.yo.tv.R;
import com.yo.tv.Singleton;
import com.yo.tv.database.model.engage.AlertFavorite;
import com.yo.tv.utils.FlagUtil;
import com.yo.tv.utils.SharedPreferencesUtil;
import com.yo.tv.utils.UnixTimeStamp;
import com.yo.tv.utils.Util;

import java.util.ArrayList;
import java.util.List;

/**
 * One airing of a programme on a channel (source), with its times and broadcast flags. Filled
 * by the listings parser from the positional schedule rows (YoTvNowAndNextParser) and stored for
 * the grid and the full-day view.
 */
@Table(name = "Schedules")
public class Schedule extends Model implements Parcelable {

	private static final long MINUTE_TO_MILLIS = 1000 * 60;
	private static final long ONE_HOUR_MILLIS = MINUTE_TO_MILLIS * 60;

	/**
	 * One row per airing: the grid stores a programme once for each hour it runs into, and the
	 * later save replaces the earlier row.
	 */
	@Column(name = "scheduleId", index = true, unique = true, onUniqueConflict = Column.ConflictAction.REPLACE)
	int scheduleId;

	@Column(name = "sourceId", index = true)
	int sourceId;

	/**
	 * Start as minutes after the request's search time, as the server sent it.
	 */
	@Column(name = "startDateTimeInt")
	int startDateTimeint;

	/**
	 * Length in minutes, as the server sent it.
	 */
	@Column(name = "endDateTimeInt")
	int endDateTimeint;

	@Column(name = "StartUnixTime", index = true)
	long _startUnixTimeLong;

	@Column(name = "EndUnixTime", index = true)
	long _endUnixTimeLong;

	@Column(name = "tvRating")
	String tvRating;

	@Column(name = "flags")
	String flags;

	@Column(name = "schedulePopularity")
	double schedulePopularity;

	/**
	 * The programme aired; saved as a reference to its Programs row, so it must be saved first.
	 */
	@Column(name = "program")
	public Program program;

	/**
	 * The channel, looked up from the source id when first asked for.
	 */
	private LineupItem lineupItem;

	public Schedule() {
	}

	public static Schedule getScheduleByScheduleId(String scheduleId) {
		return new Select().from(Schedule.class).where("scheduleId = ?", scheduleId).executeSingle();
	}

	/**
	 * The stored airings of a channel that have not ended yet and start within the time loaded
	 * without a break from now, earliest first. Airings stored from a feed further ahead are left
	 * out, as the time before them may not be stored.
	 */
	public static ArrayList<Schedule> getScheduleBySource(String sourceId) {
		long now = System.currentTimeMillis();
		List<Schedule> schedules = new Select().from(Schedule.class)
				.where("sourceId = ? AND EndUnixTime > ? AND StartUnixTime < ?", sourceId, now, SharedPreferencesUtil.getTimeRangeLoadedEnd(now))
				.orderBy("StartUnixTime ASC")
				.execute();
		return new ArrayList<>(schedules);
	}

	public static void deleteAllSchedules() {
		new Delete().from(Schedule.class).execute();
	}

	/**
	 * Removes the airings that have ended.
	 */
	public static void deleteAllStaleSchedules() {
		new Delete().from(Schedule.class).where("EndUnixTime < ?", System.currentTimeMillis()).execute();
	}

	public int getScheduleId() {
		return scheduleId;
	}

	public void setScheduleId(int scheduleId) {
		this.scheduleId = scheduleId;
	}

	public String getScheduleIdString() {
		return String.valueOf(scheduleId);
	}

	public int getSourceId() {
		return sourceId;
	}

	public void setSourceId(int sourceId) {
		this.sourceId = sourceId;
	}

	public int getStartDateTimeint() {
		return startDateTimeint;
	}

	public void setStartDateTimeint(int startDateTimeint) {
		this.startDateTimeint = startDateTimeint;
	}

	public int getEndDateTimeint() {
		return endDateTimeint;
	}

	public void setEndDateTimeint(int endDateTimeint) {
		this.endDateTimeint = endDateTimeint;
	}

	public long get_startUnixTimeLong() {
		return _startUnixTimeLong;
	}

	public void set_startUnixTimeLong(long startUnixTimeLong) {
		this._startUnixTimeLong = startUnixTimeLong;
	}

	public long get_endUnixTimeLong() {
		return _endUnixTimeLong;
	}

	public void set_endUnixTimeLong(long endUnixTimeLong) {
		this._endUnixTimeLong = endUnixTimeLong;
	}

	public String getTvRating() {
		return tvRating;
	}

	public void setTvRating(String tvRating) {
		this.tvRating = tvRating;
	}

	/**
	 * The airing's own flags (see FlagUtil); may be null.
	 */
	public String getFlags() {
		return flags;
	}

	public void setFlags(String flags) {
		this.flags = flags;
	}

	public void setSchedulePopularity(double schedulePopularity) {
		this.schedulePopularity = schedulePopularity;
	}

	public Program getProgram() {
		return program;
	}

	/**
	 * The channel of this airing from the stored lineup, or null when the user's lineup has no
	 * channel with its source id.
	 */
	public LineupItem getLineupItem() {
		if (lineupItem == null) {
			lineupItem = LineupItem.getLineupItemBySourceId(String.valueOf(sourceId));
		}
		return lineupItem;
	}

	/**
	 * Takes over the listings data of the same airing from the provider's guide (ids, flags,
	 * rating, popularity and programme) while keeping this airing's own times. A picture this
	 * programme had is kept when the provider's has none.
	 */
	public void populate(Schedule listing) {
		if (listing == null) {
			return;
		}
		scheduleId = listing.scheduleId;
		sourceId = listing.sourceId;
		lineupItem = null;
		flags = listing.flags;
		tvRating = listing.tvRating;
		schedulePopularity = listing.schedulePopularity;
		if (listing.program != null) {
			String picture = program != null ? program.getPictureURL_ProgramID() : null;
			program = listing.program;
			if (Util.isEmpty(program.getPictureURL_ProgramID()) && !Util.isEmpty(picture)) {
				program.setPictureURL_ProgramID(picture);
			}
		}
	}

	/**
	 * "" when the programme is unknown.
	 */
	public String getT1() {
		return program == null ? "" : program.getT1();
	}

	public String getT3() {
		return program == null ? "" : program.getT3();
	}

	public String getProgramDescription() {
		return program == null ? "" : program.getProgramDescription();
	}

	/**
	 * The episode's picture, else the series' picture; null when there is neither.
	 */
	public String getScheduleImage() {
		if (program == null) {
			return null;
		}
		if (Util.isNonEmptyString(program.getPictureURL_ProgramID())) {
			return program.getPictureURL_ProgramID();
		}
		if (Util.isNonEmptyString(program.getPictureURL_SeriesID())) {
			return program.getPictureURL_SeriesID();
		}
		return null;
	}

	/**
	 * The series average when positive, else the programme average.
	 */
	public double getRating() {
		if (program == null) {
			return 0;
		}
		return program.getRating_Series_Average() > 0 ? program.getRating_Series_Average() : program.getRating_Program_Average();
	}

	/**
	 * The title, followed by the year for a film.
	 */
	public String getTitleText() {
		if (program == null) {
			return "";
		}
		String title = program.getLongTitle() == null ? "" : program.getLongTitle();
		if (program.isMovie() && program.getReleaseYear() != 0) {
			title = title + " " + program.getReleaseYear();
		}
		return title;
	}

	/**
	 * The tag shown after the title: for a series the premiere kind when the airing opens one,
	 * else the airing type ("New", "Live"); null when there is none.
	 */
	public String getTitleTag() {
		if (program != null && !program.isMovie()) {
			String tag = FlagUtil.getProgramShowType(flags);
			if (tag != null) {
				return tag;
			}
		}
		return FlagUtil.getAiringType(flags);
	}

	public boolean isNew() {
		String airingType = FlagUtil.getAiringType(flags);
		return airingType != null && airingType.equals(Singleton.getInstance().getContext().getString(R.string.New));
	}

	public boolean isLive() {
		String airingType = FlagUtil.getAiringType(flags);
		return airingType != null && airingType.equals(Singleton.getInstance().getContext().getString(R.string.Live));
	}

	/**
	 * The category colour of the programme, 0 for none.
	 */
	public int showGenreLine() {
		return program == null ? 0 : FlagUtil.getCategory(program.getFlags());
	}

	/**
	 * The start is inclusive and the end exclusive.
	 */
	public boolean isPlaying() {
		long now = System.currentTimeMillis();
		return _startUnixTimeLong <= now && _endUnixTimeLong > now;
	}

	/**
	 * An alert can only be set before the start.
	 */
	public boolean showAlertButton() {
		return _startUnixTimeLong >= System.currentTimeMillis();
	}

	public boolean showAlertIcon() {
		return AlertFavorite.alertExists(getScheduleIdString());
	}

	/**
	 * Airings of a known programme can be swiped onto the watch list or the seen list.
	 */
	public boolean canBeSwiped() {
		return !Util.isEmpty(getT3());
	}

	public boolean isSeen() {
		return Singleton.getInstance().isSeen(getT3(), getT1());
	}

	public boolean isAddedToWatchList() {
		return Singleton.getInstance().isWatched(getT3(), getT1());
	}

	/**
	 * A user rating of 1 means loved, 2 hated.
	 */
	public boolean isLoved() {
		return Singleton.getInstance().getUserRatingForShow(getT3(), getT1()) == 1;
	}

	public boolean isHated() {
		return Singleton.getInstance().getUserRatingForShow(getT3(), getT1()) == 2;
	}

	/**
	 * The start time of day in the device's format.
	 */
	public String getEpisodeGuideTime() {
		return UnixTimeStamp.parseSearchTimeIntoTimeString(_startUnixTimeLong);
	}

	/**
	 * The film's year on the home screen cards, else "".
	 */
	public String getHomeScreenData() {
		if (program != null && program.isMovie() && program.getReleaseYear() != 0) {
			return String.valueOf(program.getReleaseYear());
		}
		return "";
	}

	/**
	 * Fraction of the airing that has passed: 0.5 halfway, below 0 before the start.
	 */
	public double getPercentFinished() {
		if (_endUnixTimeLong == 0 || _endUnixTimeLong == _startUnixTimeLong) {
			return 0.0;
		}
		double timeSinceStart = System.currentTimeMillis() * 1.0d - _startUnixTimeLong;
		double totalTime = _endUnixTimeLong - _startUnixTimeLong;
		return timeSinceStart / totalTime;
	}

	/**
	 * Normal text colour from 10 minutes before the start up to 170 minutes ahead, grey
	 * otherwise.
	 */
	public int getAirTimeColor() {
		int timeUntil = (int) ((_startUnixTimeLong - System.currentTimeMillis()) / MINUTE_TO_MILLIS);
		if (timeUntil <= 170 && timeUntil >= -10)
			return ContextCompat.getColor(Singleton.getInstance().getContext(), R.color.text_color);
		return ContextCompat.getColor(Singleton.getInstance().getContext(), R.color.lightgrey);
	}

	/**
	 * "Now", a relative time ("in 25 min", "in 2 hours 5 min") from 10 minutes past up to 170
	 * minutes ahead, else the time and the day.
	 */
	public String getTimeUntilShowing() {
		String relative = getRelativeTimeUntilShowing();
		if (relative != null) {
			return relative;
		}
		return getEpisodeGuideTime() + " " + UnixTimeStamp.parseSearchTimeIntoDateString(
				UnixTimeStamp.convertUnixTimeIntoSearchTime(_startUnixTimeLong));
	}

	/**
	 * Like getTimeUntilShowing, but only the day outside the relative window, and "" without a
	 * start time.
	 */
	public String getHomeScreenTimeUntilShowing() {
		if (_startUnixTimeLong == 0) {
			return "";
		}
		String relative = getRelativeTimeUntilShowing();
		if (relative != null) {
			return relative;
		}
		return UnixTimeStamp.parseSearchTimeIntoDayString(_startUnixTimeLong);
	}

	/**
	 * Minutes are truncated toward zero. Past one hour, the minutes left over after whole hours
	 * are appended; null outside the window.
	 */
	private String getRelativeTimeUntilShowing() {
		int timeUntil = (int) ((_startUnixTimeLong - System.currentTimeMillis()) / MINUTE_TO_MILLIS);
		if (timeUntil == 0) {
			return Singleton.getInstance().getContext().getString(R.string.Now);
		}
		if (timeUntil > 170 || timeUntil < -10) {
			return null;
		}
		String time = String.valueOf(DateUtils.getRelativeTimeSpanString(_startUnixTimeLong, System.currentTimeMillis(),
				DateUtils.SECOND_IN_MILLIS, DateUtils.FORMAT_ABBREV_RELATIVE));
		if (timeUntil > 60) {
			long timeToUse = System.currentTimeMillis();
			while (timeToUse + ONE_HOUR_MILLIS < _startUnixTimeLong) {
				timeToUse += ONE_HOUR_MILLIS;
			}
			int minutes = (int) ((_startUnixTimeLong - timeToUse) / MINUTE_TO_MILLIS);
			time += " " + minutes + " " + Singleton.getInstance().getContext().getString(R.string.min);
		}
		return time;
	}

	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		dest.writeInt(scheduleId);
		dest.writeInt(sourceId);
		dest.writeInt(startDateTimeint);
		dest.writeInt(endDateTimeint);
		dest.writeLong(_startUnixTimeLong);
		dest.writeLong(_endUnixTimeLong);
		dest.writeString(tvRating);
		dest.writeString(this.flags);
		dest.writeDouble(schedulePopularity);
		dest.writeParcelable(program, flags);
	}

	/**
	 * Reads the fields in the order writeToParcel writes them.
	 */
	protected Schedule(Parcel in) {
		scheduleId = in.readInt();
		sourceId = in.readInt();
		startDateTimeint = in.readInt();
		endDateTimeint = in.readInt();
		_startUnixTimeLong = in.readLong();
		_endUnixTimeLong = in.readLong();
		tvRating = in.readString();
		flags = in.readString();
		schedulePopularity = in.readDouble();
		program = in.readParcelable(Program.class.getClassLoader());
	}

	public static final Creator<Schedule> CREATOR = new Creator<Schedule>() {
		@Override
		public Schedule createFromParcel(Parcel in) {
			return new Schedule(in);
		}

		@Override
		public Schedule[] newArray(int size) {
			return new Schedule[size];
		}
	};
}
