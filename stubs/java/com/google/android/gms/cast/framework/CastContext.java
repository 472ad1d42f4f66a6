// Stand-in for the Cast framework's CastContext: reports that no cast device is available and keeps the state listeners.
package com.google.android.gms.cast.framework;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;

import java.util.ArrayList;
import java.util.List;

public class CastContext {

    private static CastContext instance;

    private final SessionManager sessionManager = new SessionManager();
    private final List<CastStateListener> listeners = new ArrayList<CastStateListener>();

    private CastContext() {
    }

    public static synchronized CastContext getSharedInstance(Context context) {
        if (instance == null) {
            instance = new CastContext();
        }
        return instance;
    }

    /**
     * This is always NO_DEVICES_AVAILABLE here, while the Cast SDK reports the live state, so the
     * stored listeners are never called.
     */
    public int getCastState() {
        return CastState.NO_DEVICES_AVAILABLE;
    }

    public SessionManager getSessionManager() {
        return sessionManager;
    }

    public synchronized void addCastStateListener(CastStateListener listener) {
        listeners.add(listener);
    }

    public synchronized void removeCastStateListener(CastStateListener listener) {
        listeners.remove(listener);
    }

    public void registerLifecycleCallbacksBeforeIceCreamSandwich(FragmentActivity activity, Bundle savedInstanceState) {
    }
}
