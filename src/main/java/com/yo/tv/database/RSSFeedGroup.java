/*
 * Holds a named list of RSSFeed objects in memory, outside the database, and passes it between
 * components as a Parcelable. The name is written first, then a presence byte, then the list only
 * when it is non-empty.
 */
package com.yo.tv.database;

import android.os.Parcel;
import android.os.Parcelable;

import com.yo.tv.utils.Util;

import java.util.ArrayList;

public class RSSFeedGroup implements Parcelable {

    private String rssFeedGroupName;
    private ArrayList<RSSFeed> rssFeeds = new ArrayList<>();

    /**
     * When the presence byte is 0, rssFeeds keeps its empty initial list, so an unparcelled group
     * never has a null list.
     */
    private RSSFeedGroup(Parcel parcel) {

        rssFeedGroupName = parcel.readString();
        if (parcel.readByte() == 1) {
            // Passing RSSFeed's class loader lets each element be rebuilt through RSSFeed.CREATOR.
            rssFeeds = parcel.readArrayList(RSSFeed.class.getClassLoader());
        }
    }

    public RSSFeedGroup(String name) {
        rssFeedGroupName = name;
    }

    public ArrayList<RSSFeed> getRSSFeeds() {
        return rssFeeds;
    }

    public void setRSSFeeds(ArrayList<RSSFeed> rssFeeds) {
        this.rssFeeds = rssFeeds;
    }

    public String getRssFeedGroupName() {
        return rssFeedGroupName;
    }

    public void setRssFeedGroupName(String rssFeedGroupName) {
        this.rssFeedGroupName = rssFeedGroupName;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(rssFeedGroupName);
        dest.writeByte((byte) (Util.isEmpty(rssFeeds) ? 0 : 1));
        if (!Util.isEmpty(rssFeeds)) {
            dest.writeList(rssFeeds);
        }
    }

    public static final Parcelable.Creator<RSSFeedGroup> CREATOR = new Parcelable.Creator<RSSFeedGroup>() {
        public RSSFeedGroup createFromParcel(Parcel source) {
            return new RSSFeedGroup(source);
        }

        public RSSFeedGroup[] newArray(int size) {
            return new RSSFeedGroup[size];
        }
    };
}
