package com.lge.hardware.IRBlaster;

/**
 * Maps the control service's result codes (com.elvora.control.ResultCode) onto this SDK's
 * ResultCode table. Codes both tables define keep their value, the disabled IR port moves from 28
 * to 18, and every code this SDK does not define becomes ERROR.
 */
class ResultCodeConverter {

	public static int matchToExternalResultCode(int internalCode) {
		switch (internalCode) {
		case com.elvora.control.ResultCode.SUCCESS:
			return ResultCode.SUCCESS;
		case com.elvora.control.ResultCode.OUT_OF_MEMORY:
			return ResultCode.OUT_OF_MEMORY;
		case com.elvora.control.ResultCode.MAXIMUN_DEVICES_REACHED:
			return ResultCode.MAXIMUN_DEVICES_REACHED;
		case com.elvora.control.ResultCode.SERVICES_NOT_READY:
			return ResultCode.SERVICES_NOT_READY;
		case com.elvora.control.ResultCode.INVALID_AUTHENTICATION_KEY:
			return ResultCode.INVALID_AUTHENTICATION_KEY;
		case com.elvora.control.ResultCode.ERROROPENINGDATABASE:
			return ResultCode.ERROR_OPENING_DATABASE;
		case com.elvora.control.ResultCode.IRLEARNING_FAILED:
			return ResultCode.IRLEARNING_FAILED;
		case com.elvora.control.ResultCode.IRLEARNING_TIMEOUT:
			return ResultCode.IRLEARNING_TIMEOUT;
		case com.elvora.control.ResultCode.IRLEARNING_ABORTED:
			return ResultCode.IRLEARNING_ABORTED;
		case com.elvora.control.ResultCode.MAXIMUN_LEARNCODES_REACHED:
			return ResultCode.MAXIMUN_LEARNCODES_REACHED;
		case com.elvora.control.ResultCode.IR_PORT_DISABLED:
			return ResultCode.IR_PORT_DISABLED;
		default:
			return ResultCode.ERROR;
		}
	}
}
