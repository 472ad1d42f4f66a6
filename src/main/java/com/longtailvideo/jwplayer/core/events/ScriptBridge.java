package com.longtailvideo.jwplayer.core.events;

import com.longtailvideo.jwplayer.license.LicenseProvider;

/**
 * A JavaScript interface that reports the player's start-up to its controller.
 */
public abstract class ScriptBridge
{
    public PlayerEventListener controller;

    public interface PlayerEventListener
    {
        /**
         * The page's player has finished its setup.
         */
        void onReady();

        void setLicense(LicenseProvider license);

        void setPlayerKey(String playerKey);

        /**
         * Shows or hides the player page.
         */
        void setVisible(boolean visible);
    }
}
