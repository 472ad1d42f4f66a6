/*
 * Checks that a phone set up without an IR emitter can add devices from the "+Add Device" tab by
 * scanning the network. The test readies the LAN devices, stores a second room, clicks scan and
 * checks that the spinner shows at once. It then polls until the spinner is hidden and reads the
 * stored rooms and the tuner's home screen configuration from the database.
 */
package com.yo.tv.fragments;

import android.view.View;

import com.yo.tv.LanDevices;
import com.yo.tv.R;
import com.yo.tv.RemoteScreens;
import com.yo.tv.Singleton;
import com.yo.tv.Waits;
import com.yo.tv.YoTvTestRunner;
import com.yo.tv.activity.HomeScreenActivity;
import com.yo.tv.database.HomeScreenConfig;
import com.yo.tv.database.RemoteControl;
import com.yo.tv.database.Room;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;

import java.util.concurrent.Callable;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/**
 * Add device on a phone without an IR emitter: scanning the network finds the devices on it.
 */
@RunWith(YoTvTestRunner.class)
public class IPRemoteFragmentTest
{
    @After
    public void searchEnded() throws Exception
    {
        // Runs after every test, passed or failed, so the state LanDevices.ready set up does not
        // carry into later tests.
        LanDevices.idle();
    }

    @Test
    public void scanMakesTheRokuARemoteInEveryRoomAndTheTunerAHomeRow() throws Exception
    {
        LanDevices.ready();
        Singleton.getInstance().setHasIr(false);
        // Stored before the remote tab opens, so the loop below covers more than one room.
        Room.createNewRoom("Kitchen").save();
        HomeScreenActivity home = RemoteScreens.openRemoteTab().get();
        RemoteScreens.selectRemote(home, "+Add Device");
        View root = home.getWindow().getDecorView();
        View scan = RemoteScreens.shown(root, R.id.scan);
        final View spinner = ((View) scan.getParent()).findViewById(R.id.spinner);

        scan.performClick();
        // Checked straight after the click, before any waiting, so the click itself must show the
        // spinner.
        assertEquals(View.VISIBLE, spinner.getVisibility());
        Waits.until(new Callable<Boolean>()
        {
            @Override
            public Boolean call()
            {
                return spinner.getVisibility() != View.VISIBLE;
            }
        }, 20000);

        // The room name is the assertion message, so a failure names the room that lacks the
        // remote.
        for (Room room : Room.getAllRooms())
        {
            assertTrue(room.getRoomName(), hasRemote(room, "roku"));
        }
        HomeScreenConfig tuner = HomeScreenConfig.getConfigByUniqueId(LanDevices.TUNER_ID);
        assertEquals(9, tuner.getType());
        assertEquals("HDHomeRun DUO", tuner.getName());
        assertEquals("http://127.0.0.1", tuner.getQuery());
    }

    /**
     * True when any remote in the room has exactly this device name; equals makes the match
     * case-sensitive.
     */
    private static boolean hasRemote(Room room, String deviceName)
    {
        for (RemoteControl remote : room.getRemotes())
        {
            if (remote.getDeviceName().equals(deviceName))
            {
                return true;
            }
        }
        return false;
    }
}
