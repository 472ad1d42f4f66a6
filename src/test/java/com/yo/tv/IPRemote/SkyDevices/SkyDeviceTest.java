package com.yo.tv.IPRemote.SkyDevices;

import com.yo.tv.LanDevices;
import com.yo.tv.Singleton;
import com.yo.tv.Waits;
import com.yo.tv.YoTvTestRunner;
import com.yo.tv.database.RemoteControl;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;

import java.util.TreeSet;
import java.util.concurrent.Callable;

/**
 * A Sky box found on the network: for a Sky subscriber it is the remote the listings change
 * channel on (key codes, digit by digit), and its UPnP service actions are remote buttons too.
 */
@RunWith(YoTvTestRunner.class)
public class SkyDeviceTest
{
    @After
    public void forgetProviderOnceTheSearchEnded() throws Exception
    {
        LanDevices.idle();
        Singleton.getInstance().setMsoName(null);
    }

    @Test
    public void listingsChangeChannelWithKeysAndServiceActionsReachTheBox() throws Exception
    {
        Singleton.getInstance().setMsoName("Sky");
        LanDevices.search();
        final RemoteControl box = LanDevices.remote("sky");
        Waits.until(new Callable<Boolean>()
        {
            @Override
            public Boolean call()
            {
                RemoteControl remote = Singleton.getInstance().getDefaultRemote();
                return remote != null && remote.getDeviceId().equals(box.getDeviceId());
            }
        }, 5000);

        Singleton.getInstance().getDefaultRemote().changeChannel("12");
        LanDevices.received("sky", "key 1");
        LanDevices.received("sky", "key 2");
        // A query action (Get...) of one of the box's services: it takes no argument but the
        // instance, so the remote asks the user for nothing.
        String action = new TreeSet<String>(box.getCommands().keySet()).ceiling("get");
        box.getCommands().get(action).executeCommand(null);
        LanDevices.received("sky", action);
    }
}
