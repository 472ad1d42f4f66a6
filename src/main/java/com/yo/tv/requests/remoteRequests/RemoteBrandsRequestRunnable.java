/*
 * Fetches the brand list for one device type and the stored country, parses it, and reports the
 * result through RemoteBrandsCallBack. run builds the URL from a format string resource and
 * performs a blocking GET on the calling thread. When a callback is set, it then calls one
 * callback method: the list on success, or the error method otherwise.
 */
package com.yo.tv.requests.remoteRequests;

import com.utility.android.base.network.APIRequest;
import com.yo.tv.R;
import com.yo.tv.Singleton;
import com.yo.tv.database.remote.Brand;
import com.yo.tv.parsers.RemoteParser;
import com.yo.tv.utils.SharedPreferencesUtil;

import java.util.ArrayList;

public class RemoteBrandsRequestRunnable implements Runnable
{
    private RemoteBrandsCallBack callBack;
    private int deviceType;

    public RemoteBrandsRequestRunnable(RemoteBrandsCallBack callBack, int deviceType)
    {
        this.callBack = callBack;
        this.deviceType = deviceType;
    }

    @Override
    public void run()
    {
        // The resource is formatted with deviceType and the "country" preference, in that order.
        String url = Singleton.getInstance().getContext().getString(R.string.remote_get_brands, deviceType, SharedPreferencesUtil.loadPreferenceString("country", Singleton.getInstance().getContext()));
        ArrayList<Brand> brands = null;
        try
        {
            brands = RemoteParser.convertStringToBrandList(APIRequest.makeGetRequest(url));
        }
        catch(Exception e)
        {
            e.printStackTrace();
            if(callBack != null)
            {
                callBack.remoteBrandsRequestError();
            }
            // Returning here keeps the error path from reaching the success branch below.
            return;
        }

        if(callBack != null)
        {
            if(brands != null)
            {
                callBack.remoteBrandsRequestCallback(brands);
            }
            else
            {
                callBack.remoteBrandsRequestError();
            }
        }
    }

    public interface RemoteBrandsCallBack
    {
        public void remoteBrandsRequestCallback(ArrayList<Brand> brands);
        public void remoteBrandsRequestError();
    }
}
