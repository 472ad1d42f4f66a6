/*
 * Holds the shared cast state: a singleton reached through getInstance, five listener sets, the
 * connected flag and a count of visible player screens. incrementUiCounter and decrementUiCounter
 * keep that count. Every change to it, and the adding of the menu item, goes through
 * updateRouteButton, which shows or hides the route button. play and pause reach the player
 * listeners only while connected.
 */
package com.longtailvideo.jwplayer.cast;

import android.view.Menu;
import android.view.MenuItem;

import java.util.Set;
import java.util.concurrent.CopyOnWriteArraySet;

/**
 * The players' shared link to a cast device. Nothing in this build initialises it and there is
 * no cast device to connect to, so isInitialized() is false and players keep playback local.
 */
public final class CastManager
{
    public interface ApplicationListener
    {
        void onApplicationConnected();

        void onApplicationDisconnected();
    }

    public interface ConnectionListener
    {
        void onConnected();

        void onDisconnected();
    }

    public interface DeviceListener
    {
        void onDeviceSelected(String deviceName);
    }

    public interface ErrorListener
    {
        void onCastError(String message);
    }

    public interface PlayerListener
    {
        void onRemotePlayerStateChanged(boolean playing);
    }

    /**
     * getInstance returns this field as it is, so it returns null whenever isInitialized is false.
     */
    private static CastManager instance;

    /**
     * Copy-on-write sets ignore a second add of the same listener and iterate over a snapshot, so
     * a listener may remove itself during a callback.
     */
    private final Set<ApplicationListener> applicationListeners = new CopyOnWriteArraySet<>();
    private final Set<ConnectionListener> connectionListeners = new CopyOnWriteArraySet<>();
    private final Set<DeviceListener> deviceListeners = new CopyOnWriteArraySet<>();
    private final Set<ErrorListener> errorListeners = new CopyOnWriteArraySet<>();
    private final Set<PlayerListener> playerListeners = new CopyOnWriteArraySet<>();
    /**
     * Gates setRemotePlaying; while it is false, play and pause notify nobody.
     */
    private boolean connected;
    /**
     * decrementUiCounter keeps this at zero or above.
     */
    private int uiCounter;
    /**
     * Null until addMediaRouterButton is called; updateRouteButton skips it until then.
     */
    private MenuItem mediaRouteItem;

    private CastManager()
    {
    }

    public static boolean isInitialized()
    {
        return instance != null;
    }

    public static CastManager getInstance()
    {
        return instance;
    }

    public boolean isConnected()
    {
        return connected;
    }

    /**
     * Counts the player screens on show; the route button is visible while there is one.
     */
    public synchronized void incrementUiCounter()
    {
        uiCounter++;
        updateRouteButton();
    }

    public synchronized void decrementUiCounter()
    {
        // Extra decrements stop at zero: two increments followed by three decrements leave 0, and
        // the button hidden.
        if (uiCounter > 0)
        {
            uiCounter--;
        }
        updateRouteButton();
    }

    public void addMediaRouterButton(Menu menu, int itemId)
    {
        // findItem returns null for an id that is not in the menu, which leaves the button
        // untouched; otherwise its visibility is set at once from the current count.
        mediaRouteItem = menu.findItem(itemId);
        updateRouteButton();
    }

    private void updateRouteButton()
    {
        if (mediaRouteItem != null)
        {
            mediaRouteItem.setVisible(uiCounter > 0);
        }
    }

    /**
     * Resumes the media on the connected device.
     */
    public void play()
    {
        setRemotePlaying(true);
    }

    /**
     * Pauses the media on the connected device.
     */
    public void pause()
    {
        setRemotePlaying(false);
    }

    private void setRemotePlaying(boolean playing)
    {
        if (!connected)
        {
            return;
        }
        // Every registered PlayerListener, such as each CastController, gets the same state.
        for (PlayerListener listener : playerListeners)
        {
            listener.onRemotePlayerStateChanged(playing);
        }
    }

    public void addApplicationListener(ApplicationListener listener)
    {
        applicationListeners.add(listener);
    }

    public void removeApplicationListener(ApplicationListener listener)
    {
        applicationListeners.remove(listener);
    }

    public void addConnectionListener(ConnectionListener listener)
    {
        connectionListeners.add(listener);
    }

    public void removeConnectionListener(ConnectionListener listener)
    {
        connectionListeners.remove(listener);
    }

    public void addDeviceListener(DeviceListener listener)
    {
        deviceListeners.add(listener);
    }

    public void removeDeviceListener(DeviceListener listener)
    {
        deviceListeners.remove(listener);
    }

    public void addErrorListener(ErrorListener listener)
    {
        errorListeners.add(listener);
    }

    public void removeErrorListener(ErrorListener listener)
    {
        errorListeners.remove(listener);
    }

    public void addPlayerListener(PlayerListener listener)
    {
        playerListeners.add(listener);
    }

    public void removePlayerListener(PlayerListener listener)
    {
        playerListeners.remove(listener);
    }
}
