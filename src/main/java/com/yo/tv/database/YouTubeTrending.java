package com.yo.tv.database;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * A video of the YouTube trending list or a playlist, with the page tokens of the list it came
 * from. Parcelable, so a list can be handed to the playlist screen.
 */
public class YouTubeTrending implements Parcelable {

    private String id;
    private String title;
    private String description;
    private String thumbnail;
    private String nextToken;
    private String previousToken;

    public YouTubeTrending() {
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public String getThumbnail() {
        return thumbnail;
    }

    public void setThumbnail(String thumbnail) {
        this.thumbnail = thumbnail;
    }

    /**
     * Token of the next page of the list, "" on the last page.
     */
    public String getNextToken() {
        return nextToken;
    }

    public void setNextToken(String nextToken) {
        this.nextToken = nextToken;
    }

    public void setPreviousToken(String previousToken) {
        this.previousToken = previousToken;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(id);
        dest.writeString(title);
        dest.writeString(description);
        dest.writeString(thumbnail);
        dest.writeString(nextToken);
        dest.writeString(previousToken);
    }

    protected YouTubeTrending(Parcel in) {
        id = in.readString();
        title = in.readString();
        description = in.readString();
        thumbnail = in.readString();
        nextToken = in.readString();
        previousToken = in.readString();
    }

    public static final Creator<YouTubeTrending> CREATOR = new Creator<YouTubeTrending>() {
        @Override
        public YouTubeTrending createFromParcel(Parcel in) {
            return new YouTubeTrending(in);
        }

        @Override
        public YouTubeTrending[] newArray(int size) {
            return new YouTubeTrending[size];
        }
    };
}
