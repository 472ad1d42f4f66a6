package com.yo.tv.database;

import com.activeandroid.Model;
import com.activeandroid.annotation.Column;
import com.activeandroid.annotation.Table;
import com.activeandroid.query.Delete;
import com.activeandroid.query.Select;
import com.crashlytics.android.Crashlytics;
import com.utility.android.base.logging.AndroidLog;
import com.yo.tv.Singleton;

import java.util.List;

@Table(name = "Watched")
public class Watched extends Model {

    private static final String TAG = Watched.class.getSimpleName();
    /**
     * 10800000 ms is 3 × 60 × 60 × 1000, the age past which deleteStaleWatched removes a row.
     */
    private static final long THREE_HOURS_MILLIS = 10800000;

    @Column(name = "lastUpdated")
    private long lastUpdated;

    /**
     * WatchedId is unique with REPLACE, so saving a second row with the same id replaces the old
     * row instead of failing.
     */
    @Column(unique=true, onUniqueConflict = Column.ConflictAction.REPLACE, name = "WatchedId")
    private String watchedId;

    @Column(name = "isSeries")
    private boolean isSeries;

    private int _id;

    public Watched() {
        this.lastUpdated = System.currentTimeMillis();
    }

    public Watched(String watchedId, boolean seriesBoolean) {
        this.watchedId = watchedId;
        this.isSeries = seriesBoolean;
        this.lastUpdated = System.currentTimeMillis();
    }

    public static List<Watched> getAllWatched() {
        return new Select()
                .from(Watched.class)
                .execute();
    }

    /**
     * delete all watched entries from the database and clear the cache.
     */
    public static void deleteAllWatched() {
        new Delete()
                .from(Watched.class)
                .execute();

        Singleton.getInstance().getWatchedCache().clear();
    }

    /**
     * delete all watchIDs from the database that haven't been updated in 3 hours.
     */
    public static void deleteStaleWatched() {
        // Only database rows are removed here and the watched cache is left as it is, so
        // watchedExists and getWatched can still return entries deleted by this call.
        new Delete()
                .from(Watched.class)
                .where("LastUpdated < ?", System.currentTimeMillis() - THREE_HOURS_MILLIS)
                .execute();
    }

    /**
     * Answers from the watched cache only, not from the database.
     */
    public static boolean watchedExists(String series) {
        Watched watched = Singleton.getInstance().getWatchedCache().get(series);
        return watched != null;
    }

    /**
     * Get the watched shows that are currently in the watched cache.
     *
     * @param watchedId the watchedId we are looking for.
     * @return watched show we want to find.
     */
    public static Watched getWatched(String watchedId) {
        // Returns null when the id is not in the cache.
        Watched watched = Singleton.getInstance().getWatchedCache().get(watchedId);
        return watched != null ? watched : null;
    }

    /**
     * @return the number of watched shows.
     */
    public static int getCount() {
        return new Select().from(Watched.class).count();
    }

    /**
     * Adds a watched show to the active android database. If that show is part of a series then
     * it is added to the tempwatched database as well. The total movie and show counts are
     * also incremented.
     *
     * @param watchedId is the watchedId we want to add.
     */
    public static void addToWatchedDatabase(String watchedId, boolean seriesSF, boolean movieSF, String individualKey) {
        // The row and cache entry are created only when this check fails, but the film and show
        // counters and the temp tables below are updated on every call.
        if (!Singleton.getInstance().watchedSeriesExists(watchedId)) {
            Watched watched = new Watched(watchedId, seriesSF);
            Long savedId = watched.save();
            if (savedId != null && savedId != -1L) {
                Singleton.getInstance().getWatchedCache().put(watchedId, watched);
            }
        }

        if (movieSF) {
            Singleton.getInstance().setWatchListFilms(Singleton.getInstance().getWatchListFilms() + 1);
        }

        // An item flagged as both series and movie counts toward films only, never toward shows.
        if (seriesSF) {
            if (!movieSF) {
                Singleton.getInstance().setWatchListShows(Singleton.getInstance().getWatchListShows() + 1);
            }
            TempWatched.changeTempWatched(watchedId, false, movieSF);
        } else {
            TempIndividualWatched.changeTempIndividualWatched(watchedId, false, individualKey);
        }
    }


    /**
     * seriesSF must match the value passed to addToWatchedDatabase, since it picks which temp
     * table gets marked as sent.
     */
    public static void updateWatchedSent(String watchedId, boolean seriesSF) {
        if (seriesSF) {
            TempWatched.setTempSent(watchedId, true);
        } else {
            TempIndividualWatched.setTempIndividualSent(watchedId, true);
        }
    }

    /**
     * Deletes a watched show from the active android database and the cache. The change is
     * recorded in the tempwatched or individual tempwatched database. The total movie and show
     * counts are also decremented.
     *
     * @param watchedId is the watchedId we want to delete.
     */
    public static void deleteWatched(String watchedId, boolean seriesSF, boolean movieSF, String individualKey) {
        // The counters below are decremented even when no row with this id existed.
        new Delete().from(Watched.class).where("WatchedId = ?", watchedId).execute();
        Watched toBeRemoved = Singleton.getInstance().getWatchedCache().get(watchedId);
        if (toBeRemoved != null) {
            Singleton.getInstance().getWatchedCache().remove(watchedId);
        }

        if (movieSF) {
            Singleton.getInstance().setWatchListFilms(Singleton.getInstance().getWatchListFilms() - 1);
        }

        if (seriesSF) {
            if (!movieSF) {
                Singleton.getInstance().setWatchListShows(Singleton.getInstance().getWatchListShows() - 1);
            }
            TempWatched.changeTempWatched(watchedId, true, movieSF);
        } else {
            TempIndividualWatched.changeTempIndividualWatched(watchedId, true, individualKey);
        }
    }

    public int get$id() {
        return this._id;
    }

    /**
     * Returns the watched id.
     *
     * @return watched id.
     */
    public String getWatchedId() {
        return watchedId;
    }

    /**
     * Sets the watched id.
     *
     * @param watchedId the watched id we want to set.
     */
    public void setWatchedId(String watchedId) {
        this.watchedId = watchedId;
    }

    /**
     * Asks if this show is part of a series
     *
     * @return boolean indicating if show is a part of it.
     */
    public boolean isSeries() {
        return isSeries;
    }

    /**
     * Sets the isSeries attribute of the show. If this is true it is likely to be in the tempwatched
     * table in active android as well.
     *
     * @param isSeries indicates whether show is part of a series.
     */
    public void setIsSeries(boolean isSeries) {
        this.isSeries = isSeries;
    }

    public long getLastUpdated() {
        return lastUpdated;
    }

    public void setLastUpdated(long lastUpdated) {
        this.lastUpdated = lastUpdated;
    }

    @Override
    public boolean equals(Object o) {
        // Equality uses watchedId alone, and this.watchedId must not be null or this throws.
        return o instanceof Watched && this.watchedId.equals(((Watched) o).getWatchedId());
    }

    @Override
    public int hashCode() {
        return watchedId == null ? 0 : watchedId.hashCode();
    }

    @Override
    public Long save() {
        // Returns -1 when the save throws; the exception is logged and not rethrown.
        Long itemSavedId = -1L;
        try {
            itemSavedId = super.save();

        } catch (Exception e) {
            Crashlytics.logException(e);
            AndroidLog.printStackTrace(TAG, e);
        }
        return itemSavedId;
    }

    @Override
    public void delete() {
        // Failures are logged and swallowed, so callers cannot tell whether the row was removed.
        try {
            super.delete();
        } catch (Exception e) {
            Crashlytics.logException(e);
            AndroidLog.printStackTrace(TAG, e);
        }
    }
}
