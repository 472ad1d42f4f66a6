/*
 * Keeps a local queue of per-id seen-list changes, stored in the TempIndividualSeen table and
 * mirrored in Singleton's seen cache keyed by seen id. changeTempIndividualSeen records or updates
 * an entry with sent cleared. sendUnsentIndividualSeen later posts each unsent row as JSON and
 * saves the rows the server accepted, and deleteStaleTempIndividualSeen prunes sent rows older
 * than three hours. Each static write path touches both the table and the cache, so the two are
 * expected to hold the same ids, while single-id lookups and existence checks read only the cache.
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

@Table(name = "TempIndividualSeen")
public class TempIndividualSeen extends Model {
    private static final String TAG = TempIndividualSeen.class.getSimpleName();
    /**
     * 1000*60*60*3 = 10,800,000 ms; it is computed in int arithmetic, which fits, and then widened
     * to long.
     */
    private static final long THREE_HOURS_MILLIS = 1000 * 60 * 60 * 3;
    private int _id;
    /**
     * Unique with a REPLACE conflict action: saving another object with an existing SeenId
     * replaces that row instead of failing, which keeps one row per id.
     */
    @Column(name = "SeenId", onUniqueConflict = Column.ConflictAction.REPLACE, unique = true)
    private String seenId;
    @Column(name = "isRemoved")
    private boolean isRemoved;
    /**
     * Cleared whenever a change is queued and set only after a successful post; the send pass
     * selects rows where this is false.
     */
    @Column(name = "Sent")
    private boolean sent;
    /**
     * Epoch millis of the last state change, compared against now minus three hours when pruning.
     */
    @Column(name = "LastUpdated")
    private long lastUpdated;
    @Column(name = "T3")
    private String t3;

    /**
     * No-argument constructor for ActiveAndroid to build instances when it loads rows.
     */
    public TempIndividualSeen() {
    }

    public TempIndividualSeen(String seen_id) {
        this.seenId = seen_id;
    }

    /**
     * Expects seen_id to be in the cache, since the fetched instance is used without a null check.
     * Unlike setSent alone, this also stamps lastUpdated, so marking a row sent here restarts its
     * three-hour stale window.
     */
    public static void setTempIndividualSent(String seen_id, boolean sent) {
        TempIndividualSeen tempIndividualSeen =
                Singleton.getInstance().getTempIndividualSeenCache().get(seen_id);
        tempIndividualSeen.setSent(sent);
        tempIndividualSeen.setLastUpdated(System.currentTimeMillis());
        tempIndividualSeen.save();
    }

    public static List<TempIndividualSeen> getAllTempIndividualSeen() {
        return (List<TempIndividualSeen>) new Select()
                .from(TempIndividualSeen.class)
                .execute();
    }

    /**
     * Clears the table and then the cache, so neither is left with entries the other lacks.
     */
    public static void deleteAllTempIndividualSeen() {
        new Delete().from(TempIndividualSeen.class).execute();
        Singleton.getInstance().getTempIndividualSeenCache().clear();
    }

    /**
     * Removes only rows already sent and last touched more than three hours ago, so unsent rows
     * stay queued. The removed rows are dropped from the cache as well.
     */
    public static void deleteStaleTempIndividualSeen() {
        // Example: at now = 20,000,000 ms the cutoff is 9,200,000, so a sent row stamped 9,000,000
        // is removed and one stamped 9,500,000 stays.
        long cutoff = System.currentTimeMillis() - THREE_HOURS_MILLIS;
        // Rows are selected with the same condition before deleting because Delete does not return
        // the removed rows, and their ids are needed to evict cache entries.
        List<TempIndividualSeen> stale = new Select().from(TempIndividualSeen.class)
                .where("LastUpdated < ? AND Sent = ?", cutoff, true).execute();
        new Delete().from(TempIndividualSeen.class)
                .where("LastUpdated < ? AND Sent = ?", cutoff, true).execute();
        for (TempIndividualSeen temp : stale) {
            Singleton.getInstance().getTempIndividualSeenCache().remove(temp.getSeenId());
        }
    }

    public static void deleteTempIndividualSeen(String seen_id, boolean is_episode) {
        // The row goes first; the cache entry is then evicted only if one is present.
        new Delete().from(TempIndividualSeen.class).where("SeenId = ?", seen_id).execute();
        TempIndividualSeen toBeRemoved =
                Singleton.getInstance().getTempIndividualSeenCache().get(seen_id);
        if (null != toBeRemoved) {
            Singleton.getInstance().getTempIndividualSeenCache().remove(seen_id);
        }

    }

    /**
     * Answers from the cache alone, so a row present in the table but never cached reports false.
     */
    public static boolean TempIndividualSeenExists(String seen_id) {
        TempIndividualSeen alert =
                Singleton.getInstance().getTempIndividualSeenCache().get(seen_id);
        return alert != null;
    }

    /**
     * Returns the cached instance, or null when the id is not cached; the table is not queried.
     */
    public static TempIndividualSeen getTempIndividualSeen(String seen_id) {
        TempIndividualSeen seen =
                Singleton.getInstance().getTempIndividualSeenCache().get(seen_id);
        if (seen == null) seen = null;
        return seen;
    }

    /**
     * Reuses the cached instance when Singleton reports the id, otherwise creates one and caches
     * it before saving, so later lookups share the same object. Each call clears sent, so a change
     * made after a successful send is queued again.
     */
    public static void changeTempIndividualSeen(String seen_id, boolean is_removed, String t3) {
        TempIndividualSeen tempSeen;
        if (Singleton.getInstance().isTempIndividualSeen(seen_id)) {
            tempSeen = Singleton.getInstance().getTempIndividualSeenCache().get(seen_id);
        } else {
            tempSeen = new TempIndividualSeen(seen_id);
            Singleton.getInstance().getTempIndividualSeenCache().put(seen_id, tempSeen);
        }
        // setIsRemoved also stamps lastUpdated while setSent(false) does not, so the queued change
        // gets its timestamp here.
        tempSeen.setIsRemoved(is_removed);
        tempSeen.setSent(false);
        tempSeen.setT3(t3);
        tempSeen.save();
    }

    /**
     * Works in two passes: each unsent row is posted on its own and marked sent in memory when
     * accepted, then only the rows marked sent are saved in one transaction. Rows whose post was
     * refused or threw keep sent false and are retried on the next call.
     */
    public static void sendUnsentIndividualSeen() {
        ArrayList<TempIndividualSeen> tempIndividual = (ArrayList<TempIndividualSeen>) new Select()
                .from(TempIndividualSeen.class)
                .where("Sent = ?", false).execute();
        // The single header list is built once and reused for every request.
        Pair<String, String> nvp = new Pair<String, String>("Content-Type", "application/json");
        ArrayList<Pair<String, String>> list = new ArrayList<>();
        list.add(nvp);
        for (TempIndividualSeen temp : tempIndividual) {
            JSONObject jsonObject = new JSONObject();
            try {
                // The payload carries the seen id as T1 and the stored t3 as T3, with List 2 and
                // TypeId 2 for every row.
                jsonObject.put("UserId", SharedPreferencesUtil.loadPreferenceLong("userid", Singleton.getInstance().getContext()));
                jsonObject.put("T1", temp.getSeenId());
                jsonObject.put("T3", temp.getT3());
                jsonObject.put("List", 2);
                // Removed entries send 2, all others send 1.
                jsonObject.put("Action", temp.isRemoved() ? 2 : 1);
                jsonObject.put("DeviceId", 2);
                jsonObject.put("RequestInfo", "");
                jsonObject.put("TypeId", 2);
                String response = APIRequest.makePostRequest(Singleton.getInstance().getContext().getResources().getString(R.string.add_watchlist_seenlist), null, list, jsonObject.toString());
                // Any reply other than the string "0" counts as accepted; setSentWithUpdate also
                // refreshes lastUpdated, which starts the stale window.
                if (!response.equals("0"))
                    temp.setSentWithUpdate(true);
            } catch (Exception e) {
                e.printStackTrace();
                Crashlytics.logException(e);
            }
        }
        try {
            // yieldIfContendedSafely lets other threads reach the database between saves when it
            // is contended. If an exception skips setTransactionSuccessful, endTransaction in the
            // finally block rolls back the saves still pending.
            ActiveAndroid.beginTransaction();
            for (TempIndividualSeen temp : tempIndividual) {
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
     * Used after a successful post; unlike setSent it also refreshes lastUpdated.
     */
    public void setSentWithUpdate(boolean sent) {
        this.sent = sent;
        this.lastUpdated = System.currentTimeMillis();
    }

    public int get$id() {
        return _id;
    }

    public String getSeenId() {
        return seenId;
    }

    public void setSeenId(String seenId) {
        this.seenId = seenId;
    }

    @Override
    public boolean equals(Object obj) {
        // Equality uses the seen id, the same key the unique column and the cache use.
        return obj instanceof TempIndividualSeen && this.seenId.equals(((TempIndividualSeen) obj).getSeenId());
    }

    @Override
    public int hashCode() {
        // A null seen id hashes to 0; otherwise the hash follows the id, matching equals.
        return seenId == null ? 0 : seenId.hashCode();
    }

    @Override
    public Long save() {
        return super.save();
    }

    @Override
    public void delete() {
        // The cache entry is evicted only after super.delete returns; any failure is logged and
        // swallowed, so callers see no exception and the cache entry stays.
        try {
            super.delete();
            Singleton.getInstance().getTempIndividualSeenCache().remove(seenId);
        } catch (Exception e) {
            Crashlytics.logException(e);
            AndroidLog.printStackTrace(TAG, e);
        }
    }
}
