/*
 * Describes one remote-control button, or a macro of such buttons, and sends it through the
 * universal remote held by Singleton. It can be built directly, rebuilt from a Parcel, or rebuilt
 * from a comma-split token array whose first ten fields follow the order toString writes. The icon
 * field selects which icon lookup getIcon uses rather than holding a resource itself. For a macro,
 * macroList holds the child commands, which executeCommand sends one after another.
 */
package com.yo.tv.database;

import android.os.Parcel;
import android.os.Parcelable;

import com.activeandroid.annotation.Table;
import com.yo.tv.IPRemote.interfaces.ResultNotificationInterface;
import com.yo.tv.Singleton;
import com.yo.tv.utils.Util;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Arrays;

@Table(name = "RemoteControl")
public class RemoteControlCommand implements Parcelable, Serializable {

    String remoteName;
    String title;
    String deviceName;
    int setId;
    String command;
    String params;
    int icon;
    int color;

    /**
     * When true, executeCommand sends the entries of macroList and skips this object's own device,
     * set and command.
     */
    boolean isMacro;
    ArrayList<RemoteControlCommand> macroList;

    public RemoteControlCommand() {
    }

    public RemoteControlCommand(String remoteName, String title, String deviceName, int setId, String command, String params, int icon, int color, boolean isMacro) {
        this.remoteName = remoteName;
        this.title = title;
        this.deviceName = deviceName;
        this.setId = setId;
        this.command = command;
        this.params = params;
        this.icon = icon;
        this.color = color;
        this.isMacro = isMacro;
        // Only macros get a list; for other commands macroList stays null.
        if (isMacro) {
            macroList = new ArrayList<RemoteControlCommand>();
        }
    }

    /**
     * Mirrors writeToParcel field by field. params and macroList carry a presence byte, so an
     * empty params reads back as null and an empty macro list as a new empty list.
     */
    private RemoteControlCommand(Parcel parcel) {
        remoteName = parcel.readString();
        title = parcel.readString();
        deviceName = parcel.readString();
        setId = parcel.readInt();
        command = parcel.readString();
        if (parcel.readByte() == 1) {
            params = parcel.readString();
        }
        icon = parcel.readInt();
        color = parcel.readInt();
        isMacro = parcel.readByte() == 1 ? true : false;
        if (parcel.readByte() == 1) {
            macroList = parcel.readArrayList(RemoteControlCommand.class.getClassLoader());
        } else if (isMacro) {
            macroList = new ArrayList<RemoteControlCommand>();
        }
    }

    /**
     * Expects at least ten tokens, with indexes 1 to 9 filling the fields. setId, icon and color
     * are parsed as integers, and isMacro as a boolean, so any text other than "true" in any
     * letter case gives false.
     */
    public RemoteControlCommand(String[] tokens) {
        // tokens[0] holds the REMOTECONTROLCOMMAND tag
        remoteName = tokens[1];
        title = tokens[2];
        deviceName = tokens[3];
        setId = Integer.valueOf(tokens[4]);
        command = tokens[5];
        params = tokens[6];
        icon = Integer.valueOf(tokens[7]);
        color = Integer.valueOf(tokens[8]);
        isMacro = Boolean.valueOf(tokens[9]);

        if (tokens.length > 9) {
            // Macro
            macroList = new ArrayList<RemoteControlCommand>();
            // Each further group of ten tokens becomes one child command; with 30 tokens, indexes
            // 10 to 19 and 20 to 29 give two children. With exactly ten tokens the loop does not
            // run and macroList is an empty list.
            for (int i = 10; i < tokens.length; i += 10) {
                macroList.add(new RemoteControlCommand(Arrays.copyOfRange(tokens, i, i + 10)));
            }
        }
    }

    public String getRemoteName() {
        return remoteName;
    }

    public void setRemoteName(String remoteName) {
        this.remoteName = remoteName;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getDeviceName() {
        return deviceName;
    }

    public void setDeviceName(String deviceName) {
        this.deviceName = deviceName;
    }

    public int getSetId() {
        return setId;
    }

    public void setSetId(int setId) {
        this.setId = setId;
    }

    public String getCommand() {
        return command;
    }

    public void setCommand(String command) {
        this.command = command;
    }

    public String getParams() {
        return params;
    }

    public void setParams(String params) {
        this.params = params;
    }

    /**
     * Returns a resource id looked up from the lower-cased command: IPREMOTE uses
     * RemoteControl.getIcon, IRREMOTE uses getIRIcon, and any other value gives 0. command must be
     * non-null for those two kinds.
     */
    public int getIcon() {
        if (icon == RemoteControl.IPREMOTE) {
            return RemoteControl.getIcon(command.toLowerCase());
        } else if (icon == RemoteControl.IRREMOTE) {
            return RemoteControl.getIRIcon(command.toLowerCase());
        }
        return 0;
    }

    public void setIcon(int icon) {
        this.icon = icon;
    }

    public int getColor() {
        return color;
    }

    public void setColor(int color) {
        this.color = color;
    }

    public ArrayList<RemoteControlCommand> getMacroList() {
        return macroList;
    }

    public void setMacroList(ArrayList<RemoteControlCommand> macroList) {
        this.macroList = macroList;
    }

    public boolean isMacro() {
        return isMacro;
    }

    public void setMacro(boolean isMacro) {
        this.isMacro = isMacro;
    }

    /**
     * Each call goes through the universal remote with null in the params position. A macro sends
     * its children in list order and passes the same callback to every child call.
     */
    public void executeCommand(ResultNotificationInterface commandCallback) {
        if (isMacro) {
            for (RemoteControlCommand command : macroList) {
                Singleton.getInstance().getmUniversalRemote().execute(command.getDeviceName(), command.getSetId(), command.getCommand(), null, commandCallback);
            }
        } else {
            Singleton.getInstance().getmUniversalRemote().execute(getDeviceName(), setId, getCommand(), null, commandCallback);
        }
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(remoteName);
        dest.writeString(title);
        dest.writeString(deviceName);
        dest.writeInt(setId);
        dest.writeString(command);
        // params and macroList are each written only when non-empty, behind a presence byte, and
        // the Parcel constructor relies on this exact order.
        dest.writeByte((byte) (Util.isEmpty(params) ? 0 : 1));
        if (!Util.isEmpty(params)) {
            dest.writeString(params);
        }
        dest.writeInt(icon);
        dest.writeInt(color);
        dest.writeByte((byte) (isMacro ? 1 : 0));
        dest.writeByte((byte) (Util.isEmpty(macroList) ? 0 : 1));
        if (!Util.isEmpty(macroList)) {
            dest.writeList(macroList);
        }
    }

    // REMOTECONTROLCOMMAND,remoteName,title,deviceName,setId,command,params,icon,color,isMacro followed by the macro list, if any
    @Override
    public String toString() {
        // Fields are joined with commas as they are, so a null field prints as "null". A non-empty
        // macro list is appended using the list's own toString.
        String s = "REMOTECONTROLCOMMAND," + remoteName + "," + title + "," + deviceName + "," + setId + "," + command + "," + params + "," + icon + "," + color + "," + isMacro;
        if (!Util.isEmpty(macroList)) {
            s += "," + macroList.toString();
        }
        return s;
    }

    /**
     * Android uses this to rebuild commands, including macro children read back through
     * readArrayList.
     */
    public static final Parcelable.Creator<RemoteControlCommand> CREATOR = new Parcelable.Creator<RemoteControlCommand>() {
        public RemoteControlCommand createFromParcel(Parcel source) {
            return new RemoteControlCommand(source);
        }

        public RemoteControlCommand[] newArray(int size) {
            return new RemoteControlCommand[size];
        }
    };
}
