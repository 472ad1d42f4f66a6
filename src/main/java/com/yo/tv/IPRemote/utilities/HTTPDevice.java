package com.yo.tv.IPRemote.utilities;

import com.yo.tv.IPRemote.interfaces.ConnectedDeviceInterface;
import com.yo.tv.IPRemote.interfaces.ResultNotificationInterface;
import com.yo.tv.utils.ThreadPoolManager;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.HashMap;
import java.util.Hashtable;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * What the devices driven over plain HTTP (DIRECTV, Roku) share: their discovery data and base URL,
 * requests with no extra headers, and answers handed to the caller's notify on the UI thread.
 */
public abstract class HTTPDevice implements ConnectedDeviceInterface {

    protected final Hashtable<String, String> mDeviceData;
    protected final String mBaseUrl;
    private final String mDeviceName;

    /**
     * @param deviceData the discovery answer; its "device" becomes deviceName
     * @param baseUrl    where the device's commands go, read from the discovery answer
     */
    protected HTTPDevice(Hashtable<String, String> deviceData, String deviceName, String baseUrl) {
        mDeviceData = deviceData;
        mDeviceData.put("device", deviceName);
        mDeviceName = deviceName;
        mBaseUrl = baseUrl;
    }

    /**
     * The device's key names in their order, then the extra commands.
     */
    protected static String[] capabilities(Collection<String> keys, String... extra) {
        ArrayList<String> capabilities = new ArrayList<>(keys);
        capabilities.addAll(Arrays.asList(extra));
        return capabilities.toArray(new String[capabilities.size()]);
    }

    @Override
    public String GetDeviceName() {
        return mDeviceName;
    }

    @Override
    public String GetCOMType() {
        return "IP";
    }

    @Override
    public String GetDeviceCommandPrefix() {
        return mBaseUrl;
    }

    @Override
    public Hashtable<String, String> GetDeviceData() {
        return mDeviceData;
    }

    /**
     * Hands notify a JSON object holding text under "success" or "error".
     */
    protected static void report(ResultNotificationInterface notify, boolean success, String text) {
        JSONObject result = new JSONObject();
        try {
            result.put(success ? "success" : "error", text);
        } catch (JSONException e) {
            return;
        }
        deliver(notify, success, result);
    }

    /**
     * Calls notify's onSuccess or onError with result on the UI thread; without a notify nothing.
     */
    protected static void deliver(final ResultNotificationInterface notify, final boolean success, final JSONObject result) {
        if (notify == null) {
            return;
        }
        ThreadPoolManager.getInstance().ScheduleWorkerOnUIThread(new Runnable() {
            @Override
            public void run() {
                if (success) {
                    notify.onSuccess(result);
                } else {
                    notify.onError(result);
                }
            }
        });
    }

    /**
     * The device's answer to url, or null; with a body (even an empty one) the request is a POST.
     */
    protected static String send(String url, String body) {
        return SkyUtility.makeServerRequest(url, body, new PlainRequest());
    }

    /**
     * No extra request headers; the method follows from whether a body is sent.
     */
    private static class PlainRequest implements SkyUtility.HTTPRequestPropertySetter {
        private String method = "GET";

        @Override
        public HashMap<String, String> getAttributesList() {
            return new HashMap<>();
        }

        @Override
        public void setRequestMethod(String method) {
            this.method = method;
        }

        @Override
        public String getRequestMethod() {
            return method;
        }
    }
}
