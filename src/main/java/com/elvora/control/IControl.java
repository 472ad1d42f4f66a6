/*
 * Wraps a remote IBinder and turns each method into one synchronous transaction: write the
 * interface token, write the arguments in a fixed order, send a transaction code, then read the
 * exception header and the typed reply. All methods share the single binder handed to the
 * constructor and follow the same obtain, write, transact, read, recycle sequence. Transaction
 * codes and argument order must match the receiving service's table exactly. When the binder is
 * null or any step throws, value-returning methods fall back to a preset default: 1, 0, an empty
 * string or null.
 */
package com.elvora.control;

import android.os.IBinder;
import android.os.Parcel;
import android.os.RemoteException;
import android.util.Log;

import java.util.List;

/**
 * Client-side proxy for the com.elvora.control.IControl Binder service. Each method marshals its
 * arguments in the order the service reads them. Failures are logged, and the method returns a
 * default value instead of throwing.
 */
public class IControl {
	/**
	 * Codes are positional: the service dispatches on these exact numbers, so inserting or
	 * reordering an entry shifts every later code and breaks calls against an unchanged service.
	 */
	static final int TRANSACTION_sendIR = IBinder.FIRST_CALL_TRANSACTION + 0;
	static final int TRANSACTION_sendIRMacro = IBinder.FIRST_CALL_TRANSACTION + 1;
	static final int TRANSACTION_sendIRList = IBinder.FIRST_CALL_TRANSACTION + 2;
	static final int TRANSACTION_stopIR = IBinder.FIRST_CALL_TRANSACTION + 3;
	static final int TRANSACTION_getResultCodeString = IBinder.FIRST_CALL_TRANSACTION + 4;
	static final int TRANSACTION_getFunctionLabel = IBinder.FIRST_CALL_TRANSACTION + 5;
	static final int TRANSACTION_getAllFunctionLabels = IBinder.FIRST_CALL_TRANSACTION + 6;
	static final int TRANSACTION_getDevices = IBinder.FIRST_CALL_TRANSACTION + 7;
	static final int TRANSACTION_getCount = IBinder.FIRST_CALL_TRANSACTION + 8;
	static final int TRANSACTION_getDeviceAt = IBinder.FIRST_CALL_TRANSACTION + 9;
	static final int TRANSACTION_registerCallback = IBinder.FIRST_CALL_TRANSACTION + 10;
	static final int TRANSACTION_unregisterCallback = IBinder.FIRST_CALL_TRANSACTION + 11;
	static final int TRANSACTION_getLastResultcode = IBinder.FIRST_CALL_TRANSACTION + 12;
	static final int TRANSACTION_getFunctionLabelByDevice = IBinder.FIRST_CALL_TRANSACTION + 13;
	static final int TRANSACTION_getAllFunctionLabelsByDevice = IBinder.FIRST_CALL_TRANSACTION + 14;
	static final int TRANSACTION_sendIRPattern = IBinder.FIRST_CALL_TRANSACTION + 15;
	static final int TRANSACTION_sendIRRCPattern = IBinder.FIRST_CALL_TRANSACTION + 16;
	static final int TRANSACTION_sendIRWithLearnedData = IBinder.FIRST_CALL_TRANSACTION + 17;
	static final int TRANSACTION_registerSetupReadyCallback = IBinder.FIRST_CALL_TRANSACTION + 18;
	static final int TRANSACTION_unregisterSetupReadyCallback = IBinder.FIRST_CALL_TRANSACTION + 19;
	static final int TRANSACTION_getAirConDevices = IBinder.FIRST_CALL_TRANSACTION + 20;
	static final int TRANSACTION_activeAirConDevice = IBinder.FIRST_CALL_TRANSACTION + 21;
	static final int TRANSACTION_executeAirConState = IBinder.FIRST_CALL_TRANSACTION + 22;
	/**
	 * Offset 100 keeps this code apart from the contiguous 0 to 22 range, so calls appended at 23
	 * and above leave it untouched.
	 */
	static final int TRANSACTION_setPermission = IBinder.FIRST_CALL_TRANSACTION + 100;

	/**
	 * Sent at the head of every request so the receiving side can check it against its own
	 * descriptor.
	 */
	public static final String DESCRIPTOR = "com.elvora.control.IControl";
	/**
	 * The only link to the service; when it is null every method skips the transaction and returns
	 * its default.
	 */
	private IBinder _controlService = null;

	public IControl(IBinder service) {
		this._controlService = service;
	}

	/**
	 * A missing binder reports false; isBinderAlive turns false once the remote process has died.
	 */
	public boolean isServiceAlive() {
		return (_controlService != null) ? _controlService.isBinderAlive() : false;
	}

	public int sendIR(IRAction action) throws RemoteException {
		Parcel _data = Parcel.obtain();
		Parcel _reply = Parcel.obtain();

		// The default 1 is what callers get when the binder is null or the call fails, so it
		// cannot be told apart from a genuine reply of 1.
		int _result = 1;

		if (_controlService != null) {
			try {
				_data.writeInterfaceToken(DESCRIPTOR);
				// A presence flag precedes the body: 1 followed by the action's own fields, or 0
				// alone for null, so the service reads the flag first to know whether a body
				// follows.
				if (action != null) {
					_data.writeInt(1);
					action.writeToParcel(_data, 0);
				} else {
					_data.writeInt(0);
				}
				// Flags 0 makes this a blocking call that waits until the service has written its
				// reply.
				_controlService.transact(TRANSACTION_sendIR, _data, _reply, 0);
				// The reply starts with an exception header; reading it first rethrows remote
				// errors into the catch below and leaves the parcel positioned at the int result.
				_reply.readException();
				_result = _reply.readInt();
			} catch (Exception ex) {
				ex.printStackTrace();
				Log.e("UEI.SmartControl", "IControl.sendIR error: " + ex.toString());
			} finally {
				// Both parcels go back to the pool here and must not be touched afterwards.
				_reply.recycle();
				_data.recycle();
			}
		}

		return _result;
	}

	/**
	 * Uses the same wire format as sendIR; only the transaction code differs, so the service side
	 * decides how a macro is handled.
	 */
	public int sendIRMacro(IRAction action) throws RemoteException {
		Parcel _data = Parcel.obtain();
		Parcel _reply = Parcel.obtain();

		int _result = 1;

		if (_controlService != null) {
			try {
				_data.writeInterfaceToken(DESCRIPTOR);
				if (action != null) {
					_data.writeInt(1);
					action.writeToParcel(_data, 0);
				} else {
					_data.writeInt(0);
				}
				_controlService.transact(TRANSACTION_sendIRMacro, _data, _reply, 0);
				_reply.readException();
				_result = _reply.readInt();
			} catch (Exception ex) {
				ex.printStackTrace();
				Log.e("UEI.SmartControl", "IControl.sendIRMacro error: " + ex.toString());
			} finally {
				_reply.recycle();
				_data.recycle();
			}

		}

		return _result;
	}

	/**
	 * Sends every action in one transaction instead of one sendIR round trip per action.
	 */
	public int sendIRList(List<IRAction> actions) throws RemoteException {
		Parcel _data = Parcel.obtain();
		Parcel _reply = Parcel.obtain();

		int _result = 1;

		if (_controlService != null) {
			try {
				_data.writeInterfaceToken(DESCRIPTOR);
				// writeTypedList writes the element count and then each element; a null list is
				// written as count -1.
				_data.writeTypedList(actions);
				_controlService.transact(TRANSACTION_sendIRList, _data, _reply, 0);
				_reply.readException();
				_result = _reply.readInt();
			} catch (Exception ex) {
				ex.printStackTrace();
				Log.e("UEI.SmartControl", "IControl.sendIRList error: " + ex.toString());
			} finally {
				_reply.recycle();
				_data.recycle();
			}
		}

		return _result;
	}

	public int stopIR() throws RemoteException {
		Parcel _data = Parcel.obtain();
		Parcel _reply = Parcel.obtain();
		int _result = 1;

		if (_controlService != null) {
			try {
				_data.writeInterfaceToken(DESCRIPTOR);
				_controlService.transact(TRANSACTION_stopIR, _data, _reply, 0);
				_reply.readException();
				_result = _reply.readInt();
			} catch (Exception ex) {
				ex.printStackTrace();
				Log.e("UEI.SmartControl", "IControl.stopIR error: " + ex.toString());
			} finally {
				_reply.recycle();
				_data.recycle();
			}
		}

		return _result;
	}

	/**
	 * The empty-string default applies only when the binder is null or the call throws; a null
	 * read from the reply is passed through as null.
	 */
	public String getResultCodeString(int resultCode) throws RemoteException {
		Parcel _data = Parcel.obtain();
		Parcel _reply = Parcel.obtain();
		String _result = "";

		if (_controlService != null) {
			try {
				_data.writeInterfaceToken(DESCRIPTOR);
				_data.writeInt(resultCode);
				_controlService.transact(TRANSACTION_getResultCodeString, _data, _reply, 0);
				_reply.readException();
				_result = _reply.readString();
			} catch (Exception ex) {
				ex.printStackTrace();
				Log.e("UEI.SmartControl", "IControl.getResultCodeString error: " + ex.toString());
			} finally {
				_reply.recycle();
				_data.recycle();
			}
		}

		return _result;
	}

	public String getFunctionLabel(int functionId) throws RemoteException {
		Parcel _data = Parcel.obtain();
		Parcel _reply = Parcel.obtain();
		String _result = "";

		if (_controlService != null) {
			try {
				_data.writeInterfaceToken(DESCRIPTOR);
				_data.writeInt(functionId);
				_controlService.transact(TRANSACTION_getFunctionLabel, _data, _reply, 0);
				_reply.readException();
				_result = _reply.readString();
			} catch (Exception ex) {
				ex.printStackTrace();
				Log.e("UEI.SmartControl", "IControl.getFunctionLabel error: " + ex.toString());
			} finally {
				_reply.recycle();
				_data.recycle();
			}
		}

		return _result;
	}

	/**
	 * The int array is written with its length first; null comes back both on failure and when the
	 * service sends a null array.
	 */
	public String[] getAllFunctionLabels(int[] functionIds) throws RemoteException {
		Parcel _data = Parcel.obtain();
		Parcel _reply = Parcel.obtain();
		String[] _result = null;

		if (_controlService != null) {
			try {
				_data.writeInterfaceToken(DESCRIPTOR);
				_data.writeIntArray(functionIds);
				_controlService.transact(TRANSACTION_getAllFunctionLabels, _data, _reply, 0);
				_reply.readException();
				_result = _reply.createStringArray();
			} catch (Exception ex) {
				ex.printStackTrace();
				Log.e("UEI.SmartControl", "IControl.getAllFunctionLabels error: " + ex.toString());
			} finally {
				_reply.recycle();
				_data.recycle();
			}
		}

		return _result;
	}

	public Device[] getDevices() throws RemoteException {
		Parcel _data = Parcel.obtain();
		Parcel _reply = Parcel.obtain();
		Device[] _result = null;

		if (_controlService != null) {
			try {
				_data.writeInterfaceToken(DESCRIPTOR);
				_controlService.transact(TRANSACTION_getDevices, _data, _reply, 0);
				_reply.readException();
				// createTypedArray rebuilds each element through Device.CREATOR, so Device's
				// parcel layout must match what the service writes.
				_result = _reply.createTypedArray(Device.CREATOR);
			} catch (Exception ex) {
				ex.printStackTrace();
				Log.e("UEI.SmartControl", "IControl.getDevices error: " + ex.toString());
			} finally {
				_reply.recycle();
				_data.recycle();
			}
		}

		return _result;
	}

	/**
	 * The default here is 0, not 1, so a failed call looks the same as an empty device list.
	 */
	public int getCount() throws RemoteException {
		Parcel _data = Parcel.obtain();
		Parcel _reply = Parcel.obtain();
		int _result = 0;

		if (_controlService != null) {
			try {
				_data.writeInterfaceToken(DESCRIPTOR);
				_controlService.transact(TRANSACTION_getCount, _data, _reply, 0);
				_reply.readException();
				_result = _reply.readInt();
			} catch (Exception ex) {
				ex.printStackTrace();
				Log.e("UEI.SmartControl", "IControl.getCount error: " + ex.toString());
			} finally {
				_reply.recycle();
				_data.recycle();
			}
		}

		return _result;
	}

	/**
	 * The index is sent unchecked; it is not compared with getCount on this side.
	 */
	public Device getDeviceAt(int index) throws RemoteException {
		Parcel _data = Parcel.obtain();
		Parcel _reply = Parcel.obtain();
		Device _result = null;

		if (_controlService != null) {
			try {
				_data.writeInterfaceToken(DESCRIPTOR);
				_data.writeInt(index);
				_controlService.transact(TRANSACTION_getDeviceAt, _data, _reply, 0);
				_reply.readException();
				// The reply uses the same presence flag as the requests: nonzero means a Device
				// body follows, zero means the service returned null.
				if (_reply.readInt() != 0) {
					_result = Device.CREATOR.createFromParcel(_reply);
				} else {
					_result = null;
				}
			} catch (Exception ex) {
				ex.printStackTrace();
				Log.e("UEI.SmartControl", "IControl.getDeviceAt error: " + ex.toString());
			} finally {
				_reply.recycle();
				_data.recycle();
			}
		}

		return _result;
	}

	/**
	 * Passes the callback as a binder reference, which the service can use to reach
	 * devicesChanged; a null cb is sent as a null binder.
	 */
	public void registerCallback(IControlCallback cb) throws RemoteException {
		Parcel _data = Parcel.obtain();
		Parcel _reply = Parcel.obtain();

		if (_controlService != null) {
			try {
				_data.writeInterfaceToken(DESCRIPTOR);
				_data.writeStrongBinder(((cb != null) ? cb.asBinder() : null));
				_controlService.transact(TRANSACTION_registerCallback, _data, _reply, 0);
				_reply.readException();
			} catch (Exception ex) {
				ex.printStackTrace();
				Log.e("UEI.SmartControl", "IControl.registerCallback error: " + ex.toString());
			} finally {
				_reply.recycle();
				_data.recycle();
			}
		}
	}

	/**
	 * For a Stub, asBinder returns the object itself, so passing the same cb that was registered
	 * sends the same binder the service received at registration.
	 */
	public void unregisterCallback(IControlCallback cb) throws RemoteException {
		Parcel _data = Parcel.obtain();
		Parcel _reply = Parcel.obtain();

		if (_controlService != null) {
			try {
				_data.writeInterfaceToken(DESCRIPTOR);
				_data.writeStrongBinder(((cb != null) ? cb.asBinder() : null));
				_controlService.transact(TRANSACTION_unregisterCallback, _data, _reply, 0);
				_reply.readException();
			} catch (Exception ex) {
				ex.printStackTrace();
				Log.e("UEI.SmartControl", "IControl.unregisterCallback error: " + ex.toString());
			} finally {
				_reply.recycle();
				_data.recycle();
			}
		}
	}

	/**
	 * Falls back to 1 on failure, the same default the send methods use.
	 */
	public int getLastResultcode() throws RemoteException {
		Parcel _data = Parcel.obtain();
		Parcel _reply = Parcel.obtain();
		int _result = 1;

		if (_controlService != null) {
			try {
				_data.writeInterfaceToken(DESCRIPTOR);
				_controlService.transact(TRANSACTION_getLastResultcode, _data, _reply, 0);
				_reply.readException();
				_result = _reply.readInt();
			} catch (Exception ex) {
				ex.printStackTrace();
				Log.e("UEI.SmartControl", "IControl.getLastResultcode error: " + ex.toString());
			} finally {
				_reply.recycle();
				_data.recycle();
			}
		}

		return _result;
	}

	/**
	 * deviceId is written before functionId; swapping them would still transact but would request
	 * a different label.
	 */
	public String getFunctionLabelByDevice(int deviceId, int functionId) throws RemoteException {
		Parcel _data = Parcel.obtain();
		Parcel _reply = Parcel.obtain();
		String _result = "";

		if (_controlService != null) {
			try {
				_data.writeInterfaceToken(DESCRIPTOR);
				_data.writeInt(deviceId);
				_data.writeInt(functionId);
				_controlService.transact(TRANSACTION_getFunctionLabelByDevice, _data, _reply, 0);
				_reply.readException();
				_result = _reply.readString();
			} catch (Exception ex) {
				ex.printStackTrace();
				Log.e("UEI.SmartControl", "IControl.getFunctionLabelByDevice error: " + ex.toString());
			} finally {
				_reply.recycle();
				_data.recycle();
			}
		}

		return _result;
	}

	public String[] getAllFunctionLabelsByDevice(int deviceId, int[] functionIds) throws RemoteException {
		Parcel _data = Parcel.obtain();
		Parcel _reply = Parcel.obtain();
		String[] _result = null;

		if (_controlService != null) {
			try {
				_data.writeInterfaceToken(DESCRIPTOR);
				_data.writeInt(deviceId);
				_data.writeIntArray(functionIds);
				_controlService.transact(TRANSACTION_getAllFunctionLabelsByDevice, _data, _reply, 0);
				_reply.readException();
				_result = _reply.createStringArray();
			} catch (Exception ex) {
				ex.printStackTrace();
				Log.e("UEI.SmartControl", "IControl.getAllFunctionLabelsByDevice error: " + ex.toString());
			} finally {
				_reply.recycle();
				_data.recycle();
			}
		}

		return _result;
	}

	/**
	 * The carrier frequency comes first, then the pattern with its length prefix; neither is
	 * validated here.
	 */
	public int sendIRPattern(int carrierFrequency, int[] pattern) throws RemoteException {
		Parcel _data = Parcel.obtain();
		Parcel _reply = Parcel.obtain();

		int _result = 1;

		if (_controlService != null) {
			try {
				_data.writeInterfaceToken(DESCRIPTOR);
				_data.writeInt(carrierFrequency);
				_data.writeIntArray(pattern);
				_controlService.transact(TRANSACTION_sendIRPattern, _data, _reply, 0);
				_reply.readException();
				_result = _reply.readInt();
			} catch (Exception ex) {
				ex.printStackTrace();
				Log.e("UEI.SmartControl", "IControl.sendIR error: " + ex.toString());
			} finally {
				_reply.recycle();
				_data.recycle();
			}
		}

		return _result;
	}
	
	/**
	 * Each char array is followed by its own length int, in make, repeat, break order; the lengths
	 * are sent as given and are not checked against the arrays' real lengths.
	 */
	public int sendIRRCPattern(int carrierFrequency, char[] makeData, int makeLen, char[] repeatData, int repeatLen, char[] breakData, int breakLen) throws RemoteException {
		Parcel _data = Parcel.obtain();
		Parcel _reply = Parcel.obtain();

		int _result = 1;

		if (_controlService != null) {
			try {
				_data.writeInterfaceToken(DESCRIPTOR);
				_data.writeInt(carrierFrequency);
				_data.writeCharArray(makeData);
				_data.writeInt(makeLen);
				_data.writeCharArray(repeatData);
				_data.writeInt(repeatLen);
				_data.writeCharArray(breakData);
				_data.writeInt(breakLen);
				_controlService.transact(TRANSACTION_sendIRRCPattern, _data, _reply, 0);
				_reply.readException();
				_result = _reply.readInt();
			} catch (Exception ex) {
				ex.printStackTrace();
				Log.e("UEI.SmartControl", "IControl.sendIRRCPattern error: " + ex.toString());
			} finally {
				_reply.recycle();
				_data.recycle();
			}
		}

		return _result;
	}

	/**
	 * Travels on the setPermission code at offset 100; the session is written as a 64-bit long
	 * before the key string, and the boolean as int 1 or 0.
	 */
	public int setSDKPermission(long session, String sdKey, boolean havePermission) throws RemoteException {
		Parcel _data = Parcel.obtain();
		Parcel _reply = Parcel.obtain();

		int _result = 1;

		if (_controlService != null) {
			try {
				_data.writeInterfaceToken(DESCRIPTOR);
				_data.writeLong(session);
				_data.writeString(sdKey);
				_data.writeInt(havePermission ? 1 : 0);
				_controlService.transact(TRANSACTION_setPermission, _data, _reply, 0);
				_reply.readException();
				_result = _reply.readInt();
			} catch (Exception ex) {
				ex.printStackTrace();
				Log.e("UEI.SmartControl", "IControl.setSDKPermission error: " + ex.toString());
			} finally {
				_reply.recycle();
				_data.recycle();
			}
		}

		return _result;
	}

	/**
	 * The byte array is written with its length first, then keyCode, modeCode, and isMacro as int
	 * 1 or 0.
	 */
	public int sendIRWithLearnedData(byte[] irCodeData, int keyCode, int modeCode, boolean isMacro) throws RemoteException {
		Parcel _data = Parcel.obtain();
		Parcel _reply = Parcel.obtain();

		int _result = 1;

		if (_controlService != null) {
			try {
				_data.writeInterfaceToken(DESCRIPTOR);
				_data.writeByteArray(irCodeData);
				_data.writeInt(keyCode);
				_data.writeInt(modeCode);
				_data.writeInt(isMacro ? 1 : 0);
				_controlService.transact(TRANSACTION_sendIRWithLearnedData, _data, _reply, 0);
				_reply.readException();
				_result = _reply.readInt();
			} catch (Exception ex) {
				ex.printStackTrace();
				Log.e("UEI.SmartControl", "IControl.sendIRWithLearnedData error: " + ex.toString());
			} finally {
				_reply.recycle();
				_data.recycle();
			}
		}

		return _result;
	}

	/**
	 * Uses the same binder-passing scheme as registerCallback, here for an ISetupReadyCallback.
	 */
	public void registerSetupReadyCallback(ISetupReadyCallback cb) throws RemoteException {
		Parcel _data = Parcel.obtain();
		Parcel _reply = Parcel.obtain();

		if (_controlService != null) {
			try {
				_data.writeInterfaceToken(DESCRIPTOR);
				_data.writeStrongBinder(((cb != null) ? cb.asBinder() : null));
				_controlService.transact(TRANSACTION_registerSetupReadyCallback, _data, _reply, 0);
				_reply.readException();
			} catch (Exception ex) {
				ex.printStackTrace();
				Log.e("UEI.SmartControl", "IControl.registerSetupReadyCallback error: " + ex.toString());
			} finally {
				_reply.recycle();
				_data.recycle();
			}
		}
	}

	public void unregisterSetupReadyCallback(ISetupReadyCallback cb) throws RemoteException {
		Parcel _data = Parcel.obtain();
		Parcel _reply = Parcel.obtain();

		if (_controlService != null) {
			try {
				_data.writeInterfaceToken(DESCRIPTOR);
				_data.writeStrongBinder(((cb != null) ? cb.asBinder() : null));
				_controlService.transact(TRANSACTION_unregisterSetupReadyCallback, _data, _reply, 0);
				_reply.readException();
			} catch (Exception ex) {
				ex.printStackTrace();
				Log.e("UEI.SmartControl", "IControl.unregisterSetupReadyCallback error: " + ex.toString());
			} finally {
				_reply.recycle();
				_data.recycle();
			}
		}
	}

	public AirConDevice[] getAirConDevices() throws RemoteException {
		Parcel _data = Parcel.obtain();
		Parcel _reply = Parcel.obtain();
		AirConDevice[] _result = null;

		if (_controlService != null) {
			try {
				_data.writeInterfaceToken(DESCRIPTOR);
				_controlService.transact(TRANSACTION_getAirConDevices, _data, _reply, 0);
				_reply.readException();
				// Mirrors getDevices, rebuilding elements through AirConDevice.CREATOR; returns
				// null on failure.
				_result = _reply.createTypedArray(AirConDevice.CREATOR);
			} catch (Exception ex) {
				ex.printStackTrace();
				Log.e("UEI.SmartControl", "IControl.getAirConDevices error: " + ex.toString());
			} finally {
				_reply.recycle();
				_data.recycle();
			}
		}

		return _result;
	}

	/**
	 * Sends the device id and the state-change callback binder in one transaction and returns the
	 * service's int, or 1 on failure.
	 */
	public int activeAirConDevice(int deviceId, IACStateChangedCallback cb) throws RemoteException {
		Parcel _data = Parcel.obtain();
		Parcel _reply = Parcel.obtain();
		int _result = 1;

		if (_controlService != null) {
			try {
				_data.writeInterfaceToken(DESCRIPTOR);
				_data.writeInt(deviceId);
				_data.writeStrongBinder(((cb != null) ? cb.asBinder() : null));
				_controlService.transact(TRANSACTION_activeAirConDevice, _data, _reply, 0);
				_reply.readException();
				_result = _reply.readInt();
			} catch (Exception ex) {
				ex.printStackTrace();
				Log.e("UEI.SmartControl", "IControl.activeAirConDevice error: " + ex.toString());
			} finally {
				_reply.recycle();
				_data.recycle();
			}
		}

		return _result;
	}

	/**
	 * Uses the same nullable IRAction encoding as sendIR, on its own transaction code.
	 */
	public int executeAirConState(IRAction command) throws RemoteException {
		Parcel _data = Parcel.obtain();
		Parcel _reply = Parcel.obtain();

		int _result = 1;

		if (_controlService != null) {
			try {
				_data.writeInterfaceToken(DESCRIPTOR);
				if (command != null) {
					_data.writeInt(1);
					command.writeToParcel(_data, 0);
				} else {
					_data.writeInt(0);
				}
				_controlService.transact(TRANSACTION_executeAirConState, _data, _reply, 0);
				_reply.readException();
				_result = _reply.readInt();
			} catch (Exception ex) {
				ex.printStackTrace();
				Log.e("UEI.SmartControl", "IControl.executeAirConState error: " + ex.toString());
			} finally {
				_reply.recycle();
				_data.recycle();
			}
		}

		return _result;
	}
}
