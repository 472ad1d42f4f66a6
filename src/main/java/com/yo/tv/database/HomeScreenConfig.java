/*
 * A home-screen row definition that is stored as an ActiveAndroid table row and can also travel
 * between Android components as a Parcelable. The static finders run Select and Delete queries
 * against the table, usually filtering on enabled, defaultSearch, position or uniqueId. Most of
 * them sort by position, so callers get rows in display order. Some fields are runtime-only and
 * never written to the database: lastUpdated, layoutManagerSaveState, scrolled and startIndex. The
 * Parcel constructor, writeToParcel and the copy constructor all carry the full field set, so a
 * field added to one of them must be added to all three.
 */
package com.yo.tv.database;

import android.os.Parcel;
import android.os.Parcelable;
import android.support.v7.widget.LinearLayoutManager;

import com.activeandroid.Model;
import com.activeandroid.annotation.Column;
import com.activeandroid.annotation.Table;
import com.activeandroid.query.Delete;
import com.activeandroid.query.Select;
import com.crashlytics.android.Crashlytics;
import com.yo.tv.R;
import com.yo.tv.Singleton;
import com.yo.tv.utils.Util;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.HashMap;

@Table(name = "HomeScreenConfig")
public class HomeScreenConfig extends Model implements Parcelable{

    public static final int STRING = 0;
    public static final int NUMBER = 1;
    public static final int RANGE = 2;

    /*
     * This is in milliseconds
     */
    private static final int EIGHT_DAYS_TO_MS = 8 * 24 * 60 * 60 * 1000;

    /**
     * Android rebuilds instances through this creator. It delegates to the Parcel constructor,
     * which must read fields in the exact order writeToParcel writes them.
     */
    public static final Parcelable.Creator<HomeScreenConfig> CREATOR = new Parcelable.Creator<HomeScreenConfig>() {
        @Override
        public HomeScreenConfig createFromParcel(Parcel source) {
            return new HomeScreenConfig(source);
        }

        @Override
        public HomeScreenConfig[] newArray(int size) {
            return new HomeScreenConfig[size];
        }
    };

    @Column(name = "query")
    private String query;

    @Column(name = "position")
    private int position;

    @Column(name = "type")
    private int type;

    /**
     * Display names keyed by language code, read by getName and filled by putName and
     * putDefaultName.
     */
    @Column(name = "name")
    private HashMap<String, String> names;

    @Column(name = "icon")
    private String icon;

    @Column(name = "additionalOptions")
    private String additionalOptions;

    @Column(name = "sort")
    private String sort;

    @Column(name = "vods")
    private int vods;

    @Column(name = "newVods")
    private int newVods;

    @Column(name = "sources")
    private int sources;

    @Column(name = "startTime")
    private long startTime;

    @Column(name = "endTime")
    private long endTime;

    @Column(name = "watchlist")
    private int watchlist;

    /**
     * Tells whether home screen config is enabled or not
     */
    @Column(name = "enabled")
    private boolean enabled = true;

    @Column(name = "defaultSearch")
    private boolean defaultSearch = true;

    /**
     * Used to keep track of the uniqueness of these
     * home screen configs.
     */
    @Column(name = "uniqueId", unique = true, onUniqueConflict = Column.ConflictAction.REPLACE, onNullConflict = Column.ConflictAction.REPLACE)
    private String uniqueId;

    @Column(name = "useEndDateTime")
    private int useEndDateTime;

    @Column(name = "queryType")
    private int queryType;

    @Column(name = "app")
    private String app;

    @Column(name = "country")
    private String country;

    /**
     * Not a column, so this is lost when the row is reloaded from the database, but it is kept by
     * parcelling and by the copy constructor.
     */
    private long lastUpdated;

    /**
     * Saved scroll state of the row's list. It lives only in memory and in parcels, so it can be
     * restored when the row is rebuilt.
     */
    private Parcelable layoutManagerSaveState;

    private boolean scrolled = false;

    /**
     * Runtime-only offset, advanced by incrementStartIndex and reset through setStartIndex.
     */
    private int startIndex;

    /**
     * Set to 1 on the row that getLastConfig returns, and 0 otherwise.
     */
    @Column(name = "isLastConfig")
    private int isLastConfig = 0;

    /**
     * ActiveAndroid builds rows through a no-argument constructor. The empty map is created here
     * so getName and putDefaultName can be used without a null check.
     */
    public HomeScreenConfig() {
        names = new HashMap<String, String>();
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * The read order mirrors writeToParcel field for field; any mismatch shifts every later value.
     * The Model row id is not written, so a parcelled copy carries no database identity of its
     * own.
     */
    public HomeScreenConfig(Parcel in) {
        this.query = in.readString();
        this.position = in.readInt();
        this.type = in.readInt();
        // Unchecked cast. The map comes back as whatever writeSerializable stored, including null
        // if names was null when written.
        this.names = (HashMap<String, String>) in.readSerializable();
        this.icon = in.readString();
        this.additionalOptions = in.readString();
        this.sort = in.readString();
        this.vods = in.readInt();
        this.sources = in.readInt();
        this.startIndex = in.readInt();
        this.enabled = in.readByte() != 0;
        this.defaultSearch = in.readByte() != 0;
        this.watchlist = in.readInt();
        this.queryType = in.readInt();
        this.uniqueId = in.readString();
        this.startTime = in.readLong();
        this.endTime = in.readLong();
        this.newVods = in.readInt();
        this.lastUpdated = in.readLong();
        this.country = in.readString();
        this.app = in.readString();
        this.useEndDateTime = in.readInt();
        // A presence byte of 1 means a Parcelable follows. The LinearLayoutManager class loader is
        // passed so its saved-state class can be resolved.
        if (in.readByte() == 1) {
            this.layoutManagerSaveState = in.readParcelable(LinearLayoutManager.class.getClassLoader());
        }
        this.scrolled = in.readByte() != 0;
        this.isLastConfig = in.readInt();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.query);
        dest.writeInt(this.position);
        dest.writeInt(this.type);
        dest.writeSerializable(this.names);
        dest.writeString(this.icon);
        dest.writeString(this.additionalOptions);
        dest.writeString(this.sort);
        dest.writeInt(this.vods);
        dest.writeInt(this.sources);
        dest.writeInt(this.startIndex);
        dest.writeByte((byte) (this.enabled ? 1 : 0));
        dest.writeByte((byte) (this.defaultSearch ? 1 : 0));
        dest.writeInt(this.watchlist);
        dest.writeInt(this.queryType);
        dest.writeString(this.uniqueId);
        dest.writeLong(this.startTime);
        dest.writeLong(this.endTime);
        dest.writeInt(this.newVods);
        dest.writeLong(this.lastUpdated);
        dest.writeString(this.country);
        dest.writeString(this.app);
        dest.writeInt(this.useEndDateTime);
        // Writes a presence flag before the optional state, because readParcelable cannot be
        // skipped on the read side. The Parcel constructor checks this flag.
        dest.writeByte((byte) (this.layoutManagerSaveState != null ? 1 : 0));
        if (this.layoutManagerSaveState != null) {
            dest.writeParcelable(this.layoutManagerSaveState, 0);
        }
        dest.writeByte(scrolled ? (byte) 1 : (byte) 0);
        dest.writeInt(this.isLastConfig);
    }

    /*
     * Copy constructor
     */
    public HomeScreenConfig(HomeScreenConfig oldConfig) {
        // A shallow copy. The names map and layoutManagerSaveState are shared with oldConfig, so
        // putName on the copy also changes the original's names.
        this.query = oldConfig.query;
        this.position = oldConfig.position;
        this.type = oldConfig.type;
        this.names = oldConfig.names;
        this.icon = oldConfig.icon;
        this.additionalOptions = oldConfig.additionalOptions;
        this.sort = oldConfig.sort;
        this.vods = oldConfig.vods;
        this.sources = oldConfig.sources;
        this.startIndex = oldConfig.startIndex;
        this.enabled = oldConfig.enabled;
        this.defaultSearch = oldConfig.defaultSearch;
        this.watchlist = oldConfig.watchlist;
        this.queryType = oldConfig.queryType;
        this.uniqueId = oldConfig.uniqueId;
        this.startTime = oldConfig.startTime;
        this.endTime = oldConfig.endTime;
        this.newVods = oldConfig.newVods;
        this.lastUpdated = oldConfig.lastUpdated;
        this.country = oldConfig.country;
        this.app = oldConfig.app;
        this.useEndDateTime = oldConfig.useEndDateTime;
        this.layoutManagerSaveState = oldConfig.layoutManagerSaveState;
        this.scrolled = oldConfig.scrolled;
        this.isLastConfig = oldConfig.isLastConfig;
    }

    /**
     * Used to delete all configs from the database.
     */
    public static void deleteAllSolrSearchConfig(){
        // Removes every row, including rows that are not defaults and rows that are disabled.
        new Delete().from(HomeScreenConfig.class).execute();
    }

    /**
     * Used to remove all default configs from database whose unique id
     * contains *vod.
     */
    public static void deleteAllVODProviderConfig(){
        // Only default rows are loaded, then filtered in Java by a plain substring test on
        // uniqueId. getHomeScreenVODConfigs instead matches "*vod" across all rows with SQL LIKE.
        ArrayList<HomeScreenConfig> configs = (ArrayList<HomeScreenConfig>) new Select().from(HomeScreenConfig.class).where("defaultSearch = ?", true).execute();
        for (HomeScreenConfig config : configs) {
            if (config.getUniqueId().contains("*vod")) {
                config.delete();
            }
        }
    }

    public static ArrayList<HomeScreenConfig> getAllHomeScreenConfig(){
        return (ArrayList<HomeScreenConfig>) new Select().from(HomeScreenConfig.class).orderBy("position ASC").execute();
    }

    public static ArrayList<HomeScreenConfig> getAllHomeScreenConfigEnabled(){
        // Same as getAllHomeScreenConfig, but rows with enabled false are left out.
        return (ArrayList<HomeScreenConfig>) new Select().from(HomeScreenConfig.class).where("enabled = ?", true).orderBy("position ASC").execute();
    }

    public static ArrayList<HomeScreenConfig> getAllHomeScreenDefaultDisabledConfig(){
        // Returns default rows that have been switched off, for example so they can be offered for
        // re-enabling. They come back in position order.
        return (ArrayList<HomeScreenConfig>) new Select().from(HomeScreenConfig.class).where("enabled = ? AND defaultSearch = ?", false, true).orderBy("position ASC").execute();
    }

    public static HomeScreenConfig getHomeScreenConfigAt(int position) {
        // Returns null when no enabled row sits at that position. A disabled row at the same
        // position is ignored.
        return new Select().from(HomeScreenConfig.class).where("enabled = ? AND position = ?", true, position).executeSingle();
    }

    public static HomeScreenConfig getLastConfig() {
        // Expects at most one row flagged with 1. executeSingle returns the first match, or null
        // if none is flagged.
        return new Select().from(HomeScreenConfig.class).where("isLastConfig = ?", 1).executeSingle();
    }

    /*
     * Get configs whose sources are not 1
     * and that are enabled.
     */
    public static ArrayList<HomeScreenConfig> getAllHomeScreenConfigWithoutLineup(){
        return (ArrayList<HomeScreenConfig>) new Select().from(HomeScreenConfig.class).where("sources != ? AND enabled = ?", 1, true).orderBy("position ASC").execute();
    }

    /**
     * Counts every row, whether enabled or not.
     */
    public static int getAllHomeScreenConfigCount() { return new Select().from(HomeScreenConfig.class).count(); }

    public static ArrayList<HomeScreenConfig> getHomeScreenVODConfigs() {
        // The % wildcards on both sides match "*vod" anywhere in uniqueId. This does not filter on
        // defaultSearch or enabled.
        return (ArrayList<HomeScreenConfig>) new Select().from(HomeScreenConfig.class).where("uniqueId LIKE ?", "%*vod%").execute();
    }

    public static ArrayList<HomeScreenConfig> getAllConfigsAfterPositionInclusive(int position){
        // Includes disabled rows, and the result has no ordering. A caller that shifts positions
        // must not rely on the list order.
        return (ArrayList<HomeScreenConfig>) new Select().from(HomeScreenConfig.class).where("position >= ?", position).execute();
    }

    public static HomeScreenConfig getConfigByUniqueId(String uniqueId) {
        return new Select().from(HomeScreenConfig.class).where("uniqueId = ?", uniqueId).executeSingle();
    }

    public static ArrayList<HomeScreenConfig> getAllHomeRunConfigs(){
        // SQLite accepts == as equality, so this selects rows whose type column is 9, in position
        // order.
        return (ArrayList<HomeScreenConfig>) new Select().from(HomeScreenConfig.class)
                .where("type == ?", 9).orderBy("position ASC").execute();
    }

    /**
     * Built in memory only and never saved. The name goes under the current locale so getName
     * finds it.
     * Its id lets the code that walks the home rows by id pass over it.
     */
    public static HomeScreenConfig getAdConfig() {
        HomeScreenConfig config = new HomeScreenConfig();
        config.setType(-1);
        config.setUniqueId("sponsored");
        config.putDefaultName(Singleton.getInstance().getContext()
                .getResources().getString(R.string.Sponsored));
        return config;
    }

    public static int getAdConfigPosition() {
        // The ad row is placed at index 2 when the isTablet resource is true, and at 1 otherwise.
        return (Singleton.getInstance().getContext().getResources().getBoolean(R.bool.isTablet)) ? 2 : 1;
    }

    public int getUseEndDateTime() {
        return useEndDateTime;
    }

    public void setUseEndDateTime(int useEndDateTime) {
        this.useEndDateTime = useEndDateTime;
    }

    public String getApp() {
        return app;
    }

    public void setApp(String app) {
        this.app = app;
    }

    public String getCountry() {
        return country;
    }

    public void setCountry(String country) {
        this.country = country;
    }

    public long getLastUpdated() {
        return lastUpdated;
    }

    public void setLastUpdated(long lastUpdated) {
        this.lastUpdated = lastUpdated;
    }

    public boolean isDefaultSearch() {
        return defaultSearch;
    }

    public void setDefaultSearch(boolean defaultSearch) {
        this.defaultSearch = defaultSearch;
    }

    public int getIsLastConfig() {
        return isLastConfig;
    }

    public void setIsLastConfig(int isLastConfig) {
        this.isLastConfig = isLastConfig;
    }

    public boolean isEnabled() {
        return enabled;
    }

    public void setEnabled(boolean enabled) {
        this.enabled = enabled;
    }

    public boolean isScrolled() {
        return scrolled;
    }

    public void setScrolled(boolean scrolled) {
        this.scrolled = scrolled;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public int getPosition() {
        return position;
    }

    public void setPosition(int position) {
        this.position = position;
    }

    public String getQuery() {
        return query;
    }

    public void setQuery(String query) {
        this.query = query;
    }

    /**
     * Turns raw user text into an encoded wildcard query and stores it in query. The argument must
     * not be null, because length() is called on it first.
     */
    public void setQueryFromNonFormattedString(String query) {
        try {
            // No query specified, make sure this is the default query so that the
            // query string is valid.
            if (query.length() == 0) {
                // Stored as is, without URL encoding.
                this.query = "*:*";
            }
            else {
                // replace spaces with * (*str*1str*2)
                String encodedQuery = query.replaceAll(" ", "*");

                // Don't add a * if it already has it
                if (encodedQuery.charAt(encodedQuery.length() - 1) != '*') {
                    // "star*wars" becomes "star*wars*". Input "tv " already ends in * after the
                    // replace, so it stays "tv*".
                    encodedQuery += "*";
                }

                // URLEncoder leaves '*' and ASCII letters unchanged, so "star*wars*" is stored as
                // is. Other characters, such as non-ASCII letters, become percent-encoded UTF-8
                // bytes.
                encodedQuery = URLEncoder.encode(encodedQuery, "UTF-8");
                this.query = encodedQuery;
            }
        }
        catch (UnsupportedEncodingException e) {
            // UTF-8 is always supported in Java, so this path should not run. If it did, query
            // would keep its previous value.
            Crashlytics.logException(e);
        }
    }

    public String getUniqueId() {
        return uniqueId;
    }

    public void setUniqueId(String uniqueId) {
        this.uniqueId = uniqueId;
    }

    public int getQueryType() {
        return queryType;
    }

    public void setQueryType(int queryType) {
        this.queryType = queryType;
    }

    public int getWatchlist() {
        return watchlist;
    }

    public void setWatchlist(int watchlist) {
        this.watchlist = watchlist;
    }

    public HashMap<String, String> getNames() {
        return names;
    }

    /**
     * Looks up the name in three steps: the current locale's language, then the only entry if
     * there is exactly one, then "en". It returns null when there are several names and none for
     * the locale or "en".
     */
    public String getName() {
        String name;
        // Try to get the name based on their current locale
        if (getNames().containsKey(Util.getCurrentLocale().getLanguage())) {
            name = getNames().get(Util.getCurrentLocale().getLanguage());
        }
        // If the map only has one entry, get the first value from the map
        else if (getNames().size() == 1) {
            name = getNames().values().iterator().next();
        }
        // Otherwise return the EN one
        else {
            name = getNames().get("en");
        }
        return name;
    }

    public void putDefaultName(String name) {
        // Stores the name under the current locale's language, which is the first key getName
        // tries.
        getNames().put(Util.getCurrentLocale().getLanguage(), name);
    }

    public void putName(String languageCode, String name) {
        names.put(languageCode, name);
    }

    public String getIcon() {
        return icon;
    }

    public void setIcon(String icon) {
        this.icon = icon;
    }

    public String getAdditionalOptions() {
        return additionalOptions;
    }

    public void setAdditionalOptions(String additionalOptions) {
        this.additionalOptions = additionalOptions;
    }

    public String getSort() {
        return sort;
    }

    public void setSort(String sort) {
        this.sort = sort;
    }

    public int getVods() {
        return vods;
    }

    public void setVods(int vods) {
        this.vods = vods;
    }

    public int getNewVods() {
        return newVods;
    }

    public void setNewVods(int newVods) {
        this.newVods = newVods;
    }

    public int getSources() {
        return sources;
    }

    public void setSources(int sources) {
        this.sources = sources;
    }

    public long getStartTime() {
        return startTime;
    }

    public void setStartTime(long startTime) {
        this.startTime = startTime;
    }

    public long getEndTime() {
        return endTime;
    }

    public void setEndTime(long endTime) {
        this.endTime = endTime;
    }

    public Parcelable getLayoutManagerSaveState() {
        return this.layoutManagerSaveState;
    }

    public void setLayoutManagerSaveState(Parcelable saveState) {
        this.layoutManagerSaveState = saveState;
    }

    public boolean removeSeenUpdate() {
        // True whenever watchlist is non-zero, whatever its sign.
        return (this.watchlist != 0);
    }

    public int getStartIndex() { return startIndex; }

    public void setStartIndex(int startIndex) { this.startIndex = startIndex; }

    /**
     * Adds to the runtime offset. For example, a start index of 0 with value 20 becomes 20. The
     * value is not persisted.
     */
    public void incrementStartIndex(int value) { this.startIndex += value; }

}
