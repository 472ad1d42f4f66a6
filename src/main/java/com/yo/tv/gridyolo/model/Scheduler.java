/*
 * Keeps one shared scheduling state for the TV grid: the channel lineup and its lookup tables, the
 * loaded time range, a database submit thread, and the conversion between milliseconds and pixels.
 * setLineup must run before getGridSetFour, because cluLookup and positionLookup are built only
 * there. getGridSetFour then fetches schedules for a range and turns them into one row of programs
 * and gap fillers per channel, ordered by lineup position. The static helpers reach the shared
 * instance through getInstance, which creates it lazily; clearEverything drops it, so the next
 * call builds a fresh one.
 */
package com.yo.tv.gridyolo.model;

import android.support.v7.widget.RecyclerView;
import android.util.SparseArray;

import com.utility.android.base.cache.Globals;
import com.utility.android.base.logging.AndroidLog;
import com.yo.tv.R;
import com.yo.tv.Singleton;
import com.yo.tv.database.model.LineupItem;
import com.yo.tv.database.model.Schedule;
import com.yo.tv.gridyolo.tasks.DatabaseSubmitThread;
import com.yo.tv.model.Day;
import com.yo.tv.services.ScheduleFetcher;
import com.yo.tv.utils.FlagUtil;
import com.yo.tv.utils.SharedPreferencesUtil;
import com.yo.tv.utils.UnixTimeStamp;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Collections;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.TreeMap;
import java.util.concurrent.ConcurrentHashMap;

public class Scheduler {
    /**
     * 1000 × 60 × 30 = 1,800,000 ms.
     */
    public static final int HALF_HOUR_IN_MILLI = 1000 * 60 * 30;
    public static final int HOURS_IN_DAY = 24;

    /**
     * 336 = NUMBER_OF_DAYS_TO_SHOW × HOURS_IN_DAY = 14 × 24.
     */
    public static final int NUMBER_OF_HOURS_TO_SHOW = 336;
    public static final int NUMBER_OF_DAYS_TO_SHOW = 14;
    public static final int NUMBER_OF_HOURS_PER_LOAD = 1;
    public final static int SECS_PER_DAY = 60 * 60 * 24;


    public static final int MILLI_PER_HOUR = 60 * 60 * 1000;
    public static final int MILLI_PER_MINUTE = 1000 * 60;
    /**
     * 86,400,000 ms, which still fits in an int.
     */
    public static final int MILLI_PER_DAY = 60 * 60 * 1000 * 24;


    private static final String TAG = "Scheduler";

    /**
     * Not final; the constructor reads it once to size lengthTolerance, so a change affects only
     * instances created afterwards.
     */
    public static long MILLISECONDS_PER_PAGE = (long) MILLI_PER_DAY;
    /**
     * Pixel width of one hour, set in the constructor to 60 × PIXELS_PER_MINUTE;
     * getPixelsByNumberOfHours multiplies it.
     */
    public int
            HOUR_IN_PIXELS;
    public RecyclerView.RecycledViewPool pool = new RecyclerView.RecycledViewPool();
    /**
     * Pixel width of one page of MILLISECONDS_PER_PAGE, set in the constructor.
     */
    public int lengthTolerance = 0;
    /**
     * Scheduler.class
     * <p/>
     * Basis model to get tree map from time to the integer.
     */
    private static Scheduler scheduler;

    /**
     * Rebuilt by every call to getDays.
     */
    private ArrayList<Day> days;

    private List<Long> hours;

    private String sourceListForWS;
    /*start and end time of the program so that you can calculate where to place the width.
     */
    long endTime;
    /**
     * The constructor sets this to the first minute of today; endTime stays 0 until setEndTime is
     * called.
     */
    long startTime;
    private List<LineupItem> lineupItems;

    /**
     * Built in setLineup as source id to clu id; getGridSetFour skips schedules whose source is
     * missing here.
     */
    private SparseArray<Integer> cluLookup;
    /**
     * Built in setLineup as clu id to lineup position; getGridSetFour uses the position as the row
     * key.
     */
    private SparseArray<Integer> positionLookup;

    /**
     * Maps a source id to the indexes in lineupItems of every entry carrying that source, in
     * ascending order; setLineup clears and refills it.
     */
    private volatile ConcurrentHashMap<Integer, ArrayList<Integer>> sourceLookup = new
            ConcurrentHashMap<>();

    /**
     * Sorted source ids, cached by getShortSourceList on first use and not rebuilt while non-null.
     */
    public List<Integer> uniqueShortSourceList;

    private volatile DatabaseSubmitThread dbSubmit;


    public Scheduler () {
        // View types 0, 1 and 2 may each keep up to 200 recycled views.
        pool.setMaxRecycledViews(0, 200);
        pool.setMaxRecycledViews(1, 200);
        pool.setMaxRecycledViews(2, 200);
        // This runs after the field initializer of PIXELS_PER_MINUTE, so every length computed
        // below uses the resource value.
        this.PIXELS_PER_MINUTE = Globals.getInstance()
                .getContext()
                .getResources()
                .getDimensionPixelSize(R.dimen.gridviewfour_pixel_per_minute);
        // Uses the resource value: 1,440 minutes × pixels per minute.
        this.lengthTolerance = scaleTimeInMillisToPixels
                (MILLISECONDS_PER_PAGE);
        // At 14 pixels per minute this is 60 × 14 = 840 pixels.
        HOUR_IN_PIXELS = scaleTimeInMillisToPixels((long) MILLI_PER_HOUR);
        AndroidLog.i(TAG, "Pixels Per Page: " + this.lengthTolerance);
        this.dbSubmit = new DatabaseSubmitThread();
        this.startTime = getStartOfCurrentDay();
    }

    /**
     * Create the scheduler object :)
     */
    public static Scheduler getInstance () {
        // Created lazily without locking; the instance lasts until clearEverything sets it back to
        // null.
        if (scheduler == null) {
            scheduler = new Scheduler();
        }

        return scheduler;
    }

    /**
     * Collects the clu id of each lineup item into a set, so duplicates collapse; with no lineup
     * set the set is empty.
     */
    public static HashSet<Integer> getHashMapOfCluId () {
        HashSet<Integer> retVal = new HashSet<>();
        List<LineupItem> lineups = Scheduler.getInstance().getLineups();

        if (lineups != null) {
            for (LineupItem item : lineups) {
                retVal.add(item.get_CluId());
            }
        }
        return retVal;
    }

    /**
     * When several lineup items share a source, the last one in the list wins; a lineup must
     * already be set.
     */
    public static SparseArray<Integer> getHashMapOfCluFromSource () {
        SparseArray<Integer> retVal = new SparseArray<>();
        for (LineupItem item : Scheduler.getInstance().getLineups()) {
            retVal.put(item.get_SourceId(), item.get_CluId());
        }

        return retVal;
    }

    /**
     * A repeated clu keeps the position of its last item; a lineup must already be set.
     */
    public static SparseArray<Integer> getHashMapOfPositionFromClu () {
        SparseArray<Integer> retVal = new SparseArray<>();
        for (LineupItem item : Scheduler.getInstance().getLineups()) {
            retVal.put(item.get_CluId(), item.get_position());
        }
        return retVal;
    }

    /**
     * Generates the start of every whole hour between startTime and endTime
     *
     * @return Array of hours
     */
    public static List<Long> getHours (long startTime, long endTime) {
        List<Long> hourList = new ArrayList<>();
        /**
         * Returns number of pages needed, rounds down
         */
        int numberOfPages = (int) ((endTime - startTime) / MILLI_PER_HOUR);
        long curTime = startTime;

        for (int z = 0; z < numberOfPages; z++) {
            hourList.add(curTime);
            curTime += MILLI_PER_HOUR;
        }

        return hourList;
    }


    public static List<Integer> getShortSourceList () {
        // Built once from the keys of sourceLookup; a later setLineup does not refresh it.
        if (Scheduler.getInstance().uniqueShortSourceList == null) {
            Set<Integer> shortSourceSet = Scheduler.getInstance().getSourceLookup().keySet();
            Integer[] shortSourceArray = shortSourceSet.toArray
                    (new Integer[shortSourceSet.size()]);
            List<Integer> shortSourceList = Arrays.asList(shortSourceArray);
            // Arrays.asList gives a fixed-size list backed by the array, which can still be sorted
            // in place.
            Collections.sort(shortSourceList);
            Scheduler.getInstance().uniqueShortSourceList = shortSourceList;
        }

        return Scheduler.getInstance().uniqueShortSourceList;
    }

    /**
     * Rounds cur time to the hour
     *
     * @return current time rounded down to the hour
     */
    public static long getCurTimeRoundedDown () {
        long curTime = System.currentTimeMillis();
        // Rounds on epoch hours, e.g. 10:47:30 becomes 10:00:00 in UTC; in time zones whose offset
        // is not a whole number of hours, the result is not a local whole hour.
        return (curTime - curTime % MILLI_PER_HOUR);
    }


    public static long getStartOfCurrentDay () {
        return UnixTimeStamp.getFirstMinuteOfDay(System.currentTimeMillis());
    }

    public static long roundTimeToHour (long startTime) {

        // Same epoch-hour rounding, e.g. 5,400,000 becomes 3,600,000.
        return startTime - (startTime % MILLI_PER_HOUR);
    }

    public DatabaseSubmitThread getDbSubmit () {
        return dbSubmit;
    }

    public void setDbSubmit (DatabaseSubmitThread dbSubmit) {
        this.dbSubmit = dbSubmit;
    }

    public long getEndTime () {
        return endTime;
    }

    public void setEndTime (long endTime) {
        this.endTime = endTime;
    }

    public long getStartTime () {
        return startTime;
    }

    public void setStartTime (long startTime) {
        this.startTime = startTime;
    }

    /**
     * Replaced in the constructor by the resource value, before any length is computed.
     */
    private int PIXELS_PER_MINUTE = 14;

    /**
     * Divides first, so the time is cut to whole minutes before scaling: 90,000 ms gives 1 minute,
     * which is 14 pixels at 14 per minute.
     */
    public int scaleTimeInMillisToPixels (long millis) {
        return (int) (millis / MILLI_PER_MINUTE *
                PIXELS_PER_MINUTE);
    }


    public long scaleTimeInPixelsToMilli (int pixels) {
        // Also truncates: 20 pixels at 14 per minute gives 1 minute, which is 60,000 ms.
        return (pixels / PIXELS_PER_MINUTE) * MILLI_PER_MINUTE;
    }

    public List<Long> getHours () {
        return hours;
    }

    public void setHours (List<Long> hours) {
        this.hours = hours;
    }

    public int getLineupItemsCount () {
        // A lineup must be set; lineupItems is null until setLineup receives a list.
        return this.lineupItems.size();
    }

    public List<LineupItem> getLineups () {
        return this.lineupItems;
    }

    /**
     * Resets the saved loaded time range, then drops the shared instance; this object keeps its
     * fields, so code still holding it sees the old state while getInstance builds a new one.
     */
    public void clearEverything () {
        //reset the date time prefs
        SharedPreferencesUtil.clearTimeRangeLoaded(Singleton.getInstance().getContext());

        Scheduler.scheduler = null;

    }

    public boolean isLineupSet () {
        // False for both a missing and an empty lineup.
        return (this.lineupItems != null && this.lineupItems
                .size() != 0);
    }

    /**
     * Sets the lineup.
     * <p/>
     * The sourceLookup is of format <Key -> shortsource, Value -> array of
     * indexes into the lineup>
     * <p/>
     * The cluLookup is of format <Key -> shortsource, Value -> clu>
     * <p/>
     * The positionLookup is of the format <Key -> clu, Value -> position> - this is
     * to add the unlisted channels in
     *
     * @param lineupItems - Lineup Items to set
     */
    public void setLineup (List<LineupItem> lineupItems) {
        this.lineupItems = lineupItems;
        // Cleared even when the new lineup is null, in which case cluLookup and positionLookup
        // keep their previous contents.
        sourceLookup.clear();
        // getInstance creates the instance when it is missing, so only the lineup check decides
        // here.
        if (this.lineupItems != null && Scheduler.getInstance() != null) {
            for (int i = 0; i < lineupItems.size(); i++) {
                int sourceId = lineupItems.get(i).get_SourceId();
                if (sourceLookup.containsKey(sourceId)) {
                    ArrayList<Integer> sourceIds = sourceLookup.get(sourceId);
                    // Indexes are appended in ascending order, at most once each.
                    if (!sourceIds.contains(i)) {
                        sourceIds.add(i);
                        sourceLookup.put(sourceId, sourceIds);
                    }
                } else {
                    ArrayList<Integer> sourceIds = new ArrayList<>();
                    sourceIds.add(i);
                    sourceLookup.put(sourceId, sourceIds);
                }
            }

            // Both helpers read the lineup of getInstance(), which is this list when setLineup is
            // called on the shared instance.
            this.cluLookup = getHashMapOfCluFromSource();
            this.positionLookup = getHashMapOfPositionFromClu();
        }
    }

    /**
     * Builds one row per lineup channel for the range from startTime to endTime. Each row holds
     * the channel's programs clipped to the range, plus gap fillers for uncovered time, with all
     * lengths in pixels. setLineup must be called first. Returns null when the fetch returns null;
     * otherwise the rows come in ascending lineup position.
     */
    public ArrayList<ArrayList<ITVGridSet>> getGridSetFour (long
                                                                    startTime, long endTime) {
        // Every clu id starts here and is removed once its row is created; each clu still left at
        // the end gets a single gap over the full range.
        HashSet<Integer> lineupLookup = getHashMapOfCluId();
        // Keyed by lineup position, so values() returns the rows in position order.
        TreeMap<Integer, ArrayList<ITVGridSet>> itvGridSet
                = new TreeMap<>();

        List<Schedule> schedules = ScheduleFetcher.getAllScheduleForTimeRange(
                Globals.getInstance().getContext()
                , startTime, endTime
        );

        if (schedules == null) {
            return null;
        }
        while (!schedules.isEmpty()) {
            ArrayList<Schedule> tempSchedules = new ArrayList<>();
            int sourceId = schedules.get(0).getSourceId();

            // Drops leading schedules whose source has no clu; -999 marks that the list ran out.
            while (cluLookup.indexOfKey(sourceId) < 0
                    && schedules.size() > 0) {
                schedules.remove(0);
                if (schedules.size() > 0) {
                    sourceId = schedules.get(0).getSourceId();
                } else {
                    sourceId = -999;
                }
            }

            if (sourceId == -999) // value that we are using as an
            // indicator that we
            // have no more relevant values in cursor
            {
                break;
            }

            // Reset for each source, so gaps are measured only within one channel's schedules.
            long lastEndTime = 0;
            // e stays 0 and each pass removes the head, so the loop consumes the run of
            // consecutive schedules with this source; a channel's schedules form one group only if
            // the fetched list keeps each source together.
            for (int e = 0; (!schedules.isEmpty()) &&
                    (sourceId == schedules.get(0).getSourceId()); ) {
                // Keeps a schedule that has a program and starts no earlier than the previous kept
                // one ends; any other is dropped. For example, after 10:00–11:00, a 10:30–11:30
                // entry is dropped and 11:00–12:00 is kept.
                if (schedules.get(0).program != null &&
                        (
                                tempSchedules.size() == 0
                                        ||
                                        ((tempSchedules.get(
                                                tempSchedules.size() - 1)
                                                .get_endUnixTimeLong() <=
                                                schedules.get(e)
                                                        .get_startUnixTimeLong())
                                        )
                        )
                        ) {
                    tempSchedules.add(schedules.remove(e));
                } else {
                    schedules.remove(e);
                }
            }

            // Schedules of a source missing from sourceLookup are consumed but produce no cells.
            if (tempSchedules.size() > 0) {
                if (sourceLookup.containsKey(sourceId)) {
                    ArrayList<Integer> channels = sourceLookup
                            .get(sourceId);
                    int schedulesCount = tempSchedules.size();
                    for (int t = 0; t < schedulesCount; t += 1) {
                        ITVGridSet gridSet = new ITVGridSet();
                        ITVGridSet gapSet = null;

                        gridSet.programName = tempSchedules
                                .get(t).program.getGridTitle();

                        gridSet.programDescription = tempSchedules
                                .get(t).program.getGridDescription();

                        gridSet.isFilm = tempSchedules
                                .get(t).program.isMovie();

                        gridSet.genre = FlagUtil.getCategory(
                                tempSchedules.get(t).program
                                        .getFlags()
                        );

                        gridSet.isNew = tempSchedules.get(t).isNew();

                        gridSet.isLive = tempSchedules.get(t).isLive();

                        gridSet.rating = tempSchedules.get(t)
                                .getProgram().getRating_Program_Average();

                        gridSet.scheduleId = tempSchedules.get(t)
                                .getScheduleId();

                        gridSet.isGap = false;

                        // A first clu, taken from the source's first lineup entry; each channel's
                        // own clu replaces it below.
                        gridSet.cluId =
                                lineupItems.get(channels.get(0))
                                        .get_CluId();

                        gridSet.t3 =
                                tempSchedules.get(t).getT3();
                        gridSet.t1 =
                                tempSchedules.get(t).getT1();

                        // Clipping to the range: with a range of 10:00–11:00 and a program of
                        // 09:30–10:20, extraDurationBegining is 30 minutes and
                        // leakFromPreviousHour is set, so length covers the remaining 20 minutes.
                        long extraDurationEnd = 0;
                        long extraDurationBegining = 0;

                        if (tempSchedules.get(t).get_endUnixTimeLong() >
                                endTime) {
                            extraDurationEnd =
                                    tempSchedules.get(t)
                                            .get_endUnixTimeLong() -
                                            endTime;
                            gridSet.leakIntoNextHour = true;
                        }

                        if (tempSchedules.get(t).get_startUnixTimeLong() <
                                startTime) {
                            extraDurationBegining = startTime -
                                    tempSchedules.
                                            get(t).get_startUnixTimeLong();
                            gridSet.leakFromPreviousHour = true;
                        }

                        // startTime and endTime keep the unclipped program times; only length is
                        // clipped.
                        gridSet.startTime =
                                tempSchedules.get(t).get_startUnixTimeLong();
                        gridSet.endTime =
                                tempSchedules.get(t).get_endUnixTimeLong();

                        // At most one gap is made per schedule; the first matching branch wins.
                        boolean gapSetBefore;
                        long gapTime = Math.abs
                                (gridSet.startTime - lastEndTime);

                        // Gap between consecutive kept schedules: if the previous one ended at
                        // 10:30 and this one starts at 10:45, a 15-minute gap is placed before
                        // this program.
                        if (t > 0 && lastEndTime > 0 && gapTime > 0) {
                            gapSet = new ITVGridSet();

                            gapSet.length =
                                    scaleTimeInMillisToPixels
                                            (gapTime);

                            gapSet.isGap = true;

                            gapSet.startTime = lastEndTime;

                            gapSet.endTime = gapSet.startTime +
                                    gapTime;

                            gapSet.cluId =
                                    gridSet.cluId;

                            gapSetBefore = true;

                        } else if (t == 0 && lastEndTime == 0 &&
                                gridSet.startTime > startTime) {
                            // The first schedule starts after the range start, so the gap runs
                            // from startTime up to the program.
                            gapTime = Math.abs(gridSet.startTime
                                    - startTime);

                            gapSet = new ITVGridSet();
                            gapSet.length = scaleTimeInMillisToPixels
                                    (gapTime);
                            gapSet.startTime = startTime;
                            gapSet.endTime = startTime +
                                    gapTime;
                            gapSet.isGap = true;
                            gapSet.cluId = gridSet.cluId;
                            gapSetBefore = true;
                        } else if (t == schedulesCount - 1 &&
                                gridSet.endTime < endTime) {
                            // The last schedule ends before the range end, so the gap follows the
                            // program up to endTime.
                            gapSetBefore = false;
                            gapTime = Math.abs
                                    (endTime - gridSet.endTime);

                            gapSet = new ITVGridSet();
                            gapSet.length =
                                    scaleTimeInMillisToPixels
                                            (gapTime);

                            gapSet.isGap = true;

                            gapSet.startTime = gridSet.endTime;

                            gapSet.cluId =
                                    gridSet.cluId;

                            gapSet.endTime = gridSet.endTime +
                                    gapTime;

                            gapSet.cluId =
                                    gridSet.cluId;
                        } else {
                            // No gap; gapSet stays null here, so this flag has no effect.
                            gapSetBefore = true;
                        }

                        long duration = tempSchedules.get(t).get_endUnixTimeLong()
                                - tempSchedules.get(t).
                                get_startUnixTimeLong();
                        duration -= extraDurationEnd;
                        duration -= extraDurationBegining;
                        gridSet.length =
                                scaleTimeInMillisToPixels(duration);

                        // After a trailing gap, the next comparison starts from the end of that
                        // gap.
                        if (!gapSetBefore && gapSet != null) {
                            lastEndTime = gapSet.endTime;
                        } else {
                            lastEndTime = gridSet.endTime;
                        }

                        // Nothing is added when both lengths are 0, e.g. for a program shorter
                        // than one minute, since pixel scaling truncates to whole minutes.
                        if ((gridSet.length > 0) ||
                                (gapSet != null && gapSet.length > 0)) {
                            // Repeats the cells for every lineup entry that shares this source.
                            for (int ii = 0; ii < channels.size();
                                 ii++) {
                                Integer channelNumber
                                        = lineupItems
                                        .get(channels.get(ii))
                                        .get_CluId();
                                // Later channels get fresh copies, so each added object carries
                                // its own cluId; the first channel uses the originals.
                                if (ii > 0) {
                                    if (gridSet != null &&
                                            gridSet.length > 0) {
                                        gridSet =
                                                new ITVGridSet(
                                                        gridSet);
                                    }
                                    if (gapSet != null &&
                                            gapSet.length > 0) {
                                        gapSet =
                                                new ITVGridSet(
                                                        gapSet);
                                    }
                                }

                                gridSet.cluId = channelNumber;
        /*
        assuming that the LineupItems are sorted.

         */
                                if (!itvGridSet.containsKey(
                                        positionLookup.
                                                get(gridSet.cluId)
                                )
                                        ) {
                                    // The channel's first cell creates its row and removes the
                                    // channel from the list of channels without schedules.
                                    itvGridSet.put(
                                            positionLookup.get
                                                    (gridSet.cluId),
                                            new ArrayList
                                                    <ITVGridSet>()
                                    );
                                    lineupLookup.remove(
                                            gridSet.cluId
                                    );
                                }

                                // A leading gap is added before the program, a trailing gap after
                                // it, and with no gap only the program is added.
                                if (gapSet != null && gapSetBefore &&
                                        gapSet.length > 0) {
                                    itvGridSet.get(positionLookup.
                                            get(gridSet.cluId))
                                            .add(gapSet);

                                    if (gridSet != null &&
                                            gridSet.length > 0) {
                                        itvGridSet.get(positionLookup
                                                .get(
                                                        gridSet.cluId))
                                                .add(gridSet);

                                        lineupLookup.remove(
                                                gridSet.cluId
                                        );
                                    }
                                } else if (gapSet != null &&
                                        !gapSetBefore &&
                                        gapSet.length > 0) {
                                    if (gridSet != null &&
                                            gridSet.length > 0) {
                                        itvGridSet.get(positionLookup.
                                                get(gridSet.cluId))
                                                .add(gridSet);
                                    }

                                    itvGridSet.get(positionLookup
                                            .get(gridSet.cluId))
                                            .add(gapSet);
                                } else {
                                    if (gridSet != null &&
                                            gridSet.length > 0) {
                                        itvGridSet.get(positionLookup.
                                                get(gridSet.cluId))
                                                .add(gridSet);
                                    }
                                }
                            }
                        }
                    }
                }
            }

            tempSchedules.clear();
        }

        //channels without any schedule get a single gap over the whole range
        for (Integer lineup : lineupLookup) {
            // E.g. a range of 10:00–11:00 at 14 pixels per minute gives 840 pixels.
            ITVGridSet gapSet = new ITVGridSet();

            gapSet.length = scaleTimeInMillisToPixels
                    (Math.abs(endTime - startTime));
            gapSet.isGap = true;
            gapSet.startTime = startTime;
            gapSet.endTime = endTime;
            gapSet.cluId = lineup;

            ArrayList<ITVGridSet> gapHolder
                    = new ArrayList<>();
            gapHolder.add(gapSet);

            itvGridSet.put(positionLookup.get(lineup),
                    gapHolder
            );
        }
        return new ArrayList<>(itvGridSet.values());
    }

    /**
     * Gets the list of days (Aug 23, 24, 25, etc)
     *
     * @return list of days, with the current day selected
     */
    public ArrayList<Day> getDays () {
        /**
         * Reset any existing values and generate new list.
         */
        if (this.days != null) {
            // Rebuilt on every call; callers still holding the earlier list see it emptied.
            this.days.clear();
            this.days = null;
        }
        this.days = new ArrayList<>();
        long curTime = getCurTimeRoundedDown();
        // Seven days, set here and not taken from NUMBER_OF_DAYS_TO_SHOW.
        int numDays = 7;
        /**
         * Calendar to map dates to timestamps
         */
        Calendar priorDays = Calendar.getInstance();
        priorDays.setTimeInMillis(curTime);

        for (int z = 0; z < numDays; z++) {
            // Only the first day, the one that contains the current hour, is selected.
            if (z == 0) {

                Day day = new Day(
                        UnixTimeStamp.convertDateToDOWString(
                                priorDays.getTime()), //DOW
                        UnixTimeStamp.convertDateToDOMString(
                                priorDays.getTime())); //DOM
                day.setSelected(true);
                this.days.add(day);
            } else {
                this.days.add(
                        new Day(
                                UnixTimeStamp.convertDateToDOWString(
                                        priorDays.getTime()), //DOW
                                UnixTimeStamp.convertDateToDOMString(
                                        priorDays.getTime())
                        )
                ); //DOM
            }

            // Calendar.add rolls over the end of a month or year.
            priorDays.add(Calendar.DATE, 1);
        }

        return this.days;
    }

    public ConcurrentHashMap<Integer, ArrayList<Integer>> getSourceLookup () {
        return this.sourceLookup;
    }

    public SparseArray<Integer> getCluLookup () {
        return this.cluLookup;
    }

    public SparseArray<Integer> getPositionLookup () {
        return this.positionLookup;
    }

    public String getSourceListForWS () {
        return this.sourceListForWS;
    }

    public void setSourceListForWS (String sourceListForWS) {
        this.sourceListForWS = sourceListForWS;
    }

    public int getPixelsByNumberOfHours (int hoursSinceStart) {
        // E.g. 3 hours × 840 pixels = 2,520 pixels at 14 pixels per minute.
        return this.HOUR_IN_PIXELS * hoursSinceStart;
    }

    public int getHoursSinceStart (long closestHour) {
        // The difference is cast to int before dividing, so the result holds for offsets up to
        // 2,147,483,647 ms, about 24.8 days; e.g. 3 hours after the start gives 10,800,000 /
        // 3,600,000 = 3. It measures from the shared instance's start time.
        return (int) (closestHour -
                getInstance().getStartTime()) / MILLI_PER_HOUR;
    }
}
