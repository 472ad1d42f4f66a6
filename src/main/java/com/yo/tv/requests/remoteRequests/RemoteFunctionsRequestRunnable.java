/*
 * Requests the functions that belong to one set id, parses them, and passes the list or an error
 * to RemoteFunctionCallBack. The GET runs synchronously on whichever thread calls run, so another
 * runnable can chain it directly and get the callback before run returns.
 */
package com.yo.tv.requests.remoteRequests;

import com.utility.android.base.network.APIRequest;
import com.yo.tv.R;
import com.yo.tv.Singleton;
import com.yo.tv.database.remote.Function;
import com.yo.tv.parsers.RemoteParser;

import java.util.ArrayList;

public class RemoteFunctionsRequestRunnable implements Runnable
{
    private RemoteFunctionCallBack callBack;
    private long setId;

    public RemoteFunctionsRequestRunnable(RemoteFunctionCallBack callBack, long setId)
    {
        this.callBack = callBack;
        this.setId = setId;
    }

    @Override
    public void run()
    {
        // The resource is formatted with setId as its only argument.
        String url = Singleton.getInstance().getContext().getString(R.string.remote_get_functions, setId);
        ArrayList<Function> functions = null;
        try
        {
            functions = RemoteParser.convertStringToFunctionList(APIRequest.makeGetRequest(url));
        }
        catch(Exception e)
        {
            e.printStackTrace();
            if(callBack != null)
            {
                callBack.functionRequestError();
            }
            return;
        }

        if(callBack != null)
        {
            if(functions != null)
            {
                callBack.functionRequestCallback(functions);
            }
            else
            {
                // A null result from the parser counts as a failure, so the caller gets the error
                // method; an empty list still arrives through the success method.
                callBack.functionRequestError();
            }
        }
    }

    public interface RemoteFunctionCallBack
    {
        public void functionRequestCallback(ArrayList<Function> functions);
        public void functionRequestError();
    }
}
