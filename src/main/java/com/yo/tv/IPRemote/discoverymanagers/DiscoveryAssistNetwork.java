package com.yo.tv.IPRemote.discoverymanagers;

import com.utility.android.base.logging.AndroidLog;
import com.yo.tv.IPRemote.interfaces.ConnectedDeviceAvailableInterface;
import com.yo.tv.IPRemote.interfaces.ConnectedDeviceInterface;
import com.yo.tv.IPRemote.interfaces.DeviceFactoryInterface;
import com.yo.tv.IPRemote.interfaces.DeviceIdentificationInterface;
import com.yo.tv.IPRemote.interfaces.ResultNotificationInterface;
import com.yo.tv.R;
import com.yo.tv.Singleton;

import java.io.IOException;
import java.net.DatagramPacket;
import java.net.DatagramSocket;
import java.net.InetAddress;
import java.net.SocketException;
import java.net.SocketTimeoutException;
import java.nio.charset.Charset;
import java.util.Collections;
import java.util.HashSet;
import java.util.Hashtable;
import java.util.Set;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * SSDP search for one kind of device. Start sends the search message (an M-SEARCH request) to the
 * SSDP address and, on a thread of its own, hands every reply to the identifier for the time the
 * devices are given to answer. A reply it recognises becomes a device through the factory, and the
 * device is passed to the found-callback. When the search ends the completion callback hears the
 * names of the devices found ({"devices": [...]}), or an error.
 * <p>
 * The address searched is the setting R.string.ssdp_address: "host" or "host:port" (port 1900
 * when none is given); on a LAN it is the SSDP multicast group 239.255.255.250.
 */
public class DiscoveryAssistNetwork {

    private static final String TAG = DiscoveryAssistNetwork.class.getSimpleName();
    private static final int SSDP_PORT = 1900;
    /**
     * Devices wait up to MX (at most 5) seconds before answering.
     */
    private static final int SEARCH_WINDOW_MS = 6000;
    private static final int QUERY_TIMEOUT_MS = 3000;
    private static final int RECEIVE_TIMEOUT_MS = 500;
    private static final Charset UTF8 = Charset.forName("UTF-8");

    private final String mSearchMessage;
    private final DeviceIdentificationInterface mIdentifier;
    private final DeviceFactoryInterface mFactory;
    /**
     * Hosts whose devices are no longer to be discovered.
     */
    private final Set<String> mRemovedHosts = Collections.synchronizedSet(new HashSet<String>());
    private Thread mSearchThread;
    private DatagramSocket mSocket;
    private volatile boolean mStopped;

    public DiscoveryAssistNetwork(String searchMessage, DeviceIdentificationInterface identifier, DeviceFactoryInterface factory) {
        mSearchMessage = searchMessage;
        mIdentifier = identifier;
        mFactory = factory;
    }

    /**
     * Starts a search unless one is running.
     *
     * @return false when a search was already running (its callbacks stay in place)
     */
    public synchronized boolean Start(final ConnectedDeviceAvailableInterface callback, final ResultNotificationInterface complete) {
        if (mSearchThread != null && mSearchThread.isAlive()) {
            return false;
        }
        mStopped = false;
        mSearchThread = new Thread(new Runnable() {
            @Override
            public void run() {
                search(callback, complete);
            }
        }, TAG);
        mSearchThread.start();
        return true;
    }

    /**
     * Ends the running search, whose completion callback then hears an error.
     */
    public synchronized boolean Stop() {
        mStopped = true;
        if (mSocket != null) {
            mSocket.close();
        }
        return true;
    }

    /**
     * Replies identified as coming from this address (e.g. "http://192.168.1.20") no longer
     * create devices.
     */
    public void removeIP(String ip) {
        String host = hostOf(ip);
        if (host != null) {
            mRemovedHosts.add(host);
        }
    }

    /**
     * Sends the search message to target (an address like the setting's, or null for the setting)
     * and returns the first reply, or null when none comes in time.
     */
    public String issueDeviceQuery(String target) {
        DatagramSocket socket = null;
        try {
            socket = new DatagramSocket();
            socket.setSoTimeout(QUERY_TIMEOUT_MS);
            send(socket, target);
            DatagramPacket reply = new DatagramPacket(new byte[8192], 8192);
            socket.receive(reply);
            return new String(reply.getData(), 0, reply.getLength(), UTF8);
        } catch (IOException e) {
            return null;
        } finally {
            if (socket != null) {
                socket.close();
            }
        }
    }

    private void search(ConnectedDeviceAvailableInterface callback, ResultNotificationInterface complete) {
        JSONArray found = new JSONArray();
        HashSet<String> answered = new HashSet<>();
        String error = null;
        DatagramSocket socket = null;
        try {
            socket = new DatagramSocket();
            synchronized (this) {
                mSocket = socket;
            }
            if (mStopped) {
                throw new SocketException("discovery stopped");
            }
            socket.setSoTimeout(RECEIVE_TIMEOUT_MS);
            send(socket, null);
            long deadline = System.currentTimeMillis() + SEARCH_WINDOW_MS;
            byte[] buffer = new byte[8192];
            while (!mStopped && System.currentTimeMillis() < deadline) {
                DatagramPacket reply = new DatagramPacket(buffer, buffer.length);
                try {
                    socket.receive(reply);
                } catch (SocketTimeoutException e) {
                    continue;
                }
                String text = new String(reply.getData(), 0, reply.getLength(), UTF8);
                ConnectedDeviceInterface device;
                try {
                    device = identify(text, answered);
                } catch (RuntimeException e) {
                    // A reply the identifier cannot parse is skipped.
                    AndroidLog.printStackTrace(TAG, e);
                    continue;
                }
                if (device != null) {
                    found.put(device.GetDeviceName());
                    if (callback != null) {
                        callback.onDeviceFound(device);
                    }
                }
            }
        } catch (IOException | RuntimeException e) {
            // No network, an unusable SSDP address setting, the socket closed by Stop, or a
            // found-callback that failed.
            if (e instanceof RuntimeException) {
                AndroidLog.printStackTrace(TAG, e);
            }
            error = e.toString();
        } finally {
            if (socket != null) {
                socket.close();
            }
            synchronized (this) {
                mSocket = null;
            }
        }
        if (mStopped && error == null) {
            error = "discovery stopped";
        }
        notifyComplete(complete, found, error);
    }

    /**
     * The device a reply describes, once per address and search; null when the reply is not one
     * of this search's devices or comes from a removed address.
     */
    private ConnectedDeviceInterface identify(String reply, Set<String> answered) {
        Hashtable<String, String> results = mIdentifier.onDeviceIdentify(reply);
        if (results == null) {
            return null;
        }
        String host = hostOf(results.get("ip"));
        if (host != null && (mRemovedHosts.contains(host) || !answered.add(host + ":" + results.get("port")))) {
            return null;
        }
        mIdentifier.onPostIdentify(results);
        return mFactory.onCreate(results);
    }

    private void send(DatagramSocket socket, String target) throws IOException {
        String address = target != null ? target : Singleton.getInstance().getContext().getString(R.string.ssdp_address);
        int port = SSDP_PORT;
        int colon = address.lastIndexOf(':');
        if (colon > 0) {
            port = Integer.parseInt(address.substring(colon + 1).trim());
            address = address.substring(0, colon);
        }
        byte[] message = mSearchMessage.getBytes(UTF8);
        socket.send(new DatagramPacket(message, message.length, InetAddress.getByName(address.trim()), port));
    }

    private static void notifyComplete(ResultNotificationInterface complete, JSONArray found, String error) {
        if (complete == null) {
            return;
        }
        JSONObject result = new JSONObject();
        try {
            result.put("devices", found);
            if (error != null) {
                result.put("error", error);
            }
        } catch (JSONException e) {
            // the names are plain strings
        }
        if (error == null) {
            complete.onSuccess(result);
        } else {
            complete.onError(result);
        }
    }

    /**
     * "http://192.168.1.20:8060/x" and "192.168.1.20" both give "192.168.1.20".
     */
    static String hostOf(String address) {
        if (address == null) {
            return null;
        }
        String host = address.trim();
        int scheme = host.indexOf("://");
        if (scheme >= 0) {
            host = host.substring(scheme + 3);
        }
        int end = host.length();
        for (char c : new char[]{'/', ':'}) {
            int index = host.indexOf(c);
            if (index >= 0 && index < end) {
                end = index;
            }
        }
        return host.substring(0, end).toLowerCase();
    }
}
