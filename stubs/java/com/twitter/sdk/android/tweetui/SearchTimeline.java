// Stand-in for the Twitter Kit's SearchTimeline: asks the local replacement tweet search (R.string.tweet_search_url) for the tweets matching a query.
package com.twitter.sdk.android.tweetui;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.twitter.sdk.android.core.Callback;
import com.twitter.sdk.android.core.Result;
import com.twitter.sdk.android.core.TwitterException;
import com.twitter.sdk.android.core.models.Tweet;
import com.twitter.sdk.android.core.models.User;
import com.yo.tv.R;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.List;

public class SearchTimeline {

    private static final int TIMEOUT_MS = 15000;

    private final String query;

    private SearchTimeline(String query) {
        this.query = query;
    }

    /**
     * Only the query can be set in this stub, whereas the Twitter Kit's Builder also takes options
     * such as the language code and the number of tweets per request.
     */
    public static class Builder {

        private String query;

        public Builder query(String query) {
            this.query = query;
            return this;
        }

        public SearchTimeline build() {
            if (query == null) {
                throw new IllegalStateException("query must not be null");
            }
            return new SearchTimeline(query);
        }
    }

    /**
     * Fetches on a worker thread; the callback is told on the main looper.
     */
    void load(Context context, final Callback<TimelineResult<Tweet>> callback) {
        final String url;
        try {
            // The query is put into the URL template in R.string.tweet_search_url, and one request
            // returns the whole list. The Twitter Kit's SearchTimeline instead asks Twitter's
            // search API through TwitterCore and pages with next and previous calls.
            url = context.getString(R.string.tweet_search_url, URLEncoder.encode(query, "UTF-8"));
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
        new Thread(new Runnable() {
            @Override
            public void run() {
                Runnable report;
                try {
                    final List<Tweet> tweets = parse(get(url));
                    report = new Runnable() {
                        @Override
                        public void run() {
                            callback.success(new Result<TimelineResult<Tweet>>(new TimelineResult<Tweet>(tweets)));
                        }
                    };
                } catch (final Exception e) {
                    report = new Runnable() {
                        @Override
                        public void run() {
                            callback.failure(new TwitterException("Tweet search failed: " + e.getMessage(), e));
                        }
                    };
                }
                new Handler(Looper.getMainLooper()).post(report);
            }
        }, "SearchTimeline").start();
    }

    private static String get(String url) throws IOException {
        HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
        try {
            connection.setConnectTimeout(TIMEOUT_MS);
            connection.setReadTimeout(TIMEOUT_MS);
            int code = connection.getResponseCode();
            if (code < 200 || code >= 300) {
                throw new IOException("HTTP " + code + " from " + url);
            }
            InputStream in = connection.getInputStream();
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buffer = new byte[8192];
            int read;
            while ((read = in.read(buffer)) != -1) {
                out.write(buffer, 0, read);
            }
            in.close();
            return out.toString("UTF-8");
        } finally {
            connection.disconnect();
        }
    }

    /**
     * A JSON array of {"id", "text", "user": {"name", "screen_name", "profile_image_url"}, "created_at"}.
     */
    private static List<Tweet> parse(String body) throws JSONException {
        JSONArray array = new JSONArray(body);
        List<Tweet> tweets = new ArrayList<Tweet>();
        for (int i = 0; i < array.length(); i++) {
            JSONObject item = array.getJSONObject(i);
            JSONObject author = item.optJSONObject("user");
            User user = author == null ? null : new User(author.optString("name", null),
                    author.optString("screen_name", null), author.optString("profile_image_url", null));
            tweets.add(new Tweet(item.getLong("id"), item.optString("text", ""), user,
                    item.optString("created_at", null)));
        }
        return tweets;
    }
}
