/*
 * Ad position values PRE, MID and POST, plus API and UNKNOWN.
 */
package com.longtailvideo.jwplayer.media.ads;

public enum AdPosition {
    PRE, MID, POST, API, UNKNOWN
}
