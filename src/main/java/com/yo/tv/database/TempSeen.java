/*
 * Keeps a local queue of seen changes for movies and shows, stored in the TempSeen table and
 * mirrored in Singleton's seen cache keyed by seen id. changeTempSeen records the removed and
 * movie flags with sent cleared; sendUnsentSeen posts each unsent row as JSON and saves accepted
 * rows as sent in one transaction. deleteStaleTempSeen drops sent rows older than three hours, and
 * lookups by id go to the cache alone.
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

@Table(name = "TempSeen")
public class TempSeen extends Model {
    private static final String TAG = TempSeen.class.getSimpleName();
    /**
     * 1000*60*60*3 = 10,800,000 ms, computed as int without overflow and widened to long.
     */
    private static final long THREE_HOURS_MILLIS = 1000 * 60 * 60 * 3;
    private int _id;
    /**
     * Unique with REPLACE on conflict: a second save for the same SeenId replaces the row, keeping
     * one row per id.
     */
    @Column(name = "SeenId", onUniqueConflict = Column.ConflictAction.REPLACE, unique = true)
    private String seenId;
    @Column(name = "isRemoved")
    private boolean isRemoved;
    /**
     * Chooses the TypeId sent for this row: 1 when true, 2 otherwise.
     */
    @Column(name = "isMovie")
    private boolean isMovie;
    /**
     * Cleared when a change is queued, set after an accepted post; the send pass selects rows with
     * this false.
     */
    @Column(name = "Sent")
    private boolean sent;
    @Column(name = "LastUpdated")
    private long lastUpdated;

    public TempSeen() {
    }

    public TempSeen(String seen_id) {
        this.seenId = seen_id;
    }

    /**
     * The seen id must be cached; the result is used without a null check. Also stamps
     * lastUpdated, which setSent alone does not.
     */
    public static void setTempSent(String seen_id, boolean sent) {
        TempSeen tempSeen =
                Singleton.getInstance().getTempSeenCache().get(seen_id);
        tempSeen.setSent(sent);
        tempSeen.setLastUpdated(System.currentTimeMillis());
        tempSeen.save();
    }

    public static List<TempSeen> getAllTempSeen() {
        return (List<TempSeen>) new Select()
                .from(TempSeen.class)
                .execute();
    }

    public static void deleteAllTempSeen() {
        new Delete().from(TempSeen.class).execute();
        Singleton.getInstance().getTempSeenCache().clear();
    }

    /**
     * Removes only sent rows whose last update is older than three hours. Unsent rows remain
     * queued, and the removed rows are dropped from the cache as well.
     */
    public static void deleteStaleTempSeen() {
        // Example: at now = 12,000,000 ms the cutoff is 1,200,000; a sent row stamped 1,000,000 is
        // deleted, a sent row stamped 2,000,000 is kept.
        long cutoff = System.currentTimeMillis() - THREE_HOURS_MILLIS;
        // Selected before deleting because Delete gives back no rows, and their ids are needed to
        // evict cache entries.
        List<TempSeen> stale = (List<TempSeen>) new Select()
                .from(TempSeen.class)
                .where("LastUpdated < ? AND Sent = ?", cutoff, true)
                .execute();
        new Delete().from(TempSeen.class)
                .where("LastUpdated < ? AND Sent = ?", cutoff, true).execute();
        for (TempSeen s : stale) {
            Singleton.getInstance().getTempSeenCache().remove(s.getSeenId());
        }
    }

    public static void deleteTempSeen(String seen_id, boolean is_movie) {
        // Deletes the row, then evicts the cache entry only if the id is cached.
        new Delete().from(TempSeen.class).where("SeenId = ?", seen_id).execute();
        TempSeen toBeRemoved = Singleton.getInstance().getTempSeenCache().get(seen_id);
        if (null != toBeRemoved) {
            Singleton.getInstance().getTempSeenCache().remove(seen_id);
        }
    }

    /**
     * Cache-only check: a table row that was never cached reports false.
     */
    public static boolean tempSeenExists(String seen_id) {
        TempSeen alert = Singleton.getInstance().getTempSeenCache().get(seen_id);
        return alert != null;
    }

    public static TempSeen getTempSeen(String seen_id) {
        TempSeen seen;
        seen = Singleton.getInstance().getTempSeenCache().get(seen_id);
        if (seen == null) seen = null;
        return seen;
    }

    /**
     * Reuses the cached instance when Singleton reports the id, else creates and caches one before
     * the save. Sent is always cleared, so a new change to a sent entry is posted again.
     */
    public static void changeTempSeen(String seen_id, boolean is_removed, boolean is_movie) {
        TempSeen tempSeen;
        if (Singleton.getInstance().isTempSeen(seen_id)) {
            tempSeen = Singleton.getInstance().getTempSeenCache().get(seen_id);
        } else {
            tempSeen = new TempSeen(seen_id);
            Singleton.getInstance().getTempSeenCache().put(seen_id, tempSeen);
        }
        tempSeen.setIsRemoved(is_removed);
        // setIsRemoved stamps lastUpdated but setIsMovie and setSent do not, so the timestamp
        // comes from the line above.
        tempSeen.setIsMovie(is_movie);
        tempSeen.setSent(false);
        tempSeen.save();
    }

    /**
     * Posts each unsent row individually and flags accepted ones sent in memory, then saves only
     * the flagged rows in one transaction. Rows refused or failing keep sent false and are retried
     * on the next call.
     */
    public static void sendUnsentSeen() {
        ArrayList<TempSeen> tempSeen = (ArrayList<TempSeen>) new Select()
                .from(TempSeen.class)
                .where("Sent = ?", false).execute();
        Pair<String, String> nvp = new Pair<String, String>("Content-Type", "application/json");
        ArrayList<Pair<String, String>> list = new ArrayList<>();
        list.add(nvp);
        for (TempSeen temp : tempSeen) {
            JSONObject jsonObject = new JSONObject();
            try {
                jsonObject.put("UserId", SharedPreferencesUtil.loadPreferenceLong("userid", Singleton.getInstance().getContext()));
                // Unlike the individual lists, the seen id itself goes in T3 and no T1 is sent.
                jsonObject.put("T3", temp.getSeenId());
                jsonObject.put("List", 2);
                jsonObject.put("Action", temp.isRemoved() ? 2 : 1);
                jsonObject.put("DeviceId", 2);
                jsonObject.put("RequestInfo", "");
                jsonObject.put("TypeId", temp.isMovie() ? 1 : 2);
                String response = APIRequest.makePostRequest(Singleton.getInstance().getContext().getResources().getString(R.string.add_watchlist_seenlist), null, list, jsonObject.toString());
                // Anything but the string "0" counts as accepted; setSentWithUpdate refreshes
                // lastUpdated, starting the stale window.
                if (!response.equals("0"))
                    temp.setSentWithUpdate(true);
            } catch (Exception e) {
                e.printStackTrace();
                Crashlytics.logException(e);
            }
        }

        try {
            // Yields to other threads between saves when the database is contended; if an
            // exception skips setTransactionSuccessful, endTransaction rolls back what is still
            // pending.
            ActiveAndroid.beginTransaction();
            for (TempSeen temp : tempSeen) {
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

    public boolean isMovie() {
        return isMovie;
    }

    public void setIsMovie(boolean isMovie) {
        this.isMovie = isMovie;
    }

    public boolean isSent() {
        return sent;
    }

    public void setSent(boolean sent) {
        this.sent = sent;
    }

    /**
     * Marks the send result and refreshes lastUpdated.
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
        // Entries are equal when their seen ids match, the key also used by the unique column and
        // cache.
        return obj instanceof TempSeen && this.seenId.equals(((TempSeen) obj).getSeenId());
    }

    @Override
    public int hashCode() {
        return seenId == null ? 0 : seenId.hashCode();
    }

    @Override
    public Long save() {
        return super.save();
    }

    @Override
    public void delete() {
        // Evicts the cache entry only after super.delete succeeds; errors are logged and
        // swallowed, so callers see no exception.
        try {
            super.delete();
            Singleton.getInstance().getTempSeenCache().remove(seenId);
        } catch (Exception e) {
            Crashlytics.logException(e);
            AndroidLog.printStackTrace(TAG, e);
        }
    }
}
