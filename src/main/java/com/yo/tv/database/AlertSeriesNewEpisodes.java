/*
 * Keeps new-episode series alerts in the AlertSeriesNewEpisodes table through ActiveAndroid,
 * mirrored in a Singleton map keyed by objID. Rows carry only objID, so an alert is simply present
 * or absent per id, with no source attached. save and delete change the table and then the map,
 * and the deletes by object or by id do the same through SQL. Apart from getAllAlertSeriesEpisode,
 * which queries the table, every read goes to the map. The several single getters all return the
 * map entry for the id, or null.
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

@Table(name = "AlertSeriesNewEpisodes")
public class AlertSeriesNewEpisodes extends Model {
    private static final String TAG = AlertSeriesNewEpisodes.class.getSimpleName();
    /**
     * Unique objID with REPLACE keeps at most one row per id, so a repeat save overwrites rather
     * than adds.
     */
    @Column(name = "objID", unique = true, onUniqueConflict = Column.ConflictAction.REPLACE)
    private String _objID;
    private int _id;

    public AlertSeriesNewEpisodes() {
        super();
    }

    public static List<AlertSeriesNewEpisodes> getAllAlertSeriesEpisode() {

        return new Select().from(AlertSeriesNewEpisodes.class).execute();
    }

    public static void deleteAllAlertFavorites() {
        new Delete().from(AlertSeriesNewEpisodes.class).execute();
        Singleton.getInstance().getAlertSeriesNewEpisodeCache().clear();
    }

    /**
     * Matches on objID, not on the ActiveAndroid row id, so the argument need not be the cached
     * instance. The map entry is then dropped if there is one.
     */
    public static void deleteFavorite(AlertSeriesNewEpisodes favorite) {
        new Delete().from(AlertSeriesNewEpisodes.class).where("objID = ?", favorite.get_objID()).execute();
        AlertSeriesNewEpisodes toBeRemoved = Singleton.getInstance().getAlertSeriesNewEpisodeCache().get(favorite.get_objID());
        if (toBeRemoved != null) {
            Singleton.getInstance().getAlertSeriesNewEpisodeCache().remove((favorite.get_objID()));
        }
    }

    /**
     * Reads the map only, so an id whose row is in the table but was never put into the map
     * reports false.
     */
    public static boolean alertExists(String seriesId) {
        AlertSeriesNewEpisodes alert = Singleton.getInstance().getAlertSeriesNewEpisodeCache().get(seriesId);
        return (alert != null);
    }

    /**
     * Works from the raw objID; type is not consulted, so any value gives the same delete.
     */
    public static void deleteAlert(String id, int type) {
        new Delete().from(AlertSeriesNewEpisodes.class).where("objID = ?", id).execute();
        AlertSeriesNewEpisodes toBeRemoved = Singleton.getInstance().getAlertSeriesNewEpisodeCache().get(id);
        if (toBeRemoved != null) {
            Singleton.getInstance().getAlertSeriesNewEpisodeCache().remove((id));
        }

    }

    /**
     * Builds a new list from the map's values in the map's iteration order. An empty map gives an
     * empty list, never null.
     */
    public static List<AlertSeriesNewEpisodes> getAllAlerts() {
        ArrayList<AlertSeriesNewEpisodes> alerts = new ArrayList<AlertSeriesNewEpisodes>();
        Iterator<Map.Entry<String, AlertSeriesNewEpisodes>> entries =
                Singleton.getInstance().getAlertSeriesNewEpisodeCache().entrySet().iterator();
        while (entries.hasNext()) {
            Map.Entry<String, AlertSeriesNewEpisodes> thisEntry = (Map.Entry<String, AlertSeriesNewEpisodes>) entries.next();
            AlertSeriesNewEpisodes favorite = thisEntry.getValue();
            alerts.add(favorite);
        }
        return alerts;
    }

    /**
     * Returns the same content as getAllAlerts.
     */
    public static List<AlertSeriesNewEpisodes> getAllFavorites() {
        ArrayList<AlertSeriesNewEpisodes> favorites = new ArrayList<AlertSeriesNewEpisodes>();
        Iterator<Map.Entry<String, AlertSeriesNewEpisodes>> entries =
                Singleton.getInstance().getAlertSeriesNewEpisodeCache().entrySet().iterator();
        while (entries.hasNext()) {
            Map.Entry<String, AlertSeriesNewEpisodes> thisEntry = (Map.Entry<String, AlertSeriesNewEpisodes>) entries.next();
            AlertSeriesNewEpisodes favorite = thisEntry.getValue();
            favorites.add(favorite);
        }
        return favorites;
    }

    public static AlertSeriesNewEpisodes getFavorite(String programId) {
        AlertSeriesNewEpisodes favorite = Singleton.getInstance().getAlertSeriesNewEpisodeCache().get(programId);
        if (favorite == null) {
            return null;
        } else {
            return favorite;
        }
    }

    public static AlertSeriesNewEpisodes getAlert(String programId) {
        AlertSeriesNewEpisodes alert = Singleton.getInstance().getAlertSeriesNewEpisodeCache().get(programId);
        if (alert == null) {
            return null;
        } else {
            return alert;
        }
    }

    /**
     * Looks up the id only; unlike the channel alerts, there is no source to match.
     */
    public static AlertSeriesNewEpisodes getSeriesAlertNewEpisodes(String programId) {
        AlertSeriesNewEpisodes alert = Singleton.getInstance().getAlertSeriesNewEpisodeCache().get(programId);
        if (alert == null) {
            return null;
        } else {
            return alert;
        }
    }

    public static AlertSeriesNewEpisodes getSeriesAlert(String programId) {
        AlertSeriesNewEpisodes alert = Singleton.getInstance().getAlertSeriesNewEpisodeCache().get(programId);
        if (alert == null) {
            return null;
        } else {
            return alert;
        }
    }

    public int get$id() {
        return _id;
    }

    public String get_objID() {
        return _objID;
    }

    public void set_objID(String _objID) {
        this._objID = _objID;
    }

    @Override
    public boolean equals(Object obj) {
        return (obj instanceof AlertSeriesNewEpisodes) && this._objID.equals(((AlertSeriesNewEpisodes) obj).get_objID());
    }

    @Override
    public int hashCode() {
        return _objID == null ? 0 : _objID.hashCode();
    }

    /**
     * Returns the new row id from super.save, or -1 when it throws. In that case the exception is
     * reported and the map keeps its old entry for objID, if any.
     */
    public Long save() {
        Long itemSavedId = -1L;
        try {
            itemSavedId = super.save();
            Singleton.getInstance().getAlertSeriesNewEpisodeCache().put(_objID, this);
        } catch (Exception e) {
            Crashlytics.logException(e);
            AndroidLog.printStackTrace(TAG, e);
        }
        return itemSavedId;
    }

    /**
     * Removes from the map only after super.delete returns, so the map does not lose an entry
     * whose row is still stored.
     */
    public void delete() {
        try {
            super.delete();
            Singleton.getInstance().getAlertSeriesNewEpisodeCache().remove(_objID);
        } catch (Exception e) {
            Crashlytics.logException(e);
            AndroidLog.printStackTrace(TAG, e);
        }
    }
}
