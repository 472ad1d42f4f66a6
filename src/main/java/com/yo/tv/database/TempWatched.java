/*
 * Keeps watched or unwatched toggles in the "TempWatched" table through ActiveAndroid, mirrors
 * them in an in-memory cache held by Singleton, and posts them to a server. changeTempWatched
 * creates or updates an entry and saves it as unsent. sendUnsentWatched later selects every unsent
 * row, posts each one as JSON, marks the ones that succeed, and saves those inside one
 * transaction. deleteStaleTempWatched drops rows that were sent more than three hours ago from
 * both the table and the cache. tempWatchedExists and getTempWatched read only the cache, never
 * the table.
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

@Table(name = "TempWatched")
public class TempWatched extends Model {

    /**
     * 3 h × 60 min × 60 s × 1000 ms = 10,800,000 ms. This is the age past which
     * deleteStaleTempWatched removes rows that were already sent.
     */
    private static final long THREE_HOURS_MILLIS = 10800000L;

    private static final String TAG = TempWatched.class.getSimpleName();

    @Column(name = "LastUpdated")
    private long lastUpdated;

    /**
     * Unique with REPLACE, so saving a second row with the same WatchedId overwrites the first
     * one. The table therefore holds at most one row per id.
     */
    @Column(name = "WatchedId", unique = true, onUniqueConflict = Column.ConflictAction.REPLACE)
    private String watchedId;
    @Column(name = "Sent")
    private boolean sent;
    @Column(name = "isRemoved")
    private boolean isRemoved;
    private int _id;

    @Column(name = "isMovie")
    private boolean isMovie;

    public TempWatched() {

    }

    public TempWatched(String watchedId) {
        this.watchedId = watchedId;
    }

    /**
     * The id must already be in the cache, because the lookup result is used without a null check.
     * The entry gets the flag and the current time, and then it is written back.
     */
    public static void setTempSent(String id, boolean sent) {
        TempWatched tempalert = Singleton.getInstance().getTempWatchedCache().get(id);
        tempalert.setSent(sent);
        tempalert.setLastUpdated(System.currentTimeMillis());

        tempalert.save();
    }

    /**
     * Reads the table directly and ignores the cache.
     */
    public static List<TempWatched> getAllTempWatched()
    {

        return new Select()
                .from(TempWatched.class)
                .execute();

    }

    public static void deleteAllTempWatched()

    {
        // Clears the table first and then the cache, so both end up empty together.
        new Delete().from(TempWatched.class).execute();
        Singleton.getInstance().getTempWatchedCache().clear();

    }
    public static void deleteStaleTempWatched()

    {

        // For example, with now = 20,000,000 the cutoff is 9,200,000. A sent row last updated at
        // 9,000,000 is removed, while one updated at 9,500,000 is kept. Unsent rows are kept
        // whatever their age.
        long cutoff = System.currentTimeMillis() - THREE_HOURS_MILLIS;
        // The matching rows are selected before the delete because their ids are needed to evict
        // the cache entries afterwards.
        List<TempWatched> stale = new Select().from(TempWatched.class)
                .where("LastUpdated < ? AND Sent = ?", cutoff, true)
                .execute();

        new Delete().from(TempWatched.class)
                .where("LastUpdated < ? AND Sent = ?", cutoff, true)
                .execute();

        for (TempWatched temp : stale) {
            Singleton.getInstance().getTempWatchedCache().remove(temp.getWatchedId());
        }

    }

    public static void deleteTempWatched(String watchedId, boolean isSeries)

    {

        // Removes the row first and then any cached entry with the same id.
        new Delete().from(TempWatched.class).where("WatchedId = ?", watchedId).execute();
        TempWatched toBeRemoved =  Singleton.getInstance().getTempWatchedCache().get(watchedId);
        if (toBeRemoved != null)
        {
            Singleton.getInstance().getTempWatchedCache().remove(watchedId);
        }

    }

    public static boolean tempWatchedExists(String series)
    {
        TempWatched alert =Singleton.getInstance().getTempWatchedCache().get(series);
        return alert != null;
    }

    public static TempWatched getTempWatched(String series)
    {
        TempWatched f =  Singleton.getInstance().getTempWatchedCache().get(series);

        if (f == null) {
            return null;
        }

        return f;

    }

    public static void changeTempWatched(String watchedId, boolean isRemoved, boolean isMovie)
    {
        TempWatched tempWatched;
        // Reuses the cached instance when Singleton reports the id, otherwise creates one and
        // caches it. Repeated toggles therefore update a single object.
        if (Singleton.getInstance().isTempWatched(watchedId)) {
            tempWatched = Singleton.getInstance().getTempWatchedCache().get(watchedId);
        } else {
            tempWatched = new TempWatched(watchedId);
            Singleton.getInstance().getTempWatchedCache().put(watchedId, tempWatched);
        }
        tempWatched.setIsRemoved(isRemoved);
        tempWatched.setIsMovie(isMovie);
        // Resetting sent to false queues the entry for the next sendUnsentWatched run.
        // setIsRemoved has already stamped lastUpdated.
        tempWatched.setSent(false);
        tempWatched.save();
    }


    public static void sendUnsentWatched() {

        ArrayList<TempWatched> tempWatched = (ArrayList) new Select()
                .from(TempWatched.class)
                .where("Sent = ?", false)
                .execute();

        // One JSON content-type header list is built once and shared by every request in the loop.
        Pair<String, String> nvp = new Pair<>("Content-Type", "application/json");
        ArrayList<Pair<String, String>> list = new ArrayList<Pair<String, String>>();
        list.add(nvp);

        for (TempWatched temp : tempWatched) {
            JSONObject object = new JSONObject();

            try {

                object.put("UserId", SharedPreferencesUtil.loadPreferenceLong("userid", Singleton.getInstance().getContext()));
                object.put("T3", temp.getWatchedId());
                object.put("List", 1);
                // Action is 2 for a removal and 1 otherwise; TypeId is 1 for a movie and 2
                // otherwise.
                object.put("Action", temp.isRemoved() ? 2 : 1);
                object.put("DeviceId", 2);
                object.put("RequestInfo", "");
                object.put("TypeId", temp.isMovie() ? 1 : 2);

                // The endpoint URL comes from the add_watchlist_seenlist string resource.
                String respone = APIRequest.makePostRequest(Singleton.getInstance().getContext().getResources().getString(R.string.add_watchlist_seenlist), null, list, object.toString());

                // Any response other than "0" counts as accepted. The sent flag and timestamp
                // change only in memory here; the save happens in the transaction below. If a
                // request throws, the exception is logged and the loop moves on, so that entry
                // stays unsent for a later run.
                if (!respone.equals("0")) {
                    temp.setSentWithUpdate(true);
                }

            } catch (Exception e) {
                e.printStackTrace();
                Crashlytics.logException(e);
            }

        }

        try {
            // All successful entries are saved in one transaction rather than as one write each.
            ActiveAndroid.beginTransaction();


            for (TempWatched temp : tempWatched) {

                //Save the entry if it was sent
                if (temp.isSent()) {
                    // Lets other threads get at the database between saves when it is contended.
                    ActiveAndroid.getDatabase().yieldIfContendedSafely();

                    temp.save();
                }

            }
            ActiveAndroid.setTransactionSuccessful();

        } catch (Exception e) {
            e.printStackTrace();
            Crashlytics.logException(e);
        } finally {
            // endTransaction always runs. Changes are committed only if setTransactionSuccessful
            // was reached.
            ActiveAndroid.endTransaction();
        }


    }


    // Getters and Setters

    public long getLastUpdated() {
        return lastUpdated;
    }

    public void setLastUpdated(long lastUpdated) {
        this.lastUpdated = lastUpdated;
    }

    public boolean isRemoved() {
        return isRemoved;
    }

    /**
     * Unlike setIsMovie, this setter also refreshes lastUpdated.
     */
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
     * Same as setSent, but it also refreshes lastUpdated, which restarts the three-hour stale
     * clock.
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

    /**
     * Equality depends only on watchedId, which matches hashCode below.
     */
    @Override
    public boolean equals(Object o) {
        //true if the id's match

        return o instanceof TempWatched && this.watchedId.equals(((TempWatched) o).getWatchedId());

    }

    @Override
    public int hashCode() {
        return watchedId == null ? 0 : watchedId.hashCode();
    }

    @Override
    public Long save() {

        Long longId = Long.valueOf(-1);

        longId = super.save();
        return longId;
    }

    @Override
    public void delete() {
        // If super.delete throws, the error is logged and swallowed, and the cache entry stays.
        try {

            super.delete();
            Singleton.getInstance().getTempWatchedCache().remove(this.watchedId);

        } catch (Exception e) {
            Crashlytics.logException(e);
            AndroidLog.printStackTrace(TAG, e);

        }
    }


}
