package com.utility.android.base.network.interfaces;

/**
 * Told by NetworkQueueController when the last running network task has finished.
 */
public interface IComplete {
	void OnCompletion();
}
