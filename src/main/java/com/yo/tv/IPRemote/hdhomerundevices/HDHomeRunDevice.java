/*
 * Represents an IP-connected tuner for the remote layer and holds static helpers that turn its
 * network responses into app data. createNewHomeScreenConfig fetches the device's discovery JSON
 * and creates or updates a stored home-screen config, using getMSOID to pick the config's
 * additional option from the model number and saved preferences. parseListings converts a guide
 * JSON array into schedules keyed by guide number and can also fill a channel-icon map. Instances
 * wrap a settings table and a command prefix, and answer the ConnectedDeviceInterface queries from
 * them.
 */
package com.yo.tv.IPRemote.hdhomerundevices;

import com.fasterxml.jackson.databind.JsonNode;
import com.fasterxml.jackson.databind.ObjectMapper;
import com.utility.android.base.network.APIRequest;
import com.yo.tv.IPRemote.interfaces.ConnectedDeviceInterface;
import com.yo.tv.IPRemote.interfaces.ResultNotificationInterface;
import com.yo.tv.Singleton;
import com.yo.tv.database.HomeScreenConfig;
import com.yo.tv.database.model.Program;
import com.yo.tv.database.model.Schedule;
import com.yo.tv.utils.HomeScreenUtil;
import com.yo.tv.utils.SharedPreferencesUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Hashtable;

public class HDHomeRunDevice implements ConnectedDeviceInterface {
	/**
	 * Settings passed in at construction. The same table is kept, not a copy, and GetDeviceData
	 * later hands it out.
	 */
	private Hashtable<String, String> mDeviceData;
	private String commandPrefix;
	/**
	 * Empty, so GetCapabilities reports no capabilities.
	 */
	private String[] mCapabilities = {};
	
	public HDHomeRunDevice(Hashtable<String, String> data, String commandPrefix) {
		this.mDeviceData = data;
		this.commandPrefix = commandPrefix;
		// Writes the fixed ID into the caller's own table, so anything else holding that table
		// also sees the device_id key.
		mDeviceData.put("device_id", GetDeviceID());
	}

    public static HomeScreenConfig createNewHomeScreenConfig(String queryUrl) {
        HomeScreenConfig config = null;
        String query = queryUrl;
        // The path is appended directly, so queryUrl should not end with a slash. The unsuffixed
        // value is what gets stored as the config's query.
        query += "/discover.json";
        try {
            String response = APIRequest.makeGetRequest(query, null, null, null);
            ObjectMapper m = new ObjectMapper();
            JsonNode rootNode = m.readTree(response);
            // A config that already has this DeviceID is updated in place instead of a second one
            // being created.
            config = HomeScreenConfig.getConfigByUniqueId(rootNode.get("DeviceID").asText());
            HomeScreenConfig tempConfigCheck = HomeScreenConfig.getConfigByUniqueId(rootNode.get("DeviceID").toString());
            if (tempConfigCheck != null) {
                tempConfigCheck.delete();
            }
            if (config == null) {
                config = HomeScreenUtil.saveNewHomeScreenConfig(rootNode.get("DeviceID").asText(), rootNode.get("FriendlyName").asText(), queryUrl, null, getMSOID(rootNode.get("ModelNumber").asText()), null, 9);
            } else {
                config.setQuery(queryUrl);
                config.putDefaultName(rootNode.get("FriendlyName").asText());
                config.setUniqueId(rootNode.get("DeviceID").asText());
                config.setAdditionalOptions(getMSOID(rootNode.get("ModelNumber").asText()));
                config.save();
            }

        } catch (Exception e) {
            e.printStackTrace();
            // Any failure returns null, whether it comes from the request, JSON parsing or a
            // missing field that makes asText throw. This holds even if a config was found or
            // saved before the error.
            config = null;
        }

        return config;
    }

    /**
     * Checks are substring-based and ordered, so a model containing HDTC wins before HDHR4 is
     * tested. For HDHR4 the saved region selects a fixed code. Any other region, and every model
     * other than HDTC, falls back to the saved headends preference.
     */
    public static String getMSOID(String modelNumber) {
        if (modelNumber.contains("HDTC")) {
            return "321076";
        } else if (modelNumber.contains("HDHR4")) {
            String region = SharedPreferencesUtil.loadPreferenceString("region", Singleton.getInstance().getContext());
            if (region.equals("eu")) {
                return "314";
            } else if (region.equals("uk")) {
                return "3";
            } else if (region.equals("gn")) {
                return "124";
            } else if (region.equals("b")) {
                return "306447";
            }
            return SharedPreferencesUtil.loadPreferenceString("headends", Singleton.getInstance().getContext());
        } else if (modelNumber.contains("HDHR3")) {
            return SharedPreferencesUtil.loadPreferenceString("headends", Singleton.getInstance().getContext());
        }
        return SharedPreferencesUtil.loadPreferenceString("headends", Singleton.getInstance().getContext());
    }

    public static HashMap<Double, ArrayList<Schedule>> parseListings(JsonNode jsonSchedules, HashMap channelIcons) {
        HashMap<Double, ArrayList<Schedule>> schedules = new HashMap<Double, ArrayList<Schedule>>();
        // Channels without a non-null GuideNumber are dropped, together with their guide entries.
        for (JsonNode channel : jsonSchedules) {
            ArrayList<Schedule> channelSchedule = new ArrayList<Schedule>();
            if (channel.hasNonNull("GuideNumber")) {
                for (JsonNode jsonSchedule : channel.get("Guide")) {
                    Schedule main = new  Schedule();
                    main.set_startUnixTimeLong(jsonSchedule.get("StartTime").asLong());
                    // Scales seconds up to milliseconds by multiplying by ten until the value
                    // reaches 13 digits. For example, 1500000000 becomes 1500000000000 after three
                    // passes, and a value already in milliseconds is left unchanged.
                    while (main.get_startUnixTimeLong() < 1000000000000L) {
                        main.set_startUnixTimeLong(main.get_startUnixTimeLong() * 10);
                    }
                    main.set_endUnixTimeLong(jsonSchedule.get("EndTime").asLong());
                    while (main.get_endUnixTimeLong() < 1000000000000L) {
                        main.set_endUnixTimeLong(main.get_endUnixTimeLong() * 10);
                    }
                    main.program = new Program();


                    if (jsonSchedule.hasNonNull("Title")) {
                        main.program.setLongTitle(jsonSchedule.get("Title").asText());
                    }

                    if (jsonSchedule.hasNonNull("ImageURL")) {
                        main.program.setPictureURL_ProgramID(jsonSchedule.get("ImageURL").asText());
                    }


                    channelSchedule.add(main);
                }
                // Icons are collected only when the caller passes a map. Keys are the same double
                // guide number as the schedule keys, so "5.1" becomes 5.1.
                if (channel.hasNonNull("ImageURL") && channelIcons != null) {
                    channelIcons.put(channel.get("GuideNumber").asDouble(), channel.get("ImageURL").asText());
                }
                // A repeated guide number replaces the earlier channel's schedule list.
                schedules.put(channel.get("GuideNumber").asDouble(), channelSchedule);
            }
        }
        return schedules;
    }

    //Implementation of connected device interface
	@Override
	public void execute(String packet, String UID, ResultNotificationInterface notify, Object additional) {
	}

	@Override
	public String[] GetCapabilities() {
		return mCapabilities;
	}

	@Override
	public String GetDeviceName() {
		// Null when the settings table has no device key.
		return mDeviceData.get("device");
	}

	@Override
	public String GetDeviceID() {
        // Fixed value, identical for every instance regardless of its settings.
        return "AEF138D0-AC02-3DA8-9B93-5CCCBF8D1994";
	}

	@Override
	public String GetCOMType() {
		return "IP";
	}

	@Override
	public String GetDeviceCommandPrefix() {
		return commandPrefix;
	}
	
	/**
	 * Gets the data (packet) used to identify this device
	 */
	@Override
	public Hashtable<String, String> GetDeviceData() {
		return mDeviceData;
	}
}
