package com.yo.tv.IPRemote.rokudevices;

import com.yo.tv.IPRemote.interfaces.ResultNotificationInterface;
import com.yo.tv.IPRemote.utilities.HTTPDevice;
import com.yo.tv.utils.ThreadPoolManager;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.Hashtable;
import java.util.LinkedHashMap;

import org.json.JSONException;
import org.json.JSONObject;
import org.jsoup.Jsoup;
import org.jsoup.nodes.Document;
import org.jsoup.nodes.Element;
import org.jsoup.parser.Parser;

/**
 * A Roku player on the LAN, driven through its External Control Protocol (HTTP on the address it
 * announced, usually port 8060): remote keys are POSTed to keypress/&lt;key&gt;, LAUNCH POSTs
 * launch/&lt;app id&gt; with the app id as parameter, and "info" (shown as the channel list) reads
 * query/apps and answers a JSON object of app id to app name.
 */
public class RokuDevice extends HTTPDevice {

    public static final String LAUNCH = "launch";
    public static final String APPS = "info";
    /**
     * The name the player gives itself in its SSDP answer (ST "roku:ecp", USN
     * "uuid:roku:ecp:&lt;serial&gt;"). The remote code matches it ignoring case ("info" is its
     * channel list), while an IR remote of the brand is named "Roku" and so goes over IR.
     */
    private static final String DEVICE_NAME = "roku";

    /**
     * The remote's command names and the ECP key each one sends.
     */
    private static final LinkedHashMap<String, String> KEYS = new LinkedHashMap<String, String>() {{
        put("power", "Power");
        put("home", "Home");
        put("back", "Back");
        put("up", "Up");
        put("down", "Down");
        put("left", "Left");
        put("right", "Right");
        put("select", "Select");
        put("play", "Play");
        put("rev", "Rev");
        put("fwd", "Fwd");
        put("instantreplay", "InstantReplay");
        put("search", "Search");
        put("backspace", "Backspace");
        put("enter", "Enter");
        put("volume up", "VolumeUp");
        put("volume down", "VolumeDown");
        put("mute", "VolumeMute");
    }};

    /**
     * @param deviceData the discovery answer; "ip" and "port" give the ECP address and "serial" the
     *                   player's serial number; the ECP base URL ends in "/" (app icons are read
     *                   from it plus "query/icon/&lt;id&gt;")
     */
    public RokuDevice(Hashtable<String, String> deviceData) {
        super(deviceData, DEVICE_NAME, deviceData.get("ip") + (deviceData.get("port") != null ? ":" + deviceData.get("port") : "") + "/");
    }

    /**
     * The request runs on a pool thread; notify hears the answer on the UI thread, since the
     * channel list answer opens a screen.
     */
    @Override
    public void execute(final String packet, final String UID, final ResultNotificationInterface notify, Object additional) {
        ThreadPoolManager.getInstance().ScheduleWorker(new Runnable() {
            @Override
            public void run() {
                String command = packet.toLowerCase();
                if (command.equals(APPS)) {
                    queryApps(notify);
                } else if (command.equals(LAUNCH)) {
                    if (UID == null || UID.length() == 0) {
                        report(notify, false, "no app id to launch");
                    } else {
                        post("launch/" + encode(UID), packet, notify);
                    }
                } else if (KEYS.containsKey(command)) {
                    post("keypress/" + KEYS.get(command), packet, notify);
                } else {
                    report(notify, false, "command not found: " + packet);
                }
            }
        });
    }

    private void post(String path, String command, ResultNotificationInterface notify) {
        // An empty parameter string makes the request a POST with an empty body.
        String response = send(mBaseUrl + path, "");
        report(notify, response != null, response != null ? command : "no answer from " + mBaseUrl + path);
    }

    private void queryApps(ResultNotificationInterface notify) {
        String xml = send(mBaseUrl + "query/apps", null);
        if (xml == null) {
            report(notify, false, "no answer from " + mBaseUrl + "query/apps");
            return;
        }
        JSONObject apps = new JSONObject();
        Document document = Jsoup.parse(xml, "", Parser.xmlParser());
        try {
            for (Element app : document.select("app")) {
                apps.put(app.attr("id"), app.text());
            }
        } catch (JSONException e) {
            report(notify, false, e.toString());
            return;
        }
        deliver(notify, true, apps);
    }

    private static String encode(String value) {
        try {
            return URLEncoder.encode(value, "UTF-8");
        } catch (UnsupportedEncodingException e) {
            return value;
        }
    }

    @Override
    public String[] GetCapabilities() {
        return capabilities(KEYS.keySet(), APPS, LAUNCH);
    }

    /**
     * The serial number from the discovery answer, or the player's address when it gave none.
     */
    @Override
    public String GetDeviceID() {
        String serial = mDeviceData.get("serial");
        return "roku:" + (serial != null ? serial : mBaseUrl);
    }
}
