/*
 * Applies one feed's selected state to its home-screen row, found by the feed's unique id, then
 * calls rssSaved on the RSS settings fragment so it can react.
 */
package com.yo.tv.runnable.homescreenRunnables;

import com.yo.tv.database.HomeScreenConfig;
import com.yo.tv.database.RSSFeed;
import com.yo.tv.database.SolrSearchConfig;
import com.yo.tv.fragments.settingsFragments.RSSSelectMenu;
import com.yo.tv.utils.HomeScreenUtil;

public class SaveListRSSHomeScreenConfigRunnable implements Runnable
{
  RSSFeed feed;
  SolrSearchConfig searchConfig;
  RSSSelectMenu frag;

  public SaveListRSSHomeScreenConfigRunnable(RSSFeed feed, SolrSearchConfig searchConfig, RSSSelectMenu frag)
  {
    this.feed = feed;
    this.searchConfig = searchConfig;
    this.frag = frag;
  }

  public void run()
  {
    try
    {
      HomeScreenConfig config = HomeScreenConfig.getConfigByUniqueId(feed.getUniqueId());
      if (feed.isSelected())
      {
        // An existing row is re-enabled only when its query still equals the feed URL; otherwise a
        // new row is built from the feed's names, URL, icon and type.
        if (config != null && config.getQuery().equals(feed.getFeed()))
        {
          config.setEnabled(true);
          config.save();
        }
        else
        {
          HomeScreenUtil.saveNewHomeScreenConfig(feed.getHomescreenName(), feed.getFullName(), feed.getFeed(), feed.getOriginalicon(), null, null, feed.getType());
        }

        frag.rssSaved();
      }
      else
      {
        // Deselecting deletes the row only if its query matches the feed URL, and a row with a
        // different query is left alone.
        if (config != null && config.getQuery().equals(feed.getFeed()))
        {
          config.delete();
        }

        frag.rssSaved();
      }
    }
    catch (Exception e)
    {
      // If any step throws, the error is only printed and rssSaved may not be reached.
      e.printStackTrace();
    }
  }
}
