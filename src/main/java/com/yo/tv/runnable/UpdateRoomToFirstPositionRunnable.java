package com.yo.tv.runnable;

import com.activeandroid.ActiveAndroid;
import com.crashlytics.android.Crashlytics;
import com.yo.tv.database.Room;

import java.util.ArrayList;

/**
 * Moves the room with the given stored position to position 0 and shifts every room that was
 * before it down by one.
 */
public class UpdateRoomToFirstPositionRunnable implements Runnable
{
  private int position;

  public UpdateRoomToFirstPositionRunnable(int position)
  {
    this.position = position;
  }

  public void run()
  {
    ArrayList<Room> rooms = Room.getAllRooms();

    Room roomToBeMoved  = null;
    int startingMovePosition = 0;

    // Locate the room to be moved and set starting position
    for (int i = 0; i < rooms.size(); i++)
    {
      // Rooms are matched by stored position, not list index, and only the first match is moved.
      if (rooms.get(i).getPosition() != position)
        continue;

      roomToBeMoved =	rooms.get(i);
      startingMovePosition = i;
      break;
    }

    // Check if you indeed have a room to move
    if (roomToBeMoved != null)
    {
      // All saves share one transaction, so an exception rolls back every change.
      try
      {
        ActiveAndroid.beginTransaction();

        // Set the position of the saved room to be moved
        roomToBeMoved.setPosition(0);
        roomToBeMoved.save();

        // Adjust the positions of all list elements
        for (int i = 0; i < startingMovePosition; i++)
        {
          rooms.get(i).setPosition(i + 1);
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
