/*
 * Stores string responses in named SharedPreferences files with a per-entry timestamp, and serves
 * them back only while they are younger than the lifetime chosen for that file. setCacheItem
 * writes the value under its key and writes a second key with the "_DATE" suffix holding the time
 * of writing. getCacheItem reads both keys, compares the age against getCacheExpiration and drops
 * stale entries. Globals must already hold a Context, because every read and write opens
 * preferences through it. clearCache() empties the five named files and then each Clearable in the
 * static list.
 */
package com.utility.android.base.cache;

import android.content.SharedPreferences;

import com.utility.android.base.logging.AndroidLog;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public class CacheManager {

    public static final String GENERAL_CACHE = "GENERAL_CACHE";
    public static final String DOCUMENT_CACHE = "PRESENTATION_CACHE";
    public static final String CATEGORIES_CACHE = "CATEGORIES_CACHE";
    public static final String TWITTER_CACHE = "TWITTER_CACHE";
    public static final String ACTIVE_PRESENTATION_CACHE = "ACTIVE_PRESENTATION_CACHE";

    /**
     * Lifetimes are in milliseconds: 1000*60*60*24 = 86,400,000 (24 hours) fits in int before
     * widening to long, 10 hours is 36,000,000 and 15 minutes is 900,000.
     */
    private static final long CATEGORIES_CACHE_EXPIRATION = 1000 * 60 * 60 * 24;
    private static final long ACTIVE_PRESENTATION_CACHE_EXPIRATION = 1000 * 60 * 60 * 24;
    private static final long DOCUMENT_CACHE_EXPIRATION = 1000 * 60 * 60 * 10;
    private static final long GENERAL_CACHE_EXPIRATION = 1000 * 60 * 15;
    private static final long TWITTER_CACHE_EXPIRATION = 1000 * 60 * 15;

    /**
     * Appended to an entry's key to form the key holding that entry's stored Date text.
     */
    private static final String DATE_LOCATION_STRING = "_DATE";
    /**
     * 0 is the value of Context.MODE_PRIVATE.
     */
    private static final int CACHE_MODE_PRIVATE = 0;
    private static final String TAG = "CacheManager";

    /**
     * Shared for the life of the process; registerClearable fills it and clearCache() walks it.
     */
    private static List<Clearable> inMemoryClearables = new ArrayList<Clearable>();

    /**
     * Returns the value only if it is non-empty, has a timestamp and is no older than the file's
     * lifetime; otherwise returns null.
     */
    public static String getCacheItem(String url, String cacheTitle) {
        SharedPreferences settings = Globals.getInstance().getContext().getSharedPreferences(cacheTitle, CACHE_MODE_PRIVATE);
        Date now = new Date();
        String data = settings.getString(url, null);
        if (data != null && data.length() > 0) {
            String dateString = settings.getString(url + DATE_LOCATION_STRING, null);
            SharedPreferences.Editor editor = settings.edit();
            if (dateString != null && dateString.length() > 0) {
                boolean expired = true;
                try {
                    // Parses the text that Date.toString() produced in setCacheItem; text it
                    // cannot parse throws IllegalArgumentException.
                    Date cacheDate = new Date(dateString);
                    long diff = (now.getTime() - cacheDate.getTime()); // difference in milliseconds
                    // An age equal to the lifetime still counts as fresh. For GENERAL_CACHE, an
                    // age of 600,000 ms (10 min) is kept, while 1,200,000 ms (20 min) exceeds
                    // 900,000 and is expired.
                    if (!(diff > getCacheExpiration(cacheTitle))) {
                        expired = false;
                    } else {

                        editor.remove(url);
                        data = null;
                    }

                } catch (IllegalArgumentException exception) {
                    AndroidLog.printStackTrace("CacheManager", exception);
                    // an unparsable date keeps the cached data
                    expired = false;
                } finally {
                    // Runs on every path through the try, so the removal is applied before the
                    // null return for an expired entry.
                    editor.apply();
                    if (expired) {
                        return null;
                    }
                }

            } else {
                // Data without a stored timestamp is treated as absent and null is returned.
                editor.remove(url);
                data = null;
            }
        } else {
            data = null;
        }
        return data;
    }

    private static long getCacheExpiration(String cacheTitle) {
        // This day-long default is always replaced by one of the branches below.
        long cacheExpiration = 1000 * 60 * 60 * 24;   //wait it out a day...
        if (cacheTitle.equals(CacheManager.DOCUMENT_CACHE)) {
            cacheExpiration = DOCUMENT_CACHE_EXPIRATION;
        } else if (cacheTitle.equals(CacheManager.CATEGORIES_CACHE)) {
            cacheExpiration = CATEGORIES_CACHE_EXPIRATION;
        } else if (cacheTitle.equals(CacheManager.TWITTER_CACHE)) {
            cacheExpiration = TWITTER_CACHE_EXPIRATION;
        } else if (cacheTitle.equals(CacheManager.ACTIVE_PRESENTATION_CACHE)) {
            cacheExpiration = ACTIVE_PRESENTATION_CACHE_EXPIRATION;
        } else {
            // Any unmatched title, GENERAL_CACHE included, gets 15 minutes; cacheTitle must not be
            // null, since equals is called on it.
            cacheExpiration = GENERAL_CACHE_EXPIRATION;
        }
        return cacheExpiration;
    }


    public static void clearCache(String cacheTitle) {
        SharedPreferences settings = Globals.getInstance().getContext().getSharedPreferences(cacheTitle, CACHE_MODE_PRIVATE);
        // apply() updates the in-memory preferences at once and writes to disk asynchronously.
        settings.edit().clear().apply();
    }

    public static void clearCacheBlocking(String cacheTitle) {
        SharedPreferences settings = Globals.getInstance().getContext().getSharedPreferences(cacheTitle, CACHE_MODE_PRIVATE);
        // commit() blocks the calling thread until the cleared file is written.
        settings.edit().clear().commit();
    }


    /**
     * Only the five named files are cleared; preferences stored under any other title are left as
     * they are.
     */
    public static void clearCache() {
        clearCache(GENERAL_CACHE);
        clearCache(DOCUMENT_CACHE);
        clearCache(CATEGORIES_CACHE);
        clearCache(TWITTER_CACHE);
        clearCache(ACTIVE_PRESENTATION_CACHE);
        // Requests finalization and garbage collection before the in-memory caches are told to
        // clear.
        Runtime.getRuntime().runFinalization();
        Runtime.getRuntime().gc();

        for (Clearable c : inMemoryClearables) {
            c.clearCache();
        }
    }

    public static void setCacheItem(String url, String data) {
        setCacheItem(url, data, CacheManager.GENERAL_CACHE);
    }

    public static void setCacheItem(String url, String data, String cacheTitle) {
        setCacheItem(url, data, cacheTitle, false);
    }

    /**
     * The value and its timestamp go through one editor, so both are written together;
     * mustCommitCacheImmediate chooses the blocking commit() over apply().
     */
    public static void setCacheItem(String url, String data, String cacheTitle, boolean mustCommitCacheImmediate) {

        SharedPreferences settings = Globals.getInstance().getContext().getSharedPreferences(cacheTitle, CACHE_MODE_PRIVATE);
        Date d = new Date();
        SharedPreferences.Editor editor = settings.edit();
        editor.putString(url, data);
        editor.putString(url + DATE_LOCATION_STRING, d.toString());
        if (mustCommitCacheImmediate) {
            editor.commit();
        } else {
            editor.apply();
        }
    }

    /**
     * Duplicates, as judged by equals, are skipped, so each cache is cleared once per clearCache()
     * call.
     */
    public static void registerClearable(Clearable c) {
        if (!inMemoryClearables.contains(c)) {
            inMemoryClearables.add(c);
        }
    }
}
