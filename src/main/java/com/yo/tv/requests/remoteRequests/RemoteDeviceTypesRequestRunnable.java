/*
 * Fetches the list of device types from a fixed URL string resource, parses it, and hands the
 * result to RemoteDeviceTypesCallBack. run blocks on the GET in the calling thread. When a
 * callback is set, exactly one of its two methods is called.
 */
package com.yo.tv.requests.remoteRequests;

import com.utility.android.base.network.APIRequest;
import com.yo.tv.R;
import com.yo.tv.Singleton;
import com.yo.tv.database.remote.DeviceType;
import com.yo.tv.parsers.RemoteParser;

import java.util.ArrayList;

public class RemoteDeviceTypesRequestRunnable implements Runnable
{
    private RemoteDeviceTypesCallBack callBack;

    public RemoteDeviceTypesRequestRunnable(RemoteDeviceTypesCallBack callBack)
    {
        this.callBack = callBack;
    }

    @Override
    public void run()
    {
        String url = Singleton.getInstance().getContext().getString(R.string.remote_get_device_types);
        ArrayList<DeviceType> deviceTypes = null;
        try
        {
            // An exception thrown by either the request or the parser lands in the catch below.
            deviceTypes = RemoteParser.convertStringToDeviceTypeList(APIRequest.makeGetRequest(url));
        }
        catch(Exception e)
        {
            e.printStackTrace();
            if(callBack != null)
            {
                callBack.remoteDeviceTypesRequestError();
            }
            return;
        }

        if(callBack != null)
        {
            if(deviceTypes != null)
            {
                callBack.remoteDeviceTypesRequestCallback(deviceTypes);
            }
            else
            {
                // A null result from the parser is reported the same way as a thrown exception.
                callBack.remoteDeviceTypesRequestError();
            }
        }
    }

    public interface RemoteDeviceTypesCallBack
    {
        public void remoteDeviceTypesRequestCallback(ArrayList<DeviceType> deviceTypes);
        public void remoteDeviceTypesRequestError();
    }
}
