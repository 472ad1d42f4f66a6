// Replacement for asyncrssclient's MediaThumbnail: one <media:thumbnail> of an item.
package rejasupotaro.asyncrssclient;

import android.net.Uri;

public class MediaThumbnail
{
    private final Uri url;

    MediaThumbnail(Uri url)
    {
        this.url = url;
    }

    public Uri getUrl()
    {
        return url;
    }
}
