/*
 * Reports the device's SDK level and builds a device identifier from telephony and settings values
 * read through the Context held in Globals.
 */
package com.utility.android.base.device;

import android.content.Context;
import android.os.Build;
import android.provider.Settings;
import android.telephony.TelephonyManager;

import com.utility.android.base.cache.Globals;
import com.utility.android.base.logging.AndroidLog;

public class DeviceInfo {
	public final static String TAG = "DeviceInfo"; 

	public static String GetDeviceVerison( ) {
		return String.valueOf(Build.VERSION.SDK_INT);
	}
	
	public static String getDeviceId() {

		TelephonyManager tm = (TelephonyManager) Globals.getInstance().getContext().getSystemService(Context.TELEPHONY_SERVICE);
		String tmDevice = "";
		String androidId = "";
		String tmSerial = "";

		// Each lookup is guarded on its own, so a failure such as a SecurityException or a null
		// TelephonyManager leaves only that part empty.
		try {
	        	tmDevice = tm.getDeviceId();
	        } catch (Exception e) {
	        	AndroidLog.printStackTrace(TAG, e);
	        }

		try {
	        	androidId = Settings.Secure.getString(Globals.getInstance().getContext().getContentResolver(), Settings.Secure.ANDROID_ID);
        }
        catch (Exception e) {
        	AndroidLog.printStackTrace(TAG, e);
        }
        
        try {
        	tmSerial = tm.getSubscriberId();
        }
        catch (Exception e){
        	AndroidLog.printStackTrace(TAG, e);
        }
        
        // If both telephony lookups fail, the result is "_" + androidId + "_"; a lookup that
        // returns null appears as the text "null".
        String deviceId = tmDevice + "_" + androidId + "_" + tmSerial;
        
        AndroidLog.i(TAG, "DeviceId: " + deviceId);
        
        return deviceId;
	}
}
