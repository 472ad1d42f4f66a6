// Stand-in for the Twitter Kit's Tweet model: one tweet from the search.
package com.twitter.sdk.android.core.models;

public class Tweet {

    public final long id;
    public final String text;
    public final User user;
    public final String createdAt;

    public Tweet(long id, String text, User user, String createdAt) {
        this.id = id;
        this.text = text;
        this.user = user;
        this.createdAt = createdAt;
    }
}
