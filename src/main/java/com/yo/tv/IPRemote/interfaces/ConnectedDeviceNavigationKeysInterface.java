/*
 * Directional navigation keys plus select, each returning a boolean result.
 */
package com.yo.tv.IPRemote.interfaces;

public interface ConnectedDeviceNavigationKeysInterface 
{
	public boolean KeyDown();
	public boolean KeyLeft();
	public boolean KeyRight();
	public boolean KeySelect();
	public boolean KeyUp();
}
