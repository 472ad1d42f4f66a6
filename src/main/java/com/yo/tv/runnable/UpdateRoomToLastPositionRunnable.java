package com.yo.tv.runnable;

import com.activeandroid.ActiveAndroid;
import com.crashlytics.android.Crashlytics;
import com.yo.tv.database.Room;

import java.util.ArrayList;

/**
 * Moves the room with the given stored position to the last position and shifts every room after
 * it up by one.
 */
public class UpdateRoomToLastPositionRunnable implements Runnable
{
  private int position;

  public UpdateRoomToLastPositionRunnable(int position)
  {
    this.position = position;
  }

  public void run()
  {
    ArrayList<Room> configs = Room.getAllRooms();

    Room configToBeMoved  = null;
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

        // Set the position of the saved room to be moved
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
