/*
 * Drives the home screen's remote tab into the macro editor and builds RemoteMacroActivity from
 * the intent the home screen starts. It then picks three commands, names and saves the macro, and
 * hands its result back to the home screen by hand. Pressing the new macro must make the emitter
 * from RemoteScreens.phoneWithIr record one transmission per picked command, in the order they
 * were picked.
 */
package com.yo.tv.activity;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;

import com.yo.tv.IrEmitter;
import com.yo.tv.R;
import com.yo.tv.RemoteScreens;
import com.yo.tv.Waits;
import com.yo.tv.YoTvTestRunner;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowActivity;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

@RunWith(YoTvTestRunner.class)
public class RemoteMacroActivityTest
{
    /**
     * JUnit runs this after each test, even one stopped by a failed assertion, so IrEmitter.remove
     * is never skipped.
     */
    @After
    public void tearDown()
    {
        IrEmitter.remove();
    }

    /** A macro made on "My Remote" from a TV's buttons sends them in the order they were picked. */
    @Test
    public void macroSendsItsKeysInOrder() throws Exception
    {
        IrEmitter emitter = RemoteScreens.phoneWithIr();
        RemoteScreens.addRemote("Lumina", 301, "Lumina LX series", 1101);
        HomeScreenActivity home = RemoteScreens.openRemoteTab().get();
        RemoteScreens.selectRemote(home, home.getString(R.string.My_Remote));
        View root = home.getWindow().getDecorView();
        Waits.settle(1000);
        // The edit button sits beside the My Macros header under the same parent, so it is found
        // through the header's parent once the header text shows.
        View header = RemoteScreens.waitForText(root, home.getString(R.string.My_Macros));
        ((View) header.getParent()).findViewById(R.id.edit).performClick();
        Waits.settle(100);
        RemoteScreens.press(RemoteScreens.command(root, "MacroEdit"));
        Intent request = Waits.nextActivity(home, 5000);

        // Robolectric records a started intent rather than launching it, so the macro screen is
        // built from that intent by hand.
        RemoteMacroActivity macroScreen = Robolectric.buildActivity(RemoteMacroActivity.class, request).setup().get();
        View commands = macroScreen.findViewById(R.id.commands);
        RemoteScreens.command(commands, "Lumina;POWER TOGGLE").performClick();
        RemoteScreens.command(commands, "Lumina;VOLUME UP").performClick();
        RemoteScreens.command(commands, "Lumina;CHANNEL UP").performClick();
        ((EditText) macroScreen.findViewById(R.id.name)).setText("Evening");
        macroScreen.findViewById(R.id.save).performClick();
        ShadowActivity macroShadow = shadowOf(macroScreen);
        assertEquals(Activity.RESULT_OK, macroShadow.getResultCode());
        // Passing the same request intent back with the editor's result is how the home screen
        // receives the saved macro; without it no Evening button would appear.
        shadowOf(home).receiveResult(request, Activity.RESULT_OK, macroShadow.getResultIntent());
        Waits.settle(200);

        RemoteScreens.press(RemoteScreens.command(root, "Evening"));
        assertEquals(3, emitter.transmissions().size());
        assertArrayEquals(new int[]{4, 8}, IrEmitter.necFrame(emitter.transmissions().get(0)));
        assertArrayEquals(new int[]{4, 2}, IrEmitter.necFrame(emitter.transmissions().get(1)));
        assertArrayEquals(new int[]{4, 0}, IrEmitter.necFrame(emitter.transmissions().get(2)));
    }
}
