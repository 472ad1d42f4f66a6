/*
 * Holds one popularity weight for a schedule item, stored as an ActiveAndroid row and filled from
 * JSON by Jackson through the annotated property names. Unknown JSON properties are skipped, and
 * the static queries return every row or the first row for a program id.
 */
package com.yo.tv.database.model;

import com.activeandroid.Model;
import com.activeandroid.annotation.Column;
import com.activeandroid.annotation.Table;
import com.activeandroid.query.Select;
import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonProperty;

import java.util.List;

/**
 * Used for weighting the popularity of a schedule item.
 * @see Schedule
 */
@Table(name = "Popularity")
@JsonIgnoreProperties(ignoreUnknown = true)
public class Popularity extends Model{

	/**
	 * Each field maps a JSON property with a capital first letter to a table column with a
	 * lower-case first letter.
	 */
	@Column(name = "scheduleId")
	@JsonProperty("ScheduleId")
	String _scheduleId;

	@Column(name = "sourceId")
	@JsonProperty("SourceId")
	long _sourceId;

	@Column(name = "programId")
	@JsonProperty("ProgramId")
	long _programId;

	@Column(name = "schedulePopularity")
	@JsonProperty("SchedulePopularity")
	int _schedulePopularity;

    /**
     * This field has no Column annotation, so it is neither saved nor set by ActiveAndroid.
     */
    int _id;

	public static Popularity getPopularityByProgramIDSingle(String programId) {
		// The program id is passed as a string to the query placeholder; the result is the first
		// matching row, or null when none matches.
		return new Select().from(Popularity.class).where("programId = ?", programId).executeSingle();
	}

	public static List<Popularity> getAllPopularity() {
		return new Select().from(Popularity.class).execute();
	}

	public String get_scheduleId() {
		return _scheduleId;
	}

	public void set_scheduleId(String _scheduleId) {
		this._scheduleId = _scheduleId;
	}

	public long get_sourceId() {
		return _sourceId;
	}

	public void set_sourceId(long _sourceId) {
		this._sourceId = _sourceId;
	}

	public long get_programId() {
		return _programId;
	}

	public void set_programId(long _programId) {
		this._programId = _programId;
	}

	public int get_schedulePopularity() {
		return _schedulePopularity;
	}

	public void set_schedulePopularity(int _schedulePopularity) {
		this._schedulePopularity = _schedulePopularity;
	}

}
