package com.utility.android.base.network.interfaces;

/**
 * Told by NetworkQueueController when a network task starts.
 */
public interface IStart {
	void OnStart();
}
