/*
 * Stores object ids flagged for new episodes in the "VODNewEpisodes" table and mirrors them in
 * Singleton's cache keyed by objID. save writes the row and then puts the object into the cache.
 * delete and the static delete helpers remove the row and then the cache entry. Every lookup
 * helper reads only the cache. getFavorite, getAlert, getSeriesAlertNewEpisodes and getSeriesAlert
 * each return the cached value for the key, or null. getAllAlerts and getAllFavorites each copy
 * the cached values into a new list.
 */
package com.yo.tv.database;

import com.activeandroid.Model;
import com.activeandroid.annotation.Column;
import com.activeandroid.annotation.Table;
import com.activeandroid.query.Delete;
import com.activeandroid.query.Select;
import com.crashlytics.android.Crashlytics;
import com.utility.android.base.logging.AndroidLog;
import com.yo.tv.Singleton;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

@Table(name = "VODNewEpisodes")
public class VODNewEpisodes extends Model {

    private static final String TAG = VODNewEpisodes.class.getSimpleName();

    private int _id;

    /**
     * Unique with REPLACE, so the table keeps one row per objID, and a repeated save overwrites
     * that row.
     */
    @Column(name = "objID", unique = true, onUniqueConflict = Column.ConflictAction.REPLACE)
    private String _objID;

    public VODNewEpisodes() {
    }

    /**
     * Reads the table directly, not the cache.
     */
    public static List<VODNewEpisodes> getAllVODNewEpisode() {
        return new Select()
                .from(VODNewEpisodes.class)
                .execute();
    }


    public static void deleteAllAlertFavorites()

    {
        // Empties the table and then the cache, so both end up empty.
        new Delete().from(VODNewEpisodes.class).execute();
        Singleton.getInstance().getVODNewEpisodeCache().clear();


    }

    public static void deleteFavorite(VODNewEpisodes favoriteAlert)

    {

        // Matches by the argument's objID, so the argument only needs the same id, not to be the
        // cached instance.
        new Delete().from(VODNewEpisodes.class).where("objID = ?", favoriteAlert.get_objID()).execute();
        VODNewEpisodes toBeRemoved = Singleton.getInstance().getVODNewEpisodeCache().get(favoriteAlert.get_objID());
        if (toBeRemoved != null) {
            Singleton.getInstance().getVODNewEpisodeCache().remove(favoriteAlert.get_objID());
        }

    }


    public static boolean alertExists(String seriesId) {
        VODNewEpisodes obj = Singleton.getInstance().getVODNewEpisodeCache().get(seriesId);
        return obj != null;

    }


    public static void deleteAlert(String id, int type)

    {
        // Deletes by id from the table and then from the cache.
        new Delete().from(VODNewEpisodes.class).where("objID = ?", id).execute();

        VODNewEpisodes toBeRemoved = Singleton.getInstance().getVODNewEpisodeCache().get(id);

        if (toBeRemoved != null) {
            Singleton.getInstance().getVODNewEpisodeCache().remove(id);
        }

    }


    public static List<VODNewEpisodes> getAllAlerts()

    {


        // A fresh list, so callers can change it without touching the cache. Its order follows the
        // cache map's iteration order.
        ArrayList<VODNewEpisodes> allPrograms = new ArrayList<>();


        // collect the cached entries
        Iterator it = Singleton.getInstance().getVODNewEpisodeCache().entrySet().iterator();
        while (it.hasNext()) {
            Map.Entry thisEntry = (Map.Entry) it.next();
            VODNewEpisodes thisAlert = (VODNewEpisodes) thisEntry.getValue();
            allPrograms.add(thisAlert);
        }


        return allPrograms;

    }

    public static List<VODNewEpisodes> getAllFavorites()

    {

        ArrayList<VODNewEpisodes> allPrograms = new ArrayList<>();


        // collect the cached entries
        Iterator it = Singleton.getInstance().getVODNewEpisodeCache().entrySet().iterator();
        while (it.hasNext()) {
            Map.Entry thisEntry = (Map.Entry) it.next();
            VODNewEpisodes thisAlert = (VODNewEpisodes) thisEntry.getValue();
            allPrograms.add(thisAlert);
        }


        return allPrograms;

    }

    public static VODNewEpisodes getFavorite(String series)

    {
        VODNewEpisodes f = Singleton.getInstance().getVODNewEpisodeCache().get(series);

        if (f == null) {
            return null;
        }

         return f;

    }





    public static VODNewEpisodes getAlert(String series)

    {
        VODNewEpisodes f = Singleton.getInstance().getVODNewEpisodeCache().get(series);

        if (f == null) {
            return null;
        }

        return f;

    }

    public static VODNewEpisodes getSeriesAlertNewEpisodes(String series)

    {
        VODNewEpisodes f = Singleton.getInstance().getVODNewEpisodeCache().get(series);

        if (f == null) {
            return null;
        }

        return f;

    }

    public static VODNewEpisodes getSeriesAlert(String series)

    {
        VODNewEpisodes f = Singleton.getInstance().getVODNewEpisodeCache().get(series);

        if (f == null) {
            return null;
        }

        return f;

    }


    // Getters and Setters

    public int get$id() {
        return _id;
    }

    public String get_objID() {
        return _objID;
    }

    public void set_objID(String _objID) {
        this._objID = _objID;
    }


    /**
     * Equality depends only on objID, which matches hashCode.
     */
    @Override
    public boolean equals(Object o) {
        //true if the id's match

        return o instanceof VODNewEpisodes && this._objID.equals(((VODNewEpisodes) o).get_objID());

    }

    @Override
    public int hashCode() {
        return _objID == null ? 0 : _objID.hashCode();
    }


    @Override
    public Long save() {
        // Returns -1 when super.save throws.
        Long itemSavedId = Long.valueOf(-1);

        try
        {
            itemSavedId = super.save();

            // The cache is updated only after the row is written. A failed save therefore leaves
            // the cache unchanged.
            Singleton.getInstance().getVODNewEpisodeCache().put(this.get_objID(), this);
        } catch (Exception e) {
            Crashlytics.logException(e);
            AndroidLog.printStackTrace(TAG, e);

        }
        return itemSavedId;
    }

    @Override
    public void delete() {
        try {
            super.delete();

            //Remove the object from the cache
            Singleton.getInstance().getVODNewEpisodeCache().remove(this.get_objID());
        } catch (Exception e) {
            Crashlytics.logException(e);
            AndroidLog.printStackTrace(TAG, e);

        }
    }


}
