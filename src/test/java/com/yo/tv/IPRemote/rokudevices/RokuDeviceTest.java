package com.yo.tv.IPRemote.rokudevices;

import android.view.View;
import android.widget.ImageView;

import com.yo.tv.LanDevices;
import com.yo.tv.R;
import com.yo.tv.RemoteScreens;
import com.yo.tv.Waits;
import com.yo.tv.YoTvTestRunner;
import com.yo.tv.activity.HomeScreenActivity;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;

import java.util.concurrent.Callable;

/**
 * The remote of a Roku found on the network: its keys and its channel list (the apps on the
 * player, with their icons) go to the player over ECP.
 */
@RunWith(YoTvTestRunner.class)
public class RokuDeviceTest
{
    @After
    public void searchEnded() throws Exception
    {
        LanDevices.idle();
    }

    @Test
    public void keysAndAppsOfTheRemoteScreenReachTheRoku() throws Exception
    {
        LanDevices.search();
        LanDevices.remote("Roku");
        HomeScreenActivity home = RemoteScreens.openRemoteTab().get();
        RemoteScreens.selectRemote(home, "Roku");
        View root = home.getWindow().getDecorView();

        RemoteScreens.shown(root, R.id.arrowpad).performClick();
        RemoteScreens.shown(root, R.id.arrow_up).performClick();
        LanDevices.received("Roku", "keypress Up");

        // The channel list button ("info") is an extra: the user adds it to the grid, then taps it.
        RemoteScreens.command(root, "CHANGEPLACEHOLDER").performClick();
        RemoteScreens.command(root, "info").performClick();
        RemoteScreens.command(root, "CHANGEPLACEHOLDER").performClick();
        Waits.settle(200);
        RemoteScreens.press(RemoteScreens.command(root, "info"));
        final View app = (View) RemoteScreens.waitForText(root, "ClipTube").getParent();
        Waits.until(new Callable<Boolean>()
        {
            @Override
            public Boolean call()
            {
                return ((ImageView) app.findViewById(R.id.appIcon)).getDrawable() != null;
            }
        }, 10000);
        app.performClick();
        LanDevices.received("Roku", "launch 837");
    }
}
