package com.yo.tv.requests.onboardingRequests;

import com.fasterxml.jackson.databind.ObjectMapper;
import com.utility.android.base.network.APIRequest;
import com.yo.tv.R;
import com.yo.tv.Singleton;
import com.yo.tv.utils.RequestUtil;
import com.yo.tv.wrapper.RegionWrapper;

import java.net.URLEncoder;

/**
 * Fetches the states and cities of a region and country, so the user can pick a location when
 * the country is looked up by city.
 */
public class RegionRequest implements Runnable
{
    private String region;
    private String country;
    private RegionCallBack callBack;

    public RegionRequest(String region, String country, RegionCallBack callBack)
    {
        this.region = region;
        this.country = country;
        this.callBack = callBack;
    }

    @Override
    public void run()
    {
        RegionWrapper regionWrapper = null;
        try
        {
            String url = Singleton.getInstance().getContext().getString(R.string.get_regions,
                    URLEncoder.encode(region == null ? "" : region, "UTF-8"),
                    URLEncoder.encode(country == null ? "" : country, "UTF-8"));
            regionWrapper = new ObjectMapper().readValue(APIRequest.makeGetRequest(url, null, RequestUtil.getSecurityUserAgent(), null), RegionWrapper.class);
        }
        catch(Exception e)
        {
            e.printStackTrace();
        }

        // The list adapter needs the region list, so a response without one is an error.
        if(callBack != null)
        {
            if(regionWrapper != null && regionWrapper.getRegions() != null)
            {
                callBack.regionCallBack(regionWrapper);
            }
            else
            {
                callBack.regionError();
            }
        }
    }

    public interface RegionCallBack
    {
        public void regionCallBack(RegionWrapper regionWrapper);
        public void regionError();
    }
}
