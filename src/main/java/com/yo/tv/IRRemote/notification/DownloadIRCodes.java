package com.yo.tv.IRRemote.notification;

import android.util.Log;

import com.yo.tv.IRRemote.interfaces.NotifyDownloadComplete;
import com.yo.tv.IRRemote.interfaces.NotifyGotData;
import com.yo.tv.IRRemote.utility_classes.InfraredCommandDescriptor;

import java.util.Arrays;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * This class handles notification of when the server returns back with the requested Command Codes
 * JSON is received from the server
 *
 * This class converts the JSON into an array of InfraredCommandDescriptor objects
 *  and hands them to the caller
 */

public class DownloadIRCodes implements NotifyDownloadComplete {

    final static String TAG_DEBUG = "=+=+=+=+=";
    InfraredCommandDescriptor[] mParsedJson = null;
    NotifyGotData<InfraredCommandDescriptor[]> mCaller;

    public DownloadIRCodes(NotifyGotData<InfraredCommandDescriptor[]> caller) {
        mCaller = caller;
    }

    /**
     * Returns null if any element lacks code1, function or setid, or its code cannot be read.
     */
    InfraredCommandDescriptor[] parseArrayData(JSONArray data) {
        InfraredCommandDescriptor[] retVal = new InfraredCommandDescriptor[data.length()];
        try {
            for(int index = 0; index < data.length(); ++index) {
                JSONObject infraredCommandJson = data.getJSONObject(index);

                String code = infraredCommandJson.getString("code1");
                // Only the text before the first carriage return is used.
                if (code.contains("\r"))
                    code = code.substring(0, code.indexOf('\r') );

                // the first three comma separated fields are skipped; the rest start with the frequency
                String[] fields = code.split(",");
                // The text needs at least four fields. For example, "a,b,c,38000,100,50" becomes
                // {"38000","100","50"}, giving frequency 38000 and codes 100 and 50. Fewer than
                // three fields throws IllegalArgumentException, and exactly three leaves no
                // frequency for the constructor. The function name fills both the name and the
                // function name.
                InfraredCommandDescriptor descriptor = new InfraredCommandDescriptor(infraredCommandJson.getString("function"),
                        infraredCommandJson.getString("setid"),
                        infraredCommandJson.getString("function"),
                        Arrays.copyOfRange(fields, 3, fields.length));
                retVal[index] = descriptor;
            }
        }
        catch (JSONException | RuntimeException e) {

            retVal = null;
            e.printStackTrace();
        }

        return retVal;
    }

    @Override
    public void onSuccess(Object payload) {
        JsonPayload data = (JsonPayload) payload;

        try {
            JSONArray root = new JSONArray(data.getData());

            // convert the code shown in this JSON array into an easy to manage array
            // we can write a custom class to manage the complexities of dealing with this format
            //  and leave the raw code to be accessed as necessary.
            mParsedJson = parseArrayData(root);
            // This runs on the download worker thread. mParsedJson is stored first, so
            // getUIDescriptorList returns the same array.
            mCaller.execute(mParsedJson);
        }
        catch (JSONException e) {
            // A body that is not a JSON array ends here, and mCaller receives null.
            e.printStackTrace();
            Log.i(TAG_DEBUG, "json error1: " + e.getLocalizedMessage());
            mParsedJson = null;
            mCaller.execute(mParsedJson);
            return;
        }

    }

    public InfraredCommandDescriptor[] getUIDescriptorList()  {
        return mParsedJson;
    }

    @Override
    public void onFailure(String message) {
        // Failures are logged, and mCaller receives null.
        Log.i(TAG_DEBUG, message);
        mCaller.execute(null);
    }
}
