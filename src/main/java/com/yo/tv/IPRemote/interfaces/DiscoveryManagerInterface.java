package com.yo.tv.IPRemote.interfaces;

/**
 * Used to hand discovered devices back to the discovery manager
 */
public interface DiscoveryManagerInterface {
	/**
	 * Takes one device per call.
	 */
	void addDevice(ConnectedDeviceInterface device);
}
