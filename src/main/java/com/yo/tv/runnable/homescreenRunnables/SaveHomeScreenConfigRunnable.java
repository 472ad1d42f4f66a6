/*
 * Creates a new home-screen row from a name, query, search configuration, sort and type by passing
 * them to HomeScreenUtil.saveNewHomeScreenConfig.
 */
package com.yo.tv.runnable.homescreenRunnables;

import com.yo.tv.database.SolrSearchConfig;
import com.yo.tv.utils.HomeScreenUtil;

public class SaveHomeScreenConfigRunnable implements Runnable
{
  String name;
  String query;
  SolrSearchConfig searchConfig;
  String sort;
  int type;

  public SaveHomeScreenConfigRunnable(String name, String query, SolrSearchConfig searchConfig, String sort, int type)
  {
    this.name = name;
    this.query = query;
    this.searchConfig = searchConfig;
    this.sort = sort;
    this.type = type;
  }

  public void run()
  {
    // The name fills both of the first two arguments and the fourth is null; searchConfig must be
    // non-null because its query is read here.
    HomeScreenUtil.saveNewHomeScreenConfig(name, name, query, null, searchConfig.getQuery(), sort, type);
  }
}
