/*
 * Keeps alerts and favorites as rows of one ActiveAndroid table and mirrors them in a map held by
 * Singleton, keyed by objID. save, delete and the static delete helpers change the table first and
 * the cache second. The lookup helpers read only the cache, so their answers are only as good as
 * the cache's match with the table; getAllAlertFavorites is the one reader that queries the table.
 * Because objID is unique with REPLACE on conflict, a program id holds one row, alert or favorite,
 * and saving the other kind overwrites it in both table and cache.
 */
package com.yo.tv.database.model.engage;

import com.activeandroid.Model;
import com.activeandroid.annotation.Column;
import com.activeandroid.annotation.Table;
import com.activeandroid.query.Delete;
import com.activeandroid.query.Select;
import com.crashlytics.android.Crashlytics;
import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.utility.android.base.logging.AndroidLog;
import com.yo.tv.Singleton;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

@Table(name = "AlertFavorite")
@JsonIgnoreProperties(ignoreUnknown = true)
public class AlertFavorite extends Model {
    private static final String TAG = AlertFavorite.class.getSimpleName();

    /**
     * Values stored in the type column; a row's type decides which of the alert or favorite
     * helpers see it.
     */
    public static final int ALERT = 0;
    public static final int FAVORITE = 1;

    /**
     * Unique key for both table and cache: a second save with the same objID replaces the earlier
     * row whatever its type or series flag.
     */
    @Column(name = "objID", unique = true, onUniqueConflict = Column.ConflictAction.REPLACE)
    private String _objID;
    @Column(name = "type")
    private Integer _type; //Alert or Favorite
    @Column(name = "isSeries")
    private Boolean _isSeries;
    /**
     * Not annotated as a column, so ActiveAndroid does not map it; it is read only through get$id.
     */
    private int _id;

    /**
     * Queries the table directly rather than the cache, so it also returns rows the cache lacks.
     */
    public static List<AlertFavorite> getAllAlertFavorites() {
        return new Select().from(AlertFavorite.class).execute();
    }

    /**
     * Empties the table, then clears the whole cache so lookups stop returning the removed rows.
     */
    public static void deleteAllAlertFavorites() {
        new Delete().from(AlertFavorite.class).execute();
        Singleton.getInstance().getAlertFavoriteCache().clear();
    }

    /**
     * The row is deleted only when objID, series flag and type all match; the cached entry is
     * dropped under the same three-way test, so passing a favorite for a program whose entry is an
     * alert leaves that alert in place.
     */
    public static void deleteFavorite(AlertFavorite favorite) {
        new Delete().from(AlertFavorite.class)
                .where("objID = ? AND isSeries = ? AND type = ?",
                        favorite.get_objID(),
                        favorite.get_isSeries(),
                        favorite.get_type())
                .execute();
        AlertFavorite toBeRemoved = Singleton.getInstance().getAlertFavoriteCache()
                .get(favorite.get_objID());
        if(toBeRemoved!=null && toBeRemoved.get_isSeries()==favorite.get_isSeries() && toBeRemoved.get_type()==favorite.get_type()) {
            Singleton.getInstance().getAlertFavoriteCache().remove(favorite.get_objID());
        }
    }

    /**
     * Deletes by objID and type without looking at the series flag; the cached entry goes only if
     * its type matches, so deleteAlertFavorite(id, FAVORITE) leaves an alert cached under id
     * untouched.
     */
    public static void deleteAlertFavorite(String id, int type) {
        new Delete().from(AlertFavorite.class)
                .where("objID = ? AND type = ?", id, String.valueOf(type))
                .execute();
        AlertFavorite toBeRemoved = Singleton.getInstance().getAlertFavoriteCache().get(id);
        if(toBeRemoved!=null && toBeRemoved.get_type()==type)
            Singleton.getInstance().getAlertFavoriteCache().remove(id);
    }

    /**
     * Builds a new list of the cached ALERT entries, in whatever order the cache map iterates.
     */
    public static List<AlertFavorite> getAllAlerts() {
        ArrayList<AlertFavorite> alerts = new ArrayList<>();
        for (Map.Entry<String, AlertFavorite> thisEntry : Singleton.getInstance()
                .getAlertFavoriteCache().entrySet()) {
            AlertFavorite thisFav = thisEntry.getValue();
            if(thisFav.get_type() == AlertFavorite.ALERT) {
                alerts.add(thisFav);
            }
        }
        return alerts;
    }

    public static void deleteAllAlerts() {
        new Delete().from(AlertFavorite.class).where("type = ?", ALERT).execute();
        // Only alerts leave the cache; favorites stay
        Iterator<Map.Entry<String, AlertFavorite>> entries = Singleton.getInstance()
                .getAlertFavoriteCache().entrySet().iterator();
        while (entries.hasNext()) {
            if(entries.next().getValue().get_type() == AlertFavorite.ALERT) {
                entries.remove();
            }
        }
    }

    /**
     * Stops at the first ALERT entry; an empty cache gives false.
     */
    public static boolean alertsExist() {
        boolean exists = false;
        for (Map.Entry<String, AlertFavorite> thisEntry : Singleton.getInstance()
                .getAlertFavoriteCache().entrySet()) {
            AlertFavorite thisFav = thisEntry.getValue();
            if(thisFav.get_type() == AlertFavorite.ALERT) {
                exists = true;
                break;
            }
        }
        return exists;
    }

    public static List<AlertFavorite> getAllFavorites() {
        ArrayList<AlertFavorite> favorites = new ArrayList<>();
        for (Map.Entry<String, AlertFavorite> thisEntry : Singleton.getInstance()
                .getAlertFavoriteCache().entrySet()) {
            AlertFavorite thisFav = thisEntry.getValue();
            if(thisFav.get_type() == AlertFavorite.FAVORITE) {
                favorites.add(thisFav);
            }
        }
        return favorites;
    }

    /**
     * Returns the cached entry only when it is a FAVORITE with the given series flag, otherwise
     * null; favoriteExists applies the same test as a boolean.
     */
    public static AlertFavorite getFavorite(String programId, Boolean series) {
        AlertFavorite favorite = Singleton.getInstance().getAlertFavoriteCache()
                .get(programId);
        if(favorite!=null && favorite.get_type() == AlertFavorite.FAVORITE &&
                favorite.get_isSeries() == series) {
            return favorite;
        }
        return null;
    }

    public static boolean favoriteExists(String programId, Boolean series) {
        AlertFavorite favorite = Singleton.getInstance().getAlertFavoriteCache()
                .get(programId);
        if(favorite!=null && favorite.get_type() == AlertFavorite.FAVORITE &&
                favorite.get_isSeries() == series) {
            return true;
        }
        return false;
    }

    /**
     * Unlike the favorite checks, the series flag plays no part here.
     */
    public static boolean alertExists(String programId) {
        AlertFavorite alert = Singleton.getInstance().getAlertFavoriteCache()
                .get(programId);
        if(alert!=null && alert.get_type() == AlertFavorite.ALERT) {
            return true;
        }
        return false;
    }

    public static AlertFavorite getAlert(String programId) {
        AlertFavorite favorite = Singleton.getInstance().getAlertFavoriteCache()
                .get(programId);
        if(favorite != null && favorite.get_type() == AlertFavorite.ALERT) {
            return favorite;
        }
        return null;
    }

    public int get$id() {
        return _id;
    }

    public Integer get_type() {
        return _type;
    }

    public void set_type(Integer _type) {
        this._type = _type;
    }

    public String get_objID() {
        return _objID;
    }

    public void set_objID(String _objID) {
        this._objID = _objID;
    }

    public Boolean get_isSeries() {
        return _isSeries;
    }

    public void set_isSeries(Boolean _isSeries) {
        this._isSeries = _isSeries;
    }

    /**
     * Equality uses objID and the series flag only; type is ignored, so an alert and a favorite
     * for the same program compare equal.
     */
    @Override
    public boolean equals(Object obj) {
        if(!(obj instanceof AlertFavorite)) {
            return false;
        }
        if(!(_objID.equals(((AlertFavorite) obj).get_objID()))) {
            return false;
        }
        return _isSeries == ((AlertFavorite) obj).get_isSeries();
    }

    /**
     * Hashes the same two fields as equals, with null counting as 0: objID hash h and series true
     * give 31 * h + 1231.
     */
    @Override
    public int hashCode() {
        int result = _objID != null ? _objID.hashCode() : 0;
        return 31 * result + (_isSeries != null ? _isSeries.hashCode() : 0);
    }

    /**
     * If super.save throws, the cache is left as it was, the error goes to Crashlytics and the
     * log, and -1 is returned instead of the row id.
     */
    @Override
    public Long save() {
        Long itemSavedId = -1L;
        try {
            itemSavedId = super.save();
            Singleton.getInstance().getAlertFavoriteCache().put(_objID, this);
        } catch (Exception e) {
            Crashlytics.logException(e);
            AndroidLog.printStackTrace(TAG, e);
        }
        return itemSavedId;
    }

    /**
     * A failure in super.delete skips the cache removal and is only logged, not rethrown.
     */
    @Override
    public void delete() {
        try {
            super.delete();
            Singleton.getInstance().getAlertFavoriteCache().remove(_objID);
        } catch (Exception e) {
            Crashlytics.logException(e);
            AndroidLog.printStackTrace(TAG, e);
        }
    }
}
