/*
 * A named group of VODObject entries that can travel in a Parcel. writeToParcel writes the name,
 * then a presence byte, then the list only when it is non-empty. The private Parcel constructor
 * reads them back in the same order, which CREATOR relies on.
 */
package com.yo.tv.database;

import android.os.Parcel;
import android.os.Parcelable;

import com.yo.tv.database.model.VODProvider;
import com.yo.tv.utils.Util;

import java.util.ArrayList;

public class VODObjectGroup implements Parcelable {

    /**
     * Starts as an empty list, so a group read back without a list still returns a non-null list.
     */
    private ArrayList<VODObject> vodProviders = new ArrayList<>();
    private String vodGroupName;

    private VODObjectGroup(Parcel in) {
        vodGroupName = in.readString();
        // A presence byte of 1 means a list follows. Any other value leaves the empty default
        // list.
        if (in.readByte() == 1) {
            vodProviders = (ArrayList<VODObject>) in.readArrayList(VODProvider.class.getClassLoader());
        }
    }

    public VODObjectGroup(String vODGroupName) {
        this.vodGroupName = vODGroupName;
    }

    public ArrayList<VODObject> getVodProviders() {
        return vodProviders;
    }

    public void setVodProviders(ArrayList<VODObject> vodProviders) {
        this.vodProviders = vodProviders;
    }

    public String getVodGroupName() {
        return vodGroupName;
    }

    public void setVodGroupName(String vodGroupName) {
        this.vodGroupName = vodGroupName;
    }


    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(vodGroupName);
        // The marker byte is 1 when the list has elements and 0 otherwise. An empty list is
        // therefore not written, and the reader keeps its default.
        dest.writeByte((byte) (!Util.isEmpty(vodProviders) ? 1 : 0));
        if (!Util.isEmpty(vodProviders)) {
            dest.writeList(vodProviders);
        }
    }

    public static final Creator<VODObjectGroup> CREATOR
            = new Creator<VODObjectGroup>() {
        public VODObjectGroup createFromParcel(Parcel in) {
            return new VODObjectGroup(in);
        }

        public VODObjectGroup[] newArray(int size) {
            return new VODObjectGroup[size];
        }
    };
}
