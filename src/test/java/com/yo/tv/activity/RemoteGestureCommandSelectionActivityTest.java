/*
 * Chains the remote screens by hand with Robolectric: the home remote tab, RemoteEditActivity,
 * then RemoteGestureCommandSelectionActivity. Each result is handed back with receiveResult,
 * because activities built separately do not deliver results to each other. The test then swipes
 * on the remote's gesture strip and on the full-screen gesture surface, and checks the emitter's
 * recorded transmissions after each swipe.
 */
package com.yo.tv.activity;

import android.app.Activity;
import android.content.Intent;
import android.view.View;

import com.yo.tv.IrEmitter;
import com.yo.tv.R;
import com.yo.tv.RemoteScreens;
import com.yo.tv.Waits;
import com.yo.tv.YoTvTestRunner;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

@RunWith(YoTvTestRunner.class)
public class RemoteGestureCommandSelectionActivityTest
{
    /**
     * Runs after every test, even a failing one, so the emitter the test set up does not carry
     * over.
     */
    @After
    public void tearDown()
    {
        IrEmitter.remove();
    }

    /**
     * Edit a TV's gestures and give the two-finger swipe up "mute": that swipe then sends mute on
     * the remote's gesture strip and on the full-screen gesture surface.
     */
    @Test
    public void twoFingerSwipeUpSendsTheChosenCommand() throws Exception
    {
        IrEmitter emitter = RemoteScreens.phoneWithIr();
        RemoteScreens.addRemote("Lumina", 301, "Lumina LX series", 1101);
        HomeScreenActivity home = RemoteScreens.openRemoteTab().get();
        RemoteScreens.selectRemote(home, "Lumina");
        View root = home.getWindow().getDecorView();
        RemoteScreens.shown(root, R.id.edit).performClick();
        Intent editRequest = Waits.nextActivity(home, 5000);

        RemoteEditActivity edit = Robolectric.buildActivity(RemoteEditActivity.class, editRequest).setup().get();
        RemoteScreens.command(edit.findViewById(R.id.gestures), "SWIPEUP2").performClick();
        Intent pickRequest = Waits.nextActivity(edit, 5000);
        RemoteGestureCommandSelectionActivity pick = Robolectric.buildActivity(RemoteGestureCommandSelectionActivity.class, pickRequest).setup().get();
        RemoteScreens.command(pick.findViewById(R.id.buttons), "MUTE TOGGLE").performClick();
        // The pick's result code and intent are delivered to the edit screen under the same
        // request intent that started the pick.
        shadowOf(edit).receiveResult(pickRequest, shadowOf(pick).getResultCode(), shadowOf(pick).getResultIntent());
        edit.findViewById(R.id.save).performClick();
        // Saving must end with RESULT_OK before the home screen is handed the edited remote.
        assertEquals(Activity.RESULT_OK, shadowOf(edit).getResultCode());
        shadowOf(home).receiveResult(editRequest, Activity.RESULT_OK, shadowOf(edit).getResultIntent());
        Waits.settle(200);

        // Two fingers, no horizontal movement and -150 vertically, an upward swipe in screen
        // coordinates where y grows downward.
        RemoteScreens.swipe(RemoteScreens.shown(root, R.id.gestures), 2, 0, -150);
        // Exactly one transmission so far, and its decoded frame must equal {4, 9}.
        assertEquals(1, emitter.transmissions().size());
        assertArrayEquals(new int[]{4, 9}, IrEmitter.necFrame(emitter.transmissions().get(0)));

        RemoteScreens.shown(root, R.id.expand).performClick();
        RemoteGestureActivity fullScreen = Robolectric.buildActivity(RemoteGestureActivity.class, Waits.nextActivity(home, 5000)).setup().get();
        RemoteScreens.swipe(fullScreen.findViewById(R.id.rootLayout), 2, 0, -150);
        // The count growing to 2, with the same frame, shows the full-screen surface sends the
        // same chosen command.
        assertEquals(2, emitter.transmissions().size());
        assertArrayEquals(new int[]{4, 9}, IrEmitter.necFrame(emitter.transmissions().get(1)));
    }
}
