/*
 * Describes a chat source such as a channel: its id, optional region, title, image and video flag,
 * plus a map holding the program currently on air. That map comes from a database snapshot, and
 * typed getters read its begin, duration, image, prg_id, subtitle, title and video entries with
 * fallbacks when an entry is missing. The source can also carry a LineupItem and be passed between
 * components as a Parcelable.
 */
package com.yo.tv.database;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.firebase.database.DataSnapshot;
import com.yo.tv.database.model.LineupItem;

import java.util.HashMap;

public class ChatSource implements Parcelable {

    /**
     * Raw program fields keyed by name; it stays null after the no-argument constructor until
     * setCurrent or updateSource, and every show getter below dereferences it.
     */
    private HashMap<String, Object> current;
    private String image, regionId;
    private String title;
    private boolean video;
    private int sourceId;

    public int getSourceId() {
        return sourceId;
    }

    /**
     * Builds the id used elsewhere: sourceId 0 gives "", sourceId 42 with a null or empty region
     * gives "42", and region "us" with 42 gives "us_42".
     */
    public String getFullSourceIdString() {
        return sourceId == 0 ? "" : getRegionId() == null || getRegionId().length() == 0 ? String.valueOf(sourceId) : getRegionId()+"_"+sourceId;
    }

    /**
     * Clears the region so getFullSourceIdString returns the bare number.
     */
    public void setSourceId(int id) {
        regionId = "";
        sourceId = id;
    }

    public void setSourceId(String regionIdIn, int id) {
        regionId = regionIdIn;
        sourceId = id;
    }

    public HashMap<String, Object> getCurrent() {
        return current;
    }

    public void setCurrent(HashMap<String, Object> current) {
        this.current = current;
    }

    public String getImage() {
        return image;
    }

    public void setImage(String image) {
        this.image = image;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public boolean isVideo() {
        return video;
    }

    public void setVideo(boolean video) {
        this.video = video;
    }

    public String getRegionId() {
        return regionId;
    }

    public void setRegionId(String regionId) {
        this.regionId = regionId;
    }

    public ChatSource() {}

    /**
     * Each getter returns a default when the key is absent, and the casts assume the stored value
     * has the matching type.
     */
    public long getBegin() {
        return current.containsKey("begin")?(long)current.get("begin"):0;
    }

    public long getDuration() {
        return current.containsKey("duration")?(long)current.get("duration"):0;
    }

    public String getShowImage() {
        return current.containsKey("image")? (String)current.get("image"):"";
    }

    public long getProgramId() {
        return current.containsKey("prg_id")? (long)current.get("prg_id"):0;
    }

    /**
     * String.valueOf works whatever numeric type prg_id holds, so this does not rely on the long
     * cast used above.
     */
    public String getProgramIdString() {
        return current.containsKey("prg_id")? String.valueOf(current.get("prg_id")):"";
    }

    public String getSubtitle() {
        return current.containsKey("subtitle")? (String)current.get("subtitle"):"";
    }

    public String getShowTitle() {
        return current.containsKey("title")? (String)current.get("title"):"";
    }

    public boolean getShowIsVideo() {
        return current.containsKey("video")? (boolean)current.get("video"):false;
    }
    private LineupItem lineupItem;

    public void setLineupItem(LineupItem item) {
        lineupItem = item;
    }

    public LineupItem getLineupItem() {
        return lineupItem;
    }

    /**
     * Field order must mirror writeToParcel; current is stored through Serializable, so its values
     * must be serializable.
     */
    private ChatSource(Parcel in) {
        current = (HashMap<String, Object>) in.readSerializable();
        image = in.readString();
        title = in.readString();
        video = in.readByte() != 0;
        lineupItem = in.readParcelable(LineupItem.class.getClassLoader());
        sourceId = in.readInt();
        regionId = in.readString();
    }

    // The snapshot key is the program id
    public ChatSource(DataSnapshot dataSnapshot) {
        // Takes the snapshot value as the program map and adds prg_id parsed from the snapshot
        // key, so a key such as "1234" becomes 1234L and a non-numeric key throws
        // NumberFormatException.
        current = (HashMap<String, Object>)dataSnapshot.getValue();
        current.put("prg_id", Long.parseLong(dataSnapshot.getKey()));
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeSerializable(current);
        dest.writeString(image);
        dest.writeString(title);
        dest.writeByte((byte) (video ? 1 : 0));
        dest.writeParcelable(lineupItem, 0);
        dest.writeInt(sourceId);
        dest.writeString(regionId);
    }

    public static final Creator<ChatSource> CREATOR = new Creator<ChatSource>() {
        @Override
        public ChatSource createFromParcel(Parcel in) {
            return new ChatSource(in);
        }

        @Override
        public ChatSource[] newArray(int size) {
            return new ChatSource[size];
        }
    };

    /**
     * Copies only the program map, image, title and video flag, leaving the id, region and lineup
     * item of this instance unchanged.
     */
    public void updateSource(ChatSource source) {
        current = source.getCurrent();
        image = source.getImage();
        title = source.getTitle();
        video = source.isVideo();
    }
}
