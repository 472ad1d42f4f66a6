/*
 * Sends local favorites to the server as a watch list and records the returned series as watched
 * rows. The JSON body holds the stored userid and region plus the comma-joined favorite object
 * IDs. It is posted, then the thread waits until no ActiveAndroid transaction is open and the
 * database lock is free, and inserts one Watched row per response element in a single transaction.
 * With no favorites, nothing is sent. Exceptions go to Crashlytics.
 */
package com.yo.tv.threads;

import android.content.ContentValues;
import android.database.sqlite.SQLiteDatabase;
import android.support.v4.util.Pair;

import com.activeandroid.ActiveAndroid;
import com.activeandroid.Cache;
import com.crashlytics.android.Crashlytics;
import com.fasterxml.jackson.databind.JsonNode;
import com.fasterxml.jackson.databind.ObjectMapper;
import com.utility.android.base.network.APIRequest;
import com.yo.tv.R;
import com.yo.tv.Singleton;
import com.yo.tv.database.model.engage.AlertFavorite;
import com.yo.tv.utils.SharedPreferencesUtil;

import java.util.ArrayList;

import org.json.JSONObject;

public class MigrateFavoritesToWatchListThread implements Runnable {
    /* 10 seconds for db retry */
    private static final long RETRY_TIME = 10 * 1000;

    @Override
    public void run() {
        JSONObject jsonObject = new JSONObject();
        boolean transactionStarted = false;
        try {
            jsonObject.put("UserId", SharedPreferencesUtil.loadPreferenceLong("userid", Singleton.getInstance().getContext()));
            jsonObject.put("RegionId", SharedPreferencesUtil.loadPreferenceString("region", Singleton.getInstance().getContext()));

            ArrayList<AlertFavorite> favorites = (ArrayList<AlertFavorite>) AlertFavorite.getAllFavorites();
            if (favorites.size() > 0) {
                StringBuilder seriesList = new StringBuilder();
                // Example: favorite IDs 12, 34 and 56 give "12,34,56"; only the first ID gets no
                // leading comma.
                for (int i = 0; i < favorites.size(); i++) {
                    if (i == 0) {
                        seriesList.append(favorites.get(i).get_objID());
                    } else {
                        seriesList.append(",").append(favorites.get(i).get_objID());
                    }
                }
                // The builder is stored as an object and serialized as a JSON string of the joined
                // IDs when toString is called.
                jsonObject.put("SeriesList", seriesList);

                Pair<String, String> nvp = new Pair<>("Content-Type", "application/json");
                ArrayList<Pair<String, String>> list = new ArrayList<>();
                list.add(nvp);
                String response = APIRequest.makePostRequest(Singleton.getInstance().getContext().getResources().getString(R.string.favorites_to_watchlist), null, list, jsonObject.toString());

                ObjectMapper m = new ObjectMapper();
                JsonNode rootNode = m.readTree(response);


                // Polls every RETRY_TIME with no limit, so this thread blocks for as long as
                // another transaction stays open.
                while (ActiveAndroid.inTransaction() || ActiveAndroid.getDatabase().isDbLockedByCurrentThread()) {
                    Thread.sleep(RETRY_TIME);
                }

                ActiveAndroid.beginTransaction();
                transactionStarted = true;

                // Each element of the response contributes its T3 text as the WatchedId of a new
                // row flagged as a series.
                for (JsonNode n : rootNode) {
                    SQLiteDatabase db = Cache.openDatabase();
                    ContentValues values = new ContentValues();
                    values.put("lastUpdated", System.currentTimeMillis());
                    values.put("WatchedId", n.get("T3").asText());
                    values.put("isSeries", true);
                    db.insert("Watched", null, values);
                    // Lets other threads use the database between inserts by briefly committing
                    // and reopening the transaction when they are waiting.
                    ActiveAndroid.getDatabase().yieldIfContendedSafely();
                }
                // Marks success so endTransaction in the finally block commits; an exception
                // before this point rolls the inserts back.
                ActiveAndroid.setTransactionSuccessful();
            }
        } catch (Exception e) {
            e.printStackTrace();
            Crashlytics.logException(e);
        } finally {
            // only end a transaction this thread actually began
            if (transactionStarted) {
                ActiveAndroid.endTransaction();
            }
        }
    }
}
