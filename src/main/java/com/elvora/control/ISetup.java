/*
 * Wraps a binder handle to a remote setup service and turns each public method into one
 * synchronous binder transaction. Every method follows the same path: it obtains a request and a
 * reply parcel, writes the interface token and then its arguments in a fixed order, calls transact
 * with its operation code, checks the reply for a remote exception, reads a typed result and
 * recycles both parcels. The binder reference is the only state the class holds, and any session
 * or locale value is passed through unchanged. Every failure is caught and logged, so callers
 * receive a per-method default value rather than an exception.
 */
package com.elvora.control;

import android.annotation.SuppressLint;
import android.os.IBinder;
import android.os.Parcel;
import android.os.RemoteException;
import android.util.Log;

import java.util.HashMap;
import java.util.Map;

/**
 * Holds no state besides the binder. Each call obtains its own pair of parcels, so concurrent
 * calls share only the binder reference. The remote side must read each request's fields in the
 * same order this class writes them.
 */
public class ISetup  {

	/**
	 * Written as the first field of every request. The receiving side compares it with its own
	 * descriptor, so changing this string makes every transaction fail that check.
	 */
	public static final String DESCRIPTOR = "com.elvora.control.ISetup"; 
	/**
	 * Assigned only by the constructor. When it is null, every method skips the transaction and
	 * returns its default: false, null, an empty string, an empty map, or a fixed number such as
	 * 1, 0 or -1.
	 */
	private IBinder _setupService = null;

	/**
	 * Accepts a null binder without complaint; the null case shows up later as default results
	 * from every call, not as an error here.
	 */
	public ISetup(IBinder _setupService) {
		super();
		this._setupService = _setupService;
	}
	
	/**
	 * isBinderAlive reports whether the process hosting the binder is still running. A true result
	 * does not guarantee that the next call succeeds, because that process can die between this
	 * check and the transaction.
	 */
	public boolean isServiceAlive() {
		if(_setupService != null) {
			return _setupService.isBinderAlive();
		}
		return false;
	}
	
	/**
	 * Each constant is the code the remote side uses to pick an operation, so its value must match
	 * the service's table exactly. The values are not contiguous: no constant here uses 52, and
	 * the permission code sits apart at 101. A new operation therefore needs a value that no
	 * constant already uses.
	 */
	static final int TRANSACTION_ACTIVATEQUICKSETSERVICE = 1;
	static final int TRANSACTION_SELECTREGION = 2;
	static final int TRANSACTION_GETCURRENTREGION = 3;
	static final int TRANSACTION_GETSESSION = 4;
	static final int TRANSACTION_GETQUICKSETVERSIONNAME = 5;
	static final int TRANSACTION_GETQUICKSETVERSIONCODE = 6;
	static final int TRANSACTION_GETBLASTERVERSION = 7;
	static final int TRANSACTION_GETDEVICES = 8;
	static final int TRANSACTION_REMOVEDEVICE = 9;
	static final int TRANSACTION_GETDEVICETYPES = 10;
	static final int TRANSACTION_GETMODELSEARCHLOCKSTATUS = 11;
	static final int TRANSACTION_GETBRANDS = 12;
	static final int TRANSACTION_GETCODESETCOUNTBYBRAND = 13;
	static final int TRANSACTION_GETCODESETCOUNT = 14;
	static final int TRANSACTION_ADDDEVICE = 15;
	static final int TRANSACTION_ADDDEVICEWITHLABEL = 16;
	static final int TRANSACTION_EDITDEVICELABEL = 17;
	static final int TRANSACTION_TESTCODESET = 18;
	static final int TRANSACTION_TESTFUNCTIONSTARTIR = 19;
	static final int TRANSACTION_TESTFUNCTIONSTOPIR = 20;
	static final int TRANSACTION_REMOVEUNUSEDCODES = 21;
	static final int TRANSACTION_GETLASTRESULTCODE = 22;
	static final int TRANSACTION_ISONLINEREGISTERED = 23;
	static final int TRANSACTION_VALIDATESESSION = 24;
	static final int TRANSACTION_RETRIEVEALLTESTKEYS = 25;
	static final int TRANSACTION_REGISTERSETUPREADYCALLBACK = 26;
	static final int TRANSACTION_UNREGISTERSETUPREADYCALLBACK = 27;
	static final int TRANSACTION_GETDEVICECATEGORIES = 28;
	static final int TRANSACTION_GETTESTCODESETFUNCTIONS = 29;
	static final int TRANSACTION_TESTFUNCTIONBYKEYIDSTARTIR = 30;
	static final int TRANSACTION_GETBRANDXMLFILE = 31;
	static final int TRANSACTION_ISSETUPMAPAVAILABLE = 32;
	static final int TRANSACTION_CREATESETUPMAP = 33;
	static final int TRANSACTION_REPORTTESTRESULT = 34;
	static final int TRANSACTION_MOVETONEXTTEST = 35;
	static final int TRANSACTION_ADDCURRENTSETUPMAPDEVICE = 36;
	static final int TRANSACTION_ADDCURRENTSETUPMAPDEVICEWITHLABEL = 37;	
	static final int TRANSACTION_GETSETUPMAPSTATUSCODE = 38;
	static final int TRANSACTION_SELECTIRPORT = 39;
	static final int TRANSACTION_GETIRPORT = 40;
	static final int TRANSACTION_STARTIRLEARNING = 41;
	static final int TRANSACTION_STOPIRLEARNING = 42;
	static final int TRANSACTION_ADDLEARNEDIRFUNCTION = 43;
	static final int TRANSACTION_EDITIRFUNCTIONWITHLEARNEDDATA = 44;
	static final int TRANSACTION_REMOVEDEVICELEARNEDIRFUNCTION = 45;
	static final int TRANSACTION_REGISTERLEARNIRSTATUSCALLBACK = 46;
	static final int TRANSACTION_UNREGISTERLEARNIRSTATUSCALLBACK = 47;
	static final int TRANSACTION_ISLEARNINGSUPPORTED = 48;
	static final int TRANSACTION_CREATEDEVICE = 49;
	static final int TRANSACTION_TESTLEARNEDFUNCTIONSTARTIR = 50;
	static final int TRANSACTION_GETTOTALSETUPMAPTESTKEYSCOUNT = 51;
	static final int TRANSACTION_GETCURRENTSETUPMAPTESTCODESET = 53;
	static final int TRANSACTION_GETCURRENTSETUPMAPBESTCANDIDATE = 54;
	static final int TRANSACTION_CREATESETUPMAPWITHPRIMARYTESTKEY = 55;
	static final int TRANSACTION_GETDEVICECONFIGURATION = 56;
	static final int TRANSACTION_IMPORTDEVICECONFIGURATION = 57;
	static final int TRANSACTION_UPDATEFIRMWARE = 58;
	static final int TRANSACTION_GETLEARNEDDATA = 59;
	static final int TRANSACTION_ADDDEVICEBYCODESET = 60;
	static final int TRANSACTION_ADDAIRCONDEVICEBYCODESET = 61;
	static final int TRANSACTION_ADDAIRCONDEVICEBYINDEX = 62;
	static final int TRANSACTION_ADDCURRENTSETUPMAPAIRCONDEVICEWITHLABEL = 63;
	static final int TRANSACTION_SETEXPIRATIONFORAIRCONSTATES = 64;
	static final int TRANSACTION_GETCONFIGURATIONIMPORTRESULTS = 65;

	/**
	 * Used only by setSDKPermission. Its value is far from the 1–65 block, so it cannot be
	 * confused with the setup operations.
	 */
	static final int TRANSACTION_SETPERMISSION = 101;
	
	/**
	 * Sends one string and reads back an int, mapping any nonzero value to true. The result is
	 * false in three cases: there is no binder, the transaction or reply parsing throws, or the
	 * service replies 0.
	 */
	public boolean activateQuicksetService (String authCode) throws RemoteException {
		boolean _result = false;;
		
		// Both parcels come from the platform pool before the binder check. They are recycled in
		// the finally block of the guarded branch.
		Parcel _data = Parcel.obtain();
		Parcel _reply = Parcel.obtain();

		// This guard is what produces the default result when the class was built with a null
		// binder. No transaction is attempted in that case.
		if(_setupService != null) {
			try {
				// The token must precede the arguments, because the receiving side reads and
				// checks it before anything else in the request.
				_data.writeInterfaceToken(DESCRIPTOR);
				_data.writeString(authCode);
				// Flag 0 makes this a two-way blocking call. The calling thread waits until the
				// service has written the whole reply.
				_setupService.transact(TRANSACTION_ACTIVATEQUICKSETSERVICE, _data, _reply, 0);
				// If the service wrote an exception header, this rethrows it locally, and the
				// catch below turns it into a logged default. It must come before the result read,
				// because the reply begins with that header.
				_reply.readException();
				// Booleans travel as ints. For example, a reply int of 2 or -1 also yields true;
				// only 0 yields false.
				_result = 0 != _reply.readInt();
			}catch(Exception e) {
				// RemoteException from transact, exceptions rethrown by readException, and errors
				// while unparceling all land here. Nothing is rethrown, so despite the throws
				// clause the caller only sees the default result.
				e.printStackTrace();
				Log.e("UEI.SmartControl", "ISetup.activateQuicksetService error: " + e.toString());
			} finally {
				// Clean up the data
				_reply.recycle();
				// Recycling returns both parcels to the pool. Neither may be read after this
				// point, which is why every result is copied into a local variable before the
				// finally block runs.
				_data.recycle();
			}
		}
		
		return _result;	
	}
	
	/**
	 * Writes the region as a single int. A failed or skipped call returns 1, which cannot be told
	 * apart from a service reply of 1.
	 */
	public int selectRegion(int location) throws RemoteException {
		int _result = 1;
		
		Parcel _data = Parcel.obtain();
		Parcel _reply = Parcel.obtain();

		if(_setupService != null) {
			try {
				_data.writeInterfaceToken(DESCRIPTOR);
				_data.writeInt(location);
				_setupService.transact(TRANSACTION_SELECTREGION, _data, _reply, 0);
				_reply.readException();
				_result = _reply.readInt();
			}catch(Exception e) {
				e.printStackTrace();
				Log.e("UEI.SmartControl", "ISetup.selectRegion error: " + e.toString());
			} finally {
				// Clean up the data
				_reply.recycle();
				_data.recycle();
			}
		}
		
		return _result;	
	}
	

	/**
	 * Sends only the token and reads one int. As with selectRegion, 1 is both the fallback and a
	 * possible real reply.
	 */
	public int getCurrentRegion() throws RemoteException {
		int _result = 1;
		
		Parcel _data = Parcel.obtain();
		Parcel _reply = Parcel.obtain();

		if(_setupService != null) {
			try {
				_data.writeInterfaceToken(DESCRIPTOR);
				_setupService.transact(TRANSACTION_GETCURRENTREGION, _data, _reply, 0);
				_reply.readException();
				_result = _reply.readInt();
			}catch(Exception e) {
				e.printStackTrace();
				Log.e("UEI.SmartControl", "ISetup.getCurrentRegion error: " + e.toString());
			} finally {
				// Clean up the data
				_reply.recycle();
				_data.recycle();
			}
		}
		
		return _result;	
	}
	
	/**
	 * Reads a long from the reply; -1 signals no binder or a failure. The class keeps no copy of
	 * this value. Any session a caller passes to the other methods travels unchanged as the first
	 * field after the token.
	 */
	public long getSession() throws RemoteException {
		long _result = -1;
		
		Parcel _data = Parcel.obtain();
		Parcel _reply = Parcel.obtain();

		if(_setupService != null) {
			try {
				_data.writeInterfaceToken(DESCRIPTOR);
				_setupService.transact(TRANSACTION_GETSESSION, _data, _reply, 0);
				_reply.readException();
				_result = _reply.readLong();
			}catch(Exception e) {
				e.printStackTrace();
				Log.e("UEI.SmartControl", "ISetup.getSession error: " + e.toString());
			} finally {
				// Clean up the data
				_reply.recycle();
				_data.recycle();
			}
		}
		
		return _result;	
	}

	/**
	 * Falls back to an empty string. A successful call can still return null if the service wrote
	 * a null string, so callers should check for both.
	 */
	public String getQuicksetVersionName() throws RemoteException {
		String _result = "";
		
		Parcel _data = Parcel.obtain();
		Parcel _reply = Parcel.obtain();
		
		if (_setupService != null) {
			try {

				_data.writeInterfaceToken(DESCRIPTOR);
				_setupService.transact(TRANSACTION_GETQUICKSETVERSIONNAME, _data, _reply, 0);
				_reply.readException();
				_result = _reply.readString();
			} catch (Exception e) {
				e.printStackTrace();
				Log.e("UEI.SmartControl", "ISetup.getQuicksetVersionName error: " + e.toString());
			} finally {
				// Clean up the data
				_reply.recycle();
				_data.recycle();
			}
		}
		return _result;
	}
	
	
	/**
	 * Returns 1 on failure, so a reply of 1 is indistinguishable from the fallback.
	 */
	public int getQuicksetVersionCode() throws RemoteException {
		int _result = 1;
		
		Parcel _data = Parcel.obtain();
		Parcel _reply = Parcel.obtain();

		if(_setupService != null) {
			try {
				_data.writeInterfaceToken(DESCRIPTOR);
				_setupService.transact(TRANSACTION_GETQUICKSETVERSIONCODE, _data, _reply, 0);
				_reply.readException();
				_result = _reply.readInt();
			}catch(Exception e) {
				e.printStackTrace();
				Log.e("UEI.SmartControl", "ISetup.getQuicksetVersionCode error: " + e.toString());
			} finally {
				// Clean up the data
				_reply.recycle();
				_data.recycle();
			}
		}
		
		return _result;	
	}

	/**
	 * Uses the same string handling as getQuicksetVersionName: empty on failure, and possibly null
	 * on success.
	 */
	public String getBlasterVersion() throws RemoteException {
		String _result = "";
		
		Parcel _data = Parcel.obtain();
		Parcel _reply = Parcel.obtain();

		if(_setupService != null) {
			try {
				_data.writeInterfaceToken(DESCRIPTOR);
				_setupService.transact(TRANSACTION_GETBLASTERVERSION, _data, _reply, 0);
				_reply.readException();
				_result = _reply.readString();
			}catch(Exception e) {
				e.printStackTrace();
				Log.e("UEI.SmartControl", "ISetup.getBlasterVersion error: " + e.toString());
			} finally {
				// Clean up the data
				_reply.recycle();
				_data.recycle();
			}
		}
		
		return _result;	
	}

	/**
	 * createTypedArray reads a length and then one Device per element through Device.CREATOR. A
	 * length of -1 gives null, which also stands for failure. A zero length gives an empty array.
	 */
	public Device[] getDevices(String locale) throws RemoteException {
		Device[] _result = null;
		
		Parcel _data = Parcel.obtain();
		Parcel _reply = Parcel.obtain();

		if(_setupService != null) {
			try {
				_data.writeInterfaceToken(DESCRIPTOR);
				_data.writeString(locale);
				_setupService.transact(TRANSACTION_GETDEVICES, _data, _reply, 0);
				_reply.readException();
				// The element layout is defined by Device.CREATOR, so it must match how the
				// service wrote each Device.
				_result = _reply.createTypedArray(Device.CREATOR);
			}catch(Exception e) {
				e.printStackTrace();
				Log.e("UEI.SmartControl", "ISetup.getDevices error: " + e.toString());
			} finally {
				// Clean up the data
				_reply.recycle();
				_data.recycle();
			}
		}
		return _result;	
	}

	/**
	 * The request carries, in order: token, long session, string locale, int deviceId. If the
	 * service read deviceId before locale, it would misparse the whole parcel. Returns 1 on
	 * failure.
	 */
	public int removeDevice(long session, String locale, int deviceId) throws RemoteException {
		int _result = 1;
		
		Parcel _data = Parcel.obtain();
		Parcel _reply = Parcel.obtain();

		if(_setupService != null) {
			try {
				_data.writeInterfaceToken(DESCRIPTOR);
				_data.writeLong(session);
				_data.writeString(locale);
				_data.writeInt(deviceId);
				_setupService.transact(TRANSACTION_REMOVEDEVICE, _data, _reply, 0);
				_reply.readException();
				_result = _reply.readInt();
			}catch(Exception e) {
				e.printStackTrace();
				Log.e("UEI.SmartControl", "ISetup.removeDevice error: " + e.toString());
			} finally {
				// Clean up the data
				_reply.recycle();
				_data.recycle();
			}
		}
		
		return _result;	
	}
	
	
	/**
	 * The result is a string array or null. Null covers both a failure here and a service that
	 * wrote a null array.
	 */
	public String[] getDeviceTypes(long session, String locale) throws RemoteException {
		String[] _result = null;
		
		Parcel _data = Parcel.obtain();
		Parcel _reply = Parcel.obtain();

		if(_setupService != null) {
			try {
				_data.writeInterfaceToken(DESCRIPTOR);
				_data.writeLong(session);
				_data.writeString(locale);
				_setupService.transact(TRANSACTION_GETDEVICETYPES, _data, _reply, 0);
				_reply.readException();
				_result = _reply.createStringArray();
			}catch(Exception e) {
				e.printStackTrace();
				Log.e("UEI.SmartControl", "ISetup.getDeviceTypes error: " + e.toString());
			} finally {
				// Clean up the data
				_reply.recycle();
				_data.recycle();
			}
		}
		return _result;	
	}
	
	/**
	 * Takes no arguments. Unlike most int methods here, its fallback is -1 rather than 1.
	 */
	public int getModelSearchLockStatus() throws RemoteException {
		int _result = -1;
		
		Parcel _data = Parcel.obtain();
		Parcel _reply = Parcel.obtain();

		if(_setupService != null) {
			try {
				_data.writeInterfaceToken(DESCRIPTOR);
				_setupService.transact(TRANSACTION_GETMODELSEARCHLOCKSTATUS, _data, _reply, 0);
				_reply.readException();
				_result = _reply.readInt();
			}catch(Exception e) {
				e.printStackTrace();
				Log.e("UEI.SmartControl", "ISetup.getModelSearchLockeStatus error: " + e.toString());
			} finally {
				// Clean up the data
				_reply.recycle();
				_data.recycle();
			}
		}
		return _result;	
	}
	
	
	/**
	 * Extends the usual session-and-locale prefix with one int index. The index is passed through
	 * unchecked, so range checking is left to the service.
	 */
	public String[] getBrands(long session, String locale, int device_type_index) throws RemoteException {
		String[] _result = null;
		
		Parcel _data = Parcel.obtain();
		Parcel _reply = Parcel.obtain();

		if(_setupService != null) {
			try {
				_data.writeInterfaceToken(DESCRIPTOR);
				_data.writeLong(session);
				_data.writeString(locale);
				_data.writeInt(device_type_index);
				_setupService.transact(TRANSACTION_GETBRANDS, _data, _reply, 0);
				_reply.readException();
				_result = _reply.createStringArray();
			}catch(Exception e) {
				e.printStackTrace();
				Log.e("UEI.SmartControl", "ISetup.getBrands error: " + e.toString());
			} finally {
				// Clean up the data
				_reply.recycle();
				_data.recycle();
			}
		}
		return _result;	
	}
	
	
	/**
	 * Returns 0 on failure, the same value as a genuine count of zero. A caller cannot tell "no
	 * codesets" from "call failed" by this result alone.
	 */
	public int getCodesetCountByBrand(long session, String locale, int brand_index) throws RemoteException {
		int _result = 0;
		
		Parcel _data = Parcel.obtain();
		Parcel _reply = Parcel.obtain();

		if(_setupService != null) {
			try {
				_data.writeInterfaceToken(DESCRIPTOR);
				_data.writeLong(session);
				_data.writeString(locale);
				_data.writeInt(brand_index);
				_setupService.transact(TRANSACTION_GETCODESETCOUNTBYBRAND, _data, _reply, 0);
				_reply.readException();
				_result = _reply.readInt();
			}catch(Exception e) {
				e.printStackTrace();
				Log.e("UEI.SmartControl", "ISetup.getCodesetCountByBrand error: " + e.toString());
			} finally {
				// Clean up the data
				_reply.recycle();
				_data.recycle();
			}
		}
		return _result;	
	}
	
	/**
	 * Follows the getCodesetCountByBrand layout with model_number appended. A null model is
	 * written as a null string rather than rejected here. Returns 0 on failure.
	 */
	public int getCodesetCount(long session, String locale, int brand_index, String model_number) throws RemoteException {
		int _result = 0;
		
		Parcel _data = Parcel.obtain();
		Parcel _reply = Parcel.obtain();

		if(_setupService != null) {
			try {
				_data.writeInterfaceToken(DESCRIPTOR);
				_data.writeLong(session);
				_data.writeString(locale);
				_data.writeInt(brand_index);
				_data.writeString(model_number);
				_setupService.transact(TRANSACTION_GETCODESETCOUNT, _data, _reply, 0);
				_reply.readException();
				_result = _reply.readInt();
			}catch(Exception e) {
				e.printStackTrace();
				Log.e("UEI.SmartControl", "ISetup.getCodesetCount error: " + e.toString());
			} finally {
				// Clean up the data
				_reply.recycle();
				_data.recycle();
			}
		}
		return _result;	
	}

	/**
	 * The reply holds an int presence flag followed, when the flag is nonzero, by a Device. A zero
	 * flag or any failure gives null.
	 */
	public Device addDevice(long session, String locale, int deviceIndex) throws RemoteException {
		Device _result = null;
		
		Parcel _data = Parcel.obtain();
		Parcel _reply = Parcel.obtain();

		if(_setupService != null) {
			try {
				_data.writeInterfaceToken(DESCRIPTOR);
				_data.writeLong(session);
				_data.writeString(locale);
				_data.writeInt(deviceIndex);
				_setupService.transact(TRANSACTION_ADDDEVICE, _data, _reply, 0);
				_reply.readException();
				// This flag check is needed because the service may report no device. Calling
				// createFromParcel without it would read an absent object.
				if(0 != _reply.readInt()) {
					_result = Device.CREATOR.createFromParcel(_reply);
				}
			}catch(Exception e) {
				e.printStackTrace();
				Log.e("UEI.SmartControl", "ISetup.addDevice error: " + e.toString());
			} finally {
				// Clean up the data
				_reply.recycle();
				_data.recycle();
			}
		}
		
		return _result;
	}
	
	/**
	 * Has the same layout as addDevice plus a trailing label string. The third field here is named
	 * codeset rather than an index, but both travel as a plain int.
	 */
	public Device addDeviceWithLabel(long session, String locale, int codeset, String label) throws RemoteException {
		Device _result = null;
		
		Parcel _data = Parcel.obtain();
		Parcel _reply = Parcel.obtain();

		if(_setupService != null) {
			try {
				_data.writeInterfaceToken(DESCRIPTOR);
				_data.writeLong(session);
				_data.writeString(locale);
				_data.writeInt(codeset);
				_data.writeString(label);
				_setupService.transact(TRANSACTION_ADDDEVICEWITHLABEL, _data, _reply, 0);
				_reply.readException();
				if(0 != _reply.readInt()) {
					_result = Device.CREATOR.createFromParcel(_reply);
				}
			}catch(Exception e) {
				e.printStackTrace();
				Log.e("UEI.SmartControl", "ISetup.addDeviceWithLabel error: " + e.toString());
			} finally {
				// Clean up the data
				_reply.recycle();
				_data.recycle();
			}
		}
		return _result;	
	}
	
	
	/**
	 * The label is written after deviceId. Because the two string fields are separated by an int,
	 * swapping locale and label would still compile but be misread by the service.
	 */
	public int editDeviceLabel(long session, String locale, int deviceId, String label) throws RemoteException {
		int _result = 1;
		
		Parcel _data = Parcel.obtain();
		Parcel _reply = Parcel.obtain();

		if(_setupService != null) {
			try {
				_data.writeInterfaceToken(DESCRIPTOR);
				_data.writeLong(session);
				_data.writeString(locale);
				_data.writeInt(deviceId);
				_data.writeString(label);
				_setupService.transact(TRANSACTION_EDITDEVICELABEL, _data, _reply, 0);
				_reply.readException();
				_result = _reply.readInt();
			}catch(Exception e) {
				e.printStackTrace();
				Log.e("UEI.SmartControl", "ISetup.editDeviceLabel error: " + e.toString());
			} finally {
				// Clean up the data
				_reply.recycle();
				_data.recycle();
			}
		}
		
		return _result;	
	}
	
	
	/**
	 * Returns the strings the service reports for the given index, or null on failure. The array
	 * is built by createStringArray, which reads a length followed by that many strings.
	 */
	public String[] testCodeset(long session, String locale, int codeIndex) throws RemoteException {
		String[] _result = null;
		
		Parcel _data = Parcel.obtain();
		Parcel _reply = Parcel.obtain();

		if(_setupService != null) {
			try {
				_data.writeInterfaceToken(DESCRIPTOR);
				_data.writeLong(session);
				_data.writeString(locale);
				_data.writeInt(codeIndex);
				_setupService.transact(TRANSACTION_TESTCODESET, _data, _reply, 0);
				_reply.readException();
				_result = _reply.createStringArray();
			}catch(Exception e) {
				e.printStackTrace();
				Log.e("UEI.SmartControl", "ISetup.testCodeset error: " + e.toString());
			} finally {
				// Clean up the data
				_reply.recycle();
				_data.recycle();
			}
		}
		return _result;
	}
	
	
	/**
	 * Writes xml_map_id as the third field. Returns the service's int status, or 1 if the call
	 * could not be made.
	 */
	public int testFunctionStartIR(long session, String locale, int xml_map_id) throws RemoteException {
		int _result = 1;
		
		Parcel _data = Parcel.obtain();
		Parcel _reply = Parcel.obtain();

		if(_setupService != null) {
			try {
				_data.writeInterfaceToken(DESCRIPTOR);
				_data.writeLong(session);
				_data.writeString(locale);
				_data.writeInt(xml_map_id );
				_setupService.transact(TRANSACTION_TESTFUNCTIONSTARTIR, _data, _reply, 0);
				_reply.readException();
				_result = _reply.readInt();
			}catch(Exception e) {
				e.printStackTrace();
				Log.e("UEI.SmartControl", "ISetup.testFunctionStartIR error: " + e.toString());
			} finally {
				// Clean up the data
				_reply.recycle();
				_data.recycle();
			}
		}
		
		return _result;
	}
	
	/**
	 * Carries no identifier, only session and locale. Whatever emission it stops is tracked on the
	 * service side, not in this class.
	 */
	public int testFunctionStopIR(long session, String locale) throws RemoteException {
		int _result = 1;
		
		Parcel _data = Parcel.obtain();
		Parcel _reply = Parcel.obtain();

		if(_setupService != null) {
			try {
				_data.writeInterfaceToken(DESCRIPTOR);
				_data.writeLong(session);
				_data.writeString(locale);
				_setupService.transact(TRANSACTION_TESTFUNCTIONSTOPIR, _data, _reply, 0);
				_reply.readException();
				_result = _reply.readInt();
			}catch(Exception e) {
				e.printStackTrace();
				Log.e("UEI.SmartControl", "ISetup.testFunctionStopIR error: " + e.toString());
			} finally {
				// Clean up the data
				_reply.recycle();
				_data.recycle();
			}
		}
		
		return _result;
	}
	

	/**
	 * Uses the same two-field request as testFunctionStopIR. Returns 1 on failure.
	 */
	public int removeUnusedCodes(long session, String locale) throws RemoteException {
		int _result = 1;
		
		Parcel _data = Parcel.obtain();
		Parcel _reply = Parcel.obtain();

		if(_setupService != null) {
			try {
				_data.writeInterfaceToken(DESCRIPTOR);
				_data.writeLong(session);
				_data.writeString(locale);
				_setupService.transact(TRANSACTION_REMOVEUNUSEDCODES, _data, _reply, 0);
				_reply.readException();
				_result = _reply.readInt();
			}catch(Exception e) {
				e.printStackTrace();
				Log.e("UEI.SmartControl", "ISetup.removeUnusedCodes error: " + e.toString());
			} finally {
				// Clean up the data
				_reply.recycle();
				_data.recycle();
			}
		}
		
		return _result;
	}

	/**
	 * Sends an empty request apart from the token. Failures caught in this class do not change
	 * anything the service holds, so this reflects only the service's own record; locally it falls
	 * back to 1.
	 */
	public int getLastResultcode() throws RemoteException {
		int _result = 1;
		
		Parcel _data = Parcel.obtain();
		Parcel _reply = Parcel.obtain();

		if(_setupService != null) {
			try {
				_data.writeInterfaceToken(DESCRIPTOR);
				_setupService.transact(TRANSACTION_GETLASTRESULTCODE, _data, _reply, 0);
				_reply.readException();
				_result = _reply.readInt();
			}catch(Exception e) {
				e.printStackTrace();
				Log.e("UEI.SmartControl", "ISetup.getLastResultcode error: " + e.toString());
			} finally {
				// Clean up the data
				_reply.recycle();
				_data.recycle();
			}
		}
		
		return _result;
	}
	
	/**
	 * Uses the same int-to-boolean mapping as activateQuicksetService: false on failure or on a
	 * zero reply.
	 */
	public boolean isOnlineRegistered() throws RemoteException {
		boolean _result = false;;
		
		Parcel _data = Parcel.obtain();
		Parcel _reply = Parcel.obtain();

		if(_setupService != null) {
			try {
				_data.writeInterfaceToken(DESCRIPTOR);
				_setupService.transact(TRANSACTION_ISONLINEREGISTERED, _data, _reply, 0);
				_reply.readException();
				_result = 0 != _reply.readInt();
			}catch(Exception e) {
				e.printStackTrace();
				Log.e("UEI.SmartControl", "ISetup.isOnlineRegistered error: " + e.toString());
			} finally {
				// Clean up the data
				_reply.recycle();
				_data.recycle();
			}
		}
		
		return _result;	
	}
	

	/**
	 * Sends only the session long. The returned int comes straight from the service, with 1 as the
	 * local fallback.
	 */
	public int validateSession(long session) throws RemoteException {
		int _result = 1;
		
		Parcel _data = Parcel.obtain();
		Parcel _reply = Parcel.obtain();

		if(_setupService != null) {
			try {
				_data.writeInterfaceToken(DESCRIPTOR);
				_data.writeLong(session);
				_setupService.transact(TRANSACTION_VALIDATESESSION, _data, _reply, 0);
				_reply.readException();
				_result = _reply.readInt();
			}catch(Exception e) {
				e.printStackTrace();
				Log.e("UEI.SmartControl", "ISetup.validateSession error: " + e.toString());
			} finally {
				// Clean up the data
				_reply.recycle();
				_data.recycle();
			}
		}
		return _result;
	}

	
	
	/**
	 * Its second field is named language rather than locale but is written in the same position.
	 * Returns one string, empty on failure and possibly null on success.
	 */
	public String retrieveAllTestKeys(long session, String language) throws RemoteException {
		String _result = "";
		
		Parcel _data = Parcel.obtain();
		Parcel _reply = Parcel.obtain();

		if(_setupService != null) {
			try {
				_data.writeInterfaceToken(DESCRIPTOR);
				_data.writeLong(session);
				_data.writeString(language);
				_setupService.transact(TRANSACTION_RETRIEVEALLTESTKEYS, _data, _reply, 0);
				_reply.readException();
				_result = _reply.readString();
			}catch(Exception e) {
				e.printStackTrace();
				Log.e("UEI.SmartControl", "ISetup.retrieveAllTestKeys error: " + e.toString());
			} finally {
				// Clean up the data
				_reply.recycle();
				_data.recycle();
			}
		}
		return _result;
	}

	/**
	 * Sends the callback's binder so the service can hold it and call back later. Those incoming
	 * calls arrive on a binder thread, not on the thread that registered. Nothing is read from the
	 * reply beyond the exception check.
	 */
	public void registerSetupReadyCallback(ISetupReadyCallback notifier) throws RemoteException{
		Parcel _data = Parcel.obtain();
		Parcel _reply = Parcel.obtain();
		
		if(_setupService != null) {
			try {
				_data.writeInterfaceToken(DESCRIPTOR);
				// A null notifier writes a null binder rather than throwing, leaving it to the
				// service to decide what a null registration means.
				_data.writeStrongBinder(notifier != null ? notifier.asBinder() : null);
				_setupService.transact(TRANSACTION_REGISTERSETUPREADYCALLBACK, _data, _reply, 0);
				_reply.readException();
			}catch(Exception e) {
				e.printStackTrace();
				Log.e("UEI.SmartControl", "ISetup.registerSetupReadyCallback error: " + e.toString());
			} finally {
				// Clean up the data
				_reply.recycle();
				_data.recycle();
			}
		}
	}

	/**
	 * Uses the same layout as registration, but with the unregister code. The service receives the
	 * binder of the notifier passed here, so the identity it sees depends on what asBinder returns
	 * for that object.
	 */
	public void unregisterSetupReadyCallback(ISetupReadyCallback notifier) throws RemoteException{
		Parcel _data = Parcel.obtain();
		Parcel _reply = Parcel.obtain();
	
		if(_setupService != null) {
			try {
				_data.writeInterfaceToken(DESCRIPTOR);
				_data.writeStrongBinder(notifier != null ? notifier.asBinder() : null);
				_setupService.transact(TRANSACTION_UNREGISTERSETUPREADYCALLBACK, _data, _reply, 0);
				_reply.readException();
			}catch(Exception e) {
				e.printStackTrace();
				Log.e("UEI.SmartControl", "ISetup.unregisterSetupReadyCallback error: " + e.toString());
			} finally {
				// Clean up the data
				_reply.recycle();
				_data.recycle();
			}
		}
	}
	
	/**
	 * Has the same request shape as getDeviceTypes; only the transaction code differs. Returns a
	 * string array or null.
	 */
	public String[] getDeviceCategories(long session, String locale) throws RemoteException {
		String[] _result = null;
		
		Parcel _data = Parcel.obtain();
		Parcel _reply = Parcel.obtain();

		if(_setupService != null) {
			try {
				_data.writeInterfaceToken(DESCRIPTOR);
				_data.writeLong(session);
				_data.writeString(locale);
				_setupService.transact(TRANSACTION_GETDEVICECATEGORIES, _data, _reply, 0);
				_reply.readException();
				_result = _reply.createStringArray();
			}catch(Exception e) {
				e.printStackTrace();
				Log.e("UEI.SmartControl", "ISetup.getDeviceCategories error: " + e.toString());
			} finally {
				// Clean up the data
				_reply.recycle();
				_data.recycle();
			}
		}
		return _result;	
	}

	/**
	 * createIntArray reads a length and that many ints. A length of -1 or a failure gives null.
	 */
	public int[] getTestCodesetFunctions(long session, String locale, int functionIndex) throws RemoteException {
		int[] _result = null;
		
		Parcel _data = Parcel.obtain();
		Parcel _reply = Parcel.obtain();

		if(_setupService != null) {
			try {
				_data.writeInterfaceToken(DESCRIPTOR);
				_data.writeLong(session);
				_data.writeString(locale);
				_data.writeInt(functionIndex);
				_setupService.transact(TRANSACTION_GETTESTCODESETFUNCTIONS, _data, _reply, 0);
				_reply.readException();
				_result = _reply.createIntArray();
			}catch(Exception e) {
				e.printStackTrace();
				Log.e("UEI.SmartControl", "ISetup.getTestCodesetFunctions error: " + e.toString());
			} finally {
				// Clean up the data
				_reply.recycle();
				_data.recycle();
			}
		}
		return _result;	
	}

	/**
	 * Differs from testFunctionStartIR only in its code and in naming the int keyId. Both write
	 * exactly one int after session and locale.
	 */
	public int testFunctionByKeyIdStartIR(long session, String locale, int keyId) throws RemoteException {
		int _result = 1;
		
		Parcel _data = Parcel.obtain();
		Parcel _reply = Parcel.obtain();

		if(_setupService != null) {
			try {
				_data.writeInterfaceToken(DESCRIPTOR);
				_data.writeLong(session);
				_data.writeString(locale);
				_data.writeInt(keyId );
				_setupService.transact(TRANSACTION_TESTFUNCTIONBYKEYIDSTARTIR, _data, _reply, 0);
				_reply.readException();
				_result = _reply.readInt();
			}catch(Exception e) {
				e.printStackTrace();
				Log.e("UEI.SmartControl", "ISetup.testFunctionByKeyIdStartIR error: " + e.toString());
			} finally {
				// Clean up the data
				_reply.recycle();
				_data.recycle();
			}
		}
		
		return _result;
	}
	
	/**
	 * Its second field is a brand string, not a locale. The result is the raw byte array from
	 * createByteArray, or null on failure or when the service wrote a -1 length.
	 */
	public byte[] getBrandXMLFile(long session, String brand) throws RemoteException {
		byte[] _result = null;
		
		Parcel _data = Parcel.obtain();
		Parcel _reply = Parcel.obtain();

		if(_setupService != null) {
			try {
				_data.writeInterfaceToken(DESCRIPTOR);
				_data.writeLong(session);
				_data.writeString(brand);
				_setupService.transact(TRANSACTION_GETBRANDXMLFILE, _data, _reply, 0);
				_reply.readException();
				_result = _reply.createByteArray();
			}catch(Exception e) {
				e.printStackTrace();
				Log.e("UEI.SmartControl", "ISetup.getBrandXMLFile error: " + e.toString());
			} finally {
				// Clean up the data
				_reply.recycle();
				_data.recycle();
			}
		}
		return _result;	
	}

	/**
	 * Writes an int index after session and locale, and maps the int reply to a boolean with 0 as
	 * false.
	 */
	public boolean isSetupMapAvailable(long session, String locale, int brand_index) throws RemoteException {
		boolean _result = false;;
		
		Parcel _data = Parcel.obtain();
		Parcel _reply = Parcel.obtain();

		if(_setupService != null) {
			try {
				_data.writeInterfaceToken(DESCRIPTOR);
				_data.writeLong(session);
				_data.writeString(locale);
				_data.writeInt(brand_index);
				_setupService.transact(TRANSACTION_ISSETUPMAPAVAILABLE, _data, _reply, 0);
				_reply.readException();
				_result = 0 != _reply.readInt();
			}catch(Exception e) {
				e.printStackTrace();
				Log.e("UEI.SmartControl", "ISetup.isSetupMapAvailable error: " + e.toString());
			} finally {
				// Clean up the data
				_reply.recycle();
				_data.recycle();
			}
		}
		
		return _result;	
	}

	/**
	 * Writes the brand string and then three ints in this exact order. Swapping two of the int
	 * arguments at a call site still compiles, but the service would read them in each other's
	 * roles. A zero presence flag or a failure gives null.
	 */
	public SetupMapResult createSetupMap(long session, String brand, int max_num_tests, int max_num_tests_code_set, int max_num_keys_tests) throws RemoteException {
		SetupMapResult _result = null;;
		
		Parcel _data = Parcel.obtain();
		Parcel _reply = Parcel.obtain();

		if(_setupService != null) {
			try {
				_data.writeInterfaceToken(DESCRIPTOR);
				_data.writeLong(session);
				_data.writeString(brand);
				_data.writeInt(max_num_tests);
				_data.writeInt(max_num_tests_code_set);
				_data.writeInt(max_num_keys_tests);
				_setupService.transact(TRANSACTION_CREATESETUPMAP, _data, _reply, 0);
				_reply.readException();
				// The result object follows only when this flag is nonzero. Without the check,
				// SetupMapResult.CREATOR would read past the end of the reply.
				if(0 != _reply.readInt()) {
					_result = SetupMapResult.CREATOR.createFromParcel(_reply);
				}
			}catch(Exception e) {
				e.printStackTrace();
				Log.e("UEI.SmartControl", "ISetup.createSetupMap error: " + e.toString());
			} finally {
				// Clean up the data
				_reply.recycle();
				_data.recycle();
			}
		}
		
		return _result;
	}

	/**
	 * Writes the boolean as 1 or 0, the mirror of how boolean replies are read. The reply uses the
	 * same flag-then-object layout as createSetupMap.
	 */
	public SetupMapResult reportTestResult(long session, String locale, boolean status) throws RemoteException {
		SetupMapResult _result = null;;
		
		Parcel _data = Parcel.obtain();
		Parcel _reply = Parcel.obtain();

		if(_setupService != null) {
			try {
				_data.writeInterfaceToken(DESCRIPTOR);
				_data.writeLong(session);
				_data.writeString(locale);
				_data.writeInt(status ? 1 : 0);
				_setupService.transact(TRANSACTION_REPORTTESTRESULT, _data, _reply, 0);
				_reply.readException();
				if(0 != _reply.readInt()) {
					_result = SetupMapResult.CREATOR.createFromParcel(_reply);
				}
			}catch(Exception e) {
				e.printStackTrace();
				Log.e("UEI.SmartControl", "ISetup.reportTestResult error: " + e.toString());
			} finally {
				// Clean up the data
				_reply.recycle();
				_data.recycle();
			}
		}
		
		return _result;
	}

	
	/**
	 * Needs only session and locale. The reply layout matches reportTestResult, so both results
	 * can be handled the same way.
	 */
	public SetupMapResult moveToNextTest(long session, String locale) throws RemoteException {
		SetupMapResult _result = null;;
		
		Parcel _data = Parcel.obtain();
		Parcel _reply = Parcel.obtain();

		if(_setupService != null) {
			try {
				_data.writeInterfaceToken(DESCRIPTOR);
				_data.writeLong(session);
				_data.writeString(locale);
				_setupService.transact(TRANSACTION_MOVETONEXTTEST, _data, _reply, 0);
				_reply.readException();
				if(0 != _reply.readInt()) {
					_result = SetupMapResult.CREATOR.createFromParcel(_reply);
				}
			}catch(Exception e) {
				e.printStackTrace();
				Log.e("UEI.SmartControl", "ISetup.moveToNextTest error: " + e.toString());
			} finally {
				// Clean up the data
				_reply.recycle();
				_data.recycle();
			}
		}
		
		return _result;
	}

	/**
	 * Sends no device details. Whatever the service adds is taken from its own state, and the
	 * reply uses the Device flag-then-object layout.
	 */
	public Device addCurrentSetupMapDevice(long session, String locale) throws RemoteException {
		Device _result = null;
		
		Parcel _data = Parcel.obtain();
		Parcel _reply = Parcel.obtain();

		if(_setupService != null) {
			try {
				_data.writeInterfaceToken(DESCRIPTOR);
				_data.writeLong(session);
				_data.writeString(locale);
				_setupService.transact(TRANSACTION_ADDCURRENTSETUPMAPDEVICE, _data, _reply, 0);
				_reply.readException();
				if(0 != _reply.readInt()) {
					_result = Device.CREATOR.createFromParcel(_reply);
				}
			}catch(Exception e) {
				e.printStackTrace();
				Log.e("UEI.SmartControl", "ISetup.addCurrentSetupMapDevice error: " + e.toString());
			} finally {
				// Clean up the data
				_reply.recycle();
				_data.recycle();
			}
		}
		
		return _result;
	}
	
	/**
	 * Has the same layout as addCurrentSetupMapDevice plus a trailing label string. Both return
	 * null when the flag is zero or the call fails.
	 */
	public Device addCurrentSetupMapDeviceWithLabel(long session, String locale, String label) throws RemoteException {
		Device _result = null;
		
		Parcel _data = Parcel.obtain();
		Parcel _reply = Parcel.obtain();

		if(_setupService != null) {
			try {
				_data.writeInterfaceToken(DESCRIPTOR);
				_data.writeLong(session);
				_data.writeString(locale);
				_data.writeString(label);
				_setupService.transact(TRANSACTION_ADDCURRENTSETUPMAPDEVICEWITHLABEL, _data, _reply, 0);
				_reply.readException();
				if(0 != _reply.readInt()) {
					_result = Device.CREATOR.createFromParcel(_reply);
				}
			}catch(Exception e) {
				e.printStackTrace();
				Log.e("UEI.SmartControl", "ISetup.addCurrentSetupMapDeviceWithLabel error: " + e.toString());
			} finally {
				// Clean up the data
				_reply.recycle();
				_data.recycle();
			}
		}
		
		return _result;
	}
	
	
	/**
	 * Falls back to -1, unlike most int-returning calls here that fall back to 1.
	 */
	public int getSetupMapStatusCode(long session, String locale) throws RemoteException {
		int _result = -1;
		
		Parcel _data = Parcel.obtain();
		Parcel _reply = Parcel.obtain();

		if(_setupService != null) {
			try {
				_data.writeInterfaceToken(DESCRIPTOR);
				_data.writeLong(session);
				_data.writeString(locale);
				_setupService.transact(TRANSACTION_GETSETUPMAPSTATUSCODE, _data, _reply, 0);
				_reply.readException();
				_result = _reply.readInt();
			}catch(Exception e) {
				e.printStackTrace();
				Log.e("UEI.SmartControl", "ISetup.getSetupMapStatusCode error: " + e.toString());
			} finally {
				// Clean up the data
				_reply.recycle();
				_data.recycle();
			}
		}
		return _result;	
	}
	
	
	/**
	 * Writes no session; the request carries only locale and command strings. Returns 1 on
	 * failure.
	 */
	public int selectIRPort(String locale, String command) throws RemoteException {
		int _result = 1;
		
		Parcel _data = Parcel.obtain();
		Parcel _reply = Parcel.obtain();

		if(_setupService != null) {
			try {
				_data.writeInterfaceToken(DESCRIPTOR);
				_data.writeString(locale);
				_data.writeString(command);
				_setupService.transact(TRANSACTION_SELECTIRPORT, _data, _reply, 0);
				_reply.readException();
				_result = _reply.readInt();
			}catch(Exception e) {
				e.printStackTrace();
				Log.e("UEI.SmartControl", "ISetup.selectIRPort error: " + e.toString());
			} finally {
				// Clean up the data
				_reply.recycle();
				_data.recycle();
			}
		}
		
		return _result;	
	}

	/**
	 * Sends only the token. Returns an empty string on failure, and possibly null if the service
	 * wrote one.
	 */
	public String getIRPort() throws RemoteException {
		String _result = "";
		
		Parcel _data = Parcel.obtain();
		Parcel _reply = Parcel.obtain();

		if(_setupService != null) {
			try {
				_data.writeInterfaceToken(DESCRIPTOR);
				_setupService.transact(TRANSACTION_GETIRPORT, _data, _reply, 0);
				_reply.readException();
				_result = _reply.readString();
			}catch(Exception e) {
				e.printStackTrace();
				Log.e("UEI.SmartControl", "ISetup.getIRPort error: " + e.toString());
			} finally {
				// Clean up the data
				_reply.recycle();
				_data.recycle();
			}
		}
		return _result;
	}
	
	
	/**
	 * Returns the service's int status, or 1 on failure. Progress after this call is reported, if
	 * at all, through a callback registered with registerLearnIRStatusCallback; this method only
	 * starts the remote action.
	 */
	public int startIRLearning(long session, String locale) throws RemoteException {
		int _result = 1;
		
		Parcel _data = Parcel.obtain();
		Parcel _reply = Parcel.obtain();

		if(_setupService != null) {
			try {
				_data.writeInterfaceToken(DESCRIPTOR);
				_data.writeLong(session);
				_data.writeString(locale);
				_setupService.transact(TRANSACTION_STARTIRLEARNING, _data, _reply, 0);
				_reply.readException();
				_result = _reply.readInt();
			}catch(Exception e) {
				e.printStackTrace();
				Log.e("UEI.SmartControl", "ISetup.startIRLearning error: " + e.toString());
			} finally {
				// Clean up the data
				_reply.recycle();
				_data.recycle();
			}
		}
		
		return _result;
	}
	
	/**
	 * Mirrors startIRLearning with a different code. Both send only session and locale.
	 */
	public int stopIRLearning(long session, String locale) throws RemoteException {
		int _result = 1;
		
		Parcel _data = Parcel.obtain();
		Parcel _reply = Parcel.obtain();

		if(_setupService != null) {
			try {
				_data.writeInterfaceToken(DESCRIPTOR);
				_data.writeLong(session);
				_data.writeString(locale);
				_setupService.transact(TRANSACTION_STOPIRLEARNING, _data, _reply, 0);
				_reply.readException();
				_result = _reply.readInt();
			}catch(Exception e) {
				e.printStackTrace();
				Log.e("UEI.SmartControl", "ISetup.stopIRLearning error: " + e.toString());
			} finally {
				// Clean up the data
				_reply.recycle();
				_data.recycle();
			}
		}
		
		return _result;
	}

	/**
	 * Writes function_id and then label after the usual prefix. Returns an int status with a
	 * fallback of 1.
	 */
	public int addLearnedIRFunction(long session, String locale, int function_id, String label) throws RemoteException {
		int _result = 1;
		
		Parcel _data = Parcel.obtain();
		Parcel _reply = Parcel.obtain();

		if(_setupService != null) {
			try {
				_data.writeInterfaceToken(DESCRIPTOR);
				_data.writeLong(session);
				_data.writeString(locale);
				_data.writeInt(function_id );
				_data.writeString(label);
				_setupService.transact(TRANSACTION_ADDLEARNEDIRFUNCTION, _data, _reply, 0);
				_reply.readException();
				_result = _reply.readInt();
			}catch(Exception e) {
				e.printStackTrace();
				Log.e("UEI.SmartControl", "ISetup.addLearnedIRFunction error: " + e.toString());
			} finally {
				// Clean up the data
				_reply.recycle();
				_data.recycle();
			}
		}
		
		return _result;
	}

	/**
	 * Writes device_id and then function_id, both as ints. Reversing the two arguments at a call
	 * site compiles, but the service would read swapped ids.
	 */
	public int editIRFunctionWithLearnedData(long session, String locale, int device_id, int function_id) throws RemoteException {
		int _result = 1;
		
		Parcel _data = Parcel.obtain();
		Parcel _reply = Parcel.obtain();

		if(_setupService != null) {
			try {
				_data.writeInterfaceToken(DESCRIPTOR);
				_data.writeLong(session);
				_data.writeString(locale);
				_data.writeInt(device_id );
				_data.writeInt(function_id);
				_setupService.transact(TRANSACTION_EDITIRFUNCTIONWITHLEARNEDDATA, _data, _reply, 0);
				_reply.readException();
				_result = _reply.readInt();
			}catch(Exception e) {
				e.printStackTrace();
				Log.e("UEI.SmartControl", "ISetup.editIRFunctionWithLearnedData error: " + e.toString());
			} finally {
				// Clean up the data
				_reply.recycle();
				_data.recycle();
			}
		}
		
		return _result;
	}
	
	/**
	 * Uses the same four-field layout and argument order as editIRFunctionWithLearnedData, with
	 * only the code changed.
	 */
	public int removeDeviceLearnedIRFunction(long session, String locale, int device_id, int function_id ) throws RemoteException {
		int _result = 1;
		
		Parcel _data = Parcel.obtain();
		Parcel _reply = Parcel.obtain();

		if(_setupService != null) {
			try {
				_data.writeInterfaceToken(DESCRIPTOR);
				_data.writeLong(session);
				_data.writeString(locale);
				_data.writeInt(device_id);
				_data.writeInt(function_id);
				_setupService.transact(TRANSACTION_REMOVEDEVICELEARNEDIRFUNCTION, _data, _reply, 0);
				_reply.readException();
				_result = _reply.readInt();
			}catch(Exception e) {
				e.printStackTrace();
				Log.e("UEI.SmartControl", "ISetup.removeDeviceLearnedIRFunction error: " + e.toString());
			} finally {
				// Clean up the data
				_reply.recycle();
				_data.recycle();
			}
		}
		
		return _result;
	}
	
	/**
	 * Registers a callback with the same binder-passing rules as registerSetupReadyCallback, but
	 * under its own code. A null callback is sent as a null binder.
	 */
	public void registerLearnIRStatusCallback(ILearnIRStatusCallback notifier) throws RemoteException {
		Parcel _data = Parcel.obtain();
		Parcel _reply = Parcel.obtain();
		
		if(_setupService != null) {
			try {
				_data.writeInterfaceToken(DESCRIPTOR);
				_data.writeStrongBinder(notifier != null ? notifier.asBinder() : null);
				_setupService.transact(TRANSACTION_REGISTERLEARNIRSTATUSCALLBACK, _data, _reply, 0);
				_reply.readException();
			}catch(Exception e) {
				e.printStackTrace();
				Log.e("UEI.SmartControl", "ISetup.registerLearnIRStatusCallback error: " + e.toString());
			} finally {
				// Clean up the data
				_reply.recycle();
				_data.recycle();
			}
		}
	}
	
	
	/**
	 * The unregister counterpart. Its request layout is identical to registration, with only the
	 * code differing.
	 */
	public void unregisterLearnIRStatusCallback(ILearnIRStatusCallback notifier) throws RemoteException {
		Parcel _data = Parcel.obtain();
		Parcel _reply = Parcel.obtain();

		if(_setupService != null) {
			try {
				_data.writeInterfaceToken(DESCRIPTOR);
				_data.writeStrongBinder(notifier != null ? notifier.asBinder() : null);
				_setupService.transact(TRANSACTION_UNREGISTERLEARNIRSTATUSCALLBACK, _data, _reply, 0);
				_reply.readException();
			}catch(Exception e) {
				e.printStackTrace();
				Log.e("UEI.SmartControl", "ISetup.unregisterLearnIRStatusCallback error: " + e.toString());
			} finally {
				// Clean up the data
				_reply.recycle();
				_data.recycle();
			}
		}
	}

	/**
	 * Returns false both when learning is reported unsupported and when the service could not be
	 * reached.
	 */
	public boolean isLearningSupported() throws RemoteException {
		boolean _result = false;;
		
		Parcel _data = Parcel.obtain();
		Parcel _reply = Parcel.obtain();

		if(_setupService != null) {
			try {
				_data.writeInterfaceToken(DESCRIPTOR);
				_setupService.transact(TRANSACTION_ISLEARNINGSUPPORTED, _data, _reply, 0);
				_reply.readException();
				_result = 0 != _reply.readInt();
			}catch(Exception e) {
				e.printStackTrace();
				Log.e("UEI.SmartControl", "ISetup.isLearningSupported error: " + e.toString());
			} finally {
				// Clean up the data
				_reply.recycle();
				_data.recycle();
			}
		}
		
		return _result;	
	}

	/**
	 * Writes three strings in the order category, label, brand. Since all three are Strings,
	 * mixing them up at a call site compiles silently. Returns null when the flag is zero or on
	 * failure.
	 */
	public Device createDevice(long session, String locale, String deviceCategory, String label, String brand) throws RemoteException {
		Device _result = null;
		
		Parcel _data = Parcel.obtain();
		Parcel _reply = Parcel.obtain();

		if(_setupService != null) {
			try {
				_data.writeInterfaceToken(DESCRIPTOR);
				_data.writeLong(session);
				_data.writeString(locale);
				_data.writeString(deviceCategory);
				_data.writeString(label);
				_data.writeString(brand);
				_setupService.transact(TRANSACTION_CREATEDEVICE, _data, _reply, 0);
				_reply.readException();
				if(0 != _reply.readInt()) {
					_result = Device.CREATOR.createFromParcel(_reply);
				}
			}catch(Exception e) {
				e.printStackTrace();
				Log.e("UEI.SmartControl", "ISetup.createDevice error: " + e.toString());
			} finally {
				// Clean up the data
				_reply.recycle();
				_data.recycle();
			}
		}
		return _result;	
	}
	
	/**
	 * Carries no function id. The service decides what to emit, and the result is an int status
	 * with a fallback of 1.
	 */
	public int testLearnedFunctionStartIR(long session, String locale) throws RemoteException {
		int _result = 1;
		
		Parcel _data = Parcel.obtain();
		Parcel _reply = Parcel.obtain();

		if(_setupService != null) {
			try {
				_data.writeInterfaceToken(DESCRIPTOR);
				_data.writeLong(session);
				_data.writeString(locale);
				_setupService.transact(TRANSACTION_TESTLEARNEDFUNCTIONSTARTIR , _data, _reply, 0);
				_reply.readException();
				_result = _reply.readInt();
			}catch(Exception e) {
				e.printStackTrace();
				Log.e("UEI.SmartControl", "ISetup.testLearnedFunctionStartIR error: " + e.toString());
			} finally {
				// Clean up the data
				_reply.recycle();
				_data.recycle();
			}
		}
		
		return _result;
	}
	
	/**
	 * Falls back to 0, so a failed call looks like a count of zero.
	 */
	public int getTotalSetupMapTestKeysCount(long session, String locale) throws RemoteException {
		int _result = 0;
		
		Parcel _data = Parcel.obtain();
		Parcel _reply = Parcel.obtain();

		if(_setupService != null) {
			try {
				_data.writeInterfaceToken(DESCRIPTOR);
				_data.writeLong(session);
				_data.writeString(locale);
				_setupService.transact(TRANSACTION_GETTOTALSETUPMAPTESTKEYSCOUNT , _data, _reply, 0);
				_reply.readException();
				_result = _reply.readInt();
			}catch(Exception e) {
				e.printStackTrace();
				Log.e("UEI.SmartControl", "ISetup.getTotalSetupMapTestKeysCount error: " + e.toString());
			} finally {
				// Clean up the data
				_reply.recycle();
				_data.recycle();
			}
		}
		
		return _result;
	}
	
	/**
	 * Returns a single string with an empty fallback. A successful reply may still be null.
	 */
	public String getCurrentSetupMapTestCodeset(long session, String locale) throws RemoteException {
		String _result = "";
		
		Parcel _data = Parcel.obtain();
		Parcel _reply = Parcel.obtain();

		if(_setupService != null) {
			try {
				_data.writeInterfaceToken(DESCRIPTOR);
				_data.writeLong(session);
				_data.writeString(locale);
				_setupService.transact(TRANSACTION_GETCURRENTSETUPMAPTESTCODESET , _data, _reply, 0);
				_reply.readException();
				_result = _reply.readString();
			}catch(Exception e) {
				e.printStackTrace();
				Log.e("UEI.SmartControl", "ISetup.getCurrentSetupMapTestCodeset error: " + e.toString());
			} finally {
				// Clean up the data
				_reply.recycle();
				_data.recycle();
			}
		}
		
		return _result;
	}

	/**
	 * Uses the same string handling as getCurrentSetupMapTestCodeset.
	 */
	public String getCurrentSetupMapBestCandidate(long session, String locale) throws RemoteException {
		String _result = "";
		
		Parcel _data = Parcel.obtain();
		Parcel _reply = Parcel.obtain();

		if(_setupService != null) {
			try {
				_data.writeInterfaceToken(DESCRIPTOR);
				_data.writeLong(session);
				_data.writeString(locale);
				_setupService.transact(TRANSACTION_GETCURRENTSETUPMAPBESTCANDIDATE , _data, _reply, 0);
				_reply.readException();
				_result = _reply.readString();
			}catch(Exception e) {
				e.printStackTrace();
				Log.e("UEI.SmartControl", "ISetup.getCurrentSetupMapBestCandidate error: " + e.toString());
			} finally {
				// Clean up the data
				_reply.recycle();
				_data.recycle();
			}
		}
		
		return _result;	
	}

	/**
	 * Has the same layout as createSetupMap plus primary_test_key as the final int. The same
	 * flag-then-object reply rule applies.
	 */
	public SetupMapResult createSetupMapWithPrimaryTestKey(long session, String brand, int max_num_tests, int max_num_tests_code_set, int max_num_keys_tests, int primary_test_key) throws RemoteException {
		SetupMapResult _result = null;;
		
		Parcel _data = Parcel.obtain();
		Parcel _reply = Parcel.obtain();

		if(_setupService != null) {
			try {
				_data.writeInterfaceToken(DESCRIPTOR);
				_data.writeLong(session);
				_data.writeString(brand);
				_data.writeInt(max_num_tests);
				_data.writeInt(max_num_tests_code_set);
				_data.writeInt(max_num_keys_tests);
				_data.writeInt(primary_test_key);
				_setupService.transact(TRANSACTION_CREATESETUPMAPWITHPRIMARYTESTKEY, _data, _reply, 0);
				_reply.readException();
				if(0 != _reply.readInt()) {
					_result = SetupMapResult.CREATOR.createFromParcel(_reply);
				}
			}catch(Exception e) {
				e.printStackTrace();
				Log.e("UEI.SmartControl", "ISetup.createSetupMapWithPrimaryTestKey error: " + e.toString());
			} finally {
				// Clean up the data
				_reply.recycle();
				_data.recycle();
			}
		}
		
		return _result;
	}
	
	/**
	 * Returns the raw bytes the service sends, or null on failure or on a -1 length. This class
	 * does not inspect their contents.
	 */
	public byte[] getDeviceConfiguration(long session, String locale) throws RemoteException{
		byte[] _result = null;
		
		Parcel _data = Parcel.obtain();
		Parcel _reply = Parcel.obtain();

		if(_setupService != null) {
			try {
				_data.writeInterfaceToken(DESCRIPTOR);
				_data.writeLong(session);
				_data.writeString(locale);
				_setupService.transact(TRANSACTION_GETDEVICECONFIGURATION , _data, _reply, 0);
				_reply.readException();
				_result = _reply.createByteArray();
			}catch(Exception e) {
				e.printStackTrace();
				Log.e("UEI.SmartControl", "ISetup.getDeviceConfiguration error: " + e.toString());
			} finally {
				// Clean up the data
				_reply.recycle();
				_data.recycle();
			}
		}
		
		return _result;
	}
	
	/**
	 * Returns an int status, or 1 if the call could not be made.
	 */
	public int importDeviceConfiguration(long session, String locale, byte[] buf) throws RemoteException{
		int _result = 1;
		
		Parcel _data = Parcel.obtain();
		Parcel _reply = Parcel.obtain();

		// A null buffer is sent with an explicit size of 0.
		int sz = buf == null ? 0 : buf.length;
		
		if(_setupService != null) {
			try {
				_data.writeInterfaceToken(DESCRIPTOR);
				_data.writeLong(session);
				_data.writeString(locale);
				// The explicit size comes before writeByteArray, which writes its own length
				// prefix (-1 for null) and then the bytes. For a 3-byte buffer the request carries
				// int 3, int 3 and then the 3 bytes; for null it carries 0 and then -1. The
				// service must read both ints.
				_data.writeInt(sz);
				_data.writeByteArray(buf);
				_setupService.transact(TRANSACTION_IMPORTDEVICECONFIGURATION , _data, _reply, 0);
				_reply.readException();
				_result = _reply.readInt();
			}catch(Exception e) {
				e.printStackTrace();
				Log.e("UEI.SmartControl", "ISetup.importDeviceConfiguration error: " + e.toString());
			} finally {
				// Clean up the data
				_reply.recycle();
				_data.recycle();
			}
		}
		
		return _result;
	}

	/**
	 * Writes region, the optional custom bytes and the callback binder, in that order. A null
	 * custom array travels as a -1 length, and a null callback as a null binder. The returned int
	 * only reports the immediate reply; any later progress would come through the callback.
	 */
	public int updateFirmware(long session, String locale, int region, byte[] custom, IFirmwareUpdateCallback cb) throws RemoteException{
		int _result = 1;
		
		Parcel _data = Parcel.obtain();
		Parcel _reply = Parcel.obtain();

		if(_setupService != null) {
			try {
				_data.writeInterfaceToken(DESCRIPTOR);
				_data.writeLong(session);
				_data.writeString(locale);
				_data.writeInt(region);
				_data.writeByteArray(custom);
				_data.writeStrongBinder(cb != null ? cb.asBinder() : null);
				_setupService.transact(TRANSACTION_UPDATEFIRMWARE , _data, _reply, 0);
				_reply.readException();
				_result = _reply.readInt();
			}catch(Exception e) {
				e.printStackTrace();
				Log.e("UEI.SmartControl", "ISetup.updateFirmware error: " + e.toString());
			} finally {
				// Clean up the data
				_reply.recycle();
				_data.recycle();
			}
		}
		
		return _result;
	}

	
	/**
	 * Needs no session. Writes the key string and the status as 1 or 0, and returns 1 on failure.
	 */
	public int setSDKPermission(String key, boolean status) throws RemoteException {
		int _result = 1;
		
		Parcel _data = Parcel.obtain();
		Parcel _reply = Parcel.obtain();

		if(_setupService != null) {
			try {
				_data.writeInterfaceToken(DESCRIPTOR);
				_data.writeString(key);
				_data.writeInt(status ? 1 : 0);
				_setupService.transact(TRANSACTION_SETPERMISSION, _data, _reply, 0);
				_reply.readException();
				_result = _reply.readInt();
			}catch(Exception e) {
				e.printStackTrace();
				Log.e("UEI.SmartControl", "ISetup.setSDKPermission error: " + e.toString());
			} finally {
				// Clean up the data
				_reply.recycle();
				_data.recycle();
			}
		}
		return _result;	
	}

	/**
	 * Uses the flag-then-object layout with LearnedIRData.CREATOR. Returns null when the flag is
	 * zero or the call fails.
	 */
	public LearnedIRData getLearnedData(long session, String locale) throws RemoteException {
		LearnedIRData _result = null;
		
		Parcel _data = Parcel.obtain();
		Parcel _reply = Parcel.obtain();

		if(_setupService != null) {
			try {
				_data.writeInterfaceToken(DESCRIPTOR);
				_data.writeLong(session);
				_data.writeString(locale);
				_setupService.transact(TRANSACTION_GETLEARNEDDATA , _data, _reply, 0);
				_reply.readException();
				if(0 != _reply.readInt()) {
					_result = LearnedIRData.CREATOR.createFromParcel(_reply);
				}
			}catch(Exception e) {
				e.printStackTrace();
				Log.e("UEI.SmartControl", "ISetup.getLearnedData error: " + e.toString());
			} finally {
				// Clean up the data
				_reply.recycle();
				_data.recycle();
			}
		}
		
		return _result;
	}
	
	/**
	 * After session and locale come four strings in a fixed order: brand, model, label,
	 * codeset_id. The codeset id is a string here, unlike the int codeset in addDeviceWithLabel.
	 */
	public Device addDeviceByCodeset(long session, String locale, String brand, String model, String label, String codeset_id) throws RemoteException {
		Device _result = null;
		
		Parcel _data = Parcel.obtain();
		Parcel _reply = Parcel.obtain();

		if(_setupService != null) {
			try {
				_data.writeInterfaceToken(DESCRIPTOR);
				_data.writeLong(session);
				_data.writeString(locale);
				_data.writeString(brand);
				_data.writeString(model);
				_data.writeString(label);
				_data.writeString(codeset_id);				
				_setupService.transact(TRANSACTION_ADDDEVICEBYCODESET, _data, _reply, 0);
				_reply.readException();
				if(0 != _reply.readInt()) {
					_result = Device.CREATOR.createFromParcel(_reply);
				}
			}catch(Exception e) {
				e.printStackTrace();
				Log.e("UEI.SmartControl", "ISetup.addDeviceByCodeset error: " + e.toString());
			} finally {
				// Clean up the data
				_reply.recycle();
				_data.recycle();
			}
		}
		
		return _result;
	}
	
	/**
	 * Returns an AirConDevice rather than a Device, unparcelled with its own CREATOR. The label
	 * comes before codeset_id.
	 */
	public AirConDevice addAirConDeviceByCodeset(long session, String locale, String label, String codeset_id) throws RemoteException {
		AirConDevice _result = null;
		
		Parcel _data = Parcel.obtain();
		Parcel _reply = Parcel.obtain();

		if(_setupService != null) {
			try {
				_data.writeInterfaceToken(DESCRIPTOR);
				_data.writeLong(session);
				_data.writeString(locale);
				_data.writeString(label);
				_data.writeString(codeset_id);
				_setupService.transact(TRANSACTION_ADDAIRCONDEVICEBYCODESET, _data, _reply, 0);
				_reply.readException();
				if(0 != _reply.readInt()) {
					_result = AirConDevice.CREATOR.createFromParcel(_reply);
				}
			}catch(Exception e) {
				e.printStackTrace();
				Log.e("UEI.SmartControl", "ISetup.addAirConDeviceByCodeset error: " + e.toString());
			} finally {
				// Clean up the data
				_reply.recycle();
				_data.recycle();
			}
		}
		
		return _result;
	}
	
	/**
	 * Like addAirConDeviceByCodeset, but with an int index in place of the codeset id string,
	 * written last.
	 */
	public AirConDevice addAirConDeviceByIndex(long session, String locale, String label, int index) throws RemoteException {
		AirConDevice _result = null;
		
		Parcel _data = Parcel.obtain();
		Parcel _reply = Parcel.obtain();

		if(_setupService != null) {
			try {
				_data.writeInterfaceToken(DESCRIPTOR);
				_data.writeLong(session);
				_data.writeString(locale);
				_data.writeString(label);
				_data.writeInt(index);
				_setupService.transact(TRANSACTION_ADDAIRCONDEVICEBYINDEX, _data, _reply, 0);
				_reply.readException();
				if(0 != _reply.readInt()) {
					_result = AirConDevice.CREATOR.createFromParcel(_reply);
				}
			}catch(Exception e) {
				e.printStackTrace();
				Log.e("UEI.SmartControl", "ISetup.addAirConDeviceByIndex error: " + e.toString());
			} finally {
				// Clean up the data
				_reply.recycle();
				_data.recycle();
			}
		}
		
		return _result;
	}
	
	/**
	 * Writes only the hours int, unchecked, so zero or negative values reach the service
	 * unchanged. Nothing is read beyond the exception check.
	 */
	public void setExpirationForAirConStates(int hours) throws RemoteException{
		// write request
		Parcel _data = Parcel.obtain();
		Parcel _reply = Parcel.obtain();

		if(_setupService != null) {
			try {
				_data.writeInterfaceToken(DESCRIPTOR);
				_data.writeInt(hours);
				_setupService.transact(TRANSACTION_SETEXPIRATIONFORAIRCONSTATES, _data, _reply, 0);
				_reply.readException();
			}catch(Exception e) {
				e.printStackTrace();
				Log.e("UEI.SmartControl", "ISetup.setExpirationForAirConStates error: " + e.toString());
			} finally {
				// Clean up the data
				_reply.recycle();
				_data.recycle();
			}
		}
	}
	
	
	/**
	 * Unlike the other collection getters, this one never returns null: the map exists before any
	 * transaction.
	 */
	@SuppressLint("UseSparseArrays")
	public Map<Integer, Integer> getConfigurationImportResults(long session, String locale) throws RemoteException {

		Parcel _data = Parcel.obtain();
		Parcel _reply = Parcel.obtain();
		// Created first so that a missing binder or a failure returns an empty map. If readMap
		// fails partway through, the entries read so far remain.
		Map<Integer,Integer> _result = new HashMap<Integer,Integer>();
		
		if(_setupService != null) {
			try {
				_data.writeInterfaceToken(DESCRIPTOR);
				_data.writeLong(session);
				_data.writeString(locale);
				_setupService.transact(TRANSACTION_GETCONFIGURATIONIMPORTRESULTS , _data, _reply, 0);
				_reply.readException();
				// readMap adds entries into the existing map rather than replacing it. It uses
				// Integer's class loader to rebuild the values, which this method treats as
				// Integers.
				_reply.readMap(_result, Integer.class.getClassLoader());
			}catch(Exception e) {
				e.printStackTrace();
				Log.e("UEI.SmartControl", "ISetup.getConfigurationImportResults error: " + e.toString());
			} finally {
				// Clean up the data
				_reply.recycle();
				_data.recycle();
			}
		}
		
		return _result;
	}
}
