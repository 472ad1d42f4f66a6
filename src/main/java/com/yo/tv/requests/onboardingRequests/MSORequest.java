package com.yo.tv.requests.onboardingRequests;

import com.fasterxml.jackson.databind.ObjectMapper;
import com.utility.android.base.network.APIRequest;
import com.yo.tv.R;
import com.yo.tv.Singleton;
import com.yo.tv.utils.RequestUtil;
import com.yo.tv.wrapper.MSOWrapper;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;

/**
 * Fetches the TV providers (MSOs) for a region and country, narrowed by city and state when the
 * location was picked from the region list, or by postal code when one was entered.
 */
public class MSORequest implements Runnable
{
    private String region;
    private String country;
    private String regionArea;
    private String headendState;
    private String postal;
    private MSOCallBack callBack;

    public MSORequest(String region, String country, String regionArea, String headendState, String postal, MSOCallBack callBack)
    {
        this.region = region;
        this.country = country;
        this.regionArea = regionArea;
        this.headendState = headendState;
        this.postal = postal;
        this.callBack = callBack;
    }

    @Override
    public void run()
    {
        MSOWrapper msoWrapper = null;
        try
        {
            String url = Singleton.getInstance().getContext().getString(R.string.get_msos, encode(region), encode(country),
                    encode(regionArea), encode(headendState), encode(postal));
            msoWrapper = new ObjectMapper().readValue(APIRequest.makeGetRequest(url, null, RequestUtil.getSecurityUserAgent(), null), MSOWrapper.class);
        }
        catch(Exception e)
        {
            e.printStackTrace();
        }

        // Callers read the MSO list at once, so a response without one is an error.
        if(callBack != null)
        {
            if(msoWrapper != null && msoWrapper.getMSOs() != null)
            {
                callBack.msoRequestCallBack(msoWrapper);
            }
            else
            {
                callBack.msoRequestError();
            }
        }
    }

    /**
     * A missing value is sent as an empty parameter.
     */
    private static String encode(String value) throws UnsupportedEncodingException
    {
        return URLEncoder.encode(value == null ? "" : value, "UTF-8");
    }

    public interface MSOCallBack
    {
        public void msoRequestCallBack(MSOWrapper msos);
        public void msoRequestError();
    }
}
