package com.yo.tv.utils;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;
import android.provider.Settings;

import com.utility.android.base.logging.AndroidLog;
import com.yo.tv.Singleton;

import java.util.ArrayList;
import java.util.UUID;

/**
 * Typed access to the app's default shared preferences, plus the record of the schedule time
 * ranges already stored in the database.
 * <p>
 * A missing key loads as "", 0 or false. A value stored under another type is converted where it
 * can be (an int read as a long, a number read as a string); otherwise the default is returned.
 */
public class SharedPreferencesUtil {

    private static final String TAG = SharedPreferencesUtil.class.getSimpleName();

    /**
     * Device id sent to the account service to find the user of this device.
     */
    private static final String KEY_ACCOUNT_ID = "acctid";

    /**
     * Loaded time ranges, stored as "start-end" pairs in milliseconds separated by ';'.
     */
    private static final String KEY_TIME_RANGES = "timeRangesLoaded";

    private static final Object timeRangeLock = new Object();

    /**
     * In-memory copy of the loaded time ranges, each {start, end}; null until first read.
     */
    private static ArrayList<long[]> timeRanges;

    private static SharedPreferences getPreferences(Context context) {
        return PreferenceManager.getDefaultSharedPreferences(context.getApplicationContext() != null
                ? context.getApplicationContext() : context);
    }

    /**
     * Run once at start-up: gives the device its account id on first launch and reads the loaded
     * time ranges into memory.
     */
    public static void initializePreferences(Context context) {
        SharedPreferences preferences = getPreferences(context);
        if (preferences.getString(KEY_ACCOUNT_ID, "").length() == 0) {
            String deviceId = null;
            try {
                deviceId = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
            } catch (Exception e) {
                AndroidLog.printStackTrace(TAG, e);
            }
            if (deviceId == null || deviceId.length() == 0) {
                deviceId = UUID.randomUUID().toString();
            }
            preferences.edit().putString(KEY_ACCOUNT_ID, deviceId).apply();
        }

        synchronized (timeRangeLock) {
            timeRanges = readTimeRanges(preferences);
        }
    }

    public static String loadPreferenceString(String key, Context context) {
        Object value = getPreferences(context).getAll().get(key);
        return value == null ? "" : String.valueOf(value);
    }

    public static int loadPreferenceInt(String key, Context context) {
        Object value = getPreferences(context).getAll().get(key);
        if (value instanceof Number) {
            return ((Number) value).intValue();
        }
        if (value instanceof String) {
            try {
                return Integer.parseInt((String) value);
            } catch (NumberFormatException e) {
                AndroidLog.w(TAG, "Not an int under " + key + ": " + value);
            }
        }
        return 0;
    }

    public static long loadPreferenceLong(String key, Context context) {
        Object value = getPreferences(context).getAll().get(key);
        if (value instanceof Number) {
            return ((Number) value).longValue();
        }
        if (value instanceof String) {
            try {
                return Long.parseLong((String) value);
            } catch (NumberFormatException e) {
                AndroidLog.w(TAG, "Not a long under " + key + ": " + value);
            }
        }
        return 0;
    }

    public static boolean loadPreferenceBoolean(String key, Context context) {
        Object value = getPreferences(context).getAll().get(key);
        if (value instanceof Boolean) {
            return (Boolean) value;
        }
        if (value instanceof String) {
            return Boolean.parseBoolean((String) value);
        }
        return false;
    }

    /**
     * A null value removes the key.
     */
    public static void savePreferences(String key, String value, Context context) {
        if (value == null) {
            removePreference(key, context);
            return;
        }
        getPreferences(context).edit().putString(key, value).apply();
    }

    public static void savePreferences(String key, int value, Context context) {
        getPreferences(context).edit().putInt(key, value).apply();
    }

    public static void savePreferences(String key, long value, Context context) {
        getPreferences(context).edit().putLong(key, value).apply();
    }

    public static void savePreferences(String key, boolean value, Context context) {
        getPreferences(context).edit().putBoolean(key, value).apply();
    }

    public static void removePreference(String key, Context context) {
        getPreferences(context).edit().remove(key).apply();
    }

    public static boolean containsKey(String key, Context context) {
        return getPreferences(context).contains(key);
    }

    /**
     * Records that the schedules from start to end (ms) are in the database; an empty range
     * covers no time and is not kept.
     */
    public static void addTimeRangeLoaded(Context context, long start, long end) {
        if (start == end) {
            return;
        }
        synchronized (timeRangeLock) {
            if (timeRanges == null) {
                timeRanges = readTimeRanges(getPreferences(context));
            }
            timeRanges.add(new long[]{Math.min(start, end), Math.max(start, end)});

            StringBuilder stored = new StringBuilder();
            for (long[] range : timeRanges) {
                if (stored.length() > 0) {
                    stored.append(';');
                }
                stored.append(range[0]).append('-').append(range[1]);
            }
            getPreferences(context).edit().putString(KEY_TIME_RANGES, stored.toString()).apply();
        }
    }

    /**
     * True when a recorded range covers the time: its start at or before it and its end after it.
     */
    public static boolean checkIfTimeRangeExists(long time) {
        synchronized (timeRangeLock) {
            if (timeRanges == null) {
                timeRanges = readTimeRanges(getPreferences(Singleton.getInstance().getContext()));
            }
            for (long[] range : timeRanges) {
                if (range[0] <= time && time < range[1]) {
                    return true;
                }
            }
            return false;
        }
    }

    /**
     * The end of the time loaded without a break from the given time: the recorded ranges that
     * cover it and those that follow on from them. The time itself when no range covers it.
     */
    public static long getTimeRangeLoadedEnd(long time) {
        synchronized (timeRangeLock) {
            if (timeRanges == null) {
                timeRanges = readTimeRanges(getPreferences(Singleton.getInstance().getContext()));
            }
            long end = time;
            boolean extended = true;
            while (extended) {
                extended = false;
                for (long[] range : timeRanges) {
                    if (range[0] <= end && end < range[1]) {
                        end = range[1];
                        extended = true;
                    }
                }
            }
            return end;
        }
    }

    /**
     * Forgets every recorded range, e.g. when the lineup changes and the stored schedules go.
     */
    public static void clearTimeRangeLoaded(Context context) {
        synchronized (timeRangeLock) {
            timeRanges = new ArrayList<>();
            getPreferences(context).edit().remove(KEY_TIME_RANGES).apply();
        }
    }

    private static ArrayList<long[]> readTimeRanges(SharedPreferences preferences) {
        ArrayList<long[]> ranges = new ArrayList<>();
        String stored = preferences.getString(KEY_TIME_RANGES, "");
        for (String pair : stored.split(";")) {
            int dash = pair.indexOf('-');
            if (dash <= 0) {
                continue;
            }
            try {
                ranges.add(new long[]{Long.parseLong(pair.substring(0, dash)), Long.parseLong(pair.substring(dash + 1))});
            } catch (NumberFormatException e) {
                AndroidLog.printStackTrace(TAG, e);
            }
        }
        return ranges;
    }
}
