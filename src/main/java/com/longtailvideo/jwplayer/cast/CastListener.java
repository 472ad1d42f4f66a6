/*
 * Callback interface with a single method, onCastReady, for cast readiness notifications.
 */
package com.longtailvideo.jwplayer.cast;

public interface CastListener
{
    void onCastReady();
}
