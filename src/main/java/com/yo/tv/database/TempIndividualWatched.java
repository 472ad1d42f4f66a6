/*
 * Keeps a local queue of per-id watched-list changes in the TempIndividualWatched table, mirrored
 * in Singleton's watched cache keyed by watched id. changeTempIndividualWatched records or updates
 * an entry with sent cleared; sendUnsentIndividualWatched posts every unsent row as JSON and then
 * saves the accepted rows as sent in one transaction. deleteStaleTempIndividualWatched prunes sent
 * rows whose last update is older than three hours. Each static write path changes both the table
 * and the cache, while single-id lookups and existence checks read only the cache.
 */
package com.yo.tv.database;

import android.support.v4.util.Pair;

import com.activeandroid.ActiveAndroid;
import com.activeandroid.Model;
import com.activeandroid.annotation.Column;
import com.activeandroid.annotation.Table;
import com.activeandroid.query.Delete;
import com.activeandroid.query.Select;
import com.crashlytics.android.Crashlytics;
import com.utility.android.base.logging.AndroidLog;
import com.utility.android.base.network.APIRequest;
import com.yo.tv.R;
import com.yo.tv.Singleton;
import com.yo.tv.utils.SharedPreferencesUtil;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

@Table(name = "TempIndividualWatched")
public class TempIndividualWatched extends Model {
    private static final String TAG = TempIndividualWatched.class.getSimpleName();
    /**
     * 1000*60*60*3 = 10,800,000 ms, small enough for the int multiplication before widening to
     * long.
     */
    private static final long THREE_HOURS_MILLIS = 1000 * 60 * 60 * 3;
    private int _id;
    /**
     * Unique with REPLACE on conflict, so saving a new object for an existing WatchedId overwrites
     * that row and one row per id remains.
     */
    @Column(name = "WatchedId", onUniqueConflict = Column.ConflictAction.REPLACE, unique = true)
    private String watchedId;
    @Column(name = "isRemoved")
    private boolean isRemoved;
    /**
     * False from the moment a change is queued until a post is accepted; the send pass picks rows
     * where this is false.
     */
    @Column(name = "Sent")
    private boolean sent;
    /**
     * Epoch millis of the last state change, used by the stale cutoff.
     */
    @Column(name = "LastUpdated")
    private long lastUpdated;
    @Column(name = "T3")
    private String t3;

    /**
     * No-argument constructor for ActiveAndroid when it materialises rows.
     */
    public TempIndividualWatched() {
    }

    public TempIndividualWatched(String watched_id) {
        this.watchedId = watched_id;
    }

    public static List<TempIndividualWatched> getAllTempIndividualWatched() {
        return (List<TempIndividualWatched>) new Select()
                .from(TempIndividualWatched.class)
                .execute();
    }

    /**
     * The watched id must already be cached, as the instance is dereferenced without a null check.
     * Setting lastUpdated here, which setSent alone does not do, restarts the stale window.
     */
    public static void setTempIndividualSent(String watched_id, boolean sent) {
        TempIndividualWatched tempIndividualWatched =
                Singleton.getInstance().getTempIndividualWatchedCache().get(watched_id);
        tempIndividualWatched.setSent(sent);
        tempIndividualWatched.setLastUpdated(System.currentTimeMillis());
        tempIndividualWatched.save();
    }

    /**
     * Table first, then cache, so both end up empty.
     */
    public static void deleteAllTempIndividualWatched() {
        new Delete().from(TempIndividualWatched.class).execute();
        Singleton.getInstance().getTempIndividualWatchedCache().clear();
    }

    /**
     * Removes only rows already sent and last touched more than three hours ago. Unsent rows are
     * kept, and the removed rows are dropped from the cache as well.
     */
    public static void deleteStaleTempIndividualWatched() {
        // Example: with now = 15,000,000 ms the cutoff is 4,200,000; a sent row stamped 4,000,000
        // is pruned, an unsent row stamped 1,000 is kept.
        long cutoff = System.currentTimeMillis() - THREE_HOURS_MILLIS;
        // The matching rows are read before the delete so their ids can be evicted from the cache
        // afterwards, as Delete returns no rows.
        List<TempIndividualWatched> stale = new Select().from(TempIndividualWatched.class)
                .where("LastUpdated < ? AND Sent = ?", cutoff, true).execute();
        new Delete().from(TempIndividualWatched.class)
                .where("LastUpdated < ? AND Sent = ?", cutoff, true).execute();
        for (TempIndividualWatched temp : stale) {
            Singleton.getInstance().getTempIndividualWatchedCache().remove(temp.getWatchedId());
        }
    }

    public static void deleteTempIndividualWatched(String watched_id, boolean is_episode) {
        // Unlike the seen variant, the cache entry is evicted before the row is deleted; the null
        // check limits removal to ids that are cached.
        TempIndividualWatched toBeRemoved = Singleton.getInstance().getTempIndividualWatchedCache().get(watched_id);
        if (null != toBeRemoved) {
            Singleton.getInstance().getTempIndividualWatchedCache().remove(watched_id);
        } 
        new Delete().from(TempIndividualWatched.class).where("WatchedId = ?", watched_id).execute();
    }

    /**
     * Reads the cache only, so a table row that was never cached reports false.
     */
    public static boolean tempIndividualWatchedExists(String watched_id) {
        TempIndividualWatched alert =
                Singleton.getInstance().getTempIndividualWatchedCache().get(watched_id);
        return alert != null;
    }

    /**
     * Returns the cached instance or null; no table query is made.
     */
    public static TempIndividualWatched getTempIndividualWatched(String watched_id) {
        TempIndividualWatched seen =
                Singleton.getInstance().getTempIndividualWatchedCache().get(watched_id);
        if (seen == null) seen = null;
        return seen;
    }

    /**
     * Reuses the cached instance when Singleton reports the id, or creates and caches a new one
     * first so later lookups get this object. Sent is always cleared, so even a change to an
     * already sent entry is queued for another post.
     */
    public static void changeTempIndividualWatched(String watched_id, boolean is_removed, String T3) {
        TempIndividualWatched tempWatched;
        if (Singleton.getInstance().isTempIndividualWatched(watched_id)) {
            tempWatched = Singleton.getInstance().getTempIndividualWatchedCache().get(watched_id);
        } else {
            tempWatched = new TempIndividualWatched(watched_id);
            Singleton.getInstance().getTempIndividualWatchedCache().put(watched_id, tempWatched);
        }
        // setIsRemoved stamps lastUpdated; setSent(false) does not, so this call supplies the
        // queued change's timestamp.
        tempWatched.setIsRemoved(is_removed);
        tempWatched.setSent(false);
        tempWatched.setT3(T3);
        tempWatched.save();
    }

    /**
     * First pass posts each unsent row separately and marks accepted ones sent in memory; second
     * pass saves only those in a transaction. Rows that were refused or threw stay unsent in the
     * table and are retried next time.
     */
    public static void sendUnsentIndividualWatched() {
        ArrayList<TempIndividualWatched> tempIndividual = (ArrayList<TempIndividualWatched>) new Select()
                .from(TempIndividualWatched.class)
                .where("Sent = ?", false).execute();
        // One Content-Type header list is shared by every request in the loop.
        Pair<String, String> nvp = new Pair<String, String>("Content-Type", "application/json");
        ArrayList<Pair<String, String>> list = new ArrayList<>();
        list.add(nvp);
        for (TempIndividualWatched temp : tempIndividual) {
            JSONObject jsonObject = new JSONObject();
            try {
                // Same payload shape as the seen list: T1 is the watched id and T3 the stored t3,
                // but List is 1 here; TypeId is 2 for every row.
                jsonObject.put("UserId", SharedPreferencesUtil.loadPreferenceLong("userid", Singleton.getInstance().getContext()));
                jsonObject.put("T1", temp.getWatchedId());
                jsonObject.put("T3", temp.getT3());
                jsonObject.put("List", 1);
                // 2 when the entry is marked removed, 1 otherwise.
                jsonObject.put("Action", temp.isRemoved() ? 2 : 1);
                jsonObject.put("DeviceId", 2);
                jsonObject.put("RequestInfo", "");
                jsonObject.put("TypeId", 2);
                String response = APIRequest.makePostRequest(Singleton.getInstance().getContext().getResources().getString(R.string.add_watchlist_seenlist), null, list, jsonObject.toString());
                // Any reply except the string "0" is taken as accepted; setSentWithUpdate
                // refreshes lastUpdated, which starts the stale window.
                if (!response.equals("0"))
                    temp.setSentWithUpdate(true);
            } catch (Exception e) {
                e.printStackTrace();
                Crashlytics.logException(e);
            }
        }
        try {
            // Saves run in one transaction, yielding to other threads between saves when the
            // database is contended. When an exception skips setTransactionSuccessful, the finally
            // block's endTransaction rolls back the pending saves.
            ActiveAndroid.beginTransaction();
            for (TempIndividualWatched temp : tempIndividual) {
                if (temp.isSent()) {
                    ActiveAndroid.getDatabase().yieldIfContendedSafely();
                    temp.save();
                }
            }
            ActiveAndroid.setTransactionSuccessful();
        } catch (Exception e) {
            e.printStackTrace();
            Crashlytics.logException(e);
        } finally {
            ActiveAndroid.endTransaction();
        }
    }

    public String getT3() {
        return t3;
    }

    public void setT3(String t3) {
        this.t3 = t3;
    }

    public long getLastUpdated() {
        return lastUpdated;
    }

    public void setLastUpdated(long lastUpdated) {
        this.lastUpdated = lastUpdated;
    }

    public boolean isRemoved() {
        return isRemoved;
    }

    public void setIsRemoved(boolean isRemoved) {
        this.isRemoved = isRemoved;
        this.lastUpdated = System.currentTimeMillis();
    }

    public boolean isSent() {
        return sent;
    }

    public void setSent(boolean sent) {
        this.sent = sent;
    }

    /**
     * Marks the send result and refreshes lastUpdated, unlike setSent.
     */
    public void setSentWithUpdate(boolean sent) {
        this.sent = sent;
        this.lastUpdated = System.currentTimeMillis();
    }

    public int get$id() {
        return _id;
    }

    public String getWatchedId() {
        return watchedId;
    }

    public void setWatchedId(String watchedId) {
        this.watchedId = watchedId;
    }

    @Override
    public boolean equals(Object obj) {
        // Equality uses the watched id, the same key the unique column and cache use.
        return obj instanceof TempIndividualWatched && this.watchedId.equals(((TempIndividualWatched) obj).getWatchedId());
    }

    @Override
    public int hashCode() {
        // A null watched id hashes to 0; otherwise the id's hash is used, in line with equals.
        return watchedId == null ? 0 : watchedId.hashCode();
    }

    @Override
    public Long save() {
        return super.save();
    }

    @Override
    public void delete() {
        // The cache entry is removed only if super.delete succeeds; failures are logged and not
        // rethrown, so callers are not told and the entry stays cached.
        try {
            super.delete();
            Singleton.getInstance().getTempIndividualWatchedCache().remove(watchedId);
        } catch (Exception e) {
            Crashlytics.logException(e);
            AndroidLog.printStackTrace(TAG, e);
        }
    }
}
