/*
 * Drives the add-device wizard on the home screen's remote tab on a phone given an infrared
 * emitter, then checks the frames the new remote sends. Each test gets its emitter from
 * RemoteScreens.phoneWithIr and walks the wizard with pickBrand, which clicks list rows through
 * pickItem. It then waits in waitForCodes until the infrared controller holds a code set for the
 * chosen model, and only then presses buttons. The assertions read the emitter's recorded
 * transmissions: element 0 of each pattern is the carrier frequency, and IrEmitter.necFrame
 * reduces a pattern to its address and command pair.
 */
package com.yo.tv.fragments;

import android.support.design.widget.TabLayout;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.AdapterView;
import android.widget.TextView;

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

import java.util.concurrent.Callable;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

@RunWith(YoTvTestRunner.class)
public class AddDeviceFragmentTest
{
    @After
    public void tearDown()
    {
        // Called after every test, pass or fail, because each test sets up its own emitter through
        // phoneWithIr.
        IrEmitter.remove();
    }

    /**
     * "+Add Device": type TV, brand Lumina, first model (Lumina LX series, NEC address 4 in the
     * server's data), Yes. Its tab's power button then sends that model's power code (command 8)
     * at 38 kHz through ConsumerIrManager.
     */
    @Test
    public void addedTvSendsItsPowerPattern() throws Exception
    {
        IrEmitter emitter = RemoteScreens.phoneWithIr();
        HomeScreenActivity home = pickBrand("Lumina");
        View root = home.getWindow().getDecorView();
        // Yes is clicked only once the first model's name is shown, so the confirmation applies to
        // that model.
        RemoteScreens.waitForText(root, "Lumina LX series");
        home.findViewById(R.id.yesButton).performClick();
        // 1101 is the set id passed to getCommands for the confirmed model. The power button is
        // pressed only after that set has loaded.
        waitForCodes(1101);
        RemoteScreens.selectRemote(home, "Lumina");

        RemoteScreens.press(RemoteScreens.command(root, "POWER TOGGLE"));
        // Exactly one transmission shows that one press sends one frame and that no wizard step
        // transmitted anything earlier.
        assertEquals(1, emitter.transmissions().size());
        assertEquals(38000, emitter.transmissions().get(0)[0]);
        assertArrayEquals(new int[]{4, 8}, IrEmitter.necFrame(emitter.transmissions().get(0)));
    }

    /**
     * A model the database has no codes for is offered with no buttons to test, and No moves on
     * to the brand's next model, whose buttons send its codes.
     */
    @Test
    public void modelWithoutCodesOffersNoButtons() throws Exception
    {
        IrEmitter emitter = RemoteScreens.phoneWithIr();
        HomeScreenActivity home = pickBrand("Vistron");
        View root = home.getWindow().getDecorView();
        RemoteScreens.waitForText(root, "Vistron V0");
        // The counter reads position/total, so 1/2 means the brand offers two models and the first
        // is on screen.
        assertEquals("1/2", ((TextView) home.findViewById(R.id.deviceNumber)).getText().toString());
        waitForCodes(1200);
        // An empty but non-null list is a set that has loaded with no codes. waitForCodes only
        // waits out null, so its wait ends here.
        assertTrue(Singleton.getInstance().getInfraredController().getCommands(1200).isEmpty());
        // With no codes, the commands list has no rows to tap.
        assertEquals(0, ((RecyclerView) home.findViewById(R.id.commands)).getAdapter().getItemCount());

        // No moves to the next model, whose set 1201 must load before its power button can be
        // pressed.
        home.findViewById(R.id.noButton).performClick();
        RemoteScreens.waitForText(root, "Vistron V1");
        waitForCodes(1201);
        RemoteScreens.command(root, "POWER TOGGLE").performClick();
        assertEquals(1, emitter.transmissions().size());
        // Address 64, against 4 in the first test, with command 8 again, shows the frame carries
        // the second model's address.
        assertArrayEquals(new int[]{64, 8}, IrEmitter.necFrame(emitter.transmissions().get(0)));
    }

    /** Home screen, remote tab, "+Add Device", set up, type TV, then the brand. */
    private static HomeScreenActivity pickBrand(String brand) throws Exception
    {
        HomeScreenActivity home = RemoteScreens.openRemoteTab().get();
        TabLayout remotes = home.findViewById(R.id.sliding_tabs);
        // Selecting the last tab leads to the setup page, which the next wait recognises by its
        // Set up Remote text.
        remotes.getTabAt(remotes.getTabCount() - 1).select();
        View root = home.getWindow().getDecorView();
        RemoteScreens.waitForText(root, home.getString(R.string.Set_up_Remote));
        // forward moves from the setup page to the device type list that the next pickItem chooses
        // from.
        home.findViewById(R.id.forward).performClick();
        pickItem(RemoteScreens.waitForText(root, "TV"));
        pickItem(RemoteScreens.waitForText(root, brand));
        return home;
    }

    /**
     * Clicks a list row as a user would. It climbs from the given view, usually the TextView found
     * by its text, to the direct child of the nearest AdapterView. It then asks that AdapterView
     * for the row's position and id, so performItemClick reaches the item click listener with real
     * values. The loop expects some ancestor to be an AdapterView.
     */
    private static void pickItem(View view)
    {
        View item = view;
        while (!(item.getParent() instanceof AdapterView))
        {
            item = (View) item.getParent();
        }
        AdapterView<?> list = (AdapterView<?>) item.getParent();
        int position = list.getPositionForView(item);
        list.performItemClick(item, position, list.getItemIdAtPosition(position));
    }

    /**
     * Polls for up to 10000 ms until the infrared controller returns a non-null command list for
     * setId. An empty list also ends the wait, which the second test relies on for a model with no
     * codes.
     */
    private static void waitForCodes(final int setId) throws Exception
    {
        Waits.until(new Callable<Boolean>()
        {
            @Override
            public Boolean call()
            {
                return Singleton.getInstance().getInfraredController().getCommands(setId) != null;
            }
        }, 10000);
    }
}
