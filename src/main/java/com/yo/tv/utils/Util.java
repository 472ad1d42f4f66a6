package com.yo.tv.utils;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Build;
import android.os.Bundle;
import android.os.Looper;
import android.support.v4.app.ActivityCompat;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.crashlytics.android.Crashlytics;
import com.google.firebase.auth.FirebaseAuth;
import com.google.firebase.database.FirebaseDatabase;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.utility.android.base.logging.AndroidLog;
import com.yo.tv.R;
import com.yo.tv.Singleton;
import com.yo.tv.database.HomeScreenConfig;
import com.yo.tv.database.model.LineupItem;
import com.yo.tv.database.model.Schedule;
import com.yo.tv.database.model.VODProvider;
import com.yo.tv.threads.GetUserIdByDeviceIdRunnable;

import java.io.FileInputStream;
import java.io.ObjectInputStream;
import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collection;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Locale;
import java.util.Map;

/**
 * Shared helpers: emptiness checks, network state, screen metrics, button and spinner states,
 * SOLR filter strings for the user's channels and on-demand providers, and the lock that
 * serialises the Now & Next schedule updates.
 */
public class Util {

    private static final String TAG = Util.class.getSimpleName();

    /**
     * Blue used for highlighted text throughout the app; also the spinner tint.
     */
    private static final int HIGHLIGHT_COLOR = 0xFF2196F3;

    private static Util instance;

    private final Object nowNextLock = new Object();

    private Util() {
    }

    public static synchronized Util getInstance() {
        if (instance == null) {
            instance = new Util();
        }
        return instance;
    }

    /**
     * Held while the Now & Next lists merge fetched schedules into their channels.
     */
    public Object GetNowNextLock() {
        return nowNextLock;
    }

    // ---------------------------------------------------------------------------------------
    // Emptiness

    /**
     * True for null, a blank string, an empty collection, map or array, a number equal to 0 and
     * false.
     */
    public static boolean isEmpty(Object object) {
        if (object == null) {
            return true;
        }
        if (object instanceof CharSequence) {
            return object.toString().trim().length() == 0;
        }
        if (object instanceof Collection) {
            return ((Collection<?>) object).isEmpty();
        }
        if (object instanceof Map) {
            return ((Map<?, ?>) object).isEmpty();
        }
        if (object instanceof Object[]) {
            return ((Object[]) object).length == 0;
        }
        if (object instanceof Number) {
            return ((Number) object).doubleValue() == 0;
        }
        if (object instanceof Boolean) {
            return !((Boolean) object);
        }
        return false;
    }

    /**
     * True for a string with visible text. "null" (what a JSON null reads as text) counts as
     * empty.
     */
    public static boolean isNonEmptyString(String text) {
        return text != null && text.trim().length() > 0 && !text.trim().equals("null");
    }

    // ---------------------------------------------------------------------------------------
    // Network

    public static boolean isNetworkAvailable() {
        NetworkInfo info = getActiveNetworkInfo();
        return info != null && info.isConnected();
    }

    public static boolean onWifi() {
        NetworkInfo info = getActiveNetworkInfo();
        return info != null && info.isConnected() && info.getType() == ConnectivityManager.TYPE_WIFI;
    }

    private static NetworkInfo getActiveNetworkInfo() {
        try {
            ConnectivityManager manager = (ConnectivityManager) Singleton.getInstance().getContext()
                    .getSystemService(Context.CONNECTIVITY_SERVICE);
            return manager == null ? null : manager.getActiveNetworkInfo();
        } catch (Exception e) {
            AndroidLog.printStackTrace(TAG, e);
            return null;
        }
    }

    // ---------------------------------------------------------------------------------------
    // Threads and activities

    /**
     * Runs the task on a new thread after the delay (ms). A failing task is logged, not thrown;
     * when no thread can be created the task goes to the worker pool instead.
     */
    public static void safeThreadCreate(final Runnable runnable, final long delay) {
        Runnable guarded = new Runnable() {
            @Override
            public void run() {
                try {
                    if (delay > 0) {
                        Thread.sleep(delay);
                    }
                    runnable.run();
                } catch (Exception e) {
                    Crashlytics.logException(e);
                    AndroidLog.printStackTrace(TAG, e);
                }
            }
        };
        try {
            new Thread(guarded).start();
        } catch (Throwable t) {
            AndroidLog.printStackTrace(TAG, t);
            ThreadPoolManager.getInstance().ScheduleWorker(guarded);
        }
    }

    /**
     * Starts the activity with the transition options (may be null).
     */
    public static void startActivity(Activity activity, Intent intent, Bundle options) {
        ActivityCompat.startActivity(activity, intent, options);
    }

    /**
     * Signs the user out: forgets the account name, id and Firebase token, stops following the
     * account's user node (the next sign-in follows its own), then looks up the anonymous user id
     * of this device again. resultAction runs on the UI thread once that lookup has finished.
     */
    public static void logout(GetUserIdByDeviceIdRunnable.GetUserIdResult resultAction) {
        Context context = Singleton.getInstance().getContext();
        SharedPreferencesUtil.removePreference("username", context);
        SharedPreferencesUtil.removePreference("userid", context);
        SharedPreferencesUtil.removePreference("FIREBASETOKEN", context);
        try {
            FirebaseAuth.getInstance().signOut();
            if (Singleton.getInstance().getUserValueEventListener() != null) {
                FirebaseDatabase.getInstance().getReference(FireBaseUtil.USERS + "/" + Singleton.getInstance().getLastUserId())
                        .removeEventListener(Singleton.getInstance().getUserValueEventListener());
                Singleton.getInstance().setUserValueEventListener(null, "");
            }
        } catch (Exception e) {
            Crashlytics.logException(e);
        }
        Singleton.getInstance().setProfileStatsInitialized(false);
        ThreadPoolManager.getInstance().ScheduleWorker(new GetUserIdByDeviceIdRunnable(resultAction));
    }

    /**
     * Reads an object that an older version wrote with Java serialization to the app's private
     * file. Returns null when there is no such file or it cannot be read.
     */
    public static Object unmarshallClass(Context context, String fileName) {
        FileInputStream fileInputStream = null;
        ObjectInputStream objectInputStream = null;
        try {
            fileInputStream = context.openFileInput(fileName);
            objectInputStream = new ObjectInputStream(fileInputStream);
            return objectInputStream.readObject();
        } catch (Exception e) {
            AndroidLog.i(TAG, "No stored " + fileName + ": " + e.getMessage());
            return null;
        } finally {
            try {
                if (objectInputStream != null) {
                    objectInputStream.close();
                } else if (fileInputStream != null) {
                    fileInputStream.close();
                }
            } catch (Exception e) {
                AndroidLog.printStackTrace(TAG, e);
            }
        }
    }

    /**
     * The video ads and players use the JW player from API 16 (its minimum), the plain video view
     * below.
     */
    public static boolean useJWPlayer() {
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN;
    }

    // ---------------------------------------------------------------------------------------
    // Screen

    public static Locale getCurrentLocale() {
        try {
            Locale locale = Singleton.getInstance().getContext().getResources().getConfiguration().locale;
            if (locale != null) {
                return locale;
            }
        } catch (Exception e) {
            AndroidLog.printStackTrace(TAG, e);
        }
        return Locale.getDefault();
    }

    public static int getActivityWidth(Context context) {
        return context.getResources().getDisplayMetrics().widthPixels;
    }

    public static int getActivityHeight(Context context) {
        return context.getResources().getDisplayMetrics().heightPixels;
    }

    private static boolean isTablet(Context context) {
        return context.getResources().getBoolean(R.bool.isTablet);
    }

    private static boolean isLandscape(Context context) {
        return context.getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE;
    }

    /**
     * Number of columns for card grids: a phone shows 1 in portrait and 2 in landscape, a tablet 2
     * and 3.
     */
    public static int getScaleOfScreen(Context context) {
        int scale = isTablet(context) ? 2 : 1;
        return isLandscape(context) ? scale + 1 : scale;
    }

    /**
     * Number of columns of the programme details panels: 1 on a phone held upright, else 2.
     */
    public static int getEngageScaleOfScreen(Activity activity) {
        return (!isTablet(activity) && !isLandscape(activity)) ? 1 : 2;
    }

    /**
     * The screen's width to height ratio times 100, e.g. 178 for 16:9 in landscape.
     */
    public static int getAspectRatio() {
        DisplayMetrics metrics = Singleton.getInstance().getContext().getResources().getDisplayMetrics();
        if (metrics.heightPixels == 0) {
            return 0;
        }
        return Math.round(metrics.widthPixels * 100f / metrics.heightPixels);
    }

    /**
     * The ratio of a native ad card, the width of one grid column over the screen height, times
     * 100.
     */
    public static int getNativeAdAspectRatio() {
        Context context = Singleton.getInstance().getContext();
        DisplayMetrics metrics = context.getResources().getDisplayMetrics();
        if (metrics.heightPixels == 0) {
            return 0;
        }
        return Math.round(metrics.widthPixels * 100f / getScaleOfScreen(context) / metrics.heightPixels);
    }

    /**
     * The size bucket of the ad images made for an aspect ratio (see getAspectRatio): the largest
     * of 178, 150, 133, 075, 067 and 056 not above it, and 056 below that.
     */
    public static String getAspectRatioString(int aspectRatio) {
        if (aspectRatio >= 178) {
            return "178";
        } else if (aspectRatio >= 150) {
            return "150";
        } else if (aspectRatio >= 133) {
            return "133";
        } else if (aspectRatio >= 75) {
            return "075";
        } else if (aspectRatio >= 67) {
            return "067";
        }
        return "056";
    }

    public static int pxFromDp(Context context, int dp) {
        return Math.round(pxFromDpFloat(context, dp));
    }

    public static float pxFromDpFloat(Context context, int dp) {
        return TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp, context.getResources().getDisplayMetrics());
    }

    /**
     * True when the list's content is taller than the list, so a scroll bar is worth showing.
     */
    public static boolean canListViewScroll(View listView) {
        return listView.canScrollVertically(1) || listView.canScrollVertically(-1);
    }

    // ---------------------------------------------------------------------------------------
    // Views

    public static void showSpinner(ProgressBar spinner, Context context) {
        if (spinner == null) {
            return;
        }
        Drawable drawable = spinner.getIndeterminateDrawable();
        if (drawable != null) {
            drawable.mutate().setColorFilter(HIGHLIGHT_COLOR, PorterDuff.Mode.SRC_IN);
        }
        spinner.setVisibility(View.VISIBLE);
    }

    /**
     * Callable from a worker thread: the spinner is then hidden on its own thread.
     */
    public static void removeSpinner(final ProgressBar spinner) {
        if (spinner != null) {
            if (Looper.myLooper() == Looper.getMainLooper()) {
                spinner.setVisibility(View.GONE);
            } else {
                spinner.post(new Runnable() {
                    @Override
                    public void run() {
                        spinner.setVisibility(View.GONE);
                    }
                });
            }
        }
    }

    public static void setBackground(ImageView view, Drawable background) {
        if (view != null) {
            view.setBackground(background);
        }
    }

    /**
     * Drops the view's bitmap to free memory while it is off screen; see
     * reinstantiateImageToImageView.
     */
    public static void removeImageFromImageView(ImageView view) {
        if (view != null) {
            ImageLoader.getInstance().cancelDisplayTask(view);
            view.setImageDrawable(null);
        }
    }

    /**
     * Loads the view's image again from the URL kept in its R.string.image_url tag.
     */
    public static void reinstantiateImageToImageView(ImageView view) {
        if (view != null) {
            Object url = view.getTag(R.string.image_url);
            if (url instanceof String && !isEmpty(url)) {
                ImageLoader.getInstance().displayImage((String) url, view);
            }
        }
    }

    public static void removeGlobalLayoutListener(View view, ViewTreeObserver.OnGlobalLayoutListener listener) {
        if (view != null) {
            view.getViewTreeObserver().removeOnGlobalLayoutListener(listener);
        }
    }

    /**
     * Shows an icon-only toggle button in its state: the drawable, and the state in the
     * R.string.activated tag that the click listeners read. The companion icon (e.g. the alert
     * mark next to a title) gets the given visibility.
     */
    public static void setButton(ImageView button, ImageView icon, int drawable, boolean activated, int iconVisibility) {
        button.setImageResource(drawable);
        button.setTag(R.string.activated, activated);
        if (icon != null && icon != button) {
            icon.setVisibility(iconVisibility);
        }
    }

    /**
     * Shows a labelled toggle button in its state: the image's drawable, the label, and the state
     * in the button's R.string.activated tag.
     */
    public static void setButtonWithText(View button, ImageView image, TextView text, int drawable, boolean activated, int label) {
        if (image != null) {
            image.setImageResource(drawable);
        }
        if (text != null && label != 0) {
            text.setText(label);
        }
        button.setTag(R.string.activated, activated);
    }

    // ---------------------------------------------------------------------------------------
    // Dates

    /**
     * A review date "yyyy-MM-dd" in the device's medium date format; other text is returned as
     * is.
     */
    public static String calculateDate(String date) {
        return reformatDate(date, "yyyy-MM-dd");
    }

    /**
     * An original air date "yyyyMMdd" (e.g. 20150312) in the device's medium date format; other
     * text is returned as is.
     */
    public static String calculateOrigAirDate(String date) {
        return reformatDate(date, "yyyyMMdd");
    }

    private static String reformatDate(String date, String pattern) {
        if (date == null) {
            return "";
        }
        try {
            SimpleDateFormat parser = new SimpleDateFormat(pattern, Locale.US);
            parser.setLenient(false);
            return DateFormat.getDateInstance(DateFormat.MEDIUM).format(parser.parse(date.trim()));
        } catch (ParseException e) {
            return date;
        }
    }

    // ---------------------------------------------------------------------------------------
    // Source lists

    /**
     * The list of distinct source ids, each once, in the order first seen; several channels (e.g.
     * the SD and HD number of a station) can carry the same source. Example: [3, 3, 5, 7, 5]
     * gives [3, 5, 7].
     */
    public static ArrayList<Integer> getShortSourceList(List<Integer> sourceIds) {
        return new ArrayList<>(new LinkedHashSet<>(sourceIds));
    }

    /**
     * getShortSourceList of the channels' source ids, in the channels' order.
     */
    public static ArrayList<Integer> getShortSourceListLineupItems(List<LineupItem> lineupItems) {
        ArrayList<Integer> sourceIds = new ArrayList<>();
        for (LineupItem item : lineupItems) {
            sourceIds.add(item.get_SourceId());
        }
        return getShortSourceList(sourceIds);
    }

    /**
     * One entry per channel: its source id with a copy of the schedules it holds, the form the
     * schedule service takes to top up each channel.
     */
    public static ArrayList<Pair<Integer, ArrayList<Schedule>>> convertToServerScheduleRequestPayload(List<LineupItem> lineupItems) {
        ArrayList<Pair<Integer, ArrayList<Schedule>>> payload = new ArrayList<>();
        for (LineupItem item : lineupItems) {
            ArrayList<Schedule> schedules = new ArrayList<>(item.getSchedules());
            payload.add(new Pair<Integer, ArrayList<Schedule>>(item.get_SourceId(), schedules));
        }
        return payload;
    }

    // ---------------------------------------------------------------------------------------
    // SOLR filters. Listings on the user's channels match SourceId, RegionId and a time window;
    // on-demand titles carry NS:1 with VODCountry (country code or "xx") and VODCountryProvider
    // (provider ids), and ProgramNewOn lists the providers ("tv" for television) a title is new
    // on. The strings are added to queries unencoded.

    /**
     * Listings on the user's channels (the "sourcelistLong" preference) that have not started
     * yet.
     */
    public static String getSourceParamString() {
        return getSourceParamString(0);
    }

    /**
     * Listings on the user's channels; with useEndDateTime 1 those not yet ended (so also what is
     * on now), otherwise those not yet started.
     */
    public static String getSourceParamString(int useEndDateTime) {
        return buildSourceParam(SharedPreferencesUtil.loadPreferenceString("sourcelistLong", Singleton.getInstance().getContext()), useEndDateTime);
    }

    /**
     * Everything the user can watch: listings on the given channels ("[1, 2, 3]") or any
     * on-demand title of the country.
     */
    public static String getAllListingsWithSourcesString(String sourceList) {
        return getAllListingsWithSourcesString(sourceList, 0);
    }

    public static String getAllListingsWithSourcesString(String sourceList, int useEndDateTime) {
        return "(" + buildSourceParam(sourceList, useEndDateTime) + " " + getRegionVodProviderString(null) + ")";
    }

    /**
     * Ads and interstitials made for the user's channels, or for no channel in particular.
     */
    public static String getSourceListForInterstitial() {
        String ids = sourceIds(SharedPreferencesUtil.loadPreferenceString("sourcelistLong", Singleton.getInstance().getContext()));
        return "(SourceId:(" + ids + ") (id:* AND -SourceId:*))";
    }

    /**
     * On-demand titles of the country (null: the "forcedCountry" preference) or of every
     * country ("xx").
     */
    public static String getRegionVodProviderString(String country) {
        if (isEmpty(country)) {
            country = SharedPreferencesUtil.loadPreferenceString("forcedCountry", Singleton.getInstance().getContext());
        }
        return "(VODCountry:(\"xx\" \"" + country + "\") AND NS:1)";
    }

    /**
     * On-demand titles of any provider the app knows.
     */
    public static String getAllVodProviderString() {
        return vodProviderFilter(Singleton.getInstance().getVodProviders(), null, false);
    }

    /**
     * On-demand titles of the providers the user picked, limited to the row's country when it
     * names one.
     */
    public static String getmyVodProviderString(HomeScreenConfig config) {
        return vodProviderFilter(Singleton.getInstance().getMyVodProviders(), config, false);
    }

    /**
     * On-demand titles of the free providers, limited to the row's country when it names one.
     */
    public static String getFreeVodProviderString(HomeScreenConfig config) {
        return vodProviderFilter(getFreeProviders(), config, false);
    }

    /**
     * Titles of one provider, or only those new on it when the row asks for new titles.
     */
    public static String getSpecificVodProviderString(HomeScreenConfig config, String vodProviderId) {
        return getSpecificVodProviderString(config != null && config.getNewVods() == 1, vodProviderId);
    }

    public static String getSpecificVodProviderString(boolean onlyNew, String vodProviderId) {
        if (onlyNew) {
            return "ProgramNewOn:(\"" + vodProviderId + "\")";
        }
        return "(VODCountryProvider:(\"" + vodProviderId + "\") AND NS:1)";
    }

    /**
     * Sort key that puts the titles new on the provider first (newFirst), or those it offers.
     */
    public static String getSpecificVodProviderSortString(boolean newFirst, String vodProviderId) {
        String field = newFirst ? "ProgramNewOn" : "VODCountryProvider";
        return "query({!v='" + field + ":\"" + vodProviderId + "\"'},0) desc";
    }

    /**
     * Titles new on any provider the app knows.
     */
    public static String getmyNewAllVodsProviderString() {
        return "ProgramNewOn:(" + providerIds(Singleton.getInstance().getVodProviders(), null) + ")";
    }

    /**
     * Titles new on any provider the app knows or new on television.
     */
    public static String getmyNewAllVodsProviderStringWithTv() {
        return "ProgramNewOn:(" + providerIds(Singleton.getInstance().getVodProviders(), null) + " tv)";
    }

    /**
     * Titles new on the user's providers or new on television.
     */
    public static String getmyNewVodProviderStringWithTv() {
        return "ProgramNewOn:(" + providerIds(Singleton.getInstance().getMyVodProviders(), null) + " tv)";
    }

    /**
     * Titles new on a free provider or new on television.
     */
    public static String getmyNewFreeVodProviderStringWithTv() {
        return "ProgramNewOn:(" + providerIds(getFreeProviders(), null) + " tv)";
    }

    private static ArrayList<VODProvider> getFreeProviders() {
        ArrayList<VODProvider> free = new ArrayList<>();
        for (VODProvider provider : Singleton.getInstance().getVodProviders()) {
            if ("free".equalsIgnoreCase(provider.getVODType())) {
                free.add(provider);
            }
        }
        return free;
    }

    private static String vodProviderFilter(List<VODProvider> providers, HomeScreenConfig config, boolean onlyNew) {
        String ids = providerIds(providers, config == null ? null : config.getCountry());
        return onlyNew ? "ProgramNewOn:(" + ids + ")" : "(VODCountryProvider:(" + ids + ") AND NS:1)";
    }

    /**
     * Quoted provider ids separated by spaces, of the providers of the country (or of every
     * country, "xx") when one is given. An empty list gives a value no title has, so the filter
     * matches nothing.
     */
    private static String providerIds(List<VODProvider> providers, String country) {
        StringBuilder ids = new StringBuilder();
        if (providers != null) {
            for (VODProvider provider : providers) {
                if (isEmpty(provider.getvodProviderId())) {
                    continue;
                }
                if (!isEmpty(country) && provider.getCountry() != null
                        && !provider.getCountry().equalsIgnoreCase(country) && !provider.getCountry().equalsIgnoreCase("xx")) {
                    continue;
                }
                if (ids.length() > 0) {
                    ids.append(' ');
                }
                ids.append('"').append(provider.getvodProviderId()).append('"');
            }
        }
        return ids.length() > 0 ? ids.toString() : "\"none\"";
    }

    private static String buildSourceParam(String sourceList, int useEndDateTime) {
        String region = SharedPreferencesUtil.loadPreferenceString("region", Singleton.getInstance().getContext());
        String now = UnixTimeStamp.convertUnixTimeToRequestTimeFormat(System.currentTimeMillis()).replace(' ', 'T') + "Z";
        String timeField = useEndDateTime == 1 ? "EndDateTime" : "StartDateTime";
        return "(SourceId:(" + sourceIds(sourceList) + ") AND RegionId:\"" + region + "\" AND "
                + timeField + ":[" + now + " TO *])";
    }

    /**
     * "[1, 2, 3]" becomes "1 2 3"; an empty list becomes "0", which no channel has.
     */
    private static String sourceIds(String sourceList) {
        String ids = sourceList == null ? "" : sourceList.replaceAll("[\\[\\],]", " ").trim().replaceAll("\\s+", " ");
        return ids.length() > 0 ? ids : "0";
    }
}
