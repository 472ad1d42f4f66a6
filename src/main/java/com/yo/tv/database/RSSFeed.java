/*
 * Stores RSS feed subscriptions as ActiveAndroid rows in the RSSFeed table and carries them
 * between Android components as Parcelables. Static queries load all feeds, only the user-added
 * ones (topic "User"), or one feed by home-screen name. The three-argument constructor builds a
 * user feed whose host URL serves as both key and home-screen name, so getFeed can find it once
 * saved. Parcel reads and writes must keep the same field order: each string sits behind a
 * presence byte, followed by the selected byte and the type int.
 */
package com.yo.tv.database;

import android.os.Parcel;
import android.os.Parcelable;

import com.activeandroid.Model;
import com.activeandroid.annotation.Column;
import com.activeandroid.annotation.Table;
import com.activeandroid.query.Select;
import com.yo.tv.parsers.RSSParser;
import com.yo.tv.utils.Util;

import java.util.ArrayList;

@Table(name = "RSSFeed")
public class RSSFeed extends Model implements Parcelable {

    /**
     * The unique key: saving a second feed with the same uniqueId replaces the existing row
     * instead of failing, and equals and hashCode compare on this value alone.
     */
    @Column(name = "uniqueId", unique = true, onUniqueConflict = Column.ConflictAction.REPLACE, index = true)
    private String uniqueId;
    @Column(name = "topic")
    private String topic;
    @Column(name = "source")
    private String source;
    @Column(name = "language")
    private String language;
    @Column(name = "feed")
    private String feed;
    @Column(name = "country")
    private String country;
    @Column(name = "icon")
    private String icon;
    @Column(name = "homescreenName")
    private String homescreenName;
    /**
     * Starts false for feeds built by the no-arg constructor; feeds built from a URL start
     * selected.
     */
    @Column(name = "selected")
    private boolean selected = false;
    @Column(name = "type")
    private int type;

    public RSSFeed() {
    }

    /**
     * Each string is preceded by a presence byte. When the writer found the field empty by
     * Util.isEmpty, it wrote 0 and no string, so the field stays null here.
     */
    private RSSFeed(Parcel parcel) {
        if (parcel.readByte() == 1) {
            uniqueId = parcel.readString();
        }
        if (parcel.readByte() == 1) {
            topic = parcel.readString();
        }
        if (parcel.readByte() == 1) {
            source = parcel.readString();
        }
        if (parcel.readByte() == 1) {
            language = parcel.readString();
        }
        if (parcel.readByte() == 1) {
            feed = parcel.readString();
        }
        if (parcel.readByte() == 1) {
            country = parcel.readString();
        }
        if (parcel.readByte() == 1) {
            icon = parcel.readString();
        }
        if (parcel.readByte() == 1) {
            homescreenName = parcel.readString();
        }
        selected = parcel.readByte() == 1;
        type = parcel.readInt();
    }

    /**
     * Both uniqueId and homescreenName take hostUrl, so re-adding the same host replaces the
     * earlier row on save and getFeed(hostUrl) returns it. The topic "User" is what getUserRSS
     * filters on.
     */
    public RSSFeed(String source, String feedUrl, String hostUrl) {
        uniqueId = hostUrl;
        this.source = source;
        feed = feedUrl;
        homescreenName = hostUrl;
        selected = true;
        topic = "User";
        type = 8;
    }

    public static ArrayList<RSSFeed> getUserRSS() {
        return (ArrayList<RSSFeed>) new Select().from(RSSFeed.class).where("topic = ?", "User").execute();
    }

    public static ArrayList<RSSFeed> getAllFeeds() {
        return (ArrayList<RSSFeed>) new Select().from(RSSFeed.class).execute();
    }

    /**
     * Matches the home-screen name column against hostUrl and returns a single row, or null when
     * none match.
     */
    public static RSSFeed getFeed(String hostUrl) {
        return (RSSFeed) new Select().from(RSSFeed.class).where("homeScreenName = ?", hostUrl).executeSingle();
    }

    public String getUniqueId() {
        return uniqueId;
    }

    public void setUniqueId(String uniqueId) {
        this.uniqueId = uniqueId;
    }

    public String getTopic() {
        return topic;
    }

    public void setTopic(String topic) {
        this.topic = topic;
    }

    public String getSource() {
        return source;
    }

    public void setSource(String source) {
        this.source = source;
    }

    /**
     * With source "Daily" and topic "User" this yields "Daily (User)"; an empty topic yields the
     * source alone.
     */
    public String getFullName() {
        if (Util.isEmpty(getTopic())) {
            return getSource();
        }

        return getSource() + " (" + getTopic() + ")";
    }

    public String getLanguage() {
        return language;
    }

    public void setLanguage(String language) {
        this.language = language;
    }

    public String getFeed() {
        return feed;
    }

    public void setFeed(String feed) {
        this.feed = feed;
    }

    public String getCountry() {
        return country;
    }

    public void setCountry(String country) {
        this.country = country;
    }

    public String getOriginalicon() {
        return icon;
    }

    /**
     * Passes the stored icon through RSSParser.getRSSFeedIcon, while getOriginalicon returns the
     * stored value unchanged.
     */
    public String getIcon() {
        return RSSParser.getRSSFeedIcon(icon);
    }

    public void setIcon(String icon) {
        this.icon = icon;
    }

    /**
     * True when no icon is stored, so callers can show the source text in place of an icon.
     */
    public boolean displaySource() {
        return Util.isEmpty(icon);
    }

    public String getHomescreenName() {
        return homescreenName;
    }

    public void setHomescreenName(String homescreenName) {
        this.homescreenName = homescreenName;
    }

    public boolean isSelected() {
        return selected;
    }

    public void setSelected(boolean selected) {
        this.selected = selected;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Writes the presence byte first, then the string only if present. The Parcel constructor
        // reads in exactly this order, so adding a field means changing both.
        dest.writeByte((byte) (Util.isEmpty(uniqueId) ? 0 : 1));
        if (!Util.isEmpty(uniqueId)) {
            dest.writeString(uniqueId);
        }
        dest.writeByte((byte) (Util.isEmpty(topic) ? 0 : 1));
        if (!Util.isEmpty(topic)) {
            dest.writeString(topic);
        }
        dest.writeByte((byte) (Util.isEmpty(source) ? 0 : 1));
        if (!Util.isEmpty(source)) {
            dest.writeString(source);
        }
        dest.writeByte((byte) (Util.isEmpty(language) ? 0 : 1));
        if (!Util.isEmpty(language)) {
            dest.writeString(language);
        }
        dest.writeByte((byte) (Util.isEmpty(feed) ? 0 : 1));
        if (!Util.isEmpty(feed)) {
            dest.writeString(feed);
        }
        dest.writeByte((byte) (Util.isEmpty(country) ? 0 : 1));
        if (!Util.isEmpty(country)) {
            dest.writeString(country);
        }
        dest.writeByte((byte) (Util.isEmpty(icon) ? 0 : 1));
        if (!Util.isEmpty(icon)) {
            dest.writeString(icon);
        }
        dest.writeByte((byte) (Util.isEmpty(homescreenName) ? 0 : 1));
        if (!Util.isEmpty(homescreenName)) {
            dest.writeString(homescreenName);
        }
        dest.writeByte((byte) (Util.isEmpty(selected) ? 0 : 1));
        dest.writeInt(type);
    }

    @Override
    public boolean equals(Object other) {
        // Two feeds are equal when their uniqueIds match; other fields, such as selected or the
        // feed URL, play no part.
        return other instanceof RSSFeed && ((RSSFeed) other).getUniqueId().equals(getUniqueId());
    }

    @Override
    public int hashCode() {
        // Stays consistent with equals by hashing only uniqueId, with 0 for a null id.
        return uniqueId == null ? 0 : uniqueId.hashCode();
    }

    /**
     * Android uses this to rebuild feeds from a Parcel through the private constructor.
     */
    public static final Parcelable.Creator<RSSFeed> CREATOR = new Parcelable.Creator<RSSFeed>() {
        public RSSFeed createFromParcel(Parcel source) {
            return new RSSFeed(source);
        }

        public RSSFeed[] newArray(int size) {
            return new RSSFeed[size];
        }
    };
}
