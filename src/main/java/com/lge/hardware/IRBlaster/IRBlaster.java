package com.lge.hardware.IRBlaster;

import android.app.AlertDialog;
import android.content.ActivityNotFoundException;
import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.ServiceConnection;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.content.res.Resources;
import android.database.Cursor;
import android.net.Uri;
import android.os.Build;
import android.os.IBinder;
import android.os.RemoteException;
import android.text.Html;
import android.util.Log;
import android.util.SparseArray;
import android.widget.Toast;

import com.lge.qremote.settings.provider.QRemoteSettingsContract;
import com.elvora.control.IControl;
import com.elvora.control.IControlCallback;
import com.elvora.control.ILearnIRStatusCallback;
import com.elvora.control.ISetup;
import com.elvora.control.ISetupReadyCallback;
import com.elvora.control.LearnedIRData;

import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;

/**
 * The main class of IR blaster SDK.
 * <p>
 * Use {@link #getIRBlaster} to obtain the SDK instance.
 */
public class IRBlaster {

	private static final String TAG = "IRBlaster";

	@Deprecated
	public static final String IRBLASTER = "android.hardware.irblaster";
	@Deprecated
	public static final String IRBLASTER_PERM = "android.hardware.IRBLASTERpermission";
	protected static boolean sLog = true;
	private Device[] mDevices = null;
	private final int DEFAULT_IR_DURATION = 300;
	private final int MAX_DEVICES_TO_STORE = 24;
	protected IControl mIControl;
	protected ISetup mISetup;
	protected IRBlasterCallback mIRBlasterCallback;
	protected Context mContext;
	protected boolean mIControlConnected = false;
	private boolean mIControlInit = false;
	protected MoreFuncsInitializer mMoreFuncsInitializer;
	protected long mSessionId;
	private boolean mHasValidSession;
	private int mRetries;
	protected int mLastResult;
	private static String UEICONTROLPACKAGE_CURRENT;

	/**
	 * The setup-service codes below (-1 not activated, 6 invalid session, and the busy code 9
	 * tested inline) are compared before any conversion.
	 */
	private static final int MAXRETRIES = 3;
	private static final int QUICKSETSERVICESNOTACTIVATED = -1;
	private static final int INVALID_SESSION = 6;
	private static final String UEICONTROLSERVICENAME = "com.elvora.control.Service";
	private static final String sQremotePckgName = "com.lge.qremote";

	protected static final String RES_DEV_ID = "openSdkDeviceId";
	protected static final String INTENT_ACTION_DEVICE_ADDED = "com.lge.qremote.action.DeviceAdded";

	/**
	 * @deprecated This method is deprecated. There is the static method over it
	 *             {@link #getIRBlaster(Context, IRBlasterCallback)}
	 */
	@Deprecated
	public IRBlaster() {
		mRetries = 0;
		mLastResult = 1;
		Log.d(TAG, "IRBlaster()");
	}

	protected IRBlaster(Context context, IRBlasterCallback cb) {
		mRetries = 0;
		// Result 1 ("not OK") stands until the first operation sets a real code.
		mLastResult = 1;
		if (sLog)
			Log.d(TAG, "IRBlaster(context, callback)");
		mContext = context;
		mMoreFuncsInitializer = new MoreFuncsInitializer();
		prepareInternals(cb);
	}

	/**
	 * Alternative constructor initializing the additional functionalities
	 * from the given input stream.
	 * 
	 * @param context
	 *            Android context
	 * @param cb
	 *            IRBlasterCallback to indicate IR blaster readiness
	 * @param is
	 *            Input stream passed to the additional functionalities initializer
	 */
	protected IRBlaster(Context context, IRBlasterCallback cb, InputStream is) {
		mRetries = 0;
		mLastResult = 1;
		if (sLog)
			Log.d(TAG, "IRBlaster(context, callback)");
		mContext = context;
		mMoreFuncsInitializer = new MoreFuncsInitializer(is);
		prepareInternals(cb);
	}

	/**
	 * The message text is read by name from the package's resources. If the package, the
	 * identifier or the string is missing, nothing is shown.
	 */
	private void showIrPolicyToast() {
		String pckName = sQremotePckgName;
		PackageManager pckMng = mContext.getPackageManager();
		String resStr;

		Resources resrces = null;

		try {
			resrces = pckMng.getResourcesForApplication(pckName);
		} catch (PackageManager.NameNotFoundException e) {
			if (sLog)
				Log.w(TAG, pckName
						+ " package can not be found, string resources "
						+ "won't be extracted.");
		}

		if (resrces != null) {
			// obtain identifier to access string resource
			int id = resrces.getIdentifier("ir_3rdapp_mdm_policy", "string",
					pckName);
			if (id != 0) {
				try {
					resStr = resrces.getString(id);
					if (resStr == null) {
						if (sLog)
							Log.w(TAG,
									"The resource string for IR policy is not found.");
					} else {
						if (sLog)
							Log.i(TAG, "The resource is obtained : " + resStr);
						Toast.makeText(mContext, resStr, Toast.LENGTH_SHORT)
								.show();
					}
				} catch (Resources.NotFoundException e) {
					if (sLog) {
						Log.i(TAG,
								"This resource ID for IR policy is not found : "
										+ id);
					}
				}
			} else {
				if (sLog)
					Log.i(TAG, "The resource with "
							+ "ir_3rdapp_mdm_policy name is not found.");
			}
		}
	}

	/**
	 * Prepare/initialize internal components and register local receiver.
	 * 
	 * @param cb
	 */
	protected void prepareInternals(IRBlasterCallback cb) {
		// The callback is stored before binding so the wait thread started by the connection
		// callbacks can find it.
		registerIRBlasterReadyCallback(cb);
		bindServices(mContext);

		IntentFilter intFilter = new IntentFilter();
		intFilter.addAction(INTENT_ACTION_DEVICE_ADDED);
		// close() unregisters this receiver from the same context.
		mContext.registerReceiver(mDeviceAddedReceiver, intFilter);
	}

	protected BroadcastReceiver mDeviceAddedReceiver = new BroadcastReceiver() {

		@Override
		public void onReceive(Context context, Intent intent) {
			if (intent != null) {
				// -1 marks a missing extra, and such broadcasts are not forwarded.
				int devId = intent.getIntExtra(RES_DEV_ID, -1);
				if (devId != -1) {
					Log.i(TAG, "Broadcast received, added device ID broad = "
							+ devId);
					if (mIRBlasterCallback != null) {
						mIRBlasterCallback.newDeviceId(devId);
					} else {
						Log.e(TAG, "IRBlasterCallback is not registered.");
					}
				} else {
					Log.e(TAG, "Broadcast received, wrong device ID.");
				}
			}
		}
	};

	/**
	 * Obtain IR blaster SDK instance to be used for working with regular IR
	 * blaster functionalities. See {@link #isSdkSupported(Context)} for the
	 * support check.
	 * 
	 * @param context
	 *            Android context
	 * @param cb
	 *            IRBlasterCallback to indicate IR blaster readiness
	 * @return IR blaster SDK instance or null if SDK is not supported
	 */
	public static IRBlaster getIRBlaster(Context context, IRBlasterCallback cb) {
		// The support check can start a service or show a dialog before null is returned.
		if (isSdkSupported(context)) {
			return new IRBlaster(context, cb);
		} else {
			return null;
		}
	}

	/**
	 * Get default IR code send duration.
	 * @return time (in ms) of the IR pulse sending
	 */
	public int getDefaultDuration() {
		return DEFAULT_IR_DURATION;
	}

	/**
	 * Get a list of all registered devices. However, on the invocation
	 * the list will be updated from the persistent storage.
	 * @return an array of all registered devices
	 */
	public Device[] getDevices() {
		Device[] devices = null;
		Context ctx = mContext;
		ContentResolver cResolver;
		Cursor cursor;
		if (hasValidControl()) {

			cResolver = ctx.getContentResolver();
			// update devices from db
			cursor = cResolver.query(
					QRemoteSettingsContract.DevicesColumns.CONTENT_URI_NO_ROOM, // Use the default
					// content URI for the
					// tblDervices.
					new String[] { "device_id",
							"device_name",
							"room_key" }, // Devices
					// id,
					// name,
					// rooms
					// id.
					"device_type_name <> 'Flexible'",
					null,
					null
					);

			try {
				// A null or empty cursor makes the method return null, even when the service has
				// devices.
				if (cursor != null && cursor.getCount() > 0) {
					SparseArray<String> deviceIds = new SparseArray<String>(
							cursor.getCount());
					while (cursor.moveToNext()) {
						deviceIds.put(
								cursor.getInt(cursor.getColumnIndex("device_id")),
								cursor.getString(cursor.getColumnIndex("device_name")));
					}
					// from here on deviceIds maps all valid device IDs to
					// their names.

					if (sLog)
						Log.d(TAG, "getDevices of control.");
					com.elvora.control.Device[] devs;
					try {
						// The early return below still closes the cursor through the finally
						// block.
						devs = mIControl.getDevices();
					} catch (RemoteException e1) {
						e1.printStackTrace();
						return devices;
					}
					mLastResult = getLastResultCodeControl();
					if (devs != null && devs.length > 0) {

						Device[] devicesExt = TypeConverter
								.convertDeviceArrayFromInternal(devs);
						List<Device> deviceList = new ArrayList<Device>();

						for (Device d : devicesExt) {
							// Only service devices that also have a non-'Flexible' row in the
							// table are kept. The name stored in the table is passed on for
							// localisation.
							if (d != null && deviceIds.indexOfKey(d.Id) >= 0) {
								d.fillLocalizedName(mContext, deviceIds.get(d.Id));
								deviceList.add(d);
							}
						}

						if (sLog) {
							Log.d(TAG, "Obtained devices count ["
									+ deviceList.size() + "].");
						}

						// mDevices is replaced with the filtered list. If no device matches, this
						// is an empty array rather than null.
						mDevices = new Device[deviceList.size()];
						mDevices = deviceList.toArray(mDevices);
						return mDevices;
					}
				} else {
					if (sLog)
						Log.d(TAG, "There are no items in the tblDevices.");
				}
			} finally {
				if (cursor != null) {
					cursor.close();
				}
			}
		} else {
			if (sLog) {
				Log.w(TAG, "getDevices failed, invalid control environment settings.");
			}
		}

		// null covers these cases: no valid control, an empty table, a RemoteException, or the
		// service returning no devices.
		return devices;
	}

	/**
	 * Get a number of additional devices you can add.
	 * @return a number of further devices allowed to register
	 */
	public int getRemainedDevicesCount() {
		int result = 0;
		Device[] dev = getDevices();
		if (dev != null) {
			// Example: 5 stored devices leave 24 - 5 = 19. If getDevices returns null while the
			// control is connected, for example when the table is empty, the result is 24; without
			// a connected control it is 0. More than 24 devices give a negative count.
			result = MAX_DEVICES_TO_STORE - dev.length;
		} else if (hasValidControl()) {
			result = MAX_DEVICES_TO_STORE;
		}
		return result;
	}

	/**
	 * Get the function label from the device.
	 * 
	 * @param deviceId
	 *             unique ID of registered device to identify it within IR blaster module
	 * @param functionId
	 *           ID of the function
	 * @return readable function label
	 * @throws RemoteException the call can't be processed remotely.
	 */
	public String getFunctionLabel(int deviceId, int functionId)
			throws RemoteException {
		String label = null;
		if (hasValidControl()) {
			label = mIControl.getFunctionLabelByDevice(deviceId, functionId);
			mLastResult = getLastResultCodeControl();
		}
		return label;
	}

	/**
	 * Get all function labels from the device.
	 * 
	 * @param deviceId
	 *            unique ID of registered device to identify it within IR blaster module
	 * @param functionIds
	 *            IDs of the functions
	 * @return an array of readable function labels
	 * @throws RemoteException the call can't be processed remotely.
	 */
	public String[] getAllFunctionLabels(int deviceId, int[] functionIds)
			throws RemoteException {
		String[] labels = null;
		if (hasValidControl()) {
			labels = mIControl.getAllFunctionLabelsByDevice(deviceId,
					functionIds);
			mLastResult = getLastResultCodeControl();
		}
		return labels;
	}

	/**
	 * Sends custom IR pattern (the IR signal) through the blaster. The pattern
	 * is represented by an array of integer values on/off cycle.
	 * 
	 * Note that calling this method will be impacted by the set
	 * IR policy. For more information see {@link #getLastResultcode()}.
	 * 
	 * @param carrierFrequency
	 *            the frequency of the pattern represented in Hz (i.e. 38000)
	 * @param pattern
	 *            represented by an array of integer values for on/off time of
	 *            the pulse
	 * @return result code of the operation: 0 - operation successful, any other
	 *         value - result is not OK
	 */
	public int sendIRPattern(int carrierFrequency, int[] pattern) {
		try {
			// This path has no hasValidControl check, unlike the other send methods. A
			// RemoteException sets result 1.
			int internalResult = mIControl.sendIRPattern(carrierFrequency, pattern);
			mLastResult = ResultCodeConverter.matchToExternalResultCode(internalResult);
			// emission is forbidden by the IR policy
			if(mLastResult == ResultCode.IR_PORT_DISABLED) {
				showIrPolicyToast();
			}
			Log.d(TAG,"Send IR Pattern: " + mLastResult + " - " + ResultCode.getString(mLastResult));

		} catch (RemoteException e) {
			mLastResult = 1;
			e.printStackTrace();
		}
		return mLastResult;
	}

	/**
	 * Send an IR action.
	 * @param action
	 *              represents IR action which is going to be sent through blaster
	 * @return zero in case of successful IR code send
	 *
	 * Note that calling this method will be impacted by the set IR policy.
	 * For more information see {@link #getLastResultcode()}.
	 */
	public int sendIR(IRAction action) {
		// Presetting 1 means an unavailable control reports 1 without calling the service. The
		// internal code is converted before it is compared with 18.
		mLastResult = 1;
		try {
			if (hasValidControl()) {
				mLastResult = mIControl.sendIR(TypeConverter
						.convertIrActionToInternal(action));
				mLastResult = ResultCodeConverter.matchToExternalResultCode(mLastResult);
				if(mLastResult == ResultCode.IR_PORT_DISABLED) {
					showIrPolicyToast();
				}
			}
			if (sLog) {
				Log.d(TAG, "IR sent, result: "
						+ getResultCodeString(mLastResult));
			}
		} catch (RemoteException e) {
			e.printStackTrace();
			Log.e(TAG, "Send IR failed: " + e.getMessage());
		}
		return mLastResult;
	}

	/**
	 * Presses or releases specified key (button, IR code)
	 * @param action
	 *         action for pressing or releasing the button, IR code, etc.
	 * @return zero in case of successful IR code send/release or non zero value
	 * in case of any kind of error
	 */
	public int sendIRMacro(IRAction action) {
		mLastResult = 1;
		try {
			if (hasValidControl()) {
				mLastResult = mIControl.sendIRMacro(TypeConverter
						.convertIrActionToInternal(action));
				mLastResult = ResultCodeConverter.matchToExternalResultCode(mLastResult);
				if(mLastResult == ResultCode.IR_PORT_DISABLED) {
					showIrPolicyToast();
				}
			}
			if (sLog) {
				Log.d(TAG, "IR sent, result: "
						+ getResultCodeString(mLastResult));
			}
		} catch (RemoteException e) {
			e.printStackTrace();
			Log.e(TAG, "Send IR failed: " + e.getMessage());
		}
		return mLastResult;
	}

	/**
	 * Send a sequence of IR actions.
	 * @param actions
	 *              represents IR actions which are going to be sent through the blaster
	 * @return zero in case of successful IR code send
	 * 
	 * Note that calling this method will be impacted by the set IR policy.
	 * For more information see {@link #getLastResultcode()}.
	 */
	public int sendIRList(List<IRAction> actions) {
		mLastResult = 1;
		try {
			if (hasValidControl()) {
				mLastResult = mIControl.sendIRList(TypeConverter
						.convertIrActionListToInternal(actions));
				mLastResult = ResultCodeConverter.matchToExternalResultCode(mLastResult);
				if(mLastResult == ResultCode.IR_PORT_DISABLED) {
					showIrPolicyToast();
				}
			}
			if (sLog) {
				Log.d(TAG, "IR sent, result: "
						+ getResultCodeString(mLastResult));
			}
		} catch (RemoteException e) {
			e.printStackTrace();
			Log.e(TAG, "Send IR failed: " + e.getMessage());
		}
		return mLastResult;
	}

	/**
	 * Stop currently active IR transmission. For example this may be used to
	 * release a button.
	 * 
	 * @return zero or non-zero result code represents the success/error
	 *         of the operation
	 */
	public int stopIR() {
		mLastResult = 1;
		try {
			if (hasValidControl()) {
				mLastResult = mIControl.stopIR();
				mLastResult = ResultCodeConverter.matchToExternalResultCode(mLastResult);
			}
			if (sLog) {
				Log.d(TAG, "IR stopped, result: "
						+ getResultCodeString(mLastResult));
			}
		} catch (RemoteException e) {
			e.printStackTrace();
			Log.e(TAG, "Stop IR failed: " + e.getMessage());
		}
		return mLastResult;
	}

	/**
	 * Starts the test of the learned IR functions.
	 * @return test operation result
	 */
	public int testLearnedFunctionStartIr() {
		mLastResult = 1;
		try {
			if (hasValidSession()) {
				mLastResult = mISetup.testLearnedFunctionStartIR(
						mSessionId,
						mMoreFuncsInitializer.getMoreFuncsToken());
			}
		} catch (RemoteException e) {
			e.printStackTrace();
		}
		return mLastResult;
	}

	/**
	 * Stops previously started test of the learned IR functions.
	 * @return test operation result
	 */
	public int testFunctionStopIr() {
		mLastResult = 1;
		try {
			if (hasValidSession()) {
				mLastResult = mISetup.testFunctionStopIR(mSessionId,
						mMoreFuncsInitializer.getMoreFuncsToken());
			}
		} catch (RemoteException e) {
			e.printStackTrace();
		}
		return mLastResult;
	}

	/**
	 * Create device and insert it into the devices DB when it has a valid ID.
	 * @param deviceType type of the device
	 * @param brand device brand
	 * @param label label of the new device
	 * @return newly created device
	 */
	public Device createDevice(String deviceType, String brand,
			String label) {

		try {
			if (hasValidSession()) {
				com.elvora.control.Device dev = mISetup.createDevice(
						mSessionId,
						mMoreFuncsInitializer.getMoreFuncsToken(),
						deviceType, brand, label);
				mLastResult = getLastResultCodeSetup();
				// A null device or ID -1 skips the database insert, but the conversion below still
				// runs and its result is returned.
				if (dev == null || dev.Id == -1) {
					Log.w(TAG,
							"Problem to create a device for learning, "
									+ "the device is null or its ID is invalid.");
				} else {
					Uri res = QRemoteSettingsContract.Devices.insertDevice(
							mContext,
							dev.Id,
							label,
							deviceType,
							brand, false, false, -1);
					if (res != null) {
						Log.i(TAG, "New device [" + dev.Id
								+ "] was inserted in DB.");
					}
				}
				return TypeConverter.convertDeviceFromInternal(dev);
			}
		} catch (RemoteException e) {
			e.printStackTrace();
			mLastResult = 1;
		}
		return null;
	}

	/**
	 * Check whether this type of IR blaster supports learning functionality.
	 *
	 * @return availability of the learning functionality
	 */
	public boolean isLearningSupported() {

		boolean learningSupported = false;
		try {
			if (hasValidSession()) {
				learningSupported = mISetup.isLearningSupported();
				mLastResult = getLastResultCodeSetup();
			}
		} catch (RemoteException e) {
			e.printStackTrace();
			mLastResult = 1;
		}

		return learningSupported;
	}

	ILearnIRStatusCallback mILearnIRStatusCallback = new ILearnIRStatusCallback.Stub() {

		@Override
		public void learnIRReady(final int resultcode) throws RemoteException {
			// nothing to do here when code is ready

		}

		@Override
		public void learnIRCompleted(final int resultcode) throws RemoteException {

			if (sLog)
				Log.d(TAG, "learnIRCompleted  ReadyCallback...");
			// The result code is forwarded unchanged. learnIRReady ignores its code.
			mIRBlasterCallback.learnIRCompleted(resultcode);

		}
	};

	protected void registerLearnIrStatusCallback() throws RemoteException {
		if (hasValidSession()) {
			mISetup.registerLearnIRStatusCallback(mILearnIRStatusCallback);
		}
	}

	/**
	 * Remove learned IR function (if exists) from the device. Caller should
	 * specify existing function ID in order to get it removed.
	 * @param deviceId for the function removal
	 * @param functionId for removal
	 * @return result code of the operation
	 */
	public int removeDeviceLearnedIrFunction(int deviceId,
			int functionId) {
		mLastResult = 1;
		try {
			if (hasValidSession()) {
				mLastResult = mISetup
						.removeDeviceLearnedIRFunction(mSessionId,
								mMoreFuncsInitializer
										.getMoreFuncsToken(),
								deviceId, functionId);
			}
		} catch (RemoteException e) {
			e.printStackTrace();
		}
		return mLastResult;
	}

	/**
	 * Insert learned data into the currently specified function ID. (i.e.
	 * override learned signal value) Learn new IR signal before
	 * calling this method using {@link #startIrLearning()} first.
	 * @param deviceId in which we want to edit the function
	 * @param functionId which already exists and has to be overridden by new learned data
	 * @return result code of the operation
	 */
	public int editIrFunctionWithLearnedData(
			int deviceId, int functionId) {
		mLastResult = 1;
		try {
			if (hasValidSession()) {
				mLastResult = mISetup.editIRFunctionWithLearnedData(
						mSessionId,
						mMoreFuncsInitializer.getMoreFuncsToken(),
						deviceId, functionId);
			}
		} catch (RemoteException e) {
			e.printStackTrace();
		}
		return mLastResult;
	}

	/**
	 * Add new learned function inside specified device.
	 * Existing device ID and valid function label is required for this method to work.
	 * @param deviceId in which we want to add a function
	 * @param label for the newly inserted function
	 * @return a function ID of the newly inserted learned function, or the
	 * last result code if the session is not valid
	 */
	public int addLearnedIrFunction(int deviceId, String label) {
		mLastResult = 1;
		try {
			if (hasValidSession()) {
				int id = mISetup.addLearnedIRFunction(mSessionId,
						mMoreFuncsInitializer.getMoreFuncsToken(),
						deviceId, label);
				mLastResult = getLastResultCodeSetup();
				// On the session path the remote function ID is returned and the result code goes
				// only to mLastResult. Otherwise 1 is returned.
				return id;
			}
		} catch (RemoteException e) {
			e.printStackTrace();
		}
		return mLastResult;
	}

	/**
	 * Stop learning IR operation.
	 * @return result code of the operation
	 */
	public int stopIrLearning() {
		mLastResult = 1;
		try {
			if (hasValidSession()) {
				mLastResult = mISetup
						.stopIRLearning(mSessionId,
								mMoreFuncsInitializer.getMoreFuncsToken());
			}
		} catch (RemoteException e) {
			e.printStackTrace();
		}
		return mLastResult;
	}

	/**
	 * Start learning IR operation.
	 *
	 * @return result code of the operation
	 */
	public int startIrLearning() {
		mLastResult = 1;
		try {
			if (hasValidSession()) {
				mLastResult = mISetup
						.startIRLearning(mSessionId,
								mMoreFuncsInitializer.getMoreFuncsToken());
				// Setup results are used unconverted, unlike control results, yet they are still
				// compared with 18.
				if(mLastResult == 18) {
					showIrPolicyToast();
				}
			}
		} catch (RemoteException e) {
			e.printStackTrace();
		}
		return mLastResult;
	}

	/**
	 * Send IR signal with the learned data.
	 * 
	 * @param learnedData input buffer with the learned data
	 * @param id identifier passed to the control service
	 * @param duration duration passed to the control service
	 * @param macromode macro mode flag passed to the control service
	 * @return result code representing success/error of the operation
	 *
	 * Note that calling this method will be impacted by the set IR policy.
	 * For more information see {@link #getLastResultcode()}
	 */
	public int sendIrWithLearnedData(byte[] learnedData, int id,
									 int duration, boolean macromode) {
		mLastResult = 1;
		try {
			if (hasValidControl()) {
				mLastResult = mIControl.sendIRWithLearnedData(learnedData,
						id, duration, macromode);
				mLastResult = ResultCodeConverter.matchToExternalResultCode(mLastResult);
				if(mLastResult == ResultCode.IR_PORT_DISABLED) {
					showIrPolicyToast();
				}
			}
			if (sLog) {
				Log.d(TAG, "send IR with learned data, result: " + getResultCodeString(mLastResult));
			}
		} catch (RemoteException e) {
			e.printStackTrace();
			Log.e(TAG, "send IR with learned data failed: " + e.getMessage());
		}
		return mLastResult;
	}

	/**
	 * Get the previously learned data if available.
	 *
	 * @return {@link LearnedIrData} in case of success otherwise return null.
	 */
	public LearnedIrData getLearnedData() {
		LearnedIRData learnedData = null;
		try {
			if (hasValidSession()) {
				learnedData = mISetup.getLearnedData(
						mSessionId,
						mMoreFuncsInitializer.getMoreFuncsToken());
				mLastResult = getLastResultCodeSetup();
				// The conversion runs even if the service returned null data.
				return TypeConverter
						.convertLearnedIrDataFromInternal(learnedData);
			}

		} catch (RemoteException e) {
			mLastResult = 1;
			Log.e(TAG, "get learned IR data failed: " + e.getMessage());
		}
		return null;
	}

	/**
	 * Obtain a device which has got an appropriate ID.
	 * @param id of the device
	 * @return valid device object or null if device with appropriate ID
	 * is not present or not a valid
	 */
	public Device getDeviceById(int id) {
		Device d = null;
		Device[] devices;

		devices = getDevices();
		if (devices != null && devices.length > 0) {
			for (Device item : devices) {
				if (item != null && item.Id == id) {
					d = item;
					if (sLog) {
						Log.d(TAG, "Success getDeviceById(): ID [" + item.Id
								+ "].");
					}
					break;
				}
			}
		} else {
			Log.i(TAG, "The device list is empty.");
			return null;
		}

		return d;
	}

	/**
	 * Obtain a device which has got an appropriate position in the registered
	 * devices list.
	 * @param index position of the device in a devices list
	 * @return device at requested position or null if device isn't there
	 */
	public Device getDeviceAt(int index) {
		Device d = null;
		Device[] devices;

		devices = getDevices();

		// Only the upper bound is tested, so index must be non-negative.
		if (devices != null && index < devices.length) {
			d = devices[index];
		}
		return d;
	}

	/**
	 * Get a list of all registered devices which aren't assigned to a room.
	 *
	 * @return a list of devices which aren't assigned to the room.
	 */
	public Device[] getDevicesOpen() {

		Device[] devices = null;

		Context ctx = mContext;

		ContentResolver cResolver = ctx.getContentResolver();
		// update devices from db
		Cursor cursor = cResolver.query(
				QRemoteSettingsContract.DevicesColumns.CONTENT_URI_NO_ROOM, // Use the default
				// content URI for the
				// tblDervices.
				new String[] { "device_id",
						"room_key" }, // Devices id, rooms
				// id.
				null,
				null,
				null // Default sort order
				);

		try {
			if (cursor != null && cursor.getCount() > 0) {
				ArrayList<Integer> deviceIds = new ArrayList<Integer>(
						cursor.getCount());
				ArrayList<Integer> deviceRoomsIds = new ArrayList<Integer>(
						cursor.getCount());

				while (cursor.moveToNext()) {
					deviceIds.add(cursor.getInt(cursor
							.getColumnIndex("device_id")));
					deviceRoomsIds
							.add(cursor.getInt(cursor
									.getColumnIndex("room_key")));
				}
				// from here on we have list with all valid devices for display

				Device[] devs = getDevices();

				// getDevices runs its own query and replaces mDevices, which this method then
				// overwrites again.
				if (devs != null) {
					List<Device> deviceList = new ArrayList<Device>();

					for (Device d : devs) {
						// deviceIds and deviceRoomsIds are parallel lists. indexOf gives the first
						// row with that ID, and the unboxed room key is compared with -1 to mean
						// "no room".
						if (d != null && deviceIds.contains(d.Id)) {
							// -1 marks a device without an assigned room
							if (deviceRoomsIds.get(deviceIds.indexOf(d.Id)) == -1) {
								deviceList.add(d);
							}
						}
					}

					if (sLog) {
						Log.d(TAG, "Obtained devices count ["
								+ deviceList.size() + "].");
					}

					mDevices = new Device[deviceList.size()];
					mDevices = deviceList.toArray(mDevices);
					return mDevices;
				}
			} else {
				if (sLog)
					Log.d(TAG, "There are no items in the tblDevices.");
			}
		} finally {
			if (cursor != null) {
				cursor.close();
			}
		}

		return devices;
	}

	private SparseArray<String> mRoomsMap = null;

	/**
	 * Get the room name for on the assigned device id
	 * @param devId ID of the device to which rooms is assigned to
	 * @return name of the assigned room
	 */
	public String getRoomForDevice(int devId) {
		Context ctx = mContext;

		String pckName = sQremotePckgName;

		ContentResolver cResolver = ctx.getContentResolver();

		PackageManager pckMng = ctx.getPackageManager();

		int id;
		String resStr;

		Resources resrces = null;

		try {
			resrces = pckMng.getResourcesForApplication(pckName);
		} catch (PackageManager.NameNotFoundException e) {
			if (sLog)
				Log.w(TAG,
						"com.lge.qremote package can not be found, string resources won't be extracted.");
		}

		// update devices from db
		Cursor cursorDev = cResolver.query(
				QRemoteSettingsContract.DevicesColumns.CONTENT_URI_NO_ROOM, // Use the default
				// content URI for the
				// tblDervices.
				new String[] { "device_id",
						"room_key" }, // Devices id, rooms
				// id.
				null, null,
				null // Default sort order
				);

		Cursor cursorRoom = null;

		// The room map is built once and reused for the life of the instance, so rooms added later
		// are not picked up. It is built only if the query returns rows.
		if (mRoomsMap == null) {
			// update rooms from db
			cursorRoom = cResolver.query(
					QRemoteSettingsContract.Rooms.CONTENT_URI, // Use the default content URI
					new String[] { "room_id",
							"room_name" }, // Rooms id,
					// rooms names
					null, null, "room_id ASC" // Sort
					// order by
					// room
					// id
					);
		}

		try {
			if (mRoomsMap == null && cursorRoom != null
					&& cursorRoom.getCount() > 0) {

				try {
					mRoomsMap = new SparseArray<String>(cursorRoom.getCount());

					while (cursorRoom.moveToNext()) {
						String rName = cursorRoom.getString(cursorRoom
								.getColumnIndex("room_name"));

						// A stored room name that matches a string resource in the package is
						// replaced by that resource's text. Anything else is kept as a name the
						// user typed.
						if (resrces != null) {
							// obtain identifier to access string resource
							id = resrces.getIdentifier(rName, "string", pckName);
							if (id != 0) {
								try {
									resStr = resrces.getString(id);
									if (resStr == null) {
										if (sLog)
											Log.w(TAG,
													"The resource string is not found. It's the edited room name: "
															+ rName);
									} else {
										if (sLog)
											Log.i(TAG, "The resource is obtained : "
													+ resStr);
										rName = resStr;
									}
								} catch (Resources.NotFoundException e) {
									if (sLog) {
										Log.i(TAG, "This resource ID is not found : "
												+ id);
									}
								}
							} else {
								if (sLog) {
									Log.i(TAG,
											"This is not the name of the resource. It's the edited room name: "
													+ rName);
								}
							}
						} else {
							if (sLog) {
								Log.w(TAG,
										"Can't translate room name, Resources of com.lge.qremote are not obtained.");
							}
						}
						mRoomsMap
								.put(cursorRoom.getInt(cursorRoom
										.getColumnIndex("room_id")),
										rName);
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
			} else {
				if (sLog)
					Log.d(TAG,
							"The rooms map is filled or the query of the rooms is failed.");
			}

			if (cursorDev != null && cursorDev.getCount() > 0) {

				while (cursorDev.moveToNext()) {
					if (devId == cursorDev
							.getInt(cursorDev
									.getColumnIndex("device_id"))) {
						// The result is null if the device is not found, the map was never built,
						// or its room_key has no entry.
						if (mRoomsMap != null) {
							return mRoomsMap
									.get(cursorDev
											.getInt(cursorDev
													.getColumnIndex("room_key")));
						} else {
							if (sLog)
								Log.d(TAG, "Fail to find rooms in the map.");
						}
					}
				}
			} else {
				if (sLog)
					Log.d(TAG, "There are no items in the tblDevices.");
			}
		} finally {
			if (cursorDev != null) {
				cursorDev.close();
			}

			if (cursorRoom != null) {
				cursorRoom.close();
			}
		}

		return null;
	}

	/**
	 * Get the human readable string associated with specified result code
	 * @param resultCode for translation
	 * @return English string representation of the result code
	 */
	public String getResultCodeString(int resultCode) {
		return ResultCode.getString(resultCode);
	}

	/**
	 * Get last error code.
	 * @return the {@link ResultCode } of the last operation.
	 *
	 */
	public int getLastResultcode() {
		return mLastResult;
	}

	/**
	 * Get the result of the last operation which was done on control.
	 * 
	 * @return result code from the device
	 */
	protected int getLastResultCodeControl() {
		// 1 is returned when the control is not connected or the call fails.
		int result = 1;
		try {
			if (hasValidControl()) {
				result = mIControl.getLastResultcode();
				result = ResultCodeConverter.matchToExternalResultCode(result);
			}
		} catch (RemoteException e) {
			e.printStackTrace();
			Log.e(TAG, "getLastResultcode() failed: " + e.getMessage());
		}
		return result;
	}

	protected int getLastResultCodeSetup() {
		int result = 1;
		try {
			if (hasValidSession()) {
				// setup service error codes are not mapped
				result = mISetup.getLastResultcode();
			}
		} catch (RemoteException e) {
			e.printStackTrace();
		}
		return result;
	}

	/**
	 * Close the current IRBlaster instance.
	 */
	public void close() {
		// Callbacks are unregistered while the binders are still live, before unbinding. A
		// RemoteException from the session check skips the rest of this try, but unbinding still
		// happens.
		try {
			if (mIControl != null) {
				unregisterCallback(mIControlCallback);
			}
			if (mISetup != null) {
				unregisterSetupReadyCallback(mIServicesReadyCallback);
				unregisterLearnIRStatusCallback();
			}
			if (sLog)
				Log.d(TAG, "close()");
		} catch (RemoteException e) {
			e.printStackTrace();
		}
		unbindServices();
		unbindProServices();

		// The receiver was registered on this same context in prepareInternals.
		if (mContext != null) {
			mContext.unregisterReceiver(mDeviceAddedReceiver);
		}
		mContext = null;
		mIRBlasterCallback = null;
	}

	protected void registerCallback(IControlCallback mControlCallback)
			throws RemoteException {
		if (hasValidControl()) {
			mIControl.registerCallback(mControlCallback);
		}
	}

	protected void unregisterCallback(IControlCallback mControlCallback)
			throws RemoteException {
		if (hasValidControl()) {
			mIControl.unregisterCallback(mControlCallback);
		}
	}

	protected void registerSetupReadyCallback(ISetupReadyCallback cb)
			throws RemoteException {
		if (hasValidSession()) {
			mISetup.registerSetupReadyCallback(cb);
		}
	}

	protected void unregisterSetupReadyCallback(ISetupReadyCallback cb)
			throws RemoteException {
		if (hasValidSession()) {
			mISetup.unregisterSetupReadyCallback(cb);
		}
	}

	protected void unregisterLearnIRStatusCallback() throws RemoteException {
		if (hasValidSession()) {
			mISetup.unregisterLearnIRStatusCallback(mILearnIRStatusCallback);
		}
	}

	/**
	 * Request a new device to be added by the user.
	 * @return zero if the operation was success or non-zero code in case of any error
	 */
	public int addDevice() {
		try {
			Intent intent = new Intent(
					"com.lge.qremote.intent.action.ADD_DEVICE");
			intent.putExtra("openSDK", true);
			getmContext().startActivity(intent);
			// 0 only means the activity started. The new device's ID arrives later through the
			// DeviceAdded broadcast, which calls newDeviceId.
			return 0;
		} catch (ActivityNotFoundException ex) {
			ex.printStackTrace();
			Log.e(TAG,
					"Activity com.lge.qremote.intent.action.ADD_DEVICE not found");
		}
		return 1;
	}

	/**
	 * Add new TV device.
	 * @return zero if the operation was success or non-zero code in case of any error
	 */
	public int addTvDevice() {
		return addDeviceWithType("TV");
	}

	/**
	 * Add new STB device.
	 * @return zero if the operation was success or non-zero code in case of any error
	 */
	public int addStbDevice() {
		return addDeviceWithType("STB");
	}

	/**
	 * Request a new device of the given category to be added by the user.
	 * @param type category of the device
	 * @return zero if the operation was success or non-zero code in case of any error
	 */
	public int addDeviceWithType(String type) {
		try {
			Intent intent = new Intent(
					"com.lge.qremote.intent.action.ADD_DEVICE");
			intent.putExtra("openSDK", true);
			intent.putExtra("openSdkDeviceCategory", type);
			mContext.startActivity(intent);
			return 0;
		} catch (ActivityNotFoundException ex) {
			ex.printStackTrace();
			Log.e(TAG,
					"Activity com.lge.qremote.intent.action.ADD_DEVICE not found");
		}

		return 1;
	}

	/**
	 * Request a new device to be added by the user to the default room.
	 * @return zero if the operation was success or non-zero code in case of any error
	 */
	public int addDeviceDefaultRoom() {
		try {
			Intent intent = new Intent(
					"com.lge.qremote.intent.action.ADD_DEVICE");
			intent.putExtra("openSDK", true);
			// Room 1 is sent as the default room.
			intent.putExtra("openSdkRoomId", 1);
			mContext.startActivity(intent);
			return 0;
		} catch (ActivityNotFoundException ex) {
			ex.printStackTrace();
			Log.e(TAG,
					"Activity com.lge.qremote.intent.action.ADD_DEVICE not found");
		}
		return 1;
	}

	/**
	 * Add new TV device to the default room.
	 * @return zero if the operation was success or non-zero code in case of any error
	 */
	public int addTvDeviceDefaultRoom() {
		return addDeviceWithTypeDefaultRoom("TV");
	}

	/**
	 * Add new STB device to the default room.
	 * @return zero if the operation was success or non-zero code in case of any error
	 */
	public int addStbDeviceDefaultRoom() {
		return addDeviceWithTypeDefaultRoom("STB");
	}

	/**
	 * Request a new device of the given category to be added by the user
	 * to the default room.
	 * @param type
	 *            device category provided by the request
	 * @return zero if the operation was success or non-zero code in case of any error
	 */
	public int addDeviceWithTypeDefaultRoom(String type) {
		try {
			Intent intent = new Intent(
					"com.lge.qremote.intent.action.ADD_DEVICE");
			intent.putExtra("openSDK", true);
			intent.putExtra("openSdkDeviceCategory", type);
			intent.putExtra("openSdkRoomId", 1);
			mContext.startActivity(intent);
			return 0;
		} catch (ActivityNotFoundException ex) {
			ex.printStackTrace();
			Log.e(TAG,
					"Activity com.lge.qremote.intent.action.ADD_DEVICE not found");
		}

		return 1;
	}

	/**
	 * Delete an existing device that is not assigned to any room.
	 *
	 * @param id for deletion
	 * @return zero on success or non-zero value otherwise
	 */
	public int deleteDevice(int id) {
		return deleteDevice(id, false);
	}

	/**
	 * Delete an existing device regardless of its room assignment.
	 * @param id for deletion.
	 * @return zero on success or non-zero value otherwise
	 */
	public int deleteAnyDevice(int id) {
		return deleteDevice(id, true);
	}

	/**
	 * @param id of the device for deletion
	 * @param canAny if true then delete the device regardless of its room
	 */
	private int deleteDevice(int id, boolean canAny) {
		Context ctx = mContext;
		ContentResolver cResolver = ctx.getContentResolver();
		Cursor cursor = cResolver.query(
				QRemoteSettingsContract.DevicesColumns.CONTENT_URI_NO_ROOM, // Use the default
				// content URI for the
				// tblDervices.
				new String[] { "device_id",
						"room_key" }, // Devices id, rooms
				// id.
				null,
				null,
				null // Default sort order
				);
		// 17 is returned for an empty table, an ID that is assigned to a room without canAny, or
		// any exception.
		int result = ResultCode.DELETE_DEVICE_ERROR;
		if (sLog)
			Log.e(TAG, "DELETE DEVICE ID   ENTER   ");
		try {
			if (cursor != null && cursor.getCount() > 0) {
				ArrayList<Integer> deviceIds = new ArrayList<Integer>(
						cursor.getCount());
				ArrayList<Integer> deviceRoomsIds = new ArrayList<Integer>(
						cursor.getCount());

				while (cursor.moveToNext()) {
					deviceIds.add(cursor.getInt(cursor
							.getColumnIndex("device_id")));
					deviceRoomsIds
							.add(cursor.getInt(cursor
									.getColumnIndex("room_key")));
				}

				// An ID missing from the table gives index -1. get(-1) then throws, and the outer
				// catch turns that into 17.
				int indexDevice = deviceIds.indexOf(id);
				int indexRoom = deviceRoomsIds.get(indexDevice);

				if (sLog)
					Log.e(TAG, "DELETE DEVICE ID   room   " + indexRoom);

				// room_key -1 means the device has no room. Only such devices are deleted unless
				// canAny is true.
				if (canAny || indexRoom == -1) {
					try {
						QRemoteSettingsContract.Devices.deleteDevice(ctx, id);
						result = 0;
					} catch (ActivityNotFoundException ex) {
						ex.printStackTrace();
						if (sLog) {
							Log.e(TAG,
									"Activity com.lge.qremote.intent.action.DELETE_DEVICE not found");
						}
						result = ResultCode.DELETE_DEVICE_ERROR;
					}

				} else {
					result = ResultCode.DELETE_DEVICE_ERROR;
				}
			}
			return result;
		} catch (Exception e) {
			return ResultCode.DELETE_DEVICE_ERROR;
		} finally {
			if (cursor != null) {
				cursor.close();
			}
		}
	}

	/**
	 * Change the name of the already created device.
	 * @param id  of the device which name is going to be modified.
	 * @param name new name of the device.
	 * @return zero in case of successful device name change otherwise
	 * error code (non zero) in case of not existing device ID or incorrect device name.
	 */
	public int editDeviceName(int id, String name) {
		Context ctx = mContext;
		ContentResolver cResolver = ctx.getContentResolver();
		int result = 1;

		if (name != null) {
			ContentValues cv = new ContentValues(1);
			// new device name
			cv.put("device_name", name);
			String where;
			// -1 is rejected as an ID. Success requires that exactly one row was updated, so a
			// missing ID gives 1.
			if (id != -1) {
				where = "device_id=" + id;
				int updRows = cResolver.update(QRemoteSettingsContract.DevicesColumns.CONTENT_URI, cv,
						where, null);
				if (updRows == 1) {
					result = 0;
					if (sLog) {
						Log.i(TAG, "Device [" + id + "] name updated with ["
								+ name + "]");
					}
				}
			} else {
				if (sLog) {
					Log.w(TAG, "Invalid ID [" + id + "].");
				}
			}
		} else {
			if (sLog) {
				Log.w(TAG, "Name is not defined.");
			}
		}

		return result;
	}

	/**
	 * Check whether IR blaster SDK is supported. Returns false if
	 * the response is no but it can start an appropriate installation service to correct
	 * this.
	 * @param context
	 *            Android context
	 * @return true if the SDK is supported, false otherwise
	 */
	public static boolean isSdkSupported(Context context) {
		boolean result = true;
		// Each of the first two branches starts a service request (download or enable) and returns
		// false right away. The caller has to check again later.
		if (!isInstalledApp(context, IRBlaster.sQremotePckgName)) {
			// QuickSet Actions is not installed yet.
			Intent intent = new Intent("com.lge.appbox.commonservice.update");
			ComponentName cn = new ComponentName("com.lge.appbox.client",
					"com.lge.appbox.service.AppBoxCommonService");
			intent.setComponent(cn);
			intent.putExtra("packagename", IRBlaster.sQremotePckgName);
			intent.putExtra("type", "download");
			context.startService(intent);
			result = false;
		} else if (isDisabledApp(context, IRBlaster.sQremotePckgName)) {
			// QuickSet Actions exists but is disabled.
			Intent intent = new Intent("com.lge.appbox.commonservice.update");
			ComponentName cn = new ComponentName("com.lge.appbox.client",
					"com.lge.appbox.service.AppBoxCommonService");
			intent.setComponent(cn);
			intent.putExtra("packagename", IRBlaster.sQremotePckgName);
			intent.putExtra("type", "enable");
			context.startService(intent);
			result = false;
		} else {
			// This stores the resolved package in a static field. Every instance then binds to it,
			// including instances created later.
			UEICONTROLPACKAGE_CURRENT = IrBlasterVersion
					.getPackageName(context);
			// When no package resolves, a modal dialog is shown. The context must therefore be
			// able to host a dialog, such as an Activity.
			if (UEICONTROLPACKAGE_CURRENT == null) {
				final String model = Build.MODEL;
				AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(
						context);
				alertDialogBuilder.setTitle(model);

				// set dialog message
				alertDialogBuilder
						.setMessage(
								Html.fromHtml("<b>QuickSetSDK is not installed"
										+ "</b>"))
						.setCancelable(false)
						.setPositiveButton(Html.fromHtml("<b>OK</b>"),
								new DialogInterface.OnClickListener() {
									public void onClick(DialogInterface dialog,
											int id) {
									}
								});

				AlertDialog alertDialog = alertDialogBuilder.create();
				alertDialog.show();
				result = false;
			}
		}
		return result;
	}

	/**
	 * Register callback for main module readiness for further work. Prefer to
	 * use {@link #getIRBlaster} instead which returns correctly initialized
	 * IR blaster instance.
	 * @param cb user defined callback which will be invoked once IR
	 * module is ready for using
	 */
	public void registerIRBlasterReadyCallback(IRBlasterCallback cb) {
		mIRBlasterCallback = cb;
	}

	protected long getSession() throws RemoteException {
		// 0 stands for "no session", the same value hasValidSession rejects after a renewal.
		return hasValidSession() ? mISetup.getSession() : 0;
	}

	@Deprecated
	public Context getmContext() {
		return mContext;
	}

	@Deprecated
	public void setmContext(Context mContext) {
		this.mContext = mContext;
	}

	@Deprecated
	public static String getUeicontrolpackage() {
		return UEICONTROLPACKAGE_CURRENT;
	}

	@Deprecated
	public static String getUeicontrolservicename() {
		return UEICONTROLSERVICENAME;
	}

	protected static String getUeiControlPackage() {
		return UEICONTROLPACKAGE_CURRENT;
	}

	protected static String getUeiControlServiceName() {
		return UEICONTROLSERVICENAME;
	}

	protected void bindServices(Context context) {
		// Bind the control service, responsible for IR control
		mIControl = null;
		Intent iControl = new Intent("com.elvora.control.IControl");
		// Both bindings target the same package and service class and differ only by intent
		// action. The package is UEICONTROLPACKAGE_CURRENT, which only isSdkSupported assigns.
		iControl.setClassName(getUeiControlPackage(),
				getUeiControlServiceName());
		context.bindService(iControl, mControlServiceConnection,
				Context.BIND_AUTO_CREATE);
		// Bind service for setup purposes
		mISetup = null;
		Intent iSetup = new Intent("com.elvora.control.ISetup");
		iSetup.setClassName(getUeiControlPackage(),
				getUeiControlServiceName());
		context.bindService(iSetup, mSetupServiceConnection,
				Context.BIND_AUTO_CREATE);
		if (sLog)
			Log.d(TAG, "IRBlaster bindServices() ");
	}

	protected void unbindServices() {
		if (sLog)
			Log.d(TAG, "IRBlaster unbind control services...");
		mContext.unbindService(mControlServiceConnection);
		mIControlConnected = false;
		mIControl = null;
	}

	protected void unbindProServices() {
		if (sLog)
			Log.d(TAG, "IRBlaster unbind setup services...");
		mContext.unbindService(mSetupServiceConnection);
		mISetupConnected = false;
		mISetup = null;
	}

	IControlCallback mIControlCallback = new IControlCallback() {

		@Override
		public IBinder asBinder() {
			return null;
		}

		// Device list changes are only logged and never forwarded to mIRBlasterCallback.
		@Override
		public void devicesChanged() throws RemoteException {

			if (sLog)
				Log.d(TAG, " device LIst changed  IControCallback");
		}

	};

	ServiceConnection mControlServiceConnection = new ServiceConnection() {

		@Override
		public void onServiceDisconnected(ComponentName name) {
			// This rebinds both services and starts a new wait before the fields below are
			// cleared. bindServices has already set mIControl to null.
			handleServicesDisconnected();
			if (sLog)
				Log.d(TAG, "IControl disconnected");
			mIControl = null;
			mIControlConnected = false;
		}

		@Override
		public void onServiceConnected(ComponentName name, IBinder service) {
			if (sLog)
				Log.d(TAG, "IControl Connected");
			// mIControlConnected is set together with mIControl. hasValidControl needs both to be
			// true.
			mIControl = new IControl(service);
			mIControlConnected = true;
			try {
				mIControl.registerCallback(mIControlCallback);
			} catch (RemoteException e) {
				Log.e(TAG, e.getMessage());
				e.printStackTrace();
			}
		}
	};

	private boolean mISetupConnected = false;

	private boolean mQSServicesReady = false;

	private ServiceConnection mSetupServiceConnection = new ServiceConnection() {
		@Override
		public void onServiceDisconnected(ComponentName name) {
			if (sLog) {
				Log.d(TAG, "ISetup disconnected.");
			}
			// Clearing mQSServicesReady forces the wait loop to see a new ready callback before it
			// reports readiness again.
			mISetupConnected = false;
			mQSServicesReady = false;
			mISetup = null;
		}

		@Override
		public void onServiceConnected(ComponentName name, IBinder service) {
			if (sLog)
				Log.d(TAG, "Connect setup service...");
			try {
				// mISetup and mISetupConnected must be set before getSession(). getSession calls
				// hasValidSession, which would otherwise see a null mISetup and rebind.
				mISetup = new ISetup(service);
				mISetupConnected = true;
				mSessionId = getSession();
				mLastResult = getLastResultCodeSetup();
				if (sLog)
					Log.i(TAG, "Setup service session ID obtained ["
							+ mSessionId + "].");
				// This registration is the only path that sets mQSServicesReady. If anything above
				// throws, the broad catch skips it and readiness is never reported.
				mISetup.registerSetupReadyCallback(mIServicesReadyCallback);
				if (sLog)
					Log.d(TAG, "HW ready callback registered.");
			} catch (Exception e) {
				if (sLog)
					Log.d(TAG, e.toString());
			}
		}
	};

	private ISetupReadyCallback mIServicesReadyCallback = new ISetupReadyCallback.Stub() {

		@Override
		public void QSSetupIsReady(int statusCode) {
			try {
				if (sLog) {
					Log.d(TAG, "QS SDK Services callback: StatusCode = "
							+ statusCode);
				}
				int convStatusCode = ResultCodeConverter
						.matchToExternalResultCode(statusCode);
				// A non-zero status reports failure, but the steps below still run: activation,
				// marking ready and starting the wait.
				if (mIRBlasterCallback != null
						&& convStatusCode != 0) {
					mIRBlasterCallback.failure(convStatusCode);
				}
				boolean res = activateQuicksetService();
				mLastResult = getLastResultCodeSetup();
				if (sLog) {
					Log.d(TAG, "Activate quicksetservices " + res + " : "
							+ mLastResult);
				}
				mQSServicesReady = true;
				if (sLog) {
					Log.d(TAG, "Unregistering ISetupReadyCallback...");
				}
				// The callback removes itself, so it handles only one ready event per
				// registration.
				mISetup.unregisterSetupReadyCallback(mIServicesReadyCallback);
				if (sLog) {
					Log.d(TAG, "HW ready callback unregistered.");
				}
				// This starts the background wait, which reports readiness once both connections
				// are up and stopIR() returns 0.
				isInitialized();
			} catch (RemoteException e) {
				e.printStackTrace();
			}
		}
	};

	private void handleServicesDisconnected() {
		bindServices(mContext);
		isInitialized();
	}

	/**
	 * Waits in a background thread (up to 10 seconds) until both services are
	 * connected and ready, then notifies the registered callback.
	 */
	private void isInitialized() {

		// A new thread is started on every call. Several can run at once, one from QSSetupIsReady
		// and more from each disconnect.
		Thread wait = new Thread() {
			@Override
			public void run() {

				long startTime = System.currentTimeMillis();
				boolean app_installed = false;
				try {
					IRBlaster.this.mContext.getPackageManager()
							.getPackageInfo(getUeiControlPackage(),
									PackageManager.GET_ACTIVITIES);
					app_installed = true;
				} catch (PackageManager.NameNotFoundException e) {
				}

				if (app_installed) {
					try {
						// This goes through hasValidSession, which may throw. If it does, the
						// catch below ends the thread and IRBlasterReady is never invoked from
						// this wait.
						registerLearnIrStatusCallback();

						// The wait polls every 50 ms for at most 10 000 ms, about 200 rounds. If
						// the four flags are not all true by then, the thread ends without
						// notifying anyone.
						while (System.currentTimeMillis() - startTime < 10000) {
							if (sLog)
								Log.d(TAG, "Setup service ready ["
										+ mQSServicesReady + "] and connected ["
										+ mISetupConnected + "].");
							if (sLog)
								Log.d(TAG, "Control service connected ["
										+ mIControlConnected
										+ "] and initialized [" + mIControlInit
										+ "].");

							// stopIR() serves as the probe that the control service answers. It
							// also overwrites mLastResult on every round.
							if (stopIR() == 0) {
								// control layer ready
								mIControlInit = true;
							}
							if (mISetupConnected && mIControlConnected
									&& mQSServicesReady && mIControlInit) {
								// This runs on the wait thread, not the thread that created the
								// instance. The loop breaks right after, so each thread notifies
								// at most once.
								mIRBlasterCallback.IRBlasterReady();
								break;
							}
							Thread.sleep(50);
						}
					} catch (Exception e) {
						e.printStackTrace();
					}

				} else {
					if (sLog)
						Log.e(TAG, "No IR blaster SDK found.");
				}
			}
		};
		wait.start();
	}

	private boolean activateQuicksetService() {
		boolean result = false;
		try {
			if (hasValidSession()) {
				result = mISetup.activateQuicksetService(mMoreFuncsInitializer
						.getMoreFuncsToken());
			}
		} catch (RemoteException e) {
			e.printStackTrace();
		}
		return result;
	}

	/**
	 * Check whether the current setup session is valid, renewing it,
	 * activating the service or retrying when possible.
	 * 
	 * @return indicator whether a session ID has passed validation by the QuickSet
	 * service.
	 * @throws RemoteException at underlying communication with the service
	 */
	protected boolean hasValidSession() throws RemoteException {
		// The flag is cleared on every call, so it only reports what this call validated. Three
		// things throw RemoteException instead of returning false: a renewal that yields session
		// 0, a failed activation, and any other non-zero code. Callers treat that exception as
		// result 1.
		mHasValidSession = false;
		if (sLog)
			Log.d(TAG, "has ValidSession() start");

		if (mMoreFuncsInitializer == null)
			mMoreFuncsInitializer = new MoreFuncsInitializer();
		if (mMoreFuncsInitializer == null
				|| mMoreFuncsInitializer.getMoreFuncsToken() == null) {
			if (sLog)
				Log.w(TAG,
						"Additional functionalities are not initialized to support setup operations.");
			return mHasValidSession;
		}

		if (mISetup != null) {
			int resultCode = mISetup.validateSession(mSessionId);
			if (resultCode != 0) {
				if (sLog)
					Log.e(TAG, "Invalid session result: " + resultCode);

				// Check for session validity.
				if (resultCode == INVALID_SESSION) {
					if (sLog)
						Log.i(TAG, "Renew setup session.");
					// Renewal replaces mSessionId for every later call. A renewed ID of 0 is
					// treated as "not ready", the same value getSession() returns when there is no
					// valid session.
					mSessionId = mISetup.getSession();
					if (mSessionId == 0) {
						throw new RemoteException("IRBlaster not ready");
					}
					mHasValidSession = true;
				} else {
					// Check whether service activation is available.
					if (resultCode == QUICKSETSERVICESNOTACTIVATED) {
						// A setup code of -1 means the service is not activated. This branch tries
						// activation once and succeeds or throws; it does not retry.
						if (activateQuicksetService()) {
							if (sLog)
								Log.d(TAG, "Blaster activated.");
							mHasValidSession = true;
						} else {
							if (sLog)
								Log.e(TAG, "Failed to activate blaster. ");
							throw new RemoteException("IRBlaster not ready");
						}
					} else {
						// In case when session is busy (9)
						// wait and try to obtain valid session
						if (resultCode == 9) {
							// mRetries is kept across calls and goes back to 0 only after
							// MAXRETRIES retries are spent. Each retry blocks the calling thread
							// for 1 s. Three busy replies in a row add about 3 s before the fourth
							// one throws.
							if (mRetries < MAXRETRIES) {

								try {
									Thread.sleep(1000);
								} catch (InterruptedException e) {
									e.printStackTrace();
								}
								mRetries++;

								// The retry calls this method again, so the token check and
								// validateSession run again from the top.
								return hasValidSession();

							} else {
								mRetries = 0;
							}
						}

						throw new RemoteException("IRBlaster not ready");
					}
				}
			} else {
				mHasValidSession = true;
			}
		} else {
			// A null mISetup counts as a lost connection. Both services are rebound and a new wait
			// thread starts, and this call returns false.
			handleServicesDisconnected();
		}
		return mHasValidSession;
	}

	private static boolean isInstalledApp(Context context, String appName) {
		boolean result = false;
		final PackageManager pm = context.getPackageManager();
		try {
			pm.getPackageInfo(appName, 0);
			result = true;
		} catch (PackageManager.NameNotFoundException e) {

		}
		return result;
	}

	private static boolean isDisabledApp(Context context, String appName) {
		boolean result = false;
		final PackageManager pm = context.getPackageManager();
		ApplicationInfo appi;
		try {
			appi = pm.getApplicationInfo(appName, 0);
			// An installed but disabled package counts as disabled. A missing package returns
			// false here, because isInstalledApp catches that case first.
			if (!appi.enabled) {
				result = true;
			}
		} catch (PackageManager.NameNotFoundException e) {

		}
		return result;
	}

	/**
	 * Check whether the control is valid and ready to use.
	 * @return indicator of control validity. Returns valid state
	 * if control object is not null and is correctly connected.
	 */
	private boolean hasValidControl() {
		return (mIControl != null && mIControlConnected);
	}

}
