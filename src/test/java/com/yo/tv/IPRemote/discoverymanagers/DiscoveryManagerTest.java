package com.yo.tv.IPRemote.discoverymanagers;

import android.view.View;

import com.yo.tv.LanDevices;
import com.yo.tv.R;
import com.yo.tv.RemoteScreens;
import com.yo.tv.Singleton;
import com.yo.tv.UniversalRemote.UniversalRemote;
import com.yo.tv.Waits;
import com.yo.tv.YoTvTestRunner;
import com.yo.tv.activity.HomeScreenActivity;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.util.ReflectionHelpers;

import java.util.concurrent.Callable;

import static org.junit.Assert.assertEquals;

/**
 * The remote of a network device is disabled while the device is not found; a search that finds
 * it enables the remote.
 */
@RunWith(YoTvTestRunner.class)
public class DiscoveryManagerTest
{
    @After
    public void searchEnded() throws Exception
    {
        LanDevices.idle();
    }

    @Test
    public void aRemoteDisabledUntilItsDeviceIsFoundIsEnabledByTheSearchATapStarts() throws Exception
    {
        LanDevices.search();
        LanDevices.remote("roku");
        LanDevices.idle();
        // The app starts again: its universal remote has found nothing yet.
        ReflectionHelpers.setField(Singleton.getInstance(), "mUniversalRemote", new UniversalRemote());

        HomeScreenActivity home = RemoteScreens.openRemoteTab().get();
        RemoteScreens.selectRemote(home, "roku");
        final View disabled = RemoteScreens.shown(home.getWindow().getDecorView(), R.id.remoteDisable);
        assertEquals(View.VISIBLE, disabled.getVisibility());
        disabled.performClick();

        Waits.until(new Callable<Boolean>()
        {
            @Override
            public Boolean call()
            {
                return disabled.getVisibility() == View.GONE;
            }
        }, 10000);
    }
}
