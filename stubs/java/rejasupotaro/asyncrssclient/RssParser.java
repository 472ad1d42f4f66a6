// Replacement for asyncrssclient's RssParser: reads an RSS 2.0 document (with content:, dc: and media: extensions) into an RssFeed.
package rejasupotaro.asyncrssclient;

import android.net.Uri;
import android.util.Xml;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

import java.io.IOException;
import java.io.StringReader;

public class RssParser
{
    private static final String NS_CONTENT = "http://purl.org/rss/1.0/modules/content/";
    private static final String NS_DC = "http://purl.org/dc/elements/1.1/";
    private static final String NS_MEDIA = "http://search.yahoo.com/mrss/";

    /**
     * Every <item> of the document becomes an RssItem; elements of other namespaces are skipped.
     * A document that is not well-formed XML throws.
     */
    public RssFeed parse(String xml) throws XmlPullParserException, IOException
    {
        if (xml == null)
        {
            throw new IOException("No feed document");
        }
        XmlPullParser parser = Xml.newPullParser();
        parser.setFeature(XmlPullParser.FEATURE_PROCESS_NAMESPACES, true);
        parser.setInput(new StringReader(xml));

        RssFeed feed = new RssFeed();
        int event = parser.getEventType();
        while (event != XmlPullParser.END_DOCUMENT)
        {
            if (event == XmlPullParser.START_TAG && isPlain(parser) && "item".equals(parser.getName()))
            {
                feed.getRssItems().add(readItem(parser));
            }
            event = parser.next();
        }
        return feed;
    }

    private RssItem readItem(XmlPullParser parser) throws XmlPullParserException, IOException
    {
        RssItem item = new RssItem();
        int depth = parser.getDepth();
        while (true)
        {
            int event = parser.next();
            if (event == XmlPullParser.END_DOCUMENT || (event == XmlPullParser.END_TAG && parser.getDepth() == depth))
            {
                return item;
            }
            if (event != XmlPullParser.START_TAG)
            {
                continue;
            }
            String name = parser.getName();
            String ns = parser.getNamespace();
            if (isPlain(parser))
            {
                if ("title".equals(name))
                {
                    item.title = readText(parser);
                }
                else if ("link".equals(name))
                {
                    String link = readText(parser);
                    item.link = link == null ? null : Uri.parse(link.trim());
                }
                else if ("description".equals(name))
                {
                    item.description = readText(parser);
                }
                else if ("author".equals(name))
                {
                    item.author = readText(parser);
                }
                else if ("pubDate".equals(name))
                {
                    String date = readText(parser);
                    item.pubDate = date == null ? null : date.trim();
                }
                else if ("enclosure".equals(name))
                {
                    readEnclosure(parser, item);
                }
            }
            else if (NS_CONTENT.equals(ns) && "encoded".equals(name))
            {
                item.content = readText(parser);
            }
            else if (NS_DC.equals(ns) && "creator".equals(name) && item.author == null)
            {
                item.author = readText(parser);
            }
            else if (NS_MEDIA.equals(ns) && "content".equals(name))
            {
                readEnclosure(parser, item);
                // media:content may hold its own media:thumbnail children, read by this loop.
            }
            else if (NS_MEDIA.equals(ns) && "thumbnail".equals(name))
            {
                String url = parser.getAttributeValue(null, "url");
                if (url != null && url.trim().length() > 0)
                {
                    item.mediaThumbnails.add(new MediaThumbnail(Uri.parse(url.trim())));
                }
            }
        }
    }

    /**
     * Keeps the first enclosure that is an image: type image/*, medium="image", or neither given.
     * Audio and video enclosures are not images and are passed over.
     */
    private void readEnclosure(XmlPullParser parser, RssItem item)
    {
        String url = parser.getAttributeValue(null, "url");
        if (item.mediaEnclosure != null || url == null || url.trim().length() == 0)
        {
            return;
        }
        String type = parser.getAttributeValue(null, "type");
        String medium = parser.getAttributeValue(null, "medium");
        boolean image = (type == null && medium == null)
                || (type != null && type.startsWith("image/"))
                || "image".equals(medium);
        if (image)
        {
            item.mediaEnclosure = new MediaEnclosure(Uri.parse(url.trim()));
        }
    }

    /**
     * The text of the current element (CDATA included), leaving the parser on its end tag. Text
     * of nested elements is joined in; an element with no text gives null.
     */
    private String readText(XmlPullParser parser) throws XmlPullParserException, IOException
    {
        StringBuilder text = new StringBuilder();
        int depth = parser.getDepth();
        while (true)
        {
            int event = parser.next();
            if (event == XmlPullParser.TEXT)
            {
                text.append(parser.getText());
            }
            else if (event == XmlPullParser.END_DOCUMENT || (event == XmlPullParser.END_TAG && parser.getDepth() == depth))
            {
                break;
            }
        }
        return text.length() == 0 ? null : text.toString();
    }

    private boolean isPlain(XmlPullParser parser)
    {
        String ns = parser.getNamespace();
        return ns == null || ns.length() == 0;
    }
}
