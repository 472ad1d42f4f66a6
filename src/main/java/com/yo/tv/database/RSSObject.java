/*
 * Represents one RSS article in memory. parseRSSItem fills it from a parsed RssItem, and
 * parseHtmlPage can then extract the linked page to supply missing body text or a thumbnail. The
 * htmlFetched flag is set only after a successful extraction, which keeps that step from running
 * again, and it travels with the object through the Parcel. getText and getTimeUntilShowing derive
 * display values from the stored fields.
 */
package com.yo.tv.database;

import android.os.Parcel;
import android.os.Parcelable;
import android.text.format.DateUtils;

import com.yo.tv.R;
import com.yo.tv.Singleton;
import com.yo.tv.utils.UnixTimeStamp;
import com.yo.tv.utils.Util;

import me.angrybyte.goose.Article;
import me.angrybyte.goose.Configuration;
import me.angrybyte.goose.ContentExtractor;

import rejasupotaro.asyncrssclient.MediaThumbnail;
import rejasupotaro.asyncrssclient.RssItem;

public class RSSObject implements Parcelable {

    private String title;
    private String link;
    private String thumbnail;
    private String description;
    private String content;
    private String author;
    /**
     * Holds the publication time in milliseconds, since getTimeUntilShowing compares it directly
     * with System.currentTimeMillis; 0 means unknown.
     */
    private long unixPubTime;
    private boolean htmlFetched = false;

    public RSSObject() {
    }

    private RSSObject(Parcel parcel) {
        title = parcel.readString();
        link = parcel.readString();
        thumbnail = parcel.readString();
        description = parcel.readString();
        content = parcel.readString();
        author = parcel.readString();
        unixPubTime = parcel.readLong();
        htmlFetched = parcel.readByte() != 0;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getLink() {
        return link;
    }

    public void setLink(String link) {
        this.link = link;
    }

    public String getThumbnail() {
        return thumbnail;
    }

    public void setThumbnail(String thumbnail) {
        this.thumbnail = thumbnail;
    }

    public long getUnixPubTime() {
        return unixPubTime;
    }

    /**
     * A null feed time stores 0, which makes getTimeUntilShowing return an empty string.
     */
    public void setUnixPubTime(String rssTime) {
        if (rssTime != null) {
            unixPubTime = UnixTimeStamp.parseRSSTimeIntoUnixTime(rssTime);
        } else {
            unixPubTime = 0;
        }
    }

    public String getAuthor() {
        return author;
    }

    public void setAuthor(String author) {
        this.author = author;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    /**
     * Prefers the full content and falls back to the description when the content is empty.
     */
    public String getText() {
        if (!Util.isEmpty(getContent())) {
            return getContent();
        } else {
            return getDescription();
        }
    }

    public boolean isHtmlFetched() {
        return htmlFetched;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Fields are written in the same order the private constructor reads them. Strings carry
        // no presence byte, and Parcel round-trips a null string as null.
        dest.writeString(title);
        dest.writeString(link);
        dest.writeString(thumbnail);
        dest.writeString(description);
        dest.writeString(content);
        dest.writeString(author);
        dest.writeLong(unixPubTime);
        dest.writeByte((byte) (htmlFetched ? 1 : 0));
    }

    public String getTimeUntilShowing() {
        String relativeTimeSpan = "";
        if (getUnixPubTime() == 0) {
            return relativeTimeSpan;
        }
        // Integer division truncates toward zero, so anything under a minute either way gives 0. A
        // time 30 000 ms in the past gives -30 000 / 60 000 = 0 and shows the Now string, while 90
        // 000 ms gives -1 and falls through to the relative span.
        int minutes = (int) ((getUnixPubTime() - System.currentTimeMillis()) / (60 * 1000));
        if (minutes == 0) {
            relativeTimeSpan = Singleton.getInstance().getContext().getString(R.string.Now);
        } else {
            relativeTimeSpan = (String) DateUtils.getRelativeTimeSpanString(getUnixPubTime(), System.currentTimeMillis(), DateUtils.SECOND_IN_MILLIS);
        }

        return relativeTimeSpan;
    }

    public void parseRSSItem(RssItem rssItem) {
        setTitle(rssItem.getTitle());
        // The item's link must be non-null here, because it is converted with toString.
        setLink(rssItem.getLink().toString());
        setDescription(rssItem.getDescription());
        setContent(rssItem.getContent());
        // A media enclosure takes precedence over thumbnails. Otherwise the first media thumbnail
        // is used, and with neither the thumbnail is left unchanged.
        if (rssItem.getMediaEnclosure() != null) {
            String imageUrl = rssItem.getMediaEnclosure().getUrl().toString();
            setThumbnail(imageUrl);
        } else if (!Util.isEmpty(rssItem.getMediaThumbnails())) {
            setThumbnail(((MediaThumbnail) rssItem.getMediaThumbnails().get(0)).getUrl().toString());
        }
        setAuthor(rssItem.getAuthor());
        setUnixPubTime(rssItem.getPubDate());
    }

    /**
     * Applies the same test as parseHtmlPage, so callers can decide before starting the
     * extraction.
     */
    public boolean shouldParseHtml() {
        return !htmlFetched && (Util.isEmpty(getContent()) || Util.isEmpty(getThumbnail()));
    }

    public void parseHtmlPage() {
        if (!htmlFetched && (Util.isEmpty(getContent()) || Util.isEmpty(getThumbnail()))) {
            // The extractor is configured with the app's cache directory as its working path.
            Configuration config = new Configuration(Singleton.getInstance().getContext().getCacheDir().getAbsolutePath());
            ContentExtractor extractor = new ContentExtractor(config);

            try {
                final Article article = extractor.extractContent(getLink());
                if (article != null) {
                    if (!Util.isEmpty(article.getTopNode())) {
                        setContent(article.getTopNode().toString());
                    }
                    if (!Util.isEmpty(article.getTopImage())) {
                        setThumbnail(article.getTopImage().getImageSrc());
                    }
                    // Set only when an article came back, so a null result or an exception leaves
                    // the flag false and a later call tries again.
                    htmlFetched = true;
                }
            } catch (Exception ex) {
                ex.printStackTrace();
            }
        }
    }


    public static final Creator<RSSObject> CREATOR = new Creator<RSSObject>() {
        public RSSObject createFromParcel(Parcel source) {
            return new RSSObject(source);
        }

        public RSSObject[] newArray(int size) {
            return new RSSObject[size];
        }
    };
}
