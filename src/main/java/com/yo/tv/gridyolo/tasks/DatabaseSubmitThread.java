/*
 * A background thread writes batches of schedules to the ActiveAndroid database. Callers hand over
 * a batch with start(list, startTime, endTime), which queues a copy on a bounded deque and starts
 * the thread on first use. The run loop takes the newest batch and works in two transactions:
 * first each schedule's program is saved or swapped for the stored one, then the schedules are
 * saved. After that the time range is recorded as loaded in shared preferences. The loop never
 * exits; a failure is logged and the next batch is taken.
 */
package com.yo.tv.gridyolo.tasks;

import com.activeandroid.ActiveAndroid;
import com.crashlytics.android.Crashlytics;
import com.utility.android.base.cache.Globals;
import com.yo.tv.database.model.Program;
import com.yo.tv.database.model.Schedule;
import com.yo.tv.gridyolo.consts.ThreadLevel;
import com.yo.tv.gridyolo.model.ITVDatabaseUpdate;
import com.yo.tv.utils.SharedPreferencesUtil;

import java.util.ArrayList;
import java.util.concurrent.LinkedBlockingDeque;

/**
 * Background thread that submits Programs and Schedules to the database
 */
public class DatabaseSubmitThread extends Thread
{
  private static final String TAG = DatabaseSubmitThread.class.getSimpleName();

  /**
   * Producers insert at the head and the consumer takes from the head, so batches are written
   * newest first; its capacity comes from ThreadLevel.
   */
  LinkedBlockingDeque<ITVDatabaseUpdate> schedulesQueue;

  public DatabaseSubmitThread()
  {
    setPriority(ThreadLevel.SUBMITTING_TO_DATABASE);
    schedulesQueue = new LinkedBlockingDeque<ITVDatabaseUpdate>(ThreadLevel.SIZE_OF_LINE_WAITING_TO_SUBMIT_TO_DATABASE);
  }

  /**
   * Synchronized so that one caller's drop-oldest-then-push and isAlive check are not interleaved
   * with another caller's.
   */
  public synchronized void start(ArrayList<Schedule> schedules, long startTime, long endTime)
  {
    // Copies the list but not the Schedule objects, so later changes to the caller's list do not
    // affect the queued batch.
    ArrayList<Schedule> scheduleCopy = new ArrayList<Schedule>(schedules);
    // When the queue is full, drop the oldest update to make room for the newest one
    if (!schedulesQueue.offerFirst(new ITVDatabaseUpdate(scheduleCopy, startTime, endTime)))
    {
      // The tail holds the oldest batch. Removing it frees a slot, so the push below cannot
      // overflow while this lock is held.
      schedulesQueue.removeLast();
      schedulesQueue.push(new ITVDatabaseUpdate(scheduleCopy, startTime, endTime));
    }
    // Starts the thread only on the first call, because calling Thread.start again on a live
    // thread throws.
    if(!isAlive())
      start();
  }

  @Override
  public void run()
  {
    super.run();
    while (true)
    {
      try
      {
        // Blocks until a batch is queued.
        ITVDatabaseUpdate itvDatabaseUpdate = schedulesQueue.take();
        ArrayList<Schedule> schedules = itvDatabaseUpdate.schedules;
        if(!ActiveAndroid.isSetup())
          ActiveAndroid.initialize(Globals.getInstance().getContext());
        ActiveAndroid.beginTransaction();

        // Each program is looked up by id. An unknown one is inserted, and a known one replaces
        // the schedule's instance so the schedule refers to the stored row.
        for (int i = 0; i < schedules.size(); i++)
        {
          // Lets other threads reach the database during these long transactions.
          ActiveAndroid.getDatabase().yieldIfContendedSafely();
          Program p = Program.getProgramById(schedules.get(i).program.getProgramId());
          if (p == null)
            schedules.get(i).program.save();
          else
            schedules.get(i).program = p;
        }
        // Programs are committed in their own transaction before the schedules that refer to them
        // are saved.
        ActiveAndroid.setTransactionSuccessful();
        ActiveAndroid.endTransaction();
        ActiveAndroid.beginTransaction();

        for(Schedule sch : schedules)
        {
          ActiveAndroid.getDatabase().yieldIfContendedSafely();
          sch.save();
        }
        ActiveAndroid.setTransactionSuccessful();
        // Runs only after the schedule transaction is marked successful, so a failed batch does
        // not mark its range as loaded.
        SharedPreferencesUtil.addTimeRangeLoaded(Globals.getInstance().getContext(), itvDatabaseUpdate.startTime, itvDatabaseUpdate.endTime);
      } catch (Exception e)
      {
        Crashlytics.logException(e);
        e.printStackTrace();
      } finally
      {
        // Ends whichever transaction is open; one not marked successful is rolled back.
        ActiveAndroid.endTransaction();
      }
    }
  }
}
