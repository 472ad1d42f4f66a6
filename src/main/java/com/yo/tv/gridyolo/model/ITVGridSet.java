/*
 * Holds one cell of the program grid: either a scheduled program with its display fields, clipping
 * flags, time span and pixel length, or a filler marked by isGap. It can be copied field by field,
 * printed through toString, and sent through Android Parcels. writeToParcel and the private Parcel
 * constructor must list the fields in the same order.
 */
package com.yo.tv.gridyolo.model;

import android.os.Parcel;
import android.os.Parcelable;

import com.utility.android.base.logging.AndroidLog;

/**
 * ITVGridSet
 * <p/>
 * Basic data model for most of the grid features.
 */
public class ITVGridSet implements Parcelable {

    private static final String TAG = "ITVGridSet";

    public String programName, programDescription;
    public double rating;
    /**
     * length is in pixels, as computed by Scheduler from a duration in milliseconds.
     */
    public int cluId, length, genre, scheduleId;
    /**
     * Scheduler.getGridSetFour sets the two leak flags when a program starts before or ends after
     * the requested range; length then covers only the part inside it.
     */
    public boolean isFilm, isNew, isLive, leakFromPreviousHour,
            leakIntoNextHour, isGap;
    /**
     * Milliseconds; for programs these keep the unclipped schedule times even when length is
     * clipped.
     */
    public long startTime, endTime;
    public String t3, t1;

    /**
     * Leaves every field at its default: null strings, zero numbers, false flags.
     */
    public ITVGridSet () {

    }

    /**
     * Copies each field, sharing the string references; Scheduler uses this to give every channel
     * that shares a source its own object before it sets cluId.
     */
    public ITVGridSet (ITVGridSet c) {
        this.programName = c.programName;
        this.programDescription = c.programDescription;
        this.rating = c.rating;
        this.length = c.length;
        this.leakFromPreviousHour = c.leakFromPreviousHour;
        this.leakIntoNextHour = c.leakIntoNextHour;
        this.cluId = c.cluId;
        this.isFilm = c.isFilm;
        this.genre = c.genre;
        this.isNew = c.isNew;
        this.isLive = c.isLive;
        this.scheduleId = c.scheduleId;
        this.startTime = c.startTime;
        this.endTime = c.endTime;
        this.isGap = c.isGap;
        this.t3 = c.t3;
        this.t1 = c.t1;
    }

    /**
     * This is solely used for debugging purposes.
     *
     * @return The string representation of this class.
     */
    @Override
    public String toString () {
        StringBuilder builder = new StringBuilder();
        builder.append("ITVGridSet [");
        // programName is left out when null; the remaining fields are always printed.
        if (this.programName != null)
            builder.append("programName="
                    + this.programName + ", ");
        builder.append("length=")
                .append(this.length)
                .append(", isGap=")
                .append(this.isGap)
                .append(" startTime=")
                .append(this.startTime)
                .append(" endTime=")
                .append(this.endTime)
                .append(" leakIntoNextHour: ")
                .append(this.leakIntoNextHour)
                .append(" leakFromPreviousHour: ")
                .append(this.leakFromPreviousHour)
                .append(" cludId: ")
                .append(this.cluId)
                .append("]");
        return builder.toString();
    }

    /**
     * Custom log statement
     *
     * @param logMessage prefix written before the string representation
     */
    public void log (String logMessage) {
        // Always logs at error level, whatever the message means.
        AndroidLog.e(TAG, logMessage + toString());
    }

    @Override
    public int describeContents () {
        // No file descriptors are written, so the content flags are 0.
        return 0;
    }

    @Override
    public void writeToParcel (Parcel dest, int flags) {
        dest.writeString(this.programName);
        dest.writeString(this.programDescription);
        dest.writeDouble(this.rating);
        dest.writeInt(this.length);
        // Booleans go out as one byte each, 1 for true and 0 for false.
        dest.writeByte(this.leakFromPreviousHour ? (byte) 1 :
                (byte) 0);
        dest.writeByte(this.leakIntoNextHour ? (byte) 1 : (byte)
                0);
        dest.writeInt(this.cluId);
        dest.writeByte(this.isFilm ? (byte) 1 : (byte) 0);
        dest.writeInt(this.genre);
        dest.writeByte(this.isNew ? (byte) 1 : (byte) 0);
        dest.writeByte(this.isLive ? (byte) 1 : (byte) 0);
        dest.writeInt(this.scheduleId);
        dest.writeLong(this.startTime);
        dest.writeLong(this.endTime);
        dest.writeByte(this.isGap ? (byte) 1 : (byte) 0);
        dest.writeString(this.t3);
        dest.writeString(this.t1);
    }

    private ITVGridSet (Parcel in) {
        this.programName = in.readString();
        this.programDescription = in.readString();
        this.rating = in.readDouble();
        this.length = in.readInt();
        // Any nonzero byte reads back as true.
        this.leakFromPreviousHour = in.readByte() != 0;
        this.leakIntoNextHour = in.readByte() != 0;
        this.cluId = in.readInt();
        this.isFilm = in.readByte() != 0;
        this.genre = in.readInt();
        this.isNew = in.readByte() != 0;
        this.isLive = in.readByte() != 0;
        this.scheduleId = in.readInt();
        this.startTime = in.readLong();
        this.endTime = in.readLong();
        this.isGap = in.readByte() != 0;
        this.t3 = in.readString();
        this.t1 = in.readString();
    }

    /**
     * Parcelable unmarshalling goes through this; createFromParcel uses the private constructor,
     * which reads the fields back in the order they were written.
     */
    public static final Parcelable.Creator<ITVGridSet> CREATOR = new Parcelable.Creator<ITVGridSet>() {
        @Override
        public ITVGridSet createFromParcel (Parcel source) {
            return new ITVGridSet(source);
        }

        @Override
        public ITVGridSet[] newArray (int size) {
            return new ITVGridSet[size];
        }
    };
}
