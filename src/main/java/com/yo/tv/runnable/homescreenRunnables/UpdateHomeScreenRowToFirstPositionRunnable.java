package com.yo.tv.runnable.homescreenRunnables;

import com.activeandroid.ActiveAndroid;
import com.crashlytics.android.Crashlytics;
import com.yo.tv.database.HomeScreenConfig;

import java.util.ArrayList;

/**
 * Moves the row with the given stored position to position 0 and shifts every row that was before
 * it down by one.
 */
public class UpdateHomeScreenRowToFirstPositionRunnable implements Runnable
{
  private int position;

  public UpdateHomeScreenRowToFirstPositionRunnable(int position)
  {
    this.position = position;
  }

  public void run()
  {
    ArrayList<HomeScreenConfig> configs = HomeScreenConfig.getAllHomeScreenConfig();

    HomeScreenConfig configToBeMoved  = null;
    int startingMovePosition = 0;

    // Locate the config to be moved and set starting position
    for (int i = 0; i < configs.size(); i++)
    {
      // Rows are matched by stored position, not list index, and only the first match is moved.
      if (configs.get(i).getPosition() != position)
        continue;

      configToBeMoved	= configs.get(i);
      startingMovePosition = i;
      break;
    }

    // Check if you indeed have a config to move
    if (configToBeMoved != null)
    {
      try
      {
        ActiveAndroid.beginTransaction();

        // Set the position of the saved config to be moved
        configToBeMoved.setPosition(0);
        configToBeMoved.save();

        // Adjust the positions of all list elements
        for (int i = 0; i < startingMovePosition; i++)
        {
          configs.get(i).setPosition(i + 1);
          configs.get(i).save();
        }

        ActiveAndroid.setTransactionSuccessful();
      }
      catch(Exception e)
      {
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
