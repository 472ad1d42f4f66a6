/*
 * Persists rooms through ActiveAndroid and lets them pass between Android components as
 * Parcelables; each room holds an ordered list of remote controls and a separate list of disabled
 * ones. Static queries read rooms sorted by position, and getAllRooms seeds and saves a default
 * room when the table is empty, so callers get at least one room. createNewRoom builds an unsaved
 * room whose first remote is a combined remote built from RemoteControl.getRemotesToAdd, followed
 * by those same remotes. removeRemoteFromRoom either deletes a remote and strips its commands from
 * the room's combined remote, or moves it between the enabled and disabled lists, then saves the
 * room.
 */
package com.yo.tv.database;

import android.os.Parcel;
import android.os.Parcelable;

import com.activeandroid.Model;
import com.activeandroid.annotation.Column;
import com.activeandroid.annotation.Table;
import com.activeandroid.query.Select;
import com.yo.tv.R;
import com.yo.tv.Singleton;

import java.util.ArrayList;

@Table(name = "Room")
public class Room extends Model implements Parcelable {

    /**
     * Room names are unique; inserting a duplicate name is ignored by the database rather than
     * replacing the stored row.
     */
    @Column(name = "roomName", onUniqueConflict = Column.ConflictAction.IGNORE, unique = true)
    private String roomName;

    @Column(name = "remotes")
    private ArrayList<RemoteControl> remotes = new ArrayList<>();

    @Column(name = "disabledRemotes")
    private ArrayList<RemoteControl> disabledRemotes = new ArrayList<>();

    /**
     * Not a column, so it is not persisted; it starts as true on each new instance and otherwise
     * survives only through the Parcel.
     */
    private boolean expandable = true;

    @Column(name = "position")
    private int position;

    public Room() {

    }

    /**
     * Reads fields in exactly the order writeToParcel writes them; a flag byte of 0 leaves the
     * list at its field initializer, so a null list comes back as an empty one.
     */
    private Room(Parcel source) {
        roomName = source.readString();
        if (source.readByte() == 1) {
            remotes = source.readArrayList(RemoteControl.class.getClassLoader());
        }
        expandable = source.readByte() != 0;
        position = source.readInt();
        if (source.readByte() == 1) {
            disabledRemotes = source.readArrayList(RemoteControl.class.getClassLoader());
        }
    }

    
    /**
     * Counts every stored row; getAllRoomCount runs the same query.
     */
    public static int countRooms() {
        return new Select().from(Room.class).count();
    }

    public static ArrayList<Room> getAllRooms(){

        ArrayList<Room> rooms = (ArrayList)new Select()
                .from(Room.class).orderBy("position ASC").execute();
        // An empty table means first use: a default room named from the string resource is
        // created, saved and returned as the only element.
        if (rooms.size() == 0){
            Room myRoom = createNewRoom(Singleton.getInstance().getContext().getString(R.string.My_Room));

            rooms.add(myRoom);
            myRoom.save();
        }
        return rooms;
    }

    /**
     * The highest position wins; returns null when no room is stored.
     */
    public static Room getLastRoom() {
        return new Select()
                .from(Room.class).orderBy("position DESC")
                .executeSingle();
    }

    public static int getAllRoomCount(){
        return new Select().from(Room.class).count();
    }

    public static Room createNewRoom(String roomName){
        Room room  = new Room();
        room.setRoomName(roomName);
        ArrayList<RemoteControl> remotesToAdd = RemoteControl.getRemotesToAdd();
        // The combined remote is built from the room and the same remote list, and is added first
        // so it sits ahead of the remotes it was built from.
        RemoteControl myRemote = new RemoteControl(room, remotesToAdd);
        room.getRemotes().add(myRemote);
        room.getRemotes().addAll(remotesToAdd);

        Room lastRoom = getLastRoom();
        // Example: if the last room has position 4, the new room gets 5; with no rooms the count
        // gives 0. The room is not saved here.
        room.setPosition(lastRoom != null ? lastRoom.getPosition() + 1 : getAllRoomCount());

        return room;
    }

    public String getRoomName() {
        return roomName;
    }

    public void setRoomName(String roomName) {
        this.roomName = roomName;
    }

    public ArrayList<RemoteControl> getRemotes() {
        return remotes;
    }

    public void setRemotes(ArrayList<RemoteControl> remotes) {
        this.remotes = remotes;
    }

    public ArrayList<RemoteControl> getDisabledRemotes() {
        return disabledRemotes;
    }

    public void setDisabledRemotes(ArrayList<RemoteControl> disabledRemotes) {
        this.disabledRemotes = disabledRemotes;
    }

    public int getPosition() {
        return position;
    }

    public void setPosition(int position) {
        this.position = position;
    }

    public boolean isExpandable() {
        return expandable;
    }

    public void setExpandable(boolean expandable) {
        this.expandable = expandable;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(roomName);
        // Each list is preceded by a presence byte so the reader knows whether a list follows; the
        // field order here must match the Parcel constructor.
        dest.writeByte((byte) (remotes != null ? 1 : 0));
        if (remotes != null) {
            dest.writeList(remotes);
        }
        dest.writeByte((byte) (expandable ? 1 : 0));
        dest.writeInt(position);
        dest.writeByte((byte) (disabledRemotes == null ? 0 : 1));
        if (disabledRemotes != null) {
            dest.writeList(disabledRemotes);
        }
    }

    public static final Parcelable.Creator<Room> CREATOR = new Parcelable.Creator<Room>() {
        @Override
        public Room createFromParcel(Parcel source) {
            return new Room(source);
        }

        @Override
        public Room[] newArray(int size) {
            return new Room[size];
        }
    };

    public void removeRemoteFromRoom(RemoteControl remoteToBeRemoved) {

        // Removable remotes are deleted outright; others toggle between the enabled and disabled
        // lists.
        if (remoteToBeRemoved.canBeRemoved()){
            RemoteControl myRemote = null;
            // Finds the combined remote by a device id containing RemoteControl.myRemoteName; if
            // several match, the last one wins, and the disabled list is searched only when the
            // enabled one has none.
            for (RemoteControl remote : getRemotes()){
                if(remote.getDeviceId().contains(RemoteControl.myRemoteName)){
                    myRemote = remote;
                }
            }

            if(myRemote == null){
                for (RemoteControl remote : getDisabledRemotes()){
                    if(remote.getDeviceId().contains(RemoteControl.myRemoteName)){
                        myRemote = remote;
                    }
                }
            }

            if(myRemote != null){
                // Drops each active command whose source remote name equals the removed remote's
                // device id from both the command map and the list; i-- re-examines the index the
                // next element shifted into, e.g. removing index 2 moves index 3 to 2.
                for (int i = 0; i < myRemote.getActiveCommands().size(); i++){
                    String activeCommand = myRemote.getActiveCommands().get(i);
                    if(myRemote.getCommands().containsKey(activeCommand) &&
                            myRemote.getCommands().get(activeCommand).getRemoteName().equals(remoteToBeRemoved.getDeviceId())){
                        myRemote.getCommands().remove(activeCommand);
                        myRemote.getActiveCommands().remove(i);
                        i--;
                    }
                }

                for (int i = 0; i < myRemote.getExtraCommands().size(); i++){
                    String extraCommand = myRemote.getExtraCommands().get(i);
                    if(myRemote.getCommands().containsKey(extraCommand) &&
                            myRemote.getCommands().get(extraCommand).getRemoteName().equals(remoteToBeRemoved.getDeviceId())){
                        myRemote.getCommands().remove(extraCommand);
                        myRemote.getExtraCommands().remove(i);
                        i--;
                    }
                }
                // After the removed remote's commands are gone, the active command list is
                // refilled and the combined remote is saved on its own.
                myRemote.fillActiveCommands();
                myRemote.save();
            }
            getRemotes().remove(remoteToBeRemoved);
        } else if(getRemotes().contains(remoteToBeRemoved)) {
            getRemotes().remove(remoteToBeRemoved);
            getDisabledRemotes().add(remoteToBeRemoved);
        } else {
            getRemotes().add(remoteToBeRemoved);
            getDisabledRemotes().remove(remoteToBeRemoved);
        }

        // Every branch ends here, so the changed lists are persisted in all three cases.
        save();
    }
}
