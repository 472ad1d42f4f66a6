/*
 * Callback to hide the spinner of the tab given by its int.
 */
package com.yo.tv.interfaces;

public interface HideSpinner
{
  public void hideSpinner(final int tab);
}
