/*
 * Defines a one-method Binder callback. A holder of the binder calls devicesChanged through Proxy,
 * and the Binder runtime delivers the call to Stub.onTransact in the process that created the
 * Stub, which then dispatches to the subclass. Stub.asInterface returns the local object within
 * the same process and a Proxy otherwise.
 */
package com.elvora.control;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

public interface IControlCallback extends IInterface {
	public void devicesChanged() throws RemoteException;

	public abstract class Stub extends Binder implements IControlCallback {
		private static final String DESCRIPTOR = "com.elvora.control.IControlCallback";
		static final int TRANSACTION_devicesChanged = (IBinder.FIRST_CALL_TRANSACTION + 0);

		// Cast an IBinder object into an com.elvora.control.IControlCallback
		// interface,
		// generating a proxy if needed.
		public static IControlCallback asInterface(IBinder obj) {
			if (obj == null) {
				return null;
			}
			IInterface iin = obj.queryLocalInterface(DESCRIPTOR);
			if (((iin != null) && (iin instanceof IControlCallback))) {
				return (IControlCallback) iin;
			}
			return new Proxy(obj);
		}

		public Stub() {
			attachInterface(this, DESCRIPTOR);
		}

		@Override
		public IBinder asBinder() {
			return this;
		}

		@Override
		public boolean onTransact(int code, Parcel data, Parcel reply, int flags) throws RemoteException {
			switch (code) {
			// Answers descriptor queries from remote callers.
			case INTERFACE_TRANSACTION:
				reply.writeString(DESCRIPTOR);
				return true;
			case TRANSACTION_devicesChanged:
				// Rejects a parcel whose token is not this descriptor before the callback runs.
				data.enforceInterface(DESCRIPTOR);
				devicesChanged();
				return true;
			}
			return super.onTransact(code, data, reply, flags);
		}

		private static class Proxy implements IControlCallback {
			private IBinder mRemote;

			Proxy(IBinder remote) {
				mRemote = remote;
			}

			@Override
			public IBinder asBinder() {
				return mRemote;
			}

			public String getInterfaceDescriptor() {
				return DESCRIPTOR;
			}

			@Override
			public void devicesChanged() throws RemoteException {
				Parcel _data = Parcel.obtain();

				try {
					_data.writeInterfaceToken(DESCRIPTOR);
					// FLAG_ONEWAY with a null reply means the caller does not wait and no
					// exception header is read back.
					mRemote.transact(Stub.TRANSACTION_devicesChanged, _data, null, IBinder.FLAG_ONEWAY);
				} finally {
					_data.recycle();
				}
			}
		}
	}
}
