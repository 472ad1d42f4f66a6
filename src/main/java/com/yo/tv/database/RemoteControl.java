/*
 * Models one controllable TV device as a database row that can also travel between Android
 * components. Its commands map holds every command the device offers, keyed by command name.
 * Active commands are the ones laid out as buttons, extra commands are the rest, and gesture
 * commands map touch gestures to commands. Each constructor fills the commands map, sorts names
 * into active or extra, wires gestures, then calls rearrangeActiveCommands before
 * fillActiveCommands to build a grid of rows of five. Channel entry sends commands through the
 * shared universal remote. The Parcel and JSON forms use fixed field orders that their readers
 * must match exactly.
 */
package com.yo.tv.database;

import android.os.Parcel;
import android.os.Parcelable;

import com.activeandroid.ActiveAndroid;
import com.activeandroid.Model;
import com.activeandroid.annotation.Column;
import com.activeandroid.annotation.Table;
import com.activeandroid.query.Select;
import com.crashlytics.android.Crashlytics;
import com.yo.tv.IPRemote.directtvdevices.DirectTVDevice;
import com.yo.tv.IPRemote.interfaces.ConnectedDeviceInterface;
import com.yo.tv.R;
import com.yo.tv.Singleton;
import com.yo.tv.database.remote.Brand;
import com.yo.tv.database.remote.Function;
import com.yo.tv.utils.ThreadPoolManager;
import com.yo.tv.utils.Util;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

@Table(name = "RemoteControl")
public class RemoteControl extends Model implements Parcelable {

    /**
     * Passed to each built RemoteControlCommand as its command type: IR for brand/model remotes,
     * IP for discovered network devices.
     */
    public static int IRREMOTE = 1;
    public static int IPREMOTE = 0;

    /**
     * Lower-case IP command names that start out as visible buttons. The IP constructor
     * lower-cases each name before checking it against this list.
     */
    final static String[] defaultCommands = {"power", "volume up", "volume down", "chanup", "chandown", "rew",
            "rev", "play", "fwd", "ffwd","mute", "alt_power", "alt_volume up", "alt_channelup", "alt_channeldown"
            ,"alt_rewind", "alt_play", "alt_fastforward"};

    /**
     * Marks an empty grid cell in activeCommands, so the button layout stays in full rows of five.
     */
    public final static String blankPlaceHolder = "BLANKPLACEHOLDER";
    /**
     * Read from the shared context when the class is loaded, so Singleton must already hold a
     * context before RemoteControl is first touched.
     */
    public static final String myRemoteName = Singleton.getInstance().getContext().getString(R.string.My_Remote);
    public final static String macroEditString = "MacroEdit";

    public final static String ROKU_CHANNELS_LIST = "Channels List";

    public final static String skyCommandPrefix = "alt_";

    /**
     * IR function names that start out as visible buttons. The IR constructor compares against
     * these exactly, so case must match.
     */
    static final String[] defaultIRCommands = {"POWER TOGGLE", "VOLUME UP","VOLUME DOWN","CHANNEL UP","CHANNEL DOWN",
                                                "REVERSE", "PLAY","FORWARD","MUTE TOGGLE"};

    @Column(name = "deviceName")
    private String deviceName;

    /**
     * A second save with the same deviceId replaces the existing row instead of failing, which
     * makes this the effective identity of a remote.
     */
    @Column(name = "deviceId", unique = true, onUniqueConflict = Column.ConflictAction.REPLACE)
    private String deviceId;

    @Column(name = "commands")
    private HashMap<String, RemoteControlCommand> commands = new HashMap<>();

    @Column(name = "activeCommands")
    private ArrayList<String> activeCommands = new ArrayList<>();

    @Column(name = "extraCommands")
    private ArrayList<String> extraCommands = new ArrayList<>();

    private String directTvString = "";
    @Column(name = "remoteColor") private int remoteColor;

    /**
     * Not a database column; only the Parcel form carries it.
     */
    private HashMap<String, RemoteControlCommand> recyclerCommandList = new HashMap<>();

    /**
     * Keys are gesture names such as SWIPEUP2, produced by getGestureKey or getIPGestureKey.
     */
    @Column(name = "gestureCommands") private HashMap<String, RemoteControlCommand> gestureCommands = new HashMap<>();

    @Column(name = "macroList") private ArrayList<RemoteControlCommand> macroList = new ArrayList<>();

    /**
     * True only for remotes built from a discovered IP device. It picks the channel-change path
     * and blocks removal.
     */
    @Column(name = "addToAll") private boolean addToAll = false;
    /**
     * Set id from the IR model, used when sending IR commands; IP remotes keep 0.
     */
    @Column(name = "setID") private int setID;


    public int getSetID() {
        return setID;
    }

    public void setSetID(int setID) {
        this.setID = setID;
    }

    public HashMap<String, RemoteControlCommand> getRecyclerCommandList() {
        return recyclerCommandList;
    }

    public void setRecyclerCommandList(HashMap<String, RemoteControlCommand> recyclerCommandList) {
        this.recyclerCommandList = recyclerCommandList;
    }

    public int getRemoteColor() {
        return remoteColor;
    }

    public void setRemoteColor(int remoteColor){

        this.remoteColor = remoteColor;
    }

    public HashMap<String, RemoteControlCommand> getGestureCommands() {
        return gestureCommands;
    }

    public void setGestureCommands(HashMap<String, RemoteControlCommand> gestureCommands) {
        this.gestureCommands = gestureCommands;
    }

    /**
     * Looks up the command bound to a gesture key; returns 0 when no command is bound to that
     * gesture.
     */
    public int getGestureCommandIcon(String commandName)
    {
        RemoteControlCommand command = gestureCommands.get(commandName);
        if ( command == null)
        {
            return 0;
        }
        return command.getIcon();
    }

    /**
     * Returns an empty string when no command is bound to that gesture key.
     */
    public String getGestureCommandTitle(String commandName)
    {
        RemoteControlCommand command = gestureCommands.get(commandName);
        if ( command == null)
        {
            return "";
        }
        return command.getTitle();
    }

    /**
     * IP-discovered remotes and the combined power remote cannot be removed; every other remote
     * can.
     */
    public boolean canBeRemoved()
    {
        return (!isAddToAll() && !deviceName.equals(myRemoteName));
    }

    public ArrayList<RemoteControlCommand> getMacroList() {
        return macroList;
    }

    public void setMacroList(ArrayList<RemoteControlCommand> macroList) {
        this.macroList = macroList;
    }

    public boolean isAddToAll() {
        return addToAll;
    }

    public void setAddToAll(boolean addToAll) {
        this.addToAll = addToAll;
    }

    public RemoteControl(){
    }

    public String getDirectTvString(){
        return directTvString;
    }

    /**
     * Only acts for a device named DirecTv, ignoring case, and keeps the last four digits. For
     * example, typing 1, 2, 3, 4, 5 leaves "2345".
     */
    public void updateDirectTvString(char num){
        if (getDeviceName().equalsIgnoreCase("DirecTv")){
            directTvString = directTvString + num;

            if (directTvString.length() > 4){
                directTvString = directTvString.substring(1);
            }
        }
    }

    public void clearDirectTvString(){
        if (getDeviceName().equalsIgnoreCase("DirecTv")) {
            directTvString = "";
        }
    }

    /**
     * Tunes to the buffered digits with a single TUNE request and then empties the buffer, so the
     * next entry starts fresh.
     */
    public void changeDirectTvChannel() {
        if (getDeviceName().equalsIgnoreCase("DirecTv")) {
            Singleton.getInstance().getmUniversalRemote().execute("DIRECTV", 0, DirectTVDevice.TUNE, directTvString,null);
            clearDirectTvString();
        }
    }

    /**
     * Three paths. Non-IP remotes send one DIGIT command per character on a worker thread, then an
     * enter key. IP DirecTv tunes directly. IP Sky sends alt_ digits. Any other IP device name
     * does nothing.
     */
    public void changeChannel(final String channelNum) {
        if (!isAddToAll())
        {
            // Runs off the calling thread because each digit is followed by a half-second pause.
            ThreadPoolManager.getInstance().ScheduleWorker(new Runnable() {
                @Override
                public void run() {

                    for (int i = 0; i < channelNum.length(); i++) {
                        // Every character becomes "DIGIT " plus that character, so "12" sends
                        // DIGIT 1 then DIGIT 2.
                        Singleton.getInstance().getmUniversalRemote().execute(getDeviceName(), getSetID(), "DIGIT " + channelNum.charAt(i), null, null);
                        try {
                            // An interrupt is only printed; the remaining digits are still sent.
                            Thread.sleep(500);
                        } catch (InterruptedException e) {
                            e.printStackTrace();
                        }
                    }
                    // Prefers CURSOR ENTER and falls back to ENTER; if the device has neither, the
                    // digits are sent with no confirming key.
                    RemoteControlCommand enterCommand =getCommands().get("CURSOR ENTER");
                    if (enterCommand == null)
                    {
                        enterCommand = getCommands().get("ENTER");
                    }
                    if (enterCommand != null)
                    {
                        enterCommand.executeCommand(null);
                    }


                }
            });
        }
        else if (getDeviceName().equalsIgnoreCase("DirecTv")){
            // Clears any half-typed buffer so that a later changeDirectTvChannel does not combine
            // old digits with a new entry.
            clearDirectTvString();
            Singleton.getInstance().getmUniversalRemote().execute("DIRECTV", 0, DirectTVDevice.TUNE, channelNum,null);
        }
        else if (getDeviceName().equalsIgnoreCase("Sky"))
        {
            ThreadPoolManager.getInstance().ScheduleWorker(new Runnable() {
                @Override
                public void run() {

                    for (int i = 0; i < channelNum.length(); i++) {
                        convertCharToSkyCommand(channelNum.charAt(i));
                        try {
                            Thread.sleep(500);
                        } catch (InterruptedException e) {
                            e.printStackTrace();
                        }
                    }
                }
            });
        }
    }

    /**
     * Maps a digit character to the Sky alt_ digit command, sent with set id 0; any character
     * other than 0–9 is skipped without error.
     */
    private void convertCharToSkyCommand(char num)
    {
        switch (num)
        {
            case '0':
                Singleton.getInstance().getmUniversalRemote().execute(getDeviceName(),0,"alt_0",null,null);
                break;
            case '1':
                Singleton.getInstance().getmUniversalRemote().execute(getDeviceName(),0,"alt_1",null,null);
                break;
            case '2':
                Singleton.getInstance().getmUniversalRemote().execute(getDeviceName(),0,"alt_2",null,null);
                break;
            case '3':
                Singleton.getInstance().getmUniversalRemote().execute(getDeviceName(),0,"alt_3",null,null);
                break;
            case '4':
                Singleton.getInstance().getmUniversalRemote().execute(getDeviceName(),0,"alt_4",null,null);
                break;
            case '5':
                Singleton.getInstance().getmUniversalRemote().execute(getDeviceName(),0,"alt_5",null,null);
                break;
            case '6':
                Singleton.getInstance().getmUniversalRemote().execute(getDeviceName(),0,"alt_6",null,null);
                break;
            case '7':
                Singleton.getInstance().getmUniversalRemote().execute(getDeviceName(),0,"alt_7",null,null);
                break;
            case '8':
                Singleton.getInstance().getmUniversalRemote().execute(getDeviceName(),0,"alt_8",null,null);
                break;
            case '9':
                Singleton.getInstance().getmUniversalRemote().execute(getDeviceName(),0,"alt_9",null,null);
                break;
        }

    }


    /**
     * Finds a remote by its device id. Only when none exists does it build and save one from the
     * discovered device, add it to each room that lacks it in one transaction, and then notify
     * listeners with the room list.
     */
    public static RemoteControl createRemote(ConnectedDeviceInterface cdi) {

        RemoteControl remote = new Select().from(RemoteControl.class).where("deviceId = ?", cdi.GetDeviceID()).executeSingle();

        // If the remote does not exist yet
        if (remote == null) {

            remote = new RemoteControl(cdi.GetDeviceID(), cdi.GetDeviceName(), cdi.GetCapabilities());
            remote.save();

            ArrayList<Room> rooms = Room.getAllRooms();

            // Add the remote to all rooms
            ActiveAndroid.beginTransaction();
            try {
                for (Room room : rooms) {
                    // Uses equals, which needs matching deviceId, to avoid adding the same remote
                    // to a room twice.
                    if (!room.getRemotes().contains(remote)) {
                        room.getRemotes().add(remote);
                        room.save();
                    }
                }
                // Without this call, endTransaction rolls back every room update made in the loop.
                ActiveAndroid.setTransactionSuccessful();
            } finally {
                ActiveAndroid.endTransaction();
            }

            Singleton.getInstance().NotifySuccess(27, rooms);
        }

        return remote;
    }

    public static ArrayList<RemoteControl> getRemotesToAdd()
    {
        // Returns the IP-discovered remotes, the only ones whose constructor sets addToAll.
        return (ArrayList) new Select().from(RemoteControl.class).where("addToAll = ?", true).execute();
    }

    public static ArrayList<RemoteControl> getAllRemoteControls() {
        return (ArrayList) new Select().from(RemoteControl.class).execute();
    }

    public static ArrayList<RemoteControl> getNonMyRemoteControls() {
        // Filters on the literal device name MyRemote.
        return (ArrayList) new Select().from(RemoteControl.class).where("deviceName != ?", "MyRemote").execute();
    }

    public static RemoteControl getMyRemoteControl() {
        return new Select().from(RemoteControl.class).where("deviceName = ?", "MyRemote").executeSingle();
    }


    /**
     * Expects lower-case IR function names and returns 0 for any name not listed.
     */
    public static int getIRIcon(String command){
        switch (command) {
            case "power toggle":
                return R.drawable.remote_power;
            case "volume up":
                return R.drawable.remote_volume_up;
            case "volume down":
                return R.drawable.remote_volume_down;
            case "channel up":
                return R.drawable.channel_up;
            case "channel down":
                return R.drawable.channel_down;
            case "reverse":
                return R.drawable.remote_rewind;
            case "play":
                return R.drawable.remote_play;
            case "forward":
                return R.drawable.remote_fastforward;
            case "mute toggle":
                return R.drawable.remote_volume_off;
            case "stop":
                return R.drawable.remote_stop;
            case "pause":
                return R.drawable.remote_pause;
            case "record":
                return R.drawable.remote_record;
            case "cursor left":
                return R.drawable.remote_arrow_left;
            case "cursor right":
                return R.drawable.remote_arrow_right;
            case "cursor up":
                return R.drawable.remote_arrow_up;
            case "cursor down":
                return R.drawable.remote_arrow_down;
            case "function blue":
                return R.drawable.circle_blue;
            case "function red":
                return R.drawable.circle_red;
            case "function green":
                return R.drawable.circle_green;
            case "function yellow":
                return R.drawable.circle_yellow;
        }
        return 0;
    }

    /**
     * Icon lookup for IP command names, including the alt_ variants; returns 0 for any name not
     * listed.
     */
    public static int getIcon(String command) {

        switch (command)
        {
            case "power":
                return R.drawable.remote_power;

            case "volume up":
                return R.drawable.remote_volume_up;

            case "volume down":
                return R.drawable.remote_volume_down;

            case "chanup":
                return R.drawable.channel_up;
            case "chandown":
                return R.drawable.channel_down;

            case "rew":
                return R.drawable.remote_rewind;

            case "rev":
                return R.drawable.remote_rewind;

            case "play":
                return R.drawable.remote_play;

            case "fwd":
                return R.drawable.remote_fastforward;

            case "ffwd":
                return R.drawable.remote_fastforward;

            case "mute":
                return R.drawable.remote_volume_off;

            case "replay":
                return R.drawable.remote_replay;

            case "stop":
                return R.drawable.remote_stop;

            case "pause":
                return R.drawable.remote_pause;

            case "record":
                return R.drawable.remote_record;

            case "left":
                return R.drawable.remote_arrow_left;
            case "right":
                return R.drawable.remote_arrow_right;
            case "up":
                return R.drawable.remote_arrow_up;
            case "down":
                return R.drawable.remote_arrow_down;

            case "alt_power":
                return R.drawable.remote_power;
            case "alt_channelup":
                return R.drawable.channel_up;
            case "alt_channeldown":
                return R.drawable.channel_down;
            case "alt_rewind":
                return R.drawable.remote_rewind;
            case "alt_play":
                return R.drawable.remote_play;
            case "alt_fastforward":
                return R.drawable.remote_fastforward;
            case "alt_stop":
                return R.drawable.remote_stop;
            case "alt_pause":
                return R.drawable.remote_pause;
            case "alt_record":
                return R.drawable.remote_record;

            case "alt_left":
                return R.drawable.remote_arrow_left;
            case "alt_right":
                return R.drawable.remote_arrow_right;
            case "alt_up":
                return R.drawable.remote_arrow_up;
            case "alt_down":
                return R.drawable.remote_arrow_down;
        }

        return 0;
    }

    /**
     * Reads fields in exactly the order writeToParcel writes them; changing one side alone shifts
     * every later field.
     */
    private RemoteControl(Parcel source) {
        deviceName = source.readString();
        deviceId = source.readString();
        commands = (HashMap<String, RemoteControlCommand>) source.readSerializable();
        activeCommands = source.readArrayList(String.class.getClassLoader());
        extraCommands = source.readArrayList(String.class.getClassLoader());
        remoteColor = source.readInt();
        gestureCommands = (HashMap<String, RemoteControlCommand>) source.readSerializable();
        // A 0 presence byte means nothing was written, so the field keeps its empty initial value
        // rather than null.
        byte recycleByte = source.readByte();
        if (recycleByte == 1)
        {
            recyclerCommandList = (HashMap<String, RemoteControlCommand>) source.readSerializable();
        }
        recycleByte = source.readByte();
        if(recycleByte == 1)
        {
            macroList  = source.readArrayList(RemoteControlCommand.class.getClassLoader());
        }
        addToAll = (source.readByte() == 1);
        setID = source.readInt();
        directTvString = source.readString();
    }

    /**
     * Builds an IR remote. deviceId joins model and room name with a semicolon, for example
     * "ABC;Kitchen". deviceName must be set before the loop because getCommandTitle reads it.
     */
    public RemoteControl(Room room, Brand brand, com.yo.tv.database.remote.Model model, ArrayList<Function> functions) {
        deviceId = model.getModel() + ";" + room.getRoomName();
        deviceName = brand.getBrand();
        setID = model.getSetId();
        List defaultCommandsList = Arrays.asList(defaultIRCommands);
        for(Function f: functions)
        {
            commands.put(f.getFunction(),new RemoteControlCommand( deviceId, getCommandTitle(f.getFunction()),deviceName, model.getSetId(),
                    f.getFunction(),null,IRREMOTE,0, false));
            // Only the exact names in defaultIRCommands become buttons; every other function goes
            // to extraCommands.
            if(defaultCommandsList.contains(f.getFunction()))
            {
                activeCommands.add(f.getFunction());
            }
            else
            {
                extraCommands.add(f.getFunction());
            }
        }
        // Gestures are wired from the full command map before the layout steps run; rearrange must
        // precede fill so padding is added after the reordering.
        setupSwipeGestures();
        rearrangeActiveCommands();
        fillActiveCommands();
    }

    /**
     * Builds the per-room combined remote. Its one command is a powerOn macro that collects each
     * given remote's "power" command, or "POWER ON" if that is missing. If no remote has either,
     * the remote is left with no commands.
     */
    public RemoteControl(Room room, ArrayList<RemoteControl> remotes)
    {
        deviceId = myRemoteName  + ";" + room.getRoomName();
        deviceName = myRemoteName;
        RemoteControlCommand powerButton = new RemoteControlCommand(deviceId, "powerOn", deviceName, 0, "powerOn", null, 0, 0, true);
        for(RemoteControl rc: remotes)
        {
            RemoteControlCommand command = rc.getCommands().get("power");
            if (command == null)
            {
                command = rc.getCommands().get("POWER ON");
            }
            if (command != null)
            {
                powerButton.getMacroList().add(command);
            }
        }
        if (!Util.isEmpty(powerButton.getMacroList()))
        {
            macroList.add(powerButton);
            commands.put(powerButton.getCommand(),powerButton);
        }
    }

    /**
     * Builds an IP remote from a discovered device. A null name becomes "Unnamed", and addToAll is
     * set so the remote counts as IP-discovered.
     */
    public RemoteControl(String uuId, String fName, String[] ronCommands) {

        deviceId = uuId;
        deviceName = fName;
        if (deviceName == null) {
            deviceName = "Unnamed";
        }

        addToAll = true;

        ArrayList<String> newRonCommands = new ArrayList<>();

        // Skip a command when its "alt_" variant is also offered
        for (int i = 0; i < ronCommands.length; i++) {


            // Any name containing "alt" is kept as is. A plain name is dropped when its alt_ form
            // is also offered: ["play", "alt_play", "mute"] becomes ["alt_play", "mute"].
            if (!ronCommands[i].contains("alt")) {

                boolean addCommand = true;
                String checkCommand = "alt_" + ronCommands[i];

                for (int j = 0; j < ronCommands.length; j++) {
                    if (checkCommand.equals(ronCommands[j])) {
                        addCommand = false;
                    }
                }

                if (addCommand) {
                    newRonCommands.add(ronCommands[i]);
                }
            } else {
                newRonCommands.add(ronCommands[i]);
            }
        }

        List defaultCommandsList = Arrays.asList(defaultCommands);
        for (String s : newRonCommands) {

            commands.put(s, new RemoteControlCommand(deviceId, getCommandTitle(s), deviceName, 0, s, null, IPREMOTE, 0, false));

            // The original-case name is stored, but the lower-cased form decides whether it
            // becomes a button.
            if (defaultCommandsList.contains(s.toLowerCase())) {
                activeCommands.add(s);
            } else {
                extraCommands.add(s);
            }
        }
        // IP gesture tables use lower-case names, unlike the IR tables used by setupSwipeGestures.
        setupIPSwipeGestures();

        rearrangeActiveCommands();
        fillActiveCommands();
    }

    /**
     * Builds a display title. "DIGIT 7" in any case becomes "7". An alt_ prefix is removed, so
     * "alt_play" becomes "play". On a Roku, "info" becomes the channels-list label. Any other name
     * is returned in its original case.
     */
    public String getCommandTitle(String command){
        String newTitle = command.toUpperCase();

        switch(newTitle){
            case "DIGIT 0":
                command = "0";
                break;
            case "DIGIT 1":
                command = "1";
                break;
            case "DIGIT 2":
                command = "2";
                break;
            case "DIGIT 3":
                command = "3";
                break;
            case "DIGIT 4":
                command = "4";
                break;
            case "DIGIT 5":
                command = "5";
                break;
            case "DIGIT 6":
                command = "6";
                break;
            case "DIGIT 7":
                command = "7";
                break;
            case "DIGIT 8":
                command = "8";
                break;
            case "DIGIT 9":
                command = "9";
                break;

            default:
                if (command.contains("alt_"))
                {
                    command = command.replace("alt_", "");
                }
                else if (command.equalsIgnoreCase("info") && deviceName.equalsIgnoreCase("Roku"))
                {
                    command = ROKU_CHANNELS_LIST;
                }
                break;
        }


        return command;
    }

    /**
     * Expects lower-case IR names; the caller lower-cases keys before asking.
     */
    public boolean isDefaultButton(String command){
        switch(command){
            case "power toggle":
            case "volume up":
            case "volume down":
            case "channel up":
            case "channel down":
            case "reverse":
            case "play":
            case "forward":
            case "mute toggle":
            case "stop":
            case "pause":
            case "record":
            case "cursor left":
            case "cursor right":
            case "cursor up":
            case "cursor down":
                return true;
        }
        return false;
    }

    /**
     * Walks the whole command map and binds each upper-case IR gesture command to its gesture key.
     */
    public void setupSwipeGestures()
    {
        for(String comm: commands.keySet())
        {
            if(isGesture(comm))
            {
                // Later binds to the same key overwrite earlier ones, and HashMap iteration order
                // is not fixed.
                gestureCommands.put(getGestureKey(comm),commands.get(comm));
            }
        }
    }

    /**
     * Both rew and rev, and both fwd and ffwd, map to the same gesture key. If a device offers
     * both, whichever the key-set iteration visits last is kept.
     */
    public void setupIPSwipeGestures()
    {
        for(String comm: commands.keySet())
        {
            if(isIPGesture(comm.toLowerCase()))
            {
                gestureCommands.put(getIPGestureKey(comm.toLowerCase()),commands.get(comm));
            }
        }
    }

    /**
     * Must stay in step with isIPGesture. A name accepted there but missing here would be stored
     * under an empty key.
     */
    public String getIPGestureKey(String command)
    {
        switch(command) {
            case "select":
                return "SINGLETAP1";
            case "left":
                return "SWIPELEFT1";
            case "right":
                return "SWIPERIGHT1";
            case "down":
                return "SWIPEDOWN1";
            case "up":
                return "SWIPEUP1";
            case "play":
                return "SINGLETAP2";
            case "ffwd":
                return "SWIPERIGHT2";
            case "rew":
                return "SWIPELEFT2";
            case "rev":
                return "SWIPELEFT2";
            case "fwd":
                return "SWIPERIGHT2";
            case "volume up":
                return "SWIPEUP2";
            case "volume down":
                return "SWIPEDOWN2";
            case "chanup":
                return "SWIPEUP3";
            case "chandown":
                return "SWIPEDOWN3";
            case "home":
                return "DOUBLETAP1";
            case "alt_select":
                return "SINGLETAP1";
            case "alt_left":
                return "SWIPELEFT1";
            case "alt_right":
                return "SWIPERIGHT1";
            case "alt_down":
                return "SWIPEDOWN1";
            case "alt_up":
                return "SWIPEUP1";
            case "alt_play":
                return "SINGLETAP2";
            case "alt_fastforward":
                return "SWIPERIGHT2";
            case "alt_rewind":
                return "SWIPELEFT2";
            case "alt_channelup":
                return "SWIPEUP3";
            case "alt_channeldown":
                return "SWIPEDOWN3";
        }
        return "";
    }

    public boolean isIPGesture(String command)
    {
        switch(command) {
            case "select":
            case "left":
            case "right":
            case "down":
            case "up":
            case "play":
            case "ffwd":
            case "rew":
            case "rev":
            case "fwd":
            case "volume up":
            case "volume down":
            case "chanup":
            case "chandown":
            case "home":
            case "alt_select":
            case "alt_left":
            case "alt_right":
            case "alt_down":
            case "alt_up":
            case "alt_play":
            case "alt_fastforward":
            case "alt_rewind":
            case "alt_channelup":
            case "alt_channeldown":
                return true;
        }
        return false;
    }

    /**
     * IR counterpart of getIPGestureKey, keyed by upper-case function names; must stay in step
     * with isGesture.
     */
    public String getGestureKey(String command)
    {
        switch(command) {
            case "CURSOR ENTER":
                return "SINGLETAP1";
            case "CURSOR LEFT":
                return "SWIPELEFT1";
            case "CURSOR RIGHT":
                return "SWIPERIGHT1";
            case "CURSOR DOWN":
                return "SWIPEDOWN1";
            case "CURSOR UP":
                return "SWIPEUP1";
            case "PLAY":
                return "SINGLETAP2";
            case "FORWARD":
                return "SWIPERIGHT2";
            case "REVERSE":
                return "SWIPELEFT2";
            case "VOLUME UP":
                return "SWIPEUP2";
            case "VOLUME DOWN":
                return "SWIPEDOWN2";
            case "CHANNEL UP":
                return "SWIPEUP3";
            case "CHANNEL DOWN":
                return "SWIPEDOWN3";
            case "MENU MAIN":
                return "DOUBLETAP1";
        }
        return "";
    }

    public boolean isGesture(String command)
    {
        switch(command)
        {
            case "CURSOR ENTER":
            case "CURSOR LEFT":
            case "CURSOR RIGHT":
            case "CURSOR DOWN":
            case "CURSOR UP":
            case "PLAY":
            case "FORWARD":
            case "REVERSE":
            case "VOLUME UP":
            case "VOLUME DOWN":
            case "CHANNEL UP":
            case "CHANNEL DOWN":
            case "MENU MAIN":
                return true;
        }
        return false;
    }


    /**
     * Pulls the power, transport (rew, play, fwd), volume and channel buttons out of
     * activeCommands, then puts them back in a fixed layout. For example, with only [A, B] left
     * over and every button found, the result is [P, rew, play, fwd, vu, vd, cd, cu, A, B].
     */
    public void rearrangeActiveCommands()
    {

        ArrayList<String> movementButtons = new ArrayList<>();
        ArrayList<String> chanButtons = new ArrayList<>();
        ArrayList<String> volButtons = new ArrayList<>();
        fillMovementButtons(movementButtons);
        fillChanButtons(chanButtons);
        fillVolButtons(volButtons);
        // findPowerButton and the fill methods remove what they return, so the size check below
        // counts only the leftover commands.
        String powerButton = findPowerButton();
        // With few leftovers, the found buttons lead the list in order: power, transport, volume,
        // channel.
        if ( activeCommands.size() < 5)
        {
            this.activeCommands.addAll(0, movementButtons);
            this.activeCommands.addAll(movementButtons.size(), volButtons);
            this.activeCommands.addAll(movementButtons.size() + volButtons.size(), chanButtons);

            if (powerButton != null) {
                this.activeCommands.add(0, powerButton);

            }
        }
        else
        {
            // Second volume and channel buttons take the place of first-row entries, which move to the end
            String volExtra = null;
            String chanExtra = null;


            if (powerButton != null) {
                this.activeCommands.add(0, powerButton);

            }
            // Index 5 is valid because at least five leftovers remain. The transport buttons start
            // the second row after power and the first four leftovers.
            this.activeCommands.addAll(5, movementButtons);

            int offset = 0;
            if (!Util.isEmpty(volButtons)) {
                offset++;
                this.activeCommands.add(5 + movementButtons.size(), volButtons.get(0));
            }

            if (!Util.isEmpty(chanButtons)) {
                this.activeCommands.add(5 + movementButtons.size() + offset, chanButtons.get(0));
            }
            // Example with leftovers A–F: after the inserts the list is [P, A, B, C, D, rew, play,
            // fwd, vu, cd, E, F]. The two sets swap C for vd and D for cu, and C and D are then
            // appended at the end.
            if(volButtons.size() > 1)
            {
                volExtra = this.activeCommands.set(movementButtons.size(), volButtons.get(1));
            }
            if(chanButtons.size() > 1)
            {
                chanExtra = this.activeCommands.set(movementButtons.size()  + offset, chanButtons.get(1));
            }
            if ( volExtra != null)
            {
                this.activeCommands.add(volExtra);
            }
            if(chanExtra != null)
            {
                this.activeCommands.add(chanExtra);
            }

        }
    }

    /**
     * Returns the first power entry, matched ignoring case, and removes it from activeCommands, or
     * returns null when there is none.
     */
    public String findPowerButton()
    {

        String powerButton = null;
        for(String com: this.activeCommands)
        {
            if (com.equalsIgnoreCase("POWER TOGGLE") || com.equalsIgnoreCase("power"))
            {
                powerButton = com;
                // Removing inside the for-each is only allowed because the loop breaks right away;
                // going on would throw a concurrent modification error.
                this.activeCommands.remove(com);
                break;
            }
        }
        return powerButton;
    }


    /**
     * Moves at most one rewind, then one play, then one forward entry into the given list, in that
     * order. Separate loops fix that order whatever the order in activeCommands.
     */
    public void fillMovementButtons(ArrayList<String> activeArray)
    {

        for(String com: this.activeCommands)
        {
            if (com.equalsIgnoreCase("rew") || com.equalsIgnoreCase("rev") || com.equalsIgnoreCase("REVERSE"))
            {
                activeArray.add(com);
                this.activeCommands.remove(com);
                break;
            }
        }
        for(String com: this.activeCommands)
        {
            if (com.equalsIgnoreCase("play"))
            {
                activeArray.add(com);
                this.activeCommands.remove(com);
                break;
            }
        }
        for(String com: this.activeCommands)
        {
            if (com.equalsIgnoreCase("fwd") || com.equalsIgnoreCase("ffwd") || com.equalsIgnoreCase("FORWARD"))
            {
                activeArray.add(com);
                this.activeCommands.remove(com);
                break;
            }
        }

    }

    /**
     * Appends channel-down before channel-up, each at most once, removing them from
     * activeCommands.
     */
    public void fillChanButtons(ArrayList<String> chanList)
    {

        for(String com: this.activeCommands)
        {
            if (com.equalsIgnoreCase("chandown") || com.equalsIgnoreCase("CHANNEL DOWN"))
            {
                chanList.add(com);
                this.activeCommands.remove(com);
                break;
            }
        }
        for(String com: this.activeCommands)
        {
            if (com.equalsIgnoreCase("chanup") || com.equalsIgnoreCase("CHANNEL UP"))
            {
                chanList.add(com);
                this.activeCommands.remove(com);
                break;
            }
        }
    }

    /**
     * Appends volume-up before volume-down, each at most once, removing them from activeCommands.
     */
    public void fillVolButtons(ArrayList<String> volList)
    {

        for(String com: this.activeCommands)
        {
            if (com.equalsIgnoreCase("volume up"))
            {
                volList.add(com);
                this.activeCommands.remove(com);
                break;
            }
        }
        for(String com: this.activeCommands)
        {
            if (com.equalsIgnoreCase("volume down"))
            {
                volList.add(com);
                this.activeCommands.remove(com);
                break;
            }
        }
    }


    /**
     * Reverses toJSONArray by position: 1 name, 2 id, 3 active, 4 extra, 5 color, 6 gestures, 7
     * macros, 8 commands, 9 addToAll, 10 setID. Any failure is logged and the remote is returned
     * with only the fields read so far.
     */
    public static RemoteControl parseJsonArray(JSONArray jsonA) {

        RemoteControl remote = new RemoteControl();

        Object obj;

        try {
            String key = "";
           remote.setDeviceName(jsonA.getString(1));

            remote.setDeviceId(jsonA.getString(2));
            key = jsonA.getString(3);
            // The list arrives as bracketed text. The first and last characters are dropped and
            // the rest is split on ", ", so "[power, mute]" gives power and mute; "[]" adds
            // nothing.
            key = (String) key.subSequence(1,key.length()-1);

            if (key.length() > 0) {
                String[] data = key.split(", ");
                for (int i = 0; i < data.length; i++) {
                    remote.getActiveCommands().add(data[i]);
                }
            }
            key = jsonA.getString(4);
            key = (String) key.subSequence(1,key.length()-1);
            if (key.length() > 0) {
                String[] data = key.split(", ");


                for (int i = 0; i < data.length; i++) {

                    remote.getExtraCommands().add(data[i]);
                }
            }


            remote.setRemoteColor(jsonA.getInt(5));


            JSONObject jsonO = new JSONObject(jsonA.getString(6));
            Iterator<String> it =jsonO.keys();
                while(it.hasNext())
                {
                    key = it.next();
                    obj= jsonO.get(key);
                    // Only string values that contain the command marker are rebuilt from their
                    // comma-split parts; any other value is skipped.
                    if(obj instanceof String) {
                        String dataString = jsonO.getString(key);

                        if (dataString.contains("REMOTECONTROLCOMMAND")) {
                         String[] data = dataString.split(",");

                            remote.getGestureCommands().put(key, new RemoteControlCommand(data));

                        }
                    }
                }

             JSONArray array  = new JSONArray(jsonA.getString(7));
                for (int i = 0; i <array.length(); i++)
                    {

                    String[] data = array.getString(i).split(",");

                    remote.getMacroList().add(new RemoteControlCommand(data));
                }

            jsonO = new JSONObject(jsonA.getString(8));
            it = jsonO.keys();
            while(it.hasNext())
            {
                key = it.next();
                obj= jsonO.get(key);
                if(obj instanceof String) {
                    String dataString = jsonO.getString(key);

                    if (dataString.contains("REMOTECONTROLCOMMAND")) {

                        String[] data = dataString.split(",");

                        remote.getCommands().put(key, new RemoteControlCommand(data));

                    }

                }
            }

            key = jsonA.getString(9);
            // Element 9 must be exactly the text "true"; anything else means false.
            remote.setAddToAll((key.equals("true")));
            remote.setSetID(jsonA.getInt(10));

        } catch (Exception e) {
            Crashlytics.logException(e);

        }

        return remote;

    }

    /**
     * Puts the command in the first cell of any trailing run of placeholders, or appends it when
     * the list ends in a real command. Returns the index used. [A, B, blank, blank, blank] gets it
     * at index 2; an empty list gets it at 0.
     */
    public int addActiveCommand(String newCommand)
    {
        int emptyIndex = activeCommands.size();

        // Reuse the first of the trailing placeholders, if any
        while (emptyIndex > 0 && activeCommands.get(emptyIndex - 1).equals(blankPlaceHolder) )
        {
            emptyIndex --;
        }
        if ( emptyIndex ==  -1 ||  emptyIndex == activeCommands.size()) {
            activeCommands.add(newCommand);
        }
        else
        {
            activeCommands.set(emptyIndex,newCommand);
        }
        return emptyIndex;
    }

    // Pads the active commands to full rows of five and drops trailing rows made only of placeholders
    public int fillActiveCommands()
    {

        // The return value is the net size change. Padding adds up to four cells, and only whole
        // blank rows are removed.
        int added = 0;
        int removed = 0;

        while (activeCommands.size() % 5 != 0) {

            activeCommands.add(blankPlaceHolder);
            added ++;
        }

        int removeFromEnd = activeCommands.size() - 1;
        while (removeFromEnd >= 0)
        {
           if ( activeCommands.get(removeFromEnd).equals(blankPlaceHolder))
           {
               removed++;
           }
            else
           {
               break;
           }
            removeFromEnd--;
        }
        // Trailing blanks are cut only in whole rows of five. For example, 8 trailing blanks means
        // 5 are removed.
        removed -= (removed % 5);
        // Removal of at least one row always outweighs the at most four added cells. A list of 7
        // padded to 10 and then cut to 5 returns -2.
        if (added < removed)
        {
           added = added - removed;
        }
        removeFromEnd = activeCommands.size()-1;
        while (removeFromEnd >= 0 && removed > 0 )
        {

            activeCommands.remove(removeFromEnd--);
            removed --;
        }

        return added;
    }

    public HashMap<String, RemoteControlCommand> getCommands() {
        return commands;
    }

    /**
     * Returns only the commands recognized as default IR buttons, unless there are five or fewer
     * of them; then it returns the whole command map's live values view instead.
     */
    public Collection<RemoteControlCommand> getPickModelCommands() {

        ArrayList<RemoteControlCommand> returnValue = new ArrayList<>();
        for (String key: commands.keySet())
        {
            if (isDefaultButton(key.toLowerCase()))
            {
                returnValue.add(commands.get(key));
            }
        }

        if (returnValue.size() <= 5)
        {
            return getCommands().values();
        }

        return returnValue;
    }

    public void setCommands(HashMap<String, RemoteControlCommand> commands) {
        this.commands = commands;
    }

    public ArrayList<String> getActiveCommands() {
        return activeCommands;
    }

    public void setActiveCommands(ArrayList<String> activeCommands) {
        this.activeCommands = activeCommands;
    }

    public ArrayList<String> getExtraCommands() {
        return extraCommands;
    }

    public void setExtraCommands(ArrayList<String> extraCommands) {
        this.extraCommands = extraCommands;
    }

    public String getDeviceName() {
        return deviceName;
    }

    public void setDeviceName(String deviceName) {
        this.deviceName = deviceName;
        // Null is replaced so the many name comparisons elsewhere can call methods on deviceName.
        if (this.deviceName == null) {
            this.deviceName = "Unnamed";
        }
    }

    public String getDeviceId() {
        return deviceId;
    }

    public void setDeviceId(String deviceId) {
        this.deviceId = deviceId;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(deviceName);
        dest.writeString(deviceId);
        dest.writeSerializable(commands);
        dest.writeList(activeCommands);
        dest.writeList(extraCommands);
        dest.writeInt(remoteColor);
        dest.writeSerializable(gestureCommands);
        // A presence byte comes before each field that may be null, and the reading constructor
        // relies on it.
        dest.writeByte((byte)(recyclerCommandList != null ? 1 : 0));
        if(recyclerCommandList != null)
        {
            dest.writeSerializable(recyclerCommandList);

        }
        dest.writeByte((byte)(macroList != null ? 1 : 0));
        if(macroList != null)
        {
            dest.writeList(macroList);

        }
        dest.writeByte((byte)(addToAll ? 1 : 0));
        dest.writeInt(setID);
        dest.writeString(directTvString);
    }

    public static final Parcelable.Creator<RemoteControl> CREATOR = new Parcelable.Creator<RemoteControl>() {
        @Override
        public RemoteControl createFromParcel(Parcel source) {
            return new RemoteControl(source);
        }

        @Override
        public RemoteControl[] newArray(int size) {
            return new RemoteControl[size];
        }
    };
    /**
     * Element order must match the indices parseJsonArray reads. Element 0 is the "REMOTECONTROL,"
     * marker. directTvString and recyclerCommandList are not included.
     */
    public JSONArray toJSONArray() {

        JSONArray array = new JSONArray();

        array.put("REMOTECONTROL,");
        array.put(deviceName);
        array.put(deviceId);
        // Changes the live activeCommands by removing a leading "STRING" entry before it is
        // written.
        if (activeCommands.size() > 0 && activeCommands.get(0).equals("STRING"))
        {
            activeCommands.remove(0);
        }

        array.put((activeCommands));
        array.put(extraCommands);
        array.put(remoteColor);
        JSONObject jsonO = new JSONObject();
        try {
            for (Map.Entry<String, RemoteControlCommand> e : gestureCommands.entrySet())
            {
                jsonO.put(e.getKey(), e.getValue());
            }
        } catch (JSONException e) {
            Crashlytics.logException(e);
        }
        array.put(jsonO);

        JSONArray macroArray = new JSONArray();
        for (RemoteControlCommand macroCommand : macroList)
        {
            macroArray.put(macroCommand);
        }
        array.put(macroArray);
        jsonO = new JSONObject();
        try {
            for (Map.Entry<String, RemoteControlCommand> e : commands.entrySet())
            {
                jsonO.put(e.getKey(), e.getValue());
            }
        } catch (JSONException e) {
            Crashlytics.logException(e);
        }
        array.put(jsonO);

        array.put(addToAll);
        array.put(setID);
        return array;
    }

    /**
     * Two remotes with different device ids are never equal. With the same id, the result is left
     * to the base model's comparison. createRemote's room check depends on this.
     */
    @Override
    public boolean equals(Object o) {
        if (!(o instanceof RemoteControl)) {
            return false;
        }

        if (!deviceId.equals(((RemoteControl) o).getDeviceId())) {
            return false;
        }

        return super.equals(o);
    }
}
