// Stand-in for the Twitter Kit's TwitterCore: the kit that keeps the signed-in session (none, as no sign-in is offered here).
package com.twitter.sdk.android.core;

import io.fabric.sdk.android.Fabric;
import io.fabric.sdk.android.Kit;

public class TwitterCore extends Kit {

    private final SessionManager<TwitterSession> sessionManager = new SessionManager<TwitterSession>();

    public TwitterCore(TwitterAuthConfig authConfig) {
    }

    /**
     * The TwitterCore given to Fabric.with.
     */
    public static TwitterCore getInstance() {
        TwitterCore core = Fabric.getKit(TwitterCore.class);
        if (core == null) {
            throw new IllegalStateException("Must start Twitter Kit with Fabric.with() first");
        }
        return core;
    }

    public SessionManager<TwitterSession> getSessionManager() {
        return sessionManager;
    }
}
