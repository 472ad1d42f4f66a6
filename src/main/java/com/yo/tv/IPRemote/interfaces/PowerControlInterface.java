/*
 * Turns a device's power on or off, each call reporting a boolean result.
 */
package com.yo.tv.IPRemote.interfaces;

public interface PowerControlInterface {
	boolean PowerOn();
	boolean PowerOff();
}
