/*
 * Requests a device's installed application list, delivered through the result callback.
 */
package com.yo.tv.IPRemote.interfaces;

public interface QueryInstalledAppInterface 
{
	void GetInstalledApplicationList(ResultNotificationInterface axn);
}
