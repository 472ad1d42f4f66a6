/*
 * Stores the selected MSO as an ActiveAndroid row and also maps it from JSON and passes it between
 * components as a Parcelable. Only the @Column fields are written to the table. mHeadends and
 * HeadendIdString are not stored in the table but are carried through the Parcel. The Parcel
 * constructor must read fields in exactly the order writeToParcel writes them. deleteMSO clears
 * every stored row and the Singleton's has-MSO flag together.
 */
package com.yo.tv.model;

import android.os.Parcel;
import android.os.Parcelable;

import com.activeandroid.Model;
import com.activeandroid.annotation.Column;
import com.activeandroid.annotation.Table;
import com.activeandroid.query.Delete;
import com.activeandroid.query.Select;
import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonProperty;
import com.yo.tv.Singleton;
import com.yo.tv.utils.Util;

import java.io.Serializable;
import java.util.LinkedList;

@Table(name = "MSO")
@JsonIgnoreProperties(ignoreUnknown = true)
public class MSO extends Model implements Serializable, Parcelable {
    private static final long serialVersionUID = 1L;

    /**
     * Needed by the Parcelable contract to rebuild MSO instances and arrays from a Parcel.
     */
    public static final Creator<MSO> CREATOR = new Creator<MSO>() {
        public MSO createFromParcel(Parcel source) {
            return new MSO(source);
        }

        public MSO[] newArray(int size) {
            return new MSO[size];
        }
    };

    @Column(name = "SystemName")
    @JsonProperty("SystemName")
    public String mSystemName;

    @Column(name = "HeadendId")
    @JsonProperty("HeadendId")
    public int HeadendId;

    @Column(name = "HeadendtimeZone")
    @JsonProperty("HeadendtimeZone")
    public String HeadendtimeZone;

    @Column(name = "MSOId")
    @JsonProperty("MsoId")
    public int MSOId;

    @Column(name = "ChannelDevice")
    @JsonProperty("ChannelDevice")
    public String ChannelDevice;

    @Column(name = "Flags")
    @JsonProperty("Flags")
    public String flags;

    public LinkedList<Headend> mHeadends = new LinkedList();
    public String HeadendIdString;

    public MSO() {
        super();
    }

    /**
     * Reads in the same order as writeToParcel: five scalar fields, HeadendIdString, then a
     * presence byte and an optional headend list.
     */
    public MSO(Parcel source) {
        mSystemName = source.readString();
        HeadendId = source.readInt();
        HeadendtimeZone = source.readString();
        MSOId = source.readInt();
        ChannelDevice = source.readString();
        flags = source.readString();
        HeadendIdString = source.readString();
        // Byte 1 means a list follows; with 0 nothing more is read and mHeadends keeps its empty
        // initial list.
        if(source.readByte() == 1) {
            mHeadends = new LinkedList(source.readArrayList(Headend.class.getClassLoader()));
        }
    }

    public static MSO getMSO() {
        // Uses executeSingle, so at most one stored row comes back even if the table holds
        // several.
        return new Select().from(MSO.class).where("MSOId = MSOId").executeSingle();
    }

    public static void deleteMSO() {
        // Clears the Singleton flag before deleting, so the flag and the table are both reset by
        // this one call.
        Singleton.getInstance().setHasMso(false);
        new Delete().from(MSO.class).execute();
    }

    public String getmSystemName() {
        return mSystemName;
    }

    public void setmSystemName(String systemname) {
        mSystemName = systemname;
    }

    public int getHeadendId() {
        return HeadendId;
    }

    public void setHeadendId(int headendId) {
        HeadendId = headendId;
    }

    public String getHeadendtimeZone() {
        return HeadendtimeZone;
    }

    public void setHeadendtimeZone(String headendtimeZone) {
        HeadendtimeZone = headendtimeZone;
    }

    public int getMSOId() {
        return MSOId;
    }

    public void setMSOId(int mSOId) {
        MSOId = mSOId;
    }

    public String getChannelDevice() {
        return ChannelDevice;
    }

    public void setChannelDevice(String channelDevice) {
        ChannelDevice = channelDevice;
    }

    public String getFlags() {
        return flags;
    }

    public void setFlags(String flags) {
        this.flags = flags;
    }

    public LinkedList<Headend> getmHeadends() {
        return mHeadends;
    }

    public void setmHeadends(LinkedList<Headend> mHeadends) {
        this.mHeadends = mHeadends;
    }

    @Override
    public boolean equals(Object obj) {
        if (!(obj instanceof MSO)) {
            return false;
        }
        // Equality depends only on the system name; ids, flags and headends are not compared.
        return ((MSO) obj).getmSystemName().equals(this.getmSystemName());
    }

    @Override
    public int hashCode() {
        // Hashes the same single field equals compares, and returns 0 for a null name, so equal
        // MSOs share a hash code.
        return mSystemName == null ? 0 : mSystemName.hashCode();
    }

    public String getHeadendIdString() {
        return HeadendIdString;
    }

    public void setHeadendIdString(String headendIdString) {
        HeadendIdString = headendIdString;
    }

    public int describeContents() {
        return 0;
    }

    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(mSystemName);
        dest.writeInt(HeadendId);
        dest.writeString(HeadendtimeZone);
        dest.writeInt(MSOId);
        dest.writeString(ChannelDevice);
        // this.flags is required because the parameter named flags hides the field.
        dest.writeString(this.flags);
        dest.writeString(HeadendIdString);
        // An empty or null list writes 0 and no list, which matches the reader's presence check;
        // for example, three headends write 1 followed by the list.
        dest.writeByte((byte) (Util.isEmpty(mHeadends) ? 0 : 1));
        if (!Util.isEmpty(mHeadends)) {
            dest.writeList(mHeadends);
        }
    }
}
