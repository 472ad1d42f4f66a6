/*
 * Callbacks a search screen implements to run the next or a new request and update its sort
 * indicator, filter layout and no-results filter icon.
 */
package com.yo.tv.interfaces;

import com.yo.tv.database.SolrConfigViewItem;

public interface AdvancedSearchInterface
{
  void handlePerformNextRequest();
  void handlePerformNewRequest();
  void updateSearchIndicator(boolean descOrder);
  void clearSearchIndicator();
  void updateFilterHeight(boolean lessThan2Lines);
  void updateFilterLocation(boolean isSmallScreen);
  void addFilterIconToNoResults(SolrConfigViewItem selectedSort, boolean noResultsFound);
}
