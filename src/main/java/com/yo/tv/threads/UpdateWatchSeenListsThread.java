/*
 * Syncs the local watched and seen lists with the server. run first waits until no ActiveAndroid
 * transaction is open and the database is not locked by the current thread, then prunes stale rows
 * from the six watched and seen tables and sends pending temp entries. It then downloads the full
 * list for the stored userid and writes each entry into Watched (List 1) or Seen (any other
 * value), once with ContentValues in an ActiveAndroid transaction and once with precompiled
 * statements in a plain database transaction. Any exception is logged rather than rethrown.
 */
package com.yo.tv.threads;

import android.content.ContentValues;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteStatement;

import com.activeandroid.ActiveAndroid;
import com.activeandroid.Cache;
import com.crashlytics.android.Crashlytics;
import com.fasterxml.jackson.databind.JsonNode;
import com.fasterxml.jackson.databind.ObjectMapper;
import com.utility.android.base.network.APIRequest;
import com.yo.tv.R;
import com.yo.tv.Singleton;
import com.yo.tv.database.Seen;
import com.yo.tv.database.TempIndividualSeen;
import com.yo.tv.database.TempIndividualWatched;
import com.yo.tv.database.TempSeen;
import com.yo.tv.database.TempWatched;
import com.yo.tv.database.Watched;
import com.yo.tv.utils.SharedPreferencesUtil;

public class UpdateWatchSeenListsThread implements Runnable {

    /**
     * Wait between checks in milliseconds, so 10000 is 10 seconds.
     */
    private static final long RETRY_TIME = 10000;

    private static final String TAG = UpdateWatchSeenListsThread.class.getSimpleName();

    @Override
    public void run() {
        try {

            // Loops for as long as either condition holds; an interrupt during sleep ends run
            // through the outer catch.
            while (ActiveAndroid.inTransaction() || ActiveAndroid.getDatabase().isDbLockedByCurrentThread()) {
                Thread.sleep(RETRY_TIME);
            }

            // Pending local changes are sent before the full list is fetched.
            Seen.deleteStaleSeen();
            Watched.deleteStaleWatched();
            TempIndividualSeen.deleteStaleTempIndividualSeen();
            TempIndividualWatched.deleteStaleTempIndividualWatched();
            TempWatched.deleteStaleTempWatched();
            TempSeen.deleteStaleTempSeen();
            TempIndividualSeen.sendUnsentIndividualSeen();
            TempIndividualWatched.sendUnsentIndividualWatched();
            TempSeen.sendUnsentSeen();
            TempWatched.sendUnsentWatched();

            String response = APIRequest.makeGetRequest(Singleton.getInstance()
                    .getContext().getResources()
                    .getString(R.string.get_watchseenlist_full, SharedPreferencesUtil.loadPreferenceLong("userid",Singleton.getInstance().getContext())));

            ObjectMapper m = new ObjectMapper();

            JsonNode rootNode = m.readTree(response);

            try {
                ActiveAndroid.beginTransaction();

                // The response is iterated as an array of entries; each needs a List value, and a
                // missing one throws, which the catch logs while endTransaction rolls back the
                // whole batch.
                for (JsonNode node : rootNode) {
                    SQLiteDatabase db = Cache.openDatabase();
                    ContentValues values = new ContentValues();
                    if (node.get("List").asInt() == 1) {
                        values.put("lastUpdated", System.currentTimeMillis());
                        boolean isSeries;
                        // A non-null T3 is stored as the id with isSeries true; otherwise T1 is
                        // stored with isSeries false.
                        if (node.hasNonNull("T3")) {
                            values.put("WatchedId", node.get("T3").asText());
                            isSeries = true;
                        } else {
                            values.put("WatchedId", node.get("T1").asText());
                            isSeries = false;
                        }
                        values.put("isSeries", isSeries);
                        db.insert("Watched", null, values);
                    } else {
                        values.put("lastUpdated", System.currentTimeMillis());
                        boolean isSeries;
                        if (node.hasNonNull("T3")) {
                            values.put("SeenId", node.get("T3").asText());
                            isSeries = true;
                        } else {
                            values.put("SeenId", node.get("T1").asText());
                            isSeries = false;
                        }
                        values.put("isSeries", isSeries);
                        db.insert("Seen", null, values);
                    }
                    ActiveAndroid.getDatabase().yieldIfContendedSafely();
                }

                ActiveAndroid.setTransactionSuccessful();
            } catch (Exception e) {
                Crashlytics.logException(e);
            } finally {
                ActiveAndroid.endTransaction();
            }
            SQLiteDatabase db = Cache.openDatabase();
            SQLiteStatement watchStatement = null;
            SQLiteStatement seenStatement = null;
            try {
                // Parameter order is id, isSeries, lastUpdated, matching bind indexes 1, 2 and 3
                // below.
                String watchSql = "INSERT INTO Watched (WatchedId, isSeries, lastUpdated) VALUES (?,?,?);";
                String seenSql = "INSERT INTO Seen (SeenId, isSeries, lastUpdated) VALUES (?,?,?);";

                watchStatement = db.compileStatement(watchSql);
                seenStatement = db.compileStatement(seenSql);

                db.beginTransaction();
                for (JsonNode node : rootNode) {
                    if (node.get("List").asInt() == 1) {
                        // Each statement is reused for every row; all three parameters are rebound
                        // each time, so no value carries over from the previous row.
                        watchStatement.bindLong(3, System.currentTimeMillis());
                        boolean isSeries;
                        if (node.hasNonNull("T3")) {
                            watchStatement.bindString(1, node.get("T3").asText());
                            isSeries = true;
                        } else {
                            watchStatement.bindString(1, node.get("T1").asText());
                            isSeries = false;
                        }
                        // SQLite has no boolean type, so isSeries is bound as 1 or 0.
                        watchStatement.bindLong(2, isSeries ? 1 : 0);
                        watchStatement.execute();
                    } else {
                        seenStatement.bindLong(3, System.currentTimeMillis());
                        boolean isSeries;
                        if (node.hasNonNull("T3")) {
                            seenStatement.bindString(1, node.get("T3").asText());
                            isSeries = true;
                        } else {
                            seenStatement.bindString(1, node.get("T1").asText());
                            isSeries = false;
                        }
                        seenStatement.bindLong(2, isSeries ? 1 : 0);
                        seenStatement.executeInsert();
                    }
                    db.yieldIfContendedSafely();
                }
                db.setTransactionSuccessful();
            } catch (Exception e) {
                Crashlytics.logException(e);
                e.printStackTrace();
            } finally {
                // Statements are closed even on failure; endTransaction without
                // setTransactionSuccessful rolls this pass back.
                if (watchStatement != null) {
                    watchStatement.close();
                }
                if (seenStatement != null) {
                    seenStatement.close();
                }
                db.endTransaction();
            }

        } catch (Exception e) {
            e.printStackTrace();
            Crashlytics.logException(e);
        }
    }
}
