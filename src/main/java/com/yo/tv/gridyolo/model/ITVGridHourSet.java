/*
 * Holds one hour of the grid header: the raw timestamp plus day-of-month, day-of-week and
 * display-hour strings, each derived once from that timestamp in the constructor.
 */
package com.yo.tv.gridyolo.model;

import com.yo.tv.utils.UnixTimeStamp;

/**
 * Model for adapter set up for hours
 */

public class ITVGridHourSet {
    public String dayOfMonth, dayOfWeek, displayHourString;
    public long timeInMillis;

    public ITVGridHourSet(long hour) {
        timeInMillis = hour;
        dayOfMonth = UnixTimeStamp.dayOfMonthFromUnixTime(hour);
        dayOfWeek = UnixTimeStamp.dayOfWeekFromUnixTime(hour);
        displayHourString = UnixTimeStamp.convertUnixTimeToLocaleTime(hour);

    }
}
