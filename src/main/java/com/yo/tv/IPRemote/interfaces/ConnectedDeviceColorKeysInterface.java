/*
 * Colour key presses, one boolean-returning method for each colour button.
 */
package com.yo.tv.IPRemote.interfaces;

public interface ConnectedDeviceColorKeysInterface 
{
	public boolean Blue();
	public boolean Green();
	public boolean Red();
	public boolean Yellow();
}
