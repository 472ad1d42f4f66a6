package com.elvora.control;

/**
 * Operation result codes. SUCCESS is 0 and errors are positive. The two negative values report the
 * service connection state and sit outside that range.
 */
public class ResultCode
{
    /**
     * Negative so they never collide with the positive codes returned by operations.
     */
    public static final int QUICKSETSERVICESNOTACTIVATED = -1;
	public static final int QUICKSETSERVICESNOTREGISTERED = -2;
    
	/**
	 * 0: Success
	 */
	public static final int SUCCESS = 0;
	
	/**
	 * 1: Error
	 */ 
	public static final int ERROR = 1;
	
	/**
	 * 2: Not found
	 */
	public static final int NOTFOUND = 2;
	
	/**
	 * 3: Not implemented
	 */
	public static final int NOTIMPLEMENTED = 3;
	
	/**
	 * 4: Busy
	 */
	public static final int BUSY = 4;
	
	/**
	 * 5: Duplicate
	 */
	public static final int DUPLICATE = 5;
	
	/**
	 * 6: Invalid Session ID
	 */
	public static final int INVALID_SESSION = 6;
	
	/**
	 * 7: Out of Memory in UEI Blaster
	 */
	public static final int OUT_OF_MEMORY = 7;
	
	/**
	 * 8: Maximum Devices Allowed Has Reached
	 */
	public static final int MAXIMUN_DEVICES_REACHED = 8;
	
	/**
	 * 9: Services not ready 
	 */
	public static final int SERVICES_NOT_READY = 9;
	
	/**
	 * 10: Invalid Authentication Key 
	 */
	public static final int INVALID_AUTHENTICATION_KEY = 10;
	
	/**
	 * 11: Error on opening database 
	 */
	public static final int ERROROPENINGDATABASE = 11;

	/**
	 * 12: IR learning failed
	 */
	public static final int IRLEARNING_FAILED = 12;	

	/**
	 * 13: IR Learning is Timed Out
	 */
	public static final int IRLEARNING_TIMEOUT = 13;	

	/**
	 * 14: IR Learning is Aborted
	 */
	public static final int IRLEARNING_ABORTED = 14;	

	/**
	 * 15: Maximum Learned Functions Allowed Has Reached
	 */
	public static final int MAXIMUN_LEARNCODES_REACHED = 15;
	
	/**
	 * 16: Model Search is Locked 
	 */
	public static final int MODEL_SEARCH_LOCKED = 16;
	
	/**
	 * 17: Firmware Update is in progress 
	 */
	public static final int FIRMWAREUPDATE_INPROGRESS = 17;

	/**
	 * 18: Invalid firmware data
	 */
	public static final int FIRMWAREUPDATE_INVALIDDATA = 18;
	
	/**
	 * 19: Invalid secure flash load command
	 */
	public static final int FIRMWAREUPDATE_INVALIDCOMMAND = 19;

	/**
	 * 20: Bad memory
	 */
	public static final int FIRMWAREUPDATE_MEMORYERROR = 20;

	/**
	 * 21: Firmware update timed out
	 */
	public static final int FIRMWAREUPDATE_TIMEOUT = 21;
	
	/**
	 * 22: Failed to authenticate user for online access 
	 */
	public static final int FAILEDTOAUTHENTICATEONLINEACCESS = 22;

	/**
	 * 23: Online service is not available
	 */
	public static final int ONLINESERVICEISNOTAVAILABLE = 23;
	
	/**
	 * 24: Online code is not supported 
	 */
	public static final int ONLINECODENOTSUPPORTED = 24;
	
	/**
	 * 25: Online access is denied 
	 */
	public static final int ONLINEACCESSDENIED = 25;
	
	/**
	 * 26: Online parameters are invalid 
	 */
	public static final int ONLINEINVALIDPARAMETERS = 26;

	/**
	 * 27: Online access limit has reached
	 */
	public static final int ONLINEACCESSLIMITHASREACHED = 27;

	/**
	 * 28: IR Port is disabled
	 */
	public static final int IR_PORT_DISABLED = 28;
	
	/**
	 * 29: Partial configuration is imported
	 */
	public static final int PARTIAL_CONFIG_IMPORTED = 29;
	
	/**
	 * 30: Device has restored to default functions
	 */
	public static final int CONFIG_DEVICEIMPORTED_LEARNEDDATADELETED = 30;
	
	/**
	 * 31: Device codeset is not found in DB
	 */
	public static final int CONFIG_DEVICEDELETED_CODESETNOTFOUND = 31;

	/**
	 * 32: Customized device with learned data is deleted
	 */
	public static final int CONFIG_DEVICEDELETED_LEARNEDDATAONLY = 32;
	
	/**
	 * Maps a result code to display text. Codes with no case here, including NOTIMPLEMENTED (3),
	 * BUSY (4) and any unknown value, fall to the default and read "Error". Their text is then the
	 * same as ERROR (1).
	 */
	public static String getString(int errorcode)
	{
		String message;
		
		switch (errorcode)
		{
		// Case labels must be distinct compile-time constants. A new constant that reuses an
		// existing value will not compile once it is added as a case.
		case ResultCode.SUCCESS:
			message = "Success";
			break;

		case ResultCode.ERROR:
			message = "Error";
			break;			
		
		case ResultCode.NOTFOUND:
			message = "Not found";
			break;
		
		case ResultCode.DUPLICATE: 
			message = "Duplcate";
			break;
			
		case ResultCode.INVALID_SESSION:
			message = "Invalid Session ID";
			break;
			
		case ResultCode.OUT_OF_MEMORY:
			message = "Out of Memory in UEI Blaster";
			break;
			
		case ResultCode.MAXIMUN_DEVICES_REACHED:
			message = "Maximum Devices Allowed Has Reached";
			break;
			
		case ResultCode.SERVICES_NOT_READY:
			// This text names the Quickset Services, the same services that the two negative codes
			// refer to.
			message = "Quickset Services are not ready";
			break;
			
		case ResultCode.INVALID_AUTHENTICATION_KEY:
			message = "Invalid Authentication Key";
			break;
			
		case ResultCode.ERROROPENINGDATABASE:
			message = "Error on opening Database";
			break;

		case ResultCode.IRLEARNING_FAILED:
			message = "IR Learning is Failed";
			break;
			
		case ResultCode.IRLEARNING_TIMEOUT:
			message = "IR Learning is Timed Out";
			break;
			
		case ResultCode.IRLEARNING_ABORTED:
			message = "IR Learning is Aborted";
			break;
			
		case ResultCode.MAXIMUN_LEARNCODES_REACHED:
			message = "Maximum Learned Functions Allowed Has Reached";
			break;
			
		case ResultCode.MODEL_SEARCH_LOCKED:
			message = "Model Search is Locked";
			break;
			
		case ResultCode.FIRMWAREUPDATE_INPROGRESS:
			message = "Firmware update is in progress";
			break;
			
		case ResultCode.FIRMWAREUPDATE_INVALIDDATA:
			message = "Invalid firmware data";
			break;
			
		case ResultCode.FIRMWAREUPDATE_INVALIDCOMMAND:
			message = "Invalid secure flash load command";
			break;
			
		case ResultCode.FIRMWAREUPDATE_MEMORYERROR:
			message = "Bad memory";
			break;
			
		case ResultCode.FIRMWAREUPDATE_TIMEOUT:
			message = "Firmware update timed out";
			break;

		case ResultCode.FAILEDTOAUTHENTICATEONLINEACCESS:
			message = "Failed to authenticate user for online access.";
			break;

		case ResultCode.ONLINESERVICEISNOTAVAILABLE:
			message = "Online service is not available.";
			break;
			
		case ResultCode.ONLINECODENOTSUPPORTED:
			message = "Online code is not supported.";
			break;
			
		case ResultCode.ONLINEACCESSDENIED:
			message = "Online access is denied.";
			break;
			
		case ResultCode.ONLINEINVALIDPARAMETERS:
			message = "Online parameters are invalid.";
			break;
			
		case ResultCode.ONLINEACCESSLIMITHASREACHED:
			message = "Online access limit has reached.";
			break;

		case ResultCode.IR_PORT_DISABLED:
			message = "IR Port is disabled.";
			break;

		case ResultCode.PARTIAL_CONFIG_IMPORTED:
			message = "Partial configuration is imported!";
			break;

		case ResultCode.CONFIG_DEVICEIMPORTED_LEARNEDDATADELETED:
			message = "Device has restored to default functions.";
			break;

		case ResultCode.CONFIG_DEVICEDELETED_CODESETNOTFOUND:
			message = "Device codeset is not found in DB.";
			break;

		case ResultCode.CONFIG_DEVICEDELETED_LEARNEDDATAONLY:
			message = "Customized device with learned data is deleted.";
			break;
			
        // These unqualified names are this class's own constants, -1 and -2.
        case QUICKSETSERVICESNOTACTIVATED:
            message = "Quickset Services Not Activated";
            break;

        case QUICKSETSERVICESNOTREGISTERED:
            message = "Quickset Services Not Registered";
            break;
            
		// Any unmapped value, including future codes, lands here.
		default:
			message = "Error";
			break;
		}		
		
		return message;
	}
}
