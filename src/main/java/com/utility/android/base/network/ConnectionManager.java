package com.utility.android.base.network;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import com.utility.android.base.cache.Globals;

/**
 * Represents the current state of the connection for the application. 
 * 
 *
 */

public class ConnectionManager {
	
	/*
	 * APPLICTION_ONLINE_MODE, Indicates that the application behaves as if the user is
	 * connected 
	 */
	public static final int APPLICTION_ONLINE_MODE = 5;

	/*
	 * APPLICATION_OFFLINE_MODE, Indicates that the application behaves as if the user is offline
	 */
	public static final int APPLICATION_OFFLINE_MODE = 6;

	/**
	 * Starts at 0, so both isAppOnlineMode and isAppOfflineMode return false until
	 * initializeApplicationMode or a setter runs.
	 */
	private int applicationMode;
	
	private static ConnectionManager connectionManager;
	
	private ConnectionManager()
	{
		
	}
	
	public static ConnectionManager getInstance() {
		if (connectionManager == null) {
			connectionManager = new ConnectionManager();
		}
		return connectionManager;
	}

	public void setAppOfflineMode()
	{
		applicationMode = APPLICATION_OFFLINE_MODE;
	}
	
	public void setAppOnlineMode()
	{
		applicationMode = APPLICTION_ONLINE_MODE;
	}
	
	
	public boolean isAppOnlineMode()
	{
		return applicationMode==APPLICTION_ONLINE_MODE;
	}
	
	public boolean isAppOfflineMode()
	{
		return applicationMode==APPLICATION_OFFLINE_MODE;
	}
	
	/**
	 * Takes a snapshot of the network state once; later connectivity changes do not update the
	 * mode.
	 */
	public void initializeApplicationMode()
	{
		if(isOnline())
		{
			setAppOnlineMode();
		}
		else
		{
			setAppOfflineMode();
		}
	}

	/**
	 * Determine if a connection currently exists.
	 * 
	 * @return true if a network is connected or connecting
	 */
	public static boolean isOnline() {
		ConnectivityManager cm = (ConnectivityManager) Globals.getInstance().getContext().getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo activeNetwork = cm.getActiveNetworkInfo();
		boolean isConnected = activeNetwork != null;

		if (activeNetwork != null) {
			isConnected = activeNetwork != null
					&& activeNetwork.isConnectedOrConnecting();
		}

		return isConnected;
	}
	
	/**
	 * Determine if the active connection is WiFi.
	 * 
	 * @return true if the active network is of type WiFi
	 */
	public static boolean isConnectionWIFI() {
		ConnectivityManager cm = (ConnectivityManager) Globals.getInstance()
				.getContext()
				.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo activeNetwork = cm.getActiveNetworkInfo();

		if (activeNetwork != null) {
			return activeNetwork.getType() == ConnectivityManager.TYPE_WIFI;
		} else {

			return false;
		}
	}
}
