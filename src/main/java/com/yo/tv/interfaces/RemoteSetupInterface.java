/*
 * Callback that hands its implementer the child fragment for adding a device.
 */
package com.yo.tv.interfaces;

import com.yo.tv.fragments.BaseChildFragment;

public interface RemoteSetupInterface
{
  public void setAddDeviceFragment(BaseChildFragment fragment);
}
