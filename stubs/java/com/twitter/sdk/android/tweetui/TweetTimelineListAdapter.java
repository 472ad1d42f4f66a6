// Stand-in for the Twitter Kit's TweetTimelineListAdapter: lists a search timeline's tweets as plain text rows (author and time, then the text).
package com.twitter.sdk.android.tweetui;

import android.content.Context;
import android.view.ContextThemeWrapper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.twitter.sdk.android.core.Callback;
import com.twitter.sdk.android.core.Result;
import com.twitter.sdk.android.core.TwitterException;
import com.twitter.sdk.android.core.models.Tweet;

import java.util.ArrayList;
import java.util.List;

public class TweetTimelineListAdapter extends BaseAdapter {

    private final Context context;
    private final SearchTimeline timeline;
    private final List<Tweet> tweets = new ArrayList<Tweet>();

    private TweetTimelineListAdapter(Context context, SearchTimeline timeline, int viewStyle) {
        this.context = viewStyle != 0 ? new ContextThemeWrapper(context, viewStyle) : context;
        this.timeline = timeline;
        // One load fills the list. The Twitter Kit's adapter also loads older tweets as the list
        // is scrolled to its end, which this stub never does.
        refresh(null);
    }

    public static class Builder {

        private final Context context;
        private SearchTimeline timeline;
        private int viewStyle;

        public Builder(Context context) {
            this.context = context;
        }

        public Builder setViewStyle(int viewStyle) {
            this.viewStyle = viewStyle;
            return this;
        }

        public Builder setTimeline(SearchTimeline timeline) {
            this.timeline = timeline;
            return this;
        }

        public TweetTimelineListAdapter build() {
            if (timeline == null) {
                throw new IllegalArgumentException("Timeline must not be null");
            }
            return new TweetTimelineListAdapter(context, timeline, viewStyle);
        }
    }

    /**
     * Loads the timeline again and replaces the rows; the callback, if any, is told afterwards.
     */
    public void refresh(final Callback<TimelineResult<Tweet>> callback) {
        timeline.load(context, new Callback<TimelineResult<Tweet>>() {
            @Override
            public void success(Result<TimelineResult<Tweet>> result) {
                tweets.clear();
                tweets.addAll(result.data.items);
                notifyDataSetChanged();
                if (callback != null) {
                    callback.success(result);
                }
            }

            @Override
            public void failure(TwitterException exception) {
                if (callback != null) {
                    callback.failure(exception);
                }
            }
        });
    }

    @Override
    public int getCount() {
        return tweets.size();
    }

    @Override
    public Tweet getItem(int position) {
        return tweets.get(position);
    }

    @Override
    public long getItemId(int position) {
        return tweets.get(position).id;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // A row is a vertical LinearLayout of two TextViews: first the header (name, @screen name,
        // time), then the text. The Twitter Kit shows each tweet in a CompactTweetView styled by
        // viewStyle; here viewStyle only themes the context these views are made with.
        LinearLayout row = (LinearLayout) convertView;
        if (row == null) {
            row = new LinearLayout(context);
            row.setOrientation(LinearLayout.VERTICAL);
            int padding = Math.round(12 * context.getResources().getDisplayMetrics().density);
            row.setPadding(padding, padding, padding, padding);
            row.addView(new TextView(context));
            row.addView(new TextView(context));
        }
        Tweet tweet = tweets.get(position);
        StringBuilder header = new StringBuilder();
        if (tweet.user != null) {
            if (tweet.user.name != null) {
                header.append(tweet.user.name).append(' ');
            }
            if (tweet.user.screenName != null) {
                header.append('@').append(tweet.user.screenName);
            }
        }
        if (tweet.createdAt != null) {
            header.append(header.length() > 0 ? " · " : "").append(tweet.createdAt);
        }
        ((TextView) row.getChildAt(0)).setText(header);
        ((TextView) row.getChildAt(1)).setText(tweet.text);
        return row;
    }
}
