/*
 * Builds the engage panel URL from a string resource filled with the URL-encoded programme,
 * country and region ids, then makes a GET request with the security user agent and reads the JSON
 * into an EngageWrapper with Jackson. The result goes to the callback on the thread that calls
 * run: the wrapper on success, otherwise the error method. Any exception from encoding, the
 * request or parsing is caught and ends as the error callback. With a null callback the request is
 * still made, but nothing is reported.
 */
package com.yo.tv.requests;

import com.fasterxml.jackson.databind.ObjectMapper;
import com.utility.android.base.network.APIRequest;
import com.yo.tv.R;
import com.yo.tv.Singleton;
import com.yo.tv.utils.RequestUtil;
import com.yo.tv.wrapper.EngageWrapper;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;

/**
 * Fetches the engage panel of a programme (cast, descriptions, images, reviews, videos and the
 * rest) for the country and region it is shown in.
 */
public class EngagePanelRequestRunnable implements Runnable
{
    private String programId;
    private String country;
    private String regionId;
    private EngagePanelRequestCallBack callBack;

    public EngagePanelRequestRunnable(String programId, String country, String regionId, EngagePanelRequestCallBack callBack)
    {
        this.programId = programId;
        this.country = country;
        this.regionId = regionId;
        this.callBack = callBack;
    }

    @Override
    public void run()
    {
        EngageWrapper engageWrapper = null;
        try
        {
            // The three encoded values fill the resource's placeholders in this order: programme
            // id, country, region id.
            String url = Singleton.getInstance().getContext().getString(R.string.get_engage_panel, encode(programId), encode(country), encode(regionId));
            // readValue throws on a body it cannot map, so engageWrapper stays null and the error
            // path below is taken.
            engageWrapper = new ObjectMapper().readValue(APIRequest.makeGetRequest(url, null, RequestUtil.getSecurityUserAgent(), null), EngageWrapper.class);
        }
        catch(Exception e)
        {
            e.printStackTrace();
        }

        // A panel without a programme is passed on; the callers close the screen for it.
        if(callBack != null)
        {
            // The wrapper is non-null only when the request and the parsing both succeeded.
            if(engageWrapper != null)
            {
                callBack.engagePanelRequestCallBack(engageWrapper);
            }
            else
            {
                callBack.engagePanelErrorCallBack();
            }
        }
    }

    /**
     * Null becomes an empty parameter, and other text is form-encoded: "a b&c" becomes "a+b%26c".
     */
    private static String encode(String value) throws UnsupportedEncodingException
    {
        return URLEncoder.encode(value == null ? "" : value, "UTF-8");
    }

    public interface EngagePanelRequestCallBack
    {
        public void engagePanelRequestCallBack(EngageWrapper engageWrapper);
        public void engagePanelErrorCallBack();
    }
}
