/*
 * Runs the app's launch sequence. On first creation it hands a block of startup work to a pooled
 * worker thread, then opens either the home screen or onboarding and finishes itself. The worker
 * initializes the database and clears the image disk cache after a version change. It also fetches
 * a user id when none is stored and counts early launches. It then either refreshes data for a
 * completed setup or rebuilds the channel lineup from saved files when setup is unfinished. The
 * saved and startApp flags, set from the lifecycle callbacks, decide whether the hand-off happens
 * at once or waits for the next onResume; subclasses must call setLayout before onCreate, since
 * onCreate inflates the stored layout id.
 */
package com.yo.tv;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.os.Parcelable;

import com.activeandroid.ActiveAndroid;
import com.crashlytics.android.Crashlytics;
import com.fasterxml.jackson.databind.JsonNode;
import com.fasterxml.jackson.databind.ObjectMapper;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.utility.android.base.cache.Globals;
import com.utility.android.base.logging.AndroidLog;
import com.utility.android.base.network.APIRequest;
import com.yo.tv.activity.HomeScreenActivity;
import com.yo.tv.activity.OnBoardingActivity;
import com.yo.tv.database.model.LineupItem;
import com.yo.tv.database.model.Program;
import com.yo.tv.database.model.Schedule;
import com.yo.tv.model.Country;
import com.yo.tv.model.Headend;
import com.yo.tv.model.MSO;
import com.yo.tv.model.SourceList;
import com.yo.tv.requests.CountryByIPRequestRunnable;
import com.yo.tv.threads.MigrateFavoritesToWatchListThread;
import com.yo.tv.threads.SOLRConfigRequestThread;
import com.yo.tv.threads.UpdateWatchSeenListsThread;
import com.yo.tv.threads.UserRatingPopulateThread;
import com.yo.tv.utils.PushNotificationUtil;
import com.yo.tv.utils.SharedPreferencesUtil;
import com.yo.tv.utils.ThreadPoolManager;
import com.yo.tv.utils.Util;

import java.io.IOException;

public class MainActivity extends Activity {
    /**
     * True while the activity is paused or its state is being saved; the worker reads it to decide
     * whether it may launch the next screen now or must wait for onResume.
     */
    private boolean saved = false;
    /**
     * Set when the startup work has finished but the launch was deferred; it is written to the
     * instance state bundle so a recreated activity launches on resume instead of running the
     * worker again.
     */
    private boolean startApp = false;

    private static final String TAG = MainActivity.class.getSimpleName();

    /**
     * One day in milliseconds, used to limit the watch and seen list refresh to once per day.
     */
    private static final long ONEDAY_MILLIS = 86400000;

    /**
     * Layout resource id inflated in onCreate; it stays 0 unless a subclass calls setLayout first.
     */
    private int layout;

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        // Marking saved here as well as in onPause keeps the worker from starting an activity
        // after state has been saved; the pending startApp flag is stored so it survives
        // recreation.
        saved = true;
        outState.putBoolean("startApp", startApp);
        super.onSaveInstanceState(outState);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Cleared on resume so a worker that finishes later can launch directly; a launch that was
        // deferred while paused happens here instead.
        saved = false;
        if (startApp) {
            startApp();
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        saved = true;
    }


    @Override
    public void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
        // A second launch into an existing task finishes immediately, so the startup work and
        // hand-off run only once per task.
        if (!isTaskRoot()) {
            finish();
        } else {

            setContentView(layout);

            // A restored bundle with startApp true means the worker already finished, so the
            // worker is skipped and onResume performs the launch.
            if (savedInstanceState != null) {
                startApp = savedInstanceState.getBoolean("startApp");
            }

            if (!startApp) {
                // Everything below runs on a pool thread rather than the main thread, since it
                // does disk, database and blocking network work.
                ThreadPoolManager.getInstance().ScheduleWorker(new Runnable() {
                    @Override
                    public void run() {


                        ActiveAndroid.initialize(Globals.getInstance().getContext());
                        try {
                            int currentVersion = PushNotificationUtil
                                    .getAppVersion(Singleton.getInstance()
                                            .getContext());
                            // Get the stored version code from share preferences
                            int versionCode = SharedPreferencesUtil
                                    .loadPreferenceInt("VERSION", Singleton.getInstance().getContext());

                            // When the stored version differs from the running one, for example 41
                            // stored and 42 installed, the image disk cache is cleared once and 42
                            // is stored so later launches skip this; any failure here is only
                            // logged.
                            if (versionCode != currentVersion) {
                                ImageLoader.getInstance().clearDiskCache();
                                SharedPreferencesUtil.savePreferences("VERSION",
                                        currentVersion, Singleton.getInstance().getContext());
                            }
                        } catch (Exception e) {
                            Crashlytics.logException(e);

                        }


                        SharedPreferencesUtil.initializePreferences(getApplicationContext());


                        // A stored 0 means no user id yet; the lookup saves a value only on
                        // success, so a failed lookup is retried on the next launch.
                        if (SharedPreferencesUtil.loadPreferenceLong("userid", Singleton.getInstance().getContext()) == 0) {
                            getUserIdByDeviceId();// no user id stored yet, look it up by device id
                        }

                        if (Util.isNetworkAvailable()) {
                            // numUses counts launches that have a network connection, up to five:
                            // at 0 the favorites migration is scheduled and the count becomes 1,
                            // at 1 to 4 the count is just incremented, and from 5 on nothing is
                            // written.
                            if (SharedPreferencesUtil.loadPreferenceInt("numUses", Singleton.getInstance().getContext()) < 5) {
                                if (SharedPreferencesUtil.loadPreferenceInt("numUses", Singleton.getInstance().getContext()) < 1) {
                                    // first use: migrate favorited channels to the watch list
                                    ThreadPoolManager.getInstance().ScheduleWorker(new MigrateFavoritesToWatchListThread());
                                }
                                SharedPreferencesUtil.savePreferences("numUses",
                                        SharedPreferencesUtil.loadPreferenceInt("numUses",
                                                Singleton.getInstance().getContext()) + 1,
                                        Singleton.getInstance().getContext());
                            }

                        }

                        // Gesture help stays enabled until GESTUREHELPCLICKED reaches 5.
                        if (SharedPreferencesUtil
                                .loadPreferenceInt("GESTUREHELPCLICKED",
                                        Singleton.getInstance().getContext()) < 5) {
                            Singleton.getInstance().setDisplayGestureHelp(true);
                        }

                        // FINISHEDSETUP chooses between refreshing a configured install and
                        // restoring a lineup for an unconfigured one.
                        if (SharedPreferencesUtil.loadPreferenceBoolean(
                                "FINISHEDSETUP",
                                Singleton.getInstance().getContext())) {
                            Singleton.getInstance().initRemoteControl();
                            Schedule.deleteAllStaleSchedules();
                            Singleton.getInstance().loadAllHashMaps();
                            Singleton.getInstance().setupVodProviders();
                            Singleton.getInstance().setupMyVodProviders();

                            if (Util.isNetworkAvailable()) {
                                // Called with run() rather than scheduled, so the country lookup
                                // completes on this worker thread before the next steps; its
                                // result goes to countryByIpCallBack.
                                new CountryByIPRequestRunnable(countryByIpCallBack).run();
                                ThreadPoolManager.getInstance().ScheduleWorker(new UserRatingPopulateThread());
                            }


                            // 604800000 ms is seven days. Online with a config older than that, a
                            // refresh is scheduled; a config younger than seven days reports
                            // success with code 1 at once; offline with a stale config, neither
                            // happens.
                            if (Util.isNetworkAvailable() &&
                                    SharedPreferencesUtil.loadPreferenceLong("KEYLASTSOLRUPDATE",
                                            Singleton.getInstance().getContext()) < (System.currentTimeMillis() - 604800000L)) {

                                ThreadPoolManager.getInstance().ScheduleWorker(new SOLRConfigRequestThread());
                            } else if (SharedPreferencesUtil.loadPreferenceLong("KEYLASTSOLRUPDATE",
                                    Singleton.getInstance().getContext()) >= (System.currentTimeMillis() - 604800000L)) {
                                Singleton.getInstance().NotifySuccess(1, null);
                            }

                        } else {
                            //WE HAVE NOT COMPLETE THE SETUP
                            if (LineupItem.getAllLineupItems().size() <= 0) {
                                // Each file is read back into an object. A null MSO skips the
                                // whole restore, and a null channel list restores the MSO and
                                // preferences but builds no lineup.
                                MSO priorMso = (MSO) Util.unmarshallClass(Singleton.getInstance().getContext(), Constants.FILE_NAME_MSO);
                                SourceList channelList = (SourceList) Util.unmarshallClass(Singleton.getInstance().getContext(),
                                        Constants.FILE_NAME_ENABLED_AND_DISABLED_CHANNELS);
                                SourceList enabled = (SourceList) Util.unmarshallClass(Singleton.getInstance().getContext(),
                                        Constants.FILE_NAME_ENABLED_CHANNELS);

                                if (priorMso != null) {
                                    priorMso.save();

                                    // Only the first headend supplies the stored channelDevice,
                                    // country, headends and region keys, so the MSO is expected to
                                    // hold at least one headend.
                                    SharedPreferencesUtil.savePreferences(
                                            "channelDevice",
                                            priorMso.getmHeadends().get(0).getChannelDevice(),
                                            getApplicationContext());
                                    SharedPreferencesUtil.savePreferences(
                                            "country",
                                            priorMso.getmHeadends().get(0)
                                                    .getCountry(),
                                            getApplicationContext());
                                    SharedPreferencesUtil
                                            .savePreferences(
                                                    "headends",
                                                    priorMso.getmHeadends().get(0)
                                                            .getHeadendId(),
                                                    getApplicationContext());
                                    SharedPreferencesUtil.savePreferences(
                                            "region",
                                            priorMso.getmHeadends().get(0)
                                                    .getRegionId(),
                                            getApplicationContext());

                                    // Old schedules, programs, lineup items and stored source
                                    // lists are cleared before the rebuild, so old rows do not mix
                                    // with the restored ones.
                                    Schedule.deleteAllSchedules();
                                    Program.deleteAllPrograms();
                                    LineupItem.deleteAllLineupItem();
                                    SharedPreferencesUtil.removePreference("sourcelist", getApplicationContext());
                                    SharedPreferencesUtil
                                            .removePreference("sourcelistLong", getApplicationContext());

                                    if (channelList != null) {
                                        try {


                                            // The conversion runs in one transaction:
                                            // endTransaction in finally commits only if
                                            // setTransactionSuccessful was reached, so an
                                            // exception rolls back all lineup inserts.
                                            ActiveAndroid.beginTransaction();
                                            LineupItem.convertFromSource(channelList, enabled);
                                            ActiveAndroid
                                                    .setTransactionSuccessful();

                                        } catch (Exception e) {
                                            Crashlytics.logException(e);
                                            AndroidLog
                                                    .printStackTrace(TAG, e);
                                        } finally {

                                            ActiveAndroid.endTransaction();
                                        }

                                    }

                                }
                            }
                        }
                        // Refreshes the watch and seen lists at most once per ONEDAY_MILLIS, and
                        // only online after setup. The timestamp is saved when the work is
                        // scheduled, not when it completes, so a failed refresh still waits a day.
                        if (Util.isNetworkAvailable() && SharedPreferencesUtil.loadPreferenceLong("lastWatchListUpdate", Singleton.getInstance().getContext()) < (System.currentTimeMillis() - ONEDAY_MILLIS)
                                && SharedPreferencesUtil.loadPreferenceBoolean("FINISHEDSETUP", Singleton.getInstance().getContext())) {

                            ThreadPoolManager.getInstance().ScheduleWorker(new UpdateWatchSeenListsThread());
                            SharedPreferencesUtil.savePreferences("lastWatchListUpdate", System.currentTimeMillis(), Singleton.getInstance().getContext());
                        }

                        // Stores whether the YouTube app package is installed, as reported by
                        // doesYouTubeExist.
                        Singleton.getInstance().setYouTubeInstalled(
                                doesYouTubeExist());

                        if (SharedPreferencesUtil.loadPreferenceBoolean(
                                "pushRegistered",
                                Singleton.getInstance().getContext())) {
                            // Push registration is renewed only for installs that registered
                            // before.
                            PushNotificationUtil.reRegister(MainActivity.this);
                        }

                        try {
                            // Adds a fixed two second delay before the hand-off; an interrupt is
                            // logged and the code carries on.
                            Thread.sleep(2000);
                        } catch (InterruptedException e) {
                            Crashlytics.logException(e);
                            AndroidLog.printStackTrace(TAG, e);
                        }

                        //check to see if MSO is null here
                        Singleton.getInstance().setHasMso(MSO.getMSO() != null);


                        // If the activity is paused or its state has been saved, the launch is
                        // deferred by setting startApp, which onResume or a restored bundle picks
                        // up.
                        if (!saved)
                            startApp();
                        else startApp = true;
                    }
                });
            }
        }
    }

    /**
     * When a country arrives, forcedRegion and forcedCountry are overwritten, but country and
     * region are filled from them only when empty, so values already stored take priority. A null
     * country or an error changes nothing.
     */
    private CountryByIPRequestRunnable.CountryByIpCallBack countryByIpCallBack = new CountryByIPRequestRunnable.CountryByIpCallBack() {
        @Override
        public void countryByIpCallback(Country country) {
            if (country != null) {
                SharedPreferencesUtil
                        .savePreferences("forcedRegion", country.getRegionId(),
                                Singleton.getInstance().getContext());
                SharedPreferencesUtil
                        .savePreferences("forcedCountry", country.getCountryId()
                                .toLowerCase(), Singleton.getInstance()
                                .getContext());

                // Example: with country empty and a lookup returning US, forcedCountry becomes us
                // and country is then set to us as well.
                if (Util.isEmpty(SharedPreferencesUtil.loadPreferenceString(
                        "country", Singleton.getInstance()
                                .getContext()))) {
                    SharedPreferencesUtil
                            .savePreferences(
                                    "country",
                                    SharedPreferencesUtil
                                            .loadPreferenceString(
                                                    "forcedCountry",
                                                    Singleton.getInstance()
                                                            .getContext()),
                                    Singleton.getInstance().getContext());
                }
                if (Util.isEmpty(SharedPreferencesUtil.loadPreferenceString(
                        "region", Singleton.getInstance()
                                .getContext()))) {
                    SharedPreferencesUtil
                            .savePreferences(
                                    "region",
                                    SharedPreferencesUtil
                                            .loadPreferenceString(
                                                    "forcedRegion",
                                                    Singleton.getInstance()
                                                            .getContext()),
                                    Singleton.getInstance().getContext());
                }
            }
        }

        // Errors are ignored, and stored preferences are left as they were.
        @Override
        public void countryByIpError() {
        }
    };

    /* Adding a short cut for the launcher */
    public void createShortCut() {
        // The broadcast is sent once per install, tracked by SHORTCUTADDED; the flag is set after
        // broadcasting whether or not a launcher acted on it.
        if (!SharedPreferencesUtil.loadPreferenceBoolean(
                "SHORTCUTADDED",
                Singleton.getInstance().getContext())) {
            Intent shortcutintent = new Intent(
                    "com.android.launcher.action.INSTALL_SHORTCUT");
            // duplicate false asks the launcher not to add a second icon if one already exists.
            shortcutintent.putExtra("duplicate", false);
            shortcutintent.putExtra(Intent.EXTRA_SHORTCUT_NAME,
                    getString(R.string.app_name));
            Parcelable icon = Intent.ShortcutIconResource.fromContext(
                    getApplicationContext(), R.drawable.appstore_icon);
            shortcutintent.putExtra(Intent.EXTRA_SHORTCUT_ICON_RESOURCE, icon);
            // The shortcut opens the splash activity, which runs this launch sequence again.
            shortcutintent.putExtra(Intent.EXTRA_SHORTCUT_INTENT, new Intent(
                    getApplicationContext(), SplashActivityYoTV.class));
            sendBroadcast(shortcutintent);
            SharedPreferencesUtil.savePreferences("SHORTCUTADDED",
                    true, getApplicationContext());
        }
    }

    /**
     * Opens home when setup is finished and onboarding otherwise, then finishes this activity.
     * Both intents combine CLEAR_TASK with NEW_TASK so the target replaces the whole task;
     * CLEAR_TASK only takes effect together with NEW_TASK.
     */
    private void startApp() {
        Intent intent;
        if (SharedPreferencesUtil.loadPreferenceBoolean("FINISHEDSETUP", Singleton.getInstance().getContext())) {
            // has configuration set up
            MSO mso = MSO.getMSO();
            if (mso != null) {
                Singleton.getInstance().setMsoName(mso.getmSystemName());
            } else {
                // A missing MSO stores a null name rather than keeping an earlier one.
                Singleton.getInstance().setMsoName(null);
            }
            intent = new Intent(Globals.getInstance().getContext(), HomeScreenActivity.class);
            intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK | Intent.FLAG_ACTIVITY_NEW_TASK);
        } else {
            // does not have a config yet (ie. new install)
            createShortCut();
            intent = new Intent(Globals.getInstance().getContext(), OnBoardingActivity.class);
            if (Singleton.getInstance().hasMso()) {
                // hasMso is set by the worker before this call and tells onboarding that a saved
                // MSO exists.
                intent.putExtra("hasMso", true);
            }
            intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK | Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        Globals.getInstance().getContext().startActivity(intent);
        finish();
    }

    public void setLayout(int layout) {
        this.layout = layout;
    }

    private boolean doesYouTubeExist() {
        // Asks the package manager for the YouTube package; NameNotFoundException means it is not
        // installed.
        PackageManager pm = getPackageManager();
        try {
            pm.getPackageInfo("com.google.android.youtube",
                    PackageManager.GET_META_DATA);
            return true;
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }

    /**
     * Makes a blocking GET to the user-id endpoint with the stored acctid appended, so it must
     * stay off the main thread. YoUserId is stored only when ErrorCode is 0. An IOException from
     * parsing is only logged; any other exception, from the request or the field conversion, is
     * reported to Crashlytics, and userid stays unset either way.
     */
    private void getUserIdByDeviceId() {
        try {
            String url = Singleton.getInstance().getContext().getString(R.string.get_user_id_by_device_id)
                    + SharedPreferencesUtil
                    .loadPreferenceString("acctid",
                            Singleton.getInstance().getContext());
            String response = APIRequest.makeGetRequest(url);
            try {
                ObjectMapper m = new ObjectMapper();
                // findValue searches the whole tree, so ErrorCode and YoUserId are found even when
                // nested.
                JsonNode rootNode = m.readTree(response);
                int errorCode = m.convertValue(
                        rootNode.findValue("ErrorCode"),
                        Integer.class);
                long userid = m.convertValue(
                        rootNode.findValue("YoUserId"),
                        Long.class);

                if (errorCode == 0) {
                    SharedPreferencesUtil.savePreferences(
                            "userid", userid, Singleton
                                    .getInstance().getContext());
                }

            } catch (IOException e) {
                AndroidLog.printStackTrace(TAG, e);
            }
        } catch (Exception e) {
            Crashlytics.logException(e);
        }

    }

}
