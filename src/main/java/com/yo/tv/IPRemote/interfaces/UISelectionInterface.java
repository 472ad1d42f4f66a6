/*
 * Shows a selection UI and cleans it up afterwards.
 */
package com.yo.tv.IPRemote.interfaces;

public interface UISelectionInterface 
{
	void Show();
	void cleanup();
}
