package com.yo.tv.gridyolo.model;

import com.yo.tv.database.model.Schedule;

import java.util.ArrayList;

/**
 * Schedules of a time range to be written to the database.
 */
public class ITVDatabaseUpdate {
    public ArrayList<Schedule> schedules;
    public long startTime, endTime;

    /**
     * Keeps the given list by reference; startTime and endTime bound the time range it covers.
     */
    public ITVDatabaseUpdate (ArrayList<Schedule> schedules, long startTime, long endTime) {
        this.schedules = schedules;
        this.startTime = startTime;
        this.endTime = endTime;
    }
}
