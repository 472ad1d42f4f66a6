/*
 * Callback through which other code asks the main activity to refresh.
 */
package com.yo.tv.interfaces;

public interface IRefreshMainActivity
{
  public void refreshMainActivity();
}
