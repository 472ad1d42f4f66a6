/*
 * Persists search queries in the RecentSearch table, each with the time it was last run. Because
 * Query is unique with REPLACE, saving a query again replaces its row. The new lastSearched value
 * then moves it to the front of the newest-first lists that both static queries return.
 */
package com.yo.tv.database;

import com.activeandroid.Model;
import com.activeandroid.annotation.Column;
import com.activeandroid.annotation.Table;
import com.activeandroid.query.Select;

import java.util.List;

@Table(name = "RecentSearch")
public class RecentSearch extends Model {
    private static final String TAG = RecentSearch.class.getSimpleName();
    private int _id;

    @Column(name = "Query", unique = true, onUniqueConflict = Column.ConflictAction.REPLACE)
    private String query;
    /**
     * Serves as the sort key for both queries, with larger values listed first.
     */
    @Column(name = "lastSearched")
    private long lastSearched;

    public RecentSearch() {

    }

    public RecentSearch(String query, long lastSearched) {
        this.query = query;
        this.lastSearched = lastSearched;
    }

    /**
     * Returns at most max searches, most recent first.
     */
    public static List<RecentSearch> getRecentSearches(int max) {
        return new Select().from(RecentSearch.class).orderBy("lastSearched DESC").limit(max).execute();
    }

    public static List<RecentSearch> getAllRecentSearches() {
        return new Select().from(RecentSearch.class).orderBy("lastSearched DESC").execute();
    }

    public String getQuery() {
        return query;
    }

    public void setQuery(String query) {
        this.query = query;
    }

    public long getLastSearched() {
        return lastSearched;
    }

    public void setLastSearched(long lastSearched) {
        this.lastSearched = lastSearched;
    }
}
