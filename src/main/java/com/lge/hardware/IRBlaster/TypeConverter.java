/*
 * Translates devices, IR functions, IR actions and learned IR data between this package's public
 * types and the com.elvora.control types, in both directions. Device conversion calls the
 * IR-function list conversion for KeyFunctions, so key functions get the same null and empty
 * handling as a standalone list. All other fields are passed across as they stand, with no
 * per-element work. The names LearnedIRData (imported, internal) and LearnedIrData (this package,
 * public) differ only in letter case, so check which side each method takes.
 */
package com.lge.hardware.IRBlaster;

import com.elvora.control.LearnedIRData;

import java.util.ArrayList;
import java.util.List;

/**
 * Copies fields between the public IRBlaster types and the com.elvora.control types. Every converter
 * maps null to null. The array and list converters also return null for an empty input rather than
 * an empty container, so callers must null-check even after passing in a non-null empty value.
 */
class TypeConverter {
	
	/**
	 * Builds a new internal Device by assigning fields one at a time. KeyFunctions is the only
	 * converted field, so an empty public key-function list arrives as null on the internal
	 * Device.
	 */
	public static com.elvora.control.Device convertDeviceToInternal(Device dev) {
		com.elvora.control.Device result = null;
		if (dev != null) {
			result = new com.elvora.control.Device();
			result.Name = dev.Name;
			result.Brand = dev.Brand;
			result.Model = dev.Model;
			result.DeviceTypeName = dev.DeviceTypeName;
			result.Id = dev.Id;
			result.Functions = dev.Functions;
			result.Tag = dev.Tag;
			result.KeyFunctions = convertIrFunctionListToInternal(dev.KeyFunctions);
		}
		return result;
	}
	
    /**
     * The key-function list is converted first because the public Device receives everything
     * through its constructor. The arguments go in the order name, brand, model, type name, id,
     * functions, tag, key functions.
     */
    public static Device convertDeviceFromInternal(com.elvora.control.Device dev) {
    	Device result = null;
    	if (dev != null) {
    		List<IRFunction> keyFunctions = convertIrFunctionListFromInternal(dev.KeyFunctions);
    		result = new Device(dev.Name, dev.Brand, dev.Model, dev.DeviceTypeName, dev.Id, dev.Functions, dev.Tag, keyFunctions);
    	}
		return result;
	}
	
	/**
	 * Keeps the length and index positions. A null element converts to null at the same index, so
	 * {a, null} becomes {a', null}.
	 */
	public static com.elvora.control.Device[] convertDeviceArrayToInternal(Device[] devs) {
	    com.elvora.control.Device[] result = null;
		if (devs != null && devs.length > 0) {
			result = new com.elvora.control.Device[devs.length];
			for (int i = 0; i < devs.length; i++) {
				result[i] = convertDeviceToInternal(devs[i]);
			}
		}
		return result;
	}

	/**
	 * Mirrors convertDeviceArrayToInternal in the other direction. An element's empty KeyFunctions
	 * list becomes null in the result.
	 */
	public static Device[] convertDeviceArrayFromInternal(com.elvora.control.Device[] devs) {
		Device[] result = null;
		if (devs != null && devs.length > 0) {
			result = new Device[devs.length];
			for (int i = 0; i < devs.length; i++) {
				result[i] = convertDeviceFromInternal(devs[i]);
			}
		}
		return result;
	}
	
	/**
	 * Copies id, learned flag, learned code and name onto a freshly built internal IRFunction.
	 */
	public static com.elvora.control.IRFunction convertIrFunctionToInternal(IRFunction func) {
		com.elvora.control.IRFunction result = null;
		if (func != null) {
			result = new com.elvora.control.IRFunction();
			result.Id = func.Id;
			result.IsLearned = func.IsLearned;
			result.LearnedCode = func.LearnedCode;
			result.Name = func.Name;
		}
		return result;
	}
	
	public static IRFunction convertIrFunctionFromInternal(com.elvora.control.IRFunction func) {
		IRFunction result = null;
		if (func != null) {
			// The public constructor takes the name first, then id, learned flag and learned code,
			// which is a different order from the field assignments in
			// convertIrFunctionToInternal.
			result = new IRFunction(func.Name, func.Id, func.IsLearned, func.LearnedCode);
		}
		return result;
	}
	
	/**
	 * The list is presized to the input size. Null elements become null entries rather than being
	 * skipped, so a non-empty input of three items always yields three entries.
	 */
	public static List<com.elvora.control.IRFunction> convertIrFunctionListToInternal(List<IRFunction> funcs) {
		List<com.elvora.control.IRFunction> result = null;
		if (funcs != null && funcs.size() > 0) {
			result = new ArrayList<com.elvora.control.IRFunction>(funcs.size());
			for (IRFunction func : funcs) {
				result.add(convertIrFunctionToInternal(func));
			}
		}
		return result;
	}

	/**
	 * Same element-for-element rule as the to-internal list conversion, applied in reverse.
	 */
	public static List<IRFunction> convertIrFunctionListFromInternal(List<com.elvora.control.IRFunction> funcs) {
		List<IRFunction> result = null;
		if (funcs != null && funcs.size() > 0) {
			result = new ArrayList<IRFunction>(funcs.size());
			for (com.elvora.control.IRFunction func : funcs) {
				result.add(convertIrFunctionFromInternal(func));
			}
		}
		return result;
	}
	
	public static com.elvora.control.IRAction convertIrActionToInternal(IRAction action) {
		com.elvora.control.IRAction result = null;
		if (action != null) {
			// Device id, function and duration are passed to the internal constructor in that
			// order. The reverse method uses the same order.
			result = new com.elvora.control.IRAction(action.DeviceId, action.Function, action.Duration);
		}
		return result;
	}
	
	public static IRAction convertIrActionFromInternal(com.elvora.control.IRAction action) {
		IRAction result = null;
		if (action != null) {
			result = new IRAction(action.DeviceId, action.Function, action.Duration);
		}
		return result;
	}
	
	/**
	 * Each action converts on its own, so the output order and size match the input exactly.
	 */
	public static List<com.elvora.control.IRAction> convertIrActionListToInternal(List<IRAction> actions) {
		List<com.elvora.control.IRAction> result = null;
		if (actions != null && actions.size() > 0) {
			result = new ArrayList<com.elvora.control.IRAction>(actions.size());
			for (IRAction action : actions) {
				result.add(convertIrActionToInternal(action));
			}
		}
		return result;
	}

	public static List<IRAction> convertIrActionListFromInternal(List<com.elvora.control.IRAction> actions) {
		List<IRAction> result = null;
		if (actions != null && actions.size() > 0) {
			result = new ArrayList<IRAction>(actions.size());
			for (com.elvora.control.IRAction action : actions) {
				result.add(convertIrActionFromInternal(action));
			}
		}
		return result;
	}
	
	public static LearnedIRData convertLearnedIrDataToInternal(LearnedIrData data) {
		LearnedIRData result = null;
		if (data != null) {
			// Only the id and the data field cross over. The data is handed to the constructor as
			// is.
			result = new LearnedIRData(data.Id, data.Data);
		}
		return result;
	}
	
	public static LearnedIrData convertLearnedIrDataFromInternal(LearnedIRData data) {
		LearnedIrData result = null;
		if (data != null) {
			result = new LearnedIrData(data.Id, data.Data);
		}
		return result;
	}

	/**
	 * Index-preserving copy, like the device array conversion. A null element stays null at its
	 * position.
	 */
	public static LearnedIRData[] convertLearnedIrDataArrayToInternal(LearnedIrData[] datas) {
	    LearnedIRData[] result = null;
		if (datas != null && datas.length > 0) {
			result = new LearnedIRData[datas.length];
			for (int i = 0; i < datas.length; i++) {
				result[i] = convertLearnedIrDataToInternal(datas[i]);
			}
		}
		return result;
	}

	public static LearnedIrData[] convertLearnedIrDataArrayFromInternal(LearnedIRData[] datas) {
		LearnedIrData[] result = null;
		if (datas != null && datas.length > 0) {
			result = new LearnedIrData[datas.length];
			for (int i = 0; i < datas.length; i++) {
				result[i] = convertLearnedIrDataFromInternal(datas[i]);
			}
		}
		return result;
	}
	
}
