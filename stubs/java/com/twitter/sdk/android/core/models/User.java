// Stand-in for the Twitter Kit's User model: the author of a tweet.
package com.twitter.sdk.android.core.models;

public class User {

    public final String name;
    public final String screenName;
    public final String profileImageUrl;

    public User(String name, String screenName, String profileImageUrl) {
        this.name = name;
        this.screenName = screenName;
        this.profileImageUrl = profileImageUrl;
    }
}
