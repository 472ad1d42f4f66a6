package com.yo.tv.recyclers;

import android.support.design.widget.TabLayout;
import android.view.View;

import com.yo.tv.FinishedSetup;
import com.yo.tv.IrEmitter;
import com.yo.tv.R;
import com.yo.tv.RemoteScreens;
import com.yo.tv.Singleton;
import com.yo.tv.Waits;
import com.yo.tv.YoTvTestRunner;
import com.yo.tv.activity.HomeScreenActivity;
import com.yo.tv.database.model.LineupItem;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;

import java.util.concurrent.Callable;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;

@RunWith(YoTvTestRunner.class)
public class NowNextRecyclerTest
{
    @After
    public void tearDown()
    {
        IrEmitter.remove();
    }

    /**
     * Now & Next with no default remote offers "Pick Remote" on a channel; picking the TV there
     * makes it the default remote, and the channel's button, now named after it, sends the
     * channel's digits and enter to it.
     */
    @Test
    public void pickDefaultRemoteThenChangeChannelFromListing() throws Exception
    {
        final IrEmitter emitter = RemoteScreens.phoneWithIr();
        FinishedSetup.finish();
        RemoteScreens.addRemote("Lumina", 301, "Lumina LX series", 1101);
        HomeScreenActivity home = Robolectric.buildActivity(HomeScreenActivity.class).setup().get();
        ((TabLayout) home.findViewById(R.id.tabs)).getTabAt(1).select();
        View root = home.getWindow().getDecorView();
        RemoteScreens.waitForText(root, "1");
        RemoteScreens.tap(RemoteScreens.shown(root, R.id.channel_info));
        RemoteScreens.tap(RemoteScreens.waitForText(root, home.getString(R.string.Pick_Remote)));
        RemoteScreens.tap(RemoteScreens.waitForText(root, "Lumina"));
        assertEquals("Lumina", Singleton.getInstance().getDefaultRemote().getDeviceName());
        home.onBackPressed();
        // The open row keeps its buttons until it is bound again: close it and open it again.
        RemoteScreens.tap(RemoteScreens.shown(root, R.id.channel_info));
        Waits.settle(100);
        RemoteScreens.tap(RemoteScreens.shown(root, R.id.channel_info));
        View changeChannel = RemoteScreens.waitForText(root, "Lumina");
        final String channel = ((LineupItem) changeChannel.getTag(R.string.lineup)).get_ChannelNumberString();
        RemoteScreens.tap(changeChannel);
        Waits.until(new Callable<Boolean>()
        {
            @Override
            public Boolean call()
            {
                return emitter.transmissions().size() == channel.length() + 1;
            }
        }, 10000);
        for (int i = 0; i < channel.length(); i++)
        {
            int digit = channel.charAt(i) - '0';
            assertArrayEquals(new int[]{4, 16 + digit}, IrEmitter.necFrame(emitter.transmissions().get(i)));
        }
        // the model's CURSOR ENTER (69), which changeChannel asks for before ENTER
        assertArrayEquals(new int[]{4, 69}, IrEmitter.necFrame(emitter.transmissions().get(channel.length())));
    }
}
