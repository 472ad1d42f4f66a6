/*
 * Builds a JSON body from the saved user id, the fixed DeviceId value 2, the programme id and the
 * rating, and POSTs it to the URL held in the submit_rating string resource. It runs on whatever
 * thread calls run, and nothing reads the response.
 */
package com.yo.tv.requests;

import android.support.v4.util.Pair;

import com.utility.android.base.network.APIRequest;
import com.yo.tv.R;
import com.yo.tv.Singleton;
import com.yo.tv.utils.SharedPreferencesUtil;

import org.json.JSONObject;

import java.util.ArrayList;

/**
 * Sends the user's rating of a programme: 1 to 10 from the rating bar, 10 for love, 1 for hate and
 * 0 when a rating is cleared. Nothing is reported back.
 */
public class SubmitRatingRequest implements Runnable
{
    private String programId;
    private int rating;

    public SubmitRatingRequest(String programId, int rating)
    {
        this.programId = programId;
        this.rating = rating;
    }

    @Override
    public void run()
    {
        try
        {
            JSONObject jsonObject = new JSONObject();
            // The user id is read as a long from the "userid" preference, so it goes into the JSON
            // as a number, not as text.
            jsonObject.put("UserId", SharedPreferencesUtil.loadPreferenceLong("userid", Singleton.getInstance().getContext()));
            jsonObject.put("DeviceId", 2);
            jsonObject.put("ProgramId", programId);
            jsonObject.put("Rating", rating);

            ArrayList<Pair<String, String>> headers = new ArrayList<>();
            headers.add(new Pair<>("Content-Type", "application/json; charset=utf-8"));
            // A JSON error and a request failure both end in the catch below, where they are only
            // printed.
            APIRequest.makePostRequest(Singleton.getInstance().getContext().getString(R.string.submit_rating), null, headers, jsonObject.toString());
        }
        catch(Exception e)
        {
            e.printStackTrace();
        }
    }
}
