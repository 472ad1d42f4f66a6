/*
 * Integer result codes and a lookup that turns a code into a fixed English message. The numbering
 * has gaps: 2 to 6 and 16 are unassigned. Callers compare returned ints against these constants
 * and pass them to getString for display.
 */
package com.lge.hardware.IRBlaster;

public class ResultCode {
	public static final int SUCCESS = 0;
	public static final int ERROR = 1;
	public static final int OUT_OF_MEMORY = 7;
	public static final int MAXIMUN_DEVICES_REACHED = 8;
	public static final int SERVICES_NOT_READY = 9;
	public static final int INVALID_AUTHENTICATION_KEY = 10;
	public static final int ERROR_OPENING_DATABASE = 11;
	public static final int IRLEARNING_FAILED= 12;
	public static final int IRLEARNING_TIMEOUT= 13;
	public static final int IRLEARNING_ABORTED= 14;
	public static final int MAXIMUN_LEARNCODES_REACHED = 15;
	public static final int DELETE_DEVICE_ERROR = 17;
	public static final int IR_PORT_DISABLED = 18;
	
	/**
	 * Only the listed cases get a specific message. ERROR (1), negative values and the unassigned
	 * numbers 2 to 6 and 16 all fall through to the default. For example, getString(1) and
	 * getString(16) both return "Error.".
	 */
	public static String getString(int errorcode) {
		switch(errorcode) {
		case SUCCESS:
			return "Success.";
		case MAXIMUN_DEVICES_REACHED:
			return "Maximum devices allowed has reached.";
		case SERVICES_NOT_READY:
			return "SDK services are not ready during the initialization process.";
		case INVALID_AUTHENTICATION_KEY:
			return "Invalid Authentication Key.";
		case OUT_OF_MEMORY:
			return "Out of Memory in IRBlaster.";
		case ERROR_OPENING_DATABASE :
			return "Error occurred while opening database.";
		case IRLEARNING_FAILED :
			return "IR learning is failed.";
		case IRLEARNING_TIMEOUT :
			return "IR learning is timed out.";
		case IRLEARNING_ABORTED :
			return "IR learning is aborted.";
		case MAXIMUN_LEARNCODES_REACHED :
			return "Maximum learned functions allowed has reached.";
		case DELETE_DEVICE_ERROR :
			return "Cannot delete this device.";
		case IR_PORT_DISABLED :
			return "IR port is disabled by MDM policy.";
		default: 
			return "Error.";
		}
	}
}
