/*
 * Requests the models for one type id and one brand id, parses them, and reports the list or an
 * error through RemoteModelCallBack. run blocks on the GET on the calling thread. When a callback
 * is set, run calls one of its two methods.
 */
package com.yo.tv.requests.remoteRequests;

import com.utility.android.base.network.APIRequest;
import com.yo.tv.R;
import com.yo.tv.Singleton;
import com.yo.tv.database.remote.Model;
import com.yo.tv.parsers.RemoteParser;

import java.util.ArrayList;

public class RemoteModelsRequestRunnable implements Runnable
{
    private RemoteModelCallBack callBack;
    private long yoTypeId;
    private long brandId;

    public RemoteModelsRequestRunnable(RemoteModelCallBack callBack, long yoTypeId, long brandId)
    {
        this.callBack = callBack;
        this.yoTypeId = yoTypeId;
        this.brandId = brandId;
    }

    @Override
    public void run()
    {
        // yoTypeId and brandId fill the resource's format arguments in that order.
        String url = Singleton.getInstance().getContext().getString(R.string.remote_get_models, yoTypeId, brandId);

        ArrayList<Model> models = null;
        try
        {
            models = RemoteParser.convertStringToModelList(APIRequest.makeGetRequest(url));
        }
        catch(Exception e)
        {
            e.printStackTrace();
            if(callBack != null)
            {
                callBack.remoteModelRequestError();
            }
            return;
        }

        if(callBack != null)
        {
            if(models != null)
            {
                callBack.remoteModelRequestCallback(models);
            }
            else
            {
                // Reached when the parser returns null without throwing, and treated as an error
                // like the catch above.
                callBack.remoteModelRequestError();
            }
        }
    }

    public interface RemoteModelCallBack
    {
        public void remoteModelRequestCallback(ArrayList<Model> models);
        public void remoteModelRequestError();
    }
}
