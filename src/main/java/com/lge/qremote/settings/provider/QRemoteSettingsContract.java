/*
 * Defines a content-provider contract for a settings store: a base content URI, one column-name
 * interface per table, and static helper classes that read and write those tables through the
 * caller's ContentResolver. Most helpers that take a Context check it for null first and return a
 * neutral value such as null, 0, -1 or false instead of touching the provider. Selections are
 * built from the column constants, with strings bound as arguments and integer IDs concatenated.
 * The current-device and current-room setters clear the flag on whichever row is reported as
 * current, then set it on the requested row, and throw IllegalStateException when either update
 * touches zero or several rows. New device names get the first free numeric suffix among same-type
 * devices in the room, and default favorite channels are inserted in list order with their index
 * as the order value.
 */
package com.lge.qremote.settings.provider;

import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.provider.BaseColumns;
import android.util.Log;

import java.util.ArrayList;

/**
 * Holds only static members and nested types; being final, it cannot be subclassed.
 */
public final class QRemoteSettingsContract {
	
    /**
     * Shared log tag for every nested helper, which reaches it through the enclosing class scope.
     */
    protected static final String LOG_TAG = "QRemoteSettingsContract";

    /**
     * Provider authority; it must match the authority the provider is registered under in the
     * manifest for these URIs to resolve.
     */
    public static final String AUTHORITY = "com.lge.qremote.settings.provider";
    /**
     * Ends with a slash because each table URI is built by appending its table name directly, so
     * the table name becomes the first path segment under this authority.
     */
    public static final Uri CONTENT_URI = Uri.parse("content://" + AUTHORITY + "/");

    // Inner interface to hold information about table columns
    public interface PreferencesColumns extends BaseColumns {
        /**
         * Table name appended to the base URI to form this table's content URI; each columns
         * interface below repeats the same pattern.
         */
        public static final String NAME_TBL = "tblPreferences";
        public static final Uri CONTENT_URI = Uri.parse(QRemoteSettingsContract.CONTENT_URI +
        		PreferencesColumns.NAME_TBL);

        public static final String NAME = "name";
        public static final String VALUE = "value";
    }

    // Inner interface to hold information about table columns
    public interface WiFiRemoteTvInfoColumns extends BaseColumns {
        public static final String NAME_TBL = "tblWiFiRemoteTvInfo";
        public static final Uri CONTENT_URI = Uri.parse(QRemoteSettingsContract.CONTENT_URI + 
        		WiFiRemoteTvInfoColumns.NAME_TBL);

        public static final String TV_NAME = "tv_name";
        /**
         * Built by suffixing, so the column name is tv_name_friendly.
         */
        public static final String TV_NAME_FRIENDLY = TV_NAME + "_friendly";
        public static final String IP_ADDRESS = "ip_address";
        public static final String PORT = "port";
        public static final String UUID = "uuid";
        public static final String PASSWORD = "password";
        public static final String MAC_ADDRESS = "mac_address";
        public static final String AUTH_CODE = "auth_code";
        public static final String IS_AUTHORIZED = "is_authorized";
        public static final String IS_SMART_TEXT = "is_smart_text";
        public static final String IS_APP_TO_APP = "is_app_to_app";
        public static final String IS_NET_RCU = "is_net_rcu";
        public static final String IS_MOBILE_HOME = "is_mobile_home";
        
        /**
         * Links a WiFi remote row to a device; insertWiFiRemote fills it and the int overload of
         * deleteWiFiRemote deletes by it.
         */
        public static final String DEVICE_ID = "device_id";
    }

    // Inner class to access the WiFi remote TV info
    public static class WiFiRemoteTvInfo implements WiFiRemoteTvInfoColumns {

        /**
         * Inserts a row holding only UUID, password and device ID, leaving other columns to
         * whatever the provider stores by default. Returns the provider's URI for the new row, or
         * null when Context, UUID or password is null or devId is -1, the value the getters here
         * return to mean no device.
         */
        public static Uri insertWiFiRemote(Context context, String uuid, String password, int devId) {
        	Log.d(LOG_TAG, "Insert the device into " + WiFiRemoteTvInfoColumns.CONTENT_URI.toString());
        	if (context == null || devId == -1 || uuid == null || password == null) {
        		Log.e(LOG_TAG, "Faidled parameter of the function. insertDevice failed.");
        		return null;
        	}
        	
        	ContentResolver resolv = context.getContentResolver();

        	ContentValues cv = new ContentValues();
        	cv.put(WiFiRemoteTvInfoColumns.UUID, uuid);
        	cv.put(WiFiRemoteTvInfoColumns.PASSWORD, password);        		
        	cv.put(WiFiRemoteTvInfoColumns.DEVICE_ID, devId);

        	return resolv.insert(WiFiRemoteTvInfoColumns.CONTENT_URI, cv);
        }

        /**
         * Deletes every row whose UUID matches and returns the provider's count, or 0 for a null
         * Context or UUID.
         */
        public static int deleteWiFiRemote(Context context, String uuid) {
        	if (context == null || uuid == null) {
        		Log.e(LOG_TAG, "Faidled parameter of the function. deleteMagicRemote failed.");
        		return 0;
        	}
        	
        	ContentResolver resolv = context.getContentResolver();
        	
        	// The UUID is passed as a bound selection argument, so its text is treated as a value
        	// and not spliced into the SQL string.
        	int rowsDeleted = resolv.delete(WiFiRemoteTvInfoColumns.CONTENT_URI, 
        	WiFiRemoteTvInfoColumns.UUID + "=?", new String[] {uuid});
        	
        	Log.i(LOG_TAG, rowsDeleted + " rows are deleted from " + 
        	WiFiRemoteTvInfoColumns.CONTENT_URI);
        	
        	return rowsDeleted;
        }
        
        /**
         * Overload that deletes by device ID instead of UUID; returns 0 for a null Context,
         * otherwise the provider's count, which is 0 when no row has that ID.
         */
        public static int deleteWiFiRemote(Context context, int deviceID) {
        	if (context == null) {
        		Log.e(LOG_TAG, "Faidled parameter of the function. deleteMagicRemote failed.");
        		return 0;
        	}
        	
        	ContentResolver resolv = context.getContentResolver();
        	
        	// The int is concatenated into the selection, so no selection arguments are needed;
        	// e.g. deviceID 7 yields device_id=7.
        	int rowsDeleted = resolv.delete(WiFiRemoteTvInfoColumns.CONTENT_URI, 
        	WiFiRemoteTvInfoColumns.DEVICE_ID + "=" + deviceID, null);
        	
        	Log.i(LOG_TAG, rowsDeleted + " rows are deleted from " + 
        	WiFiRemoteTvInfoColumns.CONTENT_URI);
        	
        	return rowsDeleted;
        }
    }
    
    // Inner interface to hold information about table columns
    public interface DevicesColumns extends BaseColumns {
        public static final String NAME_TBL = "tblDevices";
        public static final Uri CONTENT_URI = Uri.parse(QRemoteSettingsContract.CONTENT_URI + 
        		DevicesColumns.NAME_TBL);
        /**
         * Extra path segment under the devices table, giving .../tblDevices/NoRoom; what it
         * selects is decided by the provider's URI matching.
         */
        public static final Uri CONTENT_URI_NO_ROOM = Uri.parse(QRemoteSettingsContract.CONTENT_URI + 
        		DevicesColumns.NAME_TBL + "/NoRoom");

        public static final String DEVICE_ID = "device_id";
        public static final String DEVICE_NAME = "device_name";
        public static final String DEVICE_TYPE_NAME = "device_type_name";
        public static final String DEVICE_BRAND = "device_brand";
        /**
         * Sort-position column; insertDevice fills it from getNextAfterLastDeviceOrder.
         */
        public static final String ORDER = "device_order";
        /**
         * Stored as 1 or 0; getCurrentDevice selects rows where it equals 1.
         */
        public static final String CURRENT_DEVICE = "current_device";
        public static final String SELECTED = "selected";
        
        /**
         * The column is room_key, while RoomsColumns declares its own ROOM_ID with value room_id;
         * because Devices implements both interfaces, which also share CONTENT_URI and NAME_TBL,
         * every such reference inside Devices is qualified, since an unqualified one would be
         * ambiguous and not compile.
         */
        public static final String ROOM_ID = "room_key";
    }

    // Inner class to hold information about Devices
    public static class Devices implements DevicesColumns, RoomsColumns {

        /**
         * Builds a devices row and inserts it, returning the new row's URI or null for a null
         * Context. When deviceTypeName is given, the stored name is deviceName plus the first free
         * number among same-type devices in roomId, so with "TV 1" and "TV 3" present a new "TV"
         * is stored as "TV 2".
         */
        public static Uri insertDevice(Context context, int deviceId, String deviceName, 
        		String deviceTypeName, String deviceBrand, boolean currentDevice, boolean selected,
        		int roomId) {
        	Log.d(LOG_TAG, "Insert the device into " + DevicesColumns.CONTENT_URI.toString());
        	if (context == null) {
        		Log.e(LOG_TAG, "The Context is NULL. insertDevice failed.");
        		return null;
        	}
        	
        	ContentResolver resolv = context.getContentResolver();

        	ContentValues cv = new ContentValues();
        	cv.put(DevicesColumns.DEVICE_ID, deviceId);
        	
        	// getNextDeviceName needs the type to find sibling devices, so without a type neither
        	// name nor type is written.
        	if (deviceTypeName != null) {
        		cv.put(DevicesColumns.DEVICE_NAME, getNextDeviceName(context, deviceName, deviceTypeName, roomId));
        		cv.put(DevicesColumns.DEVICE_TYPE_NAME, deviceTypeName);
        	} else {
        		Log.i(LOG_TAG, "The device type name is NULL. Can't add device_name and device_type_name" +
        				"fields in the table.");
        	}
     
        	if (deviceBrand != null) {
        		cv.put(DevicesColumns.DEVICE_BRAND, deviceBrand);
        	} else {
        		Log.i(LOG_TAG, "The device brand is NULL. Can't add device_brand" +
        				"field in the table.");
        	}    
        	
        	cv.put(DevicesColumns.ORDER, getNextAfterLastDeviceOrder(context, roomId));
        	// Booleans are stored as 1 or 0, matching the =1 filter that getCurrentDevice queries
        	// with.
        	cv.put(DevicesColumns.CURRENT_DEVICE, (currentDevice ? 1 : 0));
        	cv.put(DevicesColumns.SELECTED, (selected ? 1 : 0));
        	cv.put(DevicesColumns.ROOM_ID, roomId);
        	
        	return resolv.insert(DevicesColumns.CONTENT_URI, cv);
        }
        
        /**
         * Returns deviceName plus a space and the smallest positive number not already used as a
         * suffix by a same-type device in roomId, or deviceName unchanged when the Context is
         * null. Existing names are split at their last space; only those whose prefix equals
         * deviceName reserve their number.
         */
        protected static String getNextDeviceName(Context context, String deviceName, String deviceTypeName, 
        		int roomId) {
        	if (context == null) {
	        	Log.e(LOG_TAG, "The Context is NULL. getNextDeviceName failed.");
	        	Log.i(LOG_TAG, "As the device name returns " + deviceName + ".");
	        	return deviceName;
        	}
        	
        	// get name numbers of all devices for the current room
        	ContentResolver resolv = context.getContentResolver();
        	// Declared outside the try so the finally block can close it on every exit path,
        	// including the return.
        	Cursor crDevices = null;
        	try {
        		// Selects same-type devices in the room, sorted by device ID; the type is bound,
        		// while the room ID is concatenated into the selection.
        		crDevices = resolv.query(DevicesColumns.CONTENT_URI, new String[] {DevicesColumns.DEVICE_ID, 
	        			DevicesColumns.DEVICE_NAME}, 
	        			RoomsColumns.ROOM_ID + "=" + roomId + " AND " + DevicesColumns.DEVICE_TYPE_NAME + "=?",
	        			new String[] {deviceTypeName}, DevicesColumns.DEVICE_ID + " ASC");
	        	
	        	// list to keep the consequent numbers
	        	ArrayList<Integer> deviceNameNumbers;
	        		
	    		// Used when no row matches, so the first device of a type gets suffix 1, e.g. "TV
	    		// 1".
	    		int consequentNum = 1;
	    		if (crDevices != null && crDevices.getCount() > 0) {
		    		deviceNameNumbers = new ArrayList<Integer>(crDevices.getCount());
		        	while(crDevices.moveToNext()) {
		        		String tmpDevName = crDevices.getString(crDevices.getColumnIndex(DevicesColumns.DEVICE_NAME));
		        		
		        		// The suffix is whatever follows the last space, so "Living TV 2" splits
		        		// into "Living TV" and "2"; a name with no space reserves no number.
		        		int numberIndx = tmpDevName.lastIndexOf(" ");		// try to find the last space in the name
		        		if (numberIndx != -1) {
			        		String tmpDevNameFirstPart = tmpDevName.substring(0, numberIndx);
		        			// A row with a different prefix reserves no number but still counts
		        			// toward the getCount() range searched below. deviceName must be
		        			// non-null here because equals is called on it.
		        			if (!deviceName.equals(tmpDevNameFirstPart)) {
		        				Log.i(LOG_TAG, "The found device " + "[deviceName : " +
		        						tmpDevNameFirstPart + " ] does not correspond to the original " +
		        						"[deviceName : " + deviceName + " ]. Skip it.");
		        				continue;
		        			}
		        		
		        			String devNameNumPart = tmpDevName.substring(numberIndx + 1);
		        			// A non-numeric suffix, e.g. "TV Box" giving "Box", throws
		        			// NumberFormatException and is ignored, so it reserves nothing.
		        			try {
		        				deviceNameNumbers.add(Integer.parseInt(devNameNumPart));
		        			} catch (NumberFormatException e) {
		        				e.printStackTrace();
		        				Log.i(LOG_TAG, "Continue.");
		        			}
		        		} else {
		        			Log.i(LOG_TAG, "The substring with the consequent number in the name is not found." +
		        					" Continue.");
		        		}
		        	}
		        	
		        	// find the first empty number in the consequent ones
		        	consequentNum = -1;
		    		// Finds the smallest unused number in 1..getCount(). With numbers {1,3} and
		    		// count 2, i=2 is free and chosen; with {1,2,3} and count 3, nothing is free
		    		// and the fallback below applies.
		    		for (int i = 1; i <= crDevices.getCount(); i++) {
		    			if (!deviceNameNumbers.contains(i)) {
		    				consequentNum = i;
		    				break;
		    			}
		    		}
		    		
		    		if (consequentNum == -1) {
		    			Log.d(LOG_TAG, "No empty numbers among device names.");
		    			// Every number from 1 to count is taken, so count+1 cannot be in the list;
		    			// for {1,2,3} this gives 4.
		    			consequentNum = crDevices.getCount() + 1;
		    		} else {
		    			Log.d(LOG_TAG, "The empty number for the device name is " + consequentNum);
		    		}
	    		} else {
	    			Log.i(LOG_TAG, "The empty Cursor of devices in the room [roomId: " + roomId + "] for the" +
	    					" device type [device type: " + deviceTypeName + "].");
	    		}
	        	// Joins name and number with a single space, the same form the loop above splits
	        	// on, so names produced here are recognized on later calls.
	        	String newName = new String(deviceName + " " + consequentNum);
	        	Log.i(LOG_TAG, "As the device name returns " + deviceName + "].");
	        	return newName;
        	} finally {
        		// Closing in finally releases the cursor even when the method returns from inside
        		// the try or a query step throws.
        		if (crDevices != null) {
        			crDevices.close();
        			crDevices = null;
        		}
        	}
        }
        
        protected static int getNextAfterLastDeviceOrder(Context context, int roomId) {
        	return 0;
        }
        
        /**
         * Moves the current-device flag in roomId to devId using two separate updates with no
         * transaction: the row getCurrentDevice reports is reset to 0, then devId's row is set to
         * 1. Returns false only for a null Context; an update touching zero or several rows throws
         * IllegalStateException, so a devId with no row fails after the old flag was already
         * cleared.
         */
        public static boolean setCurrentDevice(Context context, int devId, int roomId) {
        	if (context == null) {
	        	Log.e(LOG_TAG, "The Context is NULL. setCurrentDevice failed.");
	        	return false;
        	}
        	
        	ContentResolver resolv = context.getContentResolver();        	
        	int curDevId = getCurrentDevice(context, roomId);
        	// getCurrentDevice returns -1 both when no row is flagged and when several are, so in
        	// either case no reset is done here.
        	if (curDevId != -1) {
        		Log.d(LOG_TAG, "Reset current field of the device [deviceId: " + curDevId + "].");
	        	// reset the current device flag
	        	ContentValues cv = new ContentValues(1);
	        	cv.put(DevicesColumns.CURRENT_DEVICE, 0);
	        	// Matches by device ID alone, not by room, so the count covers every row with that
	        	// ID.
	        	int updatedRows = resolv.update(DevicesColumns.CONTENT_URI, cv, DevicesColumns.DEVICE_ID + "=" +
	        		curDevId, null);
	        	
	        	// the flag for the selection of existed device is reset and it should be updated
				if (updatedRows > 1 || updatedRows == 0) {
					Log.e(LOG_TAG, "Abnormal behavior. No row or more than one row updated " +
							"[updatedRows: " + updatedRows + "].");
					throw new IllegalStateException("Abnormal behavior. No row or more than one row updated "+
							"[updatedRows: " + updatedRows + "].");
				}
        	} else {
        		Log.i(LOG_TAG, "There is no currently selected device in the room [roomId: " + roomId + "].");
        	}
        	
        	// update the row with the entered ID to set the current flag
        	Log.d(LOG_TAG, "Set the device [deviceId: " + devId + "] as the current in the room [roomId: " + 
        		roomId + "].");
        	ContentValues cv = new ContentValues(1);
        	cv.put(DevicesColumns.CURRENT_DEVICE, 1);
        	// If devId is the device just reset, it is cleared and then set again, ending with one
        	// flagged row.
        	int updatedRows = resolv.update(DevicesColumns.CONTENT_URI, cv, DevicesColumns.DEVICE_ID + "=" +
        		devId, null);
        	
        	if (updatedRows > 1 || updatedRows == 0) {
				Log.e(LOG_TAG, "Abnormal behavior. No row or more than one row updated " +
						"[updatedRows: " + updatedRows + "].");
				throw new IllegalStateException("Abnormal behavior. No row or more than one row updated "+
						"[updatedRows: " + updatedRows + "].");
			}
        	return true;
        }
        
        /**
         * Returns the device ID of the one row in roomId whose current flag is 1, or -1 for a null
         * Context, for no match, or for more than one match.
         */
        public static int getCurrentDevice(Context context, int roomId) {
        	int currentDevId = -1;
        	if (context == null) {
	        	Log.e(LOG_TAG, "The Context is NULL. getCurrentDevice failed.");
	        	return currentDevId;
        	}
        	
        	// find the currently selected device among the devices in the room
        	ContentResolver resolv = context.getContentResolver();
        	Cursor crDevices = null;
        	try {
        		crDevices = resolv.query(DevicesColumns.CONTENT_URI, new String[] {DevicesColumns.DEVICE_ID}, 
        			RoomsColumns.ROOM_ID + "=" + roomId + " AND " + DevicesColumns.CURRENT_DEVICE + "=1", 
        			null, null);

        		// Requires exactly one row; a count of 2 is logged as a query problem and -1 is
        		// returned instead of picking either row.
        		if (crDevices != null && crDevices.getCount() == 1 && crDevices.moveToFirst()) {
        			currentDevId = crDevices.getInt(crDevices.getColumnIndex(DevicesColumns.DEVICE_ID));
					Log.d(LOG_TAG, "[devId: " + currentDevId + "] is the current device in the room [roomId: " + 
						roomId + "].");
					// Returning inside the try still runs the finally block, so the cursor is
					// closed.
					return currentDevId;
        		} else {
        			Log.e(LOG_TAG, "Problem with the query of the current device in the room [roomId: " 
        					+ roomId  + "]. getCurrentDevice failed.");
        		}
        	} finally {
        		if (crDevices != null) {
        			crDevices.close();
        			crDevices = null;
        		}
        	}        	
        	return currentDevId;
        }

        /**
         * Deletes every devices row with devId and returns the count, or 0 for a null Context;
         * rows in other tables keyed by the same device ID stay in place, and
         * deleteBrandsForDevice removes the brand names.
         */
        public static int deleteDevice(Context context, int devId) {
        	if (context == null) {
	        	Log.e(LOG_TAG, "The Context is NULL. deleteDevice failed.");
	        	return 0;
        	}
        	
        	ContentResolver resolv = context.getContentResolver();
        	
        	int rowsDeleted = resolv.delete(DevicesColumns.CONTENT_URI, DevicesColumns.DEVICE_ID + "=" +
        			devId, null);
        	
        	Log.i(LOG_TAG, rowsDeleted + " rows are deleted from " + DevicesColumns.CONTENT_URI);
        	return rowsDeleted;
        }
    }

    // Inner interface to hold information about table columns
    public interface BrandNamesColumns extends BaseColumns {
        public static final String NAME_TBL = "tblBrandNames";
        public static final Uri CONTENT_URI = Uri.parse(QRemoteSettingsContract.CONTENT_URI + 
        		BrandNamesColumns.NAME_TBL);

        /**
         * Language identifier; getBrandName matches it together with device_id to pick one name
         * per language.
         */
        public static final String LANG_ID = "lang_id";
        public static final String BRAND_NAME = "brand_name";
        
        public static final String DEVICE_ID = "device_id";
    }

    // Inner class to access the brand names
    public static class BrandNames implements BrandNamesColumns {

        /**
         * Inserts a brand-name row for devId and returns its URI, or null for a null Context. If
         * either langId or brandName is null, the row is still inserted, carrying only device_id.
         */
        public static Uri insertBrandName(Context context, int devId, String langId, String brandName) {
        	Log.d(LOG_TAG, "Insert the brand name into " + BrandNamesColumns.CONTENT_URI.toString() + 
        			" for the device" + " [device ID : " + devId + " ]" + ".");
        		
        	if (context == null) {
	        	Log.e(LOG_TAG, "The Context is NULL. insertBrandName failed.");
	        	return null;
        	}
        	
        	ContentResolver resolv = context.getContentResolver();

        	ContentValues cv = new ContentValues();
        	cv.put(BrandNamesColumns.DEVICE_ID, devId);
        	
        	if (langId != null && brandName != null) {
	        	cv.put(BrandNamesColumns.LANG_ID, langId);
	        	cv.put(BrandNamesColumns.BRAND_NAME, brandName);
        	} else {
        		Log.i(LOG_TAG, "The language ID or the brand name is NULL. Can't add the brand name.");
        	}
        	    	
        	return resolv.insert(BrandNamesColumns.CONTENT_URI, cv);
        }
        
        /**
         * Returns null for a null Context or null langId, or when zero or several rows match the
         * pair. The unqualified column names and CONTENT_URI resolve to BrandNamesColumns, because
         * this class implements only that interface.
         */
        public static String getBrandName(Context context, String langId, int devId) {
        	// for the combination of the entered language ID and the device ID, the brand name is returned
        	if (context == null) {
	        	Log.e(LOG_TAG, "The Context is NULL. getCurrentDevice failed.");
	        	return null;
        	}
        	
        	if (langId == null) {
        		Log.i(LOG_TAG, "The language ID is NULL. Can't get the brand name.");
        		return null;
        	}

        	// query the brand name for the language and the device
        	String brandName = null;
        	ContentResolver resolv = context.getContentResolver();
        	Cursor crBrandName = null;
        	try {
        		// The language is bound as an argument; the device ID is concatenated, e.g.
        		// lang_id=? AND device_id=5.
        		crBrandName = resolv.query(CONTENT_URI, new String[] {BRAND_NAME}, 
        			LANG_ID + "=?" + " AND " + DEVICE_ID + "=" + devId, 
        			new String[] {langId}, null);

        		if (crBrandName != null && crBrandName.getCount() == 1 && crBrandName.moveToFirst()) {
        			brandName = crBrandName.getString(crBrandName.getColumnIndex(BRAND_NAME));
					Log.d(LOG_TAG, "[brand name : " + brandName + " ] for the [devId : " + 
							devId + "] and [language : " + langId + " ].");
        		} else {
        			Log.e(LOG_TAG, "Problem with the query of the brand name for the [devId : " + 
        					devId + "] and [language : " + langId + " ]. getBrandName failed.");
        		}
        	} finally {
        		if (crBrandName != null) {
        			crBrandName.close();
        			crBrandName = null;
        		}
        	}        	
        	return brandName;
        }
        
        /**
         * Deletes every brand name for devId across all languages and returns the number of rows
         * removed, or 0 for a null Context.
         */
        public static int deleteBrandsForDevice(Context context, int devId) {
        	if (context == null) {
	        	Log.e(LOG_TAG, "The Context is NULL. deleteBrandsForDevice failed.");
	        	return 0;
        	}
        	
        	ContentResolver resolv = context.getContentResolver();
        	
        	int rowsDeleted = resolv.delete(BrandNamesColumns.CONTENT_URI, BrandNamesColumns.DEVICE_ID + "=" +
        			devId, null);
        	
        	Log.i(LOG_TAG, rowsDeleted + " rows are deleted from " + BrandNamesColumns.CONTENT_URI);
        	return rowsDeleted;
        }
    }
    
    // Inner interface to hold information about table columns
    public interface FavoriteChannelsColumns extends BaseColumns {
        public static final String NAME_TBL = "tblFavoriteChannels";
        public static final Uri CONTENT_URI = Uri.parse(QRemoteSettingsContract.CONTENT_URI + 
        		FavoriteChannelsColumns.NAME_TBL);
        
        public static final String CHANNEL_NUMBER = "channel_number";
        public static final String CHANNEL_NAME = "channel_name";
        public static final String ICON = "icon";
        
        public static final String DEVICE_ID = "device_id";
        /**
         * Position of the channel in the list; fillDefaultFavoriteChannels writes the list index,
         * so the first default channel gets 0.
         */
        public static final String ORDER = "channel_order";
    }
    
    /**
     * Seeds and describes the favorite-channel rows of a device; the default list comes from
     * getDefaultFavoriteChannels and is written in list order.
     */
    public static class FavoriteChannels implements FavoriteChannelsColumns {

        // set the default favorite channels on the devices
    	public static boolean fillDefaultFavoriteChannels(Context context, int deviceId,
    			String deviceType, String deviceBrand) {
    		// get the default favorite channel list
    		ArrayList<ChannelInfo> defChannels = getDefaultFavoriteChannels(context, deviceType, deviceBrand);
    		// Inserts each default channel as its own row, with order equal to its index, so a
    		// 15-entry list becomes rows ordered 0..14 for deviceId. Context is used without a
    		// null check and must be non-null. A failed insert is logged and skipped, and true is
    		// still returned whenever the list was non-null; false means no list was produced.
    		ContentResolver resolver = context.getContentResolver();
       		
    		if (defChannels != null) {
    		    for (int i = 0; i < defChannels.size(); i++) {
                	Log.d(LOG_TAG, "Insert the favorite channel " + defChannels.get(i).toString() + 
                			" for the device" + " [deviceId: " + deviceId + "]" + " into " + CONTENT_URI);
                	// The capacity of 5 matches the five columns written for each row.
                	ContentValues cv = new ContentValues(5);
        			cv.put(CHANNEL_NUMBER, defChannels.get(i).channelNumber);
        			cv.put(CHANNEL_NAME, defChannels.get(i).channelName);
        			cv.put(ICON, defChannels.get(i).channelIcon);
        			cv.put(DEVICE_ID, deviceId);
        			cv.put(ORDER, i);
        			
        			// insert the values
        			Uri insertedRows = resolver.insert(CONTENT_URI, cv);
        			if (insertedRows == null) {
                		Log.e(LOG_TAG, "Failed to insert the row.");
        				// continue only moves on to the next channel; rows already inserted stay
        				// in place.
        				continue;
        			}
    			}	
        		// The list is emptied after insertion, so the caller gets only the boolean result.
        		defChannels.clear();
        		return true;
    		} else {
    			Log.e(LOG_TAG, "The default favorite channels were not generated. It's NULL."); 
    		}

    		return false;
    	}
    	
    	protected static ArrayList<ChannelInfo> getDefaultFavoriteChannels(Context context, 
    			String deviceType, String deviceBrand) {
    		return null;
    	}
    	
    	private static void setKoreaSettopChannel(ArrayList<ChannelInfo> defChannels, String deviceBrand) {
    		// Picks one of three fixed 15-entry channel-number tables by exact, case-sensitive
    		// brand string; any other brand, including null, leaves defChannels unchanged.
    		if ("LG U+".equals(deviceBrand) ||
    				"U+".equals(deviceBrand) ||
    				"MyLGTV".equals(deviceBrand)) {
    			// LG U+ settop-box
    			String[] ch = { "5", "7", "26", "9", "14", "11", "24", "73", "74", "17", "25", "75", "32", "31", "50" };
    			// Each position in this table lines up with the fixed channel-name order in
    			// setKoreaSettopNumber, so ch[0] is paired with the first name.
    			setKoreaSettopNumber(defChannels, ch);
    			
    		} else if ("olleh TV".equals(deviceBrand) ||
    				"SkyLife".equals(deviceBrand) ||
    				"Olleh-Skylife".equals(deviceBrand) ||
    				"Qook TV".equals(deviceBrand) ||
    				"Qook-SkyLife".equals(deviceBrand)) {
    			// KT settop-box
    			String[] ch = { "5", "7", "31", "9", "3", "11", "24", "44", "42", "45", "23", "46", "62", "65", "53" };
    			setKoreaSettopNumber(defChannels, ch);
    			
    		} else if ("SK Broadband".equals(deviceBrand) ||
    				"SK BTV".equals(deviceBrand) ||
    				"SKBtv".equals(deviceBrand)) {
    			// SK Broadband settop-box
    			String[] ch = { "5", "7", "20", "9", "1", "11", "24", "67", "65", "17", "25", "75", "34", "33", "41" };
    			setKoreaSettopNumber(defChannels, ch);
    		}
    	}
    	
		private static void setKoreaSettopNumber(ArrayList<ChannelInfo> defChannels, String[] ch) {
			if (ch.length == 15) {
    			String channelName = "SBS";
    			String channelIcon = "text://" + channelName;
    			defChannels.add(new ChannelInfo(ch[0], channelName, channelIcon)); // CH 01
    			channelName = "KBS2";
    			channelIcon = "text://" + channelName;
    			defChannels.add(new ChannelInfo(ch[1], channelName, channelIcon)); // CH 02
    			channelName = "OBS";
    			channelIcon = "text://" + channelName;
    			defChannels.add(new ChannelInfo(ch[2], channelName, channelIcon)); // CH 03
    			channelName = "KBS1";
    			channelIcon = "text://" + channelName;
    			defChannels.add(new ChannelInfo(ch[3], channelName, channelIcon)); // CH 04
    			channelName = "EBS";
    			channelIcon = "text://" + channelName;
    			defChannels.add(new ChannelInfo(ch[4], channelName, channelIcon)); // CH 05
    			channelName = "MBC";
    			channelIcon = "text://" + channelName;
    			defChannels.add(new ChannelInfo(ch[5], channelName, channelIcon)); // CH 06
    			channelName = "YTN";
    			channelIcon = "text://" + channelName;
    			defChannels.add(new ChannelInfo(ch[6], channelName, channelIcon)); // CH 07
    			channelName = "MBC DramaNet";
    			channelIcon = "text://" + channelName;
    			defChannels.add(new ChannelInfo(ch[7], channelName, channelIcon)); // CH 08
    			channelName = "KBS Drama";
    			channelIcon = "text://" + channelName;
    			defChannels.add(new ChannelInfo(ch[8], channelName, channelIcon)); // CH 09
    			channelName = "tvN";
    			channelIcon = "text://" + channelName;
    			defChannels.add(new ChannelInfo(ch[9], channelName, channelIcon)); // CH 10
    			channelName = "NesY";
    			channelIcon = "text://" + channelName;
    			defChannels.add(new ChannelInfo(ch[10], channelName, channelIcon)); // CH 11
    			channelName = "SBS Plus";
    			channelIcon = "text://" + channelName;
    			defChannels.add(new ChannelInfo(ch[11], channelName, channelIcon)); // CH 12
    			channelName = "OCN";
    			channelIcon = "text://" + channelName;
    			defChannels.add(new ChannelInfo(ch[12], channelName, channelIcon)); // CH 13
    			channelName = "CH CGV";
    			channelIcon = "text://" + channelName;
    			defChannels.add(new ChannelInfo(ch[13], channelName, channelIcon)); // CH 14
    			channelName = "SBS ESPN";
    			channelIcon = "text://" + channelName;
    			defChannels.add(new ChannelInfo(ch[14], channelName, channelIcon)); // CH 15
    		}
		}
		
        /**
         * Mutable holder for one default channel; its public fields are read directly by
         * fillDefaultFavoriteChannels.
         */
        protected static class ChannelInfo {
        	public ChannelInfo(String channelNumber, String channelName, String channelIcon) {
        		this.channelNumber = channelNumber;
        		this.channelName = channelName;
        		this.channelIcon = channelIcon;
        	}
        	
        	@Override
        	public String toString() {
        		// Replaces a null name with an empty string in the object itself. Because
        		// fillDefaultFavoriteChannels logs toString() before reading channelName, a null
        		// name is inserted as "".
        		if (this.channelName == null) {
        			Log.e(LOG_TAG, "The default [number: " + channelNumber + "]" + "  channel name is NULL.");
        			this.channelName = new String("");
        		}
        		
        		return ("[channel name: " + this.channelName + "]; [channel number: " 
        				+ this.channelNumber + "].");
        	}

    		public String channelNumber;
    		public String channelName;
    		public String channelIcon;
        }
    }
    
    // Inner interface to hold information about table columns
    public interface RoomsColumns extends BaseColumns {
        public static final String NAME_TBL = "tblRooms";
        public static final Uri CONTENT_URI = Uri.parse(QRemoteSettingsContract.CONTENT_URI + 
        		RoomsColumns.NAME_TBL);
        
        /**
         * Integer room key matched by every Rooms helper and used in the room filter of the
         * Devices queries.
         */
        public static final String ROOM_ID = "room_id";
        public static final String ROOM_NAME = "room_name";
        /**
         * Stored as text holding a number; setRoomIcon writes it with Integer.toString and
         * getRoomIcon parses it back.
         */
        public static final String ICON = "icon";
        /**
         * 1 marks the current room; getCurrentRoom expects exactly one such row.
         */
        public static final String CURRENT_ROOM = "current_room";
    }
    
    // Inner class to access Rooms
    public static class Rooms implements RoomsColumns {
        
        /**
         * Returns the room_id of the single row flagged current, or -1 for a null Context, for no
         * flagged row, or for several flagged rows.
         */
        public static int getCurrentRoom(Context context) {
        	if (context == null) {
	        	Log.e(LOG_TAG, "The Context is NULL. getCurrentRoom failed.");
	        	return -1;
        	}
        	
        	ContentResolver resolv = context.getContentResolver();
        	Cursor crRooms = null;
        	try {
        		crRooms = resolv.query(RoomsColumns.CONTENT_URI, new String[] {RoomsColumns.ROOM_ID,
        				RoomsColumns.CURRENT_ROOM}, RoomsColumns.CURRENT_ROOM + "=1", null, null);
        		
        		if (crRooms != null && crRooms.getCount() == 1 && crRooms.moveToFirst()) {
        			return crRooms.getInt(crRooms.getColumnIndex(RoomsColumns.ROOM_ID));
        		} else {
        			Log.e(LOG_TAG, "Problem with the query of the current room.");
        		}
        	} finally {
        		if (crRooms != null) {
        			crRooms.close();
        			crRooms = null;
        		}
        	}        	
        	return -1;
        }
        
		/**
		 * Follows the same two-step pattern as Devices.setCurrentDevice, but across all rooms: it
		 * clears the flag on the room getCurrentRoom reports, then sets it on roomId. A roomId
		 * with no row throws IllegalStateException after the old flag was already cleared; returns
		 * false only for a null Context.
		 */
		public static boolean setCurrentRoom(Context context, int roomId)
		{
			if (context == null)
			{
				Log.e(LOG_TAG, "The Context is NULL. getCurrentDevice failed.");
				return false;
			}

			ContentResolver resolv = context.getContentResolver();
			int currentRoom = getCurrentRoom(context);

			if (currentRoom != -1)
			{
				Log.d(LOG_TAG, "Reset current field of the room [roomId: " + currentRoom + "].");

				// reset the current room flag
				ContentValues cv = new ContentValues(1);
				cv.put(RoomsColumns.CURRENT_ROOM, 0);
				int updatedRows = resolv.update(RoomsColumns.CONTENT_URI, cv, RoomsColumns.ROOM_ID + "=" + currentRoom, null);

				// the flag for the selection of existed room is reset and it should be updated
				if (updatedRows > 1 || updatedRows == 0)
				{
					Log.e(LOG_TAG, "Abnormal behavior. No row or more than one row updated.");
					throw new IllegalStateException("Abnormal behavior. No row or more than one row updated.");
				}
			}
			else
			{
				Log.i(LOG_TAG, "There is no currently selected room.");
			}

			// update the row with the entered room Id to set the current flag
			Log.d(LOG_TAG, "Set the room [roomId: " + roomId + "] as current.");

			ContentValues cv = new ContentValues(1);
			cv.put(RoomsColumns.CURRENT_ROOM, 1);
			int updatedRows = resolv.update(RoomsColumns.CONTENT_URI, cv, RoomsColumns.ROOM_ID + "=" + roomId, null);

			if (updatedRows > 1 || updatedRows == 0)
			{
				Log.e(LOG_TAG, "Abnormal behavior. No row or more than one row updated.");
				throw new IllegalStateException("Abnormal behavior. No row or more than one row updated.");
			}

			return true;
		}
        
        /**
         * Returns the room's icon number parsed from its text column, e.g. stored "4" gives 4.
         * Returns -1 for a null Context or negative roomId, for a missing or duplicated row, for a
         * null icon, or for text that is not an integer.
         */
        public static int getRoomIcon(Context context, int roomId) {
        	if (context == null || roomId < 0) {
	        	Log.e(LOG_TAG, "Bad parameters. getRoomIcon failed.");
	        	Log.e(LOG_TAG, "The icon is not extracted.");
	        	return -1;
        	}
        	
        	ContentResolver resolv = context.getContentResolver();
        	Cursor crRooms = null;
        	try {
        		crRooms = resolv.query(RoomsColumns.CONTENT_URI, new String[] {RoomsColumns.ICON}, 
        				RoomsColumns.ROOM_ID + "=" + roomId, null, null);
        		
        		if (crRooms != null && crRooms.getCount() == 1 && crRooms.moveToFirst()) {
        			String icon = crRooms.getString(crRooms.getColumnIndex(RoomsColumns.ICON));
        			if (icon != null) {
        				try {
		        			// Returning inside the try still closes the cursor through the finally
		        			// block.
		        			return Integer.parseInt(icon);
        				} catch (NumberFormatException e) {
	        				e.printStackTrace();
	        			}
        			} else {
        				Log.e(LOG_TAG, "There is no icon value in the Cursor.");
        			}
        		} else {
        			Log.e(LOG_TAG, "Problem with the query of the current room.");
        		}
        	} finally {
        		if (crRooms != null) {
        			crRooms.close();
        			crRooms = null;
        		}
        	}        	        	
        	Log.e(LOG_TAG, "The icon is not extracted.");
        	return -1;
        }

        /**
         * Writes iconNum as text for roomId and returns true, or false for a null Context or
         * negative roomId. An update count other than 1, including an unknown roomId, throws
         * IllegalStateException.
         */
        public static boolean setRoomIcon(Context context, int roomId, int iconNum) {
        	if (context == null || roomId < 0) {
	        	Log.e(LOG_TAG, "Bad parameters. setRoomIcon failed.");
	        	Log.e(LOG_TAG, "The icon is not set.");
	        	return false;
        	}
        	
        	// update the row with the entered room ID to set the new icon
        	ContentResolver resolv = context.getContentResolver();
        	Log.d(LOG_TAG, "Set the number of the icon for the room [roomId: " + roomId + "] as " + 
        		iconNum + ".");
        	ContentValues cv = new ContentValues(1);
        	// Stored as text so that getRoomIcon's parseInt reads it back, e.g. 3 becomes "3" and
        	// is returned as 3.
        	cv.put(RoomsColumns.ICON, Integer.toString(iconNum));
        	int updatedRows = resolv.update(RoomsColumns.CONTENT_URI, cv, RoomsColumns.ROOM_ID + "=" +
        		roomId, null);
        	
        	if (updatedRows != 1) {
				Log.e(LOG_TAG, "Abnormal behavior. No row or more than one row updated.");
				throw new IllegalStateException("Abnormal behavior. No row or more than one row updated.");
			}
        	return true;
        }

        /**
         * Returns the stored name, which may itself be null, or null for bad arguments, for no
         * row, or for several rows, so a null result can mean either case.
         */
        public static String getRoomName(Context context, int roomId) {
        	if (context == null || roomId < 0) {
	        	Log.e(LOG_TAG, "Bad parameters. getRoomName failed.");
	        	Log.e(LOG_TAG, "The name is not extracted.");
	        	return null;
        	}
        	
        	ContentResolver resolv = context.getContentResolver();
        	Cursor crRooms = null;
        	try {
        		crRooms = resolv.query(RoomsColumns.CONTENT_URI, new String[] {RoomsColumns.ROOM_NAME}, 
        				RoomsColumns.ROOM_ID + "=" + roomId, null, null);
        		
        		if (crRooms != null && crRooms.getCount() == 1 && crRooms.moveToFirst()) {
        			return crRooms.getString(crRooms.getColumnIndex(RoomsColumns.ROOM_NAME));
        		} else {
        			Log.e(LOG_TAG, "Problem with the query of the current room.");
        		}
        	} finally {
        		if (crRooms != null) {
        			crRooms.close();
        			crRooms = null;
        		}
        	}        	        	
        	Log.e(LOG_TAG, "The name is not extracted.");
        	return null;
        }

        /**
         * Renames roomId and returns true. A null Context, a negative roomId or a null name
         * returns false without touching the provider, and an update count other than 1 throws
         * IllegalStateException.
         */
        public static boolean setRoomName(Context context, int roomId, String name) {
        	if (context == null || roomId < 0 || name == null) {
	        	Log.e(LOG_TAG, "Bad parameters. setRoomName failed.");
	        	Log.e(LOG_TAG, "The name is not set.");
	        	return false;
        	}
        	
        	// update the row with the entered room ID to set the new name
        	ContentResolver resolv = context.getContentResolver();
        	Log.d(LOG_TAG, "Set the name of the room [roomId: " + roomId + "] as " + 
        		name + ".");
        	ContentValues cv = new ContentValues(1);
        	cv.put(RoomsColumns.ROOM_NAME, name);
        	int updatedRows = resolv.update(RoomsColumns.CONTENT_URI, cv, RoomsColumns.ROOM_ID + "=" +
        		roomId, null);
        	
        	if (updatedRows != 1) {
				Log.e(LOG_TAG, "Abnormal behavior. No row or more than one row updated.");
				throw new IllegalStateException("Abnormal behavior. No row or more than one row updated.");
			}
        	return true;
        }
    }
}
