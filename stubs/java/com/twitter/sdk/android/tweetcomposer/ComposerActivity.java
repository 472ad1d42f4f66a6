// Stand-in for the Twitter Kit's ComposerActivity: its Builder gives a plain share intent for the tweet text, as no Twitter posting is offered here.
package com.twitter.sdk.android.tweetcomposer;

import android.content.Context;
import android.content.Intent;

import com.twitter.sdk.android.core.TwitterSession;

public class ComposerActivity {

    private ComposerActivity() {
    }

    public static class Builder {

        private TwitterSession session;

        public Builder(Context context) {
        }

        public Builder session(TwitterSession session) {
            this.session = session;
            return this;
        }

        public Intent createIntent() {
            if (session == null) {
                throw new IllegalStateException("Must set a TwitterSession");
            }
            return new Intent(Intent.ACTION_SEND).setType("text/plain");
        }
    }
}
