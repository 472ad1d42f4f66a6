/*
 * Operations a parent adapter offers: scroll to a position, stop updating, return the focused
 * view, and show or hide enter messages.
 */
package com.yo.tv.interfaces;

import android.view.View;

public interface ScrollableParentAdapter
{
  public void scroll(int position);

  public void stopUpdate();

  public View getCurrentFocus();

  void hideFragmentEnterMessage();

  void hideEnterMessages();

  void showFragmentEnterMessage();
}
