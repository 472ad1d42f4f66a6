/*
 * Abstract fragment whose subclasses must handle back presses, set up a Facebook login merge and
 * close their activity.
 */
package com.yo.tv.interfaces;

import android.support.v4.app.Fragment;

public abstract class AccountFragment extends Fragment
{
  public abstract boolean backPressedAction();
  public abstract void setupFacebookLoginMerge();
  public abstract void closeActivity();
}
