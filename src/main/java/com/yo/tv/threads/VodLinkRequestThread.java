/*
 * Resolves a video-on-demand id into a playable link on a worker thread and launches a matching
 * viewer from the given activity. run() fetches the link with a blocking GET, rewrites it for
 * Amazon items on Kindle devices, records a user event, then picks one of three launch paths.
 * YouTube links go to YouTubeViewActivity on the UI thread, links starting with "http" go to
 * VideoViewActivity, and anything else is offered to the system as a VIEW intent, falling back to
 * the market link when no app can open it. When the activity is a BaseAppActivity and search data
 * was given, the item is marked as seen before the viewer starts for a WATCHED_VOD result.
 */
package com.yo.tv.threads;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.os.Build;

import com.crashlytics.android.Crashlytics;
import com.utility.android.base.logging.AndroidLog;
import com.utility.android.base.network.APIRequest;
import com.yo.tv.Constants;
import com.yo.tv.R;
import com.yo.tv.Singleton;
import com.yo.tv.activity.BaseAppActivity;
import com.yo.tv.activity.VideoViewActivity;
import com.yo.tv.activity.YouTubeViewActivity;
import com.yo.tv.database.VODObject;
import com.yo.tv.database.model.SOLRSearch;
import com.yo.tv.requests.StoreUserEvent;
import com.yo.tv.utils.SharedPreferencesUtil;
import com.yo.tv.utils.ThreadPoolManager;
import com.yo.tv.utils.Util;

import java.util.List;

public class VodLinkRequestThread implements Runnable {

    private static final String TAG = VodLinkRequestThread.class.getSimpleName();
    private String vodId;
    /**
     * Activity that launches the viewer and is finished after a failed fetch or after the market
     * link opens; each launch path checks isDestroyed because its runnable can run after the
     * activity is gone.
     */
    private Activity context;
    /**
     * Opened only when no installed activity accepts a link that is neither YouTube nor http.
     */
    private String marketLink;
    /**
     * Optional; when null the event carries only the link, and no seen tracking or result request
     * happens.
     */
    private SOLRSearch solr;
    private VODObject vodObject;

    public VodLinkRequestThread(String vodId, Activity context, String marketLink, SOLRSearch solr, VODObject vodObject) {
        this.vodId = vodId;
        this.context = context;
        this.marketLink = marketLink;
        this.solr = solr;
        this.vodObject = vodObject;
    }

    /**
     * True for manufacturer Amazon with model Kindle Fire, or for any model starting with KF
     * whatever the manufacturer, since && binds tighter than ||.
     */
    public static boolean isKindle() {
        return (Build.MANUFACTURER.equals("Amazon") && Build.MODEL.equals("Kindle Fire")
                || Build.MODEL.startsWith("KF"));

    }

    @Override
    public void run() {
        String response = null;

        try {
            // Blocking network call, so run() must execute off the UI thread; vodId is formatted
            // into the link generator URL resource.
            response = APIRequest.makeGetRequest(Singleton.getInstance().getContext().getResources().getString(R.string.vod_link_generator, vodId));
        } catch (Exception e) {
            AndroidLog.printStackTrace(TAG, e);
            // The activity is finished but response stays null, so the later emptiness checks skip
            // both tracking and launching.
            context.finish();
        }

        if (response != null && isKindle() && vodObject.isAmazon()) {
            // Adding 5, the length of "asin=", points just past the marker, so for a response
            // ending in "asin=B01" the Kindle URL gets "B01" appended.
            int index = response.indexOf("asin=") + 5;
            if (index < response.length()) {
                response = Singleton.getInstance().getContext().getString(R.string.amazon_kindle_url) + response.substring(index);
            }
        }

        final String vodLink = response;

        // With search data, the event carries ad, program, schedule and region ids and is sent
        // synchronously on this thread before any launch.
        if (solr != null && !Util.isEmpty(vodLink)) {
            StoreUserEvent request = new StoreUserEvent(String.valueOf(7));

            if (!Util.isEmpty(solr.getAdId())) { //user came through an ad
                request.setAdID(solr.getAdId());
            }
            request.setProgramID(solr.get_ProgramIdString());
            request.setScheduleID(solr.get_ScheduleIdString());

            // SOLRSearch picks the region from the one saved in preferences.
            request.setRegionID(solr.getBestRegion(SharedPreferencesUtil.loadPreferenceString("region", Singleton.getInstance().getContext())));
            request.setInfo(vodLink);
            request.run();
        }

        if (!Util.isEmpty(vodLink)) {
            // Without search data only the link is recorded, and the event runs later on the pool
            // instead of delaying the launch.
            if (solr == null) {
                StoreUserEvent request = new StoreUserEvent(String.valueOf(7));
                request.setInfo(vodLink);
                ThreadPoolManager.getInstance().ScheduleWorker(request);
            }

            // Taken only when Singleton reports YouTube available and the activity is alive;
            // otherwise a YouTube link falls through to the http branch.
            if (vodLink.contains("watch?v=") && Singleton.getInstance().doesYouTubeExist() && !context.isDestroyed()) { // youtube link

                // Posted to the UI thread; the activity is checked again inside because it may be
                // destroyed by the time this runs.
                ThreadPoolManager.getInstance().ScheduleWorkerOnUIThread(new Runnable() {
                    @Override
                    public void run() {
                        final Intent intent = new Intent(Singleton.getInstance().getContext(), YouTubeViewActivity.class);
                        // Adding 8, the length of "watch?v=", keeps only what follows it:
                        // "...watch?v=abc123" yields "abc123".
                        String youtubeV = vodLink.substring(vodLink.indexOf("watch?v=") + 8);
                        intent.putExtra("url", youtubeV);

                        BaseAppActivity baseAppActivity = null;

                        if (context instanceof BaseAppActivity) {
                            baseAppActivity = (BaseAppActivity) context;
                        }

                        if (!context.isDestroyed()) {
                            // Seen tracking needs both a BaseAppActivity and search data; the
                            // WATCHED_VOD request code lets that activity match the returning
                            // viewer.
                            if (baseAppActivity != null && solr != null) { //seen tracking
                                baseAppActivity.setSeenVod(solr);
                                baseAppActivity.startActivityForResult(intent, Constants.WATCHED_VOD);
                            } else {
                                context.startActivity(intent);
                            }
                        }
                    }
                });

            } else if (vodLink.length() > 4 && vodLink.substring(0, 4).equals("http")) {
                ThreadPoolManager.getInstance().ScheduleWorker(new Runnable() {
                    @Override
                    public void run() {
                        BaseAppActivity baseAppActivity = null;

                        if (context instanceof BaseAppActivity) {
                            baseAppActivity = (BaseAppActivity) context;
                        }

                        final Intent intent = new Intent(context, VideoViewActivity.class);
                        intent.putExtra("url", vodLink);
                        // True only for links containing the checked path string.
                        intent.putExtra("useIOS", (vodLink.contains("bbc.co.uk/iplayer")));

                        if (!context.isDestroyed()) {
                            if (baseAppActivity != null && solr != null) {
                                baseAppActivity.setSeenVod(solr);
                                baseAppActivity.startActivityForResult(intent, Constants.WATCHED_VOD);
                            } else {
                                context.startActivity(intent);
                            }
                        }
                    }
                });

            } else {
                ThreadPoolManager.getInstance().ScheduleWorker(new Runnable() {
                    @Override
                    public void run() {
                        BaseAppActivity baseAppActivity = null;

                        if (context instanceof BaseAppActivity) {
                            baseAppActivity = (BaseAppActivity) context;
                        }

                        // Any other scheme is handed to the system as a VIEW intent with NEW_TASK
                        // set.
                        Intent intent = new Intent("android.intent.action.VIEW", Uri.parse(vodLink)).setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        PackageManager packageManager = context.getPackageManager();
                        // Confirms at least one activity resolves the intent with default-category
                        // matching, because startActivity throws when none does.
                        List<ResolveInfo> activities = packageManager.queryIntentActivities(intent, PackageManager.MATCH_DEFAULT_ONLY);
                        boolean mIsIntentSafe = activities.size() > 0;

                        if (mIsIntentSafe) {
                            if (!context.isDestroyed()) {
                                if (baseAppActivity != null && solr != null) { //seen tracking
                                    baseAppActivity.setSeenVod(solr);
                                    baseAppActivity.startActivityForResult(intent, Constants.WATCHED_VOD);
                                } else {
                                    context.startActivity(intent);
                                }
                            }
                        } else {

                            // With no handler, the market link opens and this activity finishes;
                            // failures here are only logged to Crashlytics.
                            if (!context.isDestroyed()) {
                                try {
                                    Intent i = new Intent("android.intent.action.VIEW",
                                            Uri.parse(marketLink));
                                    context.startActivity(i);
                                    context.finish();
                                } catch (Exception e) {
                                    Crashlytics.logException(e);
                                }
                            }
                        }
                    }
                });
            }
        }

    }
}
