/*
 * Records which ids, series or individual, the user has marked as seen, storing each in the
 * database and mirroring it in an in-memory cache held by Singleton. Lookups read only that cache,
 * while addToSeenDatabase and deleteSeen update both the table and the cache. Those two methods
 * also adjust the seen film and show counters on Singleton and pass the change on to TempSeen or
 * TempIndividualSeen, depending on whether the id is a series. Rows older than three hours by
 * lastUpdated can be purged with deleteStaleSeen, and save and delete log failures instead of
 * throwing.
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

@Table(name = "Seen")
public class Seen extends Model {
	
    private static final String TAG = Seen.class.getSimpleName();
    /**
     * 3 * 60 * 60 * 1000 = 10,800,000 ms.
     */
    private static final long THREE_HOURS_MILLIS = 3 * 60 * 60 * 1000; // 3 hours
    
    private int _id;
    /**
     * A second row with the same SeenId replaces the first, so each id is stored at most once.
     */
    @Column(name = "SeenId", onUniqueConflict = Column.ConflictAction.REPLACE, unique = true)
    private String seenId;
    @Column(name = "isSeries")
    private boolean isSeries;
    @Column(name = "lastUpdated")
    private long lastUpdated;
    
    public Seen(){
    	super();
    	// The creation time is what deleteStaleSeen compares against.
    	lastUpdated = System.currentTimeMillis();
    }
    
    public Seen(String seenId, boolean isSeries){
    	this.seenId = seenId;
    	this.isSeries = isSeries;
    	lastUpdated = System.currentTimeMillis();
    }
    
    public static List<Seen> getAllSeen(){
    	return new Select().from(Seen.class).execute();
    }
    
    public static int getCount(){
    	return new Select()
        .from(Seen.class)
        .count();
    }
    
    public static void deleteAllSeen(){
        new Delete().from(Seen.class).execute();
        // Clears the cache too, so lookups stop reporting ids whose rows were deleted.
        Singleton.getInstance().getSeenCache().clear();
    }
    
    public static void deleteStaleSeen(){
        // Example: at now = 20,000,000 ms, rows with lastUpdated below 9,200,000 are deleted.
        new Delete().from(Seen.class).where("LastUpdated < ?", (System.currentTimeMillis() - THREE_HOURS_MILLIS)).execute();
    }
    
    /**
     * Answers from the cache alone; an id present only in the table reports false.
     */
    public static boolean seenExists(String seenId){
        Seen alert = Singleton.getInstance().getSeenCache().get(seenId);
        return alert != null;
    }
    
    public static Seen getSeen(String seenId){
        return Singleton.getInstance().getSeenCache().get(seenId) == null ? null : Singleton.getInstance().getSeenCache().get(seenId);
    }
    
    public static void addToSeenDatabase(String seenId, boolean isSeries, boolean isMovie, String individualTitle){
        // The row and cache entry are written only when Singleton does not already report the id,
        // but the counters and temp records below are updated on every call.
        if (!Singleton.getInstance().seenSeriesExists(seenId)){
            Seen seen = new Seen(seenId, isSeries);
            seen.save();
            Singleton.getInstance().getSeenCache().put(seenId, seen);
        }

        // A movie raises films; a series that is not a movie raises shows; an id that is neither
        // raises no counter.
        if (isMovie){
            Singleton.getInstance().setSeenFilms(Singleton.getInstance().getSeenFilms() + 1);
        }

        if (isSeries){
            if (!isMovie){
                Singleton.getInstance().setSeenShows(Singleton.getInstance().getSeenShows() + 1);
            }

            // Passes false here, where deleteSeen passes true for the same call.
            TempSeen.changeTempSeen(seenId, false, isMovie);
        } else {
            TempIndividualSeen.changeTempIndividualSeen(seenId, false, individualTitle);
        }
    }
    
    public static void updateSeenSent(String seenId, boolean isSeries){
    	if (isSeries){
    		TempSeen.setTempSent(seenId, true);
    	} else {
    		TempIndividualSeen.setTempIndividualSent(seenId, true);
    	}
    }
    
    /**
     * Mirrors addToSeenDatabase: deletes the row and cache entry, then lowers the same counters
     * and updates the same temp records.
     */
    public static void deleteSeen(String seenId, boolean isSeries, boolean isMovie, String individualTitle){
        new Delete().from(Seen.class)
                .where("SeenId = ?",seenId)
                .execute();

        Seen toBeRemoved = Singleton.getInstance().getSeenCache().get(seenId);
        if(toBeRemoved != null){
            Singleton.getInstance().getSeenCache().remove(seenId);
        }

        if (isMovie){
            Singleton.getInstance().setSeenFilms(Singleton.getInstance().getSeenFilms() - 1);
        }

        if (isSeries){
            if (!isMovie){
                Singleton.getInstance().setSeenShows(Singleton.getInstance().getSeenShows() - 1);
            }

            TempSeen.changeTempSeen(seenId, true, isMovie);
        } else {
            TempIndividualSeen.changeTempIndividualSeen(seenId, true, individualTitle);
        }
    }
    
    //Getter-setters

    public long getLastUpdated() {
    	return lastUpdated;
    }

    public void setLastUpdated(long lastUpdated) {
    	this.lastUpdated = lastUpdated;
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

    public boolean isSeries() {
        return isSeries;
    }

    public void setIsSeries(boolean isSeries) {
        this.isSeries = isSeries;
    }
    
    @Override
    public boolean equals(Object obj) {
    	// Equality rests on seenId alone, in step with hashCode.
    	return obj instanceof Seen && seenId.equals(((Seen)obj).getSeenId());
    }

    @Override
    public int hashCode() {
        return seenId == null ? 0 : seenId.hashCode();
    }
    
    @Override
    public Long save() {
        // Returns -1 when the underlying save throws; the exception goes to Crashlytics and the
        // log instead of propagating.
        Long itemSavedId = -1L;
        try {
            itemSavedId = super.save();
        } catch (Exception e) {
            Crashlytics.logException(e);
            AndroidLog.printStackTrace(TAG,e);
        }
        return itemSavedId;
    }

    @Override
    public void delete() {
        try {
            super.delete();
        } catch (Exception e) {
            Crashlytics.logException(e);
            AndroidLog.printStackTrace(TAG,e);
        }
    }
    
}
