/*
 * Stores series alerts tied to a source in the AlertSeriesChannel table via ActiveAndroid and
 * mirrors each saved row in a Singleton map keyed by objID. Writes go to the table first and then
 * to the map. Every lookup except getAllAlertSeriesChannel reads only the map. Each alert carries
 * a sourceId string: alertExists and getSeriesAlertChannel only match an alert whose sourceId
 * equals the one asked for, while the other getters ignore it. getAllAlerts and getAllFavorites
 * both return a fresh list of the map's values.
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

@Table(name = "AlertSeriesChannel")
public class AlertSeriesChannel extends Model {
    private static final String TAG = AlertSeriesChannel.class.getSimpleName();
    /**
     * REPLACE on conflict keeps one row per objID, so saving again with the same objID overwrites
     * the previously stored source.
     */
    @Column(name = "objID", unique = true, onUniqueConflict = Column.ConflictAction.REPLACE)
    private String _objID;

    @Column(name = "sourceId")
    private String sourceId = "";
    private int _id;

    public AlertSeriesChannel() {
        super();
    }

    public static List<AlertSeriesChannel> getAllAlertSeriesChannel() {

        return new Select().from(AlertSeriesChannel.class).execute();
    }

    public static void deleteAllAlertFavorites() {
        new Delete().from(AlertSeriesChannel.class).execute();
        Singleton.getInstance().getAlertSeriesChannelCache().clear();
    }

    public static void deleteFavorite(AlertSeriesChannel favorite) {
        new Delete().from(AlertSeriesChannel.class).where("objID = ?", favorite.get_objID()).execute();
        AlertSeriesChannel toBeRemoved = Singleton.getInstance().getAlertSeriesChannelCache().get(favorite.get_objID());
        if (toBeRemoved != null) {
            Singleton.getInstance().getAlertSeriesChannelCache().remove((favorite.get_objID()));
        }
    }

    /**
     * Same effect as deleteFavorite but takes the objID directly; type plays no part in which row
     * is deleted.
     */
    public static void deleteAlert(String id, int type) {
        new Delete().from(AlertSeriesChannel.class).where("objID = ?", id).execute();
        AlertSeriesChannel toBeRemoved = Singleton.getInstance().getAlertSeriesChannelCache().get(id);
        if (toBeRemoved != null) {
            Singleton.getInstance().getAlertSeriesChannelCache().remove((id));
        }
    }

    /**
     * Both conditions must hold. For example, a cached alert with sourceId "7" gives true for (id,
     * "7"), and false for (id, "8") or for an id not in the map.
     */
    public static boolean alertExists(String seriesId, String sourceId) {
        AlertSeriesChannel alert = Singleton.getInstance().getAlertSeriesChannelCache().get(seriesId);
        return ((alert != null) && (alert.getSourceId().equals(sourceId)));
    }

    /**
     * The list is a new copy, so adding to or removing from it leaves the map alone, but its
     * elements are the cached instances themselves. Order follows the map's iteration.
     */
    public static List<AlertSeriesChannel> getAllAlerts() {
        ArrayList<AlertSeriesChannel> alerts = new ArrayList<AlertSeriesChannel>();
        Iterator<Map.Entry<String, AlertSeriesChannel>> entries =
                Singleton.getInstance().getAlertSeriesChannelCache().entrySet().iterator();
        while (entries.hasNext()) {
            Map.Entry<String, AlertSeriesChannel> thisEntry = (Map.Entry<String, AlertSeriesChannel>) entries.next();
            AlertSeriesChannel favorite = thisEntry.getValue();
            alerts.add(favorite);
        }
        return alerts;
    }

    public static List<AlertSeriesChannel> getAllFavorites() {
        ArrayList<AlertSeriesChannel> favorites = new ArrayList<AlertSeriesChannel>();
        Iterator<Map.Entry<String, AlertSeriesChannel>> entries =
                Singleton.getInstance().getAlertSeriesChannelCache().entrySet().iterator();
        while (entries.hasNext()) {
            Map.Entry<String, AlertSeriesChannel> thisEntry = (Map.Entry<String, AlertSeriesChannel>) entries.next();
            AlertSeriesChannel favorite = thisEntry.getValue();
            favorites.add(favorite);
        }
        return favorites;
    }

    public static AlertSeriesChannel getFavorite(String programId) {
        AlertSeriesChannel favorite = Singleton.getInstance().getAlertSeriesChannelCache().get(programId);
        if (favorite == null) {
            return null;
        } else {
            return favorite;
        }
    }

    public static AlertSeriesChannel getAlert(String programId) {
        AlertSeriesChannel alert = Singleton.getInstance().getAlertSeriesChannelCache().get(programId);
        if (alert == null) {
            return null;
        } else {
            return alert;
        }
    }

    /**
     * The source is compared as text after String.valueOf, so src 42 matches sourceId "42" but not
     * "042". A mismatch yields null, just like an absent id.
     */
    public static AlertSeriesChannel getSeriesAlertChannel(String programId, long src) {
        AlertSeriesChannel alert = Singleton.getInstance().getAlertSeriesChannelCache().get(programId);
        if (alert == null || !alert.getSourceId().equals(String.valueOf(src))) {
            return null;
        } else {
            return alert;
        }
    }

    public static AlertSeriesChannel getSeriesAlert(String programId) {
        AlertSeriesChannel alert = Singleton.getInstance().getAlertSeriesChannelCache().get(programId);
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
        return (obj instanceof AlertSeriesChannel) && this._objID.equals(((AlertSeriesChannel) obj).get_objID());
    }

    @Override
    public int hashCode() {
        return _objID == null ? 0 : _objID.hashCode();
    }

    /**
     * If super.save throws, -1 is returned and the map is not updated. Otherwise the map entry for
     * objID now points at this instance.
     */
    public Long save() {
        Long itemSavedId = -1L;
        try {
            itemSavedId = super.save();
            Singleton.getInstance().getAlertSeriesChannelCache().put(_objID, this);
        } catch (Exception e) {
            Crashlytics.logException(e);
            AndroidLog.printStackTrace(TAG, e);
        }
        return itemSavedId;
    }

    /**
     * The map entry is removed only after super.delete returns; if it throws, the entry stays in
     * the map.
     */
    public void delete() {
        try {
            super.delete();
            Singleton.getInstance().getAlertSeriesChannelCache().remove(_objID);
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
