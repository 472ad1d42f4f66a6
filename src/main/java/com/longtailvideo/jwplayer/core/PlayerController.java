package com.longtailvideo.jwplayer.core;

import com.longtailvideo.jwplayer.configuration.PlayerConfig;
import com.longtailvideo.jwplayer.core.actions.PlayerAction;
import com.longtailvideo.jwplayer.license.LicenseProvider;

import java.util.List;

/**
 * Provides an API for controlling the player and inspecting its state.
 */
public interface PlayerController
{
    /**
     * Gets the provider at the given index.
     *
     * @param index index of the provider: 0 for the web player, 1 for cast
     * @return The PlayerAction at that index
     */
    PlayerAction getAction(int index);

    /**
     * Gets an abstraction for inquiring about various player properties.
     *
     * @return An abstraction for inquiring about various player properties
     */
    PlayerModel getPlayerModel();

    /**
     * Sets the player configuration.
     *
     * @param config PlayerConfig object
     */
    void setConfig(PlayerConfig config);

    void setCuePoints(List<Float> cuePoints);

    /**
     * Evaluates a block of JavaScript in the player.
     *
     * @param js JavaScript to evaluate in player
     */
    void evalScript(final String js);

    /**
     * Reports an error from the player.
     */
    void reportError(String setupErrorCode, String setupErrorMessage, Exception exception);

    /**
     * Triggers the page's timeChanged event for the named provider.
     */
    void triggerTimeChanged(final String providerName, final float position, final float duration);

    /**
     * Triggers the page's bufferChange event for the named provider.
     */
    void triggerBufferChange(final String providerName, final int bufferPercent, final float position, final float duration);

    /**
     * Shows or hides the player controls. Enabling is only sent while the controls are on in the
     * player state.
     *
     * @param controls True to show the controls, false to hide them
     */
    void setControls(boolean controls);

    /**
     * Reports the BUFFERING state to the page, saving the earlier state for endBuffering. Repeated
     * calls send nothing until endBuffering.
     */
    void startBuffering();

    /**
     * Makes the provider at the given index the active one: 0 restores the web controls, 1 hands
     * playback to the cast provider.
     *
     * @param index index of the provider to activate
     */
    void setActiveProvider(int index);

    /**
     * Evaluates a block of JavaScript in the player like evalScript, but with throwOnInvalid off.
     *
     * @param js JavaScript to evaluate in player
     */
    void evalScriptNoThrow(String js);

    /**
     * Sets player mute to specified state.
     *
     * @param mute True to mute
     */
    void setMuted(boolean mute);

    /**
     * Triggers the page's playAttempt event for the active provider.
     */
    void triggerPlayAttempt();

    /**
     * Sends playerInstance.play with the given flag.
     *
     * @param play the flag passed to playerInstance.play
     */
    void sendPlay(boolean play);

    /**
     * Hides the captions icon in the player's control bar.
     */
    void hideCaptionsIcon();

    PlayerConfig getConfig();

    /**
     * Restores the state saved by startBuffering, unless it was buffering. Sends nothing unless
     * startBuffering ran first.
     */
    void endBuffering();

    /**
     * Tells the page whether playback is cast, and while casting hides the page's own captions.
     */
    void sendCastState();

    /**
     * Gets the license information of the player.
     *
     * @return object containing information on available licenses
     */
    LicenseProvider getLicenseManager();

    /**
     * Gets the index of the active provider.
     *
     * @return The index of the active provider: 0 for the web player, 1 for cast
     */
    int getActiveProviderIndex();
}
