// Replacement for asyncrssclient's RssItem: one <item> of an RSS 2.0 channel with its media: extensions.
package rejasupotaro.asyncrssclient;

import android.net.Uri;

import java.util.ArrayList;
import java.util.List;

public class RssItem
{
    String title;
    Uri link;
    String description;
    String content;
    String author;
    String pubDate;
    MediaEnclosure mediaEnclosure;
    final List<MediaThumbnail> mediaThumbnails = new ArrayList<>();

    public String getTitle()
    {
        return title;
    }

    public Uri getLink()
    {
        return link;
    }

    public String getDescription()
    {
        return description;
    }

    /**
     * The full article body from content:encoded, or null when the feed has none.
     */
    public String getContent()
    {
        return content;
    }

    public String getAuthor()
    {
        return author;
    }

    /**
     * The pubDate text as the feed wrote it (RFC 822, e.g. "Tue, 10 Jun 2003 04:00:00 GMT").
     */
    public String getPubDate()
    {
        return pubDate;
    }

    /**
     * The first image given by an enclosure or media:content element, or null.
     */
    public MediaEnclosure getMediaEnclosure()
    {
        return mediaEnclosure;
    }

    public List<MediaThumbnail> getMediaThumbnails()
    {
        return mediaThumbnails;
    }
}
