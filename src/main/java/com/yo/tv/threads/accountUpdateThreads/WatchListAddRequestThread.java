/*
 * Toggles an item or a batch on the watch list. It reads the current watched state, flips it in
 * the local Watched table and on solrSearch, notifies, refreshes or removes the row on the UI
 * thread, then posts the change to the add_watchlist_seenlist endpoint. Fields come from
 * solrSearch when set, otherwise from sch. Local rows are marked sent only after a response other
 * than "0". Batch writes run in ActiveAndroid transactions, and the finally block closes any
 * transaction an exception left open.
 */
package com.yo.tv.threads.accountUpdateThreads;

import android.support.v4.util.Pair;
import android.view.View;

import com.activeandroid.ActiveAndroid;
import com.crashlytics.android.Crashlytics;
import com.utility.android.base.network.APIRequest;
import com.yo.tv.R;
import com.yo.tv.Singleton;
import com.yo.tv.database.Watched;
import com.yo.tv.database.model.SOLRSearch;
import com.yo.tv.database.model.Schedule;
import com.yo.tv.interfaces.RefreshRecyclerView;
import com.yo.tv.utils.NotificationUtil;
import com.yo.tv.utils.SharedPreferencesUtil;
import com.yo.tv.utils.ThreadPoolManager;

import java.util.ArrayList;

import org.json.JSONObject;

public class WatchListAddRequestThread implements Runnable {
    private SOLRSearch solrSearch;
    /**
     * The three-argument constructor does not assign notify, so it keeps true there; every other
     * constructor sets it explicitly.
     */
    private boolean isSeries, isMovie, notify = true;
    private View view;
    private Schedule sch;
    private RefreshRecyclerView refreshRecyclerView;
    private ArrayList<SOLRSearch> solrSearches;

    public WatchListAddRequestThread(View view, RefreshRecyclerView refreshRecyclerView, SOLRSearch solrSearch, ArrayList<SOLRSearch> solrSearches, boolean isSeries, boolean isMovie, boolean notify) {
        this.solrSearch = solrSearch;
        this.isSeries = isSeries;
        this.view = view;
        this.refreshRecyclerView = refreshRecyclerView;
        this.solrSearches = solrSearches;
        this.isMovie = isMovie;
        this.notify = notify;
    }

    public WatchListAddRequestThread(View view, RefreshRecyclerView refreshRecyclerView, SOLRSearch solrSearch, boolean isSeries, boolean isMovie, boolean notify) {
        this.solrSearch = solrSearch;
        this.isSeries = isSeries;
        this.view = view;
        this.refreshRecyclerView = refreshRecyclerView;
        this.isMovie = isMovie;
        this.notify = notify;
    }

    public WatchListAddRequestThread(View view, RefreshRecyclerView refreshRecyclerView, Schedule sch, boolean isSeries, boolean isMovie, boolean notify) {
        this.sch = sch;
        this.isSeries = isSeries;
        this.view = view;
        this.refreshRecyclerView = refreshRecyclerView;
        this.isMovie = isMovie;
        this.notify = notify;
    }

    public WatchListAddRequestThread(SOLRSearch solrSearch, ArrayList<SOLRSearch> solrSearches, boolean isSeries, boolean isMovie, boolean notify) {
        this.solrSearch = solrSearch;
        this.isSeries = isSeries;
        this.solrSearches = solrSearches;
        this.isMovie = isMovie;
        this.notify = notify;
    }

    public WatchListAddRequestThread(SOLRSearch solrSearch, boolean isSeries, boolean isMovie) {
        this.solrSearch = solrSearch;
        this.isSeries = isSeries;
        this.isMovie = isMovie;
    }

    @Override
    public void run() {
        try {
            StringBuilder t1 = null;
            JSONObject jsonObject = new JSONObject();
            jsonObject.put("UserId", SharedPreferencesUtil.loadPreferenceLong("userid", Singleton.getInstance().getContext()));

            boolean watched;

            // For series or movies the key is T3 and no T1 field goes into the JSON; the watched
            // state comes from the item or from Singleton.isWatched.
            if (isSeries || isMovie) {
                if (solrSearch != null) {
                    t1 = new StringBuilder(solrSearch.getT3());
                    watched = solrSearch.getWatched();
                } else {
                    t1 = new StringBuilder(sch.getT3());
                    watched = Singleton.getInstance().isWatched(sch.getT3(), sch.getT1());
                }
            } else {
                if (solrSearches == null) {
                    if (solrSearch != null) {
                        t1 = new StringBuilder(solrSearch.getT1());
                    } else {
                        t1 = new StringBuilder(sch.getT1());
                    }
                } else {
                    // Batch keys are joined with ';': T1 values a and b give "a;b".
                    for (int i = 0; i < solrSearches.size(); i++) {
                        if (i == 0) {
                            t1 = new StringBuilder(solrSearches.get(i).getT1());
                        } else {
                            t1.append(";").append(solrSearches.get(i).getT1());
                        }
                    }
                }

                jsonObject.put("T1", t1);
                // watched is read from the single item even for a batch, so every batch row is
                // added or removed together based on that one flag.
                if (solrSearch != null) {
                    watched = solrSearch.getWatched();
                } else {
                    watched = Singleton.getInstance().isWatched(sch.getT3(), sch.getT1());
                }
            }

            String t3;
            if (solrSearch != null) {
                t3 = solrSearch.getT3();
            } else {
                t3 = sch.getT3();
            }
            jsonObject.put("T3", t3);
            jsonObject.put("List", 1);
            // Action is 2 when the item is currently watched and 1 otherwise; TypeId is 1 for
            // movies and 2 for everything else, series included.
            jsonObject.put("Action", watched ? 2 : 1);
            jsonObject.put("DeviceId", 2);
            jsonObject.put("RequestInfo", "");
            jsonObject.put("TypeId", isMovie ? 1 : 2);

            Pair<String, String> nvp = new Pair<>("Content-Type", "application/json");
            ArrayList<Pair<String, String>> list = new ArrayList<>();
            list.add(nvp);

            // The local table changes before the server call. Batch rows pass isSeries directly,
            // while the single-item path passes isSeries || isMovie.
            if (watched) {
                if (solrSearches != null) {
                    for (SOLRSearch search : solrSearches) {
                        Watched.deleteWatched(search.getT1(), isSeries, isMovie, t3);
                    }
                } else {
                    Watched.deleteWatched(t1.toString(), isSeries || isMovie, isMovie, t3);
                }
            } else {
                if (solrSearches != null) {

                    // All batch inserts share one transaction. If an insert throws,
                    // setTransactionSuccessful is skipped, and the finally block ends the
                    // transaction without committing the inserts.
                    ActiveAndroid.beginTransaction();
                    for (SOLRSearch search : solrSearches) {
                        Watched.addToWatchedDatabase(search.getT1(), isSeries, isMovie, t3);
                    }
                    ActiveAndroid.setTransactionSuccessful();
                    ActiveAndroid.endTransaction();
                } else {
                    Watched.addToWatchedDatabase(t1.toString(), isSeries || isMovie, isMovie, t3);
                }
                // The warning is shown only when adding, never when removing.
                NotificationUtil.displayWatchListWarning();
            }

            if (solrSearch != null) {
                // Flips the in-memory flag so the next run on this object toggles the other way;
                // sch has no flag set here.
                solrSearch.setWatched(!watched);
            }

            // notify is true by default only for the three-argument constructor.
            if (notify) {
                Singleton.getInstance().NotifySuccess(Singleton.NOTIFICATION_WATCHLIST_UPDATE, "WATCHLIST");
            }

            if (refreshRecyclerView != null) {
                // With notify false and an item that was just removed, the row is removed from the
                // list; for example, notify=false and watched=true removes it, and every other
                // combination refreshes it.
                if (!notify && watched) {
                    ThreadPoolManager.getInstance().ScheduleWorkerOnUIThread(new Runnable() {
                        @Override
                        public void run() {
                            refreshRecyclerView.removeRecyclerViewItem(view);
                        }
                    });
                } else {
                    ThreadPoolManager.getInstance().ScheduleWorkerOnUIThread(new Runnable() {
                        @Override
                        public void run() {
                            refreshRecyclerView.refreshRecyclerViewItem(view);
                        }
                    });
                }
            }

            // Posted after the UI work is queued, so the list shows the local change whatever the
            // network outcome.
            String response = APIRequest.makePostRequest(Singleton.getInstance().getContext().getResources().getString(R.string.add_watchlist_seenlist), null, list, jsonObject.toString());

            // Only a response other than "0" marks the rows as sent; on "0" they stay as written
            // locally.
            if (!response.equals("0")) {
                if (solrSearches != null) {
                    ActiveAndroid.beginTransaction();
                    for (SOLRSearch search : solrSearches) {
                        // Here the batch passes isSeries || isMovie, unlike the batch add and
                        // delete above.
                        Watched.updateWatchedSent(search.getT1(), isSeries || isMovie);
                    }
                    ActiveAndroid.setTransactionSuccessful();
                    ActiveAndroid.endTransaction();
                } else {
                    Watched.updateWatchedSent(t1.toString(), isSeries || isMovie);
                }
            }
        } catch (Exception e) {
            Crashlytics.logException(e);
        } finally {
            // On the normal path no transaction is open by now; this ends one left open when an
            // exception escaped between begin and end.
            if (ActiveAndroid.inTransaction()) {
                ActiveAndroid.endTransaction();
            }
        }
    }
}
