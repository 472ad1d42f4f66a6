/*
 * Persists series alerts as rows of the AlertSeriesAll table through ActiveAndroid and mirrors
 * them in a map held by Singleton, keyed by objID. save and delete write the table first and then
 * update the map. alertExists and getAlert read only the map, so an alert is found there only
 * after it has gone into the map. getAllAlertSeriesAll instead reads every row straight from the
 * table. The bulk and single deletes run SQL deletes and then drop the matching map entries.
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

import java.util.List;

@Table(name = "AlertSeriesAll")
public class AlertSeriesAll extends Model {
    private static final String TAG = AlertSeriesAll.class.getSimpleName();
    /**
     * Unique with REPLACE: saving a second row with the same objID replaces the earlier row
     * instead of failing. This makes objID the alert key in both the table and the map.
     */
    @Column(name = "objID", unique = true, onUniqueConflict = Column.ConflictAction.REPLACE)
    private String _objID;

    @Column(name = "sourceId")
    private String sourceId = "";
    private int _id;

    public AlertSeriesAll() {
        super();
    }

    public static List<AlertSeriesAll> getAllAlertSeriesAll() {

        return new Select().from(AlertSeriesAll.class).execute();
    }

    public static void deleteAllAlertFavorites() {
        new Delete().from(AlertSeriesAll.class).execute();
        Singleton.getInstance().getAlertSeriesAllCache().clear();
    }


    public static void deleteFavorite(AlertSeriesAll favorite) {
        // Deletes by objID rather than by row id, so any instance carrying the same objID removes
        // the stored alert, not only the cached one.
        new Delete().from(AlertSeriesAll.class).where("objID = ?", favorite.get_objID()).execute();
        AlertSeriesAll toBeRemoved = Singleton.getInstance().getAlertSeriesAllCache().get(favorite.get_objID());
        if (toBeRemoved != null) {
            Singleton.getInstance().getAlertSeriesAllCache().remove((favorite.get_objID()));
        }
    }

    public static boolean alertExists(String seriesId) {
        AlertSeriesAll alert = Singleton.getInstance().getAlertSeriesAllCache().get(seriesId);
        return (alert != null);
    }

    public static AlertSeriesAll getAlert(String programId) {
        AlertSeriesAll alert = Singleton.getInstance().getAlertSeriesAllCache().get(programId);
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
        return (obj instanceof AlertSeriesAll) && this._objID.equals(((AlertSeriesAll) obj).get_objID());
    }

    @Override
    public int hashCode() {
        return _objID == null ? 0 : _objID.hashCode();
    }

    public Long save() {
        Long itemSavedId = -1L;
        // On an exception the error is reported, -1 is returned and the map is left untouched. The
        // map therefore only gains entries whose save returned normally.
        try {
            itemSavedId = super.save();
            Singleton.getInstance().getAlertSeriesAllCache().put(_objID, this);
        } catch (Exception e) {
            Crashlytics.logException(e);
            AndroidLog.printStackTrace(TAG, e);
        }
        return itemSavedId;
    }

    public void delete() {
        try {
            super.delete();
            Singleton.getInstance().getAlertSeriesAllCache().remove(_objID);
        } catch (Exception e) {
            Crashlytics.logException(e);
            AndroidLog.printStackTrace(TAG, e);
        }
    }


    public String getSourceId() {
        return sourceId;
    }

    public void setSourceId(String sourceId) {
        this.sourceId = sourceId;
    }
}
