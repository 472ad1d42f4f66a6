/*
 * Controls a discovery run: start it with found and completion callbacks, stop it, or remove an
 * IP.
 */
package com.yo.tv.IPRemote.interfaces;

public interface DiscoveryInterface {
	boolean Start(ConnectedDeviceAvailableInterface callback, ResultNotificationInterface complete);
	boolean Stop();
	void removeIP(String ip);
}
