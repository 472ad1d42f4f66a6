/*
 * Runs on the thread that calls run. It builds the URL from the saved "country" preference and the
 * typed prefix, GETs it, and reads the JSON into a map. The converter turns that map into
 * PostalCode items, and the list or an error goes to the callback.
 */
package com.yo.tv.requests.onboardingRequests;

import com.fasterxml.jackson.databind.ObjectMapper;
import com.utility.android.base.network.APIRequest;
import com.yo.tv.R;
import com.yo.tv.Singleton;
import com.yo.tv.model.PostalCode;
import com.yo.tv.parsers.YoTvZipRequestConverter;
import com.yo.tv.utils.RequestUtil;
import com.yo.tv.utils.SharedPreferencesUtil;

import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.LinkedHashMap;

/**
 * Looks up the postal codes of the saved country that start with the text typed so far.
 */
public class PostalCodeRequest implements Runnable
{
    private String postalCode;
    private PostalCodeCallBack callBack;

    public PostalCodeRequest(String postalCode, PostalCodeCallBack callBack)
    {
        this.postalCode = postalCode;
        this.callBack = callBack;
    }

    @Override
    public void run()
    {
        ArrayList<PostalCode> postalCodes = null;
        try
        {
            // URLEncoder.encode throws NullPointerException on null, so a null prefix or a missing
            // saved country falls through to postalCodeError.
            String url = Singleton.getInstance().getContext().getString(R.string.get_postal_codes,
                    URLEncoder.encode(SharedPreferencesUtil.loadPreferenceString("country", Singleton.getInstance().getContext()), "UTF-8"),
                    URLEncoder.encode(postalCode, "UTF-8"));
            // The raw LinkedHashMap holds the JSON object as nested maps and lists, and
            // YoTvZipRequestConverter alone decides how to read it.
            LinkedHashMap response = new ObjectMapper().readValue(APIRequest.makeGetRequest(url, null, RequestUtil.getSecurityUserAgent(), null), LinkedHashMap.class);
            postalCodes = YoTvZipRequestConverter.convertResponse(response);
        }
        catch(Exception e)
        {
            e.printStackTrace();
        }

        // With a null callback the result is dropped. An empty list still counts as success, while
        // an exception or a null from the converter reports an error.
        if(callBack != null)
        {
            if(postalCodes != null)
            {
                callBack.postalCodeCallBack(postalCodes);
            }
            else
            {
                callBack.postalCodeError();
            }
        }
    }

    public interface PostalCodeCallBack
    {
        public void postalCodeCallBack(ArrayList<PostalCode> postalCodes);
        public void postalCodeError();
    }
}
