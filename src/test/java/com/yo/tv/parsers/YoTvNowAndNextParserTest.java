/*
 * One test parses a small feed with Jackson, builds the programme map first and resolves the
 * schedules against it using the search time "201501011200". It then checks that start offsets and
 * durations become absolute times and that programmes are attached. It also covers the T3-to-T1
 * fallback and a schedule whose programme id is not in the feed.
 */
package com.yo.tv.parsers;

import android.util.SparseArray;

import com.fasterxml.jackson.databind.JsonNode;
import com.fasterxml.jackson.databind.ObjectMapper;
import com.yo.tv.YoTvTestRunner;
import com.yo.tv.database.model.Program;
import com.yo.tv.database.model.Schedule;

import org.junit.Test;
import org.junit.runner.RunWith;

import java.util.ArrayList;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

@RunWith(YoTvTestRunner.class)
public class YoTvNowAndNextParserTest
{
    /** 2015-01-01 12:00 UTC, the search time the offsets count from. */
    private static final long NOON = 1420113600000L;

    /**
     * Each section is an array of rows whose first row names the columns. The second programme has
     * an empty T3, and schedule 13 points at programme 9999, which has no row.
     */
    private static final String FEED = "{\"programs\": ["
            + "[\"ProgramId\",\"SeriesId\",\"LongTitle\",\"EpisodeTitle\",\"ReleaseYear\",\"Flags\",\"S\",\"E\",\"Total\",\"Desc\",\"Air\",\"RS\",\"RP\",\"P\",\"PS\",\"T1\",\"T3\"],"
            + "[5001, 700, \"Harbour Lights\", \"The Storm\", 2019, \"1121200000\", 2, 3, 16, \"A storm.\", 20190101, 7.8, 7.8, \"p\", \"s\", \"5001\", \"700\"],"
            + "[6001, 0, \"The Long Road\", \"\", 2012, \"2191200000\", 0, 0, 0, \"A film.\", 0, 8.0, 8.0, \"p\", \"s\", \"6001\", \"\"]],"
            + "\"schedules\": ["
            + "[\"ScheduleId\",\"SourceId\",\"Start\",\"Duration\",\"ProgramId\",\"TvRating\",\"Flags\",\"Pop\"],"
            + "[11, 1001, -15, 60, 5001, \"PG\", \"11212000001000\", 88],"
            + "[12, 1001, 45, 120, 6001, \"15\", \"21912000000000\", 70],"
            + "[13, 1002, 0, 30, 9999, \"PG\", \"\", 1]]}";

    /** Start offsets count minutes from the search time (UTC); the end is the start plus the duration. */
    @Test
    public void scheduleOffsetsBecomeStartAndEndTimes() throws Exception
    {
        JsonNode feed = new ObjectMapper().readTree(FEED);
        // Programmes are parsed first because parseScheduleList looks each schedule's ProgramId up
        // in this map.
        SparseArray<Program> programs = YoTvNowAndNextParser.returnProgramsHashWithoutDB(feed.get("programs"));
        ArrayList<Schedule> schedules = YoTvNowAndNextParser.parseScheduleList(feed.get("schedules"), "201501011200", programs);

        // the header row is skipped
        assertEquals(3, schedules.size());
        Schedule airing = schedules.get(0);
        assertEquals(11, airing.getScheduleId());
        // Schedule 11 starts at offset -15 and runs for 60 minutes, so it starts at 11:45 (NOON -
        // 900000 ms) and ends at 12:45 (NOON + 45 minutes).
        assertEquals(NOON - 15 * 60000L, airing.get_startUnixTimeLong());
        assertEquals(NOON + 45 * 60000L, airing.get_endUnixTimeLong());
        assertEquals("Harbour Lights", airing.program.getLongTitle());
        Schedule next = schedules.get(1);
        // Schedule 12 starts at offset 45 and runs for 120 minutes, so it covers 12:45 to 14:45,
        // which is NOON + 45 to NOON + 165 minutes.
        assertEquals(NOON + 45 * 60000L, next.get_startUnixTimeLong());
        assertEquals(NOON + 165 * 60000L, next.get_endUnixTimeLong());
        // an empty T3 falls back to T1
        assertEquals("6001", next.program.getT3());
        // a schedule whose programme is not in the feed has none
        assertNull(schedules.get(2).program);
    }
}
