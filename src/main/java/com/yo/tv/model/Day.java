package com.yo.tv.model;

/**
 * One day of the schedule grid's day picker: weekday and day of the month as shown, and whether
 * it is the chosen day.
 */
public class Day {

    private final String dayOfWeek;
    private final String dayOfMonth;
    private boolean selected;

    public Day(String dayOfWeek, String dayOfMonth) {
        this.dayOfWeek = dayOfWeek;
        this.dayOfMonth = dayOfMonth;
    }

    public void setSelected(boolean selected) {
        this.selected = selected;
    }
}
