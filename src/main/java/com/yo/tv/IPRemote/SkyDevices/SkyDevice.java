/*
 * Represents a Sky set-top box as a connected IP device that runs named commands in two ways. The
 * constructor flattens the discovered services into one table of action descriptors keyed by
 * lowercase action name, while a fixed table maps alt_ names to integer codes. execute hands every
 * call to a pool worker. The worker sends alt_ commands straight to the box host through
 * SkyUtility, and passes all other commands, with their descriptor, to the Jsoup-based executor.
 * Results go back through the notification callback.
 */
package com.yo.tv.IPRemote.SkyDevices;

import com.yo.tv.IPRemote.interfaces.ConnectedDeviceInterface;
import com.yo.tv.IPRemote.interfaces.RequestParametersInterface;
import com.yo.tv.IPRemote.interfaces.ResultNotificationInterface;
import com.yo.tv.IPRemote.utilities.SkyUtility;
import com.yo.tv.utils.ThreadPoolManager;

import java.util.HashMap;
import java.util.Hashtable;

import org.json.JSONException;
import org.json.JSONObject;

public class SkyDevice implements ConnectedDeviceInterface {

    private Hashtable<String, String> mDeviceData;
    private String mURL;

    SkyUtility.SkyCommandUsingJsoup mIPCommandExecutor = new SkyUtility.SkyCommandUsingJsoup();

    HashMap<String, SkyUtility.SkyCommandDescriptor> mCommandList;

    /**
     * The device data table passed in is changed in place by adding device_id, so the caller sees
     * that entry too. When two services declare actions with the same lowercase name, the one put
     * last in HashMap iteration order wins.
     */
    public SkyDevice(String deviceName, Hashtable<String, String> deviceData,
                     HashMap<String, SkyUtility.SkyServiceData> deviceCommands) {
        mDeviceData = deviceData;
        mDeviceData.put("device_id", "800ADEC-11FF-4524-A565-2FD7671A3A7E");
        mURL = deviceName;
        this.mCommandList = new HashMap<String, SkyUtility.SkyCommandDescriptor> ();
        for (String service:deviceCommands.keySet()) {
            SkyUtility.SkyServiceData serviceData =  deviceCommands.get(service);
            for (String action: serviceData.actions.keySet()) {
                SkyUtility.SkyCommandDescriptor descriptor = new SkyUtility.SkyCommandDescriptor();
                descriptor.controlURL = serviceData.controlURL;
                descriptor.eventSubURL = serviceData.eventSubURL;
                descriptor.SCPDURL = serviceData.SCPDURL;
                descriptor.serviceID = serviceData.serviceID;
                descriptor.serviceType = serviceData.serviceType;
                descriptor.actionDescriptor = serviceData.actions.get(action);
                this.mCommandList.put(serviceData.actions.get(action).name.toLowerCase(),descriptor);
            }
        }
    }

    @Override
    public String[] GetCapabilities() {
        // Names from both tables are packed into one array sized by their sum; indirect names come
        // first, and each table keeps its own HashMap order.
        String[] namesArray = new String[mCommandList.size() + mDirectCommandList.size()];
        int count = 0;
        for (String name: mCommandList.keySet()) {
            namesArray[count++] = name;
        }
        for (String name: mDirectCommandList.keySet()) {
            namesArray[count++] = name;
        }
        return namesArray;
    }

    @Override
    public String GetDeviceName() {
        return mDeviceData.get("device");
    }
    @Override
    public String GetDeviceID() {
        return "800ADEC-11FF-4524-A565-2FD7671A3A7E";
    }

    @Override
    public String GetCOMType() {
        return "IP";
    }

    @Override
    public String GetDeviceCommandPrefix() {
        return mURL;
    }

    @Override
    public Hashtable<String, String> GetDeviceData() {
        return mDeviceData;
    }
    @Override
    public void execute(final String cmd, final String parameters, final ResultNotificationInterface rni, final  Object paramRequest) {
        // The command runs on a pooled worker, so execute returns at once and results reach rni
        // later on that worker thread.
        ThreadPoolManager.getInstance().ScheduleWorker(new Runnable() {

            @Override
            public void run() {
                // Routing tests the raw, case-sensitive name for alt_ anywhere in it, before any
                // lowercasing: alt_Power goes direct and then matches alt_power, while ALT_POWER
                // takes the indirect path.
                if (cmd.contains("alt_")) {
                    SkyDevice.this.issueDirectCommand(cmd, rni);
                }else {
                    SkyDevice.this.issueIndirectCommand(cmd, parameters, rni, (RequestParametersInterface)paramRequest);
                }
            }
        });
    }

    /**
     * Being a field initializer, this table is filled before the constructor body runs, so it is
     * ready for GetCapabilities and execute on any instance.
     */
    HashMap<String, Integer> mDirectCommandList = new HashMap<String, Integer>() {{
        put("alt_power", 0);
        put("alt_select", 1);
        put("alt_backup", 2);
        put("alt_channelup", 6);
        put("alt_channeldown", 7);
        put("alt_interactive", 8);
        put("alt_help", 9);
        put("alt_services", 10);
        put("alt_tvguide", 11);
        put("alt_i", 14);
        put("alt_text", 15);
        put("alt_up", 16);
        put("alt_down", 17);
        put("alt_left", 18);
        put("alt_right", 19);

        put("alt_red", 32);
        put("alt_green", 33);
        put("alt_yellow", 34);
        put("alt_blue", 35);

        put("alt_0", 48);
        put("alt_1", 49);
        put("alt_2", 50);
        put("alt_3", 51);
        put("alt_4", 52);
        put("alt_5", 53);
        put("alt_6", 54);
        put("alt_7", 55);
        put("alt_8", 56);
        put("alt_9", 57);

        put("alt_play", 64);
        put("alt_pause", 65);
        put("alt_stop", 66);
        put("alt_record", 67);
        put("alt_fastforward", 69);
        put("alt_rewind", 71);
        put("alt_boxoffice", 240);
        put("alt_sky", 241);
    }};

    private void issueDirectCommand(String cmd, ResultNotificationInterface rni) {
        String command = cmd.toLowerCase();
        if (!mDirectCommandList.containsKey(command)){
            try {
                JSONObject retVal = new JSONObject();
                retVal.put("error","command not found: "+command);
                rni.onError(retVal);
                return;
            } catch (JSONException e) {}
        }
        // Strip scheme and port from the URL to get the box address
        int index = mURL.lastIndexOf(":");
        String ip = mURL.substring(0, index);
        ip = ip.substring(ip.indexOf("//") + 2);
        int value = mDirectCommandList.get(command);
        try {
            // The code from the table goes to the host on SkyUtility's fixed port, not the port in
            // mURL; the reply text is appended to the original-case command in the success
            // message.
            String response = SkyUtility.issueSkyHDCommand(ip, SkyUtility.mPort, value);
            JSONObject retVal = new JSONObject();
            retVal.put("success", cmd + " " + response);
            rni.onSuccess(retVal);
        } catch (JSONException e) {}
    }

    private void issueIndirectCommand(String cmd, Object paremeters,
                                      ResultNotificationInterface rni, RequestParametersInterface paramRequest) {
        String command = cmd.toLowerCase();
        if (!mCommandList.containsKey(command)){
            try {
                JSONObject retVal = new JSONObject();
                retVal.put("error","command not found: "+command);
                rni.onError(retVal);
                return;
            } catch (JSONException e) {}
        }
        SkyUtility.SkyCommandDescriptor scd = this.mCommandList.get(command);
        // The executor gets the descriptor, the base URL and paramRequest, and reports to rni
        // itself.
        this.mIPCommandExecutor.execute(scd, this.mURL, rni, paramRequest);
    }
}
