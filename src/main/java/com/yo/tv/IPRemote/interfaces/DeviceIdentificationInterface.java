/*
 * Identifies the device at a target address and returns its settings table. onPostIdentify is an
 * optional hook that does nothing by default.
 */
package com.yo.tv.IPRemote.interfaces;

import java.util.Hashtable;

public abstract class DeviceIdentificationInterface {
	public abstract Hashtable<String, String> onDeviceIdentify(String TargetAddress);
	public void onPostIdentify(Hashtable<String, String> parameters){
		
	}
}
