/*
 * Tests the remote of a network receiver. After LanDevices.search finds the receiver, each test
 * drives either the remote screen or the default remote. It then polls the server's command log
 * through LanDevices.received for the expected tune command. The @After step waits for the search
 * to end and clears the provider name, so later tests start without one.
 */
package com.yo.tv.IPRemote.directtvdevices;

import android.view.View;
import android.widget.TextView;

import com.yo.tv.LanDevices;
import com.yo.tv.R;
import com.yo.tv.RemoteScreens;
import com.yo.tv.Singleton;
import com.yo.tv.Waits;
import com.yo.tv.YoTvTestRunner;
import com.yo.tv.activity.HomeScreenActivity;
import com.yo.tv.database.RemoteControl;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;

import java.util.concurrent.Callable;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

/**
 * A DirecTV receiver found on the network tunes to a channel number as a whole (SHEF tune).
 */
@RunWith(YoTvTestRunner.class)
public class DirectTVDeviceTest
{
    @After
    public void forgetProviderOnceTheSearchEnded() throws Exception
    {
        // Waiting here keeps a discovery started by this test from running on into the next one.
        LanDevices.idle();
        Singleton.getInstance().setMsoName(null);
    }

    @Test
    public void keypadDigitsAndEnterTuneTheReceiver() throws Exception
    {
        LanDevices.search();
        LanDevices.remote("DIRECTV");
        HomeScreenActivity home = RemoteScreens.openRemoteTab().get();
        RemoteScreens.selectRemote(home, "DIRECTV");
        View root = home.getWindow().getDecorView();

        RemoteScreens.shown(root, R.id.keypad).performClick();
        RemoteScreens.shown(root, R.id.number5).performClick();
        RemoteScreens.shown(root, R.id.number0).performClick();
        RemoteScreens.shown(root, R.id.number2).performClick();
        // The keypad collects the digits into one channel number: taps on 5, 0 and 2 show "502"
        // before enter is pressed.
        assertEquals("502", ((TextView) RemoteScreens.shown(root, R.id.channelTextView)).getText().toString());
        RemoteScreens.shown(root, R.id.enterButton).performClick();

        // The receiver gets one tune carrying the whole number, not one key per digit.
        LanDevices.received("DIRECTV", "tune 502");
    }

    @Test
    public void forADirecTvSubscriberTheReceiverIsTheDefaultRemoteListingsChangeChannelOn() throws Exception
    {
        // The provider name is set before searching, because the default-remote check below
        // depends on it.
        Singleton.getInstance().setMsoName("DirecTV");
        LanDevices.search();
        final RemoteControl receiver = LanDevices.remote("DIRECTV");

        // Polls for up to 5000 ms until the default remote is this receiver, compared by device
        // id.
        Waits.until(new Callable<Boolean>()
        {
            @Override
            public Boolean call()
            {
                RemoteControl remote = Singleton.getInstance().getDefaultRemote();
                return remote != null && remote.getDeviceId().equals(receiver.getDeviceId());
            }
        }, 5000);
        // With this provider the user may not change the default remote.
        assertFalse(Singleton.getInstance().allowChangeDefaultRemote());
        Singleton.getInstance().getDefaultRemote().changeChannel("249");
        LanDevices.received("DIRECTV", "tune 249");
    }
}
