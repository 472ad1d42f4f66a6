/*
 * Runs a command code with a UID and mode, and reports results through a callback.
 */
package com.yo.tv.IPRemote.interfaces;

public interface ConnectedDeviceCommandInterface 
{
	public boolean execute(String commandCode, ResultNotificationInterface axnInterface, String UID,  int mode);
}
