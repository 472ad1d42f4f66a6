// Stand-in for the Twitter Kit's SessionManager: holds the active session, if any.
package com.twitter.sdk.android.core;

public class SessionManager<T> {

    private T activeSession;

    public synchronized T getActiveSession() {
        return activeSession;
    }

    public synchronized void clearActiveSession() {
        activeSession = null;
    }
}
