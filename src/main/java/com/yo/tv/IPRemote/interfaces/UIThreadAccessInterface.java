/*
 * Accepts a Runnable to be posted for later execution.
 */
package com.yo.tv.IPRemote.interfaces;

public interface UIThreadAccessInterface {
	void Post(Runnable runnable);
}
