/*
 * Drives the Manage Rooms screen, reached through the last entry of the room spinner on the home
 * screen's remote tab. One test takes a TV remote out of the first room and adds a room, then
 * checks the spinner, the remote tabs and the stored rooms. The other test adds two rooms and
 * moves one of them twice through its options popup, polling the database until the stored order
 * matches. The @After step removes the IR emitter that phoneWithIr installs, so later tests start
 * without it.
 */
package com.yo.tv.fragments;

import android.os.SystemClock;
import android.support.design.widget.TabLayout;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ListView;
import android.widget.Spinner;

import com.yo.tv.IrEmitter;
import com.yo.tv.R;
import com.yo.tv.RemoteScreens;
import com.yo.tv.Waits;
import com.yo.tv.YoTvTestRunner;
import com.yo.tv.activity.HomeScreenActivity;
import com.yo.tv.database.Room;
import com.yo.tv.recyclers.ManageRoomRecyclerAdapter;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.concurrent.Callable;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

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
        // The last spinner item is the entry that opens Manage Rooms; the wait for the Add Room
        // text confirms the screen opened.
        spinner.setSelection(spinner.getCount() - 1);
        RemoteScreens.waitForText(root, home.getString(R.string.Add_Room));
        // The parent of the label holding the TV's name is the TV's row, and the remove button
        // sits in that row.
        View tv = (View) RemoteScreens.waitForText(home.findViewById(R.id.manageRoomRoot), "Lumina").getParent();
        tv.findViewById(R.id.remove).performClick();
        Waits.settle(100);
        RemoteScreens.tap(RemoteScreens.waitForText(root, home.getString(R.string.Add_Room)));
        home.onBackPressed();
        Waits.settle(200);

        // The two rooms plus the Manage Rooms entry at the end make three items, so the new room
        // sits at position 1.
        assertEquals(3, spinner.getCount());
        assertEquals("Room1", ((Room) spinner.getItemAtPosition(1)).getRoomName());
        // The remote tab still shows the first room, whose TV tab is gone, leaving only My Remote
        // and the +Add Device tab.
        assertEquals("[My Remote, +Add Device]", tabs(home).toString());
        ArrayList<Room> stored = Room.getAllRooms();
        // After the removal, the first room keeps a single remote.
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
            // String.valueOf turns a tab without text into "null" instead of throwing, so the list
            // string can still be compared.
            titles.add(String.valueOf(tabs.getTabAt(i).getText()));
        }
        return titles;
    }

    /**
     * Two moves in one visit, "Move to top" then "Move to bottom" on the same room, are both
     * saved: the rooms keep their new order when loaded again.
     */
    @Test
    public void twoRoomMovesInARowAreBothSaved() throws Exception
    {
        HomeScreenActivity home = RemoteScreens.openRemoteTab().get();
        View root = home.getWindow().getDecorView();
        Spinner spinner = home.findViewById(R.id.rooms);
        spinner.setSelection(spinner.getCount() - 1);
        RemoteScreens.tap(RemoteScreens.waitForText(root, home.getString(R.string.Add_Room)));
        Waits.settle(200);
        RemoteScreens.tap(RemoteScreens.waitForText(root, home.getString(R.string.Add_Room)));
        Waits.settle(200);
        RecyclerView list = home.findViewById(R.id.manageRoomRoot).findViewById(R.id.rooms);

        // Room2 is the last of the three rooms; the expected strings give the stored order after
        // each move.
        roomOption(list, "Room2", 1);
        waitForOrder("[Room2, My Room, Room1]");
        roomOption(list, "Room2", 2);
        waitForOrder("[My Room, Room1, Room2]");
    }

    /** Opens a room's options and picks the item at this place (1: move to top, 2: move to bottom). */
    private static void roomOption(RecyclerView list, String room, int item) throws Exception
    {
        View edit = null;
        // The loop stops only once a group row titled with this room is found, and it waits on
        // each position in turn.
        for (int i = 0; edit == null; i++)
        {
            RecyclerView.ViewHolder holder = Waits.holderAt(list, i, 5000);
            if (holder instanceof ManageRoomRecyclerAdapter.GroupViewHolder && ((ManageRoomRecyclerAdapter.GroupViewHolder) holder).title.getText().toString().equals(room))
            {
                edit = ((ManageRoomRecyclerAdapter.GroupViewHolder) holder).edit;
            }
        }
        long now = SystemClock.uptimeMillis();
        // The edit button gets a single ACTION_UP at (1, 1), whose down time and event time are
        // equal; no ACTION_DOWN is sent before it.
        edit.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_UP, 1, 1, 0));
        Waits.settle(100);
        // The options open in a popup window, so the menu is the content view of the latest popup
        // Robolectric recorded for the application.
        ListView menu = (ListView) shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView();
        // Clicks the item by its position and that position's adapter id, passing no row view.
        menu.performItemClick(null, item, menu.getAdapter().getItemId(item));
    }

    private static void waitForOrder(final String names) throws Exception
    {
        Waits.until(new Callable<Boolean>()
        {
            @Override
            public Boolean call()
            {
                ArrayList<String> stored = new ArrayList<>();
                for (Room room : Room.getAllRooms())
                {
                    stored.add(room.getRoomName());
                }
                // Compares the string form of the list, e.g. "[My Room, Room1, Room2]", so both
                // the names and their order must match.
                return stored.toString().equals(names);
            }
        }, 5000);
    }
}
