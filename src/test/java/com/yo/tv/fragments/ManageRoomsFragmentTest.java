package com.yo.tv.fragments;

import android.support.design.widget.TabLayout;
import android.view.View;
import android.widget.Spinner;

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

import java.util.ArrayList;

import static org.junit.Assert.assertEquals;

@RunWith(YoTvTestRunner.class)
public class ManageRoomsFragmentTest
{
    @After
    public void tearDown()
    {
        IrEmitter.remove();
    }

    /**
     * "Manage Rooms" from the room spinner: taking the TV out of the first room removes its tab
     * there, and "Add Room" stores a second room holding only its own "My Remote", which joins
     * the spinner.
     */
    @Test
    public void takeTvOutOfRoomAndAddRoom() throws Exception
    {
        RemoteScreens.phoneWithIr();
        RemoteScreens.addRemote("Lumina", 301, "Lumina LX series", 1101);
        HomeScreenActivity home = RemoteScreens.openRemoteTab().get();
        View root = home.getWindow().getDecorView();
        Spinner spinner = home.findViewById(R.id.rooms);
        spinner.setSelection(spinner.getCount() - 1);
        RemoteScreens.waitForText(root, home.getString(R.string.Add_Room));
        View tv = (View) RemoteScreens.waitForText(home.findViewById(R.id.manageRoomRoot), "Lumina").getParent();
        tv.findViewById(R.id.remove).performClick();
        Waits.settle(100);
        RemoteScreens.tap(RemoteScreens.waitForText(root, home.getString(R.string.Add_Room)));
        home.onBackPressed();
        Waits.settle(200);

        assertEquals(3, spinner.getCount());
        assertEquals("Room1", ((Room) spinner.getItemAtPosition(1)).getRoomName());
        assertEquals("[My Remote, +Add Device]", tabs(home).toString());
        ArrayList<Room> stored = Room.getAllRooms();
        assertEquals(1, stored.get(0).getRemotes().size());
        assertEquals("Room1", stored.get(1).getRoomName());
        assertEquals(home.getString(R.string.My_Remote), stored.get(1).getRemotes().get(0).getDeviceName());
    }

    private static ArrayList<String> tabs(HomeScreenActivity home)
    {
        TabLayout tabs = home.findViewById(R.id.sliding_tabs);
        ArrayList<String> titles = new ArrayList<>();
        for (int i = 0; i < tabs.getTabCount(); i++)
        {
            titles.add(String.valueOf(tabs.getTabAt(i).getText()));
        }
        return titles;
    }
}
