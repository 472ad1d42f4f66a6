// Stand-in for the Cast framework's CastButtonFactory: nothing to wire, as the MediaRouteButton stand-in never finds a device.
package com.google.android.gms.cast.framework;

import android.content.Context;
import android.support.v7.app.MediaRouteButton;

public final class CastButtonFactory {

    private CastButtonFactory() {
    }

    public static void setUpMediaRouteButton(Context context, MediaRouteButton mediaRouteButton) {
    }
}
