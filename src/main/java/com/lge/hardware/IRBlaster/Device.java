/*
 * Carries a remote-controlled device's descriptive data in public fields and can derive a display
 * name from the string resources of another installed app package. fillLocalizedName treats the
 * given name as a device type and asks getTitle for its localized title. When that fails, it
 * retries with the name cut at its last space and keeps the cut tail. origName and transName start
 * as the given name, so transName stays usable when no title is found.
 */
package com.lge.hardware.IRBlaster;

import android.content.Context;
import android.content.pm.PackageManager;
import android.content.res.Resources;
import android.util.Log;

import java.util.ArrayList;
import java.util.List;

public class Device {
	private static String TAG = "Device";
	public String Name = "";
	public String Brand = "";
	public String Model = "";
	public String DeviceTypeName = "";
	public int Id = 0;
	public int[] Functions = null;
	public String Tag = "";
	/**
	 * The constructor replaces this empty list with the passed reference, which may be null.
	 */
	public List<IRFunction> KeyFunctions  = new ArrayList<IRFunction>();
	
	public String origName = ""; // Original device name, as passed in.
	public String transName = ""; //Localized device name, followed by the trailing number if there was one.
	
	public Device(String name, String brand, String model, String deviceTypeName, int id, int[] functions, String tag, List<IRFunction> keyFunctions) {
		Name = name;
		Brand = brand;
		Model = model;
		DeviceTypeName = deviceTypeName;
		Id = id;
		Functions = functions;
		Tag = tag;
		KeyFunctions = keyFunctions;
	}
	
	/**
	 * Maps one of seven DeviceTypes constants to a string resource name, resolves it in the other
	 * package and returns its text. It returns null when the package, the mapping or the resource
	 * is missing.
	 */
	private String getTitle(String deviceTypeName, Context context) {
	 String pckName = "com.lge.qremote"; 
		PackageManager pm = context.getPackageManager();
	 Resources res = null;
	 try {
		 res = pm.getResourcesForApplication(pckName);
		} catch (PackageManager.NameNotFoundException e) {
			Log.w(TAG, "com.lge.qremote package can not be found, string resources won't be extracted.");
			return null;
		}
	 
	 if (res != null) {
		 String title_resid_str = null;
		 int title_resid = -1; 

		 // The constants are all distinct, so at most one of these branches sets the resource
		 // name.
		 if ( DeviceTypes.TV.equals(deviceTypeName) ) { 
			 title_resid_str = "title_tv_chck";
		} 
		 if ( DeviceTypes.IPTV.equals(deviceTypeName)) { 
			 title_resid_str = "title_iptv_chck";
		} 
		 if (DeviceTypes.MISC_AUDIO.equals(deviceTypeName)) { 
			 title_resid_str = "title_audio_chck";
		} 
		 if (DeviceTypes.AIRCON.equals(deviceTypeName)) { 
			 title_resid_str = "title_aircon_chck"; 
		} 
		 if (DeviceTypes.DVD.equals(deviceTypeName)) { 
			 title_resid_str = "title_dvd_chck";
		} 
		 if (DeviceTypes.BLURAY.equals(deviceTypeName)) { 
			 title_resid_str = "title_bluray_chck";
		} 
		 if (DeviceTypes.PROJECTOR.equals(deviceTypeName)) { 
			 title_resid_str = "title_projector_chck";
		} 
		 
		if (title_resid_str != null) {
			title_resid = res.getIdentifier(title_resid_str, "string", pckName);
		} 
		// getIdentifier gives 0 for an absent name, which skips the lookup. An unmatched type
		// leaves -1, whose lookup throws NotFoundException; that exception is caught, so both
		// cases end at the null return below.
		if (title_resid != 0) {
  	try {
	  String devName = res.getString(title_resid);
	  if (devName != null) {
			Log.i(TAG, "The resource is obtained : "+devName);
   			return devName;
		 	} else {
		 		Log.w(TAG, "The resource string is not found. It's the edited device name."); 
		 	}
		} catch (Resources.NotFoundException e2) {
		}
		}
	 }
		Log.d(TAG, "There is no matched title for this device { "+deviceTypeName+" }. Return null."); 
	return null;
	}
	
	public void fillLocalizedName(Context context, String devName) {
		if (devName != null) {
			origName = devName;
			transName = devName;
		Log.i(TAG, "Localizing name of the device: "+devName);
		String tmpDevName = devName; 
			String devNameLoc = getTitle(tmpDevName, context);
		if (devNameLoc != null) {
		Log.i(TAG, "Translated name of the device: "+devNameLoc);
		transName = devNameLoc;
			} else 
			{	
			// For "TV 2", the whole name has no title, so "TV" is looked up and the tail " 2",
			// space included, is appended to its title.
			int numberIndx = devName.lastIndexOf(" "); //Search for the last space, which separates a trailing number.
			if (numberIndx != -1) { 
			tmpDevName =  devName.substring(0, numberIndx);
			String tmpDevNumber = devName.substring(numberIndx);
			devNameLoc = getTitle(tmpDevName, context);
			if (devNameLoc != null) {
					Log.i(TAG, "Translated name of the device: "+devNameLoc);
					transName = devNameLoc + tmpDevNumber;
				}
			} else {
					Log.i(TAG, "The substring with the consequent number in the name is not found. Finish.");
							}
			}		
		} else {
				Log.w(TAG, "The device name is NULL. fillLocalizedName failed.");
			}
		}
}
