/*
 * Loads the user's ratings from the server into the Singleton. Each entry is keyed by T1 when
 * present, else T3, with R as the rating or 0 when absent. The initialized flag is set only after
 * every entry is added; any network or parse exception is logged and leaves it unset.
 */
package com.yo.tv.threads;

import com.crashlytics.android.Crashlytics;
import com.fasterxml.jackson.databind.JsonNode;
import com.fasterxml.jackson.databind.ObjectMapper;
import com.utility.android.base.network.APIRequest;
import com.yo.tv.R;
import com.yo.tv.Singleton;
import com.yo.tv.utils.SharedPreferencesUtil;

public class UserRatingPopulateThread implements Runnable {
    @Override
    public void run() {
        try {
            String response = APIRequest.makeGetRequest(Singleton.getInstance()
                    .getContext().getResources()
                    .getString(R.string.get_user_ratings, SharedPreferencesUtil.loadPreferenceLong("userid",Singleton.getInstance().getContext())));

            ObjectMapper m = new ObjectMapper();

            JsonNode rootNode = m.readTree(response);

            String T3;
            String T1;
            int rating;

            for (JsonNode node:rootNode){
                if (node.hasNonNull("T3")){
                    T3 = node.get("T3").asText();
                } else {T3 = null;}

                if (node.hasNonNull("T1")){
                    T1 = node.get("T1").asText();
                } else {T1 = null;}

                if (node.hasNonNull("R")){
                    rating = node.get("R").asInt();
                } else {rating = 0;}

                // T1 takes precedence when an entry carries both ids.
                if (T1 != null) {
                    Singleton.getInstance().addUserRating(T1,rating);
                } else {
                    Singleton.getInstance().addUserRating(T3,rating);
                }
            }

            Singleton.getInstance().setUserRatingInitialized(true);
        } catch (Exception e) {
            Crashlytics.logException(e);
        }
    }
}
