/*
 * Provides a null String constant and a false Boolean constant.
 */
package com.longtailvideo.jwplayer;

public final class PlayerConstants {
    public final static String nullString = null;
    public final static Boolean falseBoolean = false;
}
