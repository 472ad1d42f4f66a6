/*
 * Common contract for connected devices: command execution with a result callback, plus accessors
 * for capabilities, name, ID, communication type, command prefix and the identifying data table.
 */
package com.yo.tv.IPRemote.interfaces;

import java.util.Hashtable;

public interface ConnectedDeviceInterface {
	public void execute(String packet, String UID, ResultNotificationInterface notify, Object additional);
	public String[] GetCapabilities();
	public String GetDeviceName();
	public String GetDeviceID();
	public String GetCOMType();
	public String GetDeviceCommandPrefix();
	public Hashtable<String, String> GetDeviceData();
}
