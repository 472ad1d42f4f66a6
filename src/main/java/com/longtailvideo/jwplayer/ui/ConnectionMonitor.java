package com.longtailvideo.jwplayer.ui;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

/**
 * Watches the network and passes each change of connection type to the view controller, with the
 * codes the controller sends at ready: 0 other, 1 none, 2 wifi, 3 mobile. It watches until the
 * player view is destroyed, which unregisters it.
 */
public final class ConnectionMonitor extends BroadcastReceiver
{
    private final Context context;
    private final ViewController viewController;

    @SuppressWarnings("deprecation")
    public ConnectionMonitor(Context context, ViewController viewController)
    {
        this.context = context.getApplicationContext();
        this.viewController = viewController;
        // One monitor per view controller: a new one replaces the one before.
        ConnectionMonitor previous = viewController.connectionMonitor;
        viewController.connectionMonitor = this;
        if (previous != null)
        {
            previous.context.unregisterReceiver(previous);
        }
        this.context.registerReceiver(this, new IntentFilter(ConnectivityManager.CONNECTIVITY_ACTION));
    }

    /**
     * Stops watching; a monitor that a newer one has replaced is already unregistered.
     */
    public void unregister()
    {
        if (viewController.connectionMonitor == this)
        {
            viewController.connectionMonitor = null;
            context.unregisterReceiver(this);
        }
    }

    @Override
    @SuppressWarnings("deprecation")
    public void onReceive(Context context, Intent intent)
    {
        ConnectivityManager manager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo network = manager == null ? null : manager.getActiveNetworkInfo();
        viewController.setConnectionType(connectionType(network));
    }

    static int connectionType(NetworkInfo network)
    {
        if (network == null)
        {
            return 1;
        }
        switch (network.getType())
        {
            case ConnectivityManager.TYPE_MOBILE:
            case ConnectivityManager.TYPE_MOBILE_DUN:
            case ConnectivityManager.TYPE_MOBILE_HIPRI:
                return 3;
            case ConnectivityManager.TYPE_WIFI:
                return 2;
            default:
                return 0;
        }
    }
}
