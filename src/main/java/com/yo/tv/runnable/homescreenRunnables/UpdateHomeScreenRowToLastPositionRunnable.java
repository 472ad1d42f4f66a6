package com.yo.tv.runnable.homescreenRunnables;

import com.activeandroid.ActiveAndroid;
import com.crashlytics.android.Crashlytics;
import com.yo.tv.database.HomeScreenConfig;

import java.util.ArrayList;

/**
 * Moves the row with the given stored position to the last position and shifts every row after it
 * up by one.
 */
public class UpdateHomeScreenRowToLastPositionRunnable implements Runnable
{
  private int position;

  public UpdateHomeScreenRowToLastPositionRunnable(int position)
  {
    this.position = position;
  }

  public void run()
  {
    ArrayList<HomeScreenConfig> configs = HomeScreenConfig.getAllHomeScreenConfig();

    HomeScreenConfig configToBeMoved  = null;
    int startingMovePosition = configs.size();

    // Locate the config to be moved and set starting position
    for (int i = configs.size() - 1; i >= 0; i--)
    {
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
        configToBeMoved.setPosition(configs.size() - 1);
        configToBeMoved.save();

        // Adjust the positions of all list elements
        for (int i = configs.size() - 1; i > startingMovePosition; i--)
        {
          configs.get(i).setPosition(i - 1);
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
