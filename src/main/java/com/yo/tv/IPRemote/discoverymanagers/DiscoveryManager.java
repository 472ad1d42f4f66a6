package com.yo.tv.IPRemote.discoverymanagers;

import com.yo.tv.IPRemote.directtvdevices.DirectTVDevice;
import com.yo.tv.IPRemote.interfaces.ConnectedDeviceAvailableInterface;
import com.yo.tv.IPRemote.interfaces.ConnectedDeviceInterface;
import com.yo.tv.IPRemote.interfaces.DeviceFactoryInterface;
import com.yo.tv.IPRemote.interfaces.DeviceIdentificationInterface;
import com.yo.tv.IPRemote.interfaces.DiscoveryInterface;
import com.yo.tv.IPRemote.interfaces.DiscoveryManagerInterface;
import com.yo.tv.IPRemote.interfaces.ResultNotificationInterface;
import com.yo.tv.IPRemote.rokudevices.RokuDevice;
import com.yo.tv.Singleton;
import com.yo.tv.utils.ThreadPoolManager;

import java.net.MalformedURLException;
import java.net.URL;
import java.util.ArrayList;
import java.util.Hashtable;
import java.util.LinkedHashMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Finds the devices on the local network that the app can control: HDHomeRun tuners, Sky boxes,
 * Roku players and DIRECTV receivers. Start runs one search of every kind at once; each device
 * found is handed to every listener added with AddDeviceFoundListener (on the search's thread),
 * and when all searches have ended the callbacks given to Start hear, on the UI thread, the names
 * of the devices found ({"devices": [...]}).
 * A Start during a search only adds its callback to that search.
 */
public class DiscoveryManager implements DiscoveryManagerInterface {

    private static DiscoveryManager instance;

    private final LinkedHashMap<String, ConnectedDeviceAvailableInterface> mListeners = new LinkedHashMap<>();
    private final ArrayList<DiscoveryInterface> mDiscoveries = new ArrayList<>();
    private final ArrayList<ResultNotificationInterface> mPendingResults = new ArrayList<>();
    private final Object mDeliveryLock = new Object();
    private int mRunning = 0;
    private JSONArray mFound;
    private boolean mFailed;

    public static synchronized DiscoveryManager getInstance() {
        if (instance == null) {
            instance = new DiscoveryManager();
        }
        return instance;
    }

    private DiscoveryManager() {
        mDiscoveries.add(new HDHomeRunDiscoveryManager());
        mDiscoveries.add(new SkyDiscoveryManager());
        mDiscoveries.add(new SsdpDiscovery("roku:ecp", new RokuIdentification()));
        mDiscoveries.add(new SsdpDiscovery("urn:schemas-upnp-org:device:MediaRenderer:1", new DirecTVIdentification()));
    }

    /**
     * A listener added again under the same key replaces the earlier one.
     */
    public synchronized void AddDeviceFoundListener(String key, ConnectedDeviceAvailableInterface listener) {
        mListeners.put(key, listener);
    }

    /**
     * @param complete told when the search ends; may be null
     */
    public void Start(ResultNotificationInterface complete) {
        synchronized (this) {
            if (complete != null) {
                mPendingResults.add(complete);
            }
            if (mRunning > 0) {
                return;
            }
            mRunning = mDiscoveries.size();
            mFound = new JSONArray();
            mFailed = false;
        }
        for (DiscoveryInterface discovery : mDiscoveries) {
            if (!discovery.Start(deviceFound, searchDone)) {
                // That kind is still finishing an earlier search; this round goes without it.
                searchEnded(null, false);
            }
        }
    }

    /**
     * Ends every running search.
     */
    public void Shutdown() {
        for (DiscoveryInterface discovery : mDiscoveries) {
            discovery.Stop();
        }
    }

    /**
     * Devices at this address (e.g. "http://192.168.1.20") are no longer discovered.
     */
    public void removeIP(String ip) {
        for (DiscoveryInterface discovery : mDiscoveries) {
            discovery.removeIP(ip);
        }
    }

    /**
     * The searches run on threads of their own; their devices reach the listeners one at a time
     * (a listener files each device into the rooms or the home screen, which is no work to do
     * twice at once), and so does the news to the screens showing a remote that its device may now
     * be there (notification 31).
     */
    @Override
    public void addDevice(ConnectedDeviceInterface device) {
        ArrayList<ConnectedDeviceAvailableInterface> listeners;
        synchronized (this) {
            listeners = new ArrayList<>(mListeners.values());
        }
        synchronized (mDeliveryLock) {
            for (ConnectedDeviceAvailableInterface listener : listeners) {
                listener.onDeviceFound(device);
            }
            Singleton.getInstance().NotifySuccess(31, device);
        }
    }

    private void searchEnded(JSONObject result, boolean failed) {
        ArrayList<ResultNotificationInterface> pending;
        JSONObject summary = new JSONObject();
        boolean failedRound;
        synchronized (this) {
            if (result != null) {
                JSONArray devices = result.optJSONArray("devices");
                for (int i = 0; devices != null && i < devices.length(); i++) {
                    mFound.put(devices.opt(i));
                }
            }
            mFailed |= failed;
            if (--mRunning > 0) {
                return;
            }
            pending = new ArrayList<>(mPendingResults);
            mPendingResults.clear();
            // The round failed only when no search found anything and one of them failed.
            failedRound = mFailed && mFound.length() == 0;
            try {
                summary.put("devices", mFound);
            } catch (JSONException e) {
                // the names are plain strings
            }
        }
        final ArrayList<ResultNotificationInterface> toNotify = pending;
        final JSONObject answer = summary;
        final boolean failedAnswer = failedRound;
        // The callers update their screens (e.g. hide a spinner), so they hear back on the UI
        // thread.
        ThreadPoolManager.getInstance().ScheduleWorkerOnUIThread(new Runnable() {
            @Override
            public void run() {
                for (ResultNotificationInterface complete : toNotify) {
                    if (failedAnswer) {
                        complete.onError(answer);
                    } else {
                        complete.onSuccess(answer);
                    }
                }
            }
        });
    }

    private final ConnectedDeviceAvailableInterface deviceFound = new ConnectedDeviceAvailableInterface() {
        @Override
        public Long onDeviceFound(ConnectedDeviceInterface device) {
            addDevice(device);
            return 1L;
        }
    };

    private final ResultNotificationInterface searchDone = new ResultNotificationInterface() {
        @Override
        public void onSuccess(JSONObject object) {
            searchEnded(object, false);
        }

        @Override
        public void onError(JSONObject errorObject) {
            searchEnded(errorObject, true);
        }
    };

    /**
     * An SSDP search for the devices answering to one search target, identified and built by the
     * given identification.
     */
    private static class SsdpDiscovery implements DiscoveryInterface {
        private final DiscoveryAssistNetwork mDiscover;

        SsdpDiscovery(String searchTarget, SsdpIdentification identification) {
            String message = "M-SEARCH * HTTP/1.1\r\n"
                    + "HOST: 239.255.255.250:1900\r\n"
                    + "MAN: \"ssdp:discover\"\r\n"
                    + "MX: 3\r\n"
                    + "ST: " + searchTarget + "\r\n\r\n";
            mDiscover = new DiscoveryAssistNetwork(message, identification, identification);
        }

        @Override
        public boolean Start(ConnectedDeviceAvailableInterface callback, ResultNotificationInterface complete) {
            return mDiscover.Start(callback, complete);
        }

        @Override
        public boolean Stop() {
            return mDiscover.Stop();
        }

        @Override
        public void removeIP(String ip) {
            mDiscover.removeIP(ip);
        }
    }

    /**
     * Reads an SSDP reply into "ip" ("http://host"), "port", "location" and the reply's headers
     * (lower-case names); a reply is the device's when matches says so.
     */
    private static abstract class SsdpIdentification extends DeviceIdentificationInterface implements DeviceFactoryInterface {

        abstract boolean matches(Hashtable<String, String> headers);

        @Override
        public Hashtable<String, String> onDeviceIdentify(String reply) {
            String[] lines = reply.split("\r?\n");
            if (lines.length == 0 || !lines[0].contains("200")) {
                return null;
            }
            Hashtable<String, String> results = new Hashtable<>();
            for (int i = 1; i < lines.length; i++) {
                int colon = lines[i].indexOf(':');
                if (colon > 0) {
                    results.put(lines[i].substring(0, colon).trim().toLowerCase(), lines[i].substring(colon + 1).trim());
                }
            }
            String location = results.get("location");
            if (location == null || !matches(results)) {
                return null;
            }
            try {
                URL url = new URL(location);
                results.put("ip", url.getProtocol() + "://" + url.getHost());
                if (url.getPort() != -1) {
                    results.put("port", String.valueOf(url.getPort()));
                }
            } catch (MalformedURLException e) {
                return null;
            }
            return results;
        }

        /**
         * The part of the USN after its last "prefix", e.g. the serial in "uuid:roku:ecp:1GU48T".
         */
        static String usnPart(Hashtable<String, String> results, String prefix) {
            String usn = results.get("usn");
            if (usn == null) {
                return null;
            }
            int index = usn.lastIndexOf(prefix);
            if (index < 0) {
                return null;
            }
            String part = usn.substring(index + prefix.length());
            int end = part.indexOf("::");
            return end >= 0 ? part.substring(0, end) : part;
        }
    }

    /**
     * Roku players answer the "roku:ecp" search target and carry their serial in the USN.
     */
    private static class RokuIdentification extends SsdpIdentification {
        @Override
        boolean matches(Hashtable<String, String> headers) {
            String st = headers.get("st");
            String usn = headers.get("usn");
            return (st != null && st.contains("roku:ecp")) || (usn != null && usn.contains("roku:ecp"));
        }

        @Override
        public ConnectedDeviceInterface onCreate(Hashtable<String, String> settings) {
            String serial = usnPart(settings, "roku:ecp:");
            if (serial != null) {
                settings.put("serial", serial);
            }
            return new RokuDevice(settings);
        }
    }

    /**
     * DIRECTV receivers answer as UPnP media renderers and name themselves in the SERVER header.
     */
    private static class DirecTVIdentification extends SsdpIdentification {
        @Override
        boolean matches(Hashtable<String, String> headers) {
            String server = headers.get("server");
            return server != null && server.toUpperCase().contains("DIRECTV");
        }

        @Override
        public ConnectedDeviceInterface onCreate(Hashtable<String, String> settings) {
            String uuid = usnPart(settings, "uuid:");
            if (uuid != null) {
                settings.put("uuid", uuid);
            }
            return new DirectTVDevice(settings);
        }
    }
}
