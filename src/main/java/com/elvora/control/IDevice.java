/*
 * Read-only view of a device: its id, its type and descriptive strings.
 */
package com.elvora.control;

public interface IDevice {
	int getId();

	Device.DeviceTypes getType();

	String getName();

	String getVersion();

	String getBrand();

	String getModel();

	String getDeviceTypeName();
}
