package com.longtailvideo.jwplayer;

/**
 * Build switches of the player. With debugEnabled the player's WebView can be inspected with a
 * remote debugger.
 */
public final class SdkConfig
{
    public static boolean debugEnabled = false;

    private SdkConfig()
    {
    }
}
