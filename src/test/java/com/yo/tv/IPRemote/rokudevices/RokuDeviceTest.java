package com.yo.tv.IPRemote.rokudevices;

import android.view.View;
import android.widget.ImageView;

import com.yo.tv.IrEmitter;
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

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;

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
        IrEmitter.remove();
    }

    @Test
    public void keysAndAppsOfTheRemoteScreenReachTheRoku() throws Exception
    {
        LanDevices.search();
        LanDevices.remote("roku");
        HomeScreenActivity home = RemoteScreens.openRemoteTab().get();
        RemoteScreens.selectRemote(home, "roku");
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

    /**
     * A Roku added as an IR model (Roku Express, NEC address 190 in the server's data) beside the
     * Roku found on the network: its PLAY (command 60), sent as its tile sends it, goes out over
     * IR, not to the player.
     */
    @Test
    public void anIrModelOfTheBrandSendsOverIrBesideTheRokuFound() throws Exception
    {
        IrEmitter emitter = RemoteScreens.phoneWithIr();
        LanDevices.search();
        LanDevices.idle();
        RemoteControl irRoku = RemoteScreens.addRemote("Roku", 305, "Roku Express", 1501);
        // the IR controller an activity of the app sets up as it resumes, with the saved remotes' codes
        Singleton.getInstance().getInfraredController().create();
        Waits.until(new Callable<Boolean>()
        {
            @Override
            public Boolean call()
            {
                return Singleton.getInstance().getInfraredController().getCommands(1501) != null;
            }
        }, 10000);

        irRoku.getCommands().get("PLAY").executeCommand(null);
        assertEquals(1, emitter.transmissions().size());
        assertArrayEquals(new int[]{190, 60}, IrEmitter.necFrame(emitter.transmissions().get(0)));
    }
}
