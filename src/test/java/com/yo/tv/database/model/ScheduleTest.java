/*
 * Saves one Program and two airings of source 1001 through airing(), then runs
 * Schedule.deleteAllStaleSchedules. The checks by schedule id and by source show that only the
 * unfinished airing remains, still joined to its programme, which itself survives. Deleting that
 * airing through the model then removes its row too.
 */
package com.yo.tv.database.model;

import com.yo.tv.YoTvTestRunner;

import org.junit.Test;
import org.junit.runner.RunWith;

import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;

@RunWith(YoTvTestRunner.class)
public class ScheduleTest
{
    /**
     * Through the app's database (ActiveAndroid): airings saved with their programme, the start-up
     * job's removal of the ended ones, and the channel's airings read back with the programme.
     */
    @Test
    public void savedAiringsComeBackWithTheirProgrammeAndEndedOnesAreDeleted()
    {
        long now = System.currentTimeMillis();
        Program program = new Program();
        program.setProgramId(5001);
        program.setLongTitle("Harbour Lights");
        program.save();
        // Measured from now, ended ran from two hours ago to one hour ago and onNow from ten
        // minutes ago to fifty minutes ahead, so only ended is past its end.
        Schedule ended = airing(1, now - 7200000, now - 3600000, program);
        Schedule onNow = airing(2, now - 600000, now + 3000000, program);

        Schedule.deleteAllStaleSchedules();

        // The saved object still holds its row id after the job; only the lookup by schedule id
        // shows the row is gone.
        assertNotNull(ended.getId());
        assertNull(Schedule.getScheduleByScheduleId("1"));
        List<Schedule> left = Schedule.getScheduleBySource("1001");
        assertEquals(1, left.size());
        assertEquals(onNow.getId(), left.get(0).getId());
        assertEquals(now + 3000000, left.get(0).get_endUnixTimeLong());
        assertEquals("Harbour Lights", left.get(0).getProgram().getLongTitle());
        assertNotNull(Program.getProgramById(5001));

        left.get(0).delete();
        assertNull(Schedule.getScheduleByScheduleId("2"));
    }

    private static Schedule airing(int scheduleId, long start, long end, Program program)
    {
        Schedule schedule = new Schedule();
        schedule.setScheduleId(scheduleId);
        schedule.setSourceId(1001);
        schedule.set_startUnixTimeLong(start);
        schedule.set_endUnixTimeLong(end);
        schedule.program = program;
        schedule.save();
        return schedule;
    }
}
