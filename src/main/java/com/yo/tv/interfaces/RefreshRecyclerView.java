/*
 * Callbacks to refresh or remove the recycler view item shown by a view.
 */
package com.yo.tv.interfaces;

import android.view.View;

public interface RefreshRecyclerView
{
  void refreshRecyclerViewItem(View view);

  void removeRecyclerViewItem(View view);
}
