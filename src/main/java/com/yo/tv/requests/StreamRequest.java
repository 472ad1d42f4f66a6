/*
 * Reads the saved "country" preference, URL-encodes it into the streams list URL and makes a GET
 * request with the security user agent. Jackson parses the body into an ArrayList of Stream, which
 * is sorted ascending by sort order before it goes to the callback on the calling thread. Any
 * exception in these steps clears the result and gives streamError.
 */
package com.yo.tv.requests;

import com.fasterxml.jackson.core.type.TypeReference;
import com.fasterxml.jackson.databind.ObjectMapper;
import com.utility.android.base.network.APIRequest;
import com.yo.tv.R;
import com.yo.tv.Singleton;
import com.yo.tv.database.model.Stream;
import com.yo.tv.utils.RequestUtil;
import com.yo.tv.utils.SharedPreferencesUtil;

import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;

/**
 * Fetches the live streams offered in the saved country, in their sort order.
 */
public class StreamRequest implements Runnable
{
    private StreamCallBack callBack;

    public StreamRequest(StreamCallBack callBack)
    {
        this.callBack = callBack;
    }

    @Override
    public void run()
    {
        ArrayList<Stream> streams = null;
        try
        {
            String url = Singleton.getInstance().getContext().getString(R.string.get_streams_list,
                    URLEncoder.encode(SharedPreferencesUtil.loadPreferenceString("country", Singleton.getInstance().getContext()), "UTF-8"));
            // The anonymous TypeReference keeps the element type, so Jackson builds Stream objects
            // rather than generic maps.
            streams = new ObjectMapper().readValue(APIRequest.makeGetRequest(url, null, RequestUtil.getSecurityUserAgent(), null),
                    new TypeReference<ArrayList<Stream>>() {});
            // Collections.sort is stable, so streams with equal sort orders keep the response's
            // order: orders 3, 1, 3 become 1, 3, 3, with the two 3s as they came. A JSON null body
            // makes readValue return null, and sorting it throws into the catch below.
            Collections.sort(streams, new Comparator<Stream>()
            {
                @Override
                public int compare(Stream lhs, Stream rhs)
                {
                    // Three-way comparison giving -1, 0 or 1, in ascending order.
                    return lhs.getSortOrder() < rhs.getSortOrder() ? -1 : (lhs.getSortOrder() == rhs.getSortOrder() ? 0 : 1);
                }
            });
        }
        catch(Exception e)
        {
            e.printStackTrace();
            // Clears a list that was parsed before a later step threw, so an unsorted list is
            // never passed on.
            streams = null;
        }

        if(callBack != null)
        {
            if(streams != null)
            {
                callBack.streamCallback(streams);
            }
            else
            {
                callBack.streamError();
            }
        }
    }

    public interface StreamCallBack
    {
        public void streamCallback(ArrayList<Stream> streams);
        public void streamError();
    }
}
