/*
 * Result callbacks where the int identifies the source and the Object carries the success or error
 * payload.
 */
package com.yo.tv.interfaces;

public interface YONotificationInterface
{
  public void onSuccess(int where, Object result);
  public void onError(int where, Object result);
}
