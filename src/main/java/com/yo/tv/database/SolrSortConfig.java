/*
 * Stores one sort option as an ActiveAndroid row: localized names, an icon, a sort string and a
 * position. It can be passed between components as a Parcelable. getAllSolrSortConfig returns the
 * rows with the highest position first, and getName picks the label for the current locale.
 */
package com.yo.tv.database;

import android.os.Parcel;
import android.os.Parcelable;

import com.activeandroid.Model;
import com.activeandroid.annotation.Column;
import com.activeandroid.annotation.Table;
import com.activeandroid.query.Delete;
import com.activeandroid.query.Select;
import com.yo.tv.utils.Util;

import java.util.ArrayList;
import java.util.HashMap;

@Table(name = "SolrSortConfig")
public class SolrSortConfig extends Model implements Parcelable {

    public static final Parcelable.Creator<SolrSortConfig> CREATOR = new Parcelable.Creator<SolrSortConfig>() {
        @Override
        public SolrSortConfig createFromParcel(Parcel source) {
            return new SolrSortConfig(source);
        }

        @Override
        public SolrSortConfig[] newArray(int size) {
            return new SolrSortConfig[size];
        }
    };
    @Column(name = "name")
    private HashMap<String, String> names;
    @Column(name = "icon")
    private String icon;
    @Column(name = "sortString")
    private String sortString;
    /**
     * Unique with REPLACE, so saving another sort config with the same type overwrites the stored
     * row.
     */
    @Column(name = "type", onUniqueConflict = Column.ConflictAction.REPLACE, onUpdate = Column.ForeignKeyAction.NO_ACTION, unique = true)
    private String type;
    @Column(name = "position")
    private int position;

    public SolrSortConfig() {
        names = new HashMap<>();
    }

    /**
     * Reads in writeToParcel's order; names stays null when its presence byte is 0.
     */
    public SolrSortConfig(Parcel source) {
        if (source.readByte() == 1) {
            names = (HashMap<String, String>) source.readSerializable();
        }
        sortString = source.readString();
        type = source.readString();
        position = source.readInt();
    }

    public static void deleteAllSolrSortConfig() {
        new Delete().from(SolrSortConfig.class).execute();
    }

    public static ArrayList<SolrSortConfig> getAllSolrSortConfig() {
        // Orders by position descending, so a row with position 5 comes before one with position
        // 2.
        return (ArrayList) new Select().from(SolrSortConfig.class).orderBy("position DESC").execute();
    }

    public HashMap<String, String> getNames() {
        return names;
    }

    public String getIcon() {
        return icon;
    }

    public void setIcon(String icon) {
        this.icon = icon;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public String getSortString() {
        return sortString;
    }

    public void setSortString(String sortString) {
        this.sortString = sortString;
    }


    /**
     * Picks the name for the current locale's language. Failing that it returns the only name when
     * exactly one exists, else the "en" entry, which may be null. With names {en, de} and locale
     * fr, it returns the en name.
     */
    public String getName() {
        if (getNames().containsKey(Util.getCurrentLocale().getLanguage())) {
            return getNames().get(Util.getCurrentLocale().getLanguage());
        } else if (getNames().size() == 1) {
            return getNames().values().iterator().next();
        } else {
            return getNames().get("en");
        }
    }

    public void putName(String lang, String name) {
        names.put(lang, name);
    }

    public int getPosition() {
        return position;
    }

    public void setPosition(int position) {
        this.position = position;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeByte((byte) (names != null ? 1 : 0));
        if (names != null) {
            dest.writeSerializable(names);
        }
        dest.writeString(sortString);
        dest.writeString(type);
        dest.writeInt(position);
    }
}
