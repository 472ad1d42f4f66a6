/*
 * A named group of VODProvider entries that can travel in a Parcel. writeToParcel writes the name,
 * a presence byte and, only when the list is non-empty, the list itself. The private Parcel
 * constructor reads them in that order, and CREATOR uses it to rebuild groups.
 */
package com.yo.tv.database;

import android.os.Parcel;
import android.os.Parcelable;

import com.yo.tv.database.model.VODProvider;
import com.yo.tv.utils.Util;

import java.util.ArrayList;

public class VODProviderGroup implements Parcelable {

    /**
     * Defaults to an empty list, so getVodProviders is non-null after construction or after
     * reading a parcel with no list.
     */
    private ArrayList<VODProvider> vodProviders = new ArrayList<>();
    private String vodGroupName;

    private VODProviderGroup(Parcel in) {
        vodGroupName = in.readString();
        // A list is read only when the presence byte is 1; otherwise the empty default list stays.
        if (in.readByte() == 1) {
            vodProviders = (ArrayList<VODProvider>) in.readArrayList(VODProvider.class.getClassLoader());
        }
    }

    public VODProviderGroup(String vODGroupName) {
        this.vodGroupName = vODGroupName;
    }

    public ArrayList<VODProvider> getVodProviders() {
        return vodProviders;
    }

    public void setVodProviders(ArrayList<VODProvider> vodProviders) {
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
        // Writes 1 when there are providers and 0 when the list is empty, and the list follows
        // only in the first case.
        dest.writeByte((byte) (!Util.isEmpty(vodProviders) ? 1 : 0));
        if (!Util.isEmpty(vodProviders)) {
            dest.writeList(vodProviders);
        }
    }

    public static final Creator<VODProviderGroup> CREATOR
            = new Creator<VODProviderGroup>() {
        public VODProviderGroup createFromParcel(Parcel in) {
            return new VODProviderGroup(in);
        }

        public VODProviderGroup[] newArray(int size) {
            return new VODProviderGroup[size];
        }
    };
}
