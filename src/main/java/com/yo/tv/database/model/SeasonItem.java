package com.yo.tv.database.model;

import android.os.Parcel;
import android.os.Parcelable;

import com.activeandroid.Model;
import com.activeandroid.annotation.Column;
import com.activeandroid.annotation.Table;
import com.yo.tv.R;
import com.yo.tv.Singleton;

import java.util.ArrayList;

/**
 * One season of a series in the episode guide: its episodes, how many there are, which of them
 * the user has seen and which air this week.
 */
@Table(name = "SeasonItems")
public class SeasonItem extends Model implements Parcelable {

	@Column(name = "season")
	int season;

	@Column(name = "title")
	String title;

	@Column(name = "totalEpisodes")
	int totalEpisodes;

	/**
	 * Episodes of the season on the user's watch list.
	 */
	@Column(name = "numWatched")
	int numWatched;

	private ArrayList<SOLRSearch> programs = new ArrayList<>();

	/**
	 * 0-based numbers of the episodes the user has seen.
	 */
	private ArrayList<Integer> episodesWatched = new ArrayList<>();

	/**
	 * 1-based numbers of the episodes airing this week.
	 */
	private ArrayList<Integer> onThisWeek = new ArrayList<>();

	/**
	 * Scroll state of the season's episode row, kept while the guide is rebuilt.
	 */
	private Parcelable layoutManagerSaveState;

	public SeasonItem() {
	}

	/**
	 * A season named after the season number of its first episode, e.g. "Season 2"; episodes
	 * without a season number are grouped under "Episodes".
	 */
	public SeasonItem(SOLRSearch firstEpisode) {
		season = firstEpisode.get_EpisodeSeasonNumber();
		if (season != 0) {
			title = Singleton.getInstance().getContext().getString(R.string.Season) + " " + season;
		} else {
			title = Singleton.getInstance().getContext().getString(R.string.Episodes);
		}
	}

	public int getSeason() {
		return season;
	}

	public String getTitle() {
		return title;
	}

	public int getTotalEpisodes() {
		return totalEpisodes;
	}

	public void setTotalEpisodes(int totalEpisodes) {
		this.totalEpisodes = totalEpisodes;
	}

	public void setNumWatched(int numWatched) {
		this.numWatched = numWatched;
	}

	public ArrayList<SOLRSearch> getPrograms() {
		return programs;
	}

	public ArrayList<Integer> getEpisodesWatched() {
		return episodesWatched;
	}

	public void addEpisodeWatched(int episode) {
		episodesWatched.add(episode);
	}

	public ArrayList<Integer> getOnThisWeek() {
		return onThisWeek;
	}

	public void addToOnThisWeek(int episode) {
		onThisWeek.add(episode);
	}

	public Parcelable getLayoutManagerSaveState() {
		return layoutManagerSaveState;
	}

	public void setLayoutManagerSaveState(Parcelable layoutManagerSaveState) {
		this.layoutManagerSaveState = layoutManagerSaveState;
	}

	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		dest.writeInt(season);
		dest.writeString(title);
		dest.writeInt(totalEpisodes);
		dest.writeInt(numWatched);
		dest.writeTypedList(programs);
		dest.writeList(episodesWatched);
		dest.writeList(onThisWeek);
		dest.writeParcelable(layoutManagerSaveState, flags);
	}

	/**
	 * Reads the fields in the order writeToParcel writes them.
	 */
	protected SeasonItem(Parcel in) {
		season = in.readInt();
		title = in.readString();
		totalEpisodes = in.readInt();
		numWatched = in.readInt();
		programs = in.createTypedArrayList(SOLRSearch.CREATOR);
		in.readList(episodesWatched, Integer.class.getClassLoader());
		in.readList(onThisWeek, Integer.class.getClassLoader());
		layoutManagerSaveState = in.readParcelable(SeasonItem.class.getClassLoader());
	}

	public static final Creator<SeasonItem> CREATOR = new Creator<SeasonItem>() {
		@Override
		public SeasonItem createFromParcel(Parcel in) {
			return new SeasonItem(in);
		}

		@Override
		public SeasonItem[] newArray(int size) {
			return new SeasonItem[size];
		}
	};
}
