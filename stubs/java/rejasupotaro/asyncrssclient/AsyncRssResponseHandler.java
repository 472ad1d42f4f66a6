// Replacement for asyncrssclient's AsyncRssResponseHandler: the callbacks a feed request reports to.
package rejasupotaro.asyncrssclient;

import org.apache.http.Header;

public abstract class AsyncRssResponseHandler
{
    public abstract void onSuccess(RssFeed rssFeed);

    public abstract void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error);
}
