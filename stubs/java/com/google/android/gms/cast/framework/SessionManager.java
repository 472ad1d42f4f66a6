// Stand-in for the Cast framework's SessionManager: keeps session listeners; there is never a current session, as no device is found.
package com.google.android.gms.cast.framework;

import java.util.ArrayList;
import java.util.List;

public class SessionManager {

    private final List<SessionManagerListener<CastSession>> listeners = new ArrayList<SessionManagerListener<CastSession>>();

    SessionManager() {
    }

    public CastSession getCurrentCastSession() {
        return null;
    }

    public synchronized void addSessionManagerListener(SessionManagerListener<CastSession> listener, Class<CastSession> sessionClass) {
        listeners.add(listener);
    }

    public synchronized void removeSessionManagerListener(SessionManagerListener<CastSession> listener, Class<CastSession> sessionClass) {
        listeners.remove(listener);
    }
}
