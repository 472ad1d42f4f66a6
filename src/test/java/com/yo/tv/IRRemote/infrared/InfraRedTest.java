/*
 * Tests IR sending on a phone whose manufacturer string and installed remote package send IR
 * through a bound blaster service. installQuickRemote registers the package, declares the service
 * with two intent filters and binds both actions to one service instance, and the test reads the
 * patterns that instance records. pressUntilSent keeps tapping until the service has recorded the
 * target count. The test then pauses and resumes the activity and checks that one more press still
 * reaches the service, and none reaches the consumer IR emitter. tearDown removes the emitter from
 * the service manager.
 */
package com.yo.tv.IRRemote.infrared;

import android.content.ComponentName;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageInfo;
import android.view.View;

import com.elvora.control.Service;
import com.yo.tv.IrEmitter;
import com.yo.tv.R;
import com.yo.tv.RemoteScreens;
import com.yo.tv.Singleton;
import com.yo.tv.Waits;
import com.yo.tv.YoTvTestRunner;
import com.yo.tv.activity.HomeScreenActivity;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowBuild;

import java.util.concurrent.Callable;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

@RunWith(YoTvTestRunner.class)
public class InfraRedTest
{
    /**
     * One package name serves both the installed package and the service component.
     */
    private static final String QREMOTE = "com.lge.qremote";

    @After
    public void tearDown()
    {
        IrEmitter.remove();
    }

    /**
     * On an LG phone with QuickRemote the remote sends through the LG IR blaster SDK and its
     * service, not ConsumerIrManager, and still sends after the app pauses and resumes.
     */
    @Test
    public void lgPhoneSendsThroughItsBlasterServiceAcrossPauseAndResume() throws Exception
    {
        // An emitter is installed too, so the zero count at the end shows it was bypassed, not
        // merely absent.
        IrEmitter emitter = RemoteScreens.phoneWithIr();
        Service blaster = installQuickRemote();
        RemoteScreens.addRemote("Lumina", 301, "Lumina LX series", 1101);
        final ActivityController<HomeScreenActivity> controller = RemoteScreens.openRemoteTab();
        View root = controller.get().getWindow().getDecorView();
        final View power = RemoteScreens.command(root, "POWER TOGGLE");
        // Presses repeatedly because presses made before the service reports ready send nothing.
        pressUntilSent(blaster, power, 1);

        // Pausing and resuming the activity must leave the blaster usable for a single later
        // press.
        controller.pause().resume();
        RemoteScreens.press(power);
        assertEquals(2, blaster.getSentPatterns().size());
        // Element 0 of a recorded pattern is the carrier frequency, 38000 Hz; necFrame decodes the
        // rest to address 4 and command 8.
        assertEquals(38000, blaster.getSentPatterns().get(1)[0]);
        assertArrayEquals(new int[]{4, 8}, IrEmitter.necFrame(blaster.getSentPatterns().get(1)));
        // Nothing went through the consumer IR emitter.
        assertEquals(0, emitter.transmissions().size());
    }

    /** The blaster takes patterns once its service reports ready; presses before that send nothing. */
    private static void pressUntilSent(final Service blaster, final View button, final int count) throws Exception
    {
        Waits.until(new Callable<Boolean>()
        {
            @Override
            public Boolean call()
            {
                RemoteScreens.press(button);
                // Each poll taps once, so the wait ends on the poll whose tap brings the sent
                // count to exactly count.
                return blaster.getSentPatterns().size() == count;
            }
        }, 15000);
    }

    /** An LG phone with QuickRemote installed, its IR blaster service bound to the stand-in. */
    private static Service installQuickRemote()
    {
        // Sets the manufacturer before the remote screen opens.
        ShadowBuild.setManufacturer("LGE");
        PackageInfo qremote = new PackageInfo();
        qremote.packageName = QREMOTE;
        qremote.versionCode = 1;
        qremote.applicationInfo = new android.content.pm.ApplicationInfo();
        qremote.applicationInfo.packageName = QREMOTE;
        qremote.applicationInfo.enabled = true;
        // The package is installed as enabled, so the package manager lists it.
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).installPackage(qremote);
        ComponentName component = new ComponentName(QREMOTE, "com.elvora.control.Service");
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).addServiceIfNotPresent(component);
        Service service = Robolectric.setupService(Service.class);
        // Both actions are bound to the same service instance, so patterns sent through either
        // land in the one list the test reads.
        for (String action : new String[]{"com.elvora.control.IControl", "com.elvora.control.ISetup"})
        {
            shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).addIntentFilterForService(component, new IntentFilter(action));
            Intent bind = new Intent(action).setComponent(component);
            // Binding with this intent returns this service's own binder from onBind.
            shadowOf(RuntimeEnvironment.getApplication()).setComponentNameAndServiceForBindServiceForIntent(bind, component, service.onBind(bind));
        }
        return service;
    }
}
