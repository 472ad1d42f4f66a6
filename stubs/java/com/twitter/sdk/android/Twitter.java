// Stand-in for the Twitter Kit's umbrella kit: registered with Fabric; signs nobody in.
package com.twitter.sdk.android;

import com.twitter.sdk.android.core.TwitterAuthConfig;

import io.fabric.sdk.android.Kit;

public class Twitter extends Kit {

    public Twitter(TwitterAuthConfig authConfig) {
    }
}
