/*
 * Factory that builds a connected device from a settings table.
 */
package com.yo.tv.IPRemote.interfaces;

import java.util.Hashtable;

public interface DeviceFactoryInterface {
	ConnectedDeviceInterface onCreate(Hashtable<String, String> settings);
}
