/*
 * Moves the home-screen row at a list index one place up by swapping its stored position with the
 * row above it. Both saves run in one transaction. The list index is used as the row's position
 * value.
 */
package com.yo.tv.runnable.homescreenRunnables;

import com.activeandroid.ActiveAndroid;
import com.crashlytics.android.Crashlytics;
import com.yo.tv.database.HomeScreenConfig;

import java.util.ArrayList;

public class UpdateHomeScreenRowUpRunnable implements Runnable
{
  private int position;

  public UpdateHomeScreenRowUpRunnable(int position)
  {
    this.position = position;
  }

  public void run()
  {
    // Row 0 has nothing above it, so it is left as it is, and the list is only loaded when a move
    // is possible.
    if (position > 0)
    {
      ArrayList<HomeScreenConfig> configs = HomeScreenConfig.getAllHomeScreenConfig();
      // Guards against an index past the end. For position 3 in a list of 5 rows, rows 3 and 2
      // trade positions 2 and 3.
      if (position < configs.size())
      {
        try
        {
          ActiveAndroid.beginTransaction();

          // Get both list elements
          HomeScreenConfig config1 = configs.get(position);
          HomeScreenConfig config2 = configs.get(position - 1);

          // Swap their positions
          config1.setPosition(position - 1);
          config2.setPosition(position);

          // Save the changes
          config1.save();
          config2.save();

          ActiveAndroid.setTransactionSuccessful();
        }
        catch (Exception e)
        {
          // The error is logged and printed, and the transaction ends without being marked
          // successful.
          Crashlytics.logException(e);
          e.printStackTrace();
        }
        finally
        {
          ActiveAndroid.endTransaction();
        }
      }
    }
  }
}
