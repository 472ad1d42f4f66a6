/*
 * Backs an expandable, draggable list where each group is a room and each child is one of that
 * room's remotes, plus one extra trailing group that acts as an add-room row. The room list is
 * shared with the fragment that passes it in. Child positions index a room's enabled remotes
 * first, then its disabled ones. Dragging reorders enabled remotes and saves the rooms involved. A
 * touch menu on each room moves, renames or deletes it, or opens the add-device flow, and each
 * child's remove button takes its remote out of the room. Clicks on the add-room row and on
 * children go to the registered EventListener.
 */
package com.yo.tv.recyclers;

import android.graphics.Color;
import android.support.v4.view.ViewCompat;
import android.support.v7.widget.PopupMenu;
import android.support.v7.widget.RecyclerView;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.h6ah4i.android.widget.advrecyclerview.draggable.ItemDraggableRange;
import com.h6ah4i.android.widget.advrecyclerview.expandable.ChildPositionItemDraggableRange;
import com.h6ah4i.android.widget.advrecyclerview.expandable.ExpandableDraggableItemAdapter;
import com.h6ah4i.android.widget.advrecyclerview.expandable.ExpandableItemViewHolder;
import com.h6ah4i.android.widget.advrecyclerview.utils.AbstractDraggableSwipeableItemViewHolder;
import com.h6ah4i.android.widget.advrecyclerview.utils.AbstractExpandableItemAdapter;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.yo.tv.R;
import com.yo.tv.Singleton;
import com.yo.tv.database.RemoteControl;
import com.yo.tv.database.Room;
import com.yo.tv.fragments.AddDeviceBeginFragment;
import com.yo.tv.fragments.ManageRoomsFragment;
import com.yo.tv.runnable.UpdateRoomToFirstPositionRunnable;
import com.yo.tv.runnable.UpdateRoomToLastPositionRunnable;
import com.yo.tv.utils.ThreadPoolManager;
import com.yo.tv.utils.ViewUtils;
import com.yo.tv.view.TintableImageView;

import java.util.ArrayList;

/**
 * Acts as both the expandable adapter and the draggable-item callbacks for the same rooms list.
 */
public class ManageRoomRecyclerAdapter
       extends AbstractExpandableItemAdapter<ManageRoomRecyclerAdapter.GroupViewHolder, ManageRoomRecyclerAdapter.ChildViewHolder>
    implements ExpandableDraggableItemAdapter<ManageRoomRecyclerAdapter.GroupViewHolder, ManageRoomRecyclerAdapter.ChildViewHolder> {

    /**
     * The constructor replaces this with the caller's list, so add, remove and reorder here change
     * the same list object the fragment holds.
     */
    private ArrayList<Room> rooms = new ArrayList<Room>();
    /**
     * Set to false on any touch of a room's edit icon, and back to true on ACTION_UP or when Enter
     * commits a new room name.
     */
    boolean canExpand = true;
    private ManageRoomsFragment manageRoomsFragment;

    /**
     * The click listener is created once and shared by the add-room row and every child row; it
     * only forwards to onItemViewClick.
     */
    public ManageRoomRecyclerAdapter(ManageRoomsFragment manageRoomsFragment, ArrayList<Room> mRooms) {
        rooms = mRooms;
        this.manageRoomsFragment = manageRoomsFragment;
        mItemViewOnClickListener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onItemViewClick(v);
            }
        };

        // ExpandableItemAdapter requires stable ID, and also
        // have to implement the getGroupId()/getChildId() methods appropriately.
        setHasStableIds(true);
    }

    /**
     * Groups are never draggable, whatever was touched.
     */
    @Override
    public boolean onCheckGroupCanStartDrag(GroupViewHolder holder, int groupPosition, int x, int y) {
        RelativeLayout mContainer = holder.mContainer;
        return false;
    }

    @Override
    public boolean onCheckChildCanStartDrag(ChildViewHolder holder, int groupPosition, int childPosition, int x, int y) {
        // The moveable tag is set in onBindChildViewHolder from canBeRemoved, so remotes that
        // cannot be removed never start a drag; the cast assumes the row was bound first.
        if(!(Boolean) holder.itemView.getTag(R.string.moveable)) return false;

        final View containerView = holder.mContainer;
        final View dragHandleView = holder.mDragHandle;

        // x and y are relative to the item view, so the container's left and top plus its rounded
        // translation are subtracted before hit-testing the handle; for example left 10 and
        // translationX 3.6 give 10 + (int) 4.1 = 14.
        final int offsetX = containerView.getLeft() + (int) (ViewCompat.getTranslationX(containerView) + 0.5f);
        final int offsetY = containerView.getTop() + (int) (ViewCompat.getTranslationY(containerView) + 0.5f);

        return ViewUtils.hitTest(dragHandleView, x - offsetX, y - offsetY);
    }

    @Override
    public ItemDraggableRange onGetGroupItemDraggableRange(GroupViewHolder holder, int groupPosition) {
        return null;
    }

    /**
     * The range ends at the last enabled index, so with three enabled and two disabled remotes
     * only children 0 to 2 are drop targets.
     */
    @Override
    public ItemDraggableRange onGetChildItemDraggableRange(ChildViewHolder holder, int groupPosition, int childPosition) {
        // only the enabled remotes can be reordered
        return new ChildPositionItemDraggableRange(0, rooms.get(groupPosition).getRemotes().size() - 1);
    }

    /**
     * All groups, including the add-room row, share view type 0 and so the same layout.
     */
    @Override
    public int getGroupItemViewType(int groupPosition) {
        return 0;
    }

    @Override
    public int getChildItemViewType(int groupPosition, int childPosition) {
        return 0;
    }

    /**
     * Left empty because groups can never start a drag.
     */
    @Override
    public void onMoveGroupItem(int fromGroupPosition, int toGroupPosition) {
    }

    /**
     * Child positions map onto enabled remotes first, then disabled ones; with two enabled and
     * three disabled, position 3 returns disabled remote 1, and positions past the combined size
     * throw.
     */
    public RemoteControl getChildRemote(int groupPosition, int childPosition){
        if(childPosition < rooms.get(groupPosition).getRemotes().size())
            return rooms.get(groupPosition).getRemotes().get(childPosition);
        return rooms.get(groupPosition).getDisabledRemotes().get(childPosition - rooms.get(groupPosition).getRemotes().size());
    }

    @Override
    public boolean onMoveChildItem(int fromGroupPosition, int fromChildPosition, int toGroupPosition, int toChildPosition) {
        // The remote is removed before it is inserted, so within one room the target index refers
        // to the list after removal; both rooms are saved so a move between rooms is stored on
        // both sides.
        RemoteControl removed = rooms.get(fromGroupPosition).getRemotes().remove(fromChildPosition);
        rooms.get(toGroupPosition).getRemotes().add(toChildPosition, removed);
        rooms.get(toGroupPosition).save();
        rooms.get(fromGroupPosition).save();
        return true;
    }

    /**
     * Accepts every drop; the draggable ranges are what limit child moves.
     */
    @Override
    public boolean onCheckGroupCanDrop(int draggingGroupPosition, int dropGroupPosition) {
        return true;
    }

    @Override
    public boolean onCheckChildCanDrop(int draggingGroupPosition, int draggingChildPosition, int dropGroupPosition, int dropChildPosition) {
        return true;
    }


    /**
     * One group beyond the rooms: position rooms.size() is the add-room row.
     */
    @Override
    public int getGroupCount() {
        return rooms.size() + 1;
    }

    @Override
    public int getChildCount(int groupPosition) {
        // The add-room row has no children; each room shows its enabled and disabled remotes
        // together.
        return groupPosition == rooms.size() ? 0 : rooms.get(groupPosition).getRemotes().size() + rooms.get(groupPosition).getDisabledRemotes().size();
    }

    /**
     * The add-room row uses the fixed ID 0, and rooms use hashCode, so a room's ID stays stable
     * only while its hashCode does not change.
     */
    @Override
    public long getGroupId(int groupPosition) {
        // This method should return a stable ID for the list item at the given position.
        return groupPosition == rooms.size() ? 0L : rooms.get(groupPosition).hashCode();
    }

    /**
     * Uses the same enabled-then-disabled mapping as binding, so the ID matches the remote shown
     * at that position.
     */
    @Override
    public long getChildId(int groupPosition, int childPosition) {
        // This method should return a stable ID for the list item at the given position.
        return getChildRemote(groupPosition, childPosition).hashCode();
    }

    @Override
    public GroupViewHolder onCreateGroupViewHolder(ViewGroup parent, int viewType) {
        final LayoutInflater inflater = LayoutInflater.from(parent.getContext());
        final View v = inflater.inflate(R.layout.list_group_item_draggable, parent, false);
        return new GroupViewHolder(v);
    }

    @Override
    public ChildViewHolder onCreateChildViewHolder(ViewGroup parent, int viewType) {
        final LayoutInflater inflater = LayoutInflater.from(parent.getContext());
        final View v = inflater.inflate(R.layout.list_child_item_draggable, parent, false);
        return new ChildViewHolder(v);
    }

    @Override
    public void onBindGroupViewHolder(GroupViewHolder holder, int groupPosition, int viewType) {
        // Holders are recycled, so the edit icon's visibility is set in both branches rather than
        // left as it was.
        if(groupPosition == rooms.size()) {
            holder.title.setText(R.string.Add_Room);
            holder.itemView.setOnClickListener(mItemViewOnClickListener);
            holder.edit.setVisibility(View.GONE);
        }
        else {
            holder.title.setText(rooms.get(groupPosition).getRoomName());
            holder.edit.setVisibility(View.VISIBLE);

            // The title and room travel as tags on the views, so the shared listeners read them at
            // event time instead of capturing a position that can shift.
            holder.edit.setTag(R.string.textView,holder.title);
            holder.edit.setTag(R.string.room,rooms.get(groupPosition));

            holder.title.setTag(R.string.textView,holder.title);
            holder.title.setTag(R.string.room,rooms.get(groupPosition));

            // On Enter key-down this commits the typed name and consumes the event; all other keys
            // and actions are passed on.
            holder.title.setOnKeyListener(new View.OnKeyListener() {
                @Override
                public boolean onKey(View v, int keyCode, KeyEvent event) {
                    if (event.getAction() == KeyEvent.ACTION_DOWN) {
                        switch (keyCode) {
                            case KeyEvent.KEYCODE_ENTER:
                                Room room = (Room) v.getTag(R.string.room);
                                EditText title = (EditText) v.getTag(R.string.textView);
                                canExpand = true;
                                setRoomName(title, room);
                                return true;
                            default:
                                break;
                        }
                    }
                    return false;
                }
            });

            holder.edit.setOnTouchListener(moreOptionsClickListener);
        }
    }

    /**
     * Returns true for every event, so the icon handles its own touches; the options menu opens
     * only on ACTION_UP.
     */
    private View.OnTouchListener moreOptionsClickListener = new View.OnTouchListener(){
        @Override
        public boolean onTouch(View v, MotionEvent event) {
            canExpand = false;
            int action = event.getAction();
            // Masking removes the pointer-index bits, so multi-touch variants still match the
            // plain action codes.
            int actionCode = action & MotionEvent.ACTION_MASK;
            switch (actionCode){
                case MotionEvent.ACTION_DOWN:
                    break;
                case MotionEvent.ACTION_MOVE:
                    break;
                case MotionEvent.ACTION_UP:
                    canExpand = true;
                    final Room room = (Room) v.getTag(R.string.room);
                    final EditText title = (EditText) v.getTag(R.string.textView);

                    // The row is found again by looking the room up in the list; if it is no
                    // longer there, indexOf gives -1 and no menu is shown.
                    final int positionClicked = rooms.indexOf(room);
                    if (positionClicked != -1) {


                        PopupMenu popup = new PopupMenu(v.getContext(), v);
                        MenuInflater inflater = popup.getMenuInflater();
                        inflater.inflate(R.menu.manage_rooms_options, popup.getMenu());
                        popup.setOnMenuItemClickListener(new PopupMenu.OnMenuItemClickListener() {
                            @Override
                            public boolean onMenuItemClick(MenuItem item) {
                                switch (item.getItemId()) {
                                    case R.id.addDevice:
                                        manageRoomsFragment.changeFragment(AddDeviceBeginFragment
                                                .newInstance(room,
                                                        manageRoomsFragment.getBaseChildFragment()));
                                        break;
                                    // positionClicked was computed when the menu opened; the move
                                    // changes the list, and the listeners are then told with the
                                    // updated list.
                                    case R.id.moveToTop:
                                        moveRowToTop(positionClicked);
                                        Singleton.getInstance().NotifySuccess(27, rooms);
                                        break;
                                    case R.id.moveToBottom:
                                        moveRowToBottom(positionClicked);
                                        Singleton.getInstance().NotifySuccess(27, rooms);
                                        break;
                                    case R.id.editRoomName:
                                        // Makes the title editable in place and marks the room as
                                        // not expandable until setRoomName turns expansion back on
                                        // after Enter.
                                        title.setFocusable(true);
                                        title.setCursorVisible(true);
                                        title.setFocusableInTouchMode(true);
                                        room.setExpandable(false);
                                        title.requestFocus();
                                        break;
                                    case R.id.deleteRoom:
                                        // The room is dropped from the list before the delete and
                                        // the refresh, so the next bind no longer shows it.
                                        rooms.remove(room);
                                        room.delete();
                                        Singleton.getInstance().NotifySuccess(27, rooms);
                                        notifyDataSetChanged();
                                        break;
                                    default:
                                        break;
                                }
                                return true;
                            }
                        });
                        popup.show();
                    }
                    break;
            }

            return true;
        }
    };

    /**
     * Undoes the editing state set by the menu, then stores the field's text as the name (an empty
     * field stores an empty name) and makes the room expandable again.
     */
    private void setRoomName(EditText title, Room room) {
        title.setFocusable(false);
        title.setCursorVisible(false);
        title.setFocusableInTouchMode(false);
        title.clearFocus();

        room.setRoomName(String.valueOf(title.getText()));
        room.save();
        room.setExpandable(true);
    }

    @Override
    public void onBindChildViewHolder(ChildViewHolder holder, int groupPosition, int childPosition, int viewType) {

        // Every child hides its icon, shows the remove button and resets the text color, because
        // recycled holders may carry another row's state.
        final RemoteControl remote = getChildRemote(groupPosition, childPosition);
        holder.itemView.setOnClickListener(mItemViewOnClickListener);
        holder.icon.setVisibility(View.INVISIBLE);
        holder.title.setText(remote.getDeviceName());
        holder.title.setTextColor(Color.WHITE);
        holder.remove.setVisibility(View.VISIBLE);
        holder.remove.setTag(R.string.room, rooms.get(groupPosition));
        holder.remove.setTag(R.string.remote, remote);

        // Remotes that cannot be removed are marked not moveable and get one of two images,
        // depending on whether they are in the disabled list; removable remotes are moveable and
        // get a third image.
        if(!remote.canBeRemoved()){
            holder.itemView.setTag(R.string.moveable, false);
            if(rooms.get(groupPosition).getDisabledRemotes().contains(remote))
                ImageLoader.getInstance().displayImage("drawable://2130838068", holder.remove);
            else
                ImageLoader.getInstance().displayImage("drawable://2130838069", holder.remove);
        }
        else {
            holder.itemView.setTag(R.string.moveable, true);
            ImageLoader.getInstance().displayImage("drawable://2130837755", holder.remove);
        }
        holder.remove.setOnClickListener(removeClickListener);
    }

    /**
     * Reads the room and remote from the tags set in binding, removes the remote from that room,
     * redraws the whole list and then notifies listeners.
     */
    private View.OnClickListener removeClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            Room room = (Room)v.getTag(R.string.room);
            RemoteControl remote = (RemoteControl)v.getTag(R.string.remote);
            room.removeRemoteFromRoom(remote);
            notifyDataSetChanged();
            Singleton.getInstance().NotifySuccess(25, room);
        }
    };

    /**
     * Drops the adapter's references to the fragment and the listeners once it is detached; after
     * this, onItemViewClick does nothing because no event listener is left.
     */
    @Override
    public void onDetachedFromRecyclerView(RecyclerView recyclerView) {
        super.onDetachedFromRecyclerView(recyclerView);
        mEventListener = null;
        mItemViewOnClickListener = null;
        manageRoomsFragment = null;
        moreOptionsClickListener = null;
    }

    /**
     * Always false, so touching a group never expands or collapses it.
     */
    @Override
    public boolean onCheckCanExpandOrCollapseGroup(GroupViewHolder holder, int groupPosition, int x, int y, boolean expand) {
        return false;
    }

    /**
     * Holds the expand-state flags that ExpandableItemViewHolder needs and exposes the layout's
     * container as the swipeable view.
     */
    public static abstract class MyBaseViewHolder extends AbstractDraggableSwipeableItemViewHolder implements ExpandableItemViewHolder {
        public RelativeLayout mContainer;
        private int mExpandStateFlags;

        public MyBaseViewHolder(View v) {
            super(v);
            mContainer = (RelativeLayout) v.findViewById(R.id.container);
        }

        public int getExpandStateFlags() {
            return mExpandStateFlags;
        }

        public void setExpandStateFlags(int flag) {
            mExpandStateFlags = flag;
        }

        @Override
        public View getSwipeableContainerView() {
            return mContainer;
        }
    }

    /**
     * The title is an EditText so a room name can be edited inside the row.
     */
    public static class GroupViewHolder extends MyBaseViewHolder {
        public EditText title;
        public TintableImageView edit;

        public GroupViewHolder(View v) {
            super(v);
            title = (EditText) v.findViewById(R.id.title);
            edit = (TintableImageView) v.findViewById(R.id.edit);
        }
    }

    /**
     * Valid only for real room positions; the add-room position rooms.size() throws.
     */
    public Room getGroupItem(int groupPosition){
        return rooms.get(groupPosition);
    }

    /**
     * The drag handle is the only area that can start a drag, as checked in
     * onCheckChildCanStartDrag.
     */
    public static class ChildViewHolder extends MyBaseViewHolder {
        public View mDragHandle;
        public TintableImageView icon;
        public TintableImageView remove;
        public TextView title;

        public ChildViewHolder(View v) {
            super(v);
            mDragHandle = v.findViewById(R.id.drag_handle);
            icon = (TintableImageView) v.findViewById(R.id.icon);
            remove = (TintableImageView) v.findViewById(R.id.remove);
            title = (TextView) v.findViewById(R.id.title);
        }
    }

    /**
     * Of these callbacks, this adapter calls only onItemViewClicked.
     */
    public interface EventListener {

        void onItemViewClicked(View v, boolean pinned);

        void onGroupItemRemoved(int groupPosition);

        void onChildItemRemoved(int groupPosition, int childPosition);

        void onChildItemPinned(int groupPosition, int childPosition);

        void onGroupItemPinned(int groupPosition);
    }


    private EventListener mEventListener;

    public EventListener getEventListener() {
        return mEventListener;
    }

    public void setEventListener(EventListener eventListener) {
        mEventListener = eventListener;
    }

    private View.OnClickListener mItemViewOnClickListener;


    /**
     * Always passes pinned as true, and does nothing when no listener is set.
     */
    private void onItemViewClick(View v) {
        if (mEventListener != null) {
            mEventListener.onItemViewClicked(v, true); // true --- pinned
        }
    }

    /**
     * Exact, case-sensitive comparison against every room; the loop does not stop at the first
     * match, but the result is the same.
     */
    public boolean checkForDuplicateRoom(String roomName){
        boolean duplicate = false;
        for(int i = 0; i < rooms.size(); i++){
            if (roomName.equals(rooms.get(i).getRoomName()))
                duplicate = true;
        }
        return duplicate;
    }

    /**
     * Starts at the current room count and counts up until a name is free; with two rooms named
     * Room2 and Room3 it tries Room2 and Room3 and returns Room4.
     */
    public String getNewRoomName(){
        int room = rooms.size();
        boolean duplicate = checkForDuplicateRoom("Room" + room);
        while (duplicate){
            room++;
            duplicate = checkForDuplicateRoom("Room" + room);
        }
        return "Room" + room;
    }

    /**
     * Does not notify the adapter, so the caller has to refresh the view.
     */
    public void addRoom(Room room) {
        rooms.add(room);
    }

    /**
     * Like addRoom, this changes only the list and leaves refreshing to the caller.
     */
    public Room removeGroup(int position){
        return rooms.remove(position);
    }

    /**
     * A room already at index 0 needs no change. Otherwise the room's stored position is handed to
     * a background update, then the list is reordered and redrawn.
     */
    private void moveRowToTop(int position) {
        if (position == 0) {
            return;
        }
        ThreadPoolManager.getInstance().ScheduleWorker(new UpdateRoomToFirstPositionRunnable(rooms.get(position).getPosition()));
        rooms.add(0,rooms.remove(position));
        this.notifyDataSetChanged();
    }

    /**
     * Mirrors moveRowToTop: the last room is left alone, and any other is scheduled for a
     * background update, appended to the end of the list and redrawn.
     */
    private void moveRowToBottom(int position) {
        if(position == rooms.size() - 1)
            return;
        ThreadPoolManager.getInstance().ScheduleWorker(new UpdateRoomToLastPositionRunnable(rooms.get(position).getPosition()));
        rooms.add(rooms.remove(position));
        this.notifyDataSetChanged();
    }
}
