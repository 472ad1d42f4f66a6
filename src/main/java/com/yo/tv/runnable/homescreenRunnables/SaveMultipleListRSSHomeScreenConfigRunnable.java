/*
 * Adds or removes home-screen rows for a batch of feeds inside one database transaction, then
 * notifies the RSS settings fragment. Each feed is matched to an enabled row by unique id. A feed
 * is acted on only when its selected flag differs from add: unselected feeds get a row when
 * adding, and selected feeds lose theirs when removing.
 */
package com.yo.tv.runnable.homescreenRunnables;

import com.activeandroid.ActiveAndroid;
import com.yo.tv.database.HomeScreenConfig;
import com.yo.tv.database.RSSFeed;
import com.yo.tv.database.SolrSearchConfig;
import com.yo.tv.fragments.settingsFragments.RSSSelectMenu;
import com.yo.tv.utils.HomeScreenUtil;

import java.util.ArrayList;

public class SaveMultipleListRSSHomeScreenConfigRunnable implements Runnable
{
  ArrayList<RSSFeed> feeds;
  SolrSearchConfig searchConfig;
  RSSSelectMenu frag;
  boolean add;

  public SaveMultipleListRSSHomeScreenConfigRunnable(ArrayList<RSSFeed> feeds, SolrSearchConfig searchConfig, RSSSelectMenu frag, boolean add)
  {
    this.feeds = feeds;
    this.searchConfig = searchConfig;
    this.frag = frag;
    this.add = add;
  }

  public void run()
  {
    try
    {
      ActiveAndroid.beginTransaction();
      // Loaded once before the loop, so rows created or deleted for earlier feeds are not seen
      // when later feeds are matched.
      ArrayList<HomeScreenConfig> configs = HomeScreenConfig.getAllHomeScreenConfigEnabled();
      for (RSSFeed feed:feeds)
      {
        HomeScreenConfig config = null;
        for (HomeScreenConfig currentConfig:configs)
        {
          if (currentConfig.getUniqueId().equals(feed.getUniqueId()))
          {
            config = currentConfig;
            break;
          }
        }

        if (!feed.isSelected() && add)
        {
          // A matched row is reused only when its query equals the feed URL; otherwise a new row
          // is saved.
          if (config != null && config.getQuery().equals(feed.getFeed()))
          {
            config.setEnabled(true);
            config.save();
          }
          else
          {
            HomeScreenUtil.saveNewHomeScreenConfig(feed.getHomescreenName(), feed.getFullName(), feed.getFeed(), feed.getOriginalicon(), null, null, feed.getType());
          }
        }
        else if (feed.isSelected() && !add)
        {
          if (config != null && config.getQuery().equals(feed.getFeed()))
            config.delete();
        }

        // Every feed's flag is set to add, whether or not its row changed.
        feed.setSelected(add);
        feed.save();
      }

      // rssSaved runs before the transaction is marked successful, so an exception anywhere skips
      // both, and endTransaction leaves the changes uncommitted.
      frag.rssSaved();
      ActiveAndroid.setTransactionSuccessful();
    }
    catch (Exception e)
    {
      e.printStackTrace();
    }
    finally
    {
      ActiveAndroid.endTransaction();
    }
  }
}
