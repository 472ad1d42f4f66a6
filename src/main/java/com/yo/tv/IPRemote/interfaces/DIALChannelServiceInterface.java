/*
 * Launches a program on a device, given its program ID string.
 */
package com.yo.tv.IPRemote.interfaces;

public interface DIALChannelServiceInterface {
	boolean Launch(String ProgramID);
}
