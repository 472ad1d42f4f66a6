package com.yo.tv;

import android.app.Activity;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;

import com.utility.android.base.network.APIRequest;
import com.yo.tv.IPRemote.discoverymanagers.DiscoveryManager;
import com.yo.tv.database.HomeScreenConfig;
import com.yo.tv.database.RemoteControl;
import com.yo.tv.database.Room;
import com.yo.tv.database.model.LineupItem;
import com.yo.tv.recyclers.homescreenRecyclers.HomeScreenHDHomeRunRecycler;

import org.robolectric.Robolectric;
import org.robolectric.util.ReflectionHelpers;

import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.concurrent.Callable;

/**
 * The stand-in LAN devices of the local server (an HDHomeRun tuner, a Roku, a DirecTV receiver, a
 * Sky box, answering SSDP on loopback) as the app's discovery finds them, and the commands they
 * have received.
 */
public final class LanDevices
{
    private static final String LOG = "http://127.0.0.1:8780/_log";
    /** The DeviceID of the stand-in tuner. */
    public static final String TUNER_ID = "1050A1B2";

    private LanDevices()
    {
    }

    /**
     * Lets the app search the LAN as it does at start (Singleton.initRemoteControl), once ready().
     */
    public static void search() throws Exception
    {
        ready();
        Singleton.getInstance().initRemoteControl();
    }

    /**
     * The first room made, the universal remote listening for devices, no search running and an
     * empty command log. The universal remote (static) keeps the devices earlier tests found; the
     * remotes and rows of a test's database come from its own search.
     */
    public static void ready() throws Exception
    {
        idle();
        Room.getAllRooms();
        Singleton.getInstance().getmUniversalRemote();
        idle();
        clearLog();
    }

    /** Waits until the running search (if any) has ended. */
    public static void idle() throws Exception
    {
        Waits.until(new Callable<Boolean>()
        {
            @Override
            public Boolean call()
            {
                return (Integer) ReflectionHelpers.getField(DiscoveryManager.getInstance(), "mRunning") == 0;
            }
        }, 30000);
    }

    /**
     * Waits for the remote the search creates for this device in the first room, and for the
     * device to be reachable through the universal remote.
     */
    public static RemoteControl remote(final String deviceName) throws Exception
    {
        final RemoteControl[] found = new RemoteControl[1];
        Waits.until(new Callable<Boolean>()
        {
            @Override
            public Boolean call()
            {
                for (RemoteControl remote : Room.getAllRooms().get(0).getRemotes())
                {
                    if (remote.getDeviceName().equals(deviceName))
                    {
                        found[0] = remote;
                    }
                }
                return found[0] != null && Singleton.getInstance().getmUniversalRemote().isDeviceActive(deviceName);
            }
        }, 20000);
        return found[0];
    }

    /** Waits for the home row the search makes for the stand-in HDHomeRun tuner. */
    public static HomeScreenConfig tunerRow() throws Exception
    {
        final HomeScreenConfig[] found = new HomeScreenConfig[1];
        Waits.until(new Callable<Boolean>()
        {
            @Override
            public Boolean call()
            {
                found[0] = HomeScreenConfig.getConfigByUniqueId(TUNER_ID);
                return found[0] != null;
            }
        }, 20000);
        return found[0];
    }

    /**
     * Waits until the device stand-in has received this command ("keypress Up", "tune 502"; case
     * aside, as UPnP action names come in the device's own case).
     */
    public static void received(final String device, final String command) throws Exception
    {
        Waits.until(new Callable<Boolean>()
        {
            @Override
            public Boolean call() throws Exception
            {
                return APIRequest.makeGetRequest(LOG + "?device=" + device).toLowerCase()
                        .contains("\"command\":\"" + command.toLowerCase() + "\"");
            }
        }, 10000);
    }

    public static void clearLog() throws Exception
    {
        HttpURLConnection connection = (HttpURLConnection) new URL(LOG).openConnection();
        connection.setRequestMethod("DELETE");
        connection.getResponseCode();
        connection.disconnect();
    }

    /**
     * The tuner's home row as the home screen builds it (HomeScreenRecycler.createAdapter), shown
     * once its channels are in.
     */
    public static RecyclerView showTunerRow(Activity activity) throws Exception
    {
        final HomeScreenHDHomeRunRecycler row = new HomeScreenHDHomeRunRecycler(activity, tunerRow(),
                (ArrayList<LineupItem>) LineupItem.getAllLineupItemsEnabled(), null, null);
        Waits.until(new Callable<Boolean>()
        {
            @Override
            public Boolean call()
            {
                return row.getItemCount() > 0;
            }
        }, 20000);
        RecyclerView list = new RecyclerView(activity);
        list.setLayoutManager(new LinearLayoutManager(activity, LinearLayoutManager.HORIZONTAL, false));
        list.setAdapter(row);
        activity.setContentView(list);
        Waits.settle(200);
        return list;
    }

    /** Shows the fragment in a plain activity, as its host screen adds it. */
    public static FragmentActivity show(Fragment fragment) throws Exception
    {
        FragmentActivity activity = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        activity.getSupportFragmentManager().beginTransaction().add(android.R.id.content, fragment).commitNow();
        Waits.settle(200);
        return activity;
    }
}
