// Stand-in for the Cast framework's CastStateListener: told when the cast state changes (never here, as no device is found).
package com.google.android.gms.cast.framework;

public interface CastStateListener {

    void onCastStateChanged(int newState);
}
