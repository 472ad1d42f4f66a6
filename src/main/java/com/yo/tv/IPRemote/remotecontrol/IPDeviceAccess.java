/*
 * Keeps a registry of discovered connected devices, keyed by device name, and routes commands to
 * them. onDeviceFound is the discovery callback: it creates a remote record, or a home screen
 * config for one fixed device ID, then stores a DeviceControlObject holding that device's ID,
 * capability set and interface. execute forwards a command only when the name is registered and
 * lists that command. All lookups share mDeviceList, so a name must be registered by onDeviceFound
 * before other methods use it.
 */
package com.yo.tv.IPRemote.remotecontrol;

import android.support.annotation.Nullable;

import com.yo.tv.IPRemote.hdhomerundevices.HDHomeRunDevice;
import com.yo.tv.IPRemote.interfaces.ConnectedDeviceAvailableInterface;
import com.yo.tv.IPRemote.interfaces.ConnectedDeviceInterface;
import com.yo.tv.IPRemote.interfaces.ResultNotificationInterface;
import com.yo.tv.Singleton;
import com.yo.tv.database.RemoteControl;

import java.util.Arrays;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Set;

public class IPDeviceAccess implements ConnectedDeviceAvailableInterface {

    private static final String TAG_DEBUG = "=+=+=+=+=+=";
    /**
     * A later device with the same name replaces the earlier entry.
     */
    HashMap<String, DeviceControlObject> mDeviceList = new HashMap<>();
    /**
     * Returns null for a name not yet registered.
     */
    public DeviceControlObject getDevice(String key){
        return mDeviceList.get(key);
    }

    @Override
    public Long onDeviceFound(ConnectedDeviceInterface cdi) {
        // For every other ID, the new remote becomes the default only when the MSO name and the
        // remote's device name equal the same one of two fixed names, ignoring case.
        if (!cdi.GetDeviceID().equals("AEF138D0-AC02-3DA8-9B93-5CCCBF8D1994"))
        {
            RemoteControl remote = RemoteControl.createRemote(cdi);
            if (Singleton.getInstance().getMsoName().equalsIgnoreCase("DirecTv") && remote.getDeviceName().equalsIgnoreCase("DirecTv"))
                Singleton.getInstance().setDefaultRemote(remote);
            else if (Singleton.getInstance().getMsoName().equalsIgnoreCase("Sky") && remote.getDeviceName().equalsIgnoreCase("Sky"))
                Singleton.getInstance().setDefaultRemote(remote);
        }else {
            // This device ID gets an HDHomeRun home screen config instead of a remote
            if(cdi.GetDeviceID().equals("AEF138D0-AC02-3DA8-9B93-5CCCBF8D1994")){
                HDHomeRunDevice.createNewHomeScreenConfig(cdi.GetDeviceCommandPrefix());
            }
        }
        // Reached on both branches, so every found device is registered.
        mDeviceList.put(cdi.GetDeviceName(), new DeviceControlObject(cdi.GetDeviceName(),cdi.GetDeviceID(),cdi.GetCapabilities(),cdi));
        // Always returns 1.
        return 1L;
    }

    public Set<String> getDeviceList(){
        // The key set is a live view of the map, so later discoveries appear in it.
        return mDeviceList.keySet();
    }
    /**
     * Expects a registered key; the map entry is used without a null check.
     */
    public Set<String> getDeviceCommands(String key){
        DeviceControlObject device = mDeviceList.get(key);
        return device.getmCommands();
    }
    public String getDeviceBaseUrl(String device) {
        return mDeviceList.get(device).predicate.GetDeviceCommandPrefix();
    }

    /**
     * Returns false without contacting the device when the name is unregistered or the command is
     * not among its capabilities. Otherwise it passes null as the last argument and returns true,
     * whatever the device later reports through rni.
     */
    public boolean execute(String device, String command, @Nullable String param, ResultNotificationInterface rni) {
        if(!mDeviceList.containsKey(device))
            return false;
        ConnectedDeviceInterface predicate = mDeviceList.get(device).predicate;
        if(!mDeviceList.get(device).mCommands.contains(command))
            return false;
        predicate.execute(command,param,rni,null);
        return true;
    }

    public class DeviceControlObject{
        public String name;
        public String id;
        public HashSet<String> mCommands = new HashSet<>();
        ConnectedDeviceInterface predicate;

        public DeviceControlObject(String deviceName, String deviceID, String[] capabilities, ConnectedDeviceInterface cdi) {
            name = deviceName;
            id = deviceID;
            // Duplicate capabilities collapse in the set, e.g. {"a","a","b"} leaves two commands.
            mCommands.addAll(Arrays.asList(capabilities));
            predicate = cdi;
        }
        /**
         * Leaves name and id null and the command set empty.
         */
        public DeviceControlObject(){}

        public String getId() {
            return id;
        }

        public String getName() {
            return name;
        }

        public HashSet<String> getmCommands() {
            return mCommands;
        }
    }
}
