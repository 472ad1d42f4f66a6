package com.yo.tv.UniversalRemote;

import com.yo.tv.IPRemote.discoverymanagers.DiscoveryManager;
import com.yo.tv.IPRemote.interfaces.ResultNotificationInterface;
import com.yo.tv.IPRemote.remotecontrol.IPDeviceAccess;
import com.yo.tv.IRRemote.main.IRController;
import com.yo.tv.Singleton;

import java.util.Set;

/**
 * Stores the set of devices in a list...
 *  registers its IP device access object as a listener with the discovery manager to
 *  get notified when new devices are found.
 */

public class UniversalRemote  {
    private IPDeviceAccess mIPDevices = new IPDeviceAccess();
    /**
     * Fetched once when this object is built, so a controller replaced later in the Singleton is
     * not seen.
     */
    private IRController mIRController = Singleton.getInstance().getInfraredController();

    public UniversalRemote() {
        DiscoveryManager.getInstance().AddDeviceFoundListener("aadsfassskekess", mIPDevices);
    }

    public IPDeviceAccess getmIPDevices() {
        return mIPDevices;
    }


    /**
     * Accesses a device within the local IP network
     *
     * @param device the device name
     * @param function the command to execute
     * @param parameter the command parameter
     * @param callback notified with the result
     * @return true if the device and command were found, otherwise false
     */
    boolean accessViaIP(String device, String function, String parameter, final ResultNotificationInterface callback) {
        boolean result = false;
        // Fetched before the device has been confirmed as listed.
        Set<String> functions =  mIPDevices.getDeviceCommands(device);
        Set<String> deviceList = mIPDevices.getDeviceList();

        if (deviceList.contains(device)) {

            if (functions.contains(function)) {
                // fetches a parameter from the device.... and returns it to the caller
                mIPDevices.execute(device, function, parameter, callback);
                // True means the command was dispatched, and its outcome arrives through callback.
                result = true;
            }
        }

        return result;
    }

    /**
     * Accesses a device outside the range of the IP network, or one
     *  controller via infrared emissions.
     *
     *  The remote control device conversions from
     *  device name + action (simple text) to an infrared command set are
     *  stored and kept track of through the infrared controller.
     *
     *  The infrared controller handles tracking, fetching, managing, and executing the
     *  commands, so that this routine doesn't have to get its hands dirty with
     *  reusing all that code.
     *
     * @param deviceId
     * @param command
     * @return true if the device was found and executed, otherwise false
     */
    boolean accessViaIR(int deviceId, String command) {

        boolean result = false;
        // Contains only sets whose download has already succeeded.
        Set<Integer> set = mIRController.getSetIDs();
        if (set.contains(deviceId)) {
            Set<String> cmds = mIRController.getCommands(deviceId);
            if (cmds.contains(command)) {
                // The result depends only on the command being listed for this set.
                mIRController.execute(deviceId, command);
                result = true;
            }
        }

        return result;
    }

    /**
     *
     * @param deviceName the device that we want to query for
     * @return true if the device is available on the network
     */
    public boolean isDeviceActive(String deviceName) {
        // Only devices reported by discovery so far count.
        Set<String> devices = mIPDevices.getDeviceList();
        return devices.contains(deviceName);
    }

    /**
     *
     * @param deviceName the devices base url is returned if the device currently exists
     * @return the base url for the specified device, otherwise null
     */
    public String getBaseUrl(String deviceName) {
        Set<String> devices = mIPDevices.getDeviceList();
        // Returns null for unknown names without asking mIPDevices for a URL.
        return devices.contains(deviceName)? mIPDevices.getDeviceBaseUrl(deviceName) : null;
    }

    /**
     * Executes a command via the data contained within
     *  the specified device.
     *
     *  If the device is a known IP device, the command is executed through the IP device access.
     *  Otherwise the set id and command are used
     *      to execute a command to the infrared controller.
     *
     * @param deviceName the device to execute the command
     * @param setId for indentifying the specific device (ir cntrl button)
     * @param command the command function to execute (for ir:  ex. power_off)
     * @param parameter
     * @param callback The caller is notified when the result of this command was executed (is not returned synchronously)
     * @return true if the device and all of its components were successfully invoked, otherwise false.
     */
    public boolean execute(String deviceName, int setId, String command, String parameter, ResultNotificationInterface callback) {
        boolean result = false;
        boolean isIPDevice = false;
        {
            Set<String> deviceList = mIPDevices.getDeviceList();
            // IP devices take precedence: a known name goes over IP, and setId is ignored.
            if (deviceList.contains(deviceName)) {
                isIPDevice = true;
            }
        }

        if (isIPDevice)
            result = accessViaIP(deviceName, command, parameter, callback);
        else {
            // null means this set's codes are not loaded, and the result stays false.
            Set<String> functions = mIRController.getCommands(setId);
            if (functions != null)
                result = accessViaIR(setId, command);
        }

        return result;
    }


}
