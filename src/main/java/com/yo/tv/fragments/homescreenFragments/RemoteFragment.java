/*
 * Shows the remotes of one selected room as tabs, plus a trailing tab for adding a device, with a
 * spinner for switching rooms or opening room management. onActivityCreated restores or loads the
 * rooms, builds the tabs, wires the tab and spinner listeners and registers four notifications,
 * which onDestroy unregisters. Selecting a tab calls replaceRemoteFragment, which shows a child
 * fragment cached in fragmentsArray under its tab position or creates one through getRemoteFrag.
 * The saveInstanceState flag is set in onSaveInstanceState and cleared in onResume and
 * onActivityCreated; while it is set, every fragment transaction here is skipped. Notifications
 * from Singleton change rooms and remotes and rebuild the tabs or the cached fragments to match.
 */
package com.yo.tv.fragments.homescreenFragments;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Spinner;

import com.yo.tv.R;
import com.yo.tv.Singleton;
import com.yo.tv.adapter.RoomSpinnerAdapter;
import com.yo.tv.database.RemoteControl;
import com.yo.tv.database.Room;
import com.yo.tv.fragments.AddDeviceFragment;
import com.yo.tv.fragments.BaseChildFragment;
import com.yo.tv.fragments.ManageRoomBaseFragment;
import com.yo.tv.fragments.MyRemoteFragment;
import com.yo.tv.fragments.RemoteControlFragment;
import com.yo.tv.interfaces.YONotificationInterface;
import com.yo.tv.utils.ThreadPoolManager;

import java.util.ArrayList;

public class RemoteFragment extends HomeScreenBaseFragment implements YONotificationInterface
{
    /**
     * Room whose remotes become the tabs: tab i below the remote count shows remote i, and tab i
     * equal to the count is the add-device tab.
     */
    Room activeRoom;
    /**
     * Set by getRemoteFrag for the add-device position, saved and restored with the state, and
     * used by backPressedAction while that tab is current.
     */
    Fragment addDeviceFrag = null;
    /**
     * Child fragments keyed by tab position, so a remote's fragment can be hidden and shown again
     * instead of being recreated.
     */
    SparseArray<Fragment> fragmentsArray;
    /**
     * Backs the spinner; the spinner listener treats position rooms.size() as the entry that opens
     * room management rather than a room.
     */
    ArrayList<Room> rooms;
    View rootLayout;
    TabLayout slidingTabLayout;
    Spinner roomSpinner;
    RoomSpinnerAdapter roomSpinnerAdapter;
    /**
     * False until the first spinner callback has run, so the callback fired after the adapter is
     * set does not tear down the tabs that onActivityCreated just built.
     */
    boolean clearPositions = false;

    /**
     * Last remote tab shown in the holder; backPressedAction returns to it after popping the
     * add-device or management screen.
     */
    private int lastTab = 0;
    private int currentTab = 0;
    /**
     * True between onSaveInstanceState and the next onResume, blocking transactions that would
     * otherwise be committed after the state was saved.
     */
    private boolean saveInstanceState = false;

    /**
     * Cleared after a state restore so the first spinner callback keeps the restored tab instead
     * of jumping to the default; that callback sets it back to true.
     */
    private boolean shouldDefault = true;

    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState)
    {
        super.onCreateView(inflater, container, savedInstanceState);

        rootLayout = inflater.inflate(R.layout.base_fragment_remote, container, false);

        slidingTabLayout = (TabLayout) rootLayout.findViewById(R.id.sliding_tabs);

        roomSpinner = (Spinner) rootLayout.findViewById(R.id.rooms);

        return rootLayout;
    }

    /**
     * Saves the rooms, the spinner position, both tab indexes, the add-device fragment and every
     * added cached fragment under "remoteFragment" plus its tab key, for onActivityCreated to read
     * back.
     */
    @Override
    public void onSaveInstanceState(Bundle outState)
    {
        super.onSaveInstanceState(outState);
        saveInstanceState = true;
        if (rooms != null)
        {
            outState.putParcelableArrayList("rooms", rooms);
        }

        if (addDeviceFrag != null && addDeviceFrag.isAdded())
        {
            getChildFragmentManager().putFragment(outState, "addDeviceFrag", addDeviceFrag);
        }

        if (roomSpinner != null)
        {
            outState.putInt("roomSpinnerSelection", roomSpinner.getSelectedItemPosition());
        }

        outState.putInt("currentTab", currentTab);
        outState.putInt("lastTab", lastTab);

        if (fragmentsArray != null)
        {
            int numFragments = 0;
            for (int i = 0; i < fragmentsArray.size(); i++)
            {
                Fragment frag = fragmentsArray.valueAt(i);
                if (frag != null && frag.isAdded())
                {
                    getChildFragmentManager().putFragment(outState, "remoteFragment" + fragmentsArray.keyAt(i), frag);
                    // numFragments ends one past the highest saved key, so the restore loop covers
                    // every key; with keys 0 and 3 saved it is 4, and keys 1 and 2 find no
                    // fragment and are skipped by the null check.
                    numFragments = Math.max(numFragments, fragmentsArray.keyAt(i) + 1);
                }
            }
            outState.putInt("numFragments", numFragments);
        }

    }

    /**
     * Unregisters the same four notifications that onActivityCreated registers, so no callback
     * reaches a destroyed fragment.
     */
    @Override
    public void onDestroy()
    {
        super.onDestroy();
        Singleton.getInstance().UnregisterNotifier(Singleton.NOTIFICATION_REMOTE_ADDED, this);
        Singleton.getInstance().UnregisterNotifier(Singleton.NOTIFICATION_UPDATE_ROOM, this);
        Singleton.getInstance().UnregisterNotifier(Singleton.NOTIFICATION_UPDATE_REMOTE, this);
        Singleton.getInstance().UnregisterNotifier(Singleton.NOTIFICATION_UPDATE_ROOMS, this);
        removeReferences();

    }


    /**
     * Expects the views and fragmentsArray to exist, which onCreateView and onActivityCreated
     * ensure.
     */
    public void removeReferences()
    {
        roomSpinner.setOnItemSelectedListener(null);
        roomSpinner.setAdapter(null);
        slidingTabLayout.clearOnTabSelectedListeners();
        fragmentsArray.clear();
    }

    @Override
    public void onResume()
    {
        super.onResume();
        saveInstanceState = false;

    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState)
    {
        super.onActivityCreated(savedInstanceState);
        saveInstanceState = false;

        int roomSpinnerSelection = 0;

        // A restore takes rooms, cached fragments, tabs and the add-device fragment from the
        // bundle rather than reloading them.
        if (savedInstanceState != null)
        {
            rooms = savedInstanceState.getParcelableArrayList("rooms");

            int numFragments = savedInstanceState.getInt("numFragments");
            fragmentsArray = new SparseArray<>();

            for (int i = 0; i < numFragments; i++)
            {
                Fragment frag = getChildFragmentManager().getFragment(savedInstanceState, "remoteFragment" + i);
                if (frag != null)
                {
                    fragmentsArray.put(i, frag);
                }
            }
            currentTab = savedInstanceState.getInt("currentTab");
            lastTab = savedInstanceState.getInt("lastTab");

            addDeviceFrag = getChildFragmentManager().getFragment(savedInstanceState, "addDeviceFrag");

            if (rooms != null)
            {
                // The saved spinner position picks the active room from the restored list, so the
                // tabs are rebuilt for that room.
                activeRoom = rooms.get(savedInstanceState.getInt("roomSpinnerSelection"));
            }

            shouldDefault = false;

            roomSpinnerSelection = savedInstanceState.getInt("roomSpinnerSelection");
        }
        else
        {
            // On a fresh start this returns without acting while activeRoom is still null; the
            // spinner callback later calls it again.
            goToDefaultTab();
        }

        if (fragmentsArray == null)
        {
            fragmentsArray = new SparseArray<>();
        }

        if (rooms == null)
        {
            rooms = Room.getAllRooms();
        }

        if (activeRoom == null)
        {
            // Falls back to the first room, so the room list must not be empty here.
            activeRoom = rooms.get(0);
        }

        setupTabs();
        // The tab is selected before the listener is attached, so this selection does not run
        // replaceRemoteFragment; the fragment is shown once the spinner callback selects a tab.
        slidingTabLayout.getTabAt(currentTab).select();
        slidingTabLayout.addOnTabSelectedListener(new TabLayout.OnTabSelectedListener()
        {
            @Override
            public void onTabSelected(TabLayout.Tab tab)
            {
                replaceRemoteFragment(tab.getPosition());
                currentTab = tab.getPosition();
            }

            @Override
            public void onTabUnselected(TabLayout.Tab tab)
            {

            }

            // When the default tab is already selected, selecting it again only reselects it, so
            // this shows its fragment when none is cached yet.
            @Override
            public void onTabReselected(TabLayout.Tab tab)
            {
                if (fragmentsArray.get(tab.getPosition()) == null)
                {
                    replaceRemoteFragment(tab.getPosition());
                    currentTab = tab.getPosition();
                }
            }
        });

        roomSpinnerAdapter = new RoomSpinnerAdapter(getActivity(), R.layout.onboard_menu_item, rooms);

        roomSpinner.setAdapter(roomSpinnerAdapter);

        // Position 0 is the spinner's default, so the selection is set only for other saved
        // positions, without animation.
        if (roomSpinnerSelection != 0)
        {
            roomSpinner.setSelection(roomSpinnerSelection, false);
        }

        roomSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener()
        {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id)
            {
                // Picking a room rebuilds the tabs for it, except on the first callback, then
                // moves to the default tab unless a restored tab must be kept.
                if (position < rooms.size())
                {
                    activeRoom = rooms.get(position);
                    if (clearPositions)
                    {
                        clearFragments();
                        setupTabs();
                    }
                    if (shouldDefault)
                    {
                        goToDefaultTab();
                    }
                    else
                    {
                        shouldDefault = true;
                    }
                    clearPositions = true;
                }
                else if (position == rooms.size())
                {
                    int index = rooms.indexOf(activeRoom);
                    roomSpinner.setSelection(index);

                    switchFragment(ManageRoomBaseFragment.newInstance());
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent)
            {

            }
        });

        // With a single room holding only "my remote", jump to the last tab
        rootLayout.post(new Runnable()
        {
            @Override
            public void run()
            {
                if (rooms.size() == 1 && activeRoom.getRemotes().size() == 1 && currentTab < activeRoom.getRemotes().size() && activeRoom.getRemotes().get(currentTab).getDeviceName().equals(RemoteControl.myRemoteName))
                {
                    slidingTabLayout.getTabAt(slidingTabLayout.getTabCount() - 1).select();
                }

            }
        });

        Singleton.getInstance().RegisterNotification(Singleton.NOTIFICATION_REMOTE_ADDED, this);
        Singleton.getInstance().RegisterNotification(Singleton.NOTIFICATION_UPDATE_ROOM, this);
        Singleton.getInstance().RegisterNotification(Singleton.NOTIFICATION_UPDATE_REMOTE, this);
        Singleton.getInstance().RegisterNotification(Singleton.NOTIFICATION_UPDATE_ROOMS, this);
    }

    @Override
    public void onTimeTick()
    {

    }

    @Override
    public void OnPageShown()
    {

    }

    /**
     * Pops the whole child back stack at once so that no management or add-device screen remains,
     * then reselects the default tab.
     */
    @Override
    public void OnPageLeft()
    {
        while (getChildFragmentManager().getBackStackEntryCount() > 0)
        {
            getChildFragmentManager().popBackStackImmediate();
        }
        goToDefaultTab();
    }

    /**
     * Picks the first remote with active commands; if none has any, it picks tab 0 when there is
     * exactly one remote, or else the add-device tab. For example, remotes A and B with commands
     * only on B give 1, and A and B with none give 2.
     */
    public void goToDefaultTab()
    {
        if (activeRoom != null)
        {
            int index;
            if (activeRoom.getRemotes().size() == 1)
            {
                index = 0;
            }
            else
            {
                index = activeRoom.getRemotes().size();
            }
            for (int i = 0; i < activeRoom.getRemotes().size(); i++)
            {
                if (activeRoom.getRemotes().get(i).getActiveCommands().size() > 0)
                {
                    index = i;
                    break;
                }
            }

            slidingTabLayout.getTabAt(index).select();
            currentTab = index;
        }
    }

    @Override
    public String getTitle()
    {
        return null;
    }

    @Override
    public int getDrawable()
    {
        return R.drawable.homescreen_remote;
    }

    @Override
    public void resetFragment()
    {

    }

    @Override
    public void onError(int notification, Object payload)
    {

    }

    /**
     * Callbacks may arrive off the UI thread, so view and tab changes are posted through
     * ThreadPoolManager, and nothing runs once the fragment is detached.
     */
    @Override
    public void onSuccess(int notification, final Object payload)
    {
        if (isAdded())
        {
            if (notification == Singleton.NOTIFICATION_REMOTE_ADDED)
            {
                ThreadPoolManager.getInstance().ScheduleWorkerOnUIThread(new Runnable()
                {
                    @Override
                    public void run()
                    {
                        // With two remotes the tabs are 0, 1 and 2 (add); the cached fragment and
                        // tab at 2 are removed, then tab 2 is added for the new remote and tab 3
                        // for adding another.
                        activeRoom.getRemotes().add((RemoteControl) payload);
                        activeRoom.save();

                        clearFragment(slidingTabLayout.getTabCount()-1);
                        slidingTabLayout.removeTabAt(slidingTabLayout.getTabCount()-1);

                        slidingTabLayout.addTab(getTabAtPosition(activeRoom.getRemotes().size()-1));
                        slidingTabLayout.addTab(getTabAtPosition(activeRoom.getRemotes().size()));
                    }
                });
                activeRoom.save();
            }
            else if (notification == Singleton.NOTIFICATION_UPDATE_ROOM)
            {
                // Rooms are matched by name, with the last match winning; index stays at
                // rooms.size() when nothing matches, so the payload is appended as a new room.
                Room room = (Room) payload;
                int index = rooms.size();

                for (int i = 0; i < rooms.size(); i++)
                {
                    if (room.getRoomName().equals(rooms.get(i).getRoomName()))
                    {
                        index = i;
                    }
                }

                if (index < rooms.size())
                {
                    // If the updated room is the active one, activeRoom is swapped at once, and
                    // its tabs and cached fragments are rebuilt on the UI thread.
                    if (activeRoom.equals(rooms.get(index)))
                    {
                        activeRoom = room;
                        ThreadPoolManager.getInstance().ScheduleWorkerOnUIThread(new Runnable()
                        {
                            @Override
                            public void run()
                            {
                                clearFragments();
                                setupTabs();
                            }
                        });
                    }
                    rooms.set(index,room);
                }
                else
                {
                    rooms.add(room);
                }

                ThreadPoolManager.getInstance().ScheduleWorkerOnUIThread(new Runnable()
                {
                    @Override
                    public void run()
                    {
                        roomSpinnerAdapter.notifyDataSetChanged();
                    }
                });
            }
            else if (notification == Singleton.NOTIFICATION_UPDATE_REMOTE)
            {
                // Remotes are matched by device id. A match replaces the remote and drops its cached
                // fragment; a new one is shown in its place when it is the current tab. An unmatched
                // payload is ignored.
                RemoteControl remoteControl = (RemoteControl) payload;
                // rooms' remote count serves as the "not found" index, since no remote has that
                // position.
                int index = activeRoom.getRemotes().size();
                for (int i = 0; i< activeRoom.getRemotes().size(); i++)
                {
                    if (activeRoom.getRemotes().get(i).getDeviceId().equals(remoteControl.getDeviceId()))
                    {
                        index = i;
                    }
                }
                if (index != activeRoom.getRemotes().size())
                {
                    activeRoom.getRemotes().set(index, remoteControl);

                    activeRoom.save();
                    clearFragment(index);
                    // Only the current tab is rebuilt now; another cleared position is recreated
                    // by getRemoteFrag when its tab is next selected.
                    if (index == currentTab)
                    {
                        replaceRemoteFragment(index);
                    }
                }

            }
            else if (notification == Singleton.NOTIFICATION_UPDATE_ROOMS)
            {
                ArrayList<Room> rooms = (ArrayList<Room>) payload;

                // An empty adapter has no selected room to keep, so the update is skipped.
                if (roomSpinnerAdapter.getCount() > 0)
                {
                    // The selected room is read before the list is replaced, then found by name in
                    // the new list; if it is gone, the spinner falls back to position 0.
                    Room currentRoom = roomSpinnerAdapter.getItem(roomSpinner.getSelectedItemPosition());

                    this.rooms.clear();
                    this.rooms.addAll(rooms);

                    int indexOfRoom = 0;

                    for (int i = 0; i < rooms.size(); i++)
                    {
                        if (currentRoom.getRoomName().equals(rooms.get(i).getRoomName()))
                        {
                            indexOfRoom = i;
                            break;
                        }
                    }

                    final int setIndexOfRoom = indexOfRoom;

                    ThreadPoolManager.getInstance().ScheduleWorkerOnUIThread(new Runnable()
                    {
                        @Override
                        public void run()
                        {
                            roomSpinnerAdapter.notifyDataSetChanged();
                            roomSpinner.setSelection(setIndexOfRoom);
                        }
                    });
                }
            }
        }
    }

    /**
     * Replaces the whole root layout and adds the change to the back stack, so back returns to the
     * tabs; it is dropped when state has already been saved.
     */
    public void switchFragment(Fragment fragment)
    {
        if (!saveInstanceState)
        {
            getChildFragmentManager().beginTransaction().addToBackStack(null).setCustomAnimations(R.anim.abc_grow_fade_in_from_bottom, android.R.anim.fade_out, android.R.anim.fade_in, R.anim.abc_shrink_fade_out_from_bottom).replace(R.id.rootLayout, fragment).commit();
        }
    }

    /**
     * Returns true only when the child back stack had an entry to handle. A BaseChildFragment that
     * handles back itself keeps its screen; otherwise the stack is popped and lastTab is selected
     * again.
     */
    @Override
    public boolean backPressedAction()
    {
        boolean handled = false;
        if (this.getChildFragmentManager().getBackStackEntryCount() > 0)
        {
            // The top child is taken as the last entry of getFragments; on the add-device tab
            // addDeviceFrag is used instead.
            Fragment frag = getChildFragmentManager().getFragments().get(getChildFragmentManager().getFragments().size() - 1);

            if (addDeviceFrag != null && currentTab == activeRoom.getRemotes().size())
            {
                frag = addDeviceFrag;
            }

            if (frag != null && frag instanceof BaseChildFragment)
            {
                if (!((BaseChildFragment) frag).backPressedAction())
                {
                    getChildFragmentManager().popBackStackImmediate();

                    currentTab = lastTab;
                    slidingTabLayout.getTabAt(currentTab).select();
                }
            }
            else
            {
                getChildFragmentManager().popBackStackImmediate();

                currentTab = lastTab;
                if (slidingTabLayout.getTabAt(currentTab) != null)
                {
                    slidingTabLayout.getTabAt(currentTab).select();
                }
            }
            if (getChildFragmentManager().getBackStackEntryCount() == 0)
            {
                OnPageShown();
            }
            handled = true;
        }
        return handled;
    }

    /**
     * Remote tabs hide the previous fragment and show or add the new one in remoteFragmentHolder,
     * so hidden remotes keep their state. The add-device position instead replaces the root layout
     * on the back stack and leaves lastTab unchanged, so back returns to the previous remote tab.
     */
    private void replaceRemoteFragment(int position)
    {
        if (!saveInstanceState)
        {
            FragmentTransaction trans = getChildFragmentManager().beginTransaction();

            Fragment oldFrag = null;
            // oldFrag stays null when the same position is shown again, so the fragment about to
            // be shown is not also hidden.
            if (position != currentTab)
            {
                oldFrag = fragmentsArray.get(currentTab);
            }

            Fragment currentFrag = fragmentsArray.get(position);
            if (position == activeRoom.getRemotes().size())
            {
                trans.replace(R.id.rootLayout, getRemoteFrag(position)).addToBackStack(null);
            }
            else
            {
                if (currentFrag != null && currentFrag.isAdded())
                {
                    lastTab = position;
                    if (oldFrag != null)
                    {
                        trans.hide(oldFrag);
                    }
                    trans.show(currentFrag);
                }
                else
                {
                    lastTab = position;
                    currentFrag = getRemoteFrag(position);
                    if (oldFrag != null)
                    {
                        trans.hide(oldFrag);
                    }
                    trans.add(R.id.remoteFragmentHolder, currentFrag);
                }
            }
            trans.commit();
        }
    }

    /**
     * Makes the add-device fragment for the position after the last remote, MyRemoteFragment for
     * the remote named myRemoteName, and RemoteControlFragment for any other remote, and caches
     * the result under its position.
     */
    public Fragment getRemoteFrag(int position)
    {
        Fragment frag;
        if (position == activeRoom.getRemotes().size())
        {
            frag = AddDeviceFragment.newInstance(activeRoom);
            addDeviceFrag = frag;
        }
        else if (activeRoom.getRemotes().get(position).getDeviceName().equals(RemoteControl.myRemoteName))
        {
            frag = MyRemoteFragment.newInstance(activeRoom.getRemotes().get(position), activeRoom.getRemotes());
        }
        else
        {
            frag = RemoteControlFragment.newInstance(activeRoom.getRemotes().get(position));
        }

        fragmentsArray.put(position, frag);

        return frag;
    }

    public void setupTabs()
    {
        // Clears the tabs first, so calling this again after the remotes change leaves no stale
        // tabs.
        slidingTabLayout.removeAllTabs();

        // One tab per remote plus the trailing "+Add Device" tab
        for (int i = 0; i <= activeRoom.getRemotes().size(); i++)
        {
            slidingTabLayout.addTab(getTabAtPosition(i));
        }


    }

    public TabLayout.Tab getTabAtPosition(int position)
    {
        TabLayout.Tab tabToBeAdded = slidingTabLayout.newTab();
        if (position == activeRoom.getRemotes().size())
        {
            tabToBeAdded.setText("+Add Device");
        }
        else
        {
            tabToBeAdded.setText(activeRoom.getRemotes().get(position).getDeviceName());
        }
        // The tag records the position, so tab 2 of a room with two remotes holds 2 and reads
        // "+Add Device".
        tabToBeAdded.setTag(position);

        return tabToBeAdded;
    }


    /**
     * All cached fragments are removed in one transaction; while state is saved nothing is removed
     * and the cache stays as it was.
     */
    private void clearFragments()
    {
        if (!saveInstanceState)
        {
            FragmentTransaction trans = getChildFragmentManager().beginTransaction();

            for (int i = 0; i < fragmentsArray.size(); i++)
            {
                trans.remove(fragmentsArray.valueAt(i));
            }

            trans.commit();

            fragmentsArray.clear();
        }
    }


    /**
     * Removes a single cached position, doing nothing when that position has no fragment or state
     * is already saved.
     */
    private void clearFragment(int position)
    {
        if (fragmentsArray.get(position) != null && !saveInstanceState)
        {
            FragmentTransaction trans = getChildFragmentManager().beginTransaction();

            trans.remove(fragmentsArray.get(position));

            trans.commit();

            fragmentsArray.remove(position);
        }
    }
}
