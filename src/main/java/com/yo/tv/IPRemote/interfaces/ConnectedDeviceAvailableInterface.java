/*
 * Callback invoked with each device a discovery finds, returning a Long.
 */
package com.yo.tv.IPRemote.interfaces;

public interface ConnectedDeviceAvailableInterface
{
	Long onDeviceFound(ConnectedDeviceInterface interfaceCallback);
}
