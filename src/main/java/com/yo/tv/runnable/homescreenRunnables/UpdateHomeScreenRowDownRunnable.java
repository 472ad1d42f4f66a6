/*
 * Moves the home-screen row at a list index one place down by swapping its stored position with
 * the next row's. Both saves run in one transaction, so they are committed together. The list
 * index is used as the row's position value.
 */
package com.yo.tv.runnable.homescreenRunnables;

import com.activeandroid.ActiveAndroid;
import com.crashlytics.android.Crashlytics;
import com.yo.tv.database.HomeScreenConfig;

import java.util.ArrayList;

public class UpdateHomeScreenRowDownRunnable implements Runnable
{
  private int position;

  public UpdateHomeScreenRowDownRunnable(int position)
  {
    this.position = position;
  }

  public void run()
  {
    ArrayList<HomeScreenConfig> configs = HomeScreenConfig.getAllHomeScreenConfig();
    // The last row and any index past the end are skipped. With 4 rows only indices 0 to 2 can
    // move, and index 2 swaps with 3.
    if (position < configs.size() - 1)
    {
      try
      {
        ActiveAndroid.beginTransaction();

        // Get both list elements
        HomeScreenConfig config1 = configs.get(position);
        HomeScreenConfig config2 = configs.get(position + 1);

        // Swap their positions
        config1.setPosition(position + 1);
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
