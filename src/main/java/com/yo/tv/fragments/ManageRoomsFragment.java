/*
 * Lists the saved rooms in an expandable, draggable RecyclerView and turns a click on the last
 * group into a new room. In onActivityCreated the room adapter is wrapped first by the expandable
 * manager and then by the drag-drop manager. The outermost wrapper is what the RecyclerView shows,
 * so view positions are flat and are mapped back to group and child through the expandable
 * manager. Screens opened from here go through the BaseChildFragment host given to newInstance or
 * setBaseChildFragment. removeReferences, run from onDestroy, unhooks listeners and adapters and
 * drops the managers.
 */
package com.yo.tv.fragments;

import android.os.Bundle;
import android.os.Parcelable;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.h6ah4i.android.widget.advrecyclerview.decoration.SimpleListDividerDecorator;
import com.h6ah4i.android.widget.advrecyclerview.draggable.RecyclerViewDragDropManager;
import com.h6ah4i.android.widget.advrecyclerview.expandable.RecyclerViewExpandableItemManager;
import com.yo.tv.R;
import com.yo.tv.Singleton;
import com.yo.tv.database.Room;
import com.yo.tv.recyclers.ManageRoomRecyclerAdapter;

import java.util.ArrayList;

public class ManageRoomsFragment extends Fragment {

    /**
     * Key under which a saved expand state is looked up in onActivityCreated.
     */
    private static final String SAVED_STATE_EXPANDABLE_ITEM_MANAGER = "RecyclerViewExpandableItemManager";

    private View rootLayout;
    private RecyclerView rooms;
    private RecyclerViewExpandableItemManager mRecyclerViewExpandableItemManager;
    private RecyclerView.Adapter roomAdapterWrapper;
    private ManageRoomRecyclerAdapter roomAdapter;
    private RecyclerView.LayoutManager mLayoutManager;
    /**
     * The expand and collapse listeners do nothing; they are registered with the expandable
     * manager and unregistered again in removeReferences.
     */
    private RecyclerViewExpandableItemManager.OnGroupExpandListener groupExpandListener = new RecyclerViewExpandableItemManager.OnGroupExpandListener() {
        @Override
        public void onGroupExpand(int groupPosition, boolean fromUser) {
        }
    };
    private RecyclerViewExpandableItemManager.OnGroupCollapseListener groupCloseListener = new RecyclerViewExpandableItemManager.OnGroupCollapseListener() {
        @Override
        public void onGroupCollapse(int groupPosition, boolean fromUser) {
        }
    };
    private RecyclerViewDragDropManager mRecyclerViewDragDropManager;
    /**
     * Host that carries out changeFragment; null until it is set and again after removeReferences.
     */
    private BaseChildFragment baseChildFragment;

    public static ManageRoomsFragment newInstance(BaseChildFragment baseChildFragment) {
        ManageRoomsFragment settingsFragment = new ManageRoomsFragment();
        settingsFragment.setBaseChildFragment(baseChildFragment);
        return settingsFragment;
    }

    public BaseChildFragment getBaseChildFragment() {
        return baseChildFragment;
    }

    /**
     * ManageRoomBaseFragment calls this again when a restored instance is attached, because this
     * field is not kept when the fragment is recreated.
     */
    public void setBaseChildFragment(BaseChildFragment baseChildFragment) {
        this.baseChildFragment = baseChildFragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootLayout = inflater.inflate(R.layout.base_fragment_remote_manage_room, container, false);

        rooms = (RecyclerView) rootLayout.findViewById(R.id.rooms);
        mLayoutManager = new LinearLayoutManager(getContext());
        rooms.setLayoutManager(mLayoutManager);

        return rootLayout;
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        Parcelable eimSavedState = null;
        // Everything below runs only while attached; otherwise the managers and adapter stay null,
        // which the null checks in removeReferences allow for.
        if (isAdded()) {
            // A saved expand state, if present, is handed to the new manager; with null there is
            // nothing to restore.
            if (savedInstanceState != null)
                eimSavedState = savedInstanceState.getParcelable(SAVED_STATE_EXPANDABLE_ITEM_MANAGER);

            mRecyclerViewExpandableItemManager = new RecyclerViewExpandableItemManager(eimSavedState);
            mRecyclerViewExpandableItemManager.setOnGroupExpandListener(groupExpandListener);
            mRecyclerViewExpandableItemManager.setOnGroupCollapseListener(groupCloseListener);
            mRecyclerViewDragDropManager = new RecyclerViewDragDropManager();

            // Setup adapter
            ArrayList<Room> roomList = Room.getAllRooms();
            roomAdapter = new ManageRoomRecyclerAdapter(this, roomList);
            // Of the adapter events only item clicks are acted on; removal and pinning events are
            // ignored.
            roomAdapter.setEventListener(new ManageRoomRecyclerAdapter.EventListener() {
                @Override
                public void onGroupItemRemoved(int groupPosition) {
                }

                @Override
                public void onChildItemRemoved(int groupPosition, int childPosition) {
                }

                @Override
                public void onGroupItemPinned(int groupPosition) {
                }

                @Override
                public void onChildItemPinned(int groupPosition, int childPosition) {
                }

                @Override
                public void onItemViewClicked(View v, boolean pinned) {
                    onItemViewClick(v, pinned);
                }
            });

            // Wrapping order is base adapter, then expandable, then drag-drop. roomAdapter stays
            // the inner adapter, used for data, counts and inserts.
            roomAdapterWrapper = roomAdapter;
            roomAdapterWrapper = mRecyclerViewExpandableItemManager.createWrappedAdapter(roomAdapterWrapper);
            roomAdapterWrapper = mRecyclerViewDragDropManager.createWrappedAdapter(roomAdapterWrapper);

            // Every group is opened before the adapter is set, so rooms show their children when
            // first displayed.
            mRecyclerViewExpandableItemManager.expandAll();
            rooms.setAdapter(roomAdapterWrapper);
            rooms.setHasFixedSize(false);
            rooms.addItemDecoration(
                    new SimpleListDividerDecorator(ContextCompat.getDrawable(getContext(), R.drawable.list_divider_h), true));

            // Both managers attach only after the wrapped adapter is on the RecyclerView.
            mRecyclerViewDragDropManager.attachRecyclerView(rooms);
            mRecyclerViewExpandableItemManager.attachRecyclerView(rooms);
        }
    }

    /**
     * Pops this fragment's own child back stack and returns true; with an empty stack it returns
     * false and leaves back to the caller.
     */
    public boolean backPressedAction() {
        boolean ret = false;
        if (getChildFragmentManager().getBackStackEntryCount() > 0) {
            getChildFragmentManager().popBackStackImmediate();
            ret = true;
        }

        return ret;
    }

    private void onItemViewClick(View v, boolean pinned) {
        // NO_POSITION comes back when the view has no adapter position, such as while it is being
        // removed, and the click is then dropped.
        int flatPosition = rooms.getChildAdapterPosition(v);
        if (flatPosition == RecyclerView.NO_POSITION) {
            return;
        }

        // Flat positions count children of expanded groups. With group 0 having 2 children, flat 0
        // is group 0, flat 1 is group 0 child 0, and flat 3 is group 1.
        long expandablePosition = mRecyclerViewExpandableItemManager.getExpandablePosition(flatPosition);
        int groupPosition = RecyclerViewExpandableItemManager.getPackedPositionGroup(expandablePosition);
        int childPosition = RecyclerViewExpandableItemManager.getPackedPositionChild(expandablePosition);
        // A child of NO_POSITION means the row is a group header.
        if (childPosition == RecyclerView.NO_POSITION) {
            onGroupItemClicked(groupPosition);
        } else {
            onChildItemClicked(groupPosition, childPosition);
        }
    }

    public void onGroupItemClicked(int groupPosition) {
        // Only the last group acts, as the entry that adds a room. With 3 groups, clicking group 2
        // creates a room; groups 0 and 1 do nothing.
        if (groupPosition == roomAdapter.getGroupCount() - 1) {
            String roomName = roomAdapter.getNewRoomName();
            Room newRoom = Room.createNewRoom(roomName);
            addRoom(newRoom, groupPosition);
            // Runs after addRoom, so it opens the group now at the clicked position.
            mRecyclerViewExpandableItemManager.expandGroup(groupPosition);
        }
    }

    public void onChildItemClicked(int groupPosition, int childPosition) {
    }

    /**
     * The room goes into the adapter first and is then saved. The insert is reported at the flat
     * position of groupPosition, and other listeners are told through the Singleton with
     * NOTIFICATION_UPDATE_ROOM.
     */
    public void addRoom(Room room, int groupPosition) {
        roomAdapter.addRoom(room);
        room.save();
        // The group is packed and mapped to a flat index, because rows of expanded groups above
        // shift it. Group 2 after groups with 2 and 1 visible children is flat 5.
        long expandablePosition = RecyclerViewExpandableItemManager.getPackedPositionForGroup(groupPosition);
        int flatPosition = mRecyclerViewExpandableItemManager.getFlatPosition(expandablePosition);
        roomAdapter.notifyItemInserted(flatPosition);
        Singleton.getInstance().NotifySuccess(Singleton.NOTIFICATION_UPDATE_ROOM, room);
    }

    public void changeFragment(Fragment fragment) {
        // Needs baseChildFragment to be set; it is null after removeReferences.
        baseChildFragment.changeFragment(fragment);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Cleanup runs after the superclass's own onDestroy.
        removeReferences();
    }

    public void removeReferences() {
        baseChildFragment = null;
        groupExpandListener = null;
        groupCloseListener = null;
        if (mRecyclerViewExpandableItemManager != null) {
            mRecyclerViewExpandableItemManager.setOnGroupCollapseListener(null);
            mRecyclerViewExpandableItemManager.setOnGroupExpandListener(null);
            mRecyclerViewExpandableItemManager = null;
        }
        mRecyclerViewDragDropManager = null;
        if (roomAdapter != null) {
            roomAdapter.setEventListener(null);
            roomAdapter = null;
        }
        // A null adapter takes the whole wrapped adapter chain off the RecyclerView.
        if (rooms != null) {
            rooms.setAdapter(null);
        }
    }
}
