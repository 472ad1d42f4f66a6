/*
 * Puts the URL-encoded headends into the popularity URL, makes a GET request with the security
 * user agent and maps the JSON onto a PopularityWrapper with Jackson. The callback runs on the
 * thread that calls run. It gets the wrapper only when the wrapper and its getD() list are both
 * present. Any caught exception, or a missing list, gives popularityError instead.
 */
package com.yo.tv.requests;

import com.fasterxml.jackson.databind.ObjectMapper;
import com.utility.android.base.network.APIRequest;
import com.yo.tv.R;
import com.yo.tv.Singleton;
import com.yo.tv.utils.RequestUtil;
import com.yo.tv.wrapper.PopularityWrapper;

import java.net.URLEncoder;

/**
 * Fetches how popular the current schedules of the given headends are.
 */
public class PopularityRequest implements Runnable
{
    private String headends;
    private PopularityCallBack callBack;

    public PopularityRequest(String headends, PopularityCallBack callBack)
    {
        this.headends = headends;
        this.callBack = callBack;
    }

    @Override
    public void run()
    {
        PopularityWrapper popularityWrapper = null;
        try
        {
            // A null headends value is sent as an empty parameter, and separators are encoded:
            // "a,b" becomes "a%2Cb".
            String url = Singleton.getInstance().getContext().getString(R.string.get_popularity,
                    URLEncoder.encode(headends == null ? "" : headends, "UTF-8"));
            popularityWrapper = new ObjectMapper().readValue(APIRequest.makeGetRequest(url, null, RequestUtil.getSecurityUserAgent(), null), PopularityWrapper.class);
        }
        catch(Exception e)
        {
            // The exception is only printed here; the caller learns of it through popularityError
            // below.
            e.printStackTrace();
        }

        // The caller saves every row of the list, so a response without one is an error.
        if(callBack != null)
        {
            if(popularityWrapper != null && popularityWrapper.getD() != null)
            {
                callBack.popularityCallBack(popularityWrapper);
            }
            else
            {
                callBack.popularityError();
            }
        }
    }

    public interface PopularityCallBack
    {
        public void popularityCallBack(PopularityWrapper popularityWrapper);
        public void popularityError();
    }
}
