/*
 * Records a user's rating for one item or a batch of items and sends it to the server. The JSON
 * body carries the stored user id, the T1 and T3 keys, and R; the rating is also stored locally
 * through Singleton.addUserRating and then posted to the add_user_ratings endpoint. Fields come
 * from solrSearch when it is set, otherwise from sch. When the item's seen flag disagrees with
 * whether a rating exists, SeenItListAddRequestThread runs inline first, and afterwards
 * SubmitRatingRequest sends a remapped rating. The optional view is refreshed on the UI thread
 * before and after the post.
 */
package com.yo.tv.threads.accountUpdateThreads;

import android.support.v4.util.Pair;
import android.view.View;

import com.crashlytics.android.Crashlytics;
import com.utility.android.base.network.APIRequest;
import com.yo.tv.R;
import com.yo.tv.Singleton;
import com.yo.tv.database.model.SOLRSearch;
import com.yo.tv.database.model.Schedule;
import com.yo.tv.interfaces.RefreshRecyclerView;
import com.yo.tv.requests.SubmitRatingRequest;
import com.yo.tv.utils.SharedPreferencesUtil;
import com.yo.tv.utils.ThreadPoolManager;

import java.util.ArrayList;

import org.json.JSONObject;

public class UserRatingRequestThread implements Runnable {
    private SOLRSearch solrSearch;
    private boolean isSeries, isMovie, notify;
    private View view;
    private Schedule sch;
    private RefreshRecyclerView refreshRecyclerView;
    private ArrayList<SOLRSearch> solrSearches;
    /**
     * Sent as R; 0 counts as no rating in the seen check and passes through the remap unchanged.
     */
    private int rating = 0;

    /**
     * Batch form: solrSearches supplies the joined T1 list for items that are neither series nor
     * movie, while solrSearch still supplies T3, the seen flag and the program id.
     */
    public UserRatingRequestThread(View view, RefreshRecyclerView refreshRecyclerView, SOLRSearch solrSearch, int rating, ArrayList<SOLRSearch> solrSearches, boolean isSeries, boolean isMovie, boolean notify) {
        this.solrSearch = solrSearch;
        this.isSeries = isSeries;
        this.view = view;
        this.refreshRecyclerView = refreshRecyclerView;
        this.solrSearches = solrSearches;
        this.isMovie = isMovie;
        this.notify = notify;
        this.rating = rating;
    }

    public UserRatingRequestThread(View view, RefreshRecyclerView refreshRecyclerView, SOLRSearch solrSearch, int rating, boolean isSeries, boolean isMovie, boolean notify) {
        this.solrSearch = solrSearch;
        this.isSeries = isSeries;
        this.view = view;
        this.refreshRecyclerView = refreshRecyclerView;
        this.isMovie = isMovie;
        this.notify = notify;
        this.rating = rating;
    }

    /**
     * Leaves solrSearch null, so run takes every field from sch, including the program id.
     */
    public UserRatingRequestThread(View view, RefreshRecyclerView refreshRecyclerView, Schedule sch, int rating, boolean isSeries, boolean isMovie, boolean notify) {
        this.sch = sch;
        this.isSeries = isSeries;
        this.view = view;
        this.refreshRecyclerView = refreshRecyclerView;
        this.isMovie = isMovie;
        this.notify = notify;
        this.rating = rating;
    }

    /**
     * No view or callback, so no UI refresh is queued.
     */
    public UserRatingRequestThread(SOLRSearch solrSearch, int rating, ArrayList<SOLRSearch> solrSearches, boolean isSeries, boolean isMovie, boolean notify) {
        this.solrSearch = solrSearch;
        this.isSeries = isSeries;
        this.solrSearches = solrSearches;
        this.isMovie = isMovie;
        this.notify = notify;
        this.rating = rating;
    }

    /**
     * notify stays false and solrSearches null, so only the single item is keyed.
     */
    public UserRatingRequestThread(SOLRSearch solrSearch, int rating, boolean isSeries, boolean isMovie) {
        this.solrSearch = solrSearch;
        this.isSeries = isSeries;
        this.isMovie = isMovie;
        this.rating = rating;
    }

    @Override
    public void run() {
        try {
            StringBuilder t1 = null;
            JSONObject jsonObject = new JSONObject();
            // The user id is read when run executes, not when the object is built.
            jsonObject.put("UserId", SharedPreferencesUtil.loadPreferenceLong("userid", Singleton.getInstance().getContext()));

            boolean seen;

            // For series or movies the key is T3 alone and no T1 field goes into the JSON.
            if (isSeries || isMovie) {
                if (solrSearch != null) {
                    t1 = new StringBuilder(solrSearch.getT3());
                    seen = solrSearch.getSeen();
                } else {
                    t1 = new StringBuilder(sch.getT3());
                    seen = Singleton.getInstance().isSeen(sch.getT3(), sch.getT1());
                }
            } else {
                if (solrSearches == null) {
                    if (solrSearch != null) {
                        t1 = new StringBuilder(solrSearch.getT1());
                    } else {
                        t1 = new StringBuilder(sch.getT1());
                    }
                } else {
                    // Batch keys are joined with ';': items with T1 values a, b and c give
                    // "a;b;c".
                    for (int i = 0; i < solrSearches.size(); i++) {
                        if (i == 0) {
                            t1 = new StringBuilder(solrSearches.get(i).getT1());
                        } else {
                            t1.append(";").append(solrSearches.get(i).getT1());
                        }
                    }
                }

                jsonObject.put("T1", t1);
                // seen always comes from the single item, even when a batch was given.
                if (solrSearch != null) {
                    seen = solrSearch.getSeen();
                } else {
                    seen = Singleton.getInstance().isSeen(sch.getT3(), sch.getT1());
                }
            }

            // T3 is always sent, taken from solrSearch when present, otherwise from sch.
            String t3;
            if (solrSearch != null) {
                t3 = solrSearch.getT3();
            } else {
                t3 = sch.getT3();
            }
            jsonObject.put("T3", t3);

            jsonObject.put("DeviceId", 2);
            jsonObject.put("RequestInfo", "");
            jsonObject.put("R", rating);

            Pair<String, String> nvp = new Pair<>("Content-Type", "application/json");
            ArrayList<Pair<String, String>> list = new ArrayList<>();
            list.add(nvp);

            // This first refresh is queued before the local rating is recorded and before any
            // network call.
            if (refreshRecyclerView != null) {
                ThreadPoolManager.getInstance().ScheduleWorkerOnUIThread(new Runnable() {
                    @Override
                    public void run() {
                        refreshRecyclerView.refreshRecyclerViewItem(view);
                    }
                });
            }

            // For a single item, the local key is whatever t1 holds, which is T3 for series and
            // movies.
            if (solrSearches != null) {
                for (int i = 0; i < solrSearches.size(); i++) {
                    Singleton.getInstance().addUserRating(solrSearches.get(i).getT1(), rating);
                }
            } else {
                Singleton.getInstance().addUserRating(t1.toString(), rating);
            }

            // Triggers when the seen flag and the presence of a rating disagree. An unseen item
            // rated 4 triggers it, a seen item rated 0 triggers it, and a seen item rated 4 does
            // not. It is called through run(), so it completes before the rating is posted.
            if ((!seen && rating != 0) || ((seen && rating == 0))) {
                if (solrSearch != null) {
                    new SeenItListAddRequestThread(view, refreshRecyclerView, solrSearch, solrSearches, isSeries, isMovie, notify).run();
                } else {
                    new SeenItListAddRequestThread(view, refreshRecyclerView, sch, isSeries, isMovie, notify).run();
                }
            }

            // The response is not checked; an exception here skips the second refresh and the
            // SubmitRatingRequest.
            APIRequest.makePostRequest(Singleton.getInstance().getContext().getResources().getString(R.string.add_user_ratings), null, list, jsonObject.toString());

            ThreadPoolManager.getInstance().ScheduleWorkerOnUIThread(new Runnable() {
                @Override
                public void run() {
                    if (refreshRecyclerView != null) {
                        refreshRecyclerView.refreshRecyclerViewItem(view);
                    }
                }
            });

            // Remap for SubmitRatingRequest: 1 becomes 10, 2 becomes 1, and any other value, such
            // as 0 or 5, is passed unchanged.
            int requestrating;
            if (rating == 1) {
                requestrating = 10;
            } else if (rating == 2) {
                requestrating = 1;
            } else {
                requestrating = rating;
            }

            // The program id comes from solrSearch, otherwise from sch's program; this request
            // also runs inline on the current thread.
            if (solrSearch != null) {
                new SubmitRatingRequest(solrSearch.get_ProgramIdString(), requestrating).run();
            } else {
                new SubmitRatingRequest(sch.getProgram().getProgramIdString(), requestrating).run();
            }

        } catch (Exception e) {
            // Failures are only logged, and the caller gets no signal.
            Crashlytics.logException(e);
        }
    }
}
