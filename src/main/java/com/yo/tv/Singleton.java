/*
 * Holds one process-wide instance that caches app state (user, MSO name, default remote, caption
 * and remote helpers, VOD providers, seen and watched history, alerts, emoticons, reports and
 * ratings) and runs the integer-keyed event hub described below. The database-backed maps are
 * filled by the load methods, all of which loadAllHashMaps runs, and the seen and watched queries
 * then read them, letting temporary per-item and per-series records override the stored ones.
 * Remote, infrared and caption helpers are created on first access, and creating the universal
 * remote also records IR support and starts device discovery. A stored success stays marked as
 * sent, so every later registrant for that key receives the same payload.
 */
package com.yo.tv;

import android.content.Context;
import android.hardware.ConsumerIrManager;
import android.os.Build;
import android.util.Log;

import com.google.firebase.database.FirebaseDatabase;
import com.google.firebase.database.ValueEventListener;
import com.utility.android.base.cache.Globals;
import com.yo.tv.IPRemote.discoverymanagers.DiscoveryManager;
import com.yo.tv.IPRemote.interfaces.ResultNotificationInterface;
import com.yo.tv.IRRemote.main.IRController;
import com.yo.tv.UniversalRemote.UniversalRemote;
import com.yo.tv.closecaption.CaptionSourceAccessInterface;
import com.yo.tv.closecaption.CloseCaptionManager;
import com.yo.tv.closecaption.ServerBasedCaptionData;
import com.yo.tv.database.AlertSeriesAll;
import com.yo.tv.database.AlertSeriesChannel;
import com.yo.tv.database.AlertSeriesNewEpisodes;
import com.yo.tv.database.RSSObject;
import com.yo.tv.database.RemoteControl;
import com.yo.tv.database.Seen;
import com.yo.tv.database.TempIndividualSeen;
import com.yo.tv.database.TempIndividualWatched;
import com.yo.tv.database.TempSeen;
import com.yo.tv.database.TempWatched;
import com.yo.tv.database.User;
import com.yo.tv.database.VODNewEpisodes;
import com.yo.tv.database.Watched;
import com.yo.tv.database.model.LineupItem;
import com.yo.tv.database.model.VODProvider;
import com.yo.tv.database.model.engage.AlertFavorite;
import com.yo.tv.interfaces.YONotificationInterface;
import com.yo.tv.model.MSO;
import com.yo.tv.utils.SharedPreferencesUtil;
import com.yo.tv.utils.Util;

import java.util.ArrayList;
import java.util.ConcurrentModificationException;
import java.util.HashMap;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.concurrent.Future;
import java.util.concurrent.locks.Lock;
import java.util.concurrent.locks.ReentrantLock;

import org.json.JSONObject;

/**
 * Application-wide state holder and a simple notification system.
 * Events are identified by integer keys mapped to a NotificationDescriptor holding the registered clients.
 * Clients register and unregister for an event; notify calls reach all registered clients
 * via success or error.
 * If a success notification is sent while no client is registered, it is recorded together with its
 * payload (only the most recent one per key) and delivered to clients that register later.
 */
public class Singleton {
    /**
     * Event keys for the notification table. Every constant indexes the same Hashtable, so a new
     * key must not reuse any value listed here, including the out-of-order ones further down such
     * as 16 to 21.
     */
    public static final int NOTIFICATION_DB_INIT_START = 0;
    public static final int NOTIFICATION_DB_INT_DONE = 1;


    public static final int NOTIFICATION_UPDATE_HOMESCREEN = 2;

    public static final int NOTIFICATION_HOMESCREEN_UNSELECTED = 3;
    public static final int NOTIFICATION_HOMESCREEN_SELECTED = 4;

    public static final int NOTIFICATION_NOW_NEXT_SELECTED = 5;
    public static final int NOTIFICATION_NOW_NEXT_UNSELECTED = 6;

    public static final int NOTIFICATION_PROFILE_SELECTED = 7;
    public static final int NOTIFICATION_PROFILE_UNSELECTED = 8;

    public static final int NOTIFICATION_GRID_SELECTED = 9;
    public static final int NOTIFICATION_GRID_UNSELECTED = 10;

    public static final int NOTIFICATION_SEARCH_SELECTED = 11;
    public static final int NOTIFICATION_SEARCH_UNSELECTED = 12;

    public static final int NOTIFICATION_SERVERASSET_FOUND = 13;

    // Alert Task
    public static final int NOTIFICATION_ALERT_UPDATE = 23;

    public static final int NOTIFICATION_REMOTE_ADDED = 24;

    public static final int NOTIFICATION_UPDATE_ROOM = 25;
    public static final int NOTIFICATION_UPDATE_REMOTE = 26;
    public static final int NOTIFICATION_UPDATE_ROOMS = 27;

    public static final int NOTIFICATION_TERMINATING = 28;

    // Closed caption
    public static final int NOTIFICATION_IMAGECAPTION = 29;
    public static final int NOTIFICATION_TEXTCAPTION = 30;


    public static final int NOTIFICATION_DEVICE_FOUND = 31;

    // Schedules fetched
    public static final int NOTIFICATION_SCHEDULE_FETCHED = 18;

    // Progress report
    public static final int NOTIFICATION_WATCHLIST_UPDATE = 16;
    public static final int NOTIFICATION_SEEN_UPDATE = 17;

    // Lineups fetched
    public static final int NOTIFICATION_UPDATE_LINEUPS = 20;

    public static final int NOTIFICATION_PERIODIC_SCHEDULE_UPDATE = 21;

    public final static int SCHEDULES_PER_CHANNEL = 3;
    public final static int NOWNEXT_SCHEDULES_PER_CHANNEL = 5;
    public final static long SCHEDULES_WAIT_TIME_BEFORE_FETCH = 1500;
    /**
     * isTvGuide compares the app_name string resource against this exact, case-sensitive text.
     */
    static final String TVGUIDE_NAME = "TV Guide";
    /**
     * Static, unlike the other helpers, but since only one Singleton is handed out it behaves the
     * same way: created by the first captionDataSource call and reused afterwards.
     */
    private static CaptionSourceAccessInterface mCaptionSource;
    private CloseCaptionManager mCaptionManager;
    private IRController mInfraredController;
    private UniversalRemote mUniversalRemote;

    /**
     * Caches the MSO system name. getMsoName loads it only while it is null, so a value written
     * here or through setMsoName stops any further lookup.
     */
    public String msoName;
    /**
     * rssObjects and rssName form a one-shot handoff: setRSSObjects parks a list under a name and
     * the matching getRSSObjects call drains and clears it.
     */
    private ArrayList<RSSObject> rssObjects;
    private String rssName;
    /**
     * Same one-shot handoff for lineup items, keyed by lineupName.
     */
    private ArrayList<LineupItem> lineupItems;
    private String lineupName;
    /**
     * hasMso is only meaningful once msoSet is true; hasMso() computes it on first use.
     */
    private boolean hasMso;

    private boolean msoSet = false;

    /**
     * Created by the first getInstance call; the private constructor means all state lives in this
     * one object.
     */
    private static Singleton instance = null;
    /**
     * Guards RegisterNotification and NotifySuccess. Both call client callbacks while holding it,
     * and because it is reentrant a callback may register or notify again on the same thread.
     */
    private final Lock mNotificationLock = new ReentrantLock();
    private boolean foreground;


    // Used to determine app transition and if it has been backgrounded.
    private long lastBackgroundTime;
    /**
     * Set to true when activityTransitionRunnable runs; nothing in this class sets it back to
     * false.
     */
    public boolean wasInBackground = false;
    private ValueEventListener userValueEventListener;
    /**
     * Public slot where a caller can keep the Future returned when activityTransitionRunnable is
     * scheduled.
     */
    public Future activityTransitionRunnableFuture;

    public Runnable activityTransitionRunnable = new Runnable() {
        @Override
        public void run() {
            wasInBackground = true;
        }
    };
    private ArrayList<VODProvider> vodProviders;
    private ArrayList<VODProvider> myProviders;

    private long currentSystemTime;
    private boolean refreshHomeScreen = false;
    /**
     * In-memory copies of database tables keyed by each row's object id. They are filled by the
     * matching load methods, and the getters return these live maps, so changes made through a
     * getter show up in every later query.
     */
    private HashMap<String, AlertFavorite> alertFavoriteCache = new HashMap<String, AlertFavorite>();
    private HashMap<String, AlertSeriesChannel> alertSeriesChannelCache = new HashMap<String, AlertSeriesChannel>();
    private HashMap<String, AlertSeriesNewEpisodes> alertSeriesNewEpisodeCache = new HashMap<String, AlertSeriesNewEpisodes>();
    private HashMap<String, VODNewEpisodes> vODNewEpisodeCache = new HashMap<String, VODNewEpisodes>();
    private HashMap<String, AlertSeriesAll> alertSeriesAllCache = new HashMap<String, AlertSeriesAll>();
    /**
     * Seen and watched hold stored records. The Temp maps hold per-series (TempSeen, TempWatched)
     * and per-item (TempIndividual...) overrides, which the is... queries consult before the
     * stored maps.
     */
    private HashMap<String, Seen> seenCache = new HashMap<String, Seen>();
    private HashMap<String, Watched> watchedCache = new HashMap<String, Watched>();
    private HashMap<String, TempSeen> tempSeenCache = new HashMap<String, TempSeen>();
    private HashMap<String, TempWatched> tempWatchedCache = new HashMap<String, TempWatched>();
    private HashMap<String, TempIndividualSeen> tempIndividualSeenCache = new HashMap<String, TempIndividualSeen>();
    private HashMap<String, TempIndividualWatched> tempIndividualWatchedCache = new HashMap<String, TempIndividualWatched>();

    /**
     * Maps each event key to its descriptor. A key gets a descriptor on its first registration or
     * on a success sent while no client listens.
     */
    private Hashtable<Integer, NotificationDescriptor> mNotification = new Hashtable<Integer, NotificationDescriptor>();
    private boolean youtubeExists = true;
    private boolean appInactive = false;
    private final static String TAG_DEBUG = " NOTIFICATION =+=+=+=+=";

    private long channelFetchTime = 0;
    /**
     * Ratings keyed by episode or series id; getUserRatingForShow prefers the episode entry.
     */
    private HashMap<String, Integer> userRatingMap = new HashMap<String, Integer>();
    private RemoteControl defaultRemoteControl;
    /**
     * Set once getDefaultRemote has looked up the stored id, so the preference and the remote list
     * are scanned once, until setDefaultRemote clears it.
     */
    private boolean checkedDefaultRemote = false;
    private boolean hasIr = false;
    private boolean displayGestureHelp = false;

    private boolean userRatingInitialized = false;

    private Singleton() {
    }

    private int seenFilms;
    private int seenShows;
    private int watchListFilms;
    private int watchListShows;
    private boolean profileStatsInitialized = false;

    // Emoticons

    private HashMap<String, Integer> emotes = new HashMap<String, Integer>();

    // Reports

    private HashMap<String, Boolean> reports = new HashMap<String, Boolean>();
    /**
     * Starts empty, so the first setUserValueEventListener call never detaches anything.
     */
    private String lastUserId = "";
    /**
     * The field is never reassigned: updateUser calls updateUser on this object, so references
     * obtained from getUser keep pointing at the held user.
     */
    private User user = new User();

    public ValueEventListener getUserValueEventListener() {
        return userValueEventListener;
    }

    public String getLastUserId() {
        return lastUserId;
    }

    /**
     * Swaps the Firebase listener for the user node. The old listener is detached from
     * users/<previous id> only when both the new and previous ids are non-empty and both listeners
     * are non-null; otherwise it stays attached. userId must not be null because equals is called
     * on it. Example: ids "a" then "b" with listeners L1 then L2 removes L1 from users/a and keeps
     * L2 with "b".
     */
    public void setUserValueEventListener(ValueEventListener userValueEventListener, String userId) {

        if (!userId.equals("") && !lastUserId.equals("")) {
            if (userValueEventListener != null && this.userValueEventListener != null) {
                FirebaseDatabase.getInstance().getReference("users/" + lastUserId).removeEventListener(this.userValueEventListener);
            }
        }
        this.userValueEventListener = userValueEventListener;
        lastUserId = userId;
    }

    /**
     * Returns the shared instance, creating it on the first call; later calls return the same
     * object.
     */
    public static Singleton getInstance() {
        if (instance == null)
            instance = new Singleton();
        return instance;
    }

    public boolean isHasIr() {
        return hasIr;
    }

    public void setHasIr(boolean hasIr) {
        this.hasIr = hasIr;
    }

    public boolean isDisplayGestureHelp() {
        return displayGestureHelp;
    }

    /**
     * Counts dismissals: only a change from true to false increments the GESTUREHELPCLICKED
     * preference, so a stored 2 becomes 3. Setting false twice in a row, or setting true, leaves
     * the count unchanged.
     */
    public void setDisplayGestureHelp(boolean displayGestureHelp) {
        if (this.displayGestureHelp && !displayGestureHelp) {
            int val = SharedPreferencesUtil.loadPreferenceInt("GESTUREHELPCLICKED", Singleton.getInstance().getContext());
            SharedPreferencesUtil.savePreferences("GESTUREHELPCLICKED", Integer.valueOf(val + 1), Singleton.getInstance().getContext());
        }
        this.displayGestureHelp = displayGestureHelp;
    }

    /**
     * The remote is created through initRemoteControl, so the first access also sets hasIr and
     * starts discovery; later calls return the cached object.
     */
    public UniversalRemote getmUniversalRemote() {
        if (mUniversalRemote == null) {
            initRemoteControl();
        }
        return mUniversalRemote;
    }

    /**
     * Created on first access and reused for the life of the instance.
     */
    public IRController getInfraredController() {
        if (mInfraredController == null) {
            mInfraredController = new IRController();
        }
        return mInfraredController;
    }

    /**
     * Created on first access and reused for the life of the instance.
     */
    public CloseCaptionManager getCaptionManager() {
        if (mCaptionManager == null) {
            mCaptionManager = new CloseCaptionManager();
        }
        return mCaptionManager;
    }

    public CaptionSourceAccessInterface captionDataSource() {
        if (mCaptionSource == null) {
            mCaptionSource = new ServerBasedCaptionData();
        }
        return mCaptionSource;

    }


    public void updateUser(User user) {
        this.user.updateUser(user);
    }

    public User getUser() {
        return user;
    }

    public int getWatchListShows() {
        return watchListShows;
    }

    public void setWatchListShows(int watchListShows) {
        this.watchListShows = watchListShows;
    }

    public int getSeenFilms() {
        return seenFilms;
    }

    public void setSeenFilms(int seenFilms) {
        this.seenFilms = seenFilms;
    }

    public int getSeenShows() {
        return seenShows;
    }

    public void setSeenShows(int seenShows) {
        this.seenShows = seenShows;
    }

    public int getWatchListFilms() {
        return watchListFilms;
    }

    public void setWatchListFilms(int watchListFilms) {
        this.watchListFilms = watchListFilms;

    }

    public boolean isUserRatingInitialized() {
        return userRatingInitialized;
    }

    public void setUserRatingInitialized(boolean userRatingInitialized) {
        this.userRatingInitialized = userRatingInitialized;
    }

    /**
     * Resolves the default remote in two stages. On the first call after start, or after
     * setDefaultRemote, it reads DEFAULTREMOTEID and takes the first remote whose device id
     * matches. An empty id or no match leaves the field null, and later calls then return null at
     * once without rescanning.
     */
    public RemoteControl getDefaultRemote() {
        if (defaultRemoteControl == null && !checkedDefaultRemote) {
            String id = SharedPreferencesUtil.loadPreferenceString("DEFAULTREMOTEID", getInstance().getContext());
            if (!Util.isEmpty(id)) {
                ArrayList<RemoteControl> remoteControls = RemoteControl.getAllRemoteControls();
                for (RemoteControl r : remoteControls) {
                    if (r.getDeviceId().equals(id)) {
                        defaultRemoteControl = r;
                        break;
                    }
                }
            }
            // Marked even when nothing matched, so a missing remote is not searched for again.
            checkedDefaultRemote = true;
        } else if (defaultRemoteControl == null) {
            return null;
        }
        // For a remote added to all devices, its device name is checked against the universal
        // remote's active devices, which this call may create. If the name is inactive, the first
        // stored remote with the same device name replaces the cached one, or null is returned
        // when none exists.
        if (defaultRemoteControl != null && defaultRemoteControl.isAddToAll()) {
            if (getInstance().getmUniversalRemote() != null) {
                if (!getInstance().getmUniversalRemote().isDeviceActive(defaultRemoteControl.getDeviceName())) {
                    ArrayList<RemoteControl> remoteControls = RemoteControl.getAllRemoteControls();
                    for (RemoteControl r : remoteControls) {
                        if (r.getDeviceName().equals(defaultRemoteControl.getDeviceName())) {
                            defaultRemoteControl = r;
                            return defaultRemoteControl;
                        }
                    }
                    return null;

                } else {
                    return defaultRemoteControl;
                }
            }
        }
        return defaultRemoteControl;
    }

    /**
     * Saves the choice by device id, or an empty id for null, and clears checkedDefaultRemote so
     * the next getDefaultRemote rereads the preference. With an empty id that reread matches
     * nothing and returns null.
     */
    public void setDefaultRemote(RemoteControl defaultRemote) {

        checkedDefaultRemote = false;

        if (defaultRemote != null) {
            defaultRemoteControl = defaultRemote;
            SharedPreferencesUtil.savePreferences("DEFAULTREMOTEID", defaultRemoteControl.getDeviceId(), getInstance().getContext());
        } else {
            defaultRemoteControl = null;
            SharedPreferencesUtil.savePreferences("DEFAULTREMOTEID", "", getInstance().getContext());
        }
    }

    /**
     * Returns false only when a default remote exists and both it and the MSO name read sky, or
     * both read directv, ignoring case. Example: device "Sky" with MSO "SKY" gives false; device
     * "Sky" with MSO "directv" gives true. getMsoName returns "" rather than null, so the
     * comparison always has a value, even before setup.
     */
    public boolean allowChangeDefaultRemote() {
        if (defaultRemoteControl == null || ((!defaultRemoteControl.getDeviceName().equalsIgnoreCase("sky") || !getMsoName().equalsIgnoreCase("sky")) &&
                (!defaultRemoteControl.getDeviceName().equalsIgnoreCase("DirecTv") || !getMsoName().equalsIgnoreCase("directv")))) {
            return true;
        }
        return false;
    }

    /**
     * Builds the universal remote if missing, records whether the device has an IR emitter, and
     * starts discovery with callbacks that ignore its results. Every call reaches Start, not only
     * the first.
     */
    public void initRemoteControl() {

        if (mUniversalRemote == null)
            mUniversalRemote = new UniversalRemote();

        // ConsumerIrManager exists from API 19 (KITKAT); older devices are recorded as having no
        // IR.
        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.KITKAT) {
            // A device without an IR emitter has no consumer IR service: the manager is then null.
            ConsumerIrManager irManager = (ConsumerIrManager) getInstance().getContext().getSystemService(Context.CONSUMER_IR_SERVICE);
            Singleton.getInstance().setHasIr(irManager != null && irManager.hasIrEmitter());
        } else {
            Singleton.getInstance().setHasIr(false);
        }

        DiscoveryManager.getInstance().Start(new ResultNotificationInterface() {
            @Override
            public void onSuccess(JSONObject jsonObject) {

            }

            @Override
            public void onError(JSONObject jsonObject) {

            }
        });

    }

    public boolean isProfileStatsInitialized() {
        return profileStatsInitialized;
    }

    public void setProfileStatsInitialized(boolean profileStatsInitialized) {
        this.profileStatsInitialized = profileStatsInitialized;

    }

    /**
     * Copies the parked RSS list into the caller's list only when name equals the stored name,
     * then clears both, so a second call with the same name adds nothing. name must be non-null,
     * and a cleared stored name never matches.
     */
    public void getRSSObjects(ArrayList<RSSObject> rssObjects, String name) {
        if (name.equals(rssName)) {
            rssObjects.addAll(this.rssObjects);
            cleanRSS();
        }
    }

    public void cleanRSS() {
        rssObjects = null;
        rssName = null;
    }

    public void setRSSObjects(ArrayList<RSSObject> rssObjects, String lineupName) {
        this.rssObjects = rssObjects;
        this.rssName = lineupName;
    }

    /**
     * True only while a list is parked under exactly this name; after getLineupItems drains it,
     * this returns false.
     */
    public boolean hasLineupItems(String name) {
        return lineupItems != null && name.equals(lineupName);
    }

    /**
     * Same one-shot handoff as the RSS pair, with a null check on the parked list before copying.
     */
    public void getLineupItems(ArrayList<LineupItem> lineupItems, String name) {
        if (this.lineupItems != null && name.equals(lineupName)) {
            lineupItems.addAll(this.lineupItems);
            cleanLineupItems();
        }
    }

    public void cleanLineupItems() {
        lineupName = null;
        lineupItems = null;
    }

    public void setLineupItems(ArrayList<LineupItem> lineupItems, String lineupName) {
        this.lineupItems = lineupItems;
        this.lineupName = lineupName;
    }

    /**
     * On first use, sets the flag from whether MSO.getMSO() returns an object and caches it. After
     * that, including after setHasMso, the stored value is returned without another lookup.
     */
    public boolean hasMso() {
        if (!msoSet) {
            setHasMso(MSO.getMSO() != null);
        }
        return hasMso;
    }

    public void setHasMso(boolean hasMso) {
        this.hasMso = hasMso;
        msoSet = true;
    }

    public boolean isTvGuide() {
        return getContext().getString(R.string.app_name).equals(TVGUIDE_NAME);
    }

    public long getChannelFetchTime() {
        return channelFetchTime;
    }

    public void setChannelFetchTime(long channelFetchTime) {
        this.channelFetchTime = channelFetchTime;
    }

    /**
     * Replaces any existing descriptor for the key with a fresh one, which drops its earlier
     * clients, done flag and payload. A null client yields an empty client set.
     */
    private void setupNotification(Integer key, YONotificationInterface client) {
        NotificationDescriptor descriptor = new NotificationDescriptor();
        if (client != null) {
            descriptor.clients.put(client, client);
        }
        mNotification.put(key, descriptor);
    }

    /**
     * Returns false only when this client is already registered for the key. A new key gets a
     * descriptor holding just this client, with done false. For an existing key the client is
     * added, and if a success was stored earlier, the client receives it at once on this thread
     * while the lock is held.
     */
    public boolean RegisterNotification(Integer key, YONotificationInterface client) {
        boolean ret = true;

        mNotificationLock.lock();
        try {
        // A key not yet in the table cannot have a stored success, so this branch needs no replay.
        if (!mNotification.containsKey(key)) {
            setupNotification(key, client);
        } else {
            NotificationDescriptor descriptor = mNotification.get(key);
            if (descriptor.clients.containsKey(client)) {
                ret = false;
            } else {

                descriptor.clients.put(client, client);

                // Tell this item immediately if the event has already occurred.
                if (mNotification.get(key).done)
                    client.onSuccess(key, mNotification.get(key).payload);
            }
        }
        } finally {
            mNotificationLock.unlock();
        }
        return (ret);
    }

    /**
     * True once a success has been stored for a key that had no listeners at the time. A success
     * delivered to registered clients does not set it.
     */
    public boolean notificationSent(Integer key) {
        return (mNotification.get(key) == null ? false : mNotification.get(key).done);
    }


    /**
     * Removes the client and returns true only if it was registered. The descriptor, its done flag
     * and its payload remain, so a later registrant still gets a stored success. Once the set is
     * empty, the next NotifySuccess stores its payload instead of delivering it.
     */
    public boolean UnregisterNotifier(Integer key, YONotificationInterface client) {
        boolean ret = false;

        if (mNotification.containsKey(key)) {
            NotificationDescriptor descriptor = mNotification.get(key);
            if (descriptor.clients.containsKey(client)) {
                descriptor.clients.remove(client);
                ret = true;
            }
        }
        return (ret);
    }


    /**
     * Delivers the payload to every registered client in Hashtable iteration order, which is not
     * registration order. When there are no clients, it stores the payload as the key's pending
     * success, overwriting any earlier one.
     */
    public void NotifySuccess(int key, Object payload) {

        // Waits while another thread is inside NotifySuccess, so that no event is lost. The lock is
        // reentrant, so a client may send another success from its own callback on the same thread.
        mNotificationLock.lock();
        {
            try {
                NotificationDescriptor descriptor = mNotification.get(key);

                //  A null or empty client list occurs when the event was sent but there is no registrar. In this case
                // record this. This is useful for events sent before any clients can
                // register waiting for it to occur.
                if ((descriptor == null) || (descriptor.clients.size() == 0)) {
                    // A fresh descriptor replaces the empty one, so only the latest payload
                    // survives: NotifySuccess(5, a) then NotifySuccess(5, b) with no clients
                    // leaves b for the next registrant.
                    setupNotification(key, null);
                    descriptor = mNotification.get(key);
                    descriptor.done = true;
                    descriptor.payload = payload;
                } else {
                    //  Go ahead and notify the clients.
                    try {
                        // The client set is iterated live. If a callback adds or removes a client
                        // for this key, the fail-fast iterator throws on its next step; the
                        // exception is logged and the remaining clients are not called.
                        for (YONotificationInterface client : descriptor.clients.keySet()) {
                            client.onSuccess(key, payload);
                        }
                    } catch (ConcurrentModificationException e) {
                        Log.i(TAG_DEBUG, "event caused ConcurrentModificationException " + String.valueOf(key));
                    }
                }
            } finally {
                mNotificationLock.unlock();
            }
        }
    }


    /**
     * Calls onError on each client registered for the key. Unlike NotifySuccess, it records
     * nothing when there are no clients, so errors are never replayed.
     */
    public void NotifyError(int key, Object payload) {
        NotificationDescriptor descriptor = mNotification.get(key);

        if (descriptor != null) {
            for (YONotificationInterface client : descriptor.clients.keySet()) {
                client.onError(key, payload);
            }
        }

    }

    /**
     * Per-key record: clients maps each client to itself and serves as a set, done marks a success
     * stored while nobody listened, and payload holds that success's data.
     */
    private class NotificationDescriptor {
        public int event;
        public Object payload;
        public Hashtable<YONotificationInterface, YONotificationInterface> clients = new Hashtable<YONotificationInterface, YONotificationInterface>();
        public boolean done = false;
    }

    public boolean isForeground() {
        return foreground;
    }

    public void setForeground(boolean foreground) {
        this.foreground = foreground;
    }

    /**
     * Returns the cached MSO system name, loading it from MSO only when the FINISHEDSETUP
     * preference is true. Before setup, or when no MSO record exists, it returns "" without
     * caching, so later calls try again; the result is never null.
     */
    public String getMsoName() {
        if (msoName == null) {
            if (SharedPreferencesUtil.loadPreferenceBoolean("FINISHEDSETUP", getInstance().getContext())){
            MSO mso = MSO.getMSO();

            if (mso == null)
                return "";


            // Goes through setMsoName on the same instance, so the name is cached for later calls.
            Singleton.getInstance().setMsoName(mso.getmSystemName());
        }
        }

        if (msoName == null)
            return "";
        else
            return msoName;
    }

    public void setMsoName(String msoName) {
        this.msoName = msoName;
    }

    /**
     * Every preference and resource lookup in this class uses this application context from
     * Globals.
     */
    public Context getContext() {
        return Globals.getInstance().getContext();
    }

    public HashMap<String, AlertFavorite> getAlertFavoriteCache() {
        return alertFavoriteCache;
    }

    /**
     * Adds every stored favorite, keyed by object id. The map is not cleared first, so entries
     * with the same id are overwritten and all others are kept.
     */
    public void loadAlertFavorite() {
        ArrayList<AlertFavorite> alertFavorites = (ArrayList<AlertFavorite>) AlertFavorite.getAllAlertFavorites();

        for (int i = 0; i < alertFavorites.size(); i++) {
            alertFavoriteCache.put(alertFavorites.get(i).get_objID(), alertFavorites.get(i));
        }
    }

    public HashMap<String, AlertSeriesChannel> getAlertSeriesChannelCache() {
        return alertSeriesChannelCache;
    }

    /**
     * Same merge-by-object-id pattern as loadAlertFavorite, as are the next three loaders.
     */
    public void loadAlertSeriesChannel() {
        ArrayList<AlertSeriesChannel> alertFavorites = (ArrayList<AlertSeriesChannel>) AlertSeriesChannel.getAllAlertSeriesChannel();

        for (int i = 0; i < alertFavorites.size(); i++) {
            alertSeriesChannelCache.put(alertFavorites.get(i).get_objID(), alertFavorites.get(i));
        }
    }

    public HashMap<String, AlertSeriesNewEpisodes> getAlertSeriesNewEpisodeCache() {
        return alertSeriesNewEpisodeCache;
    }

    public void loadAlertSeriesNewEpisode() {
        ArrayList<AlertSeriesNewEpisodes> alertFavorites = (ArrayList<AlertSeriesNewEpisodes>) AlertSeriesNewEpisodes.getAllAlertSeriesEpisode();

        for (int i = 0; i < alertFavorites.size(); i++) {
            alertSeriesNewEpisodeCache.put(alertFavorites.get(i).get_objID(), alertFavorites.get(i));
        }
    }

    public HashMap<String, VODNewEpisodes> getVODNewEpisodeCache() {
        return vODNewEpisodeCache;
    }

    public void loadVODNewEpisode() {
        ArrayList<VODNewEpisodes> alertFavorites = (ArrayList<VODNewEpisodes>) VODNewEpisodes.getAllVODNewEpisode();

        for (int i = 0; i < alertFavorites.size(); i++) {
            vODNewEpisodeCache.put(alertFavorites.get(i).get_objID(), alertFavorites.get(i));
        }
    }

    public HashMap<String, AlertSeriesAll> getAlertSeriesAllCache() {
        return alertSeriesAllCache;
    }

    public void loadAlertSeriesAll() {
        ArrayList<AlertSeriesAll> alertFavorites = (ArrayList<AlertSeriesAll>) AlertSeriesAll.getAllAlertSeriesAll();

        for (int i = 0; i < alertFavorites.size(); i++) {
            alertSeriesAllCache.put(alertFavorites.get(i).get_objID(), alertFavorites.get(i));
        }
    }

    /**
     * True only when a watched record exists for the id and is flagged as a series; a non-series
     * record under that id gives false.
     */
    public boolean watchedSeriesExists(String id) {
        Watched watched = Singleton.getInstance().getWatchedCache().get(id);
        if (watched != null && watched.isSeries()) {
            return true;
        }
        return false;
    }

    public boolean seenSeriesExists(String id) {
        Seen seen = Singleton.getInstance().getSeenCache().get(id);
        if (seen != null && seen.isSeries()) {
            return true;
        }
        return false;
    }

    /**
     * Temporary records take precedence. With an item override, the series override wins only if
     * its lastUpdated is strictly newer, and the winner's removed flag then decides. With only a
     * series override, its removed flag decides. With no override, the item counts as seen if the
     * stored cache holds the item or the series id. Example: item override at 100 not removed and
     * series override at 200 removed gives false; at equal times the item override decides.
     */
    public boolean isSeen(String seriesId, String itemId) {
        boolean seen = true;

        TempIndividualSeen tempSeen = Singleton.getInstance().getTempIndividualSeenCache().get(itemId);
        TempSeen tempSeenSeason = Singleton.getInstance().getTempSeenCache().get(seriesId);

        if (tempSeen != null) {
            if (tempSeenSeason != null && tempSeenSeason.getLastUpdated() > tempSeen.getLastUpdated()) {
                if (tempSeenSeason.isRemoved()) {
                    seen = false;
                }
            } else if (tempSeen.isRemoved()) {
                seen = false;
            }
        } else {
            if (tempSeenSeason != null) {
                if (tempSeenSeason.isRemoved()) {
                    seen = false;
                }
            } else {
                if (Singleton.getInstance().getSeenCache().get(itemId) == null && Singleton.getInstance().getSeenCache().get(seriesId) == null) {
                    seen = false;
                }

            }
        }
        return seen;
    }

    /**
     * Series-level version: the series override's removed flag decides when one exists, otherwise
     * presence in the seen cache.
     */
    public boolean isSeriesSeen(String seriesId) {
        boolean seen = true;

        TempSeen tempSeenSeason = Singleton.getInstance().getTempSeenCache().get(seriesId);

        if (tempSeenSeason != null) {
            if (tempSeenSeason.isRemoved()) {
                seen = false;
            }
        } else {
            if (Singleton.getInstance().getSeenCache().get(seriesId) == null) {
                seen = false;
            }
        }
        return seen;
    }

    /**
     * True when any series-level override exists, whatever its removed flag.
     */
    public boolean isTempSeriesSeenExists(String seriesId) {
        boolean found = false;
        if (Singleton.getInstance().getTempSeenCache().containsKey(seriesId)) {
            found = true;
        }

        return found;
    }


    /**
     * True when an item or a series override exists, which is exactly when isSeen answers from
     * overrides instead of the stored cache.
     */
    public boolean isTempSeenExists(String seriesId, String itemId) {
        boolean tempSeen = Singleton.getInstance().getTempIndividualSeenCache().containsKey(itemId);
        boolean tempSeenSeason = Singleton.getInstance().getTempSeenCache().containsKey(seriesId);

        return tempSeen || tempSeenSeason;
    }

    /**
     * Same precedence as isSeen, but with no override it returns false instead of consulting the
     * stored cache, so it reflects only the temporary records.
     */
    public boolean isTempSeen(String seriesId, String itemId) {
        boolean seen = true;

        TempIndividualSeen tempSeen = Singleton.getInstance().getTempIndividualSeenCache().get(itemId);
        TempSeen tempSeenSeason = Singleton.getInstance().getTempSeenCache().get(seriesId);

        if (tempSeen != null) {
            if (tempSeenSeason != null && tempSeenSeason.getLastUpdated() > tempSeen.getLastUpdated()) {
                if (tempSeenSeason.isRemoved()) {
                    seen = false;
                }
            } else if (tempSeen.isRemoved()) {
                seen = false;
            }
        } else {
            if (tempSeenSeason != null) {
                if (tempSeenSeason.isRemoved()) {
                    seen = false;
                }
            } else {
                seen = false;
            }
        }
        return seen;
    }

    /**
     * Watched counterpart of isSeen with the same precedence; the fallback checks the stored
     * watched cache for the series id or the item id.
     */
    public boolean isWatched(String seriesId, String itemId) {
        boolean watched = true;

        TempIndividualWatched tempWatched = Singleton.getInstance().getTempIndividualWatchedCache().get(itemId);
        TempWatched tempWatchedSeason = Singleton.getInstance().getTempWatchedCache().get(seriesId);

        if (tempWatched != null) {
            if (tempWatchedSeason != null && tempWatchedSeason.getLastUpdated() > tempWatched.getLastUpdated()) {
                if (tempWatchedSeason.isRemoved()) {
                    watched = false;
                }
            } else if (tempWatched.isRemoved()) {
                watched = false;
            }
        } else {
            if (tempWatchedSeason != null) {
                if (tempWatchedSeason.isRemoved()) {
                    watched = false;
                }
            } else {
                if (Singleton.getInstance().getWatchedCache().get(seriesId) == null && Singleton.getInstance().getWatchedCache().get(itemId) == null) {
                    watched = false;
                }
            }
        }
        return watched;
    }

    /**
     * Series-level watched check: the override's removed flag decides if present, otherwise
     * presence in the watched cache.
     */
    public boolean isSeriesWatched(String seriesId) {
        boolean watched = true;

        TempWatched tempWatchedSeason = Singleton.getInstance().getTempWatchedCache().get(seriesId);

        if (tempWatchedSeason != null) {
            if (tempWatchedSeason.isRemoved()) {
                watched = false;
            }
        } else {
            if (Singleton.getInstance().getWatchedCache().get(seriesId) == null) {
                watched = false;
            }
        }
        return watched;
    }

    public boolean isTempWatchedExists(String seriesId, String itemId) {

        boolean tempWatched = Singleton.getInstance().getTempIndividualWatchedCache().containsKey(itemId);
        boolean tempWatchedSeason = Singleton.getInstance().getTempWatchedCache().containsKey(seriesId);

        return tempWatched || tempWatchedSeason;
    }

    public boolean isTempSeriesWatchedExists(String seriesId) {
        boolean found = false;
        if (Singleton.getInstance().getTempWatchedCache().containsKey(seriesId)) {
            found = true;
        }

        return found;
    }

    /**
     * Same as isWatched without the stored-cache fallback; with no override the answer is false.
     */
    public boolean isTempWatched(String seriesId, String itemId) {
        boolean watched = true;

        TempIndividualWatched tempWatched = Singleton.getInstance().getTempIndividualWatchedCache().get(itemId);
        TempWatched tempWatchedSeason = Singleton.getInstance().getTempWatchedCache().get(seriesId);

        if (tempWatched != null) {
            if (tempWatchedSeason != null && tempWatchedSeason.getLastUpdated() > tempWatched.getLastUpdated()) {
                if (tempWatchedSeason.isRemoved()) {
                    watched = false;
                }
            } else if (tempWatched.isRemoved()) {
                watched = false;
            }
        } else {
            if (tempWatchedSeason != null) {
                if (tempWatchedSeason.isRemoved()) {
                    watched = false;
                }
            } else {
                watched = false;
            }
        }
        return watched;
    }

    public HashMap<String, Seen> getSeenCache() {
        return seenCache;
    }

    /**
     * Keyed by getSeenId, the id space that isSeen and seenSeriesExists look up.
     */
    public void loadAllSeen() {

        ArrayList<Seen> historyList = (ArrayList<Seen>) Seen.getAllSeen();

        for (int i = 0; i < historyList.size(); i++) {
            seenCache.put(historyList.get(i).getSeenId(), historyList.get(i));
        }
    }

    public HashMap<String, Watched> getWatchedCache() {
        return watchedCache;
    }

    public void loadAllWatched() {
        ArrayList<Watched> historyList = (ArrayList<Watched>) Watched.getAllWatched();

        for (int i = 0; i < historyList.size(); i++) {
            watchedCache.put(historyList.get(i).getWatchedId(), historyList.get(i));
        }
    }


    /**
     * Single-id presence checks; unlike the two-argument queries they ignore the removed flag.
     */
    public boolean isTempSeen(String id) {
        return Singleton.getInstance().getTempSeenCache().containsKey(id);
    }

    public boolean isTempWatched(String id) {
        return Singleton.getInstance().getTempWatchedCache().containsKey(id);
    }

    public boolean isTempIndividualSeen(String id) {
        return Singleton.getInstance().getTempIndividualSeenCache().containsKey(id);
    }

    public boolean isTempIndividualWatched(String id) {
        return Singleton.getInstance().getTempIndividualWatchedCache().containsKey(id);
    }

    public HashMap<String, TempSeen> getTempSeenCache() {
        return tempSeenCache;
    }

    public HashMap<String, TempIndividualSeen> getTempIndividualSeenCache() {
        return tempIndividualSeenCache;
    }

    public void loadAllTempSeen() {

        ArrayList<TempSeen> historyList = (ArrayList<TempSeen>) TempSeen.getAllTempSeen();

        for (int i = 0; i < historyList.size(); i++) {
            tempSeenCache.put(historyList.get(i).getSeenId(), historyList.get(i));
        }
    }

    public void loadAllTempIndividualSeen() {

        ArrayList<TempIndividualSeen> historyList = (ArrayList<TempIndividualSeen>) TempIndividualSeen.getAllTempIndividualSeen();

        for (int i = 0; i < historyList.size(); i++) {
            tempIndividualSeenCache.put(historyList.get(i).getSeenId(), historyList.get(i));
        }
    }

    public HashMap<String, TempWatched> getTempWatchedCache() {
        return tempWatchedCache;
    }

    public void loadAllTempWatched() {
        ArrayList<TempWatched> historyList = (ArrayList<TempWatched>) TempWatched.getAllTempWatched();

        for (int i = 0; i < historyList.size(); i++) {
            tempWatchedCache.put(historyList.get(i).getWatchedId(), historyList.get(i));
        }
    }

    public HashMap<String, TempIndividualWatched> getTempIndividualWatchedCache() {
        return tempIndividualWatchedCache;
    }

    public void loadAllTempIndividualWatched() {
        ArrayList<TempIndividualWatched> historyList = (ArrayList<TempIndividualWatched>) TempIndividualWatched.getAllTempIndividualWatched();

        for (int i = 0; i < historyList.size(); i++) {
            tempIndividualWatchedCache.put(historyList.get(i).getWatchedId(), historyList.get(i));
        }
    }

    /**
     * Fills every cache from the database. Each loader writes only its own map, so the calls do
     * not depend on one another's order. Calling it again merges rather than replaces, because no
     * map is cleared.
     */
    public void loadAllHashMaps() {
        loadAllWatched();
        loadAllSeen();
        loadAlertSeriesAll();
        loadAlertSeriesNewEpisode();
        loadAlertSeriesChannel();
        loadAlertFavorite();
        loadVODNewEpisode();
        loadAllTempSeen();
        loadAllTempWatched();
        loadAllTempIndividualSeen();
        loadAllTempIndividualWatched();
    }

    public Boolean getRefreshHomeScreen() {
        return refreshHomeScreen;
    }

    public void setRefreshHomeScreen(boolean refreshLineups) {
        this.refreshHomeScreen = refreshLineups;
    }

    public boolean doesYouTubeExist() {
        return youtubeExists;
    }

    public void setYouTubeInstalled(boolean youtubeExists) {
        this.youtubeExists = youtubeExists;
    }

    /**
     * Loaded from the database on first use and then cached; calling setupVodProviders reloads it.
     */
    public ArrayList<VODProvider> getVodProviders() {
        if (vodProviders == null)
            setupVodProviders();
        return vodProviders;
    }

    public void setupVodProviders() {
        vodProviders = (ArrayList<VODProvider>) VODProvider.getAllVods();
    }

    /**
     * Enabled providers only, cached the same way; setupMyVodProviders reloads them.
     */
    public ArrayList<VODProvider> getMyVodProviders() {
        if (myProviders == null) {
            setupMyVodProviders();
        }
        return myProviders;
    }

    public void setupMyVodProviders() {
        myProviders = (ArrayList<VODProvider>) VODProvider.getEnabledVods();
    }

    public long getCurrentSystemTime() {
        return currentSystemTime;
    }

    public void setCurrentSystemTime(long currentSystemTime) {
        this.currentSystemTime = currentSystemTime;
    }

    public long getLastBackgroundTime() {
        return lastBackgroundTime;
    }

    public void setLastBackgroundTime(long lastBackgroundTime) {
        this.lastBackgroundTime = lastBackgroundTime;
    }

    public boolean isAppInactive() {
        return appInactive;
    }

    public void setAppInactive(boolean appInactive) {
        this.appInactive = appInactive;
    }

    public void addEmoticon(String id, int emoticonInt) {
        emotes.put(id, emoticonInt);
    }

    public void removeEmoticon(String id) {
        emotes.remove(id);
    }

    /**
     * Absent ids read as 0, so a stored 0 cannot be told apart from a missing entry.
     */
    public int getEmoticon(String id) {
        if (!emotes.containsKey(id))
            return 0;
        else
            return emotes.get(id);
    }

    // Reports

    public void addReport(String id, boolean isReported) {
        reports.put(id, isReported);
    }

    public void removeReport(String id) {
        reports.remove(id);
    }

    /**
     * Absent ids read as false.
     */
    public boolean getReport(String id) {
        if (!reports.containsKey(id)) {
            return false;
        } else {
            return reports.get(id);
        }
    }

    /**
     * Overwrites any earlier rating for the same id.
     */
    public void addUserRating(String id, int rating) {
        userRatingMap.put(id, rating);
    }

    /**
     * The episode rating takes precedence over the series rating, and 0 means neither has one.
     * Example: a series rated 4 with no episode entry returns 4.
     */
    public int getUserRatingForShow(String seriesId, String episodeId) {

        if (userRatingMap.containsKey(episodeId)) {
            return userRatingMap.get(episodeId);
        } else if (userRatingMap.containsKey(seriesId)) {
            return userRatingMap.get(seriesId);
        }
        return 0;
    }
}
