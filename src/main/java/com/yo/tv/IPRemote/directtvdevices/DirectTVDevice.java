package com.yo.tv.IPRemote.directtvdevices;

import com.yo.tv.IPRemote.interfaces.ResultNotificationInterface;
import com.yo.tv.IPRemote.utilities.HTTPDevice;
import com.yo.tv.utils.ThreadPoolManager;

import java.util.Arrays;
import java.util.Hashtable;
import java.util.LinkedHashSet;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * A DIRECTV receiver on the LAN, driven through its set-top HTTP exported functionality (SHEF,
 * port 8080): remote keys go to /remote/processKey?key=&lt;key&gt;&amp;hold=keyPress and TUNE,
 * with the channel number as parameter ("502", or "4-1" for a sub-channel), to
 * /tv/tune?major=&lt;n&gt;[&amp;minor=&lt;m&gt;]. The receiver answers JSON whose status code is
 * 200 on success; that answer is passed on.
 */
public class DirectTVDevice extends HTTPDevice {

    public static final String TUNE = "tune";
    /**
     * The name the remote-control code addresses the receiver by.
     */
    private static final String DEVICE_NAME = "DIRECTV";
    private static final int SHEF_PORT = 8080;

    /**
     * SHEF key names; the remote's commands carry the same names.
     */
    private static final LinkedHashSet<String> KEYS = new LinkedHashSet<>(Arrays.asList(
            "power", "poweron", "poweroff", "format", "pause", "rew", "replay", "stop", "advance", "ffwd",
            "record", "play", "guide", "active", "list", "exit", "back", "menu", "info", "up", "down",
            "left", "right", "select", "red", "green", "yellow", "blue", "chanup", "chandown", "prev",
            "0", "1", "2", "3", "4", "5", "6", "7", "8", "9", "dash", "enter"));

    /**
     * @param deviceData the discovery answer; "ip" gives the receiver's address and "uuid" its
     *                   UPnP id
     */
    public DirectTVDevice(Hashtable<String, String> deviceData) {
        super(deviceData, DEVICE_NAME, deviceData.get("ip") + ":" + SHEF_PORT);
    }

    /**
     * The request runs on a pool thread; notify hears the answer on the UI thread.
     */
    @Override
    public void execute(final String packet, final String UID, final ResultNotificationInterface notify, Object additional) {
        ThreadPoolManager.getInstance().ScheduleWorker(new Runnable() {
            @Override
            public void run() {
                String command = packet.toLowerCase();
                if (command.equals(TUNE)) {
                    String channel = UID == null ? "" : UID.trim();
                    String[] parts = channel.split("-");
                    if (!parts[0].matches("\\d+") || (parts.length > 1 && !parts[1].matches("\\d+"))) {
                        report(notify, false, "no channel number to tune: " + UID);
                        return;
                    }
                    String query = "/tv/tune?major=" + parts[0] + (parts.length > 1 ? "&minor=" + parts[1] : "");
                    request(query, notify);
                } else if (KEYS.contains(command)) {
                    request("/remote/processKey?key=" + command + "&hold=keyPress", notify);
                } else {
                    report(notify, false, "command not found: " + packet);
                }
            }
        });
    }

    private void request(String path, ResultNotificationInterface notify) {
        String response = send(mBaseUrl + path, null);
        if (response == null) {
            report(notify, false, "no answer from " + mBaseUrl + path);
            return;
        }
        try {
            JSONObject answer = new JSONObject(response);
            JSONObject status = answer.optJSONObject("status");
            deliver(notify, status != null && status.optInt("code") == 200, answer);
        } catch (JSONException e) {
            report(notify, false, "unreadable answer from " + mBaseUrl + path);
        }
    }

    @Override
    public String[] GetCapabilities() {
        return capabilities(KEYS, TUNE);
    }

    /**
     * The UPnP id from the discovery answer, or the receiver's address when it gave none.
     */
    @Override
    public String GetDeviceID() {
        String uuid = mDeviceData.get("uuid");
        return "directv:" + (uuid != null ? uuid : mBaseUrl);
    }
}
