/*
 * Plain holder pairing a device id, a function id and a duration.
 */
package com.lge.hardware.IRBlaster;

public class IRAction {
	public int DeviceId = 0;
	public int Function = 0;
	public int Duration = 0;
	
	public IRAction(int device, int function, int duration) {
		DeviceId = device;
		Function = function;
		Duration = duration;
	}
}
