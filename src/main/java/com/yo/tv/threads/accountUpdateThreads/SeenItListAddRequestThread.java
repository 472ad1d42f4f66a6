/*
 * Toggles one item, or a batch of items, in the user's seen list, both in the local Seen table and
 * on the server. run() reads the current seen state, builds a JSON body, deletes or adds local
 * Seen rows, flips the in-memory flag and updates the bound list view, and only then posts to the
 * server; a response other than "0" marks the local rows as sent. Items are keyed by T3 for series
 * and movies and by T1 otherwise, taken from a SOLRSearch or else a Schedule. Errors are logged to
 * Crashlytics, and the view is refreshed at the end either way.
 */
package com.yo.tv.threads.accountUpdateThreads;

import android.support.v4.util.Pair;
import android.view.View;

import com.activeandroid.ActiveAndroid;
import com.crashlytics.android.Crashlytics;
import com.utility.android.base.network.APIRequest;
import com.yo.tv.R;
import com.yo.tv.Singleton;
import com.yo.tv.database.Seen;
import com.yo.tv.database.model.SOLRSearch;
import com.yo.tv.database.model.Schedule;
import com.yo.tv.interfaces.RefreshRecyclerView;
import com.yo.tv.utils.NotificationUtil;
import com.yo.tv.utils.SharedPreferencesUtil;
import com.yo.tv.utils.ThreadPoolManager;

import java.util.ArrayList;

import org.json.JSONObject;

public class SeenItListAddRequestThread implements Runnable {

    private SOLRSearch solrSearch;
    private boolean isSeries;
    private View view;
    private RefreshRecyclerView refreshRecyclerView;
    /**
     * Fallback source used wherever solrSearch is null; the Schedule constructor sets only this,
     * so one of the two must be non-null.
     */
    private Schedule sch;
    /**
     * Optional batch; its T1 values are joined for the request and each gets its own local row.
     */
    private ArrayList<SOLRSearch> solrSearches;
    private boolean isMovie;
    /**
     * When true, a seen update is broadcast and the row is always refreshed rather than removed.
     */
    private boolean notify;

    /**
     * Leaves view and refreshRecyclerView null and notify false, so no list update or broadcast
     * happens.
     */
    public SeenItListAddRequestThread(SOLRSearch solrSearch, boolean isSeries, boolean isMovie) {
        this.solrSearch = solrSearch;
        this.isSeries = isSeries;
        this.isMovie = isMovie;
    }

    public SeenItListAddRequestThread(SOLRSearch solrSearch, ArrayList<SOLRSearch> solrSearches, boolean isSeries, boolean isMovie, boolean notify) {
        this.solrSearch = solrSearch;
        this.isSeries = isSeries;
        this.solrSearches = solrSearches;
        this.isMovie = isMovie;
        this.notify = notify;
    }

    public SeenItListAddRequestThread(View view, RefreshRecyclerView refreshRecyclerView, SOLRSearch solrSearch, boolean isSeries, boolean isMovie, boolean notify) {
        this.solrSearch = solrSearch;
        this.isSeries = isSeries;
        this.view = view;
        this.refreshRecyclerView = refreshRecyclerView;
        this.isMovie = isMovie;
        this.notify = notify;
    }

    public SeenItListAddRequestThread(View view, RefreshRecyclerView refreshRecyclerView, SOLRSearch solrSearch, ArrayList<SOLRSearch> solrSearches, boolean isSeries, boolean isMovie, boolean notify) {
        this.solrSearch = solrSearch;
        this.isSeries = isSeries;
        this.view = view;
        this.refreshRecyclerView = refreshRecyclerView;
        this.solrSearches = solrSearches;
        this.isMovie = isMovie;
        this.notify = notify;
    }

    public SeenItListAddRequestThread(View view, RefreshRecyclerView refreshRecyclerView, Schedule sch, boolean isSeries, boolean isMovie, boolean notify) {
        this.sch = sch;
        this.isSeries = isSeries;
        this.view = view;
        this.refreshRecyclerView = refreshRecyclerView;
        this.isMovie = isMovie;
        this.notify = notify;
    }

    @Override
    public void run() {
        JSONObject jsonObject = new JSONObject();
        boolean seen = false;

        try {
            jsonObject.put("UserId", SharedPreferencesUtil.loadPreferenceLong("userid", Singleton.getInstance().getContext()));
            StringBuilder t1 = null;

            // Series and movies are keyed by T3 in place of T1, and in that case no T1 key is put
            // in the JSON body.
            if (isSeries || isMovie) {
                if (solrSearch != null) {
                    t1 = new StringBuilder(solrSearch.getT3());
                } else {
                    t1 = new StringBuilder(sch.getT3());
                }
            } else {
                if (solrSearches == null) {
                    if (solrSearch != null) {
                        t1 = new StringBuilder(solrSearch.getT1());
                    } else {
                        t1 = new StringBuilder(sch.getT1());
                    }
                } else {
                    // Joins batch T1 values with semicolons, so T1 values a, b and c become
                    // "a;b;c".
                    for (int i = 0; i < solrSearches.size(); i++) {
                        if (i == 0) {
                            t1 = new StringBuilder(solrSearches.get(i).getT1());
                        } else {
                            t1.append(";");
                            t1.append(solrSearches.get(i).getT1());
                        }
                    }
                }
                jsonObject.put("T1", t1);
            }
            // Schedule items carry no stored flag, so their state is looked up in Singleton by T3
            // and T1.
            if (solrSearch != null) {
                seen = solrSearch.getSeen();
            } else {
                seen = Singleton.getInstance().isSeen(sch.getT3(), sch.getT1());
            }

            String t3Seen = "";
            if (solrSearch != null) {
                t3Seen = solrSearch.getT3();
            } else {
                t3Seen = sch.getT3();
            }
            jsonObject.put("T3", t3Seen);

            jsonObject.put("List", 2);
            // Action 2 goes with an item already seen that is being removed, 1 with an item being
            // added.
            jsonObject.put("Action", seen ? 2 : 1);
            jsonObject.put("DeviceId", 2);
            jsonObject.put("RequestInfo", "");
            jsonObject.put("TypeId", isMovie ? 1 : 2);

            Pair<String, String> pair = new Pair<>("Content-Type", "application/json");
            ArrayList<Pair<String, String>> headers = new ArrayList<>();
            headers.add(pair);

            // The local table changes before the server is contacted, so the local toggle stands
            // even if the post fails.
            if (seen) {
                if (solrSearches != null) {
                    for (SOLRSearch sc : solrSearches) {
                        Seen.deleteSeen(sc.getT1(), isSeries, isMovie, t3Seen);
                    }
                } else {
                    Seen.deleteSeen(t1.toString(), isSeries || isMovie, isMovie, t3Seen);
                }


            } else {
                if (solrSearches != null) {
                    // Batch inserts share one transaction; an exception inside the loop leaves it
                    // open for the finally block.
                    ActiveAndroid.beginTransaction();
                    for (SOLRSearch sc : solrSearches) {
                        Seen.addToSeenDatabase(sc.getT1(), isSeries, isMovie, t3Seen);
                    }
                    ActiveAndroid.setTransactionSuccessful();
                    ActiveAndroid.endTransaction();
                } else {
                    Seen.addToSeenDatabase(t1.toString(), isSeries || isMovie, isMovie, t3Seen);
                }
                NotificationUtil.displaySeenListWarning();
            }

            if (solrSearch != null) {
                // Flips the cached flag so later reads of this object match the toggle just made.
                solrSearch.setSeen(!seen);
            }

            if (notify) {
                Singleton.getInstance().NotifySuccess(Singleton.NOTIFICATION_SEEN_UPDATE, "SEEN");
            }

            if (refreshRecyclerView != null) {
                // An added item, or any change with notify set, refreshes the row; a removal
                // without notify takes the row out of the list.
                if (notify || !seen) {
                    ThreadPoolManager.getInstance().ScheduleWorkerOnUIThread(new Runnable() {
                        @Override
                        public void run() {
                            refreshRecyclerView.refreshRecyclerViewItem(view);
                        }
                    });
                } else {
                    ThreadPoolManager.getInstance().ScheduleWorkerOnUIThread(new Runnable() {
                        @Override
                        public void run() {
                            refreshRecyclerView.removeRecyclerViewItem(view);
                        }
                    });
                }
            }

            // Blocking POST with a JSON content type header, so run() must be called off the UI
            // thread.
            String response = APIRequest.makePostRequest(Singleton.getInstance().getContext().getResources().getString(R.string.add_watchlist_seenlist), null, headers, jsonObject.toString());

            // Any response other than "0" marks the affected local rows as sent.
            if (!response.equals("0")) {
                if (solrSearches != null) {
                    ActiveAndroid.beginTransaction();
                    for (SOLRSearch sc : solrSearches) {
                        Seen.updateSeenSent(sc.getT1(), isSeries || isMovie);
                    }
                    ActiveAndroid.setTransactionSuccessful();
                    ActiveAndroid.endTransaction();
                } else {
                    Seen.updateSeenSent(t1.toString(), isSeries || isMovie);

                }
            }

            // Removing a seen item that is loved or hated also runs a rating request synchronously
            // on this thread for the same item, with rating argument 0.
            if (seen && solrSearch != null && (solrSearch.isLoved() || solrSearch.isHated())) {

                UserRatingRequestThread userRatingRequestThread = new UserRatingRequestThread(view, refreshRecyclerView, solrSearch, 0, null, false, solrSearch.isMovie(), true);
                userRatingRequestThread.run();
            }

        } catch (Exception e) {
            // A failure skips every later step, though the local rows and the cached flag may
            // already have changed.
            Crashlytics.logException(e);
        } finally {
            // close a batch transaction left open by a failure
            if (ActiveAndroid.inTransaction()) {
                ActiveAndroid.endTransaction();
            }
        }


        // Scheduled even after an exception, so the bound row is redrawn to match the item's state
        // at that point.
        ThreadPoolManager.getInstance().ScheduleWorkerOnUIThread(new Runnable() {
            @Override
            public void run() {
                if (refreshRecyclerView != null) {
                    refreshRecyclerView.refreshRecyclerViewItem(view);
                }
            }
        });
    }
}
