package com.yo.tv.IPRemote.utilities;

import com.yo.tv.IPRemote.interfaces.ResultNotificationInterface;
import com.yo.tv.utils.ThreadPoolManager;

import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * What the devices driven over plain HTTP (DIRECTV, Roku) share: requests with no extra headers, and
 * answers handed to the caller's notify on the UI thread.
 */
public final class HTTPDeviceUtility {

    private HTTPDeviceUtility() {
    }

    /**
     * Hands notify a JSON object holding text under "success" or "error".
     */
    public static void report(ResultNotificationInterface notify, boolean success, String text) {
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
    public static void deliver(final ResultNotificationInterface notify, final boolean success, final JSONObject result) {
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
     * No extra request headers; the method follows from whether a body is sent.
     */
    public static class PlainRequest implements SkyUtility.HTTPRequestPropertySetter {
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
