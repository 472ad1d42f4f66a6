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
    ArrayList<Room> rooms = Room.getAllRooms();

    Room roomToBeMoved  = null;
    int startingMovePosition = rooms.size();

    // Locate the room to be moved and set starting position
    for (int i = rooms.size() - 1; i >= 0; i--)
    {
      if (rooms.get(i).getPosition() != position)
        continue;

      roomToBeMoved	= rooms.get(i);
      startingMovePosition = i;
      break;
    }

    // Check if you indeed have a room to move
    if (roomToBeMoved != null)
    {
      try
      {
        ActiveAndroid.beginTransaction();

        // Set the position of the saved room to be moved
        roomToBeMoved.setPosition(rooms.size() - 1);
        roomToBeMoved.save();

        // Adjust the positions of all list elements
        for (int i = rooms.size() - 1; i > startingMovePosition; i--)
        {
          rooms.get(i).setPosition(i - 1);
          rooms.get(i).save();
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
