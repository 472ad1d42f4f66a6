// Stand-in for the Twitter Kit's TweetComposer kit: registered with Fabric, does nothing itself.
package com.twitter.sdk.android.tweetcomposer;

import io.fabric.sdk.android.Kit;

public class TweetComposer extends Kit {
}
