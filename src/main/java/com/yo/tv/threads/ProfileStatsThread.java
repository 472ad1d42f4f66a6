/*
 * Fetches profile statistics for the stored userid and copies each element's Total into a
 * Singleton counter chosen by its Metric and List values. It then flags the stats as initialized
 * and calls the optional callback, directly on the thread running it, not posted to the UI thread.
 * Any failure is logged to Crashlytics, and the flag and callback are skipped.
 */
package com.yo.tv.threads;

import com.crashlytics.android.Crashlytics;
import com.fasterxml.jackson.databind.JsonNode;
import com.fasterxml.jackson.databind.ObjectMapper;
import com.utility.android.base.network.APIRequest;
import com.yo.tv.R;
import com.yo.tv.Singleton;
import com.yo.tv.utils.SharedPreferencesUtil;

public class ProfileStatsThread implements Runnable {

    UpdateProfileTextViews updateProfileTextViews;

    public ProfileStatsThread() {

    }

    public ProfileStatsThread(UpdateProfileTextViews updateProfileTextViews) {
        this.updateProfileTextViews = updateProfileTextViews;
    }

    @Override
    public void run() {
        try {
            // The stored user ID fills the placeholder in the user_stats string resource.
            String response = APIRequest.makeGetRequest(Singleton.getInstance().getContext()
                    .getResources().getString(R.string.user_stats,
                            SharedPreferencesUtil.loadPreferenceLong("userid", Singleton.getInstance().getContext())));

            ObjectMapper m;
            JsonNode rootNode;

            m = new ObjectMapper();
            rootNode = m.readTree(response);


            for (JsonNode n : rootNode) {
                String Metric = n.get("Metric").asText();

                int List = n.get("List").asInt();

                int Total = n.get("Total").asInt();

                // Example: Metric "Movies", List 1, Total 5 sets watch-list films to 5; any other
                // List value sets seen films. Metrics other than "Movies" and "Shows" are ignored.
                if (Metric.equals("Movies")) {
                    if (List == 1) {
                        Singleton.getInstance().setWatchListFilms(Total);
                    } else {
                        Singleton.getInstance().setSeenFilms(Total);
                    }
                } else if (Metric.equals("Shows")) {
                    if (List == 1) {
                        Singleton.getInstance().setWatchListShows(Total);
                    } else {
                        Singleton.getInstance().setSeenShows(Total);
                    }
                }
            }

            // Reached only after the whole response is parsed; an exception earlier skips both the
            // flag and the callback.
            Singleton.getInstance().setProfileStatsInitialized(true);
            if(updateProfileTextViews != null) {
                // Runs on this worker thread, so an implementation that touches views must move
                // that work to the UI thread itself.
                updateProfileTextViews.updateProfileTextViews();
            }

        } catch (Exception e) {
            e.printStackTrace();
            Crashlytics.logException(e);
        }
    }

    public interface UpdateProfileTextViews {
        void updateProfileTextViews();
    }
}
