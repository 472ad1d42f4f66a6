package com.yo.tv.runnable.homescreenRunnables;

import com.utility.android.base.network.APIRequest;
import com.yo.tv.database.RSSFeed;
import com.yo.tv.database.SolrSearchConfig;
import com.yo.tv.fragments.settingsFragments.RSSSelectMenu;
import com.yo.tv.utils.HomeScreenUtil;

import okhttp3.HttpUrl;

public class SaveUserRSSHomeScreenConfigRunnable implements Runnable
{
  String uniqueName, name, query;
  SolrSearchConfig searchConfig;
  RSSSelectMenu frag;

  public SaveUserRSSHomeScreenConfigRunnable(String uniqueName, String name, String query, SolrSearchConfig searchConfig, RSSSelectMenu frag)
  {
    this.uniqueName = uniqueName;
    this.name = name;
    this.query = query;
    this.searchConfig = searchConfig;
    this.frag = frag;
  }

  public void run()
  {
    String validatedQuery = null;
    for (int i = 0; i < 3; i++)
    {
      try
      {
        if (i == 0)
        {
          if (HttpUrl.parse(query) != null && APIRequest.urlExists(query))
          {
            validatedQuery = query;
            break;
          }
        }
        else if (i == 1)
        {
          if (HttpUrl.parse("http://" + query) != null && APIRequest.urlExists("http://" + query))
          {
            validatedQuery = "http://" + query;
            break;
          }
        }
        else if (i == 2)
        {
          if (HttpUrl.parse("https://" + query) != null && APIRequest.urlExists("https://" + query))
          {
            validatedQuery = "https://" + query;
            break;
          }
        }
      }
      catch (Exception e)
      {
        // Any exception stops the check at once and reports failure without trying the remaining
        // prefixes.
        frag.rssFailed();
        e.printStackTrace();
        return;
      }
    }

    if (validatedQuery != null)
    {
      RSSFeed feed = new RSSFeed(name, validatedQuery, uniqueName);
      feed.save();
      // The row gets the unique name and display name, type 8, no icon and no sort, and the search
      // query only when a search configuration was given.
      HomeScreenUtil.saveNewHomeScreenConfig(uniqueName, name, validatedQuery, null, searchConfig != null ? searchConfig.getQuery() : null, null, 8);
      frag.rssSaved();
    }
    else
    {
      // Reached when none of the three candidates passed.
      frag.rssFailed();
    }
  }
}
