/*
 * Finds the home-screen row whose stored position equals the given value and takes it off the home
 * screen. The default search row is only disabled and saved, so it can be shown again, while any
 * other matching row is deleted.
 */
package com.yo.tv.runnable.homescreenRunnables;

import com.yo.tv.database.HomeScreenConfig;

import java.util.ArrayList;

public class RemoveHomeScreenRowRunnable implements Runnable
{
  private int position;

  public RemoveHomeScreenRowRunnable(int position)
  {
    this.position = position;
  }

  public void run()
  {
    ArrayList<HomeScreenConfig> configs = HomeScreenConfig.getAllHomeScreenConfig();

    /*
    Locate the config to be removed
     */
    for (int i = 0; i < configs.size(); i++)
    {
      if (configs.get(i).getPosition() != position)
        continue;

      HomeScreenConfig configToBeRemoved = configs.get(i);
      if (configToBeRemoved.isDefaultSearch())
      {
        configToBeRemoved.setEnabled(false);
        configToBeRemoved.save();
      }
      else
      {
        configToBeRemoved.delete();
      }
      // Only the first match is handled, and if no row has this position nothing changes.
      break;
    }

  }
}
