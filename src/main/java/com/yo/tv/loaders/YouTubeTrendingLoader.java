/*
 * Pages through a YouTube trending feed for a home-screen row, 10 items per request, and keeps all
 * items fetched so far in youtubeTrendings. Each request after the first continues from the
 * next-page token on the last stored item, so the list order drives paging. An empty list stops
 * paging, and errors also produce an empty list rather than null. onReset clears the list and sets
 * the shared config's start index back to 0.
 */
package com.yo.tv.loaders;

import android.content.Context;
import android.support.v4.content.AsyncTaskLoader;

import com.utility.android.base.network.APIRequest;
import com.yo.tv.R;
import com.yo.tv.Singleton;
import com.yo.tv.database.HomeScreenConfig;
import com.yo.tv.database.YouTubeTrending;
import com.yo.tv.parsers.YouTubeTrendingConverter;
import com.yo.tv.utils.SharedPreferencesUtil;
import com.yo.tv.utils.Util;

import java.util.ArrayList;

public class YouTubeTrendingLoader extends AsyncTaskLoader<ArrayList<YouTubeTrending>> {


    ArrayList<YouTubeTrending> youtubeTrendings = new ArrayList<YouTubeTrending>();
    HomeScreenConfig config;
    /**
     * Read once at construction from the "forcedCountry" preference; later changes to the
     * preference are not picked up by this loader.
     */
    String country;

    public YouTubeTrendingLoader(HomeScreenConfig config, Context context) {
        super(context);
        this.config = config;
        country = SharedPreferencesUtil.loadPreferenceString("forcedCountry", Singleton.getInstance().getContext());
    }

    /**
     * Seeding with earlier items makes the first load continue from the last item's token instead
     * of starting over.
     */
    public YouTubeTrendingLoader(HomeScreenConfig config, Context context, ArrayList<YouTubeTrending> youtubeTrendings) {
        super(context);
        this.youtubeTrendings.addAll(youtubeTrendings);
        this.config = config;
        country = SharedPreferencesUtil.loadPreferenceString("forcedCountry", Singleton.getInstance().getContext());
    }

    @Override
    protected void onStartLoading() {
        super.onStartLoading();
        if (youtubeTrendings != null && youtubeTrendings.size() > 0 && config.getStartIndex() == 0) {
            deliverResult(youtubeTrendings);
        }
        if (Util.isEmpty(youtubeTrendings) || takeContentChanged()) {
            forceLoad();
        }
    }

    @Override
    public ArrayList<YouTubeTrending> loadInBackground() {
        ArrayList<YouTubeTrending> result;
        try {

            // The resource string is formatted with the config query and the country, then the
            // page size is appended.
            String url = Singleton.getInstance().getContext().getResources().getString(R.string.youtube_trending_url, config.getQuery(), country) + "&maxResults=10";
            if (!Util.isEmpty(youtubeTrendings)) {
                String nextPageToken = youtubeTrendings.get(youtubeTrendings.size() - 1).getNextToken();
                if (Util.isEmpty(nextPageToken)) {
                    // An empty token on the last item means no further page, so this returns an
                    // empty list without making a request.
                    return new ArrayList();
                }
                url += "&" + "pageToken=" + nextPageToken;
            }

            result = YouTubeTrendingConverter.convertYouTubeTrending(APIRequest.makeGetRequest(url));
            if (result == null) {
                result = new ArrayList();
            } else {
                youtubeTrendings.addAll(result);
            }

        } catch (Exception e) {
            // Any failure in building the URL, the request or the parsing becomes an empty list
            // for this load.
            e.printStackTrace();
            result = new ArrayList();
        }
        return result;
    }

    @Override
    protected void onReset() {
        super.onReset();
        config.setStartIndex(0);
        youtubeTrendings.clear();
    }
}
