/*
 * Turns row-array JSON from a TV listings response into Program and Schedule model objects, either
 * only in memory or also saved through ActiveAndroid. In each top-level array, element 0 is
 * skipped and every later element is a positional row: 17 columns for a program, at least 8 for a
 * schedule. Program parsers come in list and id-keyed SparseArray forms. Schedule parsers link
 * each schedule to its program by the id in column 4, using a list scan, a SparseArray lookup, or
 * Program.getProgramById on the database path, so programs must be parsed or saved before the
 * schedules that refer to them. Schedule times are converted to Unix time against a searchTime
 * string, and the postponed variant hands its result to the Scheduler's database submitter.
 */
package com.yo.tv.parsers;

import android.util.SparseArray;

import com.activeandroid.ActiveAndroid;
import com.crashlytics.android.Crashlytics;
import com.fasterxml.jackson.databind.JsonNode;
import com.utility.android.base.logging.AndroidLog;
import com.yo.tv.database.model.Program;
import com.yo.tv.database.model.Schedule;
import com.yo.tv.gridyolo.model.Scheduler;
import com.yo.tv.utils.UnixTimeStamp;

import java.util.ArrayList;

public class YoTvNowAndNextParser {

    private static final String TAG = YoTvNowAndNextParser.class.getSimpleName();

    public static final String DATABASE_DEBUG = "DATABASE";

    /**
     * Returns a list of parsed Program Objects from a JSON node. This
     * method does not add any data to the database.
     */
    public static ArrayList<Program> returnProgramsWithoutDB(final JsonNode programsNode) {

        ArrayList<Program> programs = new ArrayList<>();

        // Index 0 is never read as a row, so a node of size n gives n-1 programs, and a node of
        // size 0 or 1 gives an empty list.
        for (int i = 1; i < programsNode.size(); i++) {

            JsonNode arrayNode = programsNode.get(i);

            Program prg = new Program();

            // Columns are read by position: 0-8 hold ids, titles, year, flags and episode numbers,
            // 9 the description, 10 the air date as an int, 11-12 the two averages, 13-14 the
            // picture fields, and 15-16 the T1 and T3 text. A row shorter than 17 elements makes
            // get return null, and the following asX call then throws out of this method.
            prg.setProgramId(arrayNode.get(0).asInt());
            prg.setSeriesId(arrayNode.get(1).asInt());
            prg.setLongTitle(arrayNode.get(2).asText());
            prg.setEpisodeTitle(arrayNode.get(3).asText());
            prg.setReleaseYear(arrayNode.get(4).asInt());
            prg.setFlags(arrayNode.get(5).asText());
            prg.setEpisodeSeasonNumber(arrayNode.get(6).asInt());
            prg.setEpisodeSeasonSequence(arrayNode.get(7).asInt());
            prg.setEpisodeTotal(arrayNode.get(8).asInt());

            prg.setProgramDescription(arrayNode.get(9).asText());


            prg.setOriginalAirDateInt(arrayNode.get(10).asInt());


            prg.setRating_Series_Average(arrayNode.get(11).asDouble());
            prg.setRating_Program_Average(arrayNode.get(12).asDouble());

            prg.setPictureURL_ProgramID(arrayNode.get(13).asText());
            prg.setPictureURL_SeriesID(arrayNode.get(14).asText());

            prg.setT1(arrayNode.get(15).asText());
            prg.setT3(arrayNode.get(16).asText());
            // An empty T3 falls back to the T1 value, so T3 is empty only when both columns are
            // empty.
            if (prg.getT3().length() == 0) {

                prg.setT3(prg.getT1());
            }

            programs.add(prg);
        }

        return programs;
    }


    /**
     * Builds schedules from schedule rows and links each one to the first entry in programs whose
     * id equals column 4. The scan is linear, so its cost grows with rows times programs.
     */
    public static ArrayList<Schedule> returnSchedulesWithoutDB(final JsonNode jsonNode, final String searchTime,
                                                               final ArrayList<Program> programs) {

        ArrayList<Schedule> schedules = new ArrayList<Schedule>();
        for (int i = 1; i < jsonNode.size(); i++) {
            JsonNode arrayNode = jsonNode.get(i);
            Schedule sch = new Schedule();

            sch.setScheduleId(arrayNode.get(0).asInt());
            sch.setSourceId(arrayNode.get(1).asInt());
            sch.setStartDateTimeint(arrayNode.get(2).asInt());
            sch.set_startUnixTimeLong(UnixTimeStamp.convertDateToUnixTimeWithOffsetMinutes(sch.getStartDateTimeint(), searchTime));
            sch.setEndDateTimeint(arrayNode.get(3).asInt());
            // The end time is converted from the start value plus column 3, so column 3 is used as
            // an amount added to the start. For example, a start of 600 and a column 3 of 30
            // converts the value 630.
            sch.set_endUnixTimeLong(UnixTimeStamp.convertDateToUnixTimeWithOffsetMinutes(sch.getStartDateTimeint() + sch.getEndDateTimeint(), searchTime));
            // Column 4 is not stored as a field here because it holds the program id used for
            // linking below.
            sch.setTvRating(arrayNode.get(5).asText());
            sch.setFlags(arrayNode.get(6).asText());
            sch.setSchedulePopularity(arrayNode.get(7).asDouble());

            for (int j = 0; j < programs.size(); j++) {

                // On a match, j is set to the list size to end the scan, so the first program with
                // that id wins. If nothing matches, program is never assigned.
                if (arrayNode.get(4).asInt() == programs.get(j).getProgramId()) {
                    sch.program = programs.get(j);
                    // stop at the first matching program
                    j = programs.size();
                }
            }

            schedules.add(sch);
        }

        return schedules;
    }


    /**
     * This parsing option returns the a list of programs and adds them to the database while parsing them
     */
    public static ArrayList<Program> addProgramsToDatabase(JsonNode programsNode) {

        ArrayList<Program> programs = new ArrayList<>();
        try {
            // All saves run inside one transaction, and setTransactionSuccessful is reached only
            // after every row has been parsed and saved.
            ActiveAndroid.beginTransaction();
            for (int i = 1; i < programsNode.size(); i++) {

            // Lets other threads reach the database during a long import. On Android SQLite, a
            // yield commits the work done so far and opens a new transaction, so a later failure
            // cannot undo rows saved before that yield.
            ActiveAndroid.getDatabase().yieldIfContendedSafely();

                JsonNode arrayNode = programsNode.get(i);

                Program prg = new Program();

                prg.setProgramId(arrayNode.get(0).asInt());
                prg.setSeriesId(arrayNode.get(1).asInt());
                prg.setLongTitle(arrayNode.get(2).asText());
                prg.setEpisodeTitle(arrayNode.get(3).asText());
                prg.setReleaseYear(arrayNode.get(4).asInt());
                prg.setFlags(arrayNode.get(5).asText());
                prg.setEpisodeSeasonNumber(arrayNode.get(6).asInt());
                prg.setEpisodeSeasonSequence(arrayNode.get(7).asInt());
                prg.setEpisodeTotal(arrayNode.get(8).asInt());

                prg.setProgramDescription(arrayNode.get(9).asText());


                prg.setOriginalAirDateInt(arrayNode.get(10).asInt());


                prg.setRating_Series_Average(arrayNode.get(11).asDouble());
                prg.setRating_Program_Average(arrayNode.get(12).asDouble());

                prg.setPictureURL_ProgramID(arrayNode.get(13).asText());
                prg.setPictureURL_SeriesID(arrayNode.get(14).asText());

                prg.setT1(arrayNode.get(15).asText());
                prg.setT3(arrayNode.get(16).asText());
                if (prg.getT3().length() == 0) {

                    prg.setT3(prg.getT1());
                }

                programs.add(prg);
                // The program is added to the result before save, so if save throws, the returned
                // list still includes a program that may not be stored.
                prg.save();


            }
            ActiveAndroid.setTransactionSuccessful();
        } catch (Exception e) {
            // Any exception ends the loop. It is logged, and the programs parsed so far are
            // returned instead of the error propagating.
            Crashlytics.logException(e);
            AndroidLog.printStackTrace(TAG, e);
        } finally {
            // Runs whether or not the loop finished. Without the successful mark, the still-open
            // transaction is rolled back.
            ActiveAndroid.endTransaction();
        }


        return programs;

    }

    /**
     * Returns a hash map of the program.
     */
    public static SparseArray<Program> programJsonToHashMap(final JsonNode programsNode) {

        // Keyed by program id; put replaces an earlier entry, so for duplicate ids the last row
        // wins.
        SparseArray<Program> programs = new SparseArray<>();

        for (int i = 1; i < programsNode.size(); i++) {

            JsonNode arrayNode = programsNode.get(i);

            Program prg = new Program();

            prg.setProgramId(arrayNode.get(0).asInt());
            prg.setSeriesId(arrayNode.get(1).asInt());
            prg.setLongTitle(arrayNode.get(2).asText());
            prg.setEpisodeTitle(arrayNode.get(3).asText());
            prg.setReleaseYear(arrayNode.get(4).asInt());
            prg.setFlags(arrayNode.get(5).asText());
            prg.setEpisodeSeasonNumber(arrayNode.get(6).asInt());
            prg.setEpisodeSeasonSequence(arrayNode.get(7).asInt());
            prg.setEpisodeTotal(arrayNode.get(8).asInt());

            prg.setProgramDescription(arrayNode.get(9).asText());


            prg.setOriginalAirDateInt(arrayNode.get(10).asInt());


            prg.setRating_Series_Average(arrayNode.get(11).asDouble());
            prg.setRating_Program_Average(arrayNode.get(12).asDouble());

            prg.setPictureURL_ProgramID(arrayNode.get(13).asText());
            prg.setPictureURL_SeriesID(arrayNode.get(14).asText());

            prg.setT1(arrayNode.get(15).asText());
            prg.setT3(arrayNode.get(16).asText());
            if (prg.getT3().length() == 0) {

                prg.setT3(prg.getT1());
            }

            programs.put(prg.getProgramId(), prg);
        }

        return programs;
    }


    /**
     * Parses the same way as programJsonToHashMap. This is the form
     * addScheduleAndProgramsToDatabasePostPoned uses for its id lookup.
     */
    public static SparseArray<Program> returnProgramsHashWithoutDB(final JsonNode programsNode) {

        SparseArray<Program> programs = new SparseArray<>();

        for (int i = 1; i < programsNode.size(); i++) {

            JsonNode arrayNode = programsNode.get(i);

            Program prg = new Program();

            prg.setProgramId(arrayNode.get(0).asInt());
            prg.setSeriesId(arrayNode.get(1).asInt());
            prg.setLongTitle(arrayNode.get(2).asText());
            prg.setEpisodeTitle(arrayNode.get(3).asText());
            prg.setReleaseYear(arrayNode.get(4).asInt());
            prg.setFlags(arrayNode.get(5).asText());
            prg.setEpisodeSeasonNumber(arrayNode.get(6).asInt());
            prg.setEpisodeSeasonSequence(arrayNode.get(7).asInt());
            prg.setEpisodeTotal(arrayNode.get(8).asInt());

            prg.setProgramDescription(arrayNode.get(9).asText());


            prg.setOriginalAirDateInt(arrayNode.get(10).asInt());


            prg.setRating_Series_Average(arrayNode.get(11).asDouble());
            prg.setRating_Program_Average(arrayNode.get(12).asDouble());

            prg.setPictureURL_ProgramID(arrayNode.get(13).asText());
            prg.setPictureURL_SeriesID(arrayNode.get(14).asText());

            prg.setT1(arrayNode.get(15).asText());
            prg.setT3(arrayNode.get(16).asText());
            if (prg.getT3().length() == 0) {

                prg.setT3(prg.getT1());
            }

            programs.put(prg.getProgramId(), prg);
        }

        return programs;
    }


    /**
     * Parses every row first and only then opens the transaction, so a malformed row aborts before
     * anything is saved. Programs are resolved through Program.getProgramById with column 4, so
     * they must already be findable there, for example after addProgramsToDatabase.
     */
    public static ArrayList<Schedule> addScheduleToDatabase(JsonNode jsonNode, final String searchTime, final ArrayList<Program> programs) {

        ArrayList<Schedule> schedules = new ArrayList<Schedule>();
        // Tracks whether beginTransaction ran, so endTransaction is called only for a transaction
        // that was actually opened. A parse failure before that point skips it.
        boolean inTransaction = false;


        try {

            for (int i = 1; i < jsonNode.size(); i++) {
                JsonNode arrayNode = jsonNode.get(i);
                Schedule sch = new Schedule();

                sch.setScheduleId(arrayNode.get(0).asInt());
                sch.setSourceId(arrayNode.get(1).asInt());
                sch.setStartDateTimeint(arrayNode.get(2).asInt());
                sch.set_startUnixTimeLong(UnixTimeStamp.convertDateToUnixTimeWithOffsetMinutes(sch.getStartDateTimeint(), searchTime));
                sch.setEndDateTimeint(arrayNode.get(3).asInt());
                sch.set_endUnixTimeLong(UnixTimeStamp.convertDateToUnixTimeWithOffsetMinutes(sch.getStartDateTimeint() + sch.getEndDateTimeint(), searchTime));
                sch.setTvRating(arrayNode.get(5).asText());
                sch.setFlags(arrayNode.get(6).asText());
                sch.setSchedulePopularity(arrayNode.get(7).asDouble());

                int programId = arrayNode.get(4).asInt();
                sch.program = Program.getProgramById(programId);
                schedules.add(sch);
            }

            ActiveAndroid.beginTransaction();
            inTransaction = true;
            for (Schedule schedule : schedules) {
                ActiveAndroid.getDatabase().yieldIfContendedSafely();
                schedule.save();
            }
            ActiveAndroid.setTransactionSuccessful();
        } catch (Exception e) {
            // On failure the error is logged and the schedules parsed so far are returned, whether
            // or not they were saved.
            Crashlytics.logException(e);
            AndroidLog.printStackTrace(TAG, e);
        } finally {
            if (inTransaction) {
                ActiveAndroid.endTransaction();
            }
        }

        return schedules;
    }


    /**
     * Parses schedules in memory only, linking programs by SparseArray lookup on column 4.
     * Exceptions stop parsing, and the rows built so far are returned.
     */
    public static ArrayList<Schedule> parseScheduleList(JsonNode jsonNode, final String searchTime,
                                                        final SparseArray<Program> programs) {

        ArrayList<Schedule> schedules = new ArrayList<Schedule>();
        try {
            for (int i = 1; i < jsonNode.size(); i++) {
                JsonNode arrayNode = jsonNode.get(i);
                Schedule sch = new Schedule();

                sch.setScheduleId(arrayNode.get(0).asInt());
                sch.setSourceId(arrayNode.get(1).asInt());
                sch.setStartDateTimeint(arrayNode.get(2).asInt());
                sch.set_startUnixTimeLong(UnixTimeStamp.convertDateToUnixTimeWithOffsetMinutes(sch.getStartDateTimeint(), searchTime));
                sch.setEndDateTimeint(arrayNode.get(3).asInt());
                sch.set_endUnixTimeLong(UnixTimeStamp.convertDateToUnixTimeWithOffsetMinutes(sch.getStartDateTimeint() + sch.getEndDateTimeint(), searchTime));

                sch.setTvRating(arrayNode.get(5).asText());
                sch.setFlags(arrayNode.get(6).asText());
                sch.setSchedulePopularity(arrayNode.get(7).asDouble());

                // SparseArray.get returns null for an absent id, so program is null for a schedule
                // whose program was not in the map.
                sch.program = programs.get(arrayNode.get(4).asInt());

                schedules.add(sch);
            } // end of parser


        } catch (Exception e) {
            Crashlytics.logException(e);
            AndroidLog.printStackTrace(TAG, e);
        }

        return schedules;
    }


    /**
     * Parses the programs and schedules and hands the schedules to the scheduler's
     * database submitter together with the requested time range.
     */
    public static ArrayList<Schedule> addScheduleAndProgramsToDatabasePostPoned(JsonNode programsNode, JsonNode scheduleNode, long startTime, long endTime) {

        // searchTime is startTime formatted with offset 0, and every schedule time below is
        // converted against it.
        String searchTime = UnixTimeStamp.convertUnixTimeToGSFormat(startTime, 0);

        ArrayList<Schedule> schedules = new ArrayList<Schedule>();

        // Programs are parsed into an id map up front, with nothing saved, and each schedule's
        // program is looked up in that map.
        SparseArray<Program> programs = YoTvNowAndNextParser.returnProgramsHashWithoutDB(programsNode);

        try {
            for (int i = 1; i < scheduleNode.size(); i++) {
                JsonNode arrayNode = scheduleNode.get(i);
                Schedule sch = new Schedule();

                sch.setScheduleId(arrayNode.get(0).asInt());
                sch.setSourceId(arrayNode.get(1).asInt());
                sch.setStartDateTimeint(arrayNode.get(2).asInt());
                sch.set_startUnixTimeLong(UnixTimeStamp.convertDateToUnixTimeWithOffsetMinutes(sch.getStartDateTimeint(), searchTime));
                sch.setEndDateTimeint(arrayNode.get(3).asInt());
                sch.set_endUnixTimeLong(UnixTimeStamp.convertDateToUnixTimeWithOffsetMinutes(sch.getStartDateTimeint() + sch.getEndDateTimeint(), searchTime));
                sch.setTvRating(arrayNode.get(5).asText());
                sch.setFlags(arrayNode.get(6).asText());
                sch.setSchedulePopularity(arrayNode.get(7).asDouble());

                int programId = arrayNode.get(4).asInt();
                sch.program = programs.get(arrayNode.get(4).asInt());
                schedules.add(sch);
            }


            // Submission starts only after all rows parse. If any row throws, the error is logged,
            // start is not called, and the partial list is returned.
            Scheduler.getInstance().getDbSubmit().start(schedules, startTime, endTime);
        } catch (Exception e) {
            Crashlytics.logException(e);
            AndroidLog.printStackTrace(TAG, e);
        }

        return schedules;
    }


}
