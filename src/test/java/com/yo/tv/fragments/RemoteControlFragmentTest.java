package com.yo.tv.fragments;

import android.view.View;

import com.yo.tv.IrEmitter;
import com.yo.tv.R;
import com.yo.tv.RemoteScreens;
import com.yo.tv.Waits;
import com.yo.tv.YoTvTestRunner;
import com.yo.tv.activity.HomeScreenActivity;
import com.yo.tv.database.Room;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

@RunWith(YoTvTestRunner.class)
public class RemoteControlFragmentTest
{
    @After
    public void tearDown()
    {
        IrEmitter.remove();
    }

    /** The TV's number pad sends "DIGIT 5" (NEC command 21), its arrow pad "CURSOR UP" (64). */
    @Test
    public void numberPadAndArrowPadSendTheirKeys() throws Exception
    {
        IrEmitter emitter = RemoteScreens.phoneWithIr();
        RemoteScreens.addRemote("Lumina", 301, "Lumina LX series", 1101);
        HomeScreenActivity home = RemoteScreens.openRemoteTab().get();
        RemoteScreens.selectRemote(home, "Lumina");
        View root = home.getWindow().getDecorView();
        RemoteScreens.shown(root, R.id.keypad).performClick();
        RemoteScreens.shown(root, R.id.number5).performClick();
        RemoteScreens.shown(root, R.id.arrowpad).performClick();
        RemoteScreens.shown(root, R.id.arrow_up).performClick();

        assertEquals(2, emitter.transmissions().size());
        assertArrayEquals(new int[]{4, 21}, IrEmitter.necFrame(emitter.transmissions().get(0)));
        assertArrayEquals(new int[]{4, 64}, IrEmitter.necFrame(emitter.transmissions().get(1)));
    }

    /**
     * With "My Remote" switched off in Manage Rooms, the TV is the room's only remote: the remote
     * tab opens on it and shows its buttons without the user picking its tab.
     */
    @Test
    public void onlyRemoteOfTheRoomShowsWithoutPickingIt() throws Exception
    {
        RemoteScreens.phoneWithIr();
        RemoteScreens.addRemote("Lumina", 301, "Lumina LX series", 1101);
        Room room = Room.getAllRooms().get(0);
        room.removeRemoteFromRoom(room.getRemotes().get(0));
        HomeScreenActivity home = RemoteScreens.openRemoteTab().get();
        Waits.settle(500);

        assertNotNull("Lumina's buttons shown", RemoteScreens.shown(home.getWindow().getDecorView(), R.id.keypad));
    }
}
