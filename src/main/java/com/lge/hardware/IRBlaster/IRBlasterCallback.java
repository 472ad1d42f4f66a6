package com.lge.hardware.IRBlaster;

/**
 * Callback interface for IRBlaster events.
 */
public interface IRBlasterCallback {
	/**
	 * The IRBlaster is ready for use.
	 */
	void IRBlasterReady();

	/**
	 * A new device ID is received.
	 * 
	 * @param id
	 *            Device ID
	 */
	void newDeviceId(int id);

	/**
	 * On error, this callback is called
	 * 
	 * @param type
	 *            The failure code
	 */
	void failure(int type);

	/**
	 * Learn completed
	 * 
	 * @param result
	 *            Learn result code.
	 */
	void learnIRCompleted(int result);
}
