// Replacement for asyncrssclient's RssFeed: the items of one parsed RSS channel, in document order.
package rejasupotaro.asyncrssclient;

import java.util.ArrayList;
import java.util.List;

public class RssFeed
{
    private final List<RssItem> rssItems = new ArrayList<>();

    public List<RssItem> getRssItems()
    {
        return rssItems;
    }
}
