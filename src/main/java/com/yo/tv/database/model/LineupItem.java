/*
 * Stores channel lineup entries as rows of an ActiveAndroid table and also passes them between
 * Android components through a Parcel. Static queries load rows by source id, in name then
 * channel-number order, or only the enabled rows in stored position order. convertFromSource
 * builds and saves one row per channel of a SourceList, taking the enabled flag and position from
 * the two lists it is given. Fields without a Column annotation (update flags, last update time,
 * HDHomeRun URL, schedules and favorite) are not stored in the table, but they are written into
 * and read back from the parcel. Several getters turn empty or "null" strings into null or into an
 * empty string before returning them.
 */
package com.yo.tv.database.model;

import android.os.Parcel;
import android.os.Parcelable;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.activeandroid.Model;
import com.activeandroid.annotation.Column;
import com.activeandroid.annotation.Table;
import com.activeandroid.query.Delete;
import com.activeandroid.query.Select;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.yo.tv.database.ChatSource;
import com.yo.tv.model.SourceList;
import com.yo.tv.utils.Util;

import java.util.ArrayList;
import java.util.List;

/**
 * Used for storing our customized version of a lineup item in ActiveAndroid.
 */
@Table(name = "LineupItems")
public class LineupItem extends Model implements Parcelable {

    /**
     * Throttle windows, in milliseconds, used by hdHomeRunCanUpdate (five minutes) and canUpdate
     * (one minute).
     */
    private static final long FIVE_MINUTE_MILLIS = 300000;
    private static final long ONE_MINUTE_MILLIS = 1000 * 60;

    @Column(name = "msoId")
    int _msoId;

    @Column(name = "SourceId")
    int _SourceId;

    @Column(name = "CallLetters")
    String _CallLetters;

    @Column(name = "ChannelNumber")
    double _ChannelNumber;

    @Column(name = "FullName")
    String _FullName;

    @Column(name = "ImageURL")
    String _ImageURL;

    @Column(name = "ShortName")
    String _ShortName;

    @Column(name = "SourceType")
    String _SourceType;

    /**
     * CluId is unique, so saving a second item with the same CluId replaces the stored row instead
     * of adding a new one.
     */
    @Column(onUniqueConflict = Column.ConflictAction.REPLACE, onNullConflict = Column.ConflictAction.REPLACE, name = "CluId", unique=true)
    int _CluId;

    @Column(name = "DisabledByDefault")
    String _DisabledByDefault;

    @Column(name = "StreamURL")
    String _StreamURL;

    @Column(name = "SubtitleStreamURL")
    String _SubtitleStreamURL;

    @Column(name = "PrimaryLanguage")
    String _PrimaryLanguage;

    @Column(name = "Highlight")
    String _Highlight;

    @Column(name = "IsHdtv")
    String _IsHdtv;

    @Column(name = "SourceTypeId")
    int _SourceTypeId;

    /**
     * Stored as a boolean column; getAllLineupItemsEnabled and countLineups keep only rows where
     * it is false.
     */
    @Column(name = "isDisabled")
    boolean _isDisabled;

    /**
     * Index in the source list at conversion time, which is the sort key for the enabled-items
     * query.
     */
    @Column(name = "Position")
    int _position;

    @Column(name = "CC_Path")
    String _cc_path;
    
    /**
     * The fields from here down have no Column annotation, so ActiveAndroid does not save them;
     * only the parcel carries them.
     */
    boolean isBeingUpdated;

    boolean playIsOpen;

    long lastUpdated;

    String hdHomeRunUrl;

    /**
     * Starts as an empty list in every constructor, so getSchedules returns a list and not null
     * unless setSchedules was given null.
     */
    ArrayList<Schedule> schedules;

    int favorite;

    /**
     * ActiveAndroid and the parcel creator both build objects through constructors, so each one
     * resets the in-memory flags and creates the schedule list.
     */
    public LineupItem() {
        this.isBeingUpdated = false;
        this.playIsOpen = false;
        this.schedules = new ArrayList<>();
    }

    public LineupItem(int SourceId, String CallLetters) {
        this.isBeingUpdated = false;
        this.playIsOpen = false;
        this.schedules = new ArrayList<>();
        this._SourceId = SourceId;
        this._CallLetters = CallLetters;
    }

    /**
     * Reads fields in exactly the order writeToParcel writes them; any change to one method must
     * be mirrored in the other or later fields will be read from the wrong bytes.
     */
    private LineupItem(Parcel source) {
        this.isBeingUpdated = false;
        this.playIsOpen = false;
        this.schedules = new ArrayList<>();
        this._msoId = source.readInt();
        this._SourceId = source.readInt();
        this._CallLetters = source.readString();
        this._ChannelNumber = source.readDouble();
        this._FullName = source.readString();
        this._ImageURL = source.readString();
        this._ShortName = source.readString();
        this._SourceType = source.readString();
        this._CluId = source.readInt();
        this._DisabledByDefault = source.readString();
        this._StreamURL = source.readString();
        this._SubtitleStreamURL = source.readString();
        this._PrimaryLanguage = source.readString();
        this._Highlight = source.readString();
        this._IsHdtv = source.readString();
        this._SourceTypeId = source.readInt();
        this._isDisabled = source.readByte() != 0;
        this._position = source.readInt();
        this.isBeingUpdated = source.readByte() != 0;
        this.playIsOpen = source.readByte() != 0;
        // A flag byte of 1 means a schedule list follows; with 0, no list was written and the
        // empty list set above is kept.
        if (source.readByte() == 1) {
            this.schedules=source.readArrayList(Schedule.class.getClassLoader());
        }
        this.lastUpdated = source.readLong();
        this._cc_path=source.readString();
        this.hdHomeRunUrl=source.readString();
        this.favorite=source.readInt();
    }

    public LineupItem(String fullName) {
        this.isBeingUpdated = false;
        this.playIsOpen = false;
        this.schedules = new ArrayList<>();
        this._FullName = fullName;
    }

    /**
     * executeSingle returns the first matching row, or null when no row has this source id.
     */
    public static LineupItem getLineupItemBySourceId(String SourceId) {
        LineupItem lineupItem = new Select()
                .from(LineupItem.class).where("SourceId = ?", SourceId)
                .executeSingle();
        return lineupItem;
    }

    public static List<LineupItem> getAllLineupItems() {
        return new Select().from(LineupItem.class).execute();
    }

    public static List<LineupItem> getAllLineupItemsAlpha() {
        return new Select().from(LineupItem.class)
                .orderBy("FullName ASC, ChannelNumber ASC")
                .execute();
    }

    public static List<LineupItem> getAllLineupItemsEnabled() {
        return new Select().from(LineupItem.class)
                .where("isDisabled = ?", false)
                .orderBy("Position ASC")
                .execute();
    }

    /**
     * Counts the same rows that getAllLineupItemsEnabled returns.
     */
    public static int countLineups() {
        return new Select().from(LineupItem.class)
                .where("isDisabled = ?", false)
                .orderBy("Position ASC")
                .count();
    }

    public static void deleteAllLineupItem() {
        new Delete().from(LineupItem.class).execute();
    }

    /**
     * Convert a list of channel list Source objects to the database type.
     *
     * @param entireChannelList    an array of channel sources from the list that need to be converted.
     * @param onlyEnabledChannelList only those channels have been enabled.
     */
    public static void convertFromSource(SourceList entireChannelList, SourceList onlyEnabledChannelList) {
        // The loop index becomes each row's position, so the order of the entire list sets the
        // enabled-items order; for example the third source gets position 2.
        for (int i = 0; i < entireChannelList.getSourceList().size(); ++i) {
            LineupItem lineup = new LineupItem();
            lineup.set_SourceId(entireChannelList.getSourceList().get(i).getSourceId());
            lineup.set_CallLetters(entireChannelList.getSourceList().get(i).getCallLetters());
            // An empty channel number string is stored as 0, which get_ChannelNumberString later
            // shows as an empty string. A non-numeric string makes parseDouble throw, which ends
            // the loop with the earlier rows already saved.
            if (entireChannelList.getSourceList().get(i).getmChannelNumber().length() > 0) {
                lineup.set_ChannelNumber(Double.parseDouble(entireChannelList.getSourceList().get(i).getmChannelNumber()));
            } else {
                lineup.set_ChannelNumber(0);
            }
            lineup.set_FullName(entireChannelList.getSourceList().get(i).getFullName());
            lineup.set_ImageURL(entireChannelList.getSourceList().get(i).getmImgURL());
            lineup.set_ShortName(entireChannelList.getSourceList().get(i).getShortName());
            lineup.set_SourceType(entireChannelList.getSourceList().get(i).getSourceType());
            lineup.set_CluId(entireChannelList.getSourceList().get(i).getmCluId());
            lineup.set_DisabledByDefault(entireChannelList.getSourceList().get(i).getmDisabledByDefault());
            lineup.set_StreamURL(entireChannelList.getSourceList().get(i).getmStreamURL());
            lineup.set_PrimaryLanguage(entireChannelList.getSourceList().get(i).getPrimaryLanguage());

            // A channel is enabled only when the enabled list contains the same Source object by
            // that list's equality; every other channel is saved as disabled.
            if (onlyEnabledChannelList.getSourceList().contains(entireChannelList.getSourceList().get(i))) {
                lineup.set_isDisabled(false);
            } else {
                lineup.set_isDisabled(true);
            }

            lineup.set_position(i);
            // Each row is saved on its own, so a row whose CluId matches an existing one replaces
            // it.
            lineup.save();
        }
    }

    /**
     * Builds an item in memory only, holding just the source id and image, and attaches it to the
     * chat source; it is not saved.
     */
    public static void setupChatSourceLineup(ChatSource chatSource) {
        LineupItem lineupItem = new LineupItem();
        lineupItem.set_SourceId(chatSource.getSourceId());
        lineupItem.set_ImageURL(chatSource.getImage());
        chatSource.setLineupItem(lineupItem);
    }

    public long getLastUpdated() {
        return this.lastUpdated;
    }

    public void setLastUpdated(long lastUpdated) {
        this.lastUpdated = lastUpdated;
    }

    public String getHdHomeRunUrl() {
        // Empty values come back as null, so callers only need a null check.
        return Util.isEmpty(this.hdHomeRunUrl) ? null : this.hdHomeRunUrl;
    }

    public void setHdHomeRunUrl(String hdHomeRunUrl) {
        this.hdHomeRunUrl = hdHomeRunUrl;
    }

    public int getFavorite() {
        return this.favorite;
    }

    public void setFavorite(int favorite) {
        this.favorite = favorite;
    }

    public String get_ccPath() {
        return this._cc_path;
    }

    public int get_msoId() {
        return _msoId;
    }

    public void set_msoId(int _msoId) {
        this._msoId = _msoId;
    }

    public int get_SourceId() {
        return _SourceId;
    }

    public void set_SourceId(int _SourceId) {
        this._SourceId = _SourceId;
    }

    public String get_SourceIdString() {
        return String.valueOf(this._SourceId);
    }

    public String get_CallLetters() {
        return this._CallLetters;
    }

    public void set_CallLetters(String _CallLetters) {
        this._CallLetters = _CallLetters;
    }

    public double get_ChannelNumber() {
        return this._ChannelNumber;
    }

    public void set_ChannelNumber(double _ChannelNumber) {
        this._ChannelNumber = _ChannelNumber;
    }

    public String get_FullName() {
        return this._FullName;
    }

    public void set_FullName(String _FullName) {
        this._FullName = _FullName;
    }

    public String get_ImageURL() {
        // Never returns null; a missing or empty URL comes back as "", which showChannelImage
        // relies on when it calls length().
        String iurl = _ImageURL;
        if (Util.isEmpty(iurl)) {
            iurl = "";
        }
        return iurl;
    }

    public void set_ImageURL(String _ImageURL) {
        this._ImageURL = _ImageURL;
    }

    public String get_ShortName() {
        return _ShortName;
    }

    public void set_ShortName(String _ShortName) {
        this._ShortName = _ShortName;
    }

    public String get_SourceType() {
        return _SourceType;
    }

    public void set_SourceType(String _SourceType) {
        this._SourceType = _SourceType;
    }

    public int get_CluId() {
        return _CluId;
    }

    public void set_CluId(int _CluId) {
        this._CluId = _CluId;
    }

    public String get_DisabledByDefault() {
        return _DisabledByDefault;
    }

    public void set_DisabledByDefault(String _DisabledByDefault) {
        this._DisabledByDefault = _DisabledByDefault;
    }

    public String get_StreamURL() {
        // Returns null both for an empty value and for the literal text "null", so a value that
        // was turned into that text is treated as missing.
        return (Util.isEmpty(this._StreamURL) || this._StreamURL.equals("null")) ? null : this._StreamURL;
    }

    public void set_StreamURL(String _StreamURL) {
        this._StreamURL = _StreamURL;
    }

    public String get_SubtitleStreamURL() {
        // Unlike the stream URL, an empty string is returned as it is; only null and the text
        // "null" become null.
        return this._SubtitleStreamURL != null && !this._SubtitleStreamURL.equals("null") ? this._SubtitleStreamURL : null;
    }

    public void set_SubtitleStreamURL(String _SubtitleStreamURL) {
        this._SubtitleStreamURL = _SubtitleStreamURL;
    }

    public String get_PrimaryLanguage() {
        return _PrimaryLanguage;
    }

    public void set_PrimaryLanguage(String _PrimaryLanguage) {
        this._PrimaryLanguage = _PrimaryLanguage;
    }

    public String get_Highlight() {
        return _Highlight;
    }

    public void set_Highlight(String _Highlight) {
        this._Highlight = _Highlight;
    }

    public String get_IsHdtv() {
        return _IsHdtv;
    }

    public void set_IsHdtv(String _IsHdtv) {
        this._IsHdtv = _IsHdtv;
    }

    public int get_SourceTypeId() {
        return _SourceTypeId;
    }

    public void set_SourceTypeId(int _SourceTypeId) {
        this._SourceTypeId = _SourceTypeId;
    }

    public boolean get_isDisabled() {
        return _isDisabled;
    }

    public void set_isDisabled(boolean _isDisabled) {
        this._isDisabled = _isDisabled;
    }

    public int get_position() {
        return _position;
    }

    public void set_position(int _position) {
        this._position = _position;
    }

    public void set_cc_path(String ccpath) {
        this._cc_path = ccpath;
    }

    @Override
    public String toString() {
        return "LineupItem [_ChannelNumber=" + _ChannelNumber + ", _FullName=" + _FullName + "]";
    }

    public List<Schedule> getSchedules() {
        return schedules;
    }

    public void setSchedules(ArrayList<Schedule> schedules) {
        this.schedules = schedules;
    }

    public String get_ChannelNumberString() {
        // 0 stands for no channel number and is shown as an empty string.
        if (get_ChannelNumber() == 0) {
            return "";
        }

        // Whole numbers print without a decimal part and others print in full; for example 7.0
        // gives "7" and 7.1 gives "7.1".
        return get_ChannelNumber() == Math.floor(get_ChannelNumber()) ? String.format("%d", (int) get_ChannelNumber()) : String.format("%s", get_ChannelNumber());
    }

    public boolean isBeingUpdated() {
        return isBeingUpdated;
    }

    public void setBeingUpdated(boolean beingUpdated) {
        this.isBeingUpdated = beingUpdated;
    }

    public boolean isPlayIsOpen() {
        return playIsOpen;
    }

    public void setPlayIsOpen(boolean playIsOpen) {
        this.playIsOpen = playIsOpen;
    }

    public boolean isPlayableStream() {
        // Reads the raw field, not get_StreamURL, and counts a stream as playable only if its URL
        // contains ".m3u8".
        return _StreamURL != null && _StreamURL.contains(".m3u8");
    }

    public boolean canUpdate() {
        // A lastUpdated of 0 means no update has been recorded, so an update is allowed at once.
        // Otherwise, with lastUpdated at 1,000,000, this turns true only after 1,060,000 ms.
        return this.lastUpdated == 0 || System.currentTimeMillis() > this.lastUpdated + ONE_MINUTE_MILLIS;
    }

    public boolean hdHomeRunCanUpdate() {
        // Same rule as canUpdate with a five-minute window; with lastUpdated at 1,000,000, it
        // turns true only after 1,300,000 ms.
        return this.lastUpdated == 0 || System.currentTimeMillis() > this.lastUpdated + FIVE_MINUTE_MILLIS;
    }

    public void showChannelImage(TextView channelNum, ImageView channelImage) {

        String imageFile = get_ImageURL();

        // Both views are made visible first, so a view hidden for an earlier item is shown again;
        // only the image is hidden afterwards, and only when there is no URL.
        channelNum.setVisibility(View.VISIBLE);
        channelImage.setVisibility(View.VISIBLE);

        if (imageFile.length() > 0) {
            // The image loader fills the view itself, so this method returns before the image
            // appears.
            ImageLoader.getInstance().displayImage(imageFile, channelImage);
        } else {
            channelImage.setVisibility(View.GONE);
        }
    }

    /**
     * Android uses this creator to rebuild items from a parcel through the private Parcel
     * constructor.
     */
    public static final Parcelable.Creator<LineupItem> CREATOR = new Parcelable.Creator<LineupItem>() {
        @Override
        public LineupItem createFromParcel(Parcel source) {
            return new LineupItem(source);
        }

        @Override
        public LineupItem[] newArray(int size) {
            return new LineupItem[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(this._msoId);
        dest.writeInt(this._SourceId);
        dest.writeString(this._CallLetters);
        dest.writeDouble(this._ChannelNumber);
        dest.writeString(this._FullName);
        dest.writeString(this._ImageURL);
        dest.writeString(this._ShortName);
        dest.writeString(this._SourceType);
        dest.writeInt(this._CluId);
        dest.writeString(this._DisabledByDefault);
        dest.writeString(this._StreamURL);
        dest.writeString(this._SubtitleStreamURL);
        dest.writeString(this._PrimaryLanguage);
        dest.writeString(this._Highlight);
        dest.writeString(this._IsHdtv);
        dest.writeInt(this._SourceTypeId);
        dest.writeByte((byte) (this._isDisabled ? 1 : 0));
        dest.writeInt(this._position);
        dest.writeByte((byte) (this.isBeingUpdated ? 1 : 0));
        dest.writeByte((byte) (this.playIsOpen ? 1 : 0));
        // Writes a presence flag before the list so the reader knows whether to read a list; an
        // empty list is treated like a missing one and is not written.
        dest.writeByte((byte) (Util.isEmpty(schedules) ? 0 : 1));
        if (!Util.isEmpty(schedules)) {
            dest.writeList(schedules);
        }
        dest.writeLong(this.lastUpdated);
        dest.writeString(this._cc_path);
        dest.writeString(this.hdHomeRunUrl);
        dest.writeInt(this.favorite);
    }

    @Override
    public boolean equals(Object o) {
        // Equal when call letters and channel number both match. Null call letters match only
        // null call letters.
        return o instanceof LineupItem && (((LineupItem) o).get_CallLetters() == null ? this.get_CallLetters() == null : ((LineupItem) o).get_CallLetters().equals(this.get_CallLetters())) &&
                ((LineupItem) o).get_ChannelNumber() == this.get_ChannelNumber();
    }

    @Override
    public int hashCode() {
        // Hashes only the call letters; items that are equal always share call letters, so equal
        // items get the same hash code.
        return _CallLetters == null ? 0 : _CallLetters.hashCode();
    }
}
