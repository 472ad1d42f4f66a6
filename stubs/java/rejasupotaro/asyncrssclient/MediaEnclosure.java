// Replacement for asyncrssclient's MediaEnclosure: an <enclosure> or <media:content> image of an item.
package rejasupotaro.asyncrssclient;

import android.net.Uri;

public class MediaEnclosure
{
    private final Uri url;

    MediaEnclosure(Uri url)
    {
        this.url = url;
    }

    public Uri getUrl()
    {
        return url;
    }
}
